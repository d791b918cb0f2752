/*
 * Yes-button handler of the notice delete dialog: removes the adapter's pendingAnuncio from the
 * database under its creation date and then its id.
 */
package app.budget;

import android.content.DialogInterface;

import java.util.Objects;

import com.google.firebase.database.DatabaseReference;

import app.database.DatabaseBatch;

public final class CreationDateUpdateListener implements DialogInterface.OnClickListener {
    public final AnuncioAdapter holder;

    public CreationDateUpdateListener(AnuncioAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatabaseBatch utilitario = this.holder.databaseRef;
        String dataCriacao = this.holder.pendingAnuncio.getDataCriacao();
        long id = this.holder.pendingAnuncio.getId();
        Objects.requireNonNull(utilitario);
        // Ids below this threshold are keyed with a leading zero, so id 1234 removes child
        // "01234", while larger ids use their plain digits; setValue(null) deletes the node.
        if (id < Long.parseLong("91299235959"))
            ((DatabaseReference) utilitario.reference)
                    .child(dataCriacao).child("0" + id)
                    .setValue(null);
        else
            ((DatabaseReference) utilitario.reference)
                    .child(dataCriacao).child("" + id)
                    .setValue(null);
    }
}
