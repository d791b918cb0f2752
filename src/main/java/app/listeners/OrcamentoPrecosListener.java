/*
 * Reads the registered services and copies each one's price for the quote's vehicle size, plus its
 * description, into the matching budget items on the registration screen. It then either prints
 * and sends the budget and closes the screen, or, when the quote has products, hands the quote to
 * the order-saving path.
 */
package app.listeners;

import app.carwash.ReceiptPrinter;
import app.dto.ServiceItem;
import app.parking.model.Quote;
import app.parking.model.Service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.CadastroActivity;

public final class OrcamentoPrecosListener implements ValueEventListener {
    public final CadastroActivity activity;
    public final Quote orcamento;

    public OrcamentoPrecosListener(CadastroActivity activity, Quote orcamento) {
        this.activity = activity;
        this.orcamento = orcamento;
    }

        
        @Override
public void onDataChange(DataSnapshot snapshot) {
            // Every registered service is compared with every budget item, so the work grows with
            // both list sizes.
            for (DataSnapshot servicoSnapshot : snapshot.getChildren()) {
                Service servico = servicoSnapshot.getValue(Service.class);
                for (ServiceItem item : activity.services) {
                    if (item.getNome().equals(servico.getNome())) {
                        // The size text picks the price field, e.g. SUV uses the SUV price; a size
                        // matching none of the six leaves the item's price as it was, while its
                        // description is still updated.
                        if (orcamento.getTamanho().equals("Pequeno")) {
                            // Prices become two-decimal text in the screen's locale, e.g. 45.5
                            // gives 45.50 under a dot-decimal locale.
                            item.setValor(String.format(activity.brazilLocale, "%.2f", servico.getValorCarroPequeno()));
                        } else if (orcamento.getTamanho().equals("Intermediario")) {
                            item.setValor(String.format(activity.brazilLocale, "%.2f", servico.getValorCarroIntermediario()));
                        } else if (orcamento.getTamanho().equals("Grande")) {
                            item.setValor(String.format(activity.brazilLocale, "%.2f", servico.getValorCarroGrande()));
                        } else if (orcamento.getTamanho().equals("SUV")) {
                            item.setValor(String.format(activity.brazilLocale, "%.2f", servico.getValorSUV()));
                        } else if (orcamento.getTamanho().equals("Pickup")) {
                            item.setValor(String.format(activity.brazilLocale, "%.2f", servico.getValorPickup()));
                        } else if (orcamento.getTamanho().equals("Moto")) {
                            item.setValor(String.format(activity.brazilLocale, "%.2f", servico.getValorMoto()));
                        }

                        item.setDescricao(servico.getDescricao());
                    } else if (item.getNome().contains("<<")) {
                        // Names with "<<" carry extra text after the registered service name
                        String servicoCadastradoNome = item.getNome().substring(0, item.getNome().indexOf("<<"));

                        // An item named like Polimento<<extra matches the service Polimento
                        // through the text before <<; only its description is refreshed and its
                        // price is kept.
                        if (servico.getNome().equals(servicoCadastradoNome)) {
                            item.setDescricao(servico.getDescricao());
                        }
                    }
                }
            }
            // With no products, the budget is printed and sent from the screen's current budget
            // and lists, not from the quote passed in.
            if (orcamento.getProdutos().isEmpty()) {
                ReceiptPrinter.printBudget(activity.orcamentoAtual, activity.services, activity.printedProducts, activity);
                activity.sendBudget(activity.orcamentoAtual, activity.services, activity.printedProducts);
                activity.finish();
            } else {
                activity.saveOrderAndFinish(orcamento);
            }
        }

        @Override
public void onCancelled(DatabaseError databaseError) {}
}
