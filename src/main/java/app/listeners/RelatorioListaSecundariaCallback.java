package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.dto.CarDto;
import z5.a_2;
import z5.b_2;
import z5.o_2;

/** Ouvinte da lista secundária de vendas filtrada. */
public final class RelatorioListaSecundariaCallback implements o_2 {
    public final RelatorioActivity activity;

    public RelatorioListaSecundariaCallback(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(a_2 dataSnapshot) {
        // The filtered list is replaced, not added to, on every callback.
        activity.listaVendasFiltradas.clear();

        for (a_2 newSnapshot : dataSnapshot.a()) {
            // Unlike the main list, the sales sit directly under the root here.
            CarDto carro = newSnapshot.c(CarDto.class);
            activity.listaVendasFiltradas.add(carro);
        }

    }

    @Override
    public void c(b_2 databaseError) {

    }
}
