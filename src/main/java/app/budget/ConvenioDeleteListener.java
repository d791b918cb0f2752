package app.budget;

import android.content.DialogInterface;

/**
 * Removes the agreement stored in the adapter's convenioEmEdicao, keyed by its name exactly as
 * stored.
 */
public final class ConvenioDeleteListener implements DialogInterface.OnClickListener {
    public ConvenioDeleteListener(ConvenioListAdapter adapter) {
        mAdapter = adapter;
    }

    public final ConvenioListAdapter mAdapter;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        ((z5.e_2) mAdapter.convenioRepository.conveniosRef).m(mAdapter.convenioEmEdicao.getNome()).o(null);

    }
}
