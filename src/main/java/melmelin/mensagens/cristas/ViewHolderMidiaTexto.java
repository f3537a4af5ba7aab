/*
 * Caches the title, four action buttons and category chips of a text row for a RecyclerView
 * adapter, looked up once when the holder is built.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Holder for a text row with no image, description, copy or audio button.
 */
public class ViewHolderMidiaTexto extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar;
    protected ChipGroup chipsCategorias;

    /**
     * The four buttons read botaoCompartilhar, btnFav, btnFlag and botaoEditar, which are the same
     * ids the image and video holders use for these fields.
     */
    public ViewHolderMidiaTexto(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.botaoWhatsapp = v.findViewById(R.id.botaoCompartilhar);
        this.botaoGaleria = v.findViewById(R.id.btnFav);
        this.botaoCompartilhar = v.findViewById(R.id.btnFlag);
        this.botaoFavoritar = v.findViewById(R.id.botaoEditar);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
    }

}
