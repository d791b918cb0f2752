/*
 * Holds the row views of two adapters in one class, so it carries overlapping pairs such as
 * model/modelo, plate/placa, value/valor and mileage/quilometragem; a row fills only the fields
 * its adapter assigns, and the rest stay null.
 */
package app.budget;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the vehicle history (CarHistoryAdapter) or of an agreement's charges (ConvenioPaymentAdapter). */
public final class ViewHolder {

    /**
     * botaoPagamento is a Button while the other action controls here are ImageViews, so code that
     * handles them together must allow for both types.
     */
    public Button botaoPagamento;
    public ImageView botaoRemover;
    public ImageView botaoSegundaVia;
    public TextView clientName;
    public ImageView corCarro;
    public ImageView damagesIcon;
    public TextView dataEntrada;
    public TextView dataSaida;
    public ImageView editPaymentIcon;
    public TextView entryTime;
    public TextView exitTime;
    public TextView mileage;
    public TextView model;
    public TextView modelo;
    public TextView numero;
    public ImageView paymentIcon;
    public TextView phone;
    public TextView placa;
    public TextView plate;
    public TextView products;
    public TextView quilometragem;
    public ImageView removeIcon;
    public ImageView reprintIcon;
    public TextView services;
    public TextView servico;
    public ImageView sharePdfIcon;
    public TextView stayTime;
    public ImageView surveyIcon;
    public TextView valor;
    public TextView value;
}
