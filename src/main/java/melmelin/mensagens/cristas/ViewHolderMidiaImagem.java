package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Caches the views of one image row so binding does not repeat findViewById lookups. Each field is
 * looked up once, when the holder is created, and recycled holders keep it for every later bind.
 */
public class ViewHolderMidiaImagem extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageView imagem;
    protected ImageButton botaoCompartilhar,botaoFavoritar,botaoDenunciar,botaoEditar,botaoExcluir,botaoMais;
    protected TextView descricao;
    protected ChipGroup chipsCategorias;
    protected Button botaoAbrir;

    /**
     * v must be inflated from a layout holding these ids. An id missing from it leaves its field
     * null, and a wrong view type throws ClassCastException.
     */
    public ViewHolderMidiaImagem(View v) {
        super(v);
        this.titulo = (TextView) v.findViewById(R.id.textTitulo);
        this.imagem = (ImageView) v.findViewById(R.id.imageView);
        this.botaoCompartilhar = (ImageButton) v.findViewById(R.id.botaoCompartilhar);
        this.botaoFavoritar = (ImageButton) v.findViewById(R.id.btnFav);
        this.botaoDenunciar = (ImageButton) v.findViewById(R.id.btnFlag);
        this.botaoEditar = (ImageButton) v.findViewById(R.id.botaoEditar);
        this.botaoExcluir = (ImageButton) v.findViewById(R.id.botaoExcluir);
        this.descricao = (TextView) v.findViewById(R.id.textDescricao);
        this.chipsCategorias = (ChipGroup) v.findViewById(R.id.chipsCategorias);
        this.botaoMais = (ImageButton) v.findViewById(R.id.botaoMais);
        this.botaoAbrir = (Button) v.findViewById(R.id.botaoAbrir);

    }
}
