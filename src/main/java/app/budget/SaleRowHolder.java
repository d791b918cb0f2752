/*
 * Bundles the views of one sales-history row as public fields with no logic; each field starts
 * null and must be assigned before use.
 */
package app.budget;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one sale of the sales history (SalesHistoryAdapter). */
public final class SaleRowHolder {

    public TextView clientNameView;
    public TextView dateTimeView;
    public TextView discountView;
    public ImageButton editPaymentButton;
    public ImageView paymentMethodIcon;
    public TextView productsView;
    public TextView receivedValueView;
    public ImageView removeSaleIcon;
    public Button secondCopyButton;
    public TextView sellerView;
}
