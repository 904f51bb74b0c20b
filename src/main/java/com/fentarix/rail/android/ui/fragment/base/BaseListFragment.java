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

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A list screen: the list, an empty view with text and image from the subclass, and a progress
 * view shown until setListShown(true).
 */
public abstract class BaseListFragment extends BaseFragment {

    public ListView mListView;
    public TextView mEmptyView;
    public View mProgressContainer;
    public View mListContainer;
    public ListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mListView = (ListView) view.findViewById(android.R.id.list);
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        mProgressContainer = view.findViewById(R.id.progress_container);
        mListContainer = view.findViewById(R.id.list_container);
        if (mEmptyView != null) {
            mEmptyView.setText(getEmptyMessage());
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, getEmptyDrawable(), null, null);
            mListView.setEmptyView(mEmptyView);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick((ListView) parent, v, position, id);
            }
        });
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mListView = null;
        mEmptyView = null;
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

    public void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    /**
     * Shows the list (or its empty view) when true, the progress view when false.
     */
    public void setListShown(boolean shown) {
        if (mProgressContainer == null) {
            return;
        }
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Text of the empty view; none by default.
     */
    public CharSequence getEmptyMessage() {
        return null;
    }

    /**
     * Image above the empty text; none by default.
     */
    public Drawable getEmptyDrawable() {
        return null;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}
