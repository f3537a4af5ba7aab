/*
 * Caches the views of the user's own text row (title, body, author, six buttons and category
 * chips) so a RecyclerView adapter can bind them without repeated lookups.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Holder for the user's own text row. Beyond the plain text row it adds the body text, author,
 * copy and audio button.
 */
public class ViewHolderMidiaTextoProprio extends RecyclerView.ViewHolder{

    protected TextView titulo,texto,autor;
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar,botaoCopiar,botaoAudio;
    protected ChipGroup chipsCategorias;

    /**
     * botaoCopiar reads botaoExcluir and botaoAudio reads botaoMais, as in the image and video
     * holders. texto and autor read textTexto and textAutor, which no other holder shown reads.
     */
    public ViewHolderMidiaTextoProprio(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.botaoWhatsapp = v.findViewById(R.id.botaoCompartilhar);
        this.botaoGaleria = v.findViewById(R.id.btnFav);
        this.botaoCompartilhar = v.findViewById(R.id.btnFlag);
        this.botaoFavoritar = v.findViewById(R.id.botaoEditar);
        this.texto = v.findViewById(R.id.textTexto);
        this.autor = v.findViewById(R.id.textAutor);
        this.botaoCopiar = v.findViewById(R.id.botaoExcluir);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
        this.botaoAudio = v.findViewById(R.id.botaoMais);
    }
}
