/*
 * Edits a journey plan request: origin, destination, via station, outward time, a direct-trains
 * switch and an operator switch. onCreate copies these from the request in the arguments into
 * fields, and saved state can then override them. populateItems builds one row per EditJourneyItem
 * and tags each view with a ViewHolder, and refreshItems redraws every row from the fields. The
 * station and time pickers are pushed with this fragment as their target and report back through
 * onJourneyChanged and onDateTimeSelected, which post their work through uiRunnableController.
 * Done passes the fields to the target fragment and pops the back stack.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics$JourneyPlannerEvent;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BasePreferenceFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.PreferenceItemView;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Receives picker results through DateTimeSelectedCallback and StationFragmentCallbacks, and
 * builds its rows through the BasePreferenceFragment hooks populateItems and onItemClick.
 */
public class EditJourneyFragment extends BasePreferenceFragment implements DateAndTimePickerFragment.DateTimeSelectedCallback, StationFragmentHelper.StationFragmentCallbacks {

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back, one for each editable
     * field.
     */
    private static final String RSP_STATE_NEW_TIME = "state_new_time";
    private static final String RSP_STATE_NEW_FROM_CRS_CODE = "state_new_from_crs_code";
    private static final String RSP_STATE_NEW_TO_CRS_CODE = "state_new_to_crs_code";
    private static final String RSP_STATE_NEW_VIA_CRS_CODE = "state_new_via_crs_code";
    private static final String RSP_STATE_DIRECT_TRAINS_ONLY = "state_direct_trains_only";
    private static final String RSP_STATE_TOC_TRAINS_ONLY_OPERATOR = "state_toc_trains_only_operator";

    /**
     * Set in onCreate and changed by the setters below, so that it matches the fields;
     * openStationPicker passes it to the station picker.
     */
    public RealTimeJourneyPlanRequest journeyRequest;

    /**
     * The values shown in the rows and handed to EditJourneyCallbacks on Done; a null code leaves
     * its row's text unchanged.
     */
    public Time outwardTime;
    public CrsCode originCode;
    public CrsCode destinationCode;
    public CrsCode viaCode;
    public boolean directTrainsOnly;
    public Operator tocOperator;

