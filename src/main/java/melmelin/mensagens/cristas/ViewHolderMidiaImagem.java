/*
 * Caches the views of an image row once, in the constructor, so a RecyclerView adapter can bind
 * title, image, description, category chips, six image buttons and a template button through these
 * fields without repeated lookups.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

public class ViewHolderMidiaImagem extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageView imagem;
    protected ImageButton botaoWhatsapp,botaoGaleria,botaoCompartilhar,botaoFavoritar,botaoCopiar,botaoAudio;
    protected TextView descricao;
    protected ChipGroup chipsCategorias;
    protected Button botaoTemplate;

    /**
     * Each field is looked up by id in the given row view. The buttons take ids such as
     * botaoCompartilhar for botaoWhatsapp, btnFav for botaoGaleria and botaoMais for botaoAudio,
     * so the row layout must supply those ids.
     */
    public ViewHolderMidiaImagem(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.imagem = v.findViewById(R.id.imageView);
        this.botaoWhatsapp = v.findViewById(R.id.botaoCompartilhar);
        this.botaoGaleria = v.findViewById(R.id.btnFav);
        this.botaoCompartilhar = v.findViewById(R.id.btnFlag);
        this.botaoFavoritar = v.findViewById(R.id.botaoEditar);
        this.botaoCopiar = v.findViewById(R.id.botaoExcluir);
        this.descricao = v.findViewById(R.id.textDescricao);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
        this.botaoAudio = v.findViewById(R.id.botaoMais);
        this.botaoTemplate = v.findViewById(R.id.botaoAbrir);

    }
}
