package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

/**
 * Holder for a video row: image, duration label and open button, plus share, favorite, flag, edit,
 * delete and more buttons.
 */
public class ViewHolderMidiaVideo extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageView imagem;
    protected ImageButton botaoCompartilhar,botaoFavoritar,botaoDenunciar,botaoEditar,botaoExcluir,botaoMais;
    protected TextView duracao;
    protected Button botaoAbrir;
    protected ChipGroup chipsCategorias;

    /**
     * Fields are found once here and reused by every later bind. Anything that varies per item
     * must therefore be set on each bind, not in this constructor.
     */
    public ViewHolderMidiaVideo(View v) {
        super(v);
        this.titulo = (TextView) v.findViewById(R.id.textTitulo);
        this.imagem = (ImageView) v.findViewById(R.id.imageView);
        this.botaoCompartilhar = (ImageButton) v.findViewById(R.id.botaoCompartilhar);
        this.botaoFavoritar = (ImageButton) v.findViewById(R.id.btnFav);
        this.botaoDenunciar = (ImageButton) v.findViewById(R.id.btnFlag);
        this.botaoEditar = (ImageButton) v.findViewById(R.id.botaoEditar);
        this.duracao = (TextView) v.findViewById(R.id.textDuracao);
        this.chipsCategorias = (ChipGroup) v.findViewById(R.id.chipsCategorias);
        this.botaoExcluir = (ImageButton) v.findViewById(R.id.botaoExcluir);
        this.botaoMais = (ImageButton) v.findViewById(R.id.botaoMais);
        this.botaoAbrir = (Button) v.findViewById(R.id.botaoAbrir);

    }
}
