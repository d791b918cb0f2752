/*
 * Refreshes the prices and descriptions in CadastroActivity's service list from a database price
 * table, choosing each price column by the scheduled order's vehicle size. Once every price entry
 * is applied, an order with no products prints a maintenance reminder, sends the service reminder
 * and closes the activity. Otherwise the order is handed to loadProducts to continue. The services
 * list is changed in place and then read by those later steps.
 */
package app.listeners;

import app.carwash.ReceiptPrinter;
import com.mellatra.meulavajato.activity.CadastroActivity;
import app.dto.ServiceItem;
import app.parking.model.ScheduledService;
import app.parking.model.Service;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

public final class PrecoAtualizadorCallback implements ValueEventListener {
    public final CadastroActivity activity;
    public final ScheduledService pedido;

    @Override // ValueEventListener
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Each price entry is compared against every service item, so the work grows with both
        // counts.
        for (DataSnapshot servicoPreco : dataSnapshot.getChildren()) {
            Service precoServico = servicoPreco.getValue(Service.class);
            Iterator it3 = this.activity.services.iterator();
            while (it3.hasNext()) {
                ServiceItem servico = (ServiceItem) it3.next();
                if (servico.getNome().equals(precoServico.getNome())) {
                    // The order's size picks the price column; for example, size "SUV" with
                    // valorSUV 80 sets the value to 80 with two decimals in the activity's
                    // brazilLocale. An unlisted size leaves the value unchanged but still updates
                    // the description.
                    if (this.pedido.getTamanho().equals("Pequeno")) {
                        servico.setValor(String.format(this.activity.brazilLocale, "%.2f", Double.valueOf(precoServico.getValorCarroPequeno())));
                    } else {
                        if (this.pedido.getTamanho().equals("Intermediario")) {
                            servico.setValor(String.format(this.activity.brazilLocale, "%.2f", Double.valueOf(precoServico.getValorCarroIntermediario())));
                        } else {
                            if (this.pedido.getTamanho().equals("Grande")) {
                                servico.setValor(String.format(this.activity.brazilLocale, "%.2f", Double.valueOf(precoServico.getValorCarroGrande())));
                            } else {
                                if (this.pedido.getTamanho().equals("SUV")) {
                                    servico.setValor(String.format(this.activity.brazilLocale, "%.2f", Double.valueOf(precoServico.getValorSUV())));
                                } else {
                                    if (this.pedido.getTamanho().equals("Pickup")) {
                                        servico.setValor(String.format(this.activity.brazilLocale, "%.2f", Double.valueOf(precoServico.getValorPickup())));
                                    } else {
                                        if (this.pedido.getTamanho().equals("Moto")) {
                                            servico.setValor(String.format(this.activity.brazilLocale, "%.2f", Double.valueOf(precoServico.getValorMoto())));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    servico.setDescricao(precoServico.getDescricao());
                } else if (servico.getNome().contains("<<")) {
                    String str = servico.getNome().substring(0, servico.getNome().indexOf("<<"));
                    if (precoServico.getNome().equals(str)) {
                        servico.setDescricao(precoServico.getDescricao());
                    }
                }
            }
        }
        // This runs after the loop so printing and sending use the updated prices; finish comes
        // last, after both have used the activity.
        if (this.pedido.getProdutos().isEmpty()) {
            ReceiptPrinter.printMaintenanceReminder(this.activity.revisaoAtual, this.activity.services, this.activity.printedProducts, this.activity);
            this.activity.sendServiceReminder(this.activity.revisaoAtual, this.activity.services, this.activity.printedProducts);
            this.activity.finish();
        } else {
            this.activity.loadProducts(this.pedido);
        }
    }

    @Override // ValueEventListener
    public final void onCancelled(DatabaseError databaseError) {
    }

    public PrecoAtualizadorCallback(CadastroActivity activity, ScheduledService pedido) {
        this.activity = activity;
        this.pedido = pedido;
    }
}
