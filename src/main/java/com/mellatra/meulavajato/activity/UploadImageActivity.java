/*
 * Lets the user pick an image to use as the logo, checks its size, shows it, and uploads it to
 * Firebase Storage. It also lets the user choose whether the name, the logo or both are printed.
 * onCreate wires the views; the choose button starts a content chooser with request code 20, and
 * onActivityResult decodes the pick and keeps it in the shared AppSettings.logotipoBitmap only if
 * it fits 350x250. The upload button sends the last accepted imageUri to a path built from
 * HistoryKeys.pendingLabel. The three print-mode radios are shown only while a logo bitmap is
 * held, are preset from AppSettings.imprimirMarca, and save each click through a SettingsManager.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import app.firebase.DatabaseRoot;
import com.google.firebase.storage.StorageReference;

import app.listeners.SendProgressListener;
import app.listeners.UploadFailureListener;
import app.listeners.LogoUploadSuccessListener;

import data.SettingsManager;

public class UploadImageActivity extends AppCompatActivity {

    public static final int ZERO_CODE = 0;

    public Toolbar toolbar;

    public StorageReference storageRef;
    /**
     * Uri of the latest pick. It is set on each pick and set back to null when the image is
     * rejected, and the upload button does nothing while it is null.
     */
    public Uri imageUri;
    /**
     * Bitmap decoded from imageUri; it is cleared together with imageUri when the image is
     * rejected.
     */
    public Bitmap bitmap;

    public Button escolherArquivoButton;
    public Button uploadButton;
    public ImageView imageView;

    public RadioButton nomeRadio;
    public RadioButton logotipoRadio;
    public RadioButton ambosRadio;
    public TextView descricaoRadios;

    /**
     * Receives the print-mode choice made with the three radios; created in onCreate.
     */
    public SettingsManager impressaoConfig;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the chooser started with code 20 that came back OK with a URI; a cancelled
        // chooser or any other request leaves the current state as it is.
        if(requestCode == 20 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            imageUri = data.getData();
            try {
                // Decodes the full image through the content resolver; an IOException skips every
                // check below and is only printed.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                // The image is accepted only when it is at most 350 wide and at most 250 tall; for
                // example 350x250 passes and 351x250 fails. Only an accepted image replaces
                // AppSettings.logotipoBitmap, so a rejected pick leaves any previous logo in place.
                if(bitmap.getWidth() <= 350 && bitmap.getHeight() <= 250) {

                    AppSettings.logotipoBitmap = bitmap;
                    imageView.setImageBitmap(AppSettings.logotipoBitmap);

                    nomeRadio.setVisibility(View.VISIBLE);
                    logotipoRadio.setVisibility(View.VISIBLE);
                    ambosRadio.setVisibility(View.VISIBLE);
                    descricaoRadios.setVisibility(View.VISIBLE);

                } else if (bitmap.getWidth() > 350 && bitmap.getHeight() > 250) {
                    Toast.makeText(this, "Arquivo com largura e altura maiores do que o permitido. " +
                            "Escolha outro arquivo", Toast.LENGTH_LONG).show();
                    imageUri = null;
                    bitmap = null;

                } else if (bitmap.getWidth() > 350 && bitmap.getHeight() <= 250) {
                    Toast.makeText(this, "Arquivo com largura maior do que a permitida. " +
                            "Escolha outro arquivo", Toast.LENGTH_LONG).show();
                    imageUri = null;
                    bitmap = null;

                } else if (bitmap.getWidth() <= 350 && bitmap.getHeight() > 250) {
                    Toast.makeText(this, "Arquivo com altura maior do que a permitida. " +
                            "Escolha outro arquivo", Toast.LENGTH_LONG).show();
                    imageUri = null;
                    bitmap = null;
                }

                // Hides the radios when no logo is held at all. After a rejection this happens
                // only if no earlier image had been accepted.
                if(AppSettings.logotipoBitmap == null) {
                    nomeRadio.setVisibility(View.INVISIBLE);
                    logotipoRadio.setVisibility(View.INVISIBLE);
                    ambosRadio.setVisibility(View.INVISIBLE);
                    descricaoRadios.setVisibility(View.INVISIBLE);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);

        toolbar  = findViewById(R.id.toolbar_upload_image);

        escolherArquivoButton = findViewById(R.id.bt_escolher_arquivo);
        uploadButton = findViewById(R.id.bt_upload_arquivo);
        imageView = findViewById(R.id.iv_arquivo_enviado);

        nomeRadio = findViewById(R.id.rb_nome_lavajato);
        logotipoRadio = findViewById(R.id.rb_logotipo_lavajato);
        ambosRadio = findViewById(R.id.rb_ambos_lavajato);
        descricaoRadios = findViewById(R.id.tv_descricao_radiobuttons);

        toolbar.setTitle("Definir logotipo");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        //  adiciona a exibição do logotipo ao abrir a activity caso já tenha um em uso
        if(AppSettings.logotipoBitmap != null) {
            imageView.setImageBitmap(AppSettings.logotipoBitmap);
            nomeRadio.setVisibility(View.VISIBLE);
            logotipoRadio.setVisibility(View.VISIBLE);
            ambosRadio.setVisibility(View.VISIBLE);
            descricaoRadios.setVisibility(View.VISIBLE);
        }

        storageRef = DatabaseRoot.getStorage();

        impressaoConfig = new SettingsManager(4);

        escolherArquivoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 20 ties the chooser result to the check in onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Selecione o logotipo"),20);

            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless an image has been picked and accepted since the activity
                // opened. This holds even when an existing logo is already shown.
                if(imageUri != null) {

                    ProgressDialog progressDialog = new ProgressDialog(UploadImageActivity.this);
                    progressDialog.setTitle("Enviando arquivo...");
                    progressDialog.show();

                    /*  ao criar o caminho referente ao child, vale lembrar que
                        tem que se colocar a pasta onde vai ser armazenado o arquivo
                        e o nome do arquivo, exemplo abaixo */
                    StorageReference ref = storageRef.child("imagens/" + HistoryKeys.pendingLabel
                            + "/logotipo");

                    // The same progress dialog is passed to the success, failure and progress
                    // listeners of the upload task.
                    ref.putFile(imageUri)
                            .addOnSuccessListener(new LogoUploadSuccessListener(UploadImageActivity.this, progressDialog))
                            .addOnFailureListener(new UploadFailureListener(UploadImageActivity.this, progressDialog))
                            .addOnProgressListener(new SendProgressListener(progressDialog));

                }
            }
        });

        // Presets the radio that matches the stored print mode. If AppSettings.imprimirMarca
        // matches none of the three strings, no radio is checked. These strings must stay
        // identical to the ones the radio listeners below write.
        if(AppSettings.imprimirMarca.equals("Imprimir nome")) {
            nomeRadio.setChecked(true);
        } else if(AppSettings.imprimirMarca.equals("Imprimir logotipo")) {
            logotipoRadio.setChecked(true);
        } else if(AppSettings.imprimirMarca.equals("Imprimir nome e logotipo")) {
            ambosRadio.setChecked(true);
        }

        // Each radio saves its mode string as soon as it is clicked, separately from the upload.
        nomeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impressaoConfig.setDescricaoImpressao("Imprimir nome");
            }
        });

        logotipoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impressaoConfig.setDescricaoImpressao("Imprimir logotipo");
            }
        });

        ambosRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impressaoConfig.setDescricaoImpressao("Imprimir nome e logotipo");
            }
        });

    }
}
