package app.convenio;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.firebase.DatabaseRoot;

/**
 * The business's agreements (convenios/<nome>) and the charges queued for agreement billing
 * (cobrancaConvenios/<convenio>/<numero>-<placa>).
 */
public final class ConvenioService {

    public DatabaseReference conveniosRef;

    public DatabaseReference cobrancaRef;

    public ConvenioService() {
        conveniosRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("convenios");
        cobrancaRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
    }

    /** Queues the car's exit to be charged to its agreement. */
    public void addToConvenio(CarDto carro) {
        // The key is numero-placa, so 12 and ABC1D23 give "12-ABC1D23". A second charge with the
        // same number and plate replaces the first.
        cobrancaRef.child(carro.getConvenio()).child(carro.getNumero() + "-" + carro.getPlaca()).setValue(carro);
    }

    /** Clears an agreement's queued charges once they are paid. */
    public void limparCobranca(String nomeConvenio) {
        // Writing null deletes the whole agreement node, meaning every queued charge of it, not a
        // single entry.
        cobrancaRef.child(nomeConvenio).setValue(null);
    }
}
