/*
 * Receives the service catalog from the database and copies into the adapter's listaServicos each
 * service's description and its price for the vehicle's size, before the message for a scheduled
 * service is sent. If the vehicle has no products, it finishes the flow through the adapter's
 * enviarMensagem, printing the maintenance reminder first when mostrarErros is set. Otherwise it
 * hands off to carregarProdutos with the same flags.
 */
package app.budget;

import app.carwash.ReceiptPrinter;
import app.dto.ServiceItem;
import app.parking.model.ScheduledService;
import app.parking.model.Service;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class VehiclePriceCallback implements ValueEventListener {

    public final RevisaoProgramadaAdapter serviceHolder;
    public final ScheduledService veiculoAEnviar;

    public final boolean mostrarErros;

    public final boolean moto;

    public VehiclePriceCallback(RevisaoProgramadaAdapter serviceHolder, ScheduledService veiculoAEnviar, boolean mostrarErros, boolean moto) {
        this.serviceHolder = serviceHolder;
        this.veiculoAEnviar = veiculoAEnviar;
        this.mostrarErros = mostrarErros;
        this.moto = moto;
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
            Service servico = dataSnapshot1.getValue(Service.class);

            for (ServiceItem s : serviceHolder.listaServicos) {
                if (s.getNome().equals(servico.getNome())) {
                    // The size text picks the price column, for example "SUV" takes getValorSUV. A
                    // size that matches none of the six strings leaves the value unchanged, but
                    // the description is still copied.
                    if (veiculoAEnviar.getTamanho().equals("Pequeno")) {
                        // Formatted with the adapter's locale and two decimals; in a locale with a
                        // comma decimal, 45.0 becomes "45,00".
                        s.setValor(String.format(serviceHolder.locale, "%.2f", servico.getValorCarroPequeno()));
                    } else if (veiculoAEnviar.getTamanho().equals("Intermediario")) {
                        s.setValor(String.format(serviceHolder.locale, "%.2f", servico.getValorCarroIntermediario()));
                    } else if (veiculoAEnviar.getTamanho().equals("Grande")) {
                        s.setValor(String.format(serviceHolder.locale, "%.2f", servico.getValorCarroGrande()));
                    } else if (veiculoAEnviar.getTamanho().equals("SUV")) {
                        s.setValor(String.format(serviceHolder.locale, "%.2f", servico.getValorSUV()));
                    } else if (veiculoAEnviar.getTamanho().equals("Pickup")) {
                        s.setValor(String.format(serviceHolder.locale, "%.2f", servico.getValorPickup()));
                    } else if (veiculoAEnviar.getTamanho().equals("Moto")) {
                        s.setValor(String.format(serviceHolder.locale, "%.2f", servico.getValorMoto()));
                    }
                    s.setDescricao(servico.getDescricao());

                } else if (s.getNome().contains("<<")) {
                    String nomeParcial = s.getNome().substring(0, s.getNome().indexOf("<<"));
                    if (servico.getNome().equals(nomeParcial)) {
                        s.setDescricao(servico.getDescricao());
                    }
                }
            }
        }
        // With no products the flow ends here; otherwise carregarProdutos continues it and this
        // callback sends nothing.
        if (this.veiculoAEnviar.getProdutos().isEmpty()) {
            if (mostrarErros) {
                ReceiptPrinter.printMaintenanceReminder(serviceHolder.revisaoSelecionada, serviceHolder.listaServicos, serviceHolder.listaProdutos, serviceHolder.activity);
            }
            this.serviceHolder.enviarMensagem(serviceHolder.revisaoSelecionada, serviceHolder.listaServicos, serviceHolder.listaProdutos, moto);
            return;
        }
        this.serviceHolder.carregarProdutos(veiculoAEnviar, mostrarErros, moto);

    }
}
