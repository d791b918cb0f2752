/*
 * Shows the privacy policy in a WebView under a toolbar with a back-arrow icon, loading a static
 * HTML page bundled with the app.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

public class PoliticaPrivacidadeActivity extends AppCompatActivity {

    public WebView webView;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);

        toolbar = (Toolbar) findViewById(R.id.toolbar_politica_privacidade);
        webView = (WebView) findViewById(R.id.wv_politica_privacidade);

        toolbar.setTitle("Política de Privacidade");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);

        this.setSupportActionBar(toolbar);

        webView.loadUrl("file:///android_asset/politica_privacidade.html");
    }
}
