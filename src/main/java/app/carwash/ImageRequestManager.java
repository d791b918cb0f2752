package app.carwash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

@SuppressWarnings("deprecation")

public final class ImageRequestManager extends a1.j_2 {
  public ImageRequestManager(@NonNull a1.e_2 glide,
      @NonNull t1.f_2 lifecycle, @NonNull t1.k_2 treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @SuppressLint("CheckResult")
  @Override
  public void s(@NonNull
                    w1.e_2 requestOptions) {
    // Wraps foreign options in AppRequestOptions so later casts to AppRequestOptions hold.
    if (requestOptions instanceof AppRequestOptions) {
      super.s(requestOptions);
    } else {
      super.s(new AppRequestOptions()
                  .applyOptions(requestOptions));
    }
  }

  @NonNull
  @Override
  public ImageRequestBuilder<Bitmap> m() {
    return (ImageRequestBuilder<Bitmap>) super.m();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<Drawable> n() {
    return (ImageRequestBuilder<Drawable>)
        l(Drawable.class);
  }

  /**
   * Every builder made here is an ImageRequestBuilder, which the casts in m, n and p depend on.
   */
  @NonNull
  @Override
  public a1.i_2 l(
      @NonNull Class resourceClass) {
    return new ImageRequestBuilder<>(a, this,
        resourceClass, b);
  }

  @NonNull
  public ImageRequestBuilder<Bitmap> asBitmap() {
    // Same as m under a descriptive name.
    return (ImageRequestBuilder<Bitmap>) super.m();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<Object> p(Object model) {
    return (ImageRequestBuilder<Object>)
        super.p(model);
  }
}
