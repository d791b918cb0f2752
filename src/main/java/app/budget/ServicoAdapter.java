/*
 * List adapter that renders each Service as a row with its name, description, position, and a
 * price and a cost for each of six vehicle sizes, formatted as Brazilian reais. A row's edit
 * button opens CadastrarServicoActivity with the service as an extra. Its remove button shows a
 * non-cancelable confirmation whose SIM answer runs DeleteServicoListener. Both click handlers
 * first store the clicked service in servicoSelecionado, because DeleteServicoListener reads that
 * field together with this adapter's ServicoRepository reference.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastrarServicoActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.parking.model.Service;
import repository.ServicoRepository;

public final class ServicoAdapter extends ArrayAdapter<Service> {

    /**
     * Overwritten on every getView call, so it only refers to the row currently being built.
     */
    public Service servicoAtual;
    /**
     * Set by the edit and remove handlers before they act. DeleteServicoListener deletes whatever
     * this holds when SIM is clicked.
     */
    public Service servicoSelecionado;
    public ArrayList<Service> servicos;
    public Activity activity;
    public Context context;
    /**
     * One repository per adapter; DeleteServicoListener removes services through its referencia.
     */
    public ServicoRepository database;
    /**
     * Replaced by a new builder on each remove click that passes the offline check.
     */
    public AlertDialog.Builder alertBuilder;

    public ServicoAdapter(Context context, ArrayList<Service> servicos, Activity activity) {
        // The resource id 0 is never used for inflation, because getView inflates lista_servico
        // itself.
        super(context , 0, servicos);

        this.activity = activity;
        this.context = context;
        this.servicos = servicos;

        database = new ServicoRepository();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so every view lookup
        // below runs again for each displayed row.
        final View itemView = inflater.inflate(R.layout.lista_servico, parent, false);

        final ServicoViewHolder holder = new ServicoViewHolder();
        holder.nome = itemView.findViewById(R.id.tv_list_nome_servico);
        holder.descricao = itemView.findViewById(R.id.tv_list_descricao_servico);
        holder.posicao = itemView.findViewById(R.id.tv_list_posicao_servico);
        holder.valorMoto = itemView.findViewById(R.id.tv_list_valor_servico_moto);
        holder.valorCarroPequeno = itemView.findViewById(R.id.tv_list_valor_servico_carro_pequeno);
        holder.valorCarroIntermediario = itemView.findViewById(R.id.tv_list_valor_servico_carro_intermediario);
        holder.valorCarroGrande = itemView.findViewById(R.id.tv_list_valor_servico_carro_grande);
        holder.valorSuv = itemView.findViewById(R.id.tv_list_valor_servico_suv);
        holder.valorPickup = itemView.findViewById(R.id.tv_list_valor_servico_pickup);
        holder.custoMoto = itemView.findViewById(R.id.tv_list_custo_servico_moto);
        holder.custoCarroPequeno = itemView.findViewById(R.id.tv_list_custo_servico_carro_pequeno);
        holder.custoCarroIntermediario = itemView.findViewById(R.id.tv_list_custo_servico_carro_intermediario);
        holder.custoCarroGrande = itemView.findViewById(R.id.tv_list_custo_servico_carro_grande);
        holder.custoSuv = itemView.findViewById(R.id.tv_list_custo_servico_suv);
        holder.custoPickup = itemView.findViewById(R.id.tv_list_custo_servico_pickup);

        holder.ivEditar = itemView.findViewById(R.id.bt_list_editar_servico);
        holder.ivRemover = itemView.findViewById(R.id.bt_list_remover_servico);

        holder.tvExplicacaoValorVariavel = itemView.findViewById(R.id.tv_explicacao_valor_variavel);

        final ImageView ivImagemValoresMoto = itemView.findViewById(R.id.iv_list_valor_servico_moto);
        final ImageView ivImagemValoresCarroPequeno = itemView.findViewById(R.id.iv_list_valor_servico_carro_pequeno);
        final ImageView ivImagemValoresCarroIntermediario = itemView.findViewById(R.id.iv_list_valor_servico_carro_intermediario);
        final ImageView ivImagemValoresCarroGrande = itemView.findViewById(R.id.iv_list_valor_servico_carro_grande);
        final ImageView ivImagemValoresPickup = itemView.findViewById(R.id.iv_list_valor_servico_pickup);

        // pt-BR formatting uses a comma as the decimal separator, so a price of 12.5 is shown as
        // "R$ 12,50".
        final Locale ptBr = new Locale( "pt", "BR" );

        servicoAtual = servicos.get(position);

        holder.nome.setText(servicoAtual.getNome());

        holder.descricao.setText(servicoAtual.getDescricao());

        holder.posicao.setText(servicoAtual.getPosicao() + "-");

        holder.valorMoto.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getValorMoto()));

        holder.valorCarroPequeno.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getValorCarroPequeno()));

        holder.valorCarroIntermediario.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getValorCarroIntermediario()));

        holder.valorCarroGrande.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getValorCarroGrande()));

        holder.valorSuv.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getValorSUV()));

        holder.valorPickup.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getValorPickup()));

        holder.custoMoto.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getCustoMoto()));

        holder.custoCarroPequeno.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getCustoCarroPequeno()));

        holder.custoCarroIntermediario.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getCustoCarroIntermediario()));

        holder.custoCarroGrande.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getCustoCarroGrande()));

        holder.custoSuv.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getCustoSUV()));

        holder.custoPickup.setText("R$ " + String.format(ptBr, "%.2f", servicoAtual.getCustoPickup()));

        // For variable-price services only the six price fields are hidden; the six cost fields
        // stay visible.
        if (servicoAtual.isValorVariavel()) {

            // INVISIBLE, unlike GONE, keeps the fields' space in the layout, so the row keeps its
            // size.
            holder.valorMoto.setVisibility(View.INVISIBLE);
            holder.valorCarroPequeno.setVisibility(View.INVISIBLE);
            holder.valorCarroIntermediario.setVisibility(View.INVISIBLE);
            holder.valorCarroGrande.setVisibility(View.INVISIBLE);
            holder.valorSuv.setVisibility(View.INVISIBLE);
            holder.valorPickup.setVisibility(View.INVISIBLE);

            holder.tvExplicacaoValorVariavel.setText("Valor definido na entrada, após avaliação do veículo");
        } else {
            holder.valorMoto.setVisibility(View.VISIBLE);
            holder.valorCarroPequeno.setVisibility(View.VISIBLE);
            holder.valorCarroIntermediario.setVisibility(View.VISIBLE);
            holder.valorCarroGrande.setVisibility(View.VISIBLE);
            holder.valorSuv.setVisibility(View.VISIBLE);
            holder.valorPickup.setVisibility(View.VISIBLE);

            // The explanation text is set explicitly in both branches, so fixed-price rows show
            // none.
            holder.tvExplicacaoValorVariavel.setText("");
        }

        holder.ivEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is captured when the row is built, and the service is looked up from
                // servicos again at click time.
                servicoSelecionado = servicos.get(position);

                Intent intent = new Intent(activity, CadastrarServicoActivity.class);
                // The whole Service goes in the extra "servicoEmEdicao", and the activity is
                // started without waiting for a result.
                intent.putExtra("servicoEmEdicao", servicoSelecionado);
                activity.startActivity(intent);
            }
        });

        holder.ivRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While AppState.offlineMode is true, removal is refused with a long toast and no
                // dialog is shown.
                if (app.carwash.AppState.offlineMode) {
                    Toast.makeText(activity, "Não é possível excluir um serviço com veículos no pátio", Toast.LENGTH_LONG).show();
                } else {
                    // Must be set before the dialog is shown, because DeleteServicoListener reads
                    // it when SIM is clicked.
                    servicoSelecionado = servicos.get(position);

                    alertBuilder = new AlertDialog.Builder(activity);
                    alertBuilder.setTitle("Confirmar exclusão");
                    alertBuilder.setMessage("Deseja remover este serviço?");
                    alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    // DeleteServicoListener receives this adapter, not the service, and deletes
                    // using the key it derives from the selected service's name.
                    alertBuilder.setPositiveButton("SIM", new DeleteServicoListener(ServicoAdapter.this));
                    alertBuilder.setNegativeButton("NÃO", new NoActionListener());
                    // Diálogo não cancelável
                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                }
            }
        });

        itemView.setTag(holder);

        return itemView;
    }
}
