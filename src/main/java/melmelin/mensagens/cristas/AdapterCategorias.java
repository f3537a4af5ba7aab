/*
 * Shows a mixed list of ItemCategoria entries in a RecyclerView, choosing the row layout from each
 * item's getType(). Type 0 is a bold section title, 2 and 3 use the sub-category button layout,
 * and any other value gets a plain category row. getItemViewType and onBindViewHolder switch on
 * the same value, so the holder created for a type is the one cast during binding. Items are
 * copied into the adapter's own list and can only be appended through addItems.
 */
package melmelin.mensagens.cristas;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-owned copy. The caller's list is not kept, so later changes to it are not seen
     * unless passed through addItems.
     */
    private final ArrayList items = new ArrayList();

    public AdapterCategorias(List items) {
        this.addItems(items);
    }



    @Override
    public int getItemViewType(int i) {
        // The item type doubles as the view type, which ties onCreateViewHolder to
        // onBindViewHolder.
        return ((ItemCategoria) items.get(i)).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder newHolder;

        // Types 2 and 3 share one holder class and layout and differ only in binding.
        switch (viewType){
            case 2:
                newHolder = new ViewHolderButtonCategoria(inflater.inflate(R.layout.graid_categorias_sub, parent, false));
                break;

            case 3:
                newHolder = new ViewHolderButtonCategoria(inflater.inflate(R.layout.graid_categorias_sub, parent, false));
                break;

            case 0:
                newHolder = new ViewHolderTitulo(inflater.inflate(R.layout.graid_categorias_header, parent, false));
                break;

            // Any value other than 0, 2 or 3 gets the plain category row.
            default:
                newHolder = new ViewHolderItemCategoria(inflater.inflate(R.layout.graid_categorias, parent, false));
                break;
        }

        return newHolder;
    }



    /**
     * Appends and then refreshes the whole list. An empty list adds nothing but still triggers a
     * full redraw.
     */
    public void addItems(List listaItems){
        this.items.addAll(listaItems);
        this.notifyDataSetChanged();
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from the ArrayList.
     */
    public ItemCategoria getItem(int pos){
        return (ItemCategoria) items.get(pos);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {

        final ItemCategoria itemResult = (ItemCategoria) items.get(position);


        switch (itemResult.getType()){
            case 2:

                ViewHolderButtonCategoria holder2 = ((ViewHolderButtonCategoria) genericHolder);

                holder2.textView.setText(itemResult.getNome());

                if (itemResult.getType() == 3)
                    holder2.imageView.setVisibility(View.VISIBLE);

                break;

            // Type 3 rows also make the ImageView from iv_chave visible.
            case 3:

                ViewHolderButtonCategoria holder3 = ((ViewHolderButtonCategoria) genericHolder);

                holder3.textView.setText(itemResult.getNome());

                if (itemResult.getType() == 3)
                    holder3.imageView.setVisibility(View.VISIBLE);

                break;

            case 0:

                ViewHolderTitulo holder = ((ViewHolderTitulo) genericHolder);
                holder.titleView.setText(itemResult.getNome());

                // Bolding keeps the current typeface family. A failure is reported to Crashlytics
                // rather than breaking the bind.
                try {
                    holder.titleView.setTypeface(holder.titleView.getTypeface(), Typeface.BOLD);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                break;

            default:

                //  - categorias
                ViewHolderItemCategoria holderItemCategoria = ((ViewHolderItemCategoria) genericHolder);

                holderItemCategoria.textView.setText(itemResult.getNome());

                break;
        }

    }




    /**
     * Plain category row holder, with its label in tv_item.
     */
    private static class ViewHolderItemCategoria extends RecyclerView.ViewHolder {
        protected TextView textView;

        public ViewHolderItemCategoria(View v) {
            super(v);
            this.textView = v.findViewById(R.id.tv_item);
        }
    }

    /**
     * Button-style holder for types 2 and 3, with its label in tv_botao and an image in iv_chave.
     */
    private static class ViewHolderButtonCategoria extends RecyclerView.ViewHolder {
        protected TextView textView;
        protected ImageView imageView;

        public ViewHolderButtonCategoria(View v) {
            super(v);
            this.textView = v.findViewById(R.id.tv_botao);
            this.imageView = v.findViewById(R.id.iv_chave);
        }
    }


    /**
     * Section header holder; its text is made bold on bind.
     */
    private static class ViewHolderTitulo extends RecyclerView.ViewHolder {
        protected TextView titleView;

        public ViewHolderTitulo(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.tv_titulo);
        }
    }


}
