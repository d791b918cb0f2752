/*
 * Lists agreements and shows each one's name, contact, phone and start date; in editable mode each
 * row also has a delete button. A delete tap stores that row's agreement in convenioEmEdicao and
 * opens a yes/no dialog whose yes button is a ConvenioDeleteListener holding this adapter. That
 * listener reads convenioEmEdicao and convenioRepository from here to remove the entry. While
 * AppState.offlineMode is set, deletion is refused with a toast.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.carwash.AppState;
import app.parking.model.Agreement;
import app.settings.DateUtils;
import app.convenio.ConvenioService;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;

public final class ConvenioListAdapter extends ArrayAdapter<Agreement> {

    /**
     * Agreement chosen by the last delete tap; ConvenioDeleteListener reads it when the yes button
     * is pressed.
     */
    public Agreement convenioEmEdicao;
    public Activity atividade;
    public ArrayList<Agreement> convenios;
    public ConvenioService convenioRepository;

    public AlertDialog.Builder dbDialog;
    public Context mContext;
    public boolean readOnly;
    /**
     * Overwritten on every getView call, so it holds the last row drawn, not the row that was
     * tapped.
     */
    public Agreement selectedConvenio;

    public ConvenioListAdapter(Context context, ArrayList<Agreement> array, Activity atividade) {
        super(context, 0, array);
        this.atividade = atividade;
        this.mContext = context;
        this.convenios = array;
        this.convenioRepository = new ConvenioService();
    }

    /**
     * Read-only variant: atividade stays null, which works because getView then hides the delete
     * button and never builds a dialog.
     */
    public ConvenioListAdapter(Context context, ArrayList<Agreement> array) {
        super(context, 0, array);
        this.mContext = context;
        this.convenios = array;
        this.convenioRepository = new ConvenioService();
        this.readOnly = true;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated for every row and convertView is ignored, so no listener or
        // visibility from another row carries over.
        View view = layoutInflater.inflate(R.layout.lista_convenios, parent, false);
        ConvenioViewHolder viewHolder = new ConvenioViewHolder();

        viewHolder.convenio = view.findViewById(R.id.tv_lista_nome_convenio);
        viewHolder.nomeContato = view.findViewById(R.id.tv_lista_nome_contato_convenio);
        viewHolder.telefone = view.findViewById(R.id.tv_lista_telefone_convenio);
        viewHolder.data = view.findViewById(R.id.tv_lista_data_convenio);
        viewHolder.apagar = view.findViewById(R.id.bt_apagar_convenio);

        selectedConvenio = convenios.get(position);

        viewHolder.convenio.setText(selectedConvenio.getNome());
        viewHolder.nomeContato.setText(selectedConvenio.getNomeContato());
        viewHolder.telefone.setText(selectedConvenio.getTelefoneContato());
        // The start date is formatted by DateUtils.formatDate with the pattern dd/MM/yyyy.
        viewHolder.data.setText(DateUtils.formatDate("dd/MM/yyyy", selectedConvenio.getDataInicio()));

        if (this.readOnly) {
            // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout as
            // in editable mode.
            viewHolder.apagar.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.apagar.setOnClickListener(
                    v -> {
                        if (AppState.offlineMode) {
                            Toast.makeText(atividade, "Não é possível excluir um convênio com veículos no pátio", Toast.LENGTH_LONG).show();
                        } else {
                            // Read again by the captured position because selectedConvenio may
                            // already point to another row.
                            convenioEmEdicao = convenios.get(position);

                            dbDialog = new AlertDialog.Builder(atividade);
                            dbDialog.setTitle("Confirmar exclusão");
                            dbDialog.setMessage("Deseja remover este convênio?");

                            dbDialog.setIcon(android.R.drawable.ic_dialog_alert);

                            dbDialog.setPositiveButton("SIM", new ConvenioDeleteListener(this));
                            dbDialog.setNegativeButton("NÃO", new NoOpDialogListener3());

                            // Not cancelable, so the user has to answer with one of the two
                            // buttons.
                            dbDialog.setCancelable(false);
                            dbDialog.show();
                        }
                    }
            );
        }

        view.setTag(viewHolder);
        return view;
    }
}
