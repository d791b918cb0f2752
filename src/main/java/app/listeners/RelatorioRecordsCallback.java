package app.listeners;

import app.dto.CarDto;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Acrescenta à lista de vendas da RelatorioActivity cada carro lido.
 */
public final class RelatorioRecordsCallback implements o_2 {

    public final RelatorioActivity activity;

    public RelatorioRecordsCallback(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a_2 dataSnapshot) {
        // Items are appended and the list is never cleared here, so a repeated delivery would add
        // the same cars again.
        for (a_2 snapshot : dataSnapshot.a()) {
            CarDto car = snapshot.c(CarDto.class);
            activity.listaVendas.add(car);
        }


    }

    @Override
    public final void c(b_2 databaseError) {
    }
}
