/*
 * Handles the confirm button of the agreement delete dialog by writing null under the agreement's
 * name in the database, which removes that entry.
 */
package app.budget;

import android.content.DialogInterface;

import com.google.firebase.database.DatabaseReference;

public final class ConvenioDeleteListener implements DialogInterface.OnClickListener {
    public ConvenioDeleteListener(ConvenioListAdapter adapter) {
        mAdapter = adapter;
    }

    public final ConvenioListAdapter mAdapter;

    /**
     * The agreement is read when the button is pressed, not when the listener is built, so the
     * adapter must set convenioEmEdicao before it shows the dialog.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        ((DatabaseReference) mAdapter.convenioRepository.conveniosRef).child(mAdapter.convenioEmEdicao.getNome()).setValue(null);

    }
}
