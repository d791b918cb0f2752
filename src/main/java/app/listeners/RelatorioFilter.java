package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import java.util.ArrayList;

import app.dto.CarDto;

/**
 * Collects the sales from a two-level snapshot whose exit dates fall within the given date list.
 */
public final class RelatorioFilter implements z5.o_2 {
    public final RelatorioActivity activity;
    public final ArrayList list;

    public RelatorioFilter(RelatorioActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void b(z5.a_2 dataSnapshot) {
        for (z5.a_2 snapshot : dataSnapshot.a()) {
            for (z5.a_2 dbSnapshot : snapshot.a()) {
                CarDto carDto = dbSnapshot.c(CarDto.class);
                // Keeps the sales whose exit date appears in the given list
                if (list.toString().contains(carDto.getDataSaida().substring(0, 10)
                        .replace("/", "-"))) {
                    // Matches are appended without clearing, so repeated calls accumulate entries.
                    activity.listaVendas.add(carDto);
                }
            }
        }
    }

    @Override
    public final void c(z5.b_2 databaseError) {
    }
}
