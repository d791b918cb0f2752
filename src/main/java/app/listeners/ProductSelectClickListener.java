/*
 * Handles a click on the registration screen by opening the product picker. It passes along the
 * currently selected products and their total value and cost, and expects the picker to return a
 * result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.SelecionarProdutosActivity;

public final class ProductSelectClickListener implements View.OnClickListener {
    public final CadastroActivity activity;

    @Override
    public final void onClick(final View view) {
        Intent intent = new Intent(this.activity, SelecionarProdutosActivity.class);
        intent.putExtra("produtosSelecionados", this.activity.produtosSelecionados);
        intent.putExtra("valorEmProdutos", this.activity.valorProdutos);
        intent.putExtra("custoEmProdutos", this.activity.custoProdutos);
        // The result comes back to CadastroActivity under request code 222. Its result handling
        // has to check this same number to pick up the chosen products.
        this.activity.startActivityForResult(intent, 222);
    }

    public ProductSelectClickListener(final CadastroActivity activity) {
        this.activity = activity;
    }
}
