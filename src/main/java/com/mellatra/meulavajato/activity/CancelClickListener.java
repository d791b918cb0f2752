/*
 * Dialog button listener whose click does nothing, so the button only closes the dialog.
 */
package com.mellatra.meulavajato.activity;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {}

}
