/*
 * Shows the suppliers screen by inflating its layout, with no further behaviour of its own.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

public class FornecedoresActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fornecedores);
    }
}
