/*
 * Shows disruption messages in a list, with the action bar title set to the current service
 * disruptions string. The messages travel as a String array under the "MESSAGES" argument key.
 * Either factory sets that key, onCreate reads it back, and onViewCreated hands the array to a
 * DisruptionBulletinAdapter. The arguments must be set before onCreate runs, so the fragment is
 * meant to be built through one of the factories.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NrccMessagesListFragment is a simple class that deals with the display of messages.
 */
public class NrccMessagesListFragment extends BaseListFragment {

    public static final String TAG = NrccMessagesListFragment.class.getSimpleName();

    public String[] messages;

    /**
     * Drops null or empty messages, so the array holds zero, one or two entries. For example, msg1
     * "" and msg2 "Delays" give ["Delays"].
     */
    public static NrccMessagesListFragment createWithMessages(String msg1, String msg2) {
        NrccMessagesListFragment frag = new NrccMessagesListFragment();
        Bundle args = new Bundle();

        List<String> msgs = new ArrayList<>(2);

        if (!TextUtils.isEmpty(msg1)) {
            msgs.add(msg1);
        }

        if (!TextUtils.isEmpty(msg2)) {
            msgs.add(msg2);
        }

        args.putStringArray("MESSAGES", msgs.toArray(new String[msgs.size()]));

        frag.setArguments(args);

        return frag;
    }

    public static NrccMessagesListFragment createWithMessageArray(String[] messageArray) {
        NrccMessagesListFragment frag = new NrccMessagesListFragment();
        Bundle args = new Bundle();
        // Unlike createWithMessages, the array is stored as given, with no filtering of empty
        // entries.
        args.putStringArray("MESSAGES", messageArray);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless a factory or caller set arguments, so direct construction
        // fails here.
        messages = getArguments().getStringArray("MESSAGES");
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.current_service_disruptions));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate has already filled messages by the time the view is created, so the adapter
        // gets the final array.
        DisruptionBulletinAdapter disruptionBulletinAdapter 
                = new DisruptionBulletinAdapter(getActivity(), messages);
        getListView().setAdapter(disruptionBulletinAdapter);

        // The data is already in memory, so the list is shown at once with no loading phase.
        setListShown(true);
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }
}
