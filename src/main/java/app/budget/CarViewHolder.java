/*
 * Holds the views of one yard-list car row as public fields with no behaviour, so whoever builds
 * the holder sets each field and reads it back later; a field that is never set stays null.
 */
package app.budget;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one car of the yard list (CarListAdapter). */
public final class CarViewHolder {

    /**
     * btExcluir is an ImageView, while btSaida is a Button.
     */
    public ImageView btExcluir;
    public Button btSaida;
    public ImageView ivAgendado;
    public ImageView ivCor;
    public ImageView ivDelivery;
    public ImageView ivFoto;
    public ImageView ivFuncionarioServico;
    public ImageView ivPrisma;
    public ImageView ivServicoEmAtraso;
    public ImageView ivStatusServico;
    public TextView tvHoraAgendada;
    public TextView tvModelo;
    public TextView tvNomeCliente;
    public TextView tvNumero;
    public TextView tvNumeroPrisma;
    public TextView tvPlaca;
    public TextView tvProdutos;
    public TextView tvServico;
}
