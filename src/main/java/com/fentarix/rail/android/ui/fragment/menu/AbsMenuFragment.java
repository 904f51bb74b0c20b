/*
 * Builds the side menu from string and drawable array resources, tracks which entry is
 * highlighted, and turns taps into navigation. populateMenu runs each time the view is created. It
 * fills the two injected layouts and keeps a parallel menuItems list whose index equals each
 * view's Integer tag. A tap, or a MenuItemEvent from the event bus, reaches selectMenuItem, which
 * slides content in through the NavigationController, pops to the root, pushes whatever matches
 * the item's title, slides back out and moves the highlight. The selected position and open flag
 * survive recreation through the saved Bundle, and bus events arrive only between onResume and
 * onPause.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.app.analytics.Analytics$MenuEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.MenuClosedEvent;
import com.fentarix.rail.android.app.events.MenuItemEvent;
import com.fentarix.rail.android.app.events.MenuOpenedEvent;
import com.fentarix.rail.android.app.events.MenuResetEvent;
import com.fentarix.rail.android.ui.activity.MenuController;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.carpark.CarParkListFragment;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceParentFragment;
import com.fentarix.rail.android.ui.fragment.dialog.InterceptDialogFragmentResponse;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.fragment.smartcard.LoadSmartcardFragment;
import com.fentarix.rail.android.ui.fragment.smartcard.ReadSmartcardFragment;
import com.fentarix.rail.android.ui.fragment.smartcard.UploadSmartcardTicketFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.MyAccountParentFragment;
import com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletParentFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.IntentUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbsMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys. The open flag is stored under STATE_MENU_ANIMATED, so onCreate and
     * onSaveInstanceState must keep using the same pair of keys.
     */
    private static final String STATE_SELECTED_MENU_POSITION = "state_selected_menu_position";
    private static final String STATE_MENU_ANIMATED = "state_menu_animated";

    public LinearLayout mPrimaryMenuLayout;
    public LinearLayout mSecondaryMenuLayout;

    public final Bus bus = BusProvider.getInstance().getBus();

    /**
     * Index into menuItems of the highlighted entry. It is 0, the first resource entry, on a fresh
     * instance and after any reset.
     */
    public int selectedPosition = 0;

    public NavigationController navigationController;

    /**
     * menuAnimating is cleared in the animation-end callbacks and blocks closeMenu and openMenu
     * while it is set. menuOpen records which way the content last slid.
     */
    public volatile boolean menuAnimating = false;
    public boolean menuOpen = false;

    public LayoutInflater layoutInflater;

    public List<MenuItem> menuItems;

    /**
     * Host for the leaving-app dialog. It stays this fragment unless something reassigns the
     * public field.
     */
    public Fragment hostFragment = this;

    public MenuController menuController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each controller is taken only when the activity implements it. Otherwise the field stays
        // null, which notifyMenuController checks for.
        if (activity instanceof NavigationController) {
            navigationController = (NavigationController) activity;
        }
        if (activity instanceof MenuController) {
            menuController = (MenuController) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored only on recreation. A fresh instance keeps position 0 and a closed
        // menu.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_MENU_POSITION);
            menuOpen = savedInstanceState.getBoolean(STATE_MENU_ANIMATED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu is rebuilt whenever a view is created, so the highlight follows the
        // selectedPosition that onCreate restored.
        populateMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so menu events posted while this fragment is paused are
        // not delivered to it.
        bus.register(this);
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_MENU_POSITION, selectedPosition);
        outState.putBoolean(STATE_MENU_ANIMATED, menuOpen);
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position set in addMenuItemView, which is also that item's index
        // in menuItems.
        selectMenuItem((Integer) view.getTag());
    }

    public final void openJourneyPlannerWarning() {
        // Picks one of two message strings depending on whether the maps app package is installed.
        // The intent always comes from IntentUtils.
        boolean googleMapsAppInstalled = isPackageInstalled("com.google.android.apps.maps", getActivity());
        int warningMessage;
        if (googleMapsAppInstalled) {
            warningMessage = R.string.dialog_leaving_app_journey_planner_maps_message;
        } else {
            warningMessage = R.string.dialog_leaving_app_journey_planner_browser_message;
        }
        // Confirming and bypassing the dialog log the same confirm event. Only cancelling logs a
        // separate one.
        LeavingAppWarningDialogFragment.startWithWarningAndCallback(hostFragment, IntentUtils.getJourneyPlannerIntent(getActivity()), R.string.dialog_leaving_app_journey_planner_title, warningMessage, new InterceptDialogFragmentResponse() {
            @Override
            public void onConfirmed() {
                Analytics$MenuEvent.trackMenu("DoorToDoorJourneyPlannerConfirmOpen");
            }

            @Override
            public void onBypassed() {
                Analytics$MenuEvent.trackMenu("DoorToDoorJourneyPlannerConfirmOpen");
            }

            @Override
            public void onCancelled() {
                Analytics$MenuEvent.trackMenu("DoorToDoorJourneyPlannerCancelOpen");
            }
        });
    }

    public final Fragment popToRootFragment() {
        FragmentManager topManager = getTopFragmentManager();
        // Popping the first back-stack entry inclusively removes every entry above the root. With
        // an empty stack nothing is popped.
        if (topManager.getBackStackEntryCount() > 0) {
            topManager.popBackStack(topManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return navigationController.getCurrentFragment();
    }

    public final void closeMenu() {
        // Ignored while a slide is running or when the menu is already closed. The flags reset and
        // the controller is told to refresh only once the slide-out ends.
        if (!menuAnimating && menuOpen) {
            menuAnimating = true;
            navigationController.slideContentOut(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(View view) {
                    menuAnimating = false;
                    menuOpen = false;
                    notifyMenuController();
                }
            });
        }
    }

    public final void openMenu(final Runnable action) {
        // Runs only when idle and closed; if the guard fails, action is dropped and never runs.
        // action executes after the slide-in ends, with menuOpen already true and menuAnimating
        // false, so a closeMenu call inside it passes closeMenu's guard.
        if (!menuAnimating && !menuOpen) {
            navigationController.slideContentIn(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(View view) {
                    menuAnimating = false;
                    menuOpen = true;
                    action.run();
                }
            });
        }
    }

    /**
     * Only ever sets the selected state and never clears it, which is enough because
     * addMenuItemView passes a freshly inflated view. Returns true when the view's tag equals
     * selectedPosition.
     */
    public final boolean applySelectedState(TextView textView) {
        boolean toggled;
        int itemPosition = (int) textView.getTag();
        if (selectedPosition == itemPosition) {
            textView.setSelected(true);
            toggled = true;
        } else {
            toggled = false;
        }
        return toggled;
    }

    public final void addMenuItemView(MenuItem menuItem) {
        boolean isPrimary = menuItem.primary;
        // Primary items go into the primary layout and get a leading icon. All others go into the
        // secondary layout without an icon.
        ViewGroup parent = isPrimary ? mPrimaryMenuLayout : mSecondaryMenuLayout;
        TextView menuItemView = createMenuItemView(parent, isPrimary);
        menuItemView.setText(menuItem.title);
        menuItemView.setTag(menuItem.position);
        menuItemView.setOnClickListener(this);

        if (menuItem.primary) {
            menuItemView.setCompoundDrawablesWithIntrinsicBounds(menuItem.drawableResId, 0, 0, 0);
        }
        // Must come after setTag, because applySelectedState reads the tag.
        applySelectedState(menuItemView);
        parent.addView(menuItemView);
        // Items are appended in the order populateMenu assigns positions, so
        // menuItems.get(position) is the item whose view carries that tag.
        menuItems.add(menuItem);
    }

    public final TextView createMenuItemView(ViewGroup parent, boolean isPrimary) {
        // Each kind of item has its own layout. With attachToRoot false, parent only supplies
        // layout params, and addMenuItemView adds the view itself.
        if (isPrimary) {
            return (TextView) layoutInflater.inflate(R.layout.element_primary_menu_item, parent, false);
        } else {
            return (TextView) layoutInflater.inflate(R.layout.element_secondary_menu_item, parent, false);
        }
    }

    /**
     * Every child must carry an Integer tag, as the children added by addMenuItemView do. At most
     * one child in the group ends up selected, and none if position matches no tag.
     */
    public final void updateGroupSelection(ViewGroup viewGroup, int position) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child != null) {
                int tag = (Integer) child.getTag();
                child.setSelected(position == tag);
            }
        }
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Both groups are updated because the selected item may sit in either one.
        updateGroupSelection(mPrimaryMenuLayout, selectedPosition);
        updateGroupSelection(mSecondaryMenuLayout, selectedPosition);
    }

    public final void populateMenu() {
        // Nothing is built unless both layouts are bound.
        if (mPrimaryMenuLayout == null || mSecondaryMenuLayout == null) {
            return;
        }
        String[] menuItems = getResources().getStringArray(R.array.menu);
        String[] primaryMenuItems = getResources().getStringArray(R.array.menu_primary);
        // Drawables are matched by index, not by title. With five titles and three drawables,
        // items 3 and 4 get -1, which is also the default when an entry holds no resource.
        TypedArray menuDrawables = getResources().obtainTypedArray(R.array.menu_drawable);

        mPrimaryMenuLayout.removeAllViews();
        mSecondaryMenuLayout.removeAllViews();

        // The list is replaced outright, and both layouts were emptied just above, so repeated
        // calls do not duplicate entries.
        this.menuItems = new ArrayList<>();
        for (int i = 0; i < menuItems.length; i++) {
            String menuItem = menuItems[i];
            List<String> primaryItems = Arrays.asList(primaryMenuItems);
            // An item is primary when its exact title also appears in menu_primary. A repeated
            // title is primary at every index where it appears.
            boolean isPrimary = primaryItems.contains(menuItem);
            int resId = i < menuDrawables.length() ? menuDrawables.getResourceId(i, -1) : -1;
            MenuItem item = new MenuItem(menuItem, resId, i, isPrimary);
            addMenuItemView(item);
        }
    }

    public final void notifyMenuController() {
        if (menuController != null) {
            menuController.invalidateMenu();
        }
    }

    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that is
            // mapped to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openLoadSmartcard() {
        LoadSmartcardFragment fragment = LoadSmartcardFragment.newInstance();
        showFragment(fragment, null);
    }

    public void openReadSmartcard() {
        ReadSmartcardFragment fragment = ReadSmartcardFragment.newInstance();
        showFragment(fragment, null);
    }

    public void openUploadSmartcard() {
        UploadSmartcardTicketFragment fragment = UploadSmartcardTicketFragment.newInstance();
        showFragment(fragment, null);
    }

    @Subscribe
    public void subscribeMenuClosed(MenuClosedEvent event) {
        // Inheriting classes can listen to this event if they need to
    }

    @Subscribe
    public void subscribeMenuOpened(MenuOpenedEvent event) {
        // Inheriting classes can listen to this event if they need to
    }

    @Subscribe
    public void subscribeMenuItem(MenuItemEvent event) {
        // selectedPosition is reset before matching, so the same-position shortcut in
        // selectMenuItem can only apply to index 0.
        selectedPosition = 0;
        int menuItemId = event.itemId;
        String[] menuItems = getResources().getStringArray(R.array.menu);
        for (int i = 0; i < menuItems.length; i++) {
            // Compares each title with the string for itemId, and every matching index is
            // selected. With no match, only the reset of selectedPosition happens and the
            // highlighted views stay as they were.
            if (menuItems[i].equals(getString(menuItemId))) {
                selectMenuItem(i);
            }
        }
    }

    @Subscribe
    public void subscribeResetMenuToDashboard(MenuResetEvent event) {
        // Unlike subscribeMenuItem, this only moves the highlight to the first entry. It neither
        // navigates nor slides the menu.
        selectedPosition = 0;
        setSelectedPosition(selectedPosition);
    }

    public final void selectMenuItem(final int position) {
        // Positions outside menuItems are ignored.
        if (position < 0 || position >= menuItems.size()) {
            return;
        }

        final MenuItem item = menuItems.get(position);
        final String title = item.title;

        // Reselecting the train tickets entry while it is already selected only refreshes the
        // highlight and the controller, without reopening the ticket flow. Any other reselection
        // navigates again.
        if (selectedPosition == position && title.equals(getString(R.string.menu_train_tickets))) {
            // noinspection WrongConstant
            setSelectedPosition(position);
            // Notify the controller of the selection change
            notifyMenuController();
            return;
        }

        // Always pop to root first
        openMenu(new Runnable() {
            @Override
            public void run() {
                // Runs once the slide-in finishes. The returned fragment is unused; the call only
                // clears the back stack.
                popToRootFragment();

                // The dashboard entry pushes nothing. It only pops to the root and closes the
                // menu.
                if (title.equals(getString(R.string.menu_your_dashboard))) {

                } else if (title.equals(getString(R.string.menu_journey_planner))) {
                    Analytics$View.trackScreenView("StationPicker");
                    Analytics$MenuEvent.trackMenu("OpenJourneyPlanner");
                    BaseFragment stationsFragment = StationFragmentHelper.newInstance(
                            StationsParentFragment.class,
                            StationsJourneyType.FROM_TO,
                            StationPickerClient.JOURNEY_PLANNER,
                            null);
                    showFragment(stationsFragment, null);
                } else if (title.equals(getString(R.string.menu_live_trains))) {
                    Analytics$View.trackScreenView("DeparturesArrivals");
                    Analytics$MenuEvent.trackMenu("OpenDeparturesAndArrivals");
                    BaseFragment stationsFragment = StationFragmentHelper.newInstance(
                            StationsParentFragment.class,
                            StationsJourneyType.LIVE,
                            StationPickerClient.DEPARTURE_AND_ARRIVALS,
                            null);
                    // Only this push passes an analytics view name; the other branches pass null.
                    showFragment(stationsFragment, "DeparturesArrivals");
                } else if (title.equals(getString(R.string.menu_train_tickets))) {
                    Analytics$MenuEvent.trackMenu("OpenBuyNow");
                    OtrlWebViewFragment otrlWebViewFragment = OtrlWebViewFragment.newInstance("https://booking.example/in-app/search?appVersion=2.12.11", OtrlWebViewFragment.END_FLOW_ACTION_BUY_TICKETS);
                    showFragment(otrlWebViewFragment, null);
                } else if (title.equals(getString(R.string.menu_ticket_wallet))) {
                    TicketWalletParentFragment fragment = TicketWalletParentFragment.newInstance();
                    showFragment(fragment, null);
                } else if (title.equals(getString(R.string.menu_read_smartcard))) {
                    openReadSmartcard();
                } else if (title.equals(getString(R.string.menu_load_smartcard))) {
                    openLoadSmartcard();
                } else if (title.equals(getString(R.string.menu_test_smartcard))) {
                    openUploadSmartcard();
                } else if (title.equals(getString(R.string.menu_my_account))) {
                    Analytics$MenuEvent.trackMenu("OpenMyAccount");
                    MyAccountParentFragment fragment = MyAccountParentFragment.newInstance();
                    showFragment(fragment, null);
                } else if (title.equals(getString(R.string.menu_car_park_tickets))) {
                    Analytics$MenuEvent.trackMenu("OpenCarParking");
                    CarParkListFragment fragment = CarParkListFragment.newInstance();
                    showFragment(fragment, null);
                } else if (title.equals(getString(R.string.menu_customer_service))) {
                    Analytics$MenuEvent.trackMenu("OpenCustomerService");
                    BaseFragment fragment = CustomerServiceParentFragment.newInstance();
                    showFragment(fragment, null);
                } else if (title.equals(getString(R.string.menu_delay_repay))) {
                    Analytics$MenuEvent.trackMenu("OpenDelayRepay");
                    OtrlWebViewFragment webViewFragment = OtrlWebViewFragment.newInstance("https://delayrepay.example/?source=app");
                    showFragment(webViewFragment, null);
                } else if (title.equals(getString(R.string.menu_door_to_door))) {
                    Analytics$MenuEvent.trackMenu("OpenDoorToDoorJourneyPlanner");
                    // Opens a confirmation dialog instead of pushing a fragment.
                    openJourneyPlannerWarning();
                } else {
                    // Titles not matched above go to the subclass hook, which does nothing in this
                    // class.
                    onCustomMenuItem(item);
                }
                // Close after processing
                closeMenu();
                // Update the menu state to match
                // noinspection WrongConstant
                setSelectedPosition(position);
            }
        });
    }

    // Override point for custom menu request handling
    public void onCustomMenuItem(MenuItem menuItem) {

    }

    /**
     * Every fragment push from the menu goes through here, so a subclass can override it to change
     * how fragments are shown.
     */
    public void showFragment(BaseFragment fragment, String analyticsViewName) {
        navigationController.pushFragment(fragment, analyticsViewName, false);
    }
}
