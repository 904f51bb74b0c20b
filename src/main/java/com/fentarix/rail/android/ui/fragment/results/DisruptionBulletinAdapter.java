/*
 * Adapts an array of HTML bulletin strings to list rows. Each string is rendered as formatted text
 * with clickable links, and row views are reused through a holder stored in the view tag.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;

public class DisruptionBulletinAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public final String[] bulletins;

    public DisruptionBulletinAdapter(Context context, String[] bulletins) {
        inflater = LayoutInflater.from(context);
        this.bulletins = bulletins;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        // A null array acts as an empty list: getCount returns 0 and getItem returns null.
        if (bulletins == null)
            return null;
        return bulletins[position];
    }

    @Override
    public int getCount() {
        return bulletins == null ? 0 : bulletins.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and given a holder only when no recycled view is offered; a
        // recycled view brings its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_service_bulletin, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String html = getItem(position);
        // LinkMovementMethod lets the TextView handle taps on links inside the rendered HTML.
        holder.bulletinText.setMovementMethod(LinkMovementMethod.getInstance()); 
        holder.bulletinText.setText(Html.fromHtml(html));

        return convertView;
    }

    public static class ViewHolder {
        public TextView bulletinText;

        public ViewHolder(View view) {
            bulletinText = view.findViewById(R.id.disruption_title);
        }
    }
}
