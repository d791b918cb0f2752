/*
 * Handles a database snapshot of service records for one quote. Each record's price for the
 * quote's vehicle size, and its description, are copied onto the matching ServiceItem entries in
 * owner.services. Once all records are merged, the budget is printed and sent directly when the
 * quote has no products. Otherwise owner.loadProducts continues the flow, and isFinal is carried
 * along to it.
 */
package app.budget;

import app.parking.model.Quote;
import app.parking.model.Service;
import app.dto.ServiceItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Fecha carregamento de preço: atualiza os serviços e dispara impressão/envio.
public final class PriceLoadCallback implements ValueEventListener {
    public final BudgetAdapter owner;
    public final Quote pedido;
    public final boolean isFinal;

    public PriceLoadCallback(BudgetAdapter adapter, Quote pedido, boolean isFinal) {
        this.owner = adapter; this.pedido = pedido; this.isFinal = isFinal;
    }

    @Override public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            Service s = postSnapshot.getValue(Service.class);
            // Every snapshot record is compared against every item, so an item can be updated by
            // more than one record with the same name.
            for (ServiceItem serviceItem : owner.services) {
                if (serviceItem.getNome().equals(s.getNome())) {
                    // The size string picks one of six price columns, formatted to two decimals
                    // with owner.locale, so 45.5 becomes "45.50" or "45,50". Any other size leaves
                    // the value unchanged.
                    if (pedido.getTamanho().equals("Pequeno"))
                        serviceItem.setValor(String.format(owner.locale, "%.2f", s.getValorCarroPequeno()));
                    else if (pedido.getTamanho().equals("Intermediario"))
                        serviceItem.setValor(String.format(owner.locale, "%.2f", s.getValorCarroIntermediario()));
                    else if (pedido.getTamanho().equals("Grande"))
                        serviceItem.setValor(String.format(owner.locale, "%.2f", s.getValorCarroGrande()));
                    else if (pedido.getTamanho().equals("SUV"))
                        serviceItem.setValor(String.format(owner.locale, "%.2f", s.getValorSUV()));
                    else if (pedido.getTamanho().equals("Pickup"))
                        serviceItem.setValor(String.format(owner.locale, "%.2f", s.getValorPickup()));
                    else if (pedido.getTamanho().equals("Moto"))
                        serviceItem.setValor(String.format(owner.locale, "%.2f", s.getValorMoto()));
                    // The description is copied even when no size matched.
                    serviceItem.setDescricao(s.getDescricao());
                } else if (serviceItem.getNome().contains("<<")) {
                    // Names containing "<<" match on the part before it, so "Polimento<<extra"
                    // matches "Polimento". Such items get only the description and keep their own
                    // value.
                    String nomeBase = serviceItem.getNome().substring(0, serviceItem.getNome().indexOf("<<"));
                    if (s.getNome().equals(nomeBase))
                        serviceItem.setDescricao(s.getDescricao());
                }
            }
        }
        // Printing and sending read owner.selectedItem and the adapter's lists rather than pedido.
        if (pedido.getProdutos().isEmpty()) {
            app.carwash.ReceiptPrinter.printBudget(owner.selectedItem, owner.services, owner.products, owner.activity);
            owner.sendBudget(owner.selectedItem, owner.services, owner.products, isFinal);
        } else {
            owner.loadProducts(pedido, isFinal);
        }
    }

    /**
     * A failed read does nothing, so nothing is printed, sent or loaded.
     */
    @Override public void onCancelled(DatabaseError databaseError) {}
}
