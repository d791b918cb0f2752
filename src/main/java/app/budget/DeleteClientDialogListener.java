/*
 * Confirms a pending-payment deletion by checking a typed code. onClick stores the EditText's text
 * in the owner adapter's date field and compares it with the owner's confirmationCode. On an exact
 * match it clears the pagamentoPendente entry for the car under the pendingLabel node; otherwise
 * it only shows an error toast.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.dto.CarDto;
import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import com.google.firebase.database.DatabaseReference;

public final class DeleteClientDialogListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final PendingPaymentAdapter owner;
    public final CarDto car;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.date = this.input.getText().toString();
        if (this.owner.date.equals(this.owner.confirmationCode)) {
            DatabaseReference myRef =
                    DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
            // The key joins number and plate with a hyphen, so number 12 and plate ABC1234 give
            // "12-ABC1234".
            String id = this.car.getNumero() + "-" + this.car.getPlaca();
            myRef.child("pagamentoPendente").child(id).setValue(null);
            Toast.makeText(this.owner.activity, "Dados removidos", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner.activity, "Número incorreto", Toast.LENGTH_SHORT).show();
        }//end else
    }//end onClick

    public DeleteClientDialogListener(PendingPaymentAdapter owner, EditText input, CarDto car) {
        super();
        this.owner = owner;
        this.input = input;
        this.car = car;
    }//fim do construtor


}
