/*
 * Drives a delay repay claim form: it keeps a DelayRepayModel in step with the form's fields,
 * carries both across recreation, and on send hands the model to DelayRepayBuilder to start an
 * email. onCreate restores or creates the model, onViewCreated fills each field from it and
 * attaches listeners, and from then on every text edit or spinner change copies the whole form
 * back through saveFormToModel. Date, time and station fields take no typing; a tap opens a date
 * or time dialog or pushes a station picker, whose results return through onDateSelected,
 * onTimeChanged and onJourneyChanged and are written to the model and the field. A child
 * DelayRepayPhotoFragment handles the photo and receives every activity result first.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.util.DelayRepayBuilder;
import com.fentarix.rail.android.util.FormUtils;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Implements the three picker callbacks so the date dialog, time dialog and station picker can
 * report straight back to this fragment.
 */
public class DelayRepayFragment extends BaseFragment
        implements StationFragmentHelper.StationFragmentCallbacks,
        DatePickerDialogFragment.DatePickerCallback,
        TimePickerDialogFragment.TimePickerCallback {

    /**
     * Set by DelayRepayFragment$$ViewInjector; like the other view fields it is only read once the
     * view exists.
     */
    public ScrollView mScrollView;

    public TextView mYourDetailsText;

    public Spinner mTitleSpinner;

    public EditText mFirstNameEdit;

    public EditText mLastNameEdit;

    public TextView mContactDetailsText;

    public EditText mAddress1Edit;

    public EditText mAddress2Edit;

    public EditText mTownEdit;

    public EditText mCountyEdit;

    public EditText mPostcodeEdit;

    public EditText mPhoneNumberEdit;

    public View mPhoneDividerEdit;

    public EditText mEmailEdit;

    public TextView mTicketDetailsText;

    public Spinner mTicketTypeSpinner;

    public EditText mPhotocardIDEdit;

    public View mPhotocardIDDivider;

    public EditText mPriceEdit;

    public EditText mDateEdit;

    public EditText mDepartEdit;

    public EditText mArrivalEdit;

    public View mArrivalEditDivider;

    public EditText mFromStationEdit;

    public EditText mToStationEdit;

    public Spinner mReasonSpinner;

    public View mReasonSpinnerDivider;

    public Spinner mDelaySpinner;

    /**
     * REQ_CODE_EMAIL shares the value 1 with REQ_CODE_DEPART_TIME. The two never collide only
     * because the email code reaches onActivityResult and the depart code reaches onTimeChanged.
     */
    private static final int REQ_CODE_EMAIL = 1;
    private static final int REQ_CODE_DEPART_TIME = 1;
    /**
     * Arrival's code only has to differ from the depart code; both go out through the time dialog
     * and come back into onTimeChanged.
     */
    private static final int REQ_CODE_ARRIVAL_TIME = 2;

    /**
     * Runs UI work that touches the child fragment manager or views; it is paused in onPause and
     * resumed in onResume along with the fragment.
     */
    public final UiRunnableController uiRunner = new UiRunnableController(this);

    /**
     * Holds the form values; never null after onCreate, and saved in onSaveInstanceState under the
     * same key onCreate reads.
     */
    public DelayRepayModel model;
    /**
     * Vertical scroll offset, taken in onPause and onSaveInstanceState and reapplied in onResume;
     * zero means there is nothing to restore.
     */
    public int scrollPosition;

    /**
     * One watcher instance is shared by every bound text field, so lastText holds the text of
     * whichever field changed most recently, and any change saves the whole form rather than just
     * that field.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        public String lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the save when the new text equals the last text seen, for example a setText
            // with the same string; the first change always saves, because lastText starts as
            // null.
            if (!s.toString().equals(lastText)) {
                lastText = s.toString();
                saveFormToModel();
            }
        }
    };

    /**
     * Shared by the spinners set up below; any selection they report, including one that follows
     * setSelection during binding, re-saves the whole form.
     */
    public final AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            saveFormToModel();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Handles taps on the five picker fields set up in bindTextField, choosing the picker by
     * comparing the tapped view; onFieldFocused does the same dispatch for focus.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mFromStationEdit)) {
                pickStation(StationsJourneyType.FROM_POP);
            }
            else if (v.equals(mToStationEdit)) {
                pickStation(StationsJourneyType.TO_POP);
            }
            else if (v.equals(mDateEdit)) {
                openDatePicker();
            }
            else if (v.equals(mDepartEdit)) {
                // The current model time is passed so the dialog opens on it, and the request code
                // comes back in onTimeChanged to route the result.
                pickTime(model.departTime, REQ_CODE_DEPART_TIME);
            }
            else if (v.equals(mArrivalEdit)) {
                pickTime(model.arrivalTime, REQ_CODE_ARRIVAL_TIME);
            }
        }
    };

    /**
     * Child fragment for the photo part of the form; found or created in onViewCreated and given
     * every activity result in onActivityResult.
     */
    public DelayRepayPhotoFragment photoFragment = null;

    /**
     * Copies the bound views into the model in one pass and returns early while model is null.
     * Phone, photocard and reason are copied only when the model says they are shown, so a hidden
     * field never overwrites its stored value.
     */
    public final void saveFormToModel() {
        if (model == null) {
            return;
        }

        // Spinners
        model.title = (String) mTitleSpinner.getSelectedItem();
        model.firstName = FormUtils.getTextOrNull(mFirstNameEdit);
        model.lastName = FormUtils.getTextOrNull(mLastNameEdit);

        // Address edits
        model.addressLine1 = FormUtils.getTextOrNull(mAddress1Edit);
        model.addressLine2 = FormUtils.getTextOrNull(mAddress2Edit);
        model.town = FormUtils.getTextOrNull(mTownEdit);
        model.county = FormUtils.getTextOrNull(mCountyEdit);
        model.postcode = FormUtils.getTextOrNull(mPostcodeEdit);

        model.email = FormUtils.getTextOrNull(mEmailEdit);
        if (model.isPhone()) {
            model.phone = FormUtils.getTextOrNull(mPhoneNumberEdit);
        }

        // The ticket spinner shows labels from one array, but the model stores the entry at the
        // same index in the values array; selecting position 2 stores values[2], so both arrays
        // must share order and length.
        final String[] ticketType = getResources().getStringArray(R.array.delay_repay_ticket_type_list_values);
        model.ticketType = ticketType[mTicketTypeSpinner.getSelectedItemPosition()];
        if (model.isPhotocard()) {
            model.photocardId = FormUtils.getTextOrNull(mPhotocardIDEdit);
        }
        // Price goes through setPrice rather than a plain field; getPriceText gives the formatted
        // text back when the price field loses focus.
        model.setPrice(FormUtils.getTextOrNull(mPriceEdit));

        // The station fields show names, which are stored in the model as they are.
        model.from = FormUtils.getTextOrNull(mFromStationEdit);
        model.to = FormUtils.getTextOrNull(mToStationEdit);
        if (model.isReason()) {
            model.reason = (String) mReasonSpinner.getSelectedItem();
        }
        model.delay = (String) mDelaySpinner.getSelectedItem();
    }

    /**
     * Routes a time dialog result by request code and stores the time in the model before setting
     * the field's text from it. It then clears focus so a later focus on the field can open the
     * dialog again. Any other code changes nothing.
     */
    @Override
    public void onTimeChanged(long time, int requestCode) {
        switch (requestCode) {
        case REQ_CODE_DEPART_TIME:
            model.departTime = time;
            // setText fires the shared watcher and so saveFormToModel; that method does not read
            // the times back from text, so the value just stored is kept.
            mDepartEdit.setText(model.getDepartTimeText());
            mDepartEdit.clearFocus();
            break;
        case REQ_CODE_ARRIVAL_TIME:
            model.arrivalTime = time;
            mArrivalEdit.setText(model.getArrivalTimeText());
            mArrivalEdit.clearFocus();
            break;
        }
    }

    /**
     * Called by the station picker, with the update posted through uiRunner instead of applied at
     * once. FROM_POP reads only the origin code and TO_POP only the destination code, and
     * lookupStationName turns that code into the name that is stored and shown.
     */
    @Override
    public void onJourneyChanged(final StationsJourneyType journeyType, final RealTimeJourneyPlanRequest request) {
        uiRunner.post(new Runnable() {
            @Override
            public void run() {
                switch (journeyType) {
                case FROM_POP:
                    model.from = lookupStationName(request.getOriginCrsCode().getStationCrs());
                    mFromStationEdit.setText(model.from);
                    break;
                case TO_POP:
                    model.to = lookupStationName(request.getDestinationCrsCode().getStationCrs());
                    mToStationEdit.setText(model.to);
                    break;
                }
            }
        });
    }

    /**
     * Same order as onTimeChanged: model first, then the formatted text, then clearing focus.
     */
    @Override
    public void onDateSelected(long date) {
        model.date = date;
        mDateEdit.setText(model.getDateText());
        mDateEdit.clearFocus();
    }

    /**
     * Setup a text field to handle form value and fire action
     * when pressed.
     * @param view view to modify
     * @param item Key of view when saving to model data
     * @param value Initial text value
     * @param directEdit Whether to allow edits on this field or open popup
     */
    public final void bindTextField(EditText view,
                               final DelayRepayItem item,
                               String value,
                               boolean directEdit) {
        // The tag records which item the view holds; the input type, hint and IME action all come
        // from the item.
        view.setTag(item);
        view.setInputType(item.textInputType);
        view.setHint(item.hintResid);
        view.setImeOptions(item.imeOptions);
        // Text is set before the watcher is attached so the starting value does not run
        // saveFormToModel while later fields are still unbound, which would copy their not-yet-set
        // contents over the model.
        view.setText(value);
        view.addTextChangedListener(textWatcher);
        // directEdit false makes the field unfocusable, so for the picker fields a tap goes to
        // clickListener instead of placing a cursor.
        view.setFocusable(directEdit);
        view.setFocusableInTouchMode(directEdit);
        switch (item) {
        case FROM:
        case TO:
        case DATE:
        case DEPART:
        case ARRIVAL:
            view.setClickable(true);
            view.setOnClickListener(clickListener);
            // TYPE_NULL on both input type and raw input type keeps the soft keyboard from opening
            // for these fields, replacing the item's input type set above.
            view.setInputType(InputType.TYPE_NULL);
            view.setRawInputType(InputType.TYPE_NULL);
            // A focus gain on one of these fields opens the same picker as a tap, through
            // onFieldFocused.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    if (hasFocus) {
                        onFieldFocused(v, item);
                    }
                }
            });
            break;
        case PRICE:
            // When the price field loses focus, its text is replaced by the model's formatted
            // price built from what setPrice kept; that setText also passes through the watcher
            // and saves again.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        mPriceEdit.setText(model.getPriceText());
                    }
                }
            });
            break;
        }
    }

    /**
     * Setup a text field to handle form value and fire action
     * when pressed.
     * @param view view to modify
     * @param dividerView divider to draw under field item
     * @param item Key of view when saving to model data
     * @param value Initial text value
     * @param directEdit Whether to allow edits on this field or open popup
     */
    public final void bindOptionalTextField(EditText view,
                                       View dividerView,
                                       final DelayRepayItem item,
                                       String value,
                                       boolean directEdit) {
        boolean optionalItem;

        // Items other than the three conditional ones are always shown; for those three the
        // model's flags decide, read once here when the view is created.
        switch (item) {
        default:
            optionalItem = true;
            break;
        case PHOTOCARD:
            optionalItem = model.isPhotocard();
            break;
        case PHONE_NUMBER:
            optionalItem = model.isPhone();
            break;
        case ARRIVAL:
            optionalItem = model.isArrival();
            break;
        }

        view.setVisibility(optionalItem ? View.VISIBLE : View.GONE);
        if (dividerView != null) {
            // The divider follows the visibility of its own field
            dividerView.setVisibility(optionalItem ? View.VISIBLE : View.GONE);
        }
        // A hidden field is not bound at all, so it gets no tag, hint, text or watcher, and edits
        // never flow from it into the model.
        if (optionalItem) {
            bindTextField(view, item, value, directEdit);
        }
    }

    public final void bindOptionalSpinner(Spinner view,
                                     View dividerView,
                                     final DelayRepayItem item,
                                     String value) {
        // Starts false, so any item other than REASON passed here is hidden.
        boolean optionalItem = false;
        switch (item) {
        case REASON:
            optionalItem = model.isReason();
            break;
        }

        view.setVisibility(optionalItem ? View.VISIBLE : View.GONE);
        if (dividerView != null) {
            // The divider follows the visibility of its own spinner
            dividerView.setVisibility(optionalItem ? View.VISIBLE : View.GONE);
        }
        if (optionalItem) {
            bindSpinner(view, item, value);
        }
    }

    /**
     * Each item loads its own array resource; an item not listed in the switch gets only the tag
     * and no adapter.
     */
    public final void bindSpinner(Spinner view,
                             final DelayRepayItem item,
                             String value) {
        view.setTag(item);
        switch (item) {
        case TITLE:
            setupTitleSpinner(view, value);
            break;
        case TICKET_TYPE:
            setupTicketTypeSpinner(view, value);
            break;
        case REASON:
            setupReasonSpinner(view, value);
            break;
        case DELAY:
            setupDelaySpinner(view, value);
            break;
        }
    }

    /**
     * Every result goes to the photo fragment first, whatever its request code; after that, an OK
     * result for the email request closes this form by popping the top back stack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoFragment != null) {
            photoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQ_CODE_EMAIL && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), "Delay repay form completed", Toast.LENGTH_SHORT).show();
            getTopFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the model and scroll offset from the keys written in onSaveInstanceState; a
        // missing or null model falls back to an empty one, so later code can use model without
        // null checks.
        if (savedInstanceState != null) {
            model = savedInstanceState.getParcelable("extra_delay_repay");
            scrollPosition = savedInstanceState.getInt("extra_scroll_pos");
        }
        if (model == null) {
            model = new DelayRepayModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_delay_repay_new, container, false);
        return view;
    }

    @Override
    public void onPause() {
        uiRunner.pause();
        // The offset is saved on pause so onResume can put the form back at the same place.
        scrollPosition = mScrollView.getScrollY();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.customer_serv_deplay_repay);

        uiRunner.resume();

        // Only positive offsets are restored. The scroll is applied from a pre-draw listener
        // because the content must be laid out first; ScrollView.scrollTo clamps to the content
        // height, so an offset of 800 on an unmeasured view would be lost.
        if (scrollPosition > 0) {
            mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first so the scroll is applied on the next draw only, not on
                    // every frame.
                    mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mScrollView.scrollTo(mScrollView.getScrollX(), scrollPosition);
                    // Returning true lets that frame draw with the new offset.
                    return true;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_delay_repay", model);
        // The offset is read fresh from the scroll view here rather than reusing the value taken
        // in onPause.
        scrollPosition = mScrollView.getScrollY();
        outState.putInt("extra_scroll_pos", scrollPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager already holds the photo fragment, so it is
        // looked up before a new one is added to the same container.
        photoFragment = (DelayRepayPhotoFragment) getChildFragmentManager().findFragmentById(R.id.delay_repay_photo_fragment);
        if (photoFragment == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A new photo fragment starts from the photo URI in the model, which attachPhoto keeps
            // current.
            photoFragment = DelayRepayPhotoFragment.newInstance(model.getPhotoUri());
            transaction.add(R.id.delay_repay_photo_fragment, photoFragment);
            transaction.commit();
        }

        mYourDetailsText.setText(R.string.delay_repay_form_title_your);
        // Binding follows the form's section order; each text field is filled from the model
        // before its watcher is attached.
        bindSpinner(mTitleSpinner, DelayRepayItem.TITLE, model.title);
        bindTextField(mFirstNameEdit, DelayRepayItem.FIRST_NAME, model.firstName, true);
        bindTextField(mLastNameEdit, DelayRepayItem.LAST_NAME, model.lastName, true);

        mContactDetailsText.setText(R.string.delay_repay_form_title_contact);
        bindTextField(mAddress1Edit, DelayRepayItem.ADDRESS_1, model.addressLine1, true);
        bindTextField(mAddress2Edit, DelayRepayItem.ADDRESS_2, model.addressLine2, true);
        bindTextField(mTownEdit, DelayRepayItem.TOWN, model.town, true);
        bindTextField(mCountyEdit, DelayRepayItem.COUNTY, model.county, true);
        bindTextField(mPostcodeEdit, DelayRepayItem.POSTCODE, model.postcode, true);

        bindTextField(mEmailEdit, DelayRepayItem.EMAIL, model.email, true);
        bindOptionalTextField(mPhoneNumberEdit, mPhoneDividerEdit, DelayRepayItem.PHONE_NUMBER, model.phone, true);

        mTicketDetailsText.setText(R.string.delay_repay_form_title_ticket);
        bindSpinner(mTicketTypeSpinner, DelayRepayItem.TICKET_TYPE, model.ticketType);

        bindOptionalTextField(mPhotocardIDEdit, mPhotocardIDDivider, DelayRepayItem.PHOTOCARD, model.photocardId, true);

        // Price is shown through getPriceText, the same formatting applied when the field loses
        // focus.
        bindTextField(mPriceEdit, DelayRepayItem.PRICE, model.getPriceText(), true);

        // Date, time and station fields pass directEdit false, so they change only through
        // pickers.
        bindTextField(mDateEdit, DelayRepayItem.DATE, model.getDateText(), false);
        bindTextField(mDepartEdit, DelayRepayItem.DEPART, model.getDepartTimeText(), false);
        bindOptionalTextField(mArrivalEdit, mArrivalEditDivider, DelayRepayItem.ARRIVAL, model.getArrivalTimeText(), false);

        bindTextField(mFromStationEdit, DelayRepayItem.FROM, model.from, false);
        bindTextField(mToStationEdit, DelayRepayItem.TO, model.to, false);

        bindOptionalSpinner(mReasonSpinner, mReasonSpinnerDivider, DelayRepayItem.REASON, model.reason);
        bindSpinner(mDelaySpinner, DelayRepayItem.DELAY, model.delay);

        // The phone and photocard fields are passed even when hidden; the arrival field is not in
        // this list.
        FormUtils.linkViews(
                mFirstNameEdit,
                mLastNameEdit,
                mAddress1Edit,
                mAddress2Edit,
                mTownEdit,
                mCountyEdit,
                mPostcodeEdit,
                mPhoneNumberEdit,
                mEmailEdit,
                mPhotocardIDEdit,
                mPriceEdit,
                mDateEdit,
                mDepartEdit,
                mFromStationEdit,
                mToStationEdit);
    }

    /**
     * Selects the stored label when one is given; an empty or null value leaves the spinner on its
     * first entry.
     */
    public final void setupDelaySpinner(Spinner view, String value) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.delay_repay_delay_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setAdapter(adapter);
        view.setOnItemSelectedListener(spinnerItemListener);

        if (!TextUtils.isEmpty(value)) {
            view.setSelection(adapter.getPosition(value));
        }
    }

    /**
     * Same pattern as the delay spinner, over the reason list.
     */
    public final void setupReasonSpinner(Spinner view, String value) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.delay_repay_reason_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setAdapter(adapter);
        view.setOnItemSelectedListener(spinnerItemListener);

        if (!TextUtils.isEmpty(value)) {
            view.setSelection(adapter.getPosition(value));
        }
    }

    /**
     * Selection is matched by value, not label: the loop reads the values array at each adapter
     * index, so that array must be at least as long as the label list. No match, including a null
     * ticketType, leaves the first entry selected.
     */
    public final void setupTicketTypeSpinner(Spinner view, String ticketType) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.delay_repay_ticket_type_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setAdapter(adapter);
        view.setOnItemSelectedListener(spinnerItemListener);

        // Labels are shown from one array, the stored value is matched against a parallel values array
        final String[] titlesValues = getResources().getStringArray(R.array.delay_repay_ticket_type_list_values);
        for (int ii = 0; ii < adapter.getCount(); ++ii) {
            if (titlesValues[ii].equals(ticketType)) {
                view.setSelection(ii);
                break;
            }
        }
    }

    /**
     * Selects the stored title label when one is set; otherwise the first entry stays selected.
     */
    public final void setupTitleSpinner(Spinner view, String value) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.delay_repay_titles_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setOnItemSelectedListener(spinnerItemListener);
        view.setAdapter(adapter);

        if (!TextUtils.isEmpty(value)) {
            view.setSelection(adapter.getPosition(value));
        }
    }

    /**
     * Returns the cached station's name for a code, or an empty string when the code is empty or
     * no station is found, so callers can put the result straight into a text field.
     */
    public final String lookupStationName(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }

        Station station = StationLruCache.getInstance().getStationByCode(code, getActivity());
        if (station != null) {
            return station.getName();
        }

        return "";
    }

    /**
     * Builds the email from the model as it stands, which the listeners keep current, so no save
     * is done here. With no app to handle the intent a toast is shown and nothing starts;
     * otherwise the result returns to onActivityResult under REQ_CODE_EMAIL.
     */
    public void onClickSendButton(View v) {
        final Intent emailIntent = new DelayRepayBuilder(model).createEmailIntent(getActivity());
        if (!IntentUtils.canHandleIntent(getActivity(), emailIntent)) {
            Toast.makeText(getActivity(), "No email application found!", Toast.LENGTH_SHORT).show();
            return;
        }

        startActivityForResult(emailIntent, REQ_CODE_EMAIL);
    }

    /**
     * Hides the keyboard before opening a picker, then dispatches the same way as clickListener;
     * an item with no picker only hides the keyboard.
     */
    public final void onFieldFocused(View v, DelayRepayItem item) {
        KeyboardUtils.hideKeyboard(getActivity(), v);

        switch (item) {
        case FROM:
            pickStation(StationsJourneyType.FROM_POP);
            break;
        case TO:
            pickStation(StationsJourneyType.TO_POP);
            break;
        case DATE:
            openDatePicker();
            break;
        case DEPART:
            pickTime(model.departTime, REQ_CODE_DEPART_TIME);
            break;
        case ARRIVAL:
            pickTime(model.arrivalTime, REQ_CODE_ARRIVAL_TIME);
            break;
        }

    }

    /**
     * Stores the photo in the model, where it is saved with the rest of the state and used if the
     * photo fragment has to be created again.
     */
    public void attachPhoto(Uri fileUri) {
        model.setPhotoUri(fileUri);
    }

    /**
     * Any date dialog already shown under the same tag is dismissed first so only one is open; the
     * new dialog opens on model.date.
     */
    public final void openDatePicker() {
        uiRunner.post(new Runnable() {
            @Override
            public void run() {
                BaseDialogFragment.dismissDialog(getChildFragmentManager(), DatePickerDialogFragment.class.getSimpleName());

                DatePickerDialogFragment
                        .newInstance(model.date)
                        .show(getChildFragmentManager(),
                                DatePickerDialogFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Pushes a station picker with this fragment as its target; the chosen station comes back
     * through onJourneyChanged with the given journey type.
     */
    public final void pickStation(StationsJourneyType journeyType) {
        BaseFragment fragment = StationFragmentHelper.newInstanceWithTarget(
                StationsParentFragment.class,
                journeyType,
                StationPickerClient.DELAY_REPAY,
                null,
                false,
                this);
        getNavigationController().pushFragment(fragment, null, true);
    }

    /**
     * Same one-dialog rule as openDatePicker; target is the request code the dialog hands back to
     * onTimeChanged.
     */
    public final void pickTime(final long time, final int target) {
        uiRunner.post(new Runnable() {
            @Override
            public void run() {
                BaseDialogFragment.dismissDialog(getChildFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
                TimePickerDialogFragment
                        .newInstance(time, target)
                        .show(getChildFragmentManager(), TimePickerDialogFragment.class.getSimpleName());
            }
        });
    }
}
