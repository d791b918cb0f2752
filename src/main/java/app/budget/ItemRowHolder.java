/*
 * Plain holder of view references for one list row: four text views and one image view.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemRowHolder {
    public TextView numeroText;
    public TextView placaText;
    public TextView modeloText;
    public TextView nomeText;
    public ImageView servicosText;
}
