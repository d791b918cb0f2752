package app.budget;

import app.carwash.ReceiptPrinter;
import app.dto.ServiceItem;
import app.parking.model.ScheduledService;
import app.parking.model.Service;

/**
 * Fills service prices and descriptions for a vehicle from a snapshot, then either sends the
 * message or loads products first.
 */
public final class VehiclePriceCallback implements z5.o_2 {

    public final ServiceHolder serviceHolder;
    public final ScheduledService veiculoAEnviar;

    public final boolean mostrarErros;

    public final boolean moto;

    public VehiclePriceCallback(ServiceHolder serviceHolder, ScheduledService veiculoAEnviar, boolean mostrarErros, boolean moto) {
        this.serviceHolder = serviceHolder;
        this.veiculoAEnviar = veiculoAEnviar;
        this.mostrarErros = mostrarErros;
        this.moto = moto;
    }

    /**
     * Errors are ignored, so on failure neither the message is sent nor products are loaded.
     */
    @Override
    public final void c(z5.b_2 databaseError) {
    }

    @Override
    public final void b(z5.a_2 dataSnapshot) {
        for (z5.a_2 dataSnapshot1 : dataSnapshot.a()) {
            Service servico = dataSnapshot1.c(Service.class);

            for (ServiceItem s : serviceHolder.servicos) {
                if (s.getNome().equals(servico.getNome())) {
                    // Price depends on the exact size string; an unknown size leaves the value
                    // unchanged but still updates the description.
                    if (veiculoAEnviar.getTamanho().equals("Pequeno")) {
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
        // With no products, the message goes out now; otherwise carregarProdutos continues the
        // flow.
        if (this.veiculoAEnviar.getProdutos().isEmpty()) {
            if (mostrarErros) {
                ReceiptPrinter.printMaintenanceReminder(serviceHolder.itemSelecionado, serviceHolder.servicos, serviceHolder.produtos, serviceHolder.atividade);
            }
            this.serviceHolder.enviarMensagem(serviceHolder.itemSelecionado, serviceHolder.servicos, serviceHolder.produtos, moto);
            return;
        }
        this.serviceHolder.carregarProdutos(veiculoAEnviar, mostrarErros, moto);

    }
}
