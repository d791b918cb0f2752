/*
 * Drives the app under Robolectric with native graphics and reports the activity it ends on. show
 * builds the starting activity and replaces it with each activity that it starts, up to five
 * times. dump then prints the visible view tree recursively. Last, the decor view is drawn into an
 * Android Bitmap whose pixels are copied into an AWT image for ImageIO.
 */
package com.mellatra.meulavajato;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: "starts the program" under Robolectric. Not matched by surefire's default includes
 * (no Test prefix/suffix), so `mvn test` skips it; run it with: mvn -q test -Dtest=ShowApp
 * Launches the manifest's LAUNCHER activity (or -Dshow.activity=fully.qualified.Name), lets its timers run
 * and follows the screens it opens (SplashScreenActivity opens LoginActivity after a second),
 * prints the last screen's view tree with texts, writes target/screenshots/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {
  @Test
  public void show() throws Exception {
    android.app.Application app = RuntimeEnvironment.getApplication();
    String override = System.getProperty("show.activity", "");
    Intent intent = override.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent().setClassName(app, override);
    // getLaunchIntentForPackage gives null when no launcher activity is declared; an override
    // Intent always has a component, so getComponent is non-null here.
    if (intent == null) throw new IllegalStateException("manifest has no MAIN/LAUNCHER activity");
    String cls = intent.getComponent().getClassName();
    @SuppressWarnings("unchecked")
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
    // setup() runs create, start, postCreate, resume and visible, so the decor view is attached to
    // a window.
    Activity a = Robolectric.buildActivity(c, intent).setup().get();
    // Example: a splash that posts its next screen after one second is followed on the first pass,
    // and the next pass finds nothing started and breaks. The cap of five ends a chain of screens
    // that never stops.
    for (int i = 0; i < 5; i++) {
      // Advances the paused main looper's clock by two seconds, running every post that falls due
      // in that span.
      ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
      Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
      // An intent without a component, such as an implicit one, also ends the loop.
      if (next == null || next.getComponent() == null) break;
      cls = next.getComponent().getClassName();
      @SuppressWarnings("unchecked")
      Class<? extends Activity> n = (Class<? extends Activity>) Class.forName(cls);
      c = n;
      a = Robolectric.buildActivity(n, next).setup().get();
    }
    ShadowLooper.idleMainLooper();
    View decor = a.getWindow().getDecorView();
    System.out.println("=== " + cls + "  title=\"" + a.getTitle() + "\"  " + decor.getWidth() + "x" + decor.getHeight());
    dump(decor, 0);

    // createBitmap throws if the decor view has zero width or height, as when it was never laid
    // out.
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    int[] px = new int[bmp.getWidth() * bmp.getHeight()];
    // getPixels and setRGB both use packed ARGB ints, row by row with the width as stride, so the
    // pixels copy across unchanged.
    bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
    BufferedImage img = new BufferedImage(bmp.getWidth(), bmp.getHeight(), BufferedImage.TYPE_INT_ARGB);
    img.setRGB(0, 0, bmp.getWidth(), bmp.getHeight(), px, 0, bmp.getWidth());
    // For LoginActivity the default path is target/screenshots/LoginActivity.png; show.dir
    // replaces the folder.
    File out = new File(System.getProperty("show.dir", "target/screenshots"), c.getSimpleName() + ".png");
    out.getParentFile().mkdirs();
    javax.imageio.ImageIO.write(img, "png", out);
    System.out.println("=== screenshot: " + out.getAbsolutePath());
  }

  private static void dump(View v, int depth) {
    // INVISIBLE and GONE views are skipped together with all their children.
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      // getResourceEntryName throws for ids that are not resource entries, such as generated ones;
      // the name is then omitted.
      try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
    }
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      if (t.getText().length() > 0) sb.append(" text=\"").append(t.getText()).append('"');
      if (t.getHint() != null) sb.append(" hint=\"").append(t.getHint()).append('"');
    }
    if (v instanceof android.widget.Spinner && ((android.widget.Spinner) v).getSelectedItem() != null) {
      sb.append(" selected=\"").append(((android.widget.Spinner) v).getSelectedItem()).append('"');
    }
    if (v instanceof androidx.appcompat.widget.Toolbar) {
      sb.append(" title=\"").append(((androidx.appcompat.widget.Toolbar) v).getTitle()).append('"');
    }
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
    }
  }
}
