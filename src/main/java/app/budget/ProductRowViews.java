/*
 * Holds public references to one product row's widgets: its add and minus buttons, its images and
 * its name, description, quantity, position and value text fields.
 */
package app.budget;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ProductRowViews {
    public Button addButton;
    public ImageView infoImageView;
    public ImageView photoView;
    public ImageButton minusButton;
    public TextView descriptionView;
    public TextView nameView;
    public TextView quantityView;
    public TextView positionView;
    public TextView secondaryValueView;
    public TextView valueView;
}
