/*
 * Click handler that opens a category screen after an interstitial, doing the same steps as
 * AdapterMidias.openChaveActivity through the adapter's activity. Its adapter, chaveId, chaveNome
 * and isText fields are package-private and must be set before a click, because onClick reads them
 * when the tap happens.
 */
package melmelin.mensagens.cristas;

import android.content.Intent;
import android.view.View;

class ChaveClickListener implements View.OnClickListener {
    AdapterMidias adapter;
    int chaveId;
    String chaveNome;
    boolean isText;

    @Override
    public void onClick(final View view) {
        Anuncios.showInterstitial(AdapterMidias.getActivity(this.adapter), new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(final boolean done) {
                final Intent intent = new Intent(AdapterMidias.getActivity(ChaveClickListener.this.adapter), ActivityAbrirChave.class);
                intent.putExtra("idChave", Integer.valueOf(chaveId).toString());
                intent.putExtra("nomeChave", chaveNome);
                intent.putExtra("isTexto", isText);
                AdapterMidias.getActivity(ChaveClickListener.this.adapter).startActivity(intent);
                // Finishes the current screen when it is itself the category screen.
                if (AdapterMidias.getActivity(ChaveClickListener.this.adapter).getLocalClassName().equals("ActivityAbrirChave")) {
                    AdapterMidias.getActivity(ChaveClickListener.this.adapter).finish();
                }
            }
        });
    }
}
