/*
 * Recomputes the main screen's daily takings each time the Firebase data it listens to changes.
 * Every child is read as a CarDto. Its received amount is added to the cash, card or other-methods
 * total according to the payment method, and the visit count rises for qualifying records. The
 * totals are then combined with other ActivityPrincipal fields and formatted with localeBr into
 * three text views.
 */
package app.listeners;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

import app.dto.CarDto;

public final class PaymentTotalsUpdater implements ValueEventListener {
    public final ActivityPrincipal principal;

    public PaymentTotalsUpdater(ActivityPrincipal principal) {
        this.principal = principal;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // The totals are reset first because each delivery carries the full set of children;
        // without the reset, repeated updates would add the same records again.
        principal.totalAcessos = 0;
        principal.valorEmCartao = 0d;
        principal.valorEmDinheiro = 0d;
        principal.valorOutrasFormas = 0d;
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            // Each child must map to a non-null CarDto with a non-null permanencia, otherwise the
            // calls below throw.
            CarDto carDto = snapshot.getValue(CarDto.class);
            // A null method counts as cash. Cartão, Débito and Crédito go to card, Dinheiro goes
            // to cash and PIX goes to other methods. Any other label falls through to card.
            if (carDto.getFormaPagamento() == null) {
                ActivityPrincipal.addValorEmDinheiro(principal,
                        carDto.getValorRecebido());
            } else if (carDto.getFormaPagamento() != null
                    && carDto.getFormaPagamento().equals("Cartão")) {
                ActivityPrincipal.addValorEmCartao(principal,
                        carDto.getValorRecebido());
            } else if (carDto.getFormaPagamento() != null
                    && carDto.getFormaPagamento().equals("Dinheiro")) {
                ActivityPrincipal.addValorEmDinheiro(principal,
                        carDto.getValorRecebido());
            } else if (carDto.getFormaPagamento() != null
                    && carDto.getFormaPagamento().equals("Dinheiro")) {
                ActivityPrincipal.addValorEmDinheiro(principal,
                        carDto.getValorRecebido());
            } else if (carDto.getFormaPagamento() != null
                    && carDto.getFormaPagamento().equals("Débito")) {
                ActivityPrincipal.addValorEmCartao(principal,
                        carDto.getValorRecebido());
            } else if (carDto.getFormaPagamento() != null
                    && carDto.getFormaPagamento().equals("Crédito")) {
                ActivityPrincipal.addValorEmCartao(principal,
                        carDto.getValorRecebido());
            } else if (carDto.getFormaPagamento() != null
                    && carDto.getFormaPagamento().equals("PIX")) {
                principal.valorOutrasFormas = principal.valorOutrasFormas + carDto.getValorRecebido();
            } else {
                ActivityPrincipal.addValorEmCartao(principal,
                        (carDto.getValorRecebido()));
            }
            // A record counts as a visit unless its stay is exactly 00:00:00 with nothing
            // received; e.g. 00:00:00 with 0.0 is skipped, while 00:00:00 with 15.0 counts.
            if (!carDto.getPermanencia().equals("00:00:00")
                    || (carDto.getPermanencia().equals("00:00:00")
                    && carDto.getValorRecebido() != 0d)) {
                principal.totalAcessos++;
            }
        }
        principal.totalAcessosText.setText("" + principal.totalAcessos);
        // The cash label adds valorCartaoRecebido to the cash total. The card label below adds
        // valorDinheiroRecebido, valorDebitoRecebido, valorPixRecebido and the other-methods total
        // to the card total.
        principal.valorDinheiroText
                .setText(String.format(principal.localeBr,
                        "%.2f", (principal.valorEmDinheiro + principal.valorCartaoRecebido)));
        principal.valorCartaoText
                .setText(String.format(principal.localeBr,
                        "%.2f", (principal.valorEmCartao + principal.valorDinheiroRecebido +
                                principal.valorDebitoRecebido + principal.valorPixRecebido
                                + principal.valorOutrasFormas)));
        // Atualiza o total de valores em caixa
        principal.valorDiarioText.setText(String.format(principal.localeBr,
                "%.2f", (principal.valorEmDinheiro + principal.valorEmCartao + principal.valorOutrasFormas
                        + principal.valorServicosDia + principal.valorCartaoRecebido +
                        principal.valorDinheiroRecebido + principal.valorDebitoRecebido
                        + principal.valorPixRecebido - principal.valorDespesas)));
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
