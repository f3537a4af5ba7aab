/*
 * Binds a list of AppShare entries to rows that show each app's icon and name, inflating a fresh
 * graid_share row for every position.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterAppsShare extends ArrayAdapter<AppShare> {

    private final Context context;
    /**
     * The same list passed to the ArrayAdapter superclass. getView reads it directly, so every
     * element must be an AppShare.
     */
    private final ArrayList items;
    private final LayoutInflater inflater;

    public AdapterAppsShare(Context context, int resourceId, ArrayList items) {
        super(context, resourceId, items);

        inflater = LayoutInflater.from(context);

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so each call inflates a new row.
        View rowView = inflater.inflate(R.layout.graid_share, null, true);

        ImageView iv_app_icon = rowView.findViewById(R.id.iv_app_icon);
        iv_app_icon.setImageResource(((AppShare) items.get(position)).getIconResId());


        TextView tv_app_name = rowView.findViewById(R.id.tv_app_name);
        tv_app_name.setText(((AppShare) items.get(position)).getName());


        return rowView;
    }


}
