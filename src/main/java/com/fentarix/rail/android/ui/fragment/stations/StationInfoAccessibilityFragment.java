/*
 * Shows a station's accessibility details as a list of title and text rows. onCreate builds a
 * provider query for the station's CRS code, onActivityCreated starts loading, and onLoadFinished
 * turns the first cursor row into an ImpairedAccess; that model can also come from saved state.
 * setImpairedAccess stores the model and calls populateRows, which draws only once the view exists
 * (viewReady). Whichever of view creation or data arrival happens last therefore triggers the
 * drawing.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.ImpairedAccess;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

import org.apache.commons.lang3.text.WordUtils;

public class StationInfoAccessibilityFragment extends BaseFragment implements JourneyProviderListener {

    /**
     * Set by the view injector; every row is added to this layout.
     */
    public LinearLayout mLinearLayout;
    /**
     * True from onViewCreated until onDestroyView or onDestroy. It stops populateRows from
     * touching a layout that does not exist.
     */
    public boolean viewReady;

    /**
     * The latest loaded or restored data, written to saved state in onSaveInstanceState.
     */
    public ImpairedAccess impairedAccess;
    public String crsCode;

    /**
     * Captured in onCreateView for the row builders, so rows cannot be built before the view is
     * created.
     */
    public LayoutInflater inflater;

    public JourneyProviderManager providerManager;

    /**
     * Puts the CRS code in the arguments bundle so it survives fragment recreation. Each call also
     * records a screen view.
     */
    public static final StationInfoAccessibilityFragment newInstance(final String crsCode) {
        Analytics$View.trackScreenView("StationInfoAccessibility");
        final StationInfoAccessibilityFragment fragment = new StationInfoAccessibilityFragment();
        final Bundle args = new Bundle(1);
        args.putString("extra_crs_code", crsCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds nothing when the status is null or UNKNOWN and the notes are empty. A known status
     * becomes a title row and then its enum name through capitalizeFully (a name such as ABC shows
     * as Abc). Non-empty notes follow as their own row.
     */
    public final void addAccessibilityRow(final ViewGroup parent, final int titleRes, final ImpairedAccess.Available status, final String notes) {
        if (((status == null) || ImpairedAccess.Available.UNKNOWN.equals(status)) && TextUtils.isEmpty(notes))
            return;

        parent.addView(createTitleRow(titleRes));

        // The notes subheading is added only when a status row sits between the title and the
        // notes; without a status, the notes go directly under the title.
        if ((status != null) && !ImpairedAccess.Available.UNKNOWN.equals(status)) {
            parent.addView(createTextRow(WordUtils.capitalizeFully(status.name())));
            if (!TextUtils.isEmpty(notes))
                parent.addView(createTitleRow(R.string.access_notes));
        }

        if (!TextUtils.isEmpty(notes))
            parent.addView(createTextRow(Html.fromHtml(notes).toString().trim()));
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so a load finishing later leaves the destroyed
        // layout alone.
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        // With attachToRoot false, the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_station_accessibility, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set through newInstance; a fragment created without them throws here.
        crsCode = getArguments().getString("extra_crs_code");

        if (savedInstanceState != null) {
            // Restored data is stored now but drawn only in onViewCreated, because viewReady is
            // still false.
            setImpairedAccess(savedInstanceState.<ImpairedAccess>getParcelable("extra_impaired_access"));
        }

        // The loader id comes from the generic accessibility URI. The later setUri call supplies
        // the station-specific path built from the CRS code.
        final JourneyQuery query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.StationAccessibility.stationAccessibilityUri))
                .setUri(JourneyContract.StationAccessibility.stationAccessibilityUri)
                .addColumn("station_crs")
                .addColumn("helpline_contact")
                .addColumn("custom_help_points_available")
                .addColumn("custom_help_points_note")
                .addColumn("staff_help_available")
                .addColumn("staff_help_note")
                .addColumn("induction_loop")
                .addColumn("accessible_ticket_machines_available")
                .addColumn("accessible_ticket_machines_note")
                .addColumn("accessible_booking_office_counter_available")
                .addColumn("accessible_booking_office_counter_note")
                .addColumn("ramp_for_train_access_available")
                .addColumn("ramp_for_train_access_note")
                .addColumn("nearest_station_with_more_facilities_crs")
                .addColumn("nearest_station_with_more_facilities_note")
                .addColumn("national_key_toilets_available")
                .addColumn("national_key_toilets_note")
                .addColumn("step_access_free_coverage")
                .addColumn("step_access_free_note")
                .addColumn("impaired_mobility_set_down_available")
                .addColumn("impaired_mobility_set_down_note")
                .addColumn("wheelchairs_available")
                .addColumn("wheelchairs_note")
                .addColumn("taxis_available")
                .addColumn("taxis_note")
                .addColumn("accessible_public_telephones_available")
                .addColumn("accessible_public_telephones_note")
                .addColumn("ticket_gate_available")
                .addColumn("ticket_gate_note")
                .setUri(JourneyContract.StationAccessibility.buildPathUri(crsCode))
                .build();

        // The fragment passes itself as the JourneyProviderListener, so results come back through
        // onLoadFinished.
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        // Draws data that was restored or loaded before the view existed.
        populateRows(impairedAccess);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
        // Only the first row is read. An empty cursor leaves the current data and rows unchanged.
        if (data.getCount() > 0)
            setImpairedAccess(ImpairedAccess.fromCursor(data, 0));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }

    public final TextView createTextRow(final String text) {
        // Inflated against the layout for its layout params but not attached; callers add the
        // view. This depends on the inflater captured in onCreateView.
        TextView textView = (TextView) inflater.inflate(R.layout.element_accessibility_text, mLinearLayout, false);
        textView.setText(text);
        return textView;
    }

    public final TextView createTitleRow(final int textResId) {
        TextView textView = (TextView) inflater.inflate(R.layout.element_accessibility_title, mLinearLayout, false);
        textView.setText(textResId);
        return textView;
    }

    public final void populateRows(final ImpairedAccess impairedAccess) {
        // Missing data or a missing view makes this a no-op. The later call that supplies the
        // other half redraws.
        if (impairedAccess == null || !viewReady) {
            return;
        }

        // Clearing first means repeated calls, such as a restore followed by a fresh load, replace
        // the rows instead of appending duplicates.
        mLinearLayout.removeAllViews();

        // The calls run in on-screen order. Passing a null status shows only the notes, and
        // passing null notes shows only the status.
        addAccessibilityRow(mLinearLayout, R.string.access_helpline_contact, null, impairedAccess.getHelplineContact());
        addAccessibilityRow(mLinearLayout, R.string.access_cust_help, impairedAccess.getCustomerHelpPointsAvailable(), impairedAccess.getCustomerHelpPointsNote());
        addAccessibilityRow(mLinearLayout, R.string.access_staff_help, impairedAccess.getStaffHelpAvailableAvailable(), impairedAccess.getStaffHelpAvailableNote());
        addAccessibilityRow(mLinearLayout, R.string.access_induction_loop, impairedAccess.getInductionLoop(), null);
        addAccessibilityRow(mLinearLayout, R.string.access_accessible_ticket_machines, impairedAccess.getAccessibleTicketMachinesAvailable(), impairedAccess.getAccessibleTicketMachinesNote());
        addAccessibilityRow(mLinearLayout, R.string.access_accessible_booking_office, impairedAccess.getAccessibleBookingOfficeCounterAvailable(), impairedAccess.getAccessibleBookingOfficeCounterNote());
        addAccessibilityRow(mLinearLayout, R.string.access_ramp_for_train, impairedAccess.getRampForTrainAccessAvailable(), impairedAccess.getRampForTrainAccessNote());
        addAccessibilityRow(mLinearLayout, R.string.access_nearest_station, null, impairedAccess.getNearestStationsWithMoreFacilitiesNote());
        addAccessibilityRow(mLinearLayout, R.string.access_national_key_toilets, impairedAccess.getNationalKeyToiletsAvailable(), impairedAccess.getNationalKeyToiletsNote());
        addAccessibilityRow(mLinearLayout, R.string.access_step_free, null, impairedAccess.getStepFreeAccessNote());
        addAccessibilityRow(mLinearLayout, R.string.access_impaired_mobility, impairedAccess.getImpairedMobilitySetDownAvailable(), impairedAccess.getImpairedMobilitySetDownNote());
        addAccessibilityRow(mLinearLayout, R.string.access_wheelchairs, impairedAccess.getWheelchairsAvailableAvailable(), impairedAccess.getWheelchairsAvailableNote());
        addAccessibilityRow(mLinearLayout, R.string.access_nearest_station, null, impairedAccess.getNearestStationsWithMoreFacilitiesNote());
        addAccessibilityRow(mLinearLayout, R.string.access_taxis, impairedAccess.getAccessibleTaxisAvailable(), impairedAccess.getAccessibleTaxisNote());
        addAccessibilityRow(mLinearLayout, R.string.access_public_telephones, impairedAccess.getAccessiblePublicTelephonesAvailable(), impairedAccess.getAccessiblePublicTelephonesNote());
        addAccessibilityRow(mLinearLayout, R.string.access_ticket_gate, impairedAccess.getTicketGate(), null);
        addAccessibilityRow(mLinearLayout, R.string.access_ticket_gate_comments, null, impairedAccess.getTicketGateCommentsNote());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, once the activity exists, not in onCreate where the manager is
        // built.
        providerManager.startLoading();
    }

    public final void setImpairedAccess(ImpairedAccess impairedAccess) {
        this.impairedAccess = impairedAccess;
        populateRows(impairedAccess);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded data so a recreated fragment can show it before its own load finishes;
        // the value may still be null.
        outState.putParcelable("extra_impaired_access", impairedAccess);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning from a back stack entry puts this title back.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.station_info_access_mobility_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewReady = false;
        // Loaders are destroyed before the references are cleared. Any later callback sees
        // viewReady as false and draws nothing.
        providerManager.destroyLoaders();
        providerManager = null;
        crsCode = null;
        impairedAccess = null;
        mLinearLayout = null;
        inflater = null;
    }

}
