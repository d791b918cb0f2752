/*
 * Groups the image buttons and text views of one quote row as public fields, so they are found
 * once and then reused. Nothing here assigns them, so the code that builds the row must fill each
 * field before it is read.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one quote row (BudgetAdapter). */
public final class QuoteViewHolder {

    public ImageView agendarButton;
    public ImageView aprovadoButton;
    public TextView clienteText;
    public ImageView corImage;
    public TextView dataText;
    public ImageView editarButton;
    public ImageView excluirButton;
    public TextView funcionarioText;
    public ImageView gerarPdfButton;
    public ImageView imprimirButton;
    public TextView modeloText;
    public TextView numeroText;
    public TextView placaText;
    public TextView servicoText;
    public TextView telefoneText;
    public TextView validadeText;
    public TextView valorText;
}
