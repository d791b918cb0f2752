/*
 * Refreshes the payment screen's service items from the registered services. Each item whose name
 * equals a service gets that service's price for the car's size and its description. An item with
 * a << suffix takes only the description of the service named before it.
 */
package app.listeners;

import app.dto.ServiceItem;
import app.parking.model.Service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.PagamentoActivity;

public final class PagamentoPrecosListener implements ValueEventListener {
    public final PagamentoActivity activity;

    public PagamentoPrecosListener(PagamentoActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onDataChange(DataSnapshot snapshot) {
            // Nested loop: each snapshot child is checked against every item.
            for (DataSnapshot servicoSnapshot : snapshot.getChildren()) {
                // Each child is mapped onto the Service model by Firebase's bean mapping.
                Service servico = servicoSnapshot.getValue(Service.class);

                for (ServiceItem servicoImpresso : activity.servicos) {
                    if (servicoImpresso.getNome().equals(servico.getNome())) {
                        // The car's size text chooses among six price fields; any other size
                        // leaves the price untouched, while the description is still updated.
                        if (activity.carro.getTamanho().equals("Pequeno")) {
                            // Two decimals in the screen's locale, e.g. 30 becomes 30.00 under a
                            // dot-decimal locale.
                            servicoImpresso.setValor(String.format(activity.locale, "%.2f", servico.getValorCarroPequeno()));
                        } else if (activity.carro.getTamanho().equals("Intermediario")) {
                            servicoImpresso.setValor(String.format(activity.locale, "%.2f", servico.getValorCarroIntermediario()));
                        } else if (activity.carro.getTamanho().equals("Grande")) {
                            servicoImpresso.setValor(String.format(activity.locale, "%.2f", servico.getValorCarroGrande()));
                        } else if (activity.carro.getTamanho().equals("SUV")) {
                            servicoImpresso.setValor(String.format(activity.locale, "%.2f", servico.getValorSUV()));
                        } else if (activity.carro.getTamanho().equals("Pickup")) {
                            servicoImpresso.setValor(String.format(activity.locale, "%.2f", servico.getValorPickup()));
                        } else if (activity.carro.getTamanho().equals("Moto")) {
                            servicoImpresso.setValor(String.format(activity.locale, "%.2f", servico.getValorMoto()));
                        }

                        servicoImpresso.setDescricao(servico.getDescricao());
                    } else if (servicoImpresso.getNome().contains("<<")) {
                        // Names with "<<" carry extra text after the registered service name
                        String servicoCadastradoNome = servicoImpresso.getNome().substring(0, servicoImpresso.getNome().indexOf("<<"));

                        // Cutting at the first << gives the registered name, e.g. Lavagem<<extra
                        // compares as Lavagem.
                        if (servico.getNome().equals(servicoCadastradoNome)) {
                            servicoImpresso.setDescricao(servico.getDescricao());
                        }
                    }
                }
            }
        }

        /**
         * A cancelled read is ignored, leaving items with their existing values.
         */
        @Override
public void onCancelled(DatabaseError databaseError) {}
}
