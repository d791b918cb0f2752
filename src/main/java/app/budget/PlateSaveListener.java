/*
 * Confirms deletion of the expense being edited in an ExpenseListAdapter. It removes the expense's
 * entry from two database trees and its matching cash entry.
 */
package app.budget;

import android.content.DialogInterface;

import app.carwash.HistoryKeys;
import app.parking.model.CashRecord;
import app.firebase.DatabaseRoot;
import com.google.firebase.database.DatabaseReference;
import java.util.Objects;
import app.database.DatabaseRefs;

public final class PlateSaveListener implements DialogInterface.OnClickListener {
    public final ExpenseListAdapter owner;

    public PlateSaveListener(ExpenseListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatabaseRefs refs = this.owner.expenseRepository;
        String plate = this.owner.despesaEmEdicao.getData();
        // The first six digits of the id name its daily group, so an id shorter than six digits
        // makes substring throw.
        long recordId = this.owner.despesaEmEdicao.getId();
        Objects.requireNonNull(refs);

        // Remove the record entries
        String suffix = plate.substring(plate.length() - 4);
        String rest = plate.replace(suffix, "");
        String head = rest.substring(0, 2);
        // Moves the last four characters to the front and the first two to the end: "ABCDEFGH"
        // gives suffix "EFGH", rest "ABCD", head "AB" and key "EFGHCDAB".
        String reversed = rest.replaceFirst(head, suffix) + head;
        
        ((DatabaseReference) refs.mainReference)
                .child(reversed).child("" + recordId).setValue(null);
        ((DatabaseReference) refs.dailyReference)
                .child(("" + recordId).substring(0, 6))
                .child("" + recordId).setValue(null);

        // Remove the matching cash entry
        CashRecord record = new CashRecord(this.owner.despesaEmEdicao);
        // The cash entry is found by the year, month and id that CashRecord derives from the same
        // expense.
        DatabaseRoot.getReference()
                .child(HistoryKeys.pendingLabel)
                .child("caixa")
                .child(record.getAno())
                .child(record.getMes())
                .child(record.getId())
                .setValue(null);
    }
}
