/*
 * Builds a car's service history from a database query. It keeps only entries that have a payment
 * form or are marked "promocao", joins their service lists into one comma-separated string in
 * CadastroActivity.servicesText, and strips "<<n.n>>" tags. It then tallies each service name and
 * stores lines of "name (count)" on the current car, together with the number of kept entries,
 * before refreshing the screen. servicesText serves as a working buffer and is left empty after
 * parsing.
 */
package app.listeners;

import app.carwash.HistoryEntry;
import com.mellatra.meulavajato.activity.CadastroActivity;
import app.parking.model.Car;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class HistoricoServicosCallback implements ValueEventListener {
    public final CadastroActivity activity;

    @Override // ValueEventListener
    public final void onDataChange(DataSnapshot dataSnapshot) {
        ArrayList<HistoryEntry> service_names = new ArrayList<>();

        activity.servicesText = "";
        int quantidadeServicos = 0;

        for (DataSnapshot carroData : dataSnapshot.getChildren()) {
            Car carro = carroData.getValue(Car.class);
            // Entries without a payment form count only when marked as a promotion; the others are
            // skipped and are not counted as visits.
            if (carro.getFormaPagamento() == null && (carro.getInfoAuxiliar() == null || !carro.getInfoAuxiliar().equals("promocao"))) {
                continue;
            }
            quantidadeServicos++;

            if (!activity.servicesText.isEmpty()) {
                activity.servicesText += ", ";
            }

            if (carro.getServicos() != null) {
                activity.servicesText += carro.getServicos();
            }
        }

        if (activity.servicesText.contains("<<")) {
            // Removes embedded tags such as "<<12.50>>" so the same service tallies under one name
            // whatever tag it carried.
            activity.servicesText = activity.servicesText.replaceAll("<<[0-9]+[.][0-9]+>>", "");
        }

        // Tally how many times each service appears in the comma-separated list
        while (!activity.servicesText.isEmpty()) {
            if (activity.servicesText.contains(",")) {
                String servico = activity.servicesText.substring(0, activity.servicesText.indexOf(","));
                // Only names whose length does not change when a "(" followed by letters is
                // removed get tallied; the others are dropped but still consumed from the buffer.
                if (servico.replaceAll("\\([A-z]+", "").length() == servico.length()) {
                    // The list's string form is checked first; when it contains the name, the loop
                    // looks for an exact match, and running past the end throws, which the catch
                    // turns into a new entry.
                    if (service_names.toString().contains(servico)) {
                        int indice = 0;
                        try {
                            while (!service_names.get(indice).serviceName.equals(servico)) {
                                indice++;
                            }
                            service_names.get(indice).quantity++;
                        } catch (Exception e) {
                            service_names.add(new HistoryEntry(servico, 1));
                        }
                    } else {
                        service_names.add(new HistoryEntry(servico, 1));
                    }
                }
                // Consumes the item plus its comma, then trims the leading space left by the ", "
                // joiner.
                activity.servicesText = activity.servicesText.substring(activity.servicesText.indexOf(",") + 1);
                activity.servicesText = activity.servicesText.trim();
            } else {
                activity.servicesText.replaceAll("\\([A-z]+", "");
                // The last item has no trailing comma, so it is tallied whole and the buffer is
                // cleared, which ends the loop.
                if (service_names.toString().contains(activity.servicesText)) {
                    int indice = 0;
                    try {
                        while (!service_names.get(indice).serviceName.equals(activity.servicesText)) {
                            indice++;
                        }
                        service_names.get(indice).quantity++;
                    } catch (Exception e2) {
                        service_names.add(new HistoryEntry(activity.servicesText, 1));
                    }
                } else {
                    service_names.add(new HistoryEntry(activity.servicesText, 1));
                }
                activity.servicesText = "";
            }
        }

        String servicos = "";
        Iterator<HistoryEntry> entradas = service_names.iterator();
        while (entradas.hasNext()) {
            HistoryEntry entrada = entradas.next();
            // Entries are joined in first-seen order, one "name (count)" per line, with no
            // trailing newline.
            if (!servicos.isEmpty()) {
                servicos += "\n";
            }
            servicos += entrada.serviceName + " (" + entrada.quantity + ")";
        }

        // History and visit count are stored only when a current car is set, but the screen
        // refresh runs either way.
        if (activity.carroAtual != null) {
            activity.carroAtual.setHistoricoServicos(servicos);
            activity.carroAtual.setTotalAcessos(quantidadeServicos);
        }
        CadastroActivity.atualizarTela(activity);
    }

    @Override // ValueEventListener
    public final void onCancelled(DatabaseError databaseError) {
    }

    public HistoricoServicosCallback(CadastroActivity activity) {
        this.activity = activity;
    }
}
