package app.budget;

import android.content.DialogInterface;
import android.content.Intent;

import com.mellatra.meulavajato.activity.PagamentoActivity;

/**
 * Invoked on clicking "Sim" on dialog: "Registrar o pagamento do veículo de placa"...
 * by {@link ConvenioPaymentAdapter#getView(int, android.view.View, android.view.ViewGroup)}
 */
public final class StartPaymentListener implements DialogInterface.OnClickListener {
    public final ConvenioPaymentAdapter adapter;

    public StartPaymentListener(ConvenioPaymentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.adapter.activity, PagamentoActivity.class);
        // Envia os dados (Serviços / valor total + produtos feitos em cima do Carro)
        // para a classe pagamento
        intent.putExtra("carroRegistro", this.adapter.selectedRegistro);
        // Flags the payment screen that the record comes from the convenio list.
        intent.putExtra("carroConvenioParaPagamento", true);
        this.adapter.activity.startActivity(intent);
        // Finishing makes sure back navigation doesn't return to this list, which may be out of
        // date.
        this.adapter.activity.finish();
    }
}
