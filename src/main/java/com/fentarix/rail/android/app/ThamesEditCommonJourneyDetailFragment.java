/*
 * Edits a saved common journey, adding two mutually exclusive switches that restrict the journey
 * to the Thames or the Northern operator code. onResume sets the switches from the journey's
 * operator, and their listeners keep that operator's code in step as they change. collectJourney
 * turns the checked switch into an Operator in SHOW mode. Saving goes through callbacks2: a
 * journey whose key has changed is inserted as a new saved-journeys row and the original row is
 * deleted. Both run asynchronously through queryHandler2, which onCreate must build before any
 * save or delete.
 */
package com.fentarix.rail.android.app;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AbsCommonJourneyDetailFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyDetailFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Customised to allow for the selection of operators also.
 */
public class ThamesEditCommonJourneyDetailFragment extends EditCommonJourneyDetailFragment {

    public SwitchPreferenceView mTocTrainsThames;
    public SwitchPreferenceView mTocTrainsNorthern;
    /**
     * Built in onCreate with no result callbacks, so insert and delete completions are never
     * observed.
     */
    public AsyncQueryHandler queryHandler2;

    public static ThamesEditCommonJourneyDetailFragment newInstance2(NewCommonJourney journey) {
        ThamesEditCommonJourneyDetailFragment fragment = new ThamesEditCommonJourneyDetailFragment();
        Bundle args = new Bundle();
        // The journey to edit is passed in the fragment arguments under the
        // "original_common_journey" key.
        args.putParcelable("original_common_journey", journey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDelete() {
        // Removes the row keyed by the original journey's id, then pops the back stack straight
        // away without waiting for the delete to finish.
        Uri deleteUri = JourneyContract.SavedJourneys.uriForJourneyId(originalJourney.getId());
        queryHandler2.startDelete(0, null, deleteUri, null, null);

        getTopFragmentManager().popBackStack();
    }

    public final AbsCommonJourneyDetailFragment.Callbacks callbacks2 = new AbsCommonJourneyDetailFragment.Callbacks() {
        @Override
        public void onError(int error) {
            ErrorDialogFragment frag;
            // Code 3 is handled here, before the switch, and shows the bad-search-status text. The
            // switch maps 1 and 2 to the cannot-save text and any other value, e.g. 7, to the
            // generic message.
            if (error == 3) {
                frag = ErrorDialogFragment.newInstance(R.string.cannot_save_journey,
                        R.string.nre_journey_plan_bad_search_status);
            } else {
                int description;
                switch (error) {
                    case 1:
                        // fall through
                    case 2:
                        // fall through
                    case 3:
                        description = R.string.cannot_save_journey_desc;
                        break;
                    default:
                        description = R.string.nre_generic_error_message;
                        break;
                }
                frag = ErrorDialogFragment.newInstance(R.string.cannot_save_journey, description);
            }
            frag.show(getTopFragmentManager(), ErrorDialogFragment.TAG);
        }

        @Override
        public void onSave(NewCommonJourney nreCommonJourney) {
            String id = JourneyUtils.journeyKey(nreCommonJourney);
            // A key that differs from the original id means the saved row must be replaced; an
            // equal key leaves the store untouched and only closes the editor.
            if (!originalJourney.getId().equals(id)) {
                ContentValues values = JourneyUtils.toContentValues(nreCommonJourney);
                queryHandler2.startInsert(1, null, JourneyContract.SavedJourneys.savedJourneysUri, values);
                // The insert of the new row is started before onDelete removes the original row
                // and pops the back stack, so the journey is replaced rather than only removed.
                onDelete();
            } else {
                getTopFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public AbsCommonJourneyDetailFragment.Callbacks getCallbacks() {
        return callbacks2;
    }

    @Override
    public void onJourneyChanged(StationsJourneyType type, RealTimeJourneyPlanRequest journey) {
        super.onJourneyChanged(type, journey);
        // The title is set after the parent handles the change, so this screen stays labelled as
        // an edit.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journey);
    }

    @Override
    public NewCommonJourney collectJourney() {
        // If neither operator switch is checked, the journey's existing operator is left as it
        // was. If both were checked, Thames would be taken, since it is tested first.
        journey.setDirectTrainsOnly(mDirectTrains.isChecked());
        if (mTocTrainsThames.isChecked()) {
            Operator toc = new Operator();
            toc.setCode(PropertyManagerFactory.getInstance().getTocThames());
            toc.setMode(Operator.Mode.SHOW);
            journey.setOperator(toc);
        } else if (mTocTrainsNorthern.isChecked()) {
            Operator toc = new Operator();
            toc.setCode(PropertyManagerFactory.getInstance().getTocNorthern());
            toc.setMode(Operator.Mode.SHOW);
            journey.setOperator(toc);
        }
        return journey;
    }

    @Override
    public void onClickSwitch(SwitchPreferenceView view) {
        // Any of the three switches wired by the injector just flips its own checked state here.
        view.toggle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous subclass overrides nothing, so results of startInsert and startDelete are
        // discarded.
        queryHandler2 = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an operator with a non-null code updates the switches, and a code matching neither
        // property unchecks both. For example, a code equal to getTocNorthern() gives showThames
        // false and showNorthern true.
        if ((journey.getOperator() != null) && (journey.getOperator().getCode() != null)) {
            boolean showThames = journey.getOperator().getCode().equals(PropertyManagerFactory.getInstance().getTocThames());
            boolean showNorthern = journey.getOperator().getCode().equals(PropertyManagerFactory.getInstance().getTocNorthern());
            mTocTrainsThames.setChecked(showThames);
            mTocTrainsNorthern.setChecked(showNorthern);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);

        mTocTrainsThames.setTitle(R.string.prefer_toc_thames_trains_only);
        mTocTrainsNorthern.setTitle(R.string.prefer_toc_northern_trains_only);

        // @formatter:off
        mTocTrainsThames.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View switchView, boolean isChecked) {
                // Checking this switch creates the Operator if absent, stores the Thames code and
                // unchecks Northern, so at most one switch stays on. When unchecked, the code is
                // cleared only if Northern is also off. So if checking Northern unchecks this
                // switch and runs this branch, the Northern code just stored is kept.
                if (isChecked) {
                    if (journey.getOperator() == null)
                        journey.setOperator(new Operator());
                    journey.getOperator().setCode(PropertyManagerFactory.getInstance().getTocThames());
                    mTocTrainsNorthern.setChecked(false);
                } else {
                    if (!mTocTrainsNorthern.isChecked())
                        journey.getOperator().setCode(null);
                }
            }
        });

        mTocTrainsNorthern.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View switchView, boolean isChecked) {
                // Mirrors the Thames listener: checking stores the Northern code and unchecks
                // Thames, and unchecking clears the code only when Thames is off too.
                if (isChecked) {
                    if (journey.getOperator() == null) journey.setOperator(new Operator());
                    journey.getOperator().setCode(PropertyManagerFactory.getInstance().getTocNorthern());
                    mTocTrainsThames.setChecked(false);
                } else {
                    if (!mTocTrainsThames.isChecked()) journey.getOperator().setCode(null);
                }
            }
        });
        // @formatter:on
    }
}
