/*
 * Shows the service bulletins of one journey as a list. newInstance stores the journey as a
 * parcelable argument under "journey", and onCreate reads it back. onViewCreated then passes the
 * journey's bulletins to JourneyResultServiceBulletinAdapter. The fragment depends on the usual
 * lifecycle order, in which onCreate runs before onViewCreated, so the journey is set before the
 * adapter is built. The action bar title is set each time the fragment resumes.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultServiceBulletinFragment extends BaseListFragment {

    public static final String TAG = JourneyResultServiceBulletinFragment.class.getSimpleName();

    public Journey journey;

    public static JourneyResultServiceBulletinFragment newInstance(final Journey journey) {
        final JourneyResultServiceBulletinFragment fragment = new JourneyResultServiceBulletinFragment();
        final Bundle args = new Bundle();
        // onCreate reads the argument back under this same key, so the two must match.
        args.putParcelable("journey", journey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without newInstance. Reading the
        // journey from it would then throw NullPointerException.
        journey = getArguments().getParcelable("journey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public CharSequence getTitle() {
        // No title is supplied here. The visible title is set directly on the action bar in
        // onResume.
        return null;
    }

    @Override
    public void onResume() {
        // Setting the title on every resume restores it after returning from another screen.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.current_service_disruptions));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The journey's bulletin list goes to the adapter as is. The adapter treats a null list as
        // zero rows.
        JourneyResultServiceBulletinAdapter adapter = new JourneyResultServiceBulletinAdapter(getActivity(), journey.getServiceBulletins());
        getListView().setAdapter(adapter);
        setListShown(true);
    }

}
