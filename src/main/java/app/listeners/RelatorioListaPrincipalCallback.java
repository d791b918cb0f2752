package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.dto.CarDto;
import z5.a_2;
import z5.b_2;
import z5.o_2;

/** Ouvinte da lista principal de vendas. */
public final class RelatorioListaPrincipalCallback implements o_2 {
    public final RelatorioActivity activity;

    public RelatorioListaPrincipalCallback(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(a_2 dataSnapshot) {
        // Clears first, so each callback replaces the list instead of adding to it.
        activity.listaVendas.clear();

        for (a_2 newSnapshot : dataSnapshot.a()) {
            // Two levels deep: each child of the root groups the sales, and the sales themselves
            // are one level below.
            for (a_2 newSnapshot2 : newSnapshot.a()) {
                CarDto carro = newSnapshot2.c(CarDto.class);
                activity.listaVendas.add(carro);
            }
        }
    }

    @Override
    public void c(b_2 databaseError) {

    }
}
