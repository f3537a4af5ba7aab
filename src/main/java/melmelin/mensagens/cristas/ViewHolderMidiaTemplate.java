/*
 * Caches the title, image, favorite button, category chips, action button and footer layout of a
 * template row for a RecyclerView adapter, looking each one up once in the constructor.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

public class ViewHolderMidiaTemplate extends RecyclerView.ViewHolder{

    protected TextView titulo;
    protected ImageView imagem;
    protected ImageButton botaoFavoritar;
    protected ChipGroup chipsCategorias;
    protected Button botaoAcao;
    protected LinearLayout layoutRodape;

    /**
     * A field stays null if the inflated layout lacks its id, because findViewById returns null
     * for an id it does not find.
     */
    public ViewHolderMidiaTemplate(View v) {
        super(v);
        this.titulo = v.findViewById(R.id.textTitulo);
        this.imagem = v.findViewById(R.id.imageView);
        // botaoFavoritar reads id botaoEditar, botaoAcao reads botaoAbrir and layoutRodape
        // reads layoutTemplate.
        this.botaoFavoritar = v.findViewById(R.id.botaoEditar);
        this.chipsCategorias = v.findViewById(R.id.chipsCategorias);
        this.botaoAcao = v.findViewById(R.id.botaoAbrir);
        this.layoutRodape = v.findViewById(R.id.layoutTemplate);
    }
}
