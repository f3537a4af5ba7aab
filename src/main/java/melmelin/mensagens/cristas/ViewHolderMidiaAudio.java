/*
 * Caches the views of an audio row, finding them once in the constructor so that each bind only
 * updates them. An id missing from the inflated layout leaves its field null, so each layout used
 * for view types 3 and 11 must contain every id looked up here, or the binding code must check for
 * null.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Holder for an audio row (view types 3 and 11): title, size label, open button, share and
 * favorite buttons and the category chips.
 */
public class ViewHolderMidiaAudio extends RecyclerView.ViewHolder{

    protected TextView titulo;
    /**
     * Four action buttons in one declaration, each resolved from its own id below.
     */
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar;
    protected ImageButton botaoAbrir;
    protected TextView tamanho;
    protected LinearLayout layoutAudio;
    protected ChipGroup chipsCategorias;

    public ViewHolderMidiaAudio(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.botaoWhatsapp = v.findViewById(R.id.botaoWhatsapp);
        this.botaoGaleria = v.findViewById(R.id.botaoGaleria);
        this.botaoCompartilhar = v.findViewById(R.id.botaoCompartilhar);
        this.botaoFavoritar = v.findViewById(R.id.botaoFavoritar);
        this.botaoAbrir = v.findViewById(R.id.botaoAbrir);
        this.tamanho = v.findViewById(R.id.textTamanho);
        this.layoutAudio = v.findViewById(R.id.layoutAudio);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
    }
}
