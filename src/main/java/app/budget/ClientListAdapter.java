/*
 * Fills each row of a client list with one Car's details and wires up the row's action icons.
 * getView inflates a new lista_cliente row on every call and fills its views with the client's
 * values or with placeholder text. It then attaches click handlers that store the tapped client in
 * selectedClient before acting. The edit, schedule and history handlers copy that client into a
 * CarDto and start another activity. The delete handler opens a confirmation dialog whose positive
 * button hands this adapter to RemoveClientListener, which reads selectedClient. Every getView
 * call overwrites currentClient, so it holds the last row drawn, not the row that was clicked.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.parking.model.Car;
import app.dto.CarDto;
import app.settings.DateUtils;
import app.settings.PromotionConfig;
import app.carwash.AppState;
import app.format.CurrencyFormatter;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastrarClienteActivity;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.HistoricoClienteActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adaptador personalizado para exibir informações dos clientes em uma ListView específica.
 * Este adaptador é responsável por preencher uma ListView com dados dos clientes, usando um layout individual para cada entrada na lista.
 * Ele trata a exibição de informações como nome, placa do carro, telefone, modelo do carro, cor do carro,
 * última visita, valor gasto, serviços solicitados e o endereço. Além disso, ele lida com a exibição dinâmica de elementos de interface para editar, agendar, excluir e ver a promoção e o histórico dos clientes.
 */
public final class ClientListAdapter extends ArrayAdapter<Car> {

    /**
     * Brazilian Portuguese locale passed to CurrencyFormatter when the amount received is
     * formatted.
     */
    public Locale locale = new Locale("pt", "BR");
        public Activity activity;
    public ArrayList<Car> clients;
    public Context context;
    /**
     * Every getView call overwrites currentClient. Only a row's click handler sets selectedClient,
     * and the start methods and RemoveClientListener read it.
     */
    public Car currentClient, selectedClient;
    /**
     * Rebuilt from scratch on each delete click, so it never carries settings over from an earlier
     * dialog.
     */
    public AlertDialog.Builder dialogBuilder;

    /**
     * Adaptador personalizado para exibir a lista de clientes em uma ListView.
     *
     * @param context Contexto onde o adaptador está sendo utilizado.
     * @param clients Lista de clientes a ser exibida.
     * @param activity Atividade atual.
     */
    public ClientListAdapter(Context context, ArrayList<Car> clients, Activity activity) {
        // Layout id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default view. ArrayAdapter and the clients field share the same list
        // instance.
        super(context, 0, clients);
        this.activity = activity;
        this.context = context;
        this.clients = clients;
    }

