package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a promotion row. It has only WhatsApp and share buttons, a description and a footer
 * layout.
 */
public class ViewHolderMidiaPromocao extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageView imagem;
    protected ImageButton botaoWhatsapp,botaoCompartilhar;
    protected TextView descricao;
    protected LinearLayout layoutRodape;

    public ViewHolderMidiaPromocao(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.imagem = v.findViewById(R.id.imageView);
        this.botaoWhatsapp = v.findViewById(R.id.botaoCompartilhar);
        // The share button field reads the view with id btnFlag, not btnFav, so the layout must
        // supply that id.
        this.botaoCompartilhar = v.findViewById(R.id.btnFlag);
        this.descricao = v.findViewById(R.id.textDescricao);
        this.layoutRodape = v.findViewById(R.id.layoutRodape);
    }
}
