/*
 * Sums every car under a queried database node into the convenios screen's pending count and total
 * value, then writes the total into its value text as "R$ " followed by a two-decimal amount.
 */
package app.listeners;

import android.widget.TextView;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;
import app.dto.CarDto;
import app.format.CurrencyFormatter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class ConveniosTotalCallback implements ValueEventListener {
    public final ControleConveniosActivity activity;

    @Override // ValueEventListener
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Both totals are reset first, so a repeated callback recomputes them from scratch instead
        // of adding to earlier sums.
        this.activity.quantidadePendentes = 0;
        this.activity.valorTotal = 0.0d;

        for (DataSnapshot carroData : dataSnapshot.getChildren()) {
            CarDto carro = carroData.getValue(CarDto.class);
            this.activity.quantidadePendentes++;
            // Each child counts as pending and adds its total minus its discount; for example,
            // 50.00 with a 5.00 discount adds 45.00.
            this.activity.valorTotal = this.activity.valorTotal + carro.getValorTotal() - carro.getDesconto();
        }

        TextView textView = this.activity.valorText;
        StringBuilder append = new StringBuilder().append("R$ ");
        CurrencyFormatter.formatInto(this.activity.locale, "%.2f", new Object[]{this.activity.valorTotal}, append, textView);
    }

    @Override // ValueEventListener
    public final void onCancelled(DatabaseError databaseError) {
    }

    public ConveniosTotalCallback(ControleConveniosActivity activity) {
        this.activity = activity;
    }
}
