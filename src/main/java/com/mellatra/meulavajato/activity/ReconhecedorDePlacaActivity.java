/*
 * Shows the licence-plate screen. onCreate finds the photo view, the two buttons and the result
 * text, but wires none of them. On API 23 and above it asks PermissionHelper to request the camera
 * permission. onRequestPermissionsResult then shows a denied-permission dialog for each permission
 * the user refused.
 */
package com.mellatra.meulavajato.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellatra.meulavajato.R;

import app.carwash.PermissionHelper;

public class ReconhecedorDePlacaActivity extends AppCompatActivity {

    /**
     * Passed to PermissionHelper on each onCreate from API 23 up.
     */
    public String[] permissions = {"android.permission.CAMERA"};

    // Display rotation to degrees; the table is built but not kept
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sparseIntArray.append(0, 90);
        sparseIntArray.append(1, 0);
        sparseIntArray.append(2, 270);
        sparseIntArray.append(3, 180);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reconhecedor_de_placa);

        ImageView imageView = (ImageView) findViewById(R.id.iv_foto);
        Button capturarPlacaButton = (Button) findViewById(R.id.bt_capturar_placa);
        Button reconhecerPlacaButton = (Button) findViewById(R.id.bt_reconhecer_placa);
        TextView placaReconhecidaTextView = (TextView) findViewById(R.id.tv_placa_reconhecida);

        // Runtime permission prompts exist only from API 23; below that, the permission is granted
        // at install time and nothing is asked.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionHelper.requestMissingPermissions(permissions, this);
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as after a cancelled request, opens no dialog.
        for (int grantResult : grantResults) {
            // The dialog opens once per denied permission.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                PermissionHelper.showPermissionDeniedDialog(this, true);
            }
        }
    }
}
