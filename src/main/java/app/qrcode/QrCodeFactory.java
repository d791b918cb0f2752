/*
 * Turns an id and a plate into a QR bitmap by encoding one text with ZXing and copying the
 * resulting module matrix into pixels.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The ticket's QR code: "<id>/<placa>", the text the exit-by-QR scan splits at "/". Returns null
 * when the code cannot be made.
 */
public final class QrCodeFactory {

    private QrCodeFactory() {
    }

    public static Bitmap generateQrCode(String id, String placa) {
        try {
            // 250 by 250 is only the requested size; width and height are read back from the
            // matrix rather than assumed.
            BitMatrix matriz = new QRCodeWriter().encode(id + "/" + placa, BarcodeFormat.QR_CODE, 250, 250);
            int largura = matriz.getWidth();
            int altura = matriz.getHeight();
            int[] pixels = new int[largura * altura];
            for (int y = 0; y < altura; y++) {
                int inicioLinha = y * largura;
                for (int x = 0; x < largura; x++) {
                    // Row-major fill: pixel (x, y) sits at y * largura + x, with set modules black
                    // and the rest white.
                    pixels[inicioLinha + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap imagem = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
            // The stride equals largura because each row of the array holds exactly one bitmap
            // row.
            imagem.setPixels(pixels, 0, largura, 0, 0, largura, altura);
            return imagem;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
