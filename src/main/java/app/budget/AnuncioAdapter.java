/*
 * Shows each Notice of a list as a row with its text, company, creation and expiry dates, a flag
 * label and a delete icon. getView binds one row per call. Tapping the icon stores that row's
 * notice in pendingAnuncio and opens a confirmation dialog. The dialog's yes button is a
 * CreationDateUpdateListener built with this adapter, and it reads pendingAnuncio and databaseRef
 * back from the adapter to remove the notice.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.database.DatabaseBatch;
import app.parking.model.Notice;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;

public final class AnuncioAdapter extends ArrayAdapter<Notice> {
    public Context context;
    public ArrayList<Notice> anuncios;
    /**
     * Overwritten by every getView call with the notice being bound, so it only reflects the last
     * row drawn.
     */
    public Notice selectedAnuncio;
    /**
     * The notice chosen for deletion; the icon's click handler sets it before the dialog opens,
     * and CreationDateUpdateListener reads it when the user confirms.
     */
    public Notice pendingAnuncio;
    public DatabaseBatch databaseRef;
    public Activity activity;
    public AlertDialog.Builder deleteDialog;

    public AnuncioAdapter(final Context context, ArrayList<Notice> list, Activity activity) {
        super(context, 0, list);
        this.activity = activity;
        this.context = context;
        anuncios = list;
        databaseRef = new DatabaseBatch(2);  // USED to delete an announcement
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Usa o layout definido para exibir cada item da lista
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so each row starts
        // from the layout's defaults.
        convertView = inflater.inflate(R.layout.lista_anuncio, parent, false);

        // Instancia o objeto com os itens à serem preenchidos com os dados de um
        // anúncio
        ConvenioViewHolder convenioViewHolder = new ConvenioViewHolder();
        convenioViewHolder.numero = (TextView) convertView.findViewById(R.id.tv_anuncio);
        convenioViewHolder.placa = (TextView) convertView.findViewById(R.id.tv_empresa);
        convenioViewHolder.modelo = (TextView) convertView.findViewById(R.id.tv_data_anuncio);
        convenioViewHolder.servico = (TextView) convertView.findViewById(R.id.tv_data_validade);
        convenioViewHolder.dataEntrada = (TextView) convertView.findViewById(R.id.tv_nao_exibir_validade_no_ticket);
        convenioViewHolder.corCarro = (ImageView) convertView.findViewById(R.id.bt_excluir_anuncio);

        // Obtém o anúncio da posição atual
        selectedAnuncio = anuncios.get(position);

        // Preenche os itens com os dados de acordo com o array
        convenioViewHolder.numero.setText(selectedAnuncio.getTexto());
        convenioViewHolder.placa.setText(selectedAnuncio.getEmpresa());
        convenioViewHolder.modelo.setText("Criado: " + selectedAnuncio.getDataCriacao());
        convenioViewHolder.servico.setText("Expira: " + selectedAnuncio.getDataValidade());

        // INVISIBLE hides the label but keeps its space, so rows keep the same shape whether or
        // not the flag is set.
        if (selectedAnuncio.isNaoExibirValidade())
            convenioViewHolder.dataEntrada.setVisibility(View.VISIBLE);
        else
            convenioViewHolder.dataEntrada.setVisibility(View.INVISIBLE);

        convenioViewHolder.corCarro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list again with the position captured when this row was bound, so the
                // notice matches the row tapped and not the last row drawn.
                pendingAnuncio = anuncios.get(position);

                deleteDialog = new AlertDialog.Builder(activity);
                deleteDialog.setTitle("Confirmar exclusão");
                deleteDialog.setMessage("Deseja remover este anúncio?");
                deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
                deleteDialog.setPositiveButton("SIM", new CreationDateUpdateListener(AnuncioAdapter.this));
                deleteDialog.setNegativeButton("NÃO", new CancelDialogListener());
                // The dialog can only be closed through one of its two buttons.
                deleteDialog.setCancelable(false);
                deleteDialog.show();
            }
        });

        // Guarda o objeto na view
        convertView.setTag(convenioViewHolder);
        return convertView;
    }
}
