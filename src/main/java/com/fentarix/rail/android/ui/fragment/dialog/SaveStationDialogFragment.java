/*
 * Shows an alert dialog where the user types an alias and picks an icon for a station, then
 * reports both to a listener. newInstance stores the station CRS code in the arguments. onCreate
 * reads it back into stationCrs, and onCreateDialog, which the dialog fragment lifecycle runs
 * after onCreate, uses that code to look up the station for the title and builds the alias field
 * and icon pager. The single buttonListener serves both buttons: Save passes the typed alias and
 * the adapter's selected icon to listener, then both buttons dismiss. The listener is not kept in
 * the arguments, so it is supplied separately through setListener.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.PrimaryColourStationIconsImpl;
import com.fentarix.rail.android.ui.fragment.stations.SaveStationDialogListener;
import com.fentarix.rail.android.ui.fragment.stations.StationIconViewPagerAdapter;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A dialog prompting the user for an alias name and an icon when saving a station.
 *
 */
public class SaveStationDialogFragment extends BaseDialogFragment {

    public static final String TAG = SaveStationDialogFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the CRS code and onCreate reads it.
     */
    private static final String ARG_STATION_CRS = "station_crs";

    /**
     * Created in onCreateDialog, and the Save branch reads the chosen icon from it, so it only
     * holds a value once the dialog has been built.
     */
    public StationIconViewPagerAdapter iconPagerAdapter;

    public EditText aliasInput;

    /**
     * Filled in onCreate from the arguments and null until then.
     */
    public String stationCrs;

    /**
     * Both buttons share this listener, and the which value picks the action: positive saves and
     * falls through to dismiss, negative only dismisses, and any other value does nothing.
     */
    public final android.content.DialogInterface.OnClickListener buttonListener =
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int clickedButton) {
                    switch (clickedButton) {
                    case Dialog.BUTTON_POSITIVE:
                        // The alias is passed exactly as typed, so an empty field gives an empty
                        // string.
                        listener.onSaveStation(aliasInput.getText().toString(),
                                iconPagerAdapter.getSelectedIconOrDefault());
                        // Saving also closes the dialog
                    case Dialog.BUTTON_NEGATIVE:
                        dismiss();
                        break;
                    default:
                        break;
                    }
                }
            };

    /**
     * Notified when the user saves the station.
     */
    public SaveStationDialogListener listener;

    /**
     * Create a new dialog to prompt the user for the station shortcut.
     *
     * @param stationCrs
     *            CRS code for the station
     * @return Dialog fragment to ask for alias.
     */
    public static SaveStationDialogFragment newInstance(final String stationCrs) {
        final SaveStationDialogFragment fragment = new SaveStationDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_STATION_CRS, stationCrs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The station is looked up by CRS code with the activity as context, and its name fills
        // the prompt format string used as the title.
        final Station station = StationLruCache.getInstance().getStationByCode(stationCrs, getActivity());
        final String handledTitle = String.format(getString(R.string.save_station_prompt_format), station.getName());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(null);
        final View contents = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_save_station, null, false);
        aliasInput = contents.findViewById(R.id.save_station_alias_input);
        final ViewPager iconPager = contents.findViewById(R.id.station_icon_picker_view_pager);
        // Icons come from PrimaryColourStationIconsImpl. The indicator below is attached to the
        // same pager so that it follows the current page.
        this.iconPagerAdapter = new StationIconViewPagerAdapter(getActivity(), new PrimaryColourStationIconsImpl());
        iconPager.setAdapter(iconPagerAdapter);
        final ViewPagerIndicator indicator = contents.findViewById(R.id.station_icon_picker_view_pager_indicator);
        indicator.setupWithViewPager(iconPager, R.drawable.selector_view_pager_indicator_primary_colour);
        builder.setTitle(handledTitle);
        builder.setView(contents);
        // Both buttons get buttonListener, which tells them apart by the which value it receives.
        builder.setNegativeButton(R.string.cancel, buttonListener);
        builder.setPositiveButton(R.string.save, buttonListener);
        ButterKnife.inject(this, contents);
        return builder.create();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateDialog, so stationCrs is already set for the station lookup
        // there.
        stationCrs = getArguments().getString(ARG_STATION_CRS);
    }

    /**
     * Set the listener notified when the station is saved.
     *
     * @param listener
     *            The listener we will set.
     */
    public void setListener(final SaveStationDialogListener listener) {
        this.listener = listener;
    }
}
