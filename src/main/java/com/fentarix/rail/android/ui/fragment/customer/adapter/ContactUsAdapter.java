/*
 * Supplies the customer-service options for two operators and handles the operator-specific ones
 * that the base click handling passes on. getItems fixes which rows appear and in what order.
 * handleOption maps the Thames and Northern contact and website rows to their screens or
 * addresses. Assisted travel opens a selection dialog listing the two operator labels, with this
 * adapter as listener, and onOperatorSelected matches the chosen label back to one of two
 * assisted-travel addresses.
 */
package com.fentarix.rail.android.ui.fragment.customer.adapter;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.customer.ContactUsValues;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceItem;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.flights.SelectFlightOperatorDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class ContactUsAdapter extends BasicContactUsAdapter implements
		SelectFlightOperatorDialogFragment.SelectFlightOperatorDialogListener {
	/**
	 * Shadows the base class's field; the constructor sets both to the same fragment, and this
	 * class's methods read this copy.
	 */
	public Fragment fragment;

	public ContactUsAdapter(Fragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
    
	@Override
	public void onOperatorSelected(String value) {
		// Without a fragment the labels cannot be resolved, so the choice is dropped.
		if (fragment == null) return;
		// The value is compared with the same strings that openAssistedTravel put in the dialog,
		// so a label matching neither opens nothing.
		if (value.equals(fragment.getString(R.string.customer_serv_assisted_travel_dialog_thames))) {
			String sUrl = PropertyManagerFactory.getInstance().getTocAssistedThamesWebsite();
			LeavingAppWarningDialogFragment.startWithWarning(fragment,
					IntentUtils.createUrlIntent(sUrl),
					R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
		} else if(value.equals(fragment.getString(R.string.customer_serv_assisted_travel_dialog_northern))) {
			String sUrl = PropertyManagerFactory.getInstance().getTocAssistedNorthernWebsite();
			LeavingAppWarningDialogFragment.startWithWarning(fragment,
					IntentUtils.createUrlIntent(sUrl),
					R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
		}
	}

	@Override
    public List<CustomerServiceItem> getItems() {
        // A new list is built on each call as an anonymous ArrayList subclass filled in its
        // initializer; insertion order is the on-screen order of the eleven rows.
        final ArrayList<CustomerServiceItem> retVal = new ArrayList<CustomerServiceItem>() {{
            add(new CustomerServiceItem(R.string.menu_station_info));
            add(new CustomerServiceItem(R.string.customer_serv_contact_us_thames));
            add(new CustomerServiceItem(R.string.customer_serv_contact_us_northern));
            add(new CustomerServiceItem(R.string.customer_serv_visit_thames_website));
            add(new CustomerServiceItem(R.string.customer_serv_visit_northern_website));
            add(new CustomerServiceItem(R.string.customer_serv_assisted_travel));
            add(new CustomerServiceItem(R.string.customer_serv_train_loading));
            add(new CustomerServiceItem(R.string.customer_serv_senior_rail_days));
            add(new CustomerServiceItem(R.string.customer_serv_terms_and_cond));
            add(new CustomerServiceItem(R.string.customer_serv_send_app_feedback));
            add(new CustomerServiceItem(R.string.about));
        }};
        return retVal;
    }

    @Override
    public void handleOption(int optionId) {
        // Every row from getItems is handled either by the base onClick or by a case here; any
        // other id falls through with no action.
        switch (optionId) {
            case R.string.customer_serv_contact_us_thames:
                openContactThames();
                break;
            case R.string.customer_serv_contact_us_northern:
                openContactNorthern();
                break;
            case R.string.customer_serv_visit_thames_website:
                openThamesWebsite();
                break;
            case R.string.customer_serv_visit_northern_website:
                openNorthernWebsite();
                break;
            case R.string.customer_serv_assisted_travel:
                openAssistedTravel();
                break;
            case R.string.customer_serv_train_loading:
            	openTrainLoadingSite();
            	break;
        }
    }
    public final void openAssistedTravel() {
    	// Thames is listed first and Northern second; the labels are the localized strings that
    	// onOperatorSelected later compares against.
    	ArrayList<String> operators = new ArrayList<String>();
    	operators.add(fragment.getString(R.string.customer_serv_assisted_travel_dialog_thames));
    	operators.add(fragment.getString(R.string.customer_serv_assisted_travel_dialog_northern));
    	// Shown in the fragment's child fragment manager with this adapter as the listener, so the
    	// choice comes back through onOperatorSelected.
    	SelectFlightOperatorDialogFragment.newInstance(fragment.getString(R.string.customer_serv_assisted_travel_dialog_title),
                operators).showWithListener(
      					  fragment.getChildFragmentManager(),
                          SelectFlightOperatorDialogFragment.TAG,
                          this);
    }
    
    public final void openThamesWebsite() {
    	// The operator's site address comes from the property manager and opens only after the
    	// leaving-app warning.
    	String sUrl = PropertyManagerFactory.getInstance().getTocThamesWebsite();
		LeavingAppWarningDialogFragment.startWithWarning(fragment,
				IntentUtils.createUrlIntent(sUrl),
				R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
    }

    public final void openNorthernWebsite() {
    	// Northern counterpart of openThamesWebsite, differing only in the property it reads.
    	String sUrl = PropertyManagerFactory.getInstance().getTocNorthernWebsite();
		LeavingAppWarningDialogFragment.startWithWarning(fragment,
				IntentUtils.createUrlIntent(sUrl),
				R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
    }
    
    private void openTrainLoadingSite() {
    	String sUrl = PropertyManagerFactory.getInstance().getTocTrainloadingWebsite();
		LeavingAppWarningDialogFragment.startWithWarning(fragment,
				IntentUtils.createUrlIntent(sUrl),
				R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
    }
    

    public final void openContactThames() {
        // Pushes a contact screen filled with the Thames email and phone plus the shared contact
        // web address; analytics is tracked only when the activity can navigate.
        if (fragment.getActivity() instanceof NavigationController) {
            //Analytics
            Analytics$View.trackScreenView("ContactUs");

            ((NavigationController)fragment.getActivity()).pushFragment(
                    CustomerServicesContactFragment.newInstance(
                        new ContactUsValues(
                                PropertyManagerFactory.getInstance().getContactEmailThames(),
                                PropertyManagerFactory.getInstance().getContactPhoneThames(),
                                PropertyManagerFactory.getInstance().getContactWeb())),
                        null,
                        true
                    );
        }
    }

    public final void openContactNorthern() {
        // Same as openContactThames but with the Northern email and phone; both use the same
        // getter for the web address.
        if (fragment.getActivity() instanceof NavigationController) {
            //Analytics
            Analytics$View.trackScreenView("ContactUs");

            ((NavigationController)fragment.getActivity()).pushFragment(
                    CustomerServicesContactFragment.newInstance(
                            new ContactUsValues(
                                    PropertyManagerFactory.getInstance().getContactEmailNorthern(),
                                    PropertyManagerFactory.getInstance().getContactPhoneNorthern(),
                                    PropertyManagerFactory.getInstance().getContactWeb())),
                    null,
                    true
            );
        }
    }
}
