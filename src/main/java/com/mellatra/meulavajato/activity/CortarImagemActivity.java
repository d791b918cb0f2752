/*
 * Decodes the file path given in the extra into a bitmap once and shows it. On confirm it returns
 * a centred square crop as JPEG bytes. Cancelling, or a file that could not be decoded, returns
 * RESULT_CANCELED with no data.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mellatra.meulavajato.R;

import java.io.ByteArrayOutputStream;

/**
 * Photo crop, asked for with request 300 by CadastroActivity, SaidaActivity and CadastrarProdutoActivity:
 * takes the image file in the extra "file", crops it to its centred square and returns the JPEG bytes
 * under "fotoCortada", echoing the caller's "fotoAvaria" extra.
 */
public class CortarImagemActivity extends AppCompatActivity {

    /**
     * Null when decodeFile cannot read the path, which the crop button checks before cropping.
     */
    public Bitmap foto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cortar_imagem);

        foto = BitmapFactory.decodeFile(getIntent().getStringExtra("file"));
        ((ImageView) findViewById(R.id.iv_imagem_cortar)).setImageBitmap(foto);

        findViewById(R.id.bt_cortar_imagem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foto == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The side is the shorter edge, and the offsets split the leftover evenly: a
                // 4000x3000 photo gives a side of 3000 and an origin of (500, 0).
                int lado = Math.min(foto.getWidth(), foto.getHeight());
                Bitmap cortada = Bitmap.createBitmap(foto, (foto.getWidth() - lado) / 2, (foto.getHeight() - lado) / 2, lado, lado);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG quality 90 of 100; the whole crop travels in the result intent as a byte
                // array.
                cortada.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                Intent resultado = new Intent();
                resultado.putExtra("fotoCortada", bytes.toByteArray());
                // Returned unchanged, so the caller gets back whatever it sent under that key, or
                // null if it sent none.
                resultado.putExtra("fotoAvaria", getIntent().getStringExtra("fotoAvaria"));
                setResult(RESULT_OK, resultado);
                finish();
            }
        });

        findViewById(R.id.bt_cancelar_corte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
