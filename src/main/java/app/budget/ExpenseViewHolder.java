package app.budget;

import android.widget.Button;
import android.widget.TextView;

/** The views of one expense row (ExpenseListAdapter). */
public final class ExpenseViewHolder {

    /**
     * Fields start null until assigned. apagar is the only Button.
     */
    public Button apagar;
    public TextView data;
    public TextView descricao;
    public TextView valor;
}
