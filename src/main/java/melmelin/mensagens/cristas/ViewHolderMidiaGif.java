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
    protected ImageButton botaoCopiar,botaoAudio;

    public ViewHolderMidiaGif(View v) {
        super(v);
        this.titulo = (TextView) v.findViewById(R.id.textTitulo);
        this.botaoWhatsapp = (ImageButton) v.findViewById(R.id.botaoWhatsapp);
        this.botaoGaleria = (ImageButton) v.findViewById(R.id.botaoGaleria);
        this.botaoCompartilhar = (ImageButton) v.findViewById(R.id.botaoCompartilhar);
        this.botaoFavoritar = (ImageButton) v.findViewById(R.id.botaoFavoritar);
        this.imagem = (ImageView) v.findViewById(R.id.imageView);
        this.videoView = (VideoView) v.findViewById(R.id.videoView);
        this.progresso = (ProgressBar) v.findViewById(R.id.progresso);
        this.layoutToque = (FrameLayout) v.findViewById(R.id.layoutToque);
        this.chipsCategorias = (ChipGroup) v.findViewById(R.id.chipsCategorias);
        this.botaoCopiar = (ImageButton) v.findViewById(R.id.botaoCopiar);
        this.botaoAudio = (ImageButton) v.findViewById(R.id.botaoAudio);
    }
}
