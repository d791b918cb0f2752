/*
 * Public view fields of one client row with no logic of their own; the code that inflates the row
 * must assign each field before reading it, since an unset field stays null.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one client row (ClientListAdapter). */
public final class ClientRowHolder {

    public TextView addressView;
    public ImageView colorView;
    public ImageView deleteView;
    public ImageView editView;
    public ImageView historyView;
    public TextView lastAccessView;
    public TextView modelView;
    public TextView nameView;
    public TextView phoneView;
    public TextView plateView;
    public ImageView promotionView;
    public ImageView scheduleView;
    public TextView servicesView;
    public TextView totalAccessesView;
    public TextView valueView;
}
