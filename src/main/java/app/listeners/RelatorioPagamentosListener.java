/*
 * Builds the payment report from a snapshot of sales. For each sale it adds the sale to
 * listaControleOperacoes and counts its products through RelatorioActivity.contarItens. It adds
 * the received amount to the running total for the sale's payment method, and the sale's cost to
 * totalCustoServicos.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.parking.model.Sale;

public final class RelatorioPagamentosListener implements ValueEventListener {
    public final RelatorioActivity activity;

    public RelatorioPagamentosListener(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Sale sale;
        // Only the sales list is cleared here. The totals are only added to, never reset, so each
        // callback adds onto whatever values they already hold.
        activity.listaControleOperacoes.clear();
        for (DataSnapshot it : dataSnapshot.getChildren()) {
            sale = it.getValue(Sale.class);
            activity.listaControleOperacoes.add(sale);
            RelatorioActivity.contarItens(activity, sale.getProdutos(), activity.cacheRelatorio);

            // A sale with no payment method counts as cash: a sale of 50.0 with a null
            // formaPagamento goes through addTotalDinheiro, just like "Dinheiro".
            if (sale.getFormaPagamento() == null) {
                RelatorioActivity.addTotalDinheiro(activity, sale.getValorRecebido());
            } else if (sale.getFormaPagamento().equals("Dinheiro")
                    || sale.getFormaPagamento().equals("Dinheiro")) {
                RelatorioActivity.addTotalDinheiro(activity, sale.getValorRecebido());
            } else if (sale.getFormaPagamento().equals("Cartão")
                    || sale.getFormaPagamento().equals("Crédito")) {
                activity.totalCartao += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Débito")) {
                activity.totalDebito += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Em espécie + Crédito")) {
                activity.totalCreditoEspecie += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Em espécie + Débito")) {
                activity.totalDebitoEspecie += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Transferência")) {
                activity.totalTransferencia += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("PIX")) {
                activity.totalPix += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Boleto")) {
                activity.totalBoleto += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Cheque")) {
                activity.totalCheque += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("PicPay")) {
                activity.totalPicPay += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Mercado Pago")) {
                activity.totalMercadoPago += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Ticket Log")) {
                activity.totalTicketLog += sale.getValorRecebido();
            } else if (sale.getFormaPagamento().equals("Outras opções de pagamento")) {
                activity.totalOutros += sale.getValorRecebido();
            }
            // The cost is added for every sale, whatever its payment method.
            activity.totalCustoServicos += sale.getCustoTotal();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
