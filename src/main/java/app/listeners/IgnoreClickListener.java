/*
 * Dialog click handler with an empty body, for buttons that should run no code of their own.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener com ação vazia.
 */
public final class IgnoreClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
