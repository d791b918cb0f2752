package data;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

/** The business's settings node, configuracoes, and the settings written from code. */
public final class SettingsManager {

    /** The merged-class selector the callers pass; this holder has one kind. */
    public final int kind;

    public DatabaseReference mDatabaseReference;

    public SettingsManager(int kind) {
        this.kind = kind;
        // The business is taken from HistoryKeys.pendingLabel once; if it changes later, this
        // instance still writes to the earlier business.
        mDatabaseReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes");
    }

    public void setExibirPdf(boolean exibir) {
        // Each setter writes one key under configuracoes and leaves the other settings as they
        // are.
        mDatabaseReference.child("exibirPDF").setValue(exibir);
    }

    public void setExcluirComum(boolean excluir) {
        mDatabaseReference.child("administradorComumPodeExcluir").setValue(excluir);
    }

    public void setTipoChavePix(String tipo) {
        mDatabaseReference.child("tipoChavePIX").setValue(tipo);
    }

    /** What the ticket header prints: "Imprimir nome", "Imprimir logotipo" or both. */
    public void setDescricaoImpressao(String descricao) {
        mDatabaseReference.child("imprimirMarca").setValue(descricao);
    }
}
