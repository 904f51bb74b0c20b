package com.fentarix.rail.android.ui.fragment.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A list screen: the list, an empty view with text, subtitle and image from the subclass, and a
 * progress view shown until setListShown(true).
 */
public abstract class BaseListFragment extends BaseFragment {

    public ListView mListView;
    public View mEmptyView;
    public TextView mEmptyTextView;
    public TextView mEmptySubtitleView;
    public View mProgressContainer;
    public View mListContainer;
    /**
     * Not cleared in onDestroyView, so a recreated view gets the same adapter back in
     * onViewCreated.
     */
    public ListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mListView = view.findViewById(android.R.id.list);
        mEmptyView = view.findViewById(android.R.id.empty);
        mEmptyTextView = view.findViewById(R.id.empty_text);
        mEmptySubtitleView = view.findViewById(R.id.empty_subtitle);
        mProgressContainer = view.findViewById(R.id.progress_container);
        mListContainer = view.findViewById(R.id.list_container);
        // A layout with an empty view must also hold the empty text and subtitle views; they are
        // used below without a null check.
        if (mEmptyView != null) {
            setEmptyText(getEmptyText());
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, getEmptyDrawable(), null, null);
            CharSequence subtitle = getEmptySubtitle();
            mEmptySubtitleView.setText(subtitle);
            // A null subtitle hides the line rather than leaving an empty gap.
            mEmptySubtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
            // The subtitle asks the user to go back and search again.
            mEmptySubtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBack(v);
                }
            });
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyViewClick(v);
                }
            });
            // The list then shows the empty view by itself whenever the adapter has no items.
            mListView.setEmptyView(mEmptyView);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick((ListView) parent, v, position, id);
            }
        });
        // An adapter set before the view existed is applied here.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        super.onViewCreated(view, savedInstanceState);
        // Posted so that it runs once the subclass has finished onViewCreated and the list is laid
        // out.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed before this runs; onDestroyView nulls the field.
                if (mListView != null) {
                    onListReady(mListView);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen that names a title owns the action bar's title and subtitle; one whose title is
        // null leaves the bar as it is.
        CharSequence title = getTitle();
        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(getSubtitle());
        }
    }

    @Override
    public void onDestroyView() {
        mListView = null;
        mEmptyView = null;
        mEmptyTextView = null;
        mEmptySubtitleView = null;
        mProgressContainer = null;
        mListContainer = null;
        super.onDestroyView();
    }

    public ListView getListView() {
        return mListView;
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    /**
     * alreadySet is worked out before mAdapter changes, so a different adapter, or a list with no
     * adapter yet, is always set on the list.
     */
    public void setListAdapter(ListAdapter adapter) {
        // A recreated view already got this adapter in onViewCreated; the drag-sort list must not
        // register its observer on the same adapter twice.
        boolean alreadySet = adapter == mAdapter && mListView != null && mListView.getAdapter() != null;
        mAdapter = adapter;
        if (mListView != null && !alreadySet) {
            mListView.setAdapter(adapter);
        }
    }

    public void setSelection(int position) {
        // Valid only while the view exists; mListView is null before onViewCreated and after
        // onDestroyView.
        mListView.setSelection(position);
    }

    /**
     * Shows the list (or its empty view) when true, the progress view when false.
     */
    public void setListShown(boolean shown) {
        // Does nothing before the view exists or after it is destroyed.
        if (mProgressContainer == null) {
            return;
        }
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        // The list container is expected whenever the progress container exists.
        mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the list when true, the progress view when false; starting a load puts the empty text
     * back, so a message shown for the last load does not stay.
     */
    public void setListLoading(boolean shown) {
        // The parameter means "list shown": setListLoading(false) shows the progress view and
        // resets the empty text, setListLoading(true) shows the list.
        if (!shown) {
            setEmptyText(getEmptyText());
        }
        setListShown(shown);
    }

    /**
     * Replaces the empty view's text, e.g. with an error or a state message.
     */
    public void setEmptyText(CharSequence text) {
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(text);
        }
    }

    /**
     * Text of the empty view; none by default.
     */
    public CharSequence getEmptyText() {
        return null;
    }

    /**
     * Line under the empty text; none (hidden) by default.
     */
    public CharSequence getEmptySubtitle() {
        return null;
    }

    /**
     * Action bar title set on resume; null leaves the bar alone.
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * Action bar subtitle set on resume together with a non-null title.
     */
    public CharSequence getSubtitle() {
        return null;
    }

    /**
     * Image above the empty text; none by default.
     */
    public Drawable getEmptyDrawable() {
        return null;
    }

    /**
     * Positions come from the list view, so they count any header rows the list holds.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Called once the list view exists and the subclass has set it up.
     */
    public void onListReady(View view) {
    }

    /**
     * Called when the empty view is tapped.
     */
    public void onEmptyViewClick(View v) {
    }

    /**
     * Called when the empty view's subtitle is tapped.
     */
    public void onClickBack(View view) {
    }
}
