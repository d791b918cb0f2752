/*
 * Shows the static "Saiba mais" licence screen from its layout, with a toolbar that gets its title
 * and back-arrow icon before it becomes the support action bar.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

public class SaibaMaisLicencaActivity extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saiba_mais_licenca);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_saiba_mais);
        this.toolbar = toolbar;
        toolbar.setTitle("Saiba mais");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(this.toolbar);
    }
}
