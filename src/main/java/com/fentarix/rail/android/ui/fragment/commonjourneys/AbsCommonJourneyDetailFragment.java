/*
 * Edits a common journey: the from, to and via choices, a direct trains switch and an optional
 * switch limiting the journey to the configured TOC. The fragment keeps the journey it was given
 * unchanged and makes all edits on a working copy, which it also saves and restores across
 * recreation. Tapping a station overlay opens a station picker with this fragment as its target;
 * the picker reports back through onJourneyChanged, which posts the change through
 * uiRunnableController. The save button checks the text fields and hands collectJourney's result
 * to the Callbacks that a subclass supplies from getCallbacks.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.FormUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Subclasses set the screen's behaviour by supplying Callbacks; implementing
 * StationFragmentCallbacks lets the station pickers report chosen stations back here.
 */
public abstract class AbsCommonJourneyDetailFragment
    extends BaseFragment
    implements StationFragmentHelper.StationFragmentCallbacks {

  public SwitchPreferenceView mDirectTrains;

  /**
   * Shows the chosen origin; save checks this text, not journey, to decide whether an origin was
   * picked.
   */
  public EditText mFrom;

  /**
   * A click here opens the origin picker; the listener is attached in onViewCreated.
   */
  public View mFromOverlay;

  public EditText mTo;

  public View mToOverlay;

  public EditText mVia;

  public View mViaOverlay;

  public ImageButton mClearViaBtn;

  // Optional view, may be null depending on the layout
  public SwitchPreferenceView mTocTrains;

  /**
   * Resumed and paused with the fragment; station updates from the picker are posted through it.
   */
  public final UiRunnableController uiRunnableController = new UiRunnableController(this);

  public LayoutInflater inflater;

  /**
   * The journey as passed in the arguments; this class only assigns it and never edits it.
   */
  public NewCommonJourney originalJourney;

  /**
   * Working copy that every edit, collectJourney and onSaveInstanceState act on.
   */
  public NewCommonJourney journey;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    if (getArguments() != null) {
      originalJourney = getArguments().getParcelable("original_common_journey");
      // The same argument is read a second time and copied, so edits go to a separate object from
      // originalJourney.
      journey = getArguments().getParcelable("original_common_journey");
      journey = (journey != null ? journey.copy() : null);

    }

    // After recreation the saved working copy replaces the one built from the arguments, so edits
    // made before recreation are kept.
    if (bundle != null) {
      journey = bundle.getParcelable("new_common_journey");
    }

    // With neither arguments nor saved state, an empty journey is used so later code can read
    // journey without null checks.
    if (journey == null) {
      journey = new NewCommonJourney();
    }

  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    this.inflater = inflater;
    // attachToRoot is false because the fragment manager adds the returned view to the container.
    return inflater.inflate(R.layout.fragment_common_journey_detail, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstance) {
    super.onViewCreated(view, savedInstance);

    // Each overlay passes its own journey type to the picker; the same type comes back in
    // onJourneyChanged and chooses which field to update.
    mFromOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.FROM_POP));
    mToOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.TO_POP));
    mViaOverlay.setOnClickListener(new StationClickListener(StationsJourneyType.VIA));

    mDirectTrains.setTitle(R.string.prefer_direct_trainls);

    // The TOC switch exists only in some layouts.
    if (mTocTrains != null) {
      mTocTrains.getLabel().setText(
          String.format(getString(R.string.prefer_toc_trainls_only), getString(R.string.toc_name)));
      mTocTrains.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View buttonView, boolean isChecked) {
          // Checking creates an Operator if none exists and sets its code to the configured TOC;
          // unchecking clears the code but keeps the Operator, and onResume reads a non-null code
          // as checked.
          if (isChecked) {
            if (journey.getOperator() == null) {
              Operator operator = new Operator();
              journey.setOperator(operator);
            }

            journey.getOperator().setCode(
                PropertyManagerFactory.getInstance().getToc()
            );
          } else {
            journey.getOperator().setCode(null);
          }
        }
      });
    }

    // Fills the text fields from the stored CRS codes by looking up each station name; for example
    // a stored origin code makes mFrom show the from_format text with that station's name.
    if (journey.getOriginCrsCode() != null) {
      Station fromStation = findStation(journey.getOriginCrsCode().getStationCrs());
      mFrom.setText(getString(R.string.from_format, fromStation.getName()));
    }
    if (journey.getDestinationCrsCode() != null) {
      Station toStation = findStation(journey.getDestinationCrsCode().getStationCrs());
      mTo.setText(getString(R.string.to_format, toStation.getName()));
    }
    if (journey.getViaCrsCode() != null) {
      Station viaStation = findStation(journey.getViaCrsCode().getStationCrs());
      mVia.setText(getString(R.string.via_format, viaStation.getName()));
      // A stored via also reveals the clear button, since otherwise it stays hidden until a via is
      // picked.
      showClearViaButton();
    }
  }

  /**
   * Resolves a CRS code to a Station through the shared StationLruCache, passing the current
   * activity.
   */
  private Station findStation(String crsCode) {
    return StationLruCache.getInstance().getStationByCode(crsCode, getActivity());
  }

  @Override
  public void onResume() {
    super.onResume();

    uiRunnableController.resume();

    // The direct switch is set from journey before its listener is attached; from then on the
    // listener writes each change back to journey.
    mDirectTrains.setChecked(journey.isDirectTrainsOnly());

    // The TOC switch is restored only when journey has an Operator, and shows checked when that
    // Operator has a code.
    if (journey.getOperator() != null) {
      if (mTocTrains != null) {
        mTocTrains.setChecked(journey.getOperator().getCode() != null);
      }
    }

    mDirectTrains.setOnCheckedChangeListener(new SwitchPreferenceView.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(View buttonView, boolean isChecked) {
        journey.setDirectTrainsOnly(isChecked);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();

    uiRunnableController.pause();
  }

  @Override
  public void onJourneyChanged(final StationsJourneyType journeyType,
      final RealTimeJourneyPlanRequest journeyPlanRequest) {

    // The update is posted rather than run at once, so when it runs follows uiRunnableController's
    // resume and pause state.
    uiRunnableController.post(new Runnable() {
      @Override
      public void run() {
        // Each case stores only the picked station code in a new CrsCode on journey and rewrites
        // the matching text field; other journey types are ignored.
        switch (journeyType) {
          case FROM_POP:
            String fromCrsCode = journeyPlanRequest.getOriginCrsCode().getStationCrs();
            journey.setOriginCrsCode(new CrsCode().setStationCrs(fromCrsCode));
            Station fromStation = findStation(fromCrsCode);
            mFrom.setText(getString(R.string.from_format, fromStation.getName()));
            break;

          case TO_POP:
            String toCrsCode = journeyPlanRequest.getDestinationCrsCode().getStationCrs();
            journey.setDestinationCrsCode(new CrsCode().setStationCrs(toCrsCode));
            Station toStation = findStation(toCrsCode);
            mTo.setText(getString(R.string.to_format, toStation.getName()));
            break;

          case VIA:
            String viaCrsCode = journeyPlanRequest.getViaCrsCode().getStationCrs();
            journey.setViaCrsCode(new CrsCode().setStationCrs(viaCrsCode));
            Station viaStation = findStation(viaCrsCode);
            mVia.setText(getString(R.string.via_format, viaStation.getName()));
            // The via can be cleared only once one is set, so the clear button is shown here.
            showClearViaButton();
            break;

          default:
            break;
        }
      }
    });
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saving the working copy lets onCreate restore edits after recreation instead of copying the
    // arguments again.
    outState.putParcelable("new_common_journey", journey);
  }

  /**
   * With no Callbacks the click does nothing. The checks run in order and only the first failure
   * is reported, so a missing origin hides a missing destination; for example two filled fields
   * naming the same station reach the code comparison and report the same-station error.
   */
  public void onClickSaveButton(View view) {
    if (getCallbacks() == null) {
      return;
    }

    // Error codes: 2 = origin missing, 1 = destination missing, 3 = origin equals destination
    if (TextUtils.isEmpty(FormUtils.getTextOrNull(mFrom))) {
      getCallbacks().onError(2);
    } else if (TextUtils.isEmpty(FormUtils.getTextOrNull(mTo))) {
      getCallbacks().onError(1);
    } else if (journey.getDestinationCrsCode().equals(journey.getOriginCrsCode())) {
      getCallbacks().onError(3);
    } else {
      getCallbacks().onSave(collectJourney());
    }
  }

  /**
   * The text, the button and journey's via code are cleared together, keeping the view and the
   * model in step until a via is picked again.
   */
  public void onClickClearViaBtn(View view) {
    mVia.setText("");
    mClearViaBtn.setVisibility(View.GONE);
    journey.setViaCrsCode(null);
  }

  /**
   * Both switches route their clicks here and just flip their own checked state.
   */
  public void onClickSwitch(SwitchPreferenceView switchView) {
    switchView.toggle();
  }

  /**
   * Opens the station picker for one journey type, with this fragment as its target so the chosen
   * station comes back to onJourneyChanged.
   */
  public final class StationClickListener implements View.OnClickListener {

    public final StationsJourneyType journeyType;

    public StationClickListener(StationsJourneyType journeyType) {
      this.journeyType = journeyType;
    }

    @Override
    public void onClick(View v) {
      BaseFragment fragment =
          StationFragmentHelper.newInstanceWithTarget(StationsParentFragment.class, journeyType,
              StationPickerClient.COMMON_JOURNEY, null, false,
              AbsCommonJourneyDetailFragment.this);

      ((NavigationController)getActivity()).replaceFragment(fragment,
          null, true);
    }
  }

  public final void showClearViaButton() {
    mClearViaBtn.setVisibility(View.VISIBLE);
  }

  /**
   * Base for the save and error handlers that subclasses supply through getCallbacks.
   */
  public class Callbacks {

    public void onError(int errorKey) {
      throw null;
    }

    public void onSave(NewCommonJourney journey) {
      throw null;
    }
  }

  /**
   * Returning null makes the save button do nothing.
   */
  public abstract Callbacks getCallbacks();

  /**
   * Copies the direct switch into journey and, when the TOC switch exists and is checked, replaces
   * the Operator with a new one holding the TOC code in SHOW mode. Otherwise the Operator is left
   * as it is, so an unchecked switch leaves one with a null code. The returned object is journey
   * itself, not a copy.
   */
  public NewCommonJourney collectJourney() {
    journey.setDirectTrainsOnly(mDirectTrains.isChecked());

    if (mTocTrains != null && mTocTrains.isChecked()) {
      Operator operator = new Operator();
      operator.setCode(PropertyManagerFactory.getInstance().getToc());
      operator.setMode(Operator.Mode.SHOW);
      journey.setOperator(operator);
    }

    return journey;
  }
}
