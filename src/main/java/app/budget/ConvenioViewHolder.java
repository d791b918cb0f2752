/*
 * Plain holder of public view references for one list row: text views for vehicle and record
 * details, plus two image views.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

public final class ConvenioViewHolder {
    public TextView numero;
    public TextView placa;
    public TextView modelo;
    public TextView servico;
    public TextView dataEntrada;
    public ImageView corCarro;
    public TextView convenio, nomeContato, telefone, data;
    public ImageView apagar;
}
