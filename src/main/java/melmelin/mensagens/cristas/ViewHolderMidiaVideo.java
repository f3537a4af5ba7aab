/*
 * Caches the views of a video row for a RecyclerView adapter. The constructor looks up each view
 * once and keeps it in a protected field that the adapter binds.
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
 * Holder for a video row: image, duration label and template button, plus WhatsApp, gallery, share,
 * favorite, copy and audio buttons.
 */
public class ViewHolderMidiaVideo extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageView imagem;
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar,botaoCopiar,botaoAudio;
    protected TextView duracao;
    protected Button botaoTemplate;
    protected ChipGroup chipsCategorias;

    /**
     * Every button uses the same id as in the image holder. The duration label reads textDuracao,
     * and this holder has no description field.
     */
    public ViewHolderMidiaVideo(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.imagem = v.findViewById(R.id.imageView);
        this.botaoWhatsapp = v.findViewById(R.id.botaoCompartilhar);
        this.botaoGaleria = v.findViewById(R.id.btnFav);
        this.botaoCompartilhar = v.findViewById(R.id.btnFlag);
        this.botaoFavoritar = v.findViewById(R.id.botaoEditar);
        this.duracao = v.findViewById(R.id.textDuracao);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
        this.botaoCopiar = v.findViewById(R.id.botaoExcluir);
        this.botaoAudio = v.findViewById(R.id.botaoMais);
        this.botaoTemplate = v.findViewById(R.id.botaoAbrir);

    }
}
