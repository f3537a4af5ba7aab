/*
 * Adapts a list of Voz items to the stock ArrayAdapter views, replacing the toString() text with
 * each voice's name in black, both in the closed view and in the dropdown rows.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterVozes extends ArrayAdapter<Voz> {

    /**
     * Shares its instance with the superclass; getItem and getCount read it directly.
     */
    private ArrayList items;//ArrayList contendo os itens
    protected AdapterVozes(Context context, int resource, ArrayList items) {
        super(context, resource, items);
        this.items = items;
    }

    @Override
    public Voz getItem(int position) {
        return (Voz) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Works only when the resource is a single TextView, since the superclass view is cast to
        // one.
        TextView tx = (TextView) super.getDropDownView(position, convertView, parent);

        tx.setTextColor(Color.BLACK);
        tx.setText(((Voz) items.get(position)).getNome());
        return tx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tx = (TextView) super.getView(position, convertView, parent);

        tx.setTextColor(Color.BLACK);
        tx.setText(((Voz) items.get(position)).getNome());
        return tx;

    }


}