    /**
     * One shared listener for both switch rows; onSwitchChanged tells them apart by the view's
     * tag.
     */
    public final SwitchPreferenceView.OnCheckedChangeListener switchCheckedListener = new SwitchPreferenceView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View view, boolean checked) {
            onSwitchChanged(view, checked);
        }
    };

    /**
     * Set as the tag of each row view; refreshItems, onItemClick and onSwitchChanged read item
     * back from the tag to find out which row a view is.
     */
    public static class ViewHolder {
        public final EditJourneyItem item;
        public TextView title;
        public TextView value;

        public ViewHolder(EditJourneyItem item) {
            this.item = item;
        }
    }

    /**
     * Only the label is kept, as title; the switch state is set on the view itself by
     * setSwitchChecked.
     */
    public static class ViewHolderSwitch extends ViewHolder {
        public ViewHolderSwitch(SwitchPreferenceView view, EditJourneyItem item) {
            super(item);
            title = view.getLabel();
            view.setTag(this);
        }
    }

    /**
     * title and value point at the origin half, and toTitle and toValue at the destination half,
     * so code written for ViewHolder reaches the origin.
     */
    public static class ViewHolderFromTo extends ViewHolder {
        public PreferenceItemView fromView;
        public PreferenceItemView toView;
        public ImageButton switchButton;
        public TextView toTitle;
        public TextView toValue;

        public ViewHolderFromTo(View view, EditJourneyItem item) {
            super(item);
            fromView = view.findViewById(R.id.preference_from);
            title = fromView.getTitle();
            value = fromView.getValue();
            toView = view.findViewById(R.id.preference_to);
            toTitle = toView.getTitle();
            toValue = toView.getValue();
            switchButton = view.findViewById(R.id.preference_from_to_switch);
            view.setTag(this);
        }
    }

    /**
     * Built for every row whose type is not FROM_TO or SWITCH, which here is the via and time
     * rows; it is an inner class because its clear listener needs the enclosing fragment.
     */
    public final class ViewHolderItem extends ViewHolder {
        public ImageButton clearButton;

        public ViewHolderItem(View view, EditJourneyItem item) {
            super(item);
            title = view.findViewById(R.id.title);
            value = view.findViewById(R.id.value);
            clearButton = view.findViewById(R.id.clear);
            clearButton.setOnClickListener(clearClickListener);
            view.setTag(this);
        }

        public View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is blanked here because refreshItems calls showStationName, which
                // returns without touching the view when the via code is null.
                value.setText("");
                setViaFromFragment(EditJourneyFragment.this, null);
            }
        };
    }

    /**
     * Describes one row; the five constants are compared with equals to work out which row a
     * holder belongs to.
     */
    public static class EditJourneyItem {
        public static final EditJourneyItem fromToItem = new EditJourneyItem(EditJourneyType.FROM_TO, R.string.edit_journey_from, R.string.edit_journey_to);
        public static final EditJourneyItem viaItem = new EditJourneyItem(EditJourneyType.STATION, R.string.edit_journey_via);
        public static final EditJourneyItem timeItem = new EditJourneyItem(EditJourneyType.TIME, R.string.edit_journey_leaving);
        public static final EditJourneyItem directItem = new EditJourneyItem(EditJourneyType.SWITCH, R.string.prefer_direct_trainls);
        public static final EditJourneyItem tocItem = new EditJourneyItem(EditJourneyType.SWITCH, R.string.prefer_toc_trainls_only, R.string.toc_name);

        public final EditJourneyType type;
        public final int titleResId;
        public final int subtitleResId;

        /**
         * A subtitle id of 0 means none; setTextFromResources then sets only the title.
         */
        public EditJourneyItem(EditJourneyType type, int titleResId) {
            this.type = type;
            this.titleResId = titleResId;
            this.subtitleResId = 0;
        }

        public EditJourneyItem(EditJourneyType type, int titleResId, int subtitleResId) {
            this.type = type;
            this.titleResId = titleResId;
            this.subtitleResId = subtitleResId;
        }

        /**
         * Builds a new array on each call, and its order is the order in which populateItems adds
         * the rows.
         */
        public static EditJourneyItem[] values() {
            return new EditJourneyItem[] { fromToItem, viaItem, timeItem, directItem, tocItem };
        }

        /**
         * The two SWITCH items share a type and differ only in their resource ids, which is what
         * keeps directItem and tocItem apart.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o)
                return true;
            final EditJourneyItem other = (EditJourneyItem) o;
            return type == other.type && titleResId == other.titleResId && subtitleResId == other.subtitleResId;
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + titleResId;
            result = 31 * result + subtitleResId;
            return result;
        }
    }

    /**
     * Put into effect by the target fragment given to newInstance, and called from onDoneClick.
     */
    public interface EditJourneyCallbacks {
        void onJourneyEdited(CrsCode origin, CrsCode destination, CrsCode via, Time time, final boolean directTrainsOnly, final Operator tocOperator);
    }

    /**
     * Only FROM_TO and SWITCH have their own layouts; the other types fall to the default row in
     * populateItems.
     */
    public enum EditJourneyType {
        FROM_TO, STATION, TIME, SWITCH, OTHER
    }

    /**
     * Picker callbacks post their updates through this, and onPause and onResume pause and resume
     * it.
     */
    public final UiRunnableController uiRunnableController = new UiRunnableController(this);
    public final StationLruCache stationLruCache = StationLruCache.getInstance();

    /**
     * Stores journeyRequest.copy() in the arguments, where onCreate reads it back, and sets the
     * target fragment that onDoneClick tests for EditJourneyCallbacks.
     */
    public static <T extends Fragment & EditJourneyCallbacks> EditJourneyFragment newInstance(RealTimeJourneyPlanRequest journeyRequest, final T targetFragment) {
        EditJourneyFragment fragment = new EditJourneyFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("real_time_journey_plan_request", journeyRequest.copy());
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }

    /**
     * Only defaults are set here; onCreate fills the fields from the request.
     */
    public EditJourneyFragment() {
        outwardTime = null;
        originCode = null;
        destinationCode = null;
        viaCode = null;
        directTrainsOnly = false;
        tocOperator = null;
    }

    /**
     * Copies just the one code the picker changed, chosen by stationsJourneyType, into this
     * fragment's field and request; other types change nothing, but the rows are still refreshed.
     */
    @Override
    public void onJourneyChanged(StationsJourneyType stationsJourneyType, RealTimeJourneyPlanRequest journeyRequest) {
        uiRunnableController.post(new Runnable() {
            @Override
            public void run() {
                switch (stationsJourneyType) {
                    case FROM_POP:
                        setOriginFromFragment(EditJourneyFragment.this, journeyRequest.getOriginCrsCode());
                        break;
                    case TO_POP:
                        setDestinationFromFragment(EditJourneyFragment.this, journeyRequest.getDestinationCrsCode());
                        break;
                    case VIA:
                        setViaFromFragment(EditJourneyFragment.this, journeyRequest.getViaCrsCode());
                        break;
                }
                refreshItems();
            }
        });
    }

    @Override
    public void onDateTimeSelected(final DateAndTimePickerFragment.DateTimePickerType dateTimePickerType, final long timeSelected) {
        uiRunnableController.post(new Runnable() {
            @Override
            public void run() {
                // JourneyUtils.buildTime turns the picker type and the selected value into the
                // Time that the time row shows.
                outwardTime = JourneyUtils.buildTime(dateTimePickerType, timeSelected);
                refreshItems();
            }
        });
    }

    public static void refreshFragment(EditJourneyFragment fragment) {
        fragment.refreshItems();
    }

    public static void setOriginFromFragment(EditJourneyFragment fragment, CrsCode code) {
        fragment.setOriginCode(code);
    }

    /**
     * Each setter writes both the field and journeyRequest, so the request sent to a later station
     * picker holds the edit.
     */
    public final void setOriginCode(CrsCode code) {
        originCode = code;
        journeyRequest.setOriginCrsCode(code);
    }

    public static void setDestinationFromFragment(EditJourneyFragment fragment, CrsCode code) {
        fragment.setDestinationCode(code);
    }

    public final void setDestinationCode(CrsCode code) {
        destinationCode = code;
        journeyRequest.setDestinationCrsCode(code);
    }

    public static void setViaFromFragment(EditJourneyFragment fragment, CrsCode code) {
        fragment.setViaCode(code);
    }

    public final void setViaCode(CrsCode code) {
        viaCode = code;
        journeyRequest.setVia(code);
    }

    public final void setOutwardTime(Time time) {
        outwardTime = time;
        journeyRequest.setOutwardTime(outwardTime);
    }

    /**
     * For each item, inflates the layout that its type needs, binds a holder that tags the view,
     * sets the title text and registers the view. The from/to row also registers its origin,
     * destination and swap views. Switch rows get switchCheckedListener. The final refreshItems
     * fills in values from the fields.
     */
    @Override
    public void populateItems(LinearLayout layoutView) {
        for (EditJourneyItem item : EditJourneyItem.values()) {
            View view;

            switch (item.type) {
                case FROM_TO:
                    view = layoutInflater.inflate(R.layout.element_preference_from_to, layoutView, false);
                    final ViewHolderFromTo fromToItm = new ViewHolderFromTo(view, item);
                    setTextFromResources(fromToItm.title, item.titleResId);
                    setTextFromResources(fromToItm.toTitle, item.subtitleResId);
                    addItemView(view, fromToItm.fromView, fromToItm.toView, fromToItm.switchButton);
                    break;
                case SWITCH:
                    view = layoutInflater.inflate(R.layout.element_switch_item, layoutView, false);
                    final SwitchPreferenceView switchView = (SwitchPreferenceView) view;
                    final ViewHolderSwitch holderSwitch = new ViewHolderSwitch(switchView, item);
                    setTextFromResources(holderSwitch.title, item.titleResId, item.subtitleResId);
                    switchView.setOnCheckedChangeListener(switchCheckedListener);
                    addItemView(view);
                    break;
                default:
                    view = layoutInflater.inflate(R.layout.element_preference_item, layoutView, false);
                    final ViewHolderItem holderItem = new ViewHolderItem(view, item);
                    setTextFromResources(holderItem.title, item.titleResId);
                    addItemView(view);
                    break;
            }
        }
        refreshItems();
    }

    // Falls back to the edited code when the request has none.
    public String resolveCrsCode(CrsCode crsRequestCode, CrsCode crsCode) {
        // Used only to build the origin and destination labels sent to analytics.
        return crsRequestCode == null ? crsCode.getCrsCode() : crsRequestCode.getCrsCode();
    }

    public void setDirectTrainsOnly(boolean directTrainsOnly) {
        this.directTrainsOnly = directTrainsOnly;
        journeyRequest.setDirectTrains(directTrainsOnly);
    }

    /**
     * Turning the switch off gives null, which refreshItems reads as unchecked; turning it on
     * gives an operator with the code from PropertyManagerFactory and mode SHOW.
     */
    public final Operator createOperator(boolean show) {
        Operator operator = null;

        if (show) {
            operator = new Operator();
            operator.setCode(PropertyManagerFactory.getInstance().getToc());
            operator.setMode(Operator.Mode.SHOW);
        }

        return operator;
    }

    public final void setOperator(Operator tocOperator) {
        // Logs a "ShowDirect" event for any non-null operator, which includes the TOC switch being
        // turned on and a non-null operator restored in onCreate.
        if (tocOperator != null) {
            final String originSafe = resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode);
            final String destinationSafe = resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode);
            Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDirect", originSafe, destinationSafe);
        }

        this.tocOperator = tocOperator;
        journeyRequest.setOperator(tocOperator);
    }

    @Override
    public void onItemClick(View view) {
        // A view with no holder tag is ignored.
        final ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }

        if (holder.item.equals(EditJourneyItem.timeItem)) {
            openTimePicker();
        } else if (holder.item.equals(EditJourneyItem.fromToItem)) {
            // The origin, destination and swap views are told apart by view id in handleItemClick.
            handleItemClick(view);
        } else if (holder.item.equals(EditJourneyItem.viaItem)) {
            openStationPicker(StationsJourneyType.VIA);
        } else if (holder.item.equals(EditJourneyItem.directItem) || holder.item.equals(EditJourneyItem.tocItem)) {
            ((SwitchPreferenceView) view).toggle();
        }
    }

    /**
     * Analytics events fire only when a switch is turned on. The TOC branch then calls
     * setOperator, which logs its own event for the operator it is given.
     */
    public void onSwitchChanged(final View view, final boolean isChecked) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        QLog.debug("Tag: %s, %b", holder.item, isChecked);

        if (holder.item.equals(EditJourneyItem.directItem)) {
            if (isChecked) {
                final String originSafe = resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode);
                final String destinationSafe = resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode);
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDirect", originSafe, destinationSafe);
            }
            setDirectTrainsOnly(isChecked);
        } else if (holder.item.equals(EditJourneyItem.tocItem)) {
            if (isChecked) {
                final String originSafe = resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode);
                final String destinationSafe = resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode);
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("PreferTOC", originSafe, destinationSafe);
            }
            setOperator(createOperator(isChecked));
        }

        refreshItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when the arguments hold no request, because every setter writes into
        // journeyRequest.
        journeyRequest = StationFragmentHelper.getRealTimeRequest(getArguments());
        if (journeyRequest == null) {
            throw new IllegalStateException("You must provide the current request to the EditJourney Fragment");
        }

        outwardTime = journeyRequest.getOutwardTime();
        originCode = journeyRequest.getOriginCrsCode();
        destinationCode = journeyRequest.getDestinationCrsCode();
        viaCode = journeyRequest.getViaCrsCode();
        directTrainsOnly = journeyRequest.isDirectTrainsOnly();
        tocOperator = journeyRequest.getOperator();

        // Only on recreation: the saved values replace those just read from the request, through
        // the setters so that journeyRequest matches them too; a missing parcelable key comes back
        // as null.
        if (savedInstanceState != null) {
            setOutwardTime(savedInstanceState.getParcelable(RSP_STATE_NEW_TIME));
            setOriginCode(savedInstanceState.getParcelable(RSP_STATE_NEW_FROM_CRS_CODE));
            setDestinationCode(savedInstanceState.getParcelable(RSP_STATE_NEW_TO_CRS_CODE));
            setViaCode(savedInstanceState.getParcelable(RSP_STATE_NEW_VIA_CRS_CODE));
            setDirectTrainsOnly(savedInstanceState.getBoolean(RSP_STATE_DIRECT_TRAINS_ONLY, directTrainsOnly));
            setOperator(savedInstanceState.getParcelable(RSP_STATE_TOC_TRAINS_ONLY_OPERATOR));
        }
    }

    @Override
    public void onPause() {
        // Pauses the controller before the base class pauses.
        uiRunnableController.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the hosting activity has a support action bar.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_journey);
        uiRunnableController.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the fields, not journeyRequest; onCreate rebuilds the request from these.
        outState.putParcelable(RSP_STATE_NEW_TIME, outwardTime);
        outState.putParcelable(RSP_STATE_NEW_FROM_CRS_CODE, originCode);
        outState.putParcelable(RSP_STATE_NEW_TO_CRS_CODE, destinationCode);
        outState.putParcelable(RSP_STATE_NEW_VIA_CRS_CODE, viaCode);
        outState.putBoolean(RSP_STATE_DIRECT_TRAINS_ONLY, directTrainsOnly);
        outState.putParcelable(RSP_STATE_TOC_TRAINS_ONLY_OPERATOR, tocOperator);
    }

    @Override
    public boolean hasDoneButton() {
        // Makes the base class show the Done button that leads to onDoneClick.
        return true;
    }

    @Override
    public void onDoneClick(View view) {
        super.onDoneClick(view);

        // A target that does not use EditJourneyCallbacks gets no result, but the back stack is
        // popped anyway.
        if (getTargetFragment() instanceof EditJourneyCallbacks) {
            ((EditJourneyCallbacks) getTargetFragment()).onJourneyEdited(originCode, destinationCode, viaCode, outwardTime, directTrainsOnly, tocOperator);
        }
        getTopFragmentManager().popBackStack();
    }

    /**
     * The casts rely on the pairing set up in populateItems: the from/to item always has a
     * ViewHolderFromTo, the via item a ViewHolderItem, and the switch items a SwitchPreferenceView
     * as the view.
     */
    public final void refreshItems() {
        for (View item : getItemViews()) {
            final ViewHolder holder = (ViewHolder) item.getTag();
            if (holder.item.equals(EditJourneyItem.fromToItem)) {
                showStationName(holder.value, originCode);
                showStationName(((ViewHolderFromTo) holder).toValue, destinationCode);
            } else if (holder.item.equals(EditJourneyItem.viaItem)) {
                showStationName(holder.value, viaCode);
                ((ViewHolderItem) holder).clearButton.setVisibility(View.VISIBLE);
            } else if (holder.item.equals(EditJourneyItem.timeItem)) {
                // The time row changes both its title and its value, since timeLabels returns a
                // label pair.
                showTime(holder.title, holder.value, outwardTime);
            } else if (holder.item.equals(EditJourneyItem.directItem)) {
                setSwitchChecked((SwitchPreferenceView) item, directTrainsOnly);
            } else if (holder.item.equals(EditJourneyItem.tocItem)) {
                setSwitchChecked((SwitchPreferenceView) item, tocOperator != null);
            }
        }
    }

    /**
     * With two ids and a non-zero second, the second string is formatted into the first. For
     * tocItem that gives getString(prefer_toc_trainls_only, getString(toc_name)). A single id, or
     * a second id of 0 as in directItem, sets just the first string.
     */
    public void setTextFromResources(TextView view, int... textResId) {
        if (textResId == null) {
            return;
        }

        if (textResId.length == 2 && textResId[1] != 0) {
            view.setText(getString(textResId[0], getString(textResId[1])));
        } else if (textResId.length > 0) {
            view.setText(textResId[0]);
        }
    }

    public void showTime(TextView holderTitle, TextView holderValue, Time time) {
        if (holderTitle == null || holderValue == null) {
            return;
        }

        // timeLabels yields a title and a value; the first character of the value is upper-cased,
        // so a value starting with a lowercase letter is shown with a capital.
        final String[] titleAndValue = JourneyUtils.timeLabels(time, getActivity());
        holderTitle.setText(titleAndValue[0]);
        String value = titleAndValue[1];
        value = value.substring(0, 1).toUpperCase() + value.substring(1);
        holderValue.setText(value);
    }

    /**
     * Rotates the swap button and swaps only the two fields, which refreshItems then redraws;
     * journeyRequest is not written here.
     */
    public final void swapFromAndTo(View view) {
        ViewCompat.animate(view).rotation(180.0F).setDuration(getResources().getInteger(R.integer.anim_short)).start();

        final CrsCode tempOriginCode = destinationCode;
        final CrsCode tempDestinationCode = originCode;
        originCode = tempOriginCode;
        destinationCode = tempDestinationCode;
        refreshItems();
    }

    public final void openTimePicker() {
        // Nothing opens unless the activity is a NavigationController; the picker gets this
        // fragment as its target, so its choice returns through onDateTimeSelected.
        if (mAppCompatActivity instanceof NavigationController) {
            ((NavigationController) mAppCompatActivity).pushFragment(DateTimePickerParentFragment.newInstance(outwardTime, this), null, true);
        }
    }

    public final void openStationPicker(StationsJourneyType journeyType) {
        if (mAppCompatActivity instanceof NavigationController) {
            // The boolean argument is true for origin and destination and false for via; the
            // picker's result returns through onJourneyChanged.
            BaseFragment fragment = StationFragmentHelper.newInstanceWithTarget(StationsParentFragment.class, journeyType, StationPickerClient.JOURNEY_PLANNER, journeyRequest, !StationsJourneyType.VIA.equals(journeyType), this);
            ((NavigationController) mAppCompatActivity).pushFragment(fragment, null, true);
        }
    }

    public final void handleItemClick(View view) {
        // Only the three from/to views reach here; any other id does nothing.
        switch (view.getId()) {
            case R.id.preference_from:
                openStationPicker(StationsJourneyType.FROM_POP);
                break;
            case R.id.preference_to:
                openStationPicker(StationsJourneyType.TO_POP);
                break;
            case R.id.preference_from_to_switch:
                swapFromAndTo(view);
                break;
        }
    }

    public void showStationName(TextView value, CrsCode code) {
        // A null or empty code, or a missing view, leaves the current text in place.
        if (code == null || code.isEmpty() || value == null) {
            return;
        }

        // Uses the station code when it is non-empty and the group code otherwise, looking it up
        // through the LRU cache and showing the station's formatted name.
        value.setText((!TextUtils.isEmpty(code.getStationCrs()) ? stationLruCache.getStationByCode(code.getStationCrs(), getActivity()) : stationLruCache.getStationByCode(code.getGroupCrs(), getActivity())).getFormattedName(getActivity()));
    }

    public final void setSwitchChecked(SwitchPreferenceView view, boolean checked) {
        view.setChecked(checked);
    }
}
