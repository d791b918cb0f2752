/*
 * Turns an image into black-and-white pixels for printing, and scales images to a fixed size.
 */
package app.carwash;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class ImageDithering {

  // Atkinson-style dithering to black and white, based on the red channel.
  public static Bitmap ditherBitmap(Bitmap src) {
    Bitmap destImg = Bitmap.createBitmap(
        src.getWidth(), src.getHeight(), src.getConfig());
    int width = src.getWidth();
    int height = src.getHeight();
    int[][] pixels = new int[width][height];
    // Errors spread up to two pixels right and down and one pixel left. So the loops skip the
    // first column and the last two rows and columns, and those edge pixels keep the new bitmap's
    // default value.
    for (int y = 0; y < height - 2; y++) {
      for (int x = 1; x < width - 2; x++) {
        int argb = src.getPixel(x, y);
        int a = Color.alpha(argb);
        int oldPixel = Color.red(argb);
        int newPixel = 0;
        if (oldPixel + pixels[x][y] < 128) {
          newPixel = 0;
          oldPixel += pixels[x][y];
        } else {
          newPixel = 255;
          oldPixel += pixels[x][y] - newPixel;
        }
        // Each of six neighbours gets one eighth of the error, so a quarter of it is dropped. For
        // example, a red value of 100 becomes black and adds 12 to each neighbour.
        pixels[x + 1][y] += oldPixel / 8;
        pixels[x + 2][y] += oldPixel / 8;
        pixels[x - 1][y + 1] += oldPixel / 8;
        pixels[x][y + 1] += oldPixel / 8;
        pixels[x + 1][y + 1] += oldPixel / 8;
        pixels[x][y + 2] += oldPixel / 8;

        int pixel = Color.argb(a, newPixel, newPixel, newPixel);
        destImg.setPixel(x, y, pixel);
      }
    }
    return destImg;
  }

  // Scales the image to 330x200.
  public static Bitmap scaleForPrint(Bitmap bmp) {
    return Bitmap.createScaledBitmap(
        bmp, 330, 200, true);
  }
}
