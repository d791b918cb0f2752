/*
 * Shows the vehicle's entry photo in a dialog when clicked on the exit screen. It inflates a
 * detail layout and loads the image from Firebase Storage into it with Glide. The dialog shows the
 * plate as its title and has an Ok button.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.StorageReference;
import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.SaidaActivity;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.storage.ReferencePaths;

public final class SaidaFotoAvariaClickListener implements View.OnClickListener {

    public final SaidaActivity activity;

    public SaidaFotoAvariaClickListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the car has no entry photo recorded.
        if (activity.carro.isFotoEntrada()) {
            final View view = activity.getLayoutInflater().inflate(R.layout.layout_detalhe_imagem_avaria, null);
            activity.ivDialogAvaria = view.findViewById(R.id.iv);
            // The file name joins the car number and plate with a hyphen: number 12 and plate ABC
            // give "12-ABC".
            String nomeFoto = activity.carro.getNumero() + "-" + activity.carro.getPlaca();
            // The storage path runs lavajatos, then HistoryKeys.pendingLabel, then patio, then the
            // file name.
            StorageReference ref = ReferencePaths.childPath(
                    DatabaseRoot.getStorage().child("lavajatos"),
                    HistoryKeys.pendingLabel,
                    "patio",
                    nomeFoto);
            Glide.with(activity).load(ref)
                    .into(activity.ivDialogAvaria);
            activity.dialogBuilder = new AlertDialog.Builder(activity);
            activity.dialogBuilder
                    .setTitle("Placa: " + activity.carro.getPlaca())
                    .setView(view)
                    .setPositiveButton("Ok", new OkDialogListener());
            activity.dialogBuilder.show();
        }
    }
}
