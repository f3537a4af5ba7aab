/*
 * Looks up the title, image, category chip group and each action button of one row once, when the
 * row is created, so the adapter can bind a recycled row without searching its view tree again.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Holder for a row of the GIFs section (view type 8). Like the GIF row, without the video, plus a
 * template button.
 */
public class ViewHolderMidiaGifGifs extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar;
    protected ImageView imagem;
    protected ChipGroup chipsCategorias;
    protected ImageButton botaoCopiar,botaoAudio;
    protected Button botaoTemplate;

    /**
     * Each field comes from findViewById on the row view, and a field whose id is missing from the
     * inflated layout stays null. The layout used with this holder must therefore contain every id
     * listed here.
     */
    public ViewHolderMidiaGifGifs(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.botaoWhatsapp = v.findViewById(R.id.botaoWhatsapp);
        this.botaoGaleria = v.findViewById(R.id.botaoGaleria);
        this.botaoCompartilhar = v.findViewById(R.id.botaoCompartilhar);
        this.botaoFavoritar = v.findViewById(R.id.botaoFavoritar);
        this.imagem = v.findViewById(R.id.imageView);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
        this.botaoCopiar = v.findViewById(R.id.botaoCopiar);
        this.botaoAudio = v.findViewById(R.id.botaoAudio);
        this.botaoTemplate = v.findViewById(R.id.botaoTemplate);
    }
}
