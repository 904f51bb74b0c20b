/*
 * Edits a journey plan request in a form of six rows: from/to stations, via station, time, and
 * three switches for direct trains and for limiting results to one of two train operators.
 * newInstance puts a copy of the request in the arguments and records the fragment to report to.
 * populateItems builds every row and then binds the current field values into them. Switch changes
 * reach onSwitchChanged, which keeps the two operator switches exclusive and stores the chosen
 * operator in tocOperator and on the request. onDoneClick drops the operator when neither operator
 * switch is on, passes every edited value to the target fragment and pops the back stack.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics$JourneyPlannerEvent;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.thameslinkgreatnorthern.ontrack.R;

public class ThamesEditJourneyFragment extends EditJourneyFragment {

    public static class EditJourneyItemThames extends EditJourneyItem {
        public static final EditJourneyItem directTrainsItem = new EditJourneyItem(EditJourneyType.SWITCH, R.string.prefer_direct_trainls);
        public static final EditJourneyItem primaryTocItem = new EditJourneyItem(EditJourneyType.SWITCH, R.string.prefer_toc_thames_trains_only,
                R.string.prefer_toc_thames_trains_only);
        public static final EditJourneyItem secondaryTocItem = new EditJourneyItem(EditJourneyType.SWITCH, R.string.prefer_toc_northern_trains_only,
                R.string.prefer_toc_northern_trains_only);

        protected EditJourneyItemThames() {
            super(null, 0);
        }

        /**
         * Sets the row order used by populateItems: from/to, via, time, direct trains, first
         * operator, second operator. The first-operator switch is therefore created before the
         * second.
         */
        public static EditJourneyItem[] values() {
            return new EditJourneyItem[]{EditJourneyItem.fromToItem, EditJourneyItem.viaItem, EditJourneyItem.timeItem, directTrainsItem,
                    primaryTocItem, secondaryTocItem};
        }
    }

    /**
     * Kept so that each operator switch can uncheck the other and so that onDoneClick can read
     * both. Only populateItems sets them, so it must have run before either is used.
     */
    public SwitchPreferenceView primaryTocSwitch;
    public SwitchPreferenceView secondaryTocSwitch;

    /**
     * T must be both a Fragment and an EditJourneyCallbacks, because onDoneClick reports to the
     * target fragment through that interface.
     */
    public static <T extends Fragment & EditJourneyCallbacks> ThamesEditJourneyFragment newInstance(RealTimeJourneyPlanRequest request,
            T target) {
        final ThamesEditJourneyFragment f = new ThamesEditJourneyFragment();

        final Bundle args = new Bundle(1);
        // The arguments hold the object returned by request.copy() under this key, not the
        // caller's request itself.
        args.putParcelable("real_time_journey_plan_request", request.copy());
        f.setArguments(args);
        // Request code 0; onDoneClick reads the target back through getTargetFragment.
        f.setTargetFragment(target, 0);
        return f;
    }

    /**
     * Writes the current field values into every row view: station names, via and time text, and
     * the checked state of each switch. Each row keeps its ViewHolder in the view tag, and rows
     * are told apart by comparing the holder's item with the static row definitions.
     */
    private void bindSwitchStates() {
        for (View view : getItemViews()) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            if (holder.item.equals(EditJourneyItem.fromToItem)) {
                showStationName(holder.value, originCode);
                showStationName(((ViewHolderFromTo) holder).toValue, destinationCode);
            } else if (holder.item.equals(EditJourneyItem.viaItem)) {
                // The via row shows its clear button here whatever viaCode holds.
                showStationName(holder.value, viaCode);
                ((ViewHolderItem) holder).clearButton.setVisibility(View.VISIBLE);
            } else if (holder.item.equals(EditJourneyItem.timeItem)) {
                showTime(holder.title, holder.value, outwardTime);
            } else if (holder.item.equals(EditJourneyItemThames.directTrainsItem)) {
                setSwitchChecked((SwitchPreferenceView) view, directTrainsOnly, true);
            } else if (holder.item.equals(EditJourneyItemThames.primaryTocItem)) {
                // The first operator switch is on only when a tocOperator exists and its code
                // equals the configured Thames code. A null tocOperator, for example, leaves both
                // operator switches off.
                boolean enabled = (tocOperator != null && tocOperator.getCode().equals(PropertyManagerFactory.getInstance().getTocThames()));
                // With true, setSwitchChecked leaves switchCheckedListener attached, so a change
                // of state made here is reported to that listener.
                setSwitchChecked((SwitchPreferenceView) view, enabled, true);
            } else if (holder.item.equals(EditJourneyItemThames.secondaryTocItem)) {
                boolean enabled = (tocOperator != null && tocOperator.getCode().equals(PropertyManagerFactory.getInstance().getTocNorthern()));
                setSwitchChecked((SwitchPreferenceView) view, enabled, true);
            }
        }
    }

    @Override
    public void populateItems(LinearLayout items) {
        // Each row picks its layout from its type: FROM_TO uses the from/to layout, SWITCH uses
        // the switch layout, and every other type uses the plain item layout.
        for (EditJourneyItem item : EditJourneyItemThames.values()) {
            if (item.type == EditJourneyType.FROM_TO) {
                final View ft = layoutInflater.inflate(R.layout.element_preference_from_to, items, false);
                final ViewHolderFromTo tmpFromTo = new ViewHolderFromTo(ft, item);
                setTextFromResources(tmpFromTo.title, item.titleResId);
                setTextFromResources(tmpFromTo.toTitle, item.subtitleResId);

                addItemView(ft, tmpFromTo.fromView, tmpFromTo.toView, tmpFromTo.switchButton);
            } else if (item.type == EditJourneyType.SWITCH) {
                final View sw = layoutInflater.inflate(R.layout.element_switch_item, items, false);
                final SwitchPreferenceView switchView = (SwitchPreferenceView) sw;
                final ViewHolderSwitch tmpSwitch = new ViewHolderSwitch(switchView, item);

                setTextFromResources(tmpSwitch.title, item.titleResId, item.subtitleResId);
                // Every switch shares switchCheckedListener, which setSwitchChecked detaches and
                // reattaches when a switch must change without reporting it.
                switchView.setOnCheckedChangeListener(switchCheckedListener);
                addItemView(sw);

                if (item.equals(EditJourneyItemThames.primaryTocItem)) {
                    primaryTocSwitch = (SwitchPreferenceView) sw;
                } else if (item.equals(EditJourneyItemThames.secondaryTocItem)) {
                    secondaryTocSwitch = (SwitchPreferenceView) sw;
                }
            } else {
                final View it = layoutInflater.inflate(R.layout.element_preference_item, items, false);
                final ViewHolderItem holder = new ViewHolderItem(it, item);
                setTextFromResources(holder.title, item.titleResId);
                addItemView(it);
            }
        }

        // Binding runs after the loop so that both operator switch fields and every row view exist
        // before any switch state is set.
        bindSwitchStates();
    }

    /**
     * Returns null when selected is false. Otherwise it returns a new Operator in SHOW mode, whose
     * code is the Thames or Northern code from PropertyManagerFactory for the matching row. For
     * any other item the operator is still built and set to SHOW, but no code is set.
     */
    public final Operator buildOperator(boolean selected, EditJourneyItem item) {
        Operator operator = null;

        if (selected) {
            operator = new Operator();
            if (item.equals(EditJourneyItemThames.primaryTocItem)) {
                operator.setCode(PropertyManagerFactory.getInstance().getTocThames());
            } else if (item.equals(EditJourneyItemThames.secondaryTocItem)) {
                operator.setCode(PropertyManagerFactory.getInstance().getTocNorthern());
            }
            operator.setMode(Operator.Mode.SHOW);
        }

        return operator;
    }

    /**
     * With clearCheckListener false, the listener is removed for the setChecked call and put back
     * afterwards, so the change is not reported. With true, the listener stays attached and the
     * change is reported as usual.
     */
    public final void setSwitchChecked(SwitchPreferenceView view, boolean checked, boolean clearCheckListener) {
        if (!clearCheckListener) {
            view.setOnCheckedChangeListener(null);
        }

        view.setChecked(checked);

        if (!clearCheckListener) {
            view.setOnCheckedChangeListener(switchCheckedListener);
        }
    }

    /**
     * Only a non-null operator is applied: it is tracked, stored in tocOperator and set on
     * journeyRequest. A null operator, as built when a switch turns off, leaves both untouched;
     * onDoneClick clears them when neither operator switch is on.
     */
    private void applyOperator(final Operator operator) {
        if (operator != null) {
            Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDirect",
                    resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode),
                    resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode));
            tocOperator = operator;
            journeyRequest.setOperator(operator);
        }
    }

    @Override
    public void onItemClick(final View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Rows without a ViewHolder tag are ignored.
        if (holder == null) {
            return;
        }

        // Switch rows are toggled here rather than changed directly, so the new state goes through
        // switchCheckedListener just like a tap on the switch itself.
        if (holder.item.equals(EditJourneyItem.timeItem)) {
            openTimePicker();
        } else if (holder.item.equals(EditJourneyItem.fromToItem)) {
            handleItemClick(view);
        } else if (holder.item.equals(EditJourneyItem.viaItem)) {
            openStationPicker(StationsJourneyType.VIA);
        } else if (holder.item.equals(EditJourneyItemThames.directTrainsItem) ||
                holder.item.equals(EditJourneyItemThames.primaryTocItem) || holder.item.equals(EditJourneyItemThames.secondaryTocItem)) {
            ((SwitchPreferenceView) view).toggle();
        }
    }

    @Override
    public void onSwitchChanged(View view, boolean checked) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        QLog.logFormat("Tag: %s, %b", holder.item, checked);

        if (holder.item.equals(EditJourneyItemThames.directTrainsItem)) {
            if (checked) {
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDirect",
                        resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode),
                        resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode));
            }
            // The direct-trains flag is updated whether the switch went on or off; the analytics
            // event is sent only when it goes on.
            setDirectTrainsOnly(checked);
        } else if (holder.item.equals(EditJourneyItemThames.primaryTocItem)) {
            if (checked) {
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("PreferTOC",
                        resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode),
                        resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode));
                // Turning this operator on turns the other off without reporting it. The other
                // row's branch therefore does not run and cannot act on the operator that is
                // applied next.
                setSwitchChecked(secondaryTocSwitch, false, false);
            }
            // Worked case: checking the first switch builds an Operator with the Thames code and
            // applies it. Unchecking it builds null, which applyOperator ignores, so tocOperator
            // keeps the Thames operator until onDoneClick.
            applyOperator(buildOperator(checked, EditJourneyItemThames.primaryTocItem));
        } else if (holder.item.equals(EditJourneyItemThames.secondaryTocItem)) {
            if (checked) {
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("PreferTOC",
                        resolveCrsCode(journeyRequest.getOriginCrsCode(), originCode),
                        resolveCrsCode(journeyRequest.getDestinationCrsCode(), destinationCode));
                // Mirrors the first-operator branch: the first switch is turned off without
                // reporting before the Northern operator is applied.
                setSwitchChecked(primaryTocSwitch, false, false);
            }
            applyOperator(buildOperator(checked, EditJourneyItemThames.secondaryTocItem));
        }
    }

    @Override
    public void onDoneClick(View view) {
        // An operator left behind by a switch that was turned off is dropped here, so with both
        // switches off the target receives a null operator.
        if (!secondaryTocSwitch.isChecked() && !primaryTocSwitch.isChecked()) {
            this.tocOperator = null;
            journeyRequest.setOperator(null);
        }
        // The result is delivered only if the target fragment implements EditJourneyCallbacks; the
        // back stack is popped either way.
        if (getTargetFragment() instanceof EditJourneyCallbacks) {
            ((EditJourneyCallbacks) getTargetFragment()).onJourneyEdited(originCode, destinationCode, viaCode, outwardTime,
                    directTrainsOnly, tocOperator);
        }
        getTopFragmentManager().popBackStack();
    }
}
