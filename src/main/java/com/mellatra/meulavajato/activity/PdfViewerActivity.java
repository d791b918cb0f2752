/*
 * Shows a PDF from a local path passed in the launching intent and lets the user share it. When
 * the intent also carries a phone and a message, onCreate first hands them to WhatsAppSender and
 * shows a toast chosen by tipoEntrada. The path read in onCreate is kept in filePath and reused by
 * the share action, so the menu relies on onCreate having filled it.
 */
package com.mellatra.meulavajato.activity;

import app.settings.WhatsAppSender;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

public class PdfViewerActivity extends AppCompatActivity {

    public PDFView pdfView;
    public Toolbar toolbar;
    /**
     * Filled from intent extras in onCreate. filePath and tipoEntrada become empty strings when
     * absent, while message and phone stay null and only gate the send step.
     */
    public String filePath, message, phone, tipoEntrada;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        toolbar = (Toolbar) findViewById(R.id.toolbar_pdfviewer);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        toolbar.setTitle("PDF gerado");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);

        this.setSupportActionBar(toolbar);

        Intent intent = getIntent();
        filePath = intent.getStringExtra("file");
        message = intent.getStringExtra("mensagem");
        phone = intent.getStringExtra("telefone");
        tipoEntrada = intent.getStringExtra("tipoEntrada");

        if (filePath == null) {
            filePath = "";
        }
        // A switch on a null String throws NullPointerException, so with this empty default the
        // switch below simply matches no case.
        if (tipoEntrada == null) {
            tipoEntrada = "";
        }

        // Sending happens only when both extras are present and non-empty; otherwise no toast is
        // shown and the PDF still loads.
        if (message != null && phone != null) {
            if (!message.isEmpty() && !phone.isEmpty()) {
                // The boolean from send picks the toast. A tipoEntrada not listed below, such as
                // the empty default, shows nothing on success.
                if (WhatsAppSender.send(phone, message, this)) {
                    switch (tipoEntrada) {
                        case "Agendamento":
                            Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                            break;
                        case "Orcamento":
                            Toast.makeText(this, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
                            break;
                        case "RevisaoProgramada":
                            Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...", Toast.LENGTH_SHORT).show();
                            break;
                        case "Entrada":
                            Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                            Toast.makeText(this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs whether or not a message was sent; with no file extra this is new File("").
        pdfView.fromFile(new File(filePath)).load();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_compartilhar, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The share item turns filePath into a content URI through FileProvider, wraps it in an
        // ACTION_SEND chooser, grants URI access and starts the chooser. The authority is the
        // package name plus ".fileprovider" and must match the provider the app declares, or
        // getUriForFile fails.
        if(item.getItemId() == R.id.compartilhar_pdf){
            Toast.makeText(this, "Compartilhar PDF...", Toast.LENGTH_SHORT).show();

            // Cria uma URI a partir do arquivo
            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));

            // Cria uma intent de compartilhar
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType("application/pdf");
            Intent chooserIntent = Intent.createChooser(shareIntent, getResources().getText(R.string.compartilhar_pdf));

            // Seta as permissoes
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each package that resolves the chooser intent gets read and write access to the URI,
            // because a FileProvider content URI cannot be opened by another app without a grant.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Inicia a intent de compartilhar
            startActivity(chooserIntent);

            // Returning true marks the share item as handled; any other item falls through to the
            // superclass.
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
