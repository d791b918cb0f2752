/*
 * Public view fields for one service-catalogue row: a cost view and a value view for each of six
 * vehicle classes, plus name, description, position and two controls.
 */
package app.budget;

import android.widget.Button;
import android.widget.TextView;

/** The views of one service row of the service catalogue (ServicoAdapter). */
public final class ServicoViewHolder {

    public TextView custoCarroGrande;
    public TextView custoCarroIntermediario;
    public TextView custoCarroPequeno;
    public TextView custoMoto;
    public TextView custoPickup;
    public TextView custoSuv;
    public TextView descricao;
    /**
     * Despite the iv prefix, ivEditar and ivRemover are Buttons, not ImageViews.
     */
    public Button ivEditar;
    public Button ivRemover;
    public TextView nome;
    public TextView posicao;
    public TextView tvExplicacaoValorVariavel;
    public TextView valorCarroGrande;
    public TextView valorCarroIntermediario;
    public TextView valorCarroPequeno;
    public TextView valorMoto;
    public TextView valorPickup;
    public TextView valorSuv;
}
