package app.budget;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one client row of the message list (ClientMessageAdapter). */
public final class MessageRowHolder {

    public TextView addressView;
    public ImageView colorView;
    public TextView lastAccessView;
    public TextView modelView;
    public TextView nameView;
    public TextView phoneView;
    public TextView plateView;
    /**
     * sendMessageView is an ImageView, not a button. Every field starts null until assigned.
     */
    public ImageView sendMessageView;
}
