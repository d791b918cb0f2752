/*
 * Holds one service-picker row's views plus one flag, all as public fields, so the holder carries
 * both what is shown and a per-row setting.
 */
package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one service row of the service picker (ServiceListAdapter). */
public final class ServiceRowViews {

    /**
     * The only field here that is not a view; it starts false until the holder's owner sets it.
     */
    public boolean isVariableValue;
    public ImageView ivLargeCar;
    public ImageView ivMediumCar;
    public ImageView ivMoto;
    public ImageView ivPickup;
    public ImageView ivSmallCar;
    public ImageView ivSuv;
    public ImageView promotionImageView;
    public TextView viewServiceDescription;
    public TextView viewServiceLargeCarValue;
    public TextView viewServiceMediumCarValue;
    public TextView viewServiceMotoValue;
    public TextView viewServiceName;
    public TextView viewServicePickupValue;
    public TextView viewServicePosition;
    public TextView viewServiceSmallCarValue;
    public TextView viewServiceSuvValue;
    public TextView viewServiceVariableValue;
}
