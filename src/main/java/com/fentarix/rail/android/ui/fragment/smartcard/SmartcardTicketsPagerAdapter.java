/*
 * Splits the card's products into two tabs. Only Type22 and Type23 products are kept: expired or
 * blocked ones go to the Expired tab and the rest go to Tickets. Both fragments are created once
 * in the constructor and returned by position.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.fentarix.rail.android.util.ITSOUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartcardTicketsPagerAdapter extends FragmentPagerAdapter {

    public final SmartcardTicketsFragment ticketsFragment;
    public final SmartcardTicketsFragment expiredFragment;

    public SmartcardTicketsPagerAdapter(FragmentManager fragmentManager, List<Product> products) {
        super(fragmentManager);
        final ArrayList<Product> validProducts = new ArrayList<Product>();
        final ArrayList<Product> expiredProducts = new ArrayList<Product>();
        for (Product product : products) {
            // Products of other types are dropped and appear in neither tab.
            if (product instanceof Type22 || product instanceof Type23){
                if (ITSOUtils.isExpired(product) || ITSOUtils.isBlocked(product)) {
                    expiredProducts.add(product);
                } else {
                    validProducts.add(product);
                }
            }
        }
        ticketsFragment = SmartcardTicketsFragment.newInstance(validProducts, false);
        expiredFragment = SmartcardTicketsFragment.newInstance(expiredProducts, true);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the active tab; every other position returns the expired fragment, which
        // matches getCount of 2.
        return position == 0 ? ticketsFragment : expiredFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are fixed strings that follow the same position order as getItem.
        return position == 0 ? "Tickets" : "Expired";
    }
}
