package com.mellatra.meulavajato.activity;

import android.os.Bundle;

import com.mellatra.meulavajato.R;

import e.f_2;

/**
 * Screen that only shows its layout. All content comes from activity_fornecedores.
 */
public class FornecedoresActivity extends f_2
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fornecedores);
    }
}
