/*
 * Plain set of public view fields for one sign-up row, with two separate message buttons; any
 * field left unassigned stays null.
 */
package app.budget;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one new sign-up row (WhatsAppContactAdapter). */
public final class ContactViewHolder {

    public TextView data;
    public Button enviarMensagem;
    public Button enviarMensagem2;
    public TextView enviouMensagem;
    public TextView login;
    public ImageView mensagemInstagram;
    public TextView nome;
    public TextView nomeEstacionamento;
}
