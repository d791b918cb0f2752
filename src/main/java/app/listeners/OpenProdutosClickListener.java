/*
 * Opens the product-selection screen from SaidaActivity. It passes the current selection, product
 * value and product cost so that screen starts from them, and waits for a result under request
 * code 400.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;
import com.mellatra.meulavajato.activity.SelecionarProdutosActivity;

public final class OpenProdutosClickListener implements View.OnClickListener {
    public final SaidaActivity activity;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, SelecionarProdutosActivity.class);
        intent.putExtra("produtosSelecionados", this.activity.produtosSelecionados);
        intent.putExtra("valorEmProdutos", this.activity.valorEmProdutos);
        intent.putExtra("custoEmProdutos", this.activity.custoEmProdutos);
        // The chosen products come back to SaidaActivity's onActivityResult under request code
        // 400.
        this.activity.startActivityForResult(intent, 400);
    }

    public OpenProdutosClickListener(SaidaActivity activity) {
        this.activity = activity;
    }
}
