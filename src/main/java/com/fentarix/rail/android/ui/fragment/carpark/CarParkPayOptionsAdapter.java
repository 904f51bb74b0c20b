/*
 * Decides which of three payment options can be chosen for one car park: position 0 is web,
 * position 1 is SMS and any later position is phone, the same mapping the click handler in
 * CarParkPayOptionsFragment uses. getView applies that decision to each row's text view so
 * disabled options show as disabled.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.util.DeviceUtils;

public class CarParkPayOptionsAdapter extends ArrayAdapter<String> {

    public final boolean smsAvailable;
    public final CarPark park;
    public final int textViewId;

    public CarParkPayOptionsAdapter(final Context context, final int resource, final int textViewId, final String[] objects,
            final CarPark park) {
        super(context, resource, textViewId, objects);
        this.park = park;
        this.textViewId = textViewId;
        // Whether the device counts as a phone is read once, when the adapter is built.
        smsAvailable = DeviceUtils.isPhone(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        final TextView textView = view.findViewById(textViewId);
        textView.setEnabled(isEnabled(position));
        return view;
    }

    @Override
    public boolean isEnabled(final int position) {
        if (position == 0) {
            return park.getPayByWeb();
        }
        if (position == 1) {
            // SMS needs both the car park's SMS option and a device that DeviceUtils reports as a
            // phone.
            if (!park.getPayBySms() || !smsAvailable) {
                return false;
            }
            return true;
        }
        // Every position from 2 up maps to phone payment.
        return park.getPayByPhone();
    }

}
