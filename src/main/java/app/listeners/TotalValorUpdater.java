/*
 * Sums the Expense records under the listened node into ActivityPrincipal.valorDespesas on each
 * change, then refreshes the expense label and the daily total.
 */
package app.listeners;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

import app.parking.model.Expense;

public final class TotalValorUpdater implements ValueEventListener {
    public final ActivityPrincipal principal;

    public TotalValorUpdater(ActivityPrincipal principal) {
        this.principal = principal;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // The total is reset before summing because every delivery holds all expenses; each child
        // must map to a non-null Expense.
        principal.valorDespesas = 0d;
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Expense despesa = snapshot.getValue(Expense.class);
            principal.valorDespesas = principal.valorDespesas
                    + despesa.getValor();
        }
        // This daily total uses only the cash, card, other-method and service totals less
        // expenses. PaymentTotalsUpdater writes the same label with more terms, so whichever
        // listener runs last sets the shown value.
        principal.valorDiarioText.setText(String.format(principal.localeBr,
                "%.2f", (principal.valorEmDinheiro + principal.valorEmCartao + principal.valorOutrasFormas
                        + principal.valorServicosDia - principal.valorDespesas)));
        principal.valorDespesasText.setText(String.format(principal.localeBr,
                "%.2f", principal.valorDespesas));
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
