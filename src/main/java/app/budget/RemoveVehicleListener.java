/*
 * Removes one car from the Firebase database once the user types the confirmation code shown by
 * CarHistoryAdapter. On a match, it deletes the car's entry in a yearly history branch, its
 * per-plate history entry and its cash record, all under the HistoryKeys.pendingLabel node. On a
 * mismatch, it only shows an error toast.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.parking.model.CashRecord;

import app.firebase.DatabaseRoot;
import com.google.firebase.database.DatabaseReference;

public final class RemoveVehicleListener implements DialogInterface.OnClickListener {
    public final CarHistoryAdapter screen;
    public final EditText numberInput;
    public final CarDto car;

    public RemoveVehicleListener(CarHistoryAdapter screen, EditText numberInput, CarDto car) {
        this.screen = screen;
        this.numberInput = numberInput;
        this.car = car;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The typed text is stored on the adapter in pendingMessage, then compared exactly and
        // case-sensitively with the adapter's confirmationCode.
        this.screen.pendingMessage = this.numberInput.getText().toString();
        if (this.screen.pendingMessage.equals(this.screen.confirmationCode)) {
            DatabaseReference carCashRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
            CarDto car = this.car;

            String userName = this.screen.userKey;
            String exitDate = car.getNumero() + "-" + car.getPlaca();
            // For a dataSaida like "05/03/2024 - 10:00", code becomes "05-03-2024" and the parsed
            // year is 2024; at least ten characters are needed.
            String code = car.getDataSaida().substring(0, 10).replaceAll("/", "-");

            // Year from dd/MM/yyyy; otherwise taken from the last four characters
            int year;
            try {
                year = Integer.parseInt(car.getDataSaida().substring(6,10));
            } catch (Exception e){
                year = Integer.parseInt(car.getDataSaida().substring(car.getDataSaida().length() - 4));
            }
            // Years after 2023 get their own branch, e.g. "historico2024"; 2023 and earlier use
            // plain "historico".
            String chaveHistorico = "historico"+(year > 2023 ? year: "");


            if (userName.equals(code)) {
                // setValue(null) deletes the node at that path in the Realtime Database.
                carCashRef.child(chaveHistorico).child(code).child(exitDate).setValue(null);
            } else {
                carCashRef.child(chaveHistorico).child(userName).child(exitDate).setValue(null);
            }

            carCashRef = carCashRef.child(HistoryKeys.carHistoryKey);
            carCashRef.child(car.getPlaca()).child(car.getDataOrdenacao()).setValue(null);


            CashRecord registroCaixa = new CashRecord(this.car);
            DatabaseReference ref = DatabaseRoot.getReference();
            ref.child(HistoryKeys.pendingLabel)
                    .child("caixa").child(registroCaixa.getAno()).child(registroCaixa.getMes()).child(registroCaixa.getId()).setValue(null);

            Toast.makeText(this.screen.activity, "Dados removidos", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.screen.activity, "Número incorreto", Toast.LENGTH_SHORT).show();
        }
    }
}
