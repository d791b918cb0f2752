/*
 * Narrows Glide's RequestBuilder so that chained option calls return ImageRequestBuilder, keeping
 * the subclass through a load chain that ImageRequestManager starts. Each override calls the
 * superclass and casts the result, which relies on Glide returning this builder or a same-class
 * clone. listener and load return the base RequestBuilder type, so chaining after them needs a
 * cast to reach this class's typed methods.
 */
package app.carwash;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class ImageRequestBuilder<TranscodeType> extends RequestBuilder {
  public ImageRequestBuilder(
      @NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Merges the given options into this request's options; fields set in the argument override
   * those already held.
   */
  @NonNull
  public ImageRequestBuilder<TranscodeType> withOptions(
      @NonNull
          BaseRequestOptions<?> requestOptions) {
    return (ImageRequestBuilder<TranscodeType>)
        super.apply(requestOptions);
  }

  /**
   * Replaces any listeners set earlier with this one, and returns this builder itself rather than
   * the superclass result.
   */
  @NonNull
  @Override
  public RequestBuilder listener(RequestListener requestListener) {
    super.listener(requestListener);
    return this;
  }

  @NonNull
  @Override
  public RequestBuilder load(Object model) {
    return super.load(model);
  }

  /**
   * Copies the builder with its options, so one base builder can serve several loads without one
   * changing another; the copy has the same class, so the cast holds.
   */
  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> clone() {
    return (ImageRequestBuilder<TranscodeType>)
        super.clone();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
    return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  /**
   * Sets the pixel size the image is decoded to; Glide's Target.SIZE_ORIGINAL keeps the source
   * size.
   */
  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> override(
      int overrideWidth,
      int overrideHeight) {
    return (ImageRequestBuilder<TranscodeType>)
        super.override(overrideWidth, overrideHeight);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy diskCacheStrategy) {
    return (ImageRequestBuilder<TranscodeType>)
        super.diskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (ImageRequestBuilder<TranscodeType>)
        super.downsample(strategy);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> set(
      @NonNull Option option,
      @NonNull Object value) {
    return (ImageRequestBuilder<TranscodeType>)
        super.set(
            option, value);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> decode(
      @NonNull Class decodeClass) {
    return (ImageRequestBuilder<TranscodeType>)
        super.decode(
            decodeClass);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> transform(
      @NonNull Transformation transformation) {
    return (ImageRequestBuilder<TranscodeType>)
        super.transform(transformation);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> skipMemoryCache(
      boolean useOverridingScaleType) {
    return (ImageRequestBuilder<TranscodeType>)
        super.skipMemoryCache(true);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> centerCrop() {
    return (ImageRequestBuilder<TranscodeType>)
        super.centerCrop();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
    return (ImageRequestBuilder<TranscodeType>)
        super.optionalFitCenter();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> circleCrop() {
    return (ImageRequestBuilder<TranscodeType>)
        super.circleCrop();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
    return (ImageRequestBuilder<TranscodeType>)
        super.optionalCenterInside();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> apply(
      @NonNull
          BaseRequestOptions requestOptions) {
    // The same path as withOptions.
    return (ImageRequestBuilder<TranscodeType>)
        super.apply(requestOptions);
  }
}
