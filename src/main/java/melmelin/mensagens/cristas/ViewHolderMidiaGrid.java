/*
 * Caches the image, badges, duration views and template button of one grid cell, looked up once at
 * creation, so each rebind only changes their content.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a grid cell (view type 12): the image with GIF, duration and template badges and a
 * template button.
 */
public class ViewHolderMidiaGrid extends RecyclerView.ViewHolder{

    protected ImageView imagem;
    protected ImageView iconeGif;
    protected LinearLayout layoutDuracao;
    protected TextView duracao;
    protected ImageView iconeTemplate;
    protected ImageButton botaoTemplate;
    protected ImageView iconeDuracao;

    /**
     * imagem shares the R.id.imageView id with the GIF row holder. botaoTemplate here is an
     * ImageButton rather than a Button, so the grid layout must declare it as one.
     */
    public ViewHolderMidiaGrid(View v) {
        super(v);
        this.imagem = v.findViewById(R.id.imageView);
        this.iconeGif = v.findViewById(R.id.iconeGif);
        this.layoutDuracao = v.findViewById(R.id.layoutDuracao);
        this.duracao = v.findViewById(R.id.textDuracao);
        this.iconeTemplate = v.findViewById(R.id.iconeTemplate);
        this.botaoTemplate = v.findViewById(R.id.botaoTemplate);
        this.iconeDuracao = v.findViewById(R.id.iconeDuracao);
    }
}
