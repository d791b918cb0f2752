package app.listeners;

import android.widget.TextView;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;
import app.dto.CarDto;
import util.CurrencyFormatter;
import z5.DataSnapshot;
import z5.DatabaseError;
import z5.ValueEventListener;

/**
 * Sums the count and net value of every child car under the queried node and shows the total in
 * currency form.
 */
public final class ConveniosTotalCallback implements ValueEventListener {
    public final ControleConveniosActivity activity;

    @Override // z5.ValueEventListener
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Reset first so repeated snapshots replace the totals instead of adding to them.
        this.activity.quantidadePendentes = 0;
        this.activity.valorTotal = 0.0d;

        for (DataSnapshot carroData : dataSnapshot.getChildren()) {
            CarDto carro = carroData.getValue(CarDto.class);
            this.activity.quantidadePendentes++;
            // Each car adds its total minus its discount, e.g. 50.00 - 5.00 adds 45.00.
            this.activity.valorTotal = this.activity.valorTotal + carro.getValorTotal() - carro.getDesconto();
        }

        TextView textView = this.activity.valorText;
        StringBuilder append = new StringBuilder().append("R$ ");
        CurrencyFormatter.format(this.activity.locale, "%.2f", new Object[]{this.activity.valorTotal}, append, textView);
    }

    @Override // z5.ValueEventListener
    public final void onCancelled(DatabaseError databaseError) {
    }

    public ConveniosTotalCallback(ControleConveniosActivity activity) {
        this.activity = activity;
    }
}
