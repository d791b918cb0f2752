package app.carwash;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Builder subclass that narrows each chained call's return type to ImageRequestBuilder.
 */
public final class ImageRequestBuilder<TranscodeType> extends a1.i_2 {
  public ImageRequestBuilder(
      @NonNull a1.e_2 glide, @NonNull a1.j_2 requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  public ImageRequestBuilder<TranscodeType> withOptions(
      @NonNull
          w1.a_2<?> requestOptions) {
    return (ImageRequestBuilder<TranscodeType>)
        super.y_4(requestOptions);
  }

  @NonNull
  @Override
  public a1.i_2 x(w1.d_2 requestListener) {
    super.x(requestListener);
    return this;
  }

  @NonNull
  @Override
  public a1.i_2 E(Object model) {
    // Stores the model and marks it set without calling the superclass method.
    J = model;
    L = true;
    return this;
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> c_4() {
    return (ImageRequestBuilder<TranscodeType>)
        super.c_4();
  }

  @NonNull
  @Override
  public Object clone() {
    // Delegates to c_4 so clones keep this subclass type.
    return c_4();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> i() {
    return (ImageRequestBuilder<TranscodeType>) super.i();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> o(
      int overrideWidth,
      int overrideHeight) {
    return (ImageRequestBuilder<TranscodeType>)
        super.o(overrideWidth, overrideHeight);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> e(
      @NonNull g1.m diskCacheStrategy) {
    return (ImageRequestBuilder<TranscodeType>)
        super.e(diskCacheStrategy);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> f(
      @NonNull n1.j_2 strategy) {
    return (ImageRequestBuilder<TranscodeType>)
        super.f(strategy);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> r(
      @NonNull d1.g_2 option,
      @NonNull Object value) {
    return (ImageRequestBuilder<TranscodeType>)
        super.r(
            option, value);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> d(
      @NonNull Class decodeClass) {
    return (ImageRequestBuilder<TranscodeType>)
        super.d(
            decodeClass);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> s(
      @NonNull d1.f_2 transformation) {
    return (ImageRequestBuilder<TranscodeType>)
        super.s(transformation);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> t(
      boolean useOverridingScaleType) {
    // Always passes true regardless of the argument.
    return (ImageRequestBuilder<TranscodeType>)
        super.t(true);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> w() {
    return (ImageRequestBuilder<TranscodeType>)
        super.w();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> m() {
    return (ImageRequestBuilder<TranscodeType>)
        super.m();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> p() {
    return (ImageRequestBuilder<TranscodeType>)
        super.p();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> l() {
    return (ImageRequestBuilder<TranscodeType>)
        super.l();
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> y_4(
      @NonNull
          w1.a_2 requestOptions) {
    return (ImageRequestBuilder<TranscodeType>)
        super.y_4(requestOptions);
  }

  @NonNull
  @Override
  public ImageRequestBuilder<TranscodeType> a(
      @NonNull
          w1.a_2 options) {
    // Routes a through y_4, the same path as withOptions.
    return (ImageRequestBuilder<TranscodeType>)
        super.y_4(
            options);
  }
}