    /**
     * Método responsável por exibir a informação em um layout exclusivo para cada posição da list view
     *
     * @param position    posição do cliente na lista
     * @param convertView view anterior da célula (não é reaproveitada)
     * @param parent      view pai da célula
     *
     * @return a celula da list view criada
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and the incoming convertView is discarded, so no row
        // is recycled and each row gets its own listeners.
        convertView = layoutInflater.inflate(R.layout.lista_cliente, parent, false);
        ClientRowHolder holder = new ClientRowHolder();

        holder.nameView = convertView.findViewById(R.id.tv_nome_cliente);
        holder.plateView = convertView.findViewById(R.id.tv_placa_cliente);
        holder.phoneView = convertView.findViewById(R.id.tv_telefone_cliente);
        holder.modelView = convertView.findViewById(R.id.tv_modelo_carro_cliente);
        holder.colorView = convertView.findViewById(R.id.iv_cor_carro_cliente);
        holder.lastAccessView = convertView.findViewById(R.id.tv_ultimo_acesso_cliente);
        holder.valueView = convertView.findViewById(R.id.tv_valor_cliente);
        holder.servicesView = convertView.findViewById(R.id.tv_servicos_cliente);
        holder.addressView = convertView.findViewById(R.id.tv_endereco_cliente);
        holder.totalAccessesView = convertView.findViewById(R.id.tv_numero_total_acessos);
        holder.editView = convertView.findViewById(R.id.iv_editar_cliente);
        holder.promotionView = convertView.findViewById(R.id.iv_cliente_promocao);
        holder.historyView = convertView.findViewById(R.id.iv_historico_cliente);
        holder.scheduleView = convertView.findViewById(R.id.iv_agendar_cliente);
        holder.deleteView = convertView.findViewById(R.id.iv_excluir_cliente);

        //get current client's concrete object from the list
        currentClient = clients.get(position);

        // A null name and an empty name both fall back to the placeholder; phone, model and
        // services below follow the same rule.
        if ((currentClient.getNomeCliente() != null) && (!currentClient.getNomeCliente().isEmpty())) {
            holder.nameView.setText(currentClient.getNomeCliente());
        } else {
            holder.nameView.setText("Sem nome");
        }

        // Street and reference point are joined with a newline only when both exist. For example,
        // "Rua A, 10" plus "perto da praça" gives two lines, while a reference point alone is
        // shown with no leading newline.
        String enderecoCompleto = "";
        if (currentClient.getEndereco() != null && !currentClient.getEndereco().isEmpty()) {
            enderecoCompleto = currentClient.getEndereco();
        }
        if (currentClient.getPontoReferencia() != null && !currentClient.getPontoReferencia().isEmpty()) {
            if (!enderecoCompleto.isEmpty()) {
                enderecoCompleto = enderecoCompleto.concat("\n");
            }
            enderecoCompleto = enderecoCompleto.concat(currentClient.getPontoReferencia());
        }
        if (enderecoCompleto.isEmpty()) {
            holder.addressView.setText("Endereço não cadastrado");
        } else {
            holder.addressView.setText(enderecoCompleto);
        }

        // The promotion icon is only made visible here, never hidden, so when the flag is off the
        // row keeps the visibility set in lista_cliente.
        if (PromotionConfig.ativo) {
            holder.promotionView.setVisibility(View.VISIBLE);
        }

        // The delete, history and phone views are revealed only when the user name is exactly
        // "administrador". AppState.userName must be non-null here, or equals throws.
        if (AppState.userName.equals("administrador")) {
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        if (AppState.userName.equals("administrador")) {
            holder.historyView.setVisibility(View.VISIBLE);
        }
        holder.plateView.setText(currentClient.getPlaca());

        // Shows getTotalAcessos, while the promotion toast below shows getNumeroAcessos, a
        // different getter.
        holder.totalAccessesView.setText("Acessos: " + currentClient.getTotalAcessos());

        if ((currentClient.getCelularCliente() != null) && (!currentClient.getCelularCliente().isEmpty())) {
            holder.phoneView.setText(currentClient.getCelularCliente());
        } else {
            holder.phoneView.setText("Sem telefone");
        }//end else
        if (AppState.userName.equals("administrador")) {
            holder.phoneView.setVisibility(View.VISIBLE);
        }
        if ((currentClient.getModelo() != null) && (!currentClient.getModelo().isEmpty())) {
            holder.modelView.setText(currentClient.getModelo());
        } else {
            holder.modelView.setText("Sem modelo");
        }//end else
        // A listed colour name maps to its swatch drawable, and any other non-empty name leaves
        // corResId at 0. A null or empty colour hides the swatch with INVISIBLE, so the view keeps
        // its space in the row.
        if ((currentClient.getCor() != null) && (!currentClient.getCor().isEmpty())) {
            int corResId = 0;
            switch (currentClient.getCor()) {
                case "Preto":
                    corResId = R.drawable.preto;
                    break;
                case "Branco":
                    corResId = R.drawable.branco;
                    break;
                case "Cinza":
                    corResId = R.drawable.cinza;
                    break;
                case "Vermelho":
                    corResId = R.drawable.vermelho;
                    break;
                case "Azul":
                    corResId = R.drawable.azul;
                    break;
                case "Amarelo":
                    corResId = R.drawable.amarelo;
                    break;
                case "Verde":
                    corResId = R.drawable.verde;
                    break;
                case "Laranja":
                    corResId = R.drawable.laranja;
                    break;
                case "Rosa":
                    corResId = R.drawable.rosa;
                    break;
                case "Cinza escuro":
                    corResId = R.drawable.cinza_escuro;
                    break;
            }
            holder.colorView.setImageResource(corResId);
        } else {
            holder.colorView.setVisibility(View.INVISIBLE);
        }//end else

        // Only the date part of the entry time is shown, as day/month/year.
        if (currentClient.getHoraEntrada() != null) {
            holder.lastAccessView.setText(DateUtils.formatDate("dd/MM/yyyy", currentClient.getHoraEntrada()));
        } else {
            holder.lastAccessView.setText("Sem acesso");
        }//end else
        // A zero amount leaves the field blank. Any other amount goes to CurrencyFormatter with
        // the "R$ " prefix, the pt-BR locale, a two-decimal pattern and the target view.
        if (currentClient.getValorRecebido() != 0) {
            StringBuilder sb = new StringBuilder("R$ ");
            CurrencyFormatter.formatInto(locale, "%.2f",
                    new Object[]{currentClient.getValorRecebido()}, sb, holder.valueView);
        } else {
            holder.valueView.setText("");
        }//end else

        if ((currentClient.getServicos() != null) && (!currentClient.getServicos().isEmpty())) {
            holder.servicesView.setText(currentClient.getServicos());
        } else {
            holder.servicesView.setText("Sem serviço(s)");
        }

        // Each handler reads clients.get(position) again at click time instead of using
        // currentClient, which by then points at whichever row was drawn last.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedClient has to be assigned before the start method runs, because that
                // method reads it instead of taking a parameter.
                selectedClient = clients.get(position);
                startEditClientActivity();
            }//fim do método onClick
        });

        holder.scheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedClient = clients.get(position);
                startAgendarActivity();
            }//fim do método onClick
        });

        holder.promotionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedClient = clients.get(position);
                // Shows progress as numeroAcessos out of PromotionConfig.numeroAcessos, e.g.
                // "Cliente com 3 serviço(s) de 10 nesta promoção".
                String usuarioFinalTomado = "Cliente com " + selectedClient.getNumeroAcessos() + " serviço(s) de " + PromotionConfig.numeroAcessos + " nesta promoção";
                Toast.makeText(activity, usuarioFinalTomado, Toast.LENGTH_LONG).show();
            }//fim do método onClick
        });


        holder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedClient = clients.get(position);
                startHistoricoActivity();
            }//fim do método onClick
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedClient = clients.get(position);
                // The positive button passes this adapter to RemoveClientListener, which reads
                // selectedClient when the user confirms. The negative button's
                // DismissClickListener does nothing, so the dialog simply closes.
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Excluir cliente");
                dialogBuilder.setMessage("Deseja realmente apagar os dados desse cliente?");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setPositiveButton("Sim",
                        new RemoveClientListener(ClientListAdapter.this));
                dialogBuilder.setNegativeButton("Não",
                        new DismissClickListener());
                dialogBuilder.show();
            }//fim do método onClick
        });

        // Attaches the holder to the row view; getView never reads it back because it always
        // inflates a new row.
        convertView.setTag(holder);

        return convertView;
    }//fim do método getView

    /**
     * Sends only plate, name, phone, total accesses, birthday, model and colour under the extra
     * "carroDto". putExtra accepts CarDto only if it is Serializable or Parcelable.
     */
    private void startHistoricoActivity() {
        Intent intentHistorico = new Intent(activity, HistoricoClienteActivity.class);
        CarDto carroDto = new CarDto();
        carroDto.setPlaca(selectedClient.getPlaca());
        carroDto.setNomeCliente(selectedClient.getNomeCliente());
        carroDto.setCelularCliente(selectedClient.getCelularCliente());
        carroDto.setTotalAcessos(selectedClient.getTotalAcessos());
        carroDto.setDataAniversario(selectedClient.getDataAniversario());
        carroDto.setModelo(selectedClient.getModelo());
        carroDto.setCor(selectedClient.getCor());
        intentHistorico.putExtra("carroDto", carroDto);
        activity.startActivity(intentHistorico);
    }//end startHistoricoActivity

