/*
 * Public view fields for one open-payment row, with no methods; the adapter that owns the row
 * assigns and reads them, and an unassigned field stays null.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one open payment row (PendingPaymentAdapter). */
public final class PendingPaymentViewHolder {

    public ImageView corImage;
    public TextView entradaText;
    public TextView modeloText;
    public TextView nomeText;
    public TextView numeroText;
    public TextView observacoesText;
    public ImageView pagamentoButton;
    public TextView placaText;
    public TextView produtosText;
    public ImageView removerButton;
    public TextView saidaText;
    public TextView servicosText;
    public TextView valorText;
    public ImageView whatsappButton;
}
