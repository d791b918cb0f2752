/*
 * Lists stock products with position, name, description, price, cost, quantity and photo, and
 * offers edit and delete on each row. Quantities at or below the product's alert level are shown
 * in red. Edit opens CadastrarProdutoActivity with the product passed as an extra. Delete asks the
 * user to retype a random code, keeps that code in codConfirma, and hands the dialog's EditText
 * and the product to a ProductDeleteListener, which checks the code and removes the product
 * through utilitario. Deletion is blocked while AppState.offlineMode is set.
 */
package app.budget;

import com.google.firebase.storage.StorageReference;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.parking.model.Product;
import app.settings.InventoryHelper;
import app.firebase.DatabaseRoot;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastrarProdutoActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class ProductListAdapter extends ArrayAdapter<Product> {
    /**
     * Code shown by the most recent delete dialog; ProductDeleteListener checks the typed text
     * against it at click time, so opening a second dialog replaces the first dialog's code.
     */
    public String codConfirma;
    /**
     * Last product drawn by getView, not the product that was tapped.
     */
    public Product produtoSelecionado;
    /**
     * Its produtosRef is where ProductDeleteListener removes product entries.
     */
    public InventoryHelper utilitario;
    public Activity atividade;
    public Context mContext;
    public ArrayList<Product> produtos;
    public Product produtoEmEdicao;

    public ProductListAdapter(Context context, ArrayList<Product> array, Activity atividade) {
        super(context, 0, array);
        this.atividade = atividade;
        mContext = context;
        produtos = array;
        this.utilitario = new InventoryHelper();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated for every row and convertView is ignored, so text colours and
        // listeners never carry over from another product.
        View view = layoutInflater.inflate(R.layout.lista_produto, parent, false);

        ProductViewHolder viewHolder = new ProductViewHolder();

        viewHolder.nome = view.findViewById(R.id.tv_list_nome_produto);
        viewHolder.marca = view.findViewById(R.id.tv_list_descricao_produto);
        viewHolder.quantidade = view.findViewById(R.id.tv_list_quantidade_produto);
        viewHolder.valor = view.findViewById(R.id.tv_list_valor_produto);
        viewHolder.custo = view.findViewById(R.id.tv_list_custo_produto);
        viewHolder.posicao = view.findViewById(R.id.tv_list_posicao_produto);
        viewHolder.fotoProduto = view.findViewById(R.id.iv_foto_produto);
        viewHolder.quantidadeProdutoDescricao = view.findViewById(R.id.tv_descricao_quantidade_produto);

        viewHolder.apagar = view.findViewById(R.id.bt_list_remover_produto);
        viewHolder.editar = view.findViewById(R.id.bt_list_editar_produto);

        // pt-BR uses a comma as the decimal mark, so a cost of 7.9 is shown as "R$ 7,90".
        Locale ptBr = new Locale("pt", "BR");

        produtoSelecionado = produtos.get(position);

        viewHolder.nome.setText(produtoSelecionado.getNome());
        viewHolder.marca.setText(produtoSelecionado.getDescricao());
        // The position number gets a trailing hyphen, so position 4 reads "4-".
        viewHolder.posicao.setText(produtoSelecionado.getPosicao() + "-");
        viewHolder.valor.setText("R$ " + String.format(ptBr, "%.2f", produtoSelecionado.getValor()));
        viewHolder.custo.setText("R$ " + String.format(ptBr, "%.2f", produtoSelecionado.getCusto()));
        viewHolder.quantidade.setText("" + produtoSelecionado.getQuantidade());
        // Being at the alert level counts as low: quantity 3 with alert 3 is red, while quantity 4
        // with alert 3 is black.
        if (produtoSelecionado.getQuantidade() <= produtoSelecionado.getQuantidadeAlerta()) {
            viewHolder.quantidade.setTextColor(mContext.getResources().getColor(R.color.vermelhoAlvorada));
            viewHolder.quantidadeProdutoDescricao.setTextColor(mContext.getResources().getColor(R.color.vermelhoAlvorada));
        } else {
            viewHolder.quantidade.setTextColor(mContext.getResources().getColor(R.color.preto));
            viewHolder.quantidadeProdutoDescricao.setTextColor(mContext.getResources().getColor(R.color.preto));
        }

        // Products without a photo leave the ImageView as the layout defines it.
        if (produtoSelecionado.isFoto()) {
            StorageReference storageReference = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("fotosProdutos")
                    .child(produtoSelecionado.getId());
            // Glide receives the storage reference directly and loads it into the row image, tied
            // to the activity's lifecycle.
            Glide.with(atividade).load(storageReference).into(viewHolder.fotoProduto);
        }

        viewHolder.editar.setOnClickListener(
                v -> {
                    // Read by position so that the extra carries the tapped product; the whole
                    // object goes into the intent under the key produtoEmEdicao.
                    produtoEmEdicao = produtos.get(position);
                    Intent iEdicao = new Intent(atividade, CadastrarProdutoActivity.class);
                    iEdicao.putExtra("produtoEmEdicao", produtoEmEdicao);
                    atividade.startActivity(iEdicao);

                }
        );

        viewHolder.apagar.setOnClickListener(v -> {
                    if (AppState.offlineMode) {
                        Toast.makeText(atividade, "Não é possível excluir um produto com veículos no pátio", Toast.LENGTH_LONG).show();
                    } else {
                        produtoEmEdicao = produtos.get(position);

                        Product produtoApagar = produtoEmEdicao;
                        // The random code is turned into text so it can be shown in the message
                        // and compared with the typed input.
                        codConfirma = "" + ImageUtils.randomCode();

                        AlertDialog.Builder alert = new AlertDialog.Builder(atividade);
                        alert.setTitle("Confirmar exclusão");
                        String mensagem = "Deseja remover o produto " + produtoApagar.getNome() + "?\n\nPara confirmar, informe o código " + codConfirma
                                + " na linha abaixo e clique em 'Sim'.";

                        alert.setMessage(mensagem);

                        // Input box inside the dialog where the user types the code;
                        // ProductDeleteListener reads it when Sim is pressed.
                        final EditText editText = new EditText(atividade);
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        editText.setLayoutParams(lParams);
                        alert.setView(editText);

                        alert.setIcon(android.R.drawable.ic_dialog_alert);

                        // The product is captured here, so later taps on other rows do not change
                        // what this dialog deletes.
                        alert.setPositiveButton("Sim", new ProductDeleteListener(this, editText, produtoApagar));

                        alert.setNegativeButton("Não", new DismissDialogListener());

                        alert.show();
                    }
                }
        );

        view.setTag(viewHolder);
        return view;
    }
}
