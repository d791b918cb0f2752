/*
 * Makes every request started through this manager use ImageRequestBuilder and AppRequestOptions
 * instead of Glide's base classes.
 */
package app.carwash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("deprecation")

public final class ImageRequestManager extends RequestManager {
  public ImageRequestManager(@NonNull Glide glide,
      @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Any other RequestOptions is merged into a new AppRequestOptions, so the manager's default
   * options always have the app's subclass type.
   */
  @SuppressLint("CheckResult")
  @Override
  public void setRequestOptions(@NonNull
                    RequestOptions requestOptions) {
    if (requestOptions instanceof AppRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new AppRequestOptions()
                  .applyOptions(requestOptions));
    }
  }

  @NonNull
  @Override
  public ImageRequestBuilder<Drawable> asDrawable() {
    return (ImageRequestBuilder<Drawable>)
        as(Drawable.class);
  }

  /**
   * Every builder made here is an ImageRequestBuilder, which the casts in asBitmap, asDrawable and load depend on.
   */
  @NonNull
  @Override
  public RequestBuilder as(
      @NonNull Class resourceClass) {
    return new ImageRequestBuilder<>(glide, this,
        resourceClass, context);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<Bitmap> asBitmap() {
    // The superclass calls as with Bitmap.class and then applies bitmap decoding, so the builder
    // comes from the as override and the cast holds.
    return (ImageRequestBuilder<Bitmap>) super.asBitmap();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<Drawable> load(Object model) {
    // The superclass starts from asDrawable and then sets the model, so the result is a drawable
    // builder of this class.
    return (ImageRequestBuilder<Drawable>)
        super.load(model);
  }
}
