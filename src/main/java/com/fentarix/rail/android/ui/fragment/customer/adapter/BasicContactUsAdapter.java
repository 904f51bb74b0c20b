/*
 * Fills a container with one tappable text row per customer-service option and turns taps into
 * actions. Each row's string resource id serves as both its text and its view id, so onClick
 * switches on that same resource id. Ids that onClick does not list go to the subclass's
 * handleOption, which a subclass must supply along with getItems. Actions push a screen through
 * the host activity when it is a NavigationController, open an email composer, or open a web
 * address behind the leaving-app warning dialog, all through the fragment passed in.
 */
package com.fentarix.rail.android.ui.fragment.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics$CustomerServicesEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.customer.AboutFragment;
import com.fentarix.rail.android.ui.fragment.customer.ContactUs;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceItem;
import com.fentarix.rail.android.ui.fragment.customer.SeniorRailDayFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public abstract class BasicContactUsAdapter implements ContactUs, View.OnClickListener {
    /**
     * Host for every action: its activity, resources and strings are used for navigation,
     * inflation and text.
     */
    public Fragment fragment;

    /**
     * Created on the first createItemView call from the fragment's activity and reused for later
     * rows.
     */
    public LayoutInflater inflater;

    public BasicContactUsAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void openUrl(String url) {
        LeavingAppWarningDialogFragment.startWithWarning(fragment,
                IntentUtils.createUrlIntent(url),
                R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
    }
    public abstract List<CustomerServiceItem> getItems();

    public abstract void handleOption(int optionId);

    @Override
    public void populate(ViewGroup listContainer) {
        // Rows are added only to an empty container, so a second call on a filled one adds
        // nothing; a null container is ignored.
        if (listContainer != null && listContainer.getChildCount() <= 0) {
            List<CustomerServiceItem> items = getItems();
            for (int i = 0; i < items.size(); i++) {
                CustomerServiceItem item = items.get(i);
                listContainer.addView(createItemView(item));
                // The item was just added, so this check always passes and every item, the last
                // included, is followed by a divider: three items give six children.
                if (listContainer.getChildCount() >= 1) {
                    listContainer.addView(createDivider());
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    public final View createDivider() {
        // Inflated with no parent, so the layout params are set here: full width, with the divider
        // height dimension in pixels.
        View docsDivider = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.include_gag_divider, null, false);
        docsDivider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                fragment.getResources().getDimensionPixelSize(R.dimen.list_view_divider_height)));
        return docsDivider;
    }

    @SuppressLint("InflateParams")
    public final TextView createItemView(CustomerServiceItem item) {
        if (inflater == null) {
            inflater = LayoutInflater.from(fragment.getActivity());
        }
        TextView tv = (TextView) inflater.inflate(R.layout.element_customer_serv_item,
                null,
                false);
        tv.setText(item.getTextRes());
        // This id is what onClick dispatches on, so two items with the same text resource would
        // share both an id and an action.
        tv.setId(item.getTextRes());
        tv.setOnClickListener(this);
        return tv;
    }

    public void openAbout() {
        // When the activity is not a NavigationController, the tap does nothing and no screen view
        // is tracked.
        if (fragment.getActivity() instanceof NavigationController) {
            //Analytics
            Analytics$View.trackScreenView("About");

            ((NavigationController)fragment.getActivity()).pushFragment(
                    AboutFragment.newInstance(),
                    null,
                    true);
        }
    }

    public void sendAppFeedback() {
        // The recipient comes from the property manager, and the subject string is formatted with
        // toc_name; the intent is started from the fragment with request code 0.
        Intent intent = IntentUtils.createEmailIntent(
                fragment.getActivity(),
                fragment.getString(R.string.customer_serv_send_app_feedback_chooser),
                PropertyManagerFactory.getInstance().getAppFeedbackEmail(),
                fragment.getString(R.string.customer_serv_send_app_feedback_subject_format,
                        fragment.getString(R.string.toc_name)),
                fragment.getString(R.string.customer_serv_send_app_feedback_body));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivityForResult(intent, 0);
    }

    public final void openSeniorRailDays() {
        if (fragment.getActivity() instanceof NavigationController) {
            //Analytics
            Analytics$View.trackScreenView("SeniorRailDays");

            ((NavigationController)fragment.getActivity()).pushFragment(
                    SeniorRailDayFragment.newInstance(),
                    null,
                    true);
        }
    }

    public final void openStationInfo() {
        //Analytics
        Analytics$View.trackScreenView("StationPicker");

        BaseFragment stationsFragment = StationFragmentHelper.newInstance(
                StationsParentFragment.class,
                StationsJourneyType.INFO,
                StationPickerClient.STATION_INFORMATION,
                null);
        if (fragment.getActivity() instanceof NavigationController) {
            ((NavigationController)fragment.getActivity()).pushFragment(
                    stationsFragment,
                    null,
                    true);
        }
    }

    public void openTermsAndConditions() {
        // Follows the same warning path as openUrl, with the terms address taken from the property
        // manager.
        String url = PropertyManagerFactory.getInstance().getTocTermsWebsite();
        LeavingAppWarningDialogFragment.startWithWarning(fragment,
                IntentUtils.createUrlIntent(url),
                R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
    }

    public final void openTrainLoadingUrl() {
        String url = PropertyManagerFactory.getInstance().getTocTrainloadingWebsite();
        LeavingAppWarningDialogFragment.startWithWarning(fragment,
                IntentUtils.createUrlIntent(url),
                R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
    }
    @Override
    public void onClick(View v) {
        // Every row from createItemView is a TextView; its visible text is what the analytics
        // event records.
        TextView tv = (TextView) v;
        Analytics$CustomerServicesEvent.trackCustomerService("CustomerServicesOptionTapped",
                tv.getText().toString());
        // Cases here take priority: a subclass's handleOption never receives these ids, even if it
        // has a case for one of them.
        switch (v.getId()) {
            case R.string.menu_station_info:
                openStationInfo();
                break;
            case R.string.customer_serv_senior_rail_days:
                openSeniorRailDays();
                break;
            case R.string.customer_serv_eNewsletter:
                openUrl(v.getResources().getString(R.string.customer_serv_eNewsletter_url));
                break;
            case R.string.customer_serv_2for1_offers:
                openUrl(v.getResources().getString(R.string.customer_serv_2for1_url));
                break;
            case R.string.customer_serv_send_app_feedback:
                sendAppFeedback();
                break;
            case R.string.customer_serv_train_loading:
                openTrainLoadingUrl();
                break;
            case R.string.customer_serv_terms_and_cond:
                openTermsAndConditions();
                break;
            case R.string.about:
                openAbout();
                break;
            default:
                handleOption(v.getId());
        }
    }
}
