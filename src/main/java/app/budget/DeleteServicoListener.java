/*
 * Removes the service held in owner.servicoSelecionado from the repository's database reference
 * once the user confirms.
 */
package app.budget;

import android.content.DialogInterface;

import com.google.firebase.database.DatabaseReference;

import app.parking.model.Service;

public final class DeleteServicoListener implements DialogInterface.OnClickListener {
    public final ServicoAdapter owner;

    public DeleteServicoListener(ServicoAdapter adapter) { owner = adapter; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For "Lavagem Completa" the key is "lavagemcompleta". Only space characters are removed,
        // and lowercasing uses the default locale.
        Service servico = owner.servicoSelecionado;
        // A chave do serviço é o nome em minúsculas, sem espaços
        String chave = servico.getNome().toLowerCase().replaceAll(" ", "");
        ((DatabaseReference) owner.database.referencia).child(chave).setValue(null);
    }
}
