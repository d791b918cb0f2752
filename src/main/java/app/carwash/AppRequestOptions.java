/*
 * Narrows Glide's RequestOptions so that chained option calls return AppRequestOptions instead of
 * the base type. Every override calls the superclass and casts its result. The cast holds because
 * RequestOptions returns either itself or a clone of the same runtime class from these calls.
 * ImageRequestManager relies on this to keep its default options of this subclass.
 */
package app.carwash;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions {

  @NonNull
  @Override
  public AppRequestOptions apply(
      @NonNull
          BaseRequestOptions options) {
    return (AppRequestOptions) super.apply(
        options);
  }

  /**
   * Takes a wildcard-typed options object and merges it into this one through the same superclass
   * apply. ImageRequestManager uses it to wrap plain RequestOptions.
   */
  @NonNull
  public AppRequestOptions applyOptions(
      @NonNull
          BaseRequestOptions<?> options) {
    return (AppRequestOptions) super.apply(
        options);
  }

  /**
   * Freezes these options. After this, changing them throws unless autoClone was used.
   */
  @NonNull
  @Override
  public AppRequestOptions lock() {
    return (AppRequestOptions) super.lock();
  }

  @NonNull
  @Override
  public AppRequestOptions set(
      @NonNull
          Option transformOption,
      @NonNull Object transformValue) {
    return (AppRequestOptions) super.set(transformOption, transformValue);
  }

  /**
   * Locks the options and enables auto-cloning, so later option calls return a changed copy
   * instead of throwing.
   */
  @NonNull
  @Override
  public AppRequestOptions autoClone() {
    return (AppRequestOptions) super.autoClone();
  }

  @NonNull
  @Override
  public AppRequestOptions decode(
      @NonNull
          Class decodeClass) {
    return (AppRequestOptions) super.decode(decodeClass);
  }

  @NonNull
  @Override
  public AppRequestOptions diskCacheStrategy(
      @NonNull
          DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @Override
  public AppRequestOptions downsample(
      @NonNull
          DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  @NonNull
  @Override
  public AppRequestOptions override(int overrideWidth,
      int overrideHeight) {
    return (AppRequestOptions) super.override(
        overrideWidth, overrideHeight);
  }

  @NonNull
  @Override
  public AppRequestOptions transform(
      @NonNull
          Transformation transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @NonNull
  @Override
  public AppRequestOptions skipMemoryCache(boolean useOverridingScaleType) {
    return (AppRequestOptions) super.skipMemoryCache(true);
  }

  @NonNull
  @Override
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  @NonNull
  @Override
  public AppRequestOptions circleCrop() {
    return (AppRequestOptions) super.circleCrop();
  }

  @NonNull
  @Override
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  /**
   * Returns a copy of the same class, so the cast holds and the copy can be changed without
   * touching this instance.
   */
  @NonNull
  @Override
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @NonNull
  @Override
  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  public AppRequestOptions centerCrop() {
    return (AppRequestOptions) super.centerCrop();
  }
}
