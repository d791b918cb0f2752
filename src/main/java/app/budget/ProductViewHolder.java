package app.budget;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one product row of the catalogue (ProductListAdapter) or of the product picker (ProductSelectionAdapter). */
public final class ProductViewHolder {

    /**
     * This holds the fields of two row layouts, hence pairs such as nome and nameView, valor and
     * valueView, posicao and positionView. A field one layout lacks stays null.
     */
    public Button addButton;
    public Button apagar;
    public TextView custo;
    public TextView descriptionView;
    public Button editar;
    public ImageView fotoProduto;
    public TextView marca;
    public ImageButton minusButton;
    public TextView nameView;
    public TextView nome;
    public ImageView photoView;
    public TextView posicao;
    public TextView positionView;
    public TextView quantidade;
    public TextView quantidadeProdutoDescricao;
    public TextView quantityView;
    public TextView valor;
    public TextView valueView;
}
