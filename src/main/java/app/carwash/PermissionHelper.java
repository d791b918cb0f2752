/*
 * Checks runtime permissions and asks the platform for only the ungranted ones; a separate
 * non-dismissable dialog tells the user how to grant them in system settings.
 */
package app.carwash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PermissionHelper {
    public static void showPermissionDeniedDialog(final Activity activity, boolean finishActivity) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity);
        aBuilder.setTitle("Permissão negada");
        aBuilder.setMessage("Para "
                + "utilizar todos os recursos do app é necesss"
                + "ário aceitar a(s) permissão(ões).\n\nPara"
                + " isso, acesse as configurações do seu apar"
                + "elho. Em seguida, clique em \"Aplicativos"
                + "\" > \"Meu Lava Jato\" > \"Permissões\".\n"
                + "\nNa tela que surgir, permita todas as perm"
                + "issões solicitadas pelo app.\n\nEm caso de"
                + " dúvida, entre em contato conosco por What"
                + "sApp: (00) 90000-0000.");

        // Not cancelable, so the dialog closes only through Ok, the one place that can finish the
        // activity.
        aBuilder.setCancelable(false);
        aBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finishActivity) activity.finish();
            }
        });

        aBuilder.create().show();
    }

    /**
     * Returns true when every listed permission is already granted, including for an empty array;
     * otherwise it requests just the missing ones and returns false, leaving the outcome to the
     * activity's permission-result callback.
     */
    public static boolean requestMissingPermissions(String[] permissionsToRequest, Activity context) {
        ArrayList<String> permissionsToRequestList = new ArrayList<>();

        for (String perm : permissionsToRequest) {
            boolean hasPerm = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) permissionsToRequestList.add(perm);
        }

        if (permissionsToRequestList.isEmpty()) return true;

        String[] permissionsArray = new String[permissionsToRequestList.size()];
        permissionsToRequestList.toArray(permissionsArray);
        // Request code 1 identifies this request in the result callback; the call is asynchronous,
        // so the grant is not yet known here.
        ActivityCompat.requestPermissions(context, permissionsArray, 1);
        return false;
    }
}
