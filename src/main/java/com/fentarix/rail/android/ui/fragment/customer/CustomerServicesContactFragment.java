/*
 * Shows a customer services contact list and opens email, phone or web apps from it. newInstance
 * stores a ContactUsValues in the arguments. onCreateView reads it back, preferring saved state,
 * keeps the inflater and inflates the screen; onViewCreated then fills mLinearLayout with a
 * header, dividers and one clickable row per ContactUsItem. A row click reads the row's tag and
 * dispatches on the item's type to a launcher, which builds an intent from the value held for that
 * type. The header, divider and row builders use the stored inflater, so onCreateView must run
 * before them.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class CustomerServicesContactFragment extends BaseFragment {

    /**
     * Filled in by the view injector and read by populateContactList; while it is null, no rows
     * are added.
     */
    public LinearLayout mLinearLayout;

    public ContactUsValues contactValues;
    public LayoutInflater inflater;

    public static final CustomerServicesContactFragment newInstance(ContactUsValues values) {
        final CustomerServicesContactFragment fragment = new CustomerServicesContactFragment();
        final Bundle args = new Bundle();
        args.putSerializable("com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment.CONTACT_PARAM", values);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state comes before the arguments, so the values written by onSaveInstanceState are
        // used after a restore. Both paths use the same key.
        if (savedInstanceState != null) {
            contactValues = (ContactUsValues) savedInstanceState
                    .get("com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment.CONTACT_PARAM");
        } else {
            contactValues = (ContactUsValues) getArguments()
                    .getSerializable("com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment.CONTACT_PARAM");
        }
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_customer_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateContactList();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.customer_serv_contact_us);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment.CONTACT_PARAM", contactValues);
    }

    public final void populateContactList() {
        if (mLinearLayout != null) {
            // Rows are added only to an empty layout, so a second call does not duplicate them.
            // With three ContactUsItem values the layout ends with 8 children: a header, a
            // divider, then a row and a divider for each item.
            if (mLinearLayout.getChildCount() <= 0) {
                mLinearLayout.addView(createHeaderView(mLinearLayout));
                mLinearLayout.addView(createDividerView(mLinearLayout));
                for (ContactUsItem item : ContactUsItem.values()) {
                    final TextView view = createItemView(item, mLinearLayout);
                    mLinearLayout.addView(view);
                    mLinearLayout.addView(createDividerView(mLinearLayout));
                }
            }
        }
    }

    public final View createDividerView(LinearLayout layout) {
        return inflater.inflate(R.layout.include_gag_divider, layout, false);
    }

    public final View createHeaderView(LinearLayout layout) {
        final TextView view = (TextView) inflater.inflate(R.layout.element_customer_serv_header_item,
                layout, false);
        // Turns any web addresses, emails or phone numbers in the header text into links, and the
        // movement method makes those links respond to taps.
        Linkify.addLinks(view, Linkify.ALL);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    public final TextView createItemView(ContactUsItem item, LinearLayout layout) {
        final TextView view = (TextView) inflater.inflate(R.layout.element_customer_serv_item, layout,
                false);
        view.setText(item.textres);
        view.setOnClickListener(itemClickListener);
        // The tag carries the item to the shared click listener, which uses it to choose the
        // action.
        view.setTag(item);
        return view;
    }

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ContactUsItem item = (ContactUsItem) view.getTag();
            // A view without a ContactUsItem tag is ignored.
            if (item == null) {
                return;
            }
            handleItemClick(item);
        }
    };

    private void handleItemClick(ContactUsItem item) {
        openContact(item);
    }

    public final void openContact(ContactUsItem item) {
        switch (item.type) {
            case EMAIL:
                launchEmail();
                break;

            case PHONE:
                launchPhone();
                break;

            case WEB:
                launchWeb();
                break;

            // Any other type does nothing.
            default:
                break;
        }
    }

    public final void launchEmail() {
        // The recipient is the contact value held for the EMAIL type, and the subject format is
        // filled with the toc_name string.
        final Intent intent = IntentUtils.createEmailIntent(getActivity(),
                getString(R.string.customer_serv_contact_us_email_chooser),
                contactValues.valueFor(ContactUsType.EMAIL),
                getString(R.string.customer_serv_contact_us_email_subject_format, getString(R.string.toc_name)),
                getString(R.string.customer_serv_contact_us_email_body));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 0);
    }

    public final void launchPhone() {
        final Intent intent = IntentUtils.createDialIntent(contactValues.valueFor(ContactUsType.PHONE));
        startActivityForResult(intent, 0);
    }

    public final void launchWeb() {
        final Intent intent = IntentUtils.createUrlIntent(contactValues.valueFor(ContactUsType.WEB));
        startActivityForResult(intent, 0);
    }

}
