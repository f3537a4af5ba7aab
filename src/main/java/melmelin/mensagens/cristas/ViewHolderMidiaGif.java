/*
 * Resolves the views of a GIF row once, at creation: the title, the action buttons, an image with
 * its progress bar, a video view and a touch layer over them. Holding them here lets the binding
 * code and Midia.switchToGif reach them directly without searching the row again.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Holder for a GIF row (view type 7). imagem, progresso and videoView are read by
 * Midia.switchToGif; layoutToque takes the taps over the image.
 */
public class ViewHolderMidiaGif extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar;
    protected ImageView imagem;
    protected VideoView videoView;
    protected ProgressBar progresso;
    protected FrameLayout layoutToque;
    protected ChipGroup chipsCategorias;
    /**
     * The copy and audio buttons are looked up like the others; if the layout lacks either id,
     * that field stays null.
     */
    protected ImageButton botaoCopiar,botaoAudio;

    public ViewHolderMidiaGif(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.botaoWhatsapp = v.findViewById(R.id.botaoWhatsapp);
        this.botaoGaleria = v.findViewById(R.id.botaoGaleria);
        this.botaoCompartilhar = v.findViewById(R.id.botaoCompartilhar);
        this.botaoFavoritar = v.findViewById(R.id.botaoFavoritar);
        this.imagem = v.findViewById(R.id.imageView);
        this.videoView = v.findViewById(R.id.videoView);
        this.progresso = v.findViewById(R.id.progresso);
        this.layoutToque = v.findViewById(R.id.layoutToque);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
        this.botaoCopiar = v.findViewById(R.id.botaoCopiar);
        this.botaoAudio = v.findViewById(R.id.botaoAudio);
    }
}
