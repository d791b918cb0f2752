/*
 * Shows clients in lista_cliente_enviar_mensagem rows and lets the user send each one a fixed
 * message through WhatsApp. The constructor sets the message text and whether sending is allowed,
 * and every row uses them. getView fills a new row with the client's details, using placeholders
 * for missing values. The send icon's handler builds a greeting, appends the message and the
 * business name, and passes the result to WhatsAppSender. Every row drawn overwrites
 * currentClient, while only the tapped row's handler sets selectedClient.
 */
package app.budget;

import app.settings.WhatsAppSender;
import app.settings.AppSettings;
import app.parking.model.Car;
import app.carwash.AppState;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.settings.DateUtils;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;

public final class ClientMessageAdapter extends ArrayAdapter<Car> {
    public Activity activity;
    public ArrayList<Car> clients;
    public Context context;
    public Car currentClient, selectedClient;
    /**
     * When false, this adapter never makes any send icon visible.
     */
    public boolean sendEnabled;
    /**
     * Body text placed between the greeting and the business name in every message sent from this
     * list.
     */
    public String message;

    //constructors
    public ClientMessageAdapter(Context context, boolean sendEnabled, String message,
                                ArrayList<Car> clients, Activity activity) {
        super(context, 0, clients);
        this.activity = activity;
        this.context = context;
        this.clients = clients;
        this.sendEnabled = sendEnabled;
        this.message = message;
    }//end construtor

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call, so earlier views are never recycled.
        convertView = layoutInflater.inflate(R.layout.lista_cliente_enviar_mensagem, parent, false);

        MessageRowHolder holder = new MessageRowHolder();
        holder.nameView = convertView.findViewById(R.id.tv_nome_cliente);
        holder.plateView = convertView.findViewById(R.id.tv_placa_cliente);
        holder.phoneView = convertView.findViewById(R.id.tv_telefone_cliente);
        holder.modelView = convertView.findViewById(R.id.tv_modelo_carro_cliente);
        holder.colorView = convertView.findViewById(R.id.iv_cor_carro_cliente);
        holder.lastAccessView = convertView.findViewById(R.id.tv_ultimo_acesso_cliente);
        holder.addressView = convertView.findViewById(R.id.tv_endereco_cliente);
        holder.sendMessageView = convertView.findViewById(R.id.iv_enviar_mensagem);

        //get current client's concrete object from the list
        currentClient = clients.get(position);
        // The send icon is revealed only when sending is enabled and the client has a phone. A
        // missing phone hides it again further down, whatever sendEnabled is.
        if (sendEnabled) {

            if ((currentClient.getCelularCliente() != null) && (!currentClient.getCelularCliente().isEmpty())) {
                holder.sendMessageView.setVisibility(View.VISIBLE);
            }//end if
        }//end if
        if ((currentClient.getNomeCliente() != null) && (!currentClient.getNomeCliente().isEmpty())) {
            holder.nameView.setText(currentClient.getNomeCliente());
        } else {
            holder.nameView.setText("Sem nome");
        }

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

        holder.plateView.setText(currentClient.getPlaca());

        if ((currentClient.getCelularCliente() != null) && (!currentClient.getCelularCliente().isEmpty())) {
            holder.phoneView.setText(currentClient.getCelularCliente());
        } else {
            holder.phoneView.setText("Sem telefone");
            holder.sendMessageView.setVisibility(View.INVISIBLE);
        }//end else
        if (AppState.userName.equals("administrador")) {
            holder.phoneView.setVisibility(View.VISIBLE);
        }
        if ((currentClient.getModelo() != null) && (!currentClient.getModelo().isEmpty())) {
            holder.modelView.setText(currentClient.getModelo());
        } else {
            holder.modelView.setText("Sem modelo");
        }//end else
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
        // A stored entry-day string takes priority and is shown as is; only when it is absent is
        // the entry time formatted as a date.
        if (currentClient.getDiaEntrada() != null) {
            holder.lastAccessView.setText(currentClient.getDiaEntrada());
        } else if (currentClient.getHoraEntrada() != null) {
            holder.lastAccessView.setText(DateUtils.formatDate("dd/MM/yyyy", currentClient.getHoraEntrada()));
        } else {
            holder.lastAccessView.setText("Sem acesso");
        }//end else

        holder.sendMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get client selected by user
                selectedClient = clients.get(position);
                StringBuilder mensagemCompleta = new StringBuilder();
                // The digits 55 are prefixed to the phone exactly as stored, with no spaces or
                // symbols removed.
                String dialNumberString = "55" + selectedClient.getCelularCliente();
                // With name "Ana", message "Lavagem grátis" and business name "Lava Rápido", the
                // text becomes "Olá, *Ana*!\n\nTudo bem?\n\nLavagem grátis\n\n*Lava Rápido*", and
                // the asterisks mark bold in WhatsApp. Without a name the text starts with "Olá!
                // Tudo bem?\n\n".
                if (selectedClient.getNomeCliente() != null && !selectedClient.getNomeCliente().isEmpty()) {
                    mensagemCompleta.append("Olá, *");
                    mensagemCompleta.append(selectedClient.getNomeCliente());
                    mensagemCompleta.append("*!");
                    mensagemCompleta.append("\n\nTudo bem?\n\n");
                } else {
                    mensagemCompleta.append("Olá!");
                    mensagemCompleta.append(" Tudo bem?\n\n");
                }

                // Which toast appears depends only on the boolean that WhatsAppSender.send
                // returns.
                if (WhatsAppSender.send(
                        dialNumberString,
                        mensagemCompleta.append(message).append("\n\n*").append(AppSettings.nomeFantasia).append("*").toString(),
                        activity)) {
                    Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }//fim do método onClick
        });

        convertView.setTag(holder);

        return convertView;
    }//fim do método getView

}//fim da classe
