/*
 * Holds one client row's name, plate and phone text views and its colour image.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

public final class ClientViewHolder {
    public TextView nameView, plateView, phoneView;
    public ImageView colorView;
}