    /**
     * Método que vai para a tela de edição do carro do cliente
     */
    private void startEditClientActivity() {
        Intent intentCadastrarCliente = new Intent(activity, CadastrarClienteActivity.class);
        CarDto carroDto = new CarDto();
        // Copying is left to CarDto's own method, and the result travels under the extra
        // "carroEmEdicao".
        carroDto.copiarCarroParaCarroDTOEmCadastrarCliente(selectedClient);
        intentCadastrarCliente.putExtra("carroEmEdicao", carroDto);
        activity.startActivity(intentCadastrarCliente);
    }//end startEditClientActivity

    /**
     * Copies a wider set of fields, including size, SMS flag, email, address and delivery, into
     * the extra "carroAAgendar" and sets the flag "agendarCliente" to true.
     */
    private void startAgendarActivity() {
        Intent intentEstacionar = new Intent(activity, CadastroActivity.class);
        CarDto carDTO = new CarDto();
        carDTO.setPlaca(selectedClient.getPlaca());
        carDTO.setNomeCliente(selectedClient.getNomeCliente());
        carDTO.setCelularCliente(selectedClient.getCelularCliente());
        carDTO.setTotalAcessos(selectedClient.getTotalAcessos());
        carDTO.setNumeroAcessos(selectedClient.getNumeroAcessos());
        carDTO.setDataAniversario(selectedClient.getDataAniversario());
        carDTO.setTamanho(selectedClient.getTamanho());
        carDTO.setModelo(selectedClient.getModelo());
        carDTO.setCor(selectedClient.getCor());
        carDTO.setEnviarSMS(selectedClient.isEnviarSMS());
        carDTO.setEmail(selectedClient.getEmail());
        carDTO.setEndereco(selectedClient.getEndereco());
        carDTO.setDelivery(selectedClient.isDelivery());
        carDTO.setPontoReferencia(selectedClient.getPontoReferencia());
        intentEstacionar.putExtra("carroAAgendar", carDTO);
        intentEstacionar.putExtra("agendarCliente", true);
        activity.startActivity(intentEstacionar);
        // Finishing the hosting activity after the launch removes it from the back stack, so Back
        // from the scheduling screen does not return to this list.
        activity.finish();
    }//end startAgendarActivity

}//fim da classe
