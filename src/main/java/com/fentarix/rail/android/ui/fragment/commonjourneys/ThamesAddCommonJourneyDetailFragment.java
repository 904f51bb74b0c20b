/*
 * Screen for adding a common journey, with two extra switches that limit results to one of two
 * operators. onCreate builds the working journey from saved state, from the arguments, or from
 * scratch, and creates the async query handler that the callbacks use to save. onViewCreated sets
 * the switch titles and listeners. The listeners keep the two operator switches exclusive and
 * write the chosen operator code into the journey, and onResume sets the switches back from that
 * code. collectJourney copies the switch states into the journey just before saving.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * This fragment shows for a new common journey detail
 * and saves the common journey in the content resolver
 */
public class ThamesAddCommonJourneyDetailFragment extends AddCommonJourneyDetailFragment {

    /**
     * Bound by the view injector. It is null before injection and after reset.
     */
    public SwitchPreferenceView mTocTrainsThames;

    public SwitchPreferenceView mTocTrainsNorthern;

    /**
     * Created in onCreate and read by the callbacks through getQueryHandler to insert the saved
     * journey.
     */
    public AsyncQueryHandler queryHandler3;

    /**
     * Built at construction time and handed to the parent through getCallbacks, so save and error
     * events reach this screen's handlers.
     */
    public final AbsCommonJourneyDetailFragment.Callbacks callbacks3 = new ThamesAddCommonJourneyDetailFragment$4(this);

    /**
     * Stores the journey under "original_common_journey", the key onCreate reads back. The journey
     * may be null, and then onCreate falls back to a new journey.
     */
    public static ThamesAddCommonJourneyDetailFragment newInstance3(final NewCommonJourney journey) {
        final ThamesAddCommonJourneyDetailFragment f = new ThamesAddCommonJourneyDetailFragment();
        final Bundle args = new Bundle();
        args.putParcelable("original_common_journey", journey);
        f.setArguments(args);

        return f;
    }

    @Override
    public Callbacks getCallbacks() {
        return callbacks3;
    }

    /**
     * Besides the direct-trains flag, this sets a new Operator in SHOW mode holding the configured
     * code for whichever operator switch is on. If both are on, Thames wins. If neither is on, the
     * journey's operator is left unchanged.
     */
    @Override
    public NewCommonJourney collectJourney() {

        // Set directTrains according to the setting
        journey.setDirectTrainsOnly(mDirectTrains.isChecked());

            if (mTocTrainsThames.isChecked()) {
                final Operator operator = new Operator();
                operator.setCode(PropertyManagerFactory.getInstance().getTocThames());
                operator.setMode(Operator.Mode.SHOW);
                journey.setOperator(operator);
            } else if (mTocTrainsNorthern.isChecked()){
                final Operator operator = new Operator();
                operator.setCode(PropertyManagerFactory.getInstance().getTocNorthern());
                operator.setMode(Operator.Mode.SHOW);
                journey.setOperator(operator);
            }

        return journey;
    }

    @Override
    public void onClickSwitch(SwitchPreferenceView view) {
        // Each of the three bound switches flips its own checked state.
        view.toggle();
    }

    @Override
    public boolean onBackPressed() {
        // Restores the add-journey title before the parent handles the back press.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The working journey starts as copy() of the original journey, or null if no original was
        // passed.
        if(getArguments() != null) {
            this.originalJourney = getArguments().getParcelable("original_common_journey");
            super.originalJourney = getArguments().getParcelable("original_common_journey");
            this.journey = super.originalJourney == null ? null : super.originalJourney.copy();
        }

        // Saved state overrides the arguments, so edits made before the fragment was recreated
        // survive.
        if(savedInstanceState != null) {
            this.journey = savedInstanceState.getParcelable("new_common_journey");
        }

        // Falling back to an empty journey means later code can dereference journey without null
        // checks.
        if(this.journey == null) {
            this.journey = new NewCommonJourney();
        }

        // Needs the fragment to be attached, because getActivity supplies the content resolver
        // here.
        queryHandler3 = new AsyncQueryHandler(getActivity().getContentResolver()) {};
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_common_journey_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no operator or no code, both switches keep their layout default.
        if(journey.getOperator() == null|| journey.getOperator().getCode() == null) {

        } else {
            // A stored code that matches neither configured code leaves both switches unchecked.
            boolean thamesToc = journey.getOperator().getCode().equals(PropertyManagerFactory.getInstance().getTocThames());
            boolean northernToc = journey.getOperator().getCode().equals(PropertyManagerFactory.getInstance().getTocNorthern());

            mTocTrainsThames.setChecked(thamesToc);
            mTocTrainsNorthern.setChecked(northernToc);

        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each station overlay opens the station picker for its role: FROM_POP, TO_POP or VIA.
        mFromOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.FROM_POP));
        mToOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.TO_POP));
        mViaOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.VIA));

        mDirectTrains.setTitle(R.string.prefer_direct_trainls);
        mTocTrainsThames.setTitle(R.string.prefer_toc_thames_trains_only);
        mTocTrainsNorthern.setTitle(R.string.prefer_toc_northern_trains_only);

        // Turning Thames on creates an operator if none exists, stores the Thames code and turns
        // Northern off. Turning Thames off clears the code only when Northern is also off, so
        // moving the choice to Northern keeps Northern's code.
        mTocTrainsThames.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                if (isChecked){
                    if (journey.getOperator() == null) {
                        final Operator operator = new Operator();
                        journey.setOperator(operator);
                    }
                    journey.getOperator().setCode(PropertyManagerFactory.getInstance().getTocThames());

                    // Disable northern radio
                    mTocTrainsNorthern.setChecked(false);
                } else if (mTocTrainsNorthern.isChecked() == false) {
                    journey.getOperator().setCode(null);
                }
            }
        });

        // Mirrors the Thames listener. Turning Northern on stores the Northern code and turns
        // Thames off, and turning it off clears the code only if Thames is off too.
        mTocTrainsNorthern.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                if (isChecked){
                    if (journey.getOperator() == null) {
                        final Operator operator = new Operator();
                        journey.setOperator(operator);
                    }
                    journey.getOperator().setCode(PropertyManagerFactory.getInstance().getTocNorthern());

                    // Disable thames radio
                    mTocTrainsThames.setChecked(false);
                } else if (mTocTrainsThames.isChecked() == false) {
                    journey.getOperator().setCode(null);
                }
            }
        });
    }

    // Accessors used by the callbacks class
    public static AsyncQueryHandler getQueryHandler(ThamesAddCommonJourneyDetailFragment thamesAddCommonJourneyDetailFragment) {
        return thamesAddCommonJourneyDetailFragment.queryHandler3;
    }

    /**
     * The callbacks use this manager to pop the back stack after a save.
     */
    public static FragmentManager fragmentManagerFor(ThamesAddCommonJourneyDetailFragment thamesAddCommonJourneyDetailFragment) {
        return thamesAddCommonJourneyDetailFragment.getTopFragmentManager();
    }

    /**
     * Returns the same top fragment manager as fragmentManagerFor. The callbacks use it to show
     * the error dialog.
     */
    public static FragmentManager fragmentManagerForCallbacks(ThamesAddCommonJourneyDetailFragment thamesAddCommonJourneyDetailFragment) {
        return thamesAddCommonJourneyDetailFragment.getTopFragmentManager();
    }
}
