/*
 * Fills each row of the given layout from one Apps item: its icon, fetched through MyVolley's
 * shared image loader, and its name. Rows passed back in convertView are reused.
 */
package com.velletec.trangtin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ctrlplusz.anytextview.AnyTextView;
import com.velletec.trangtin.R;
import com.velletec.trangtin.model.Apps;
import com.velletec.trangtin.network.MyVolley;
import com.velletec.trangtin.view.FadeInNetworkImageView;

import java.util.ArrayList;

public class SuggestAppAdapter extends ArrayAdapter<Apps> {
    private final int resource;

    public SuggestAppAdapter(Context context, int resource, ArrayList<Apps> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is fully rewritten below, so only a missing one is inflated; attachToRoot
        // false leaves attaching it to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The layout must hold R.id.icon as a FadeInNetworkImageView and R.id.name as an
        // AnyTextView, or the casts fail. The image loader stays null until MyVolley.init has run.
        Apps app = getItem(position);
        ((FadeInNetworkImageView) convertView.findViewById(R.id.icon)).setImageUrl(app.getIcon(), MyVolley.getImageLoader());
        ((AnyTextView) convertView.findViewById(R.id.name)).setText(app.getName());
        return convertView;
    }
}
