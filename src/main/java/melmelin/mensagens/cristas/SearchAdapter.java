/*
 * Feeds a list view from a raw list of ItemCategoria, one row per item showing its name; setItems
 * replaces the whole list and redraws the rows.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the search results: the name of each ItemCategoria.
 */
public class SearchAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * A raw list: every element must be an ItemCategoria, because getItemId and getView cast it
     * without checking.
     */
    private ArrayList items;

    public SearchAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ItemCategoria) items.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates a new one otherwise; the text is
        // set in both cases, so a recycled row never keeps its old name.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.graid_categorias, parent, false);

        TextView textView = row.findViewById(R.id.tv_item);
        textView.setText(((ItemCategoria) items.get(position)).getNome());

        return row;
    }
}
