package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one visit of a client's history (ServiceHistoryAdapter). */
public final class HistoricoViewHolder {

    public TextView convenio;
    public TextView entrada;
    /**
     * formaPagamento is the only ImageView here. Every other field shows text.
     */
    public ImageView formaPagamento;
    public TextView observacoes;
    public TextView produtos;
    public TextView quilometragem;
    public TextView saida;
    public TextView servicos;
    public TextView valor;
}
