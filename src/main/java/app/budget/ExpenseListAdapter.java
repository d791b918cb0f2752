/*
 * Lists expenses with their description, amount in reais and date, each row with a delete button.
 * A delete tap stores that row's expense in despesaEmEdicao and shows a yes/no dialog that cannot
 * be cancelled. Its yes button gets a PlateSaveListener built from this adapter, and its no button
 * does nothing.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import app.parking.model.Expense;
import app.database.DatabaseRefs;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Locale;

public final class ExpenseListAdapter extends ArrayAdapter<Expense> {
    public Activity atividade;
    public DatabaseRefs expenseRepository;

    public Context mContext;
    public AlertDialog.Builder dbDialog;
    /**
     * Expense marked by the last delete tap; the yes handler of the confirm dialog is given this
     * adapter and can read it from here.
     */
    public Expense despesaEmEdicao;
    public ArrayList<Expense> despesas;
    /**
     * Holds the last row drawn by getView, not the row that was tapped.
     */
    public Expense selectedExpense;

    public ExpenseListAdapter(Context context, ArrayList<Expense> array, Activity activity) {
        super(context, 0, array);
        this.atividade = activity;
        this.mContext = context;
        this.despesas = array;
        this.expenseRepository = new DatabaseRefs();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.lista_despesa, parent, false);
        ExpenseViewHolder viewHolder = new ExpenseViewHolder();

        viewHolder.descricao = view.findViewById(R.id.tv_descricao);
        viewHolder.valor = view.findViewById(R.id.tv_valor);
        viewHolder.data = view.findViewById(R.id.tv_data);
        viewHolder.apagar = view.findViewById(R.id.bt_apagar_despesa);

        // pt-BR formatting uses a comma as the decimal mark, so a value of 12.5 is shown as "R$
        // 12,50".
        Locale ptBr = new Locale("pt", "BR");


        selectedExpense = despesas.get(position);

        viewHolder.descricao.setText(selectedExpense.getDescricao());
        viewHolder.valor.setText("R$ " + String.format(ptBr, "%.2f", selectedExpense.getValor()));
        // Every hyphen in the stored date text becomes a slash; day, month and year stay in the
        // order they were stored.
        viewHolder.data.setText(selectedExpense.getData().replace("-", "/"));

        viewHolder.apagar.setOnClickListener(
                v -> {
                    // Looked up by the captured position at tap time, since selectedExpense may
                    // belong to another row by then.
                    despesaEmEdicao = despesas.get(position);

                    dbDialog = new AlertDialog.Builder(atividade);
                    dbDialog.setTitle("Confirmar exclusão");
                    dbDialog.setMessage("Deseja remover esta despesa?");

                    dbDialog.setIcon(android.R.drawable.ic_dialog_alert);

                    dbDialog.setPositiveButton("SIM", new PlateSaveListener(this));
                    dbDialog.setNegativeButton("NÃO", new IgnoreDialogListener());

                    dbDialog.setCancelable(false);
                    dbDialog.show();
                }
        );

        view.setTag(viewHolder);
        return view;
    }
}
