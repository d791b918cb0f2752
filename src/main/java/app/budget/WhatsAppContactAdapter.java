/*
 * Lists new registrations with name, login, business name, message-sent flag and date, and lets
 * the user send each one a welcome text through WhatsAppSender. Both send buttons first set
 * enviouMensagem to true under novosLavaJatos, keyed by business name and id, and then call
 * sendWhatsAppMessage. The second button also clears the registration's name, so the greeting has
 * no name in it. A third button sends a short fixed text to the same number without touching the
 * database.
 */
package app.budget;

import app.settings.WhatsAppSender;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.parking.model.ParkingRegistration;
import com.mellatra.meulavajato.R;
import app.firebase.DatabaseRoot;

import java.util.ArrayList;

public final class WhatsAppContactAdapter extends ArrayAdapter<ParkingRegistration> {

    /**
     * Last registration drawn by getView, not the one that was tapped.
     */
    public ParkingRegistration selectedContact;
    public Activity atividade;
    public ArrayList<ParkingRegistration> contacts;

    public WhatsAppContactAdapter(Context context, ArrayList<ParkingRegistration> contacts, Activity atividade) {
        super(context, 0, contacts);
        this.atividade = atividade;
        this.contacts = contacts;
    }

    /**
     * Static, and takes the adapter only for its activity, which WhatsAppSender and the toasts
     * need.
     */
    public static void sendWhatsAppMessage(WhatsAppContactAdapter whatsAppContactAdapter, ParkingRegistration selectedContact) {
        // Removes parentheses, hyphens and spaces and adds Brazil's country code 55 in front, so
        // "(12) 3456-7890" becomes "551234567890"; other characters, such as dots, stay.
        String phoneNumberWithCountryCode = "55" + selectedContact.getTelefone().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");

        String message;

        // An empty name gives a greeting with no name; otherwise only the text before the first
        // space is used, so a full name is cut down to the first word.
        if (selectedContact.getNome().isEmpty()) {
            message = "Olá!\n\nTudo bem?\n\n";
        } else {
            String nome = selectedContact.getNome();
            if (nome.contains(" ")) {
                nome = nome.substring(0, nome.indexOf(" "));
            }
            message = "Olá, " + nome + "!\n\nTudo bem?\n\n";
        }

        message = message.concat("Seja bem-vindo(a) ao app Meu Lava Jato!\n\nCertos de que nosso aplicativo atenderá às necessidades para gestão do seu Lava Jato," +
                " estamos à disposição para quaisquer dúvidas/esclarecimentos.\n\nO vídeo a seguir apresenta uma breve introdução ao app: https://www.youtube.com/watch?v=exampleVideo" +
                "\n\nConheça também os nossos apps:" +
                "\n1- Meu Estacionamento Digital;" +
                "\n2- Minha Oficina Digital;" +
                "\n3- Minha Assistência;" +
                "\n4- Meu Bar e Lanchonete;" +
                "\n5- Minha Loja Digital.\n\nAproveite os 15 dias de teste para explorar todos os recursos e utilizar o app no dia a dia do seu negócio." +
                "\n\nObrigado pela atenção!");

        // The toast reflects only the boolean that WhatsAppSender returns; the database flag has
        // already been written either way.
        boolean result = WhatsAppSender.send(phoneNumberWithCountryCode, message, whatsAppContactAdapter.atividade);
        if (result) {
            Toast.makeText(whatsAppContactAdapter.atividade, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(whatsAppContactAdapter.atividade, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = atividade.getLayoutInflater();
        ContactViewHolder viewHolder = new ContactViewHolder();
        View view = layoutInflater.inflate(R.layout.lista_dados_novo_estacionamento, parent, false);

        viewHolder.nome = view.findViewById(R.id.tv_nome);
        viewHolder.login = view.findViewById(R.id.tv_login);
        viewHolder.nomeEstacionamento = view.findViewById(R.id.tv_nome_estacionamento);
        viewHolder.enviouMensagem = view.findViewById(R.id.tv_enviou_mensagem);
        viewHolder.enviarMensagem = view.findViewById(R.id.bt_enviar_mensagem);
        viewHolder.enviarMensagem2 = view.findViewById(R.id.bt_enviar_mensagem2);
        viewHolder.mensagemInstagram = view.findViewById(R.id.iv_mensagem_instagram);
        viewHolder.data = view.findViewById(R.id.tv_data_cadastro);

        selectedContact = contacts.get(position);

        viewHolder.nome.setText(selectedContact.getNome());
        // Shows the login up to the "@"; each login must contain one, because indexOf returns -1
        // otherwise and substring(0, -1) throws.
        viewHolder.login.setText(selectedContact.getLogin().substring(0, selectedContact.getLogin().indexOf("@")));
        viewHolder.nomeEstacionamento.setText(selectedContact.getNomeEstacionamento());
        viewHolder.enviouMensagem.setText("" + selectedContact.isEnviouMensagem());
        // A null date is shown as empty text.
        if (selectedContact.getData() != null) {
            viewHolder.data.setText(selectedContact.getData());
        } else {
            viewHolder.data.setText("");
        }

        viewHolder.enviarMensagem.setOnClickListener(
                v -> {
                    ParkingRegistration parkingRegistration = contacts.get(position);
                    // The key joins business name and id with a hyphen, and the flag is written
                    // before the send is attempted, so it is set even when sending fails.
                    DatabaseRoot.getReference().child("novosLavaJatos").child(parkingRegistration.getNomeEstacionamento() + "-" +
                            parkingRegistration.getIdEstacionamento()).child("enviouMensagem").setValue(true);
                    sendWhatsAppMessage(this, parkingRegistration);
                }
        );

        viewHolder.enviarMensagem2.setOnClickListener(
                v -> {
                    ParkingRegistration parkingRegistration = contacts.get(position);
                    DatabaseRoot.getReference().child("novosLavaJatos").child(parkingRegistration.getNomeEstacionamento() + "-" +
                            parkingRegistration.getIdEstacionamento()).child("enviouMensagem").setValue(true);
                    // Clearing the name changes the list's own object, so the row shows an empty
                    // name the next time it is drawn, and the first button will also greet without
                    // a name.
                    parkingRegistration.setNome("");
                    sendWhatsAppMessage(this, parkingRegistration);
                }
        );

        viewHolder.mensagemInstagram.setOnClickListener(
                v -> {
                    ParkingRegistration parkingRegistration = contacts.get(position);

                    // The number is cleaned the same way as in sendWhatsAppMessage, but here the
                    // send result is ignored and no toast is shown.
                    String telefone = parkingRegistration.getTelefone().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");

                    String nome = "Para conhecer alguns dos principais recursos do app, siga nossa conta no Instagram:" +
                            "\n\nhttps://www.instagram.com/example_account";

                    WhatsAppSender.send("55" + telefone, nome, atividade);
                }
        );

        view.setTag(viewHolder);
        return view;
    }
}
