/*
 * Confirmation button for the payment screen that runs its receipt routine with the partial and
 * print flags fixed at construction.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.PagamentoActivity;

public final class PagamentoConfirmarListener implements DialogInterface.OnClickListener {
    public final PagamentoActivity activity;
    public final boolean parcial;
    public final boolean imprimir;

    public PagamentoConfirmarListener(PagamentoActivity activity, boolean parcial, boolean imprimir) {
        this.activity = activity;
        this.parcial = parcial;
        this.imprimir = imprimir;
    }

        
        @Override
public void onClick(DialogInterface dialog, int which) {
            // The last argument is always true from this dialog, unlike the two stored flags.
            PagamentoActivity.imprimir_recibo(activity, parcial, imprimir, true);
        }
    }
