package app.listeners;

import com.mellatra.meulavajato.activity.ActivityPrincipal;

import app.parking.model.Expense;

public final class TotalValorUpdater implements z5.o_2 {
    public final ActivityPrincipal principal;

    public TotalValorUpdater(ActivityPrincipal principal) {
        this.principal = principal;
    }

    /**
     * Sums all expenses in the snapshot and refreshes the daily total.
     */
    @Override
    public final void b(z5.a_2 dataSnapshot) {
        principal.valorDespesas = 0d;
        for (z5.a_2 snapshot : dataSnapshot.a()) {
            Expense despesa = snapshot.c(Expense.class);
            principal.valorDespesas = principal.valorDespesas
                    + despesa.getValor();
        }
        // This total leaves out the received amounts that PaymentTotalsUpdater adds, so the two
        // listeners can show different daily values until the other one runs again.
        principal.valorDiarioText.setText(String.format(principal.localeBr,
                "%.2f", (principal.valorDinheiro + principal.valorCartao + principal.valorPix
                        + principal.valorServicosDia - principal.valorDespesas)));
        principal.valorDespesasText.setText(String.format(principal.localeBr,
                "%.2f", principal.valorDespesas));
    }

    @Override
    public final void c(z5.b_2 databaseError) {
    }
}
