package app.carwash;

import androidx.annotation.NonNull;

/**
 * Narrows each inherited option call to AppRequestOptions so chains keep this type.
 */
public final class AppRequestOptions extends w1.e_2 {

  @NonNull
  @Override
  public Object clone() {
    // Returns the result of c_4, the overridden copy method, instead of Object.clone.
    return super.c_4();
  }

  @NonNull
  @Override
  public AppRequestOptions a(
      @NonNull
          w1.a_2 options) {
    return (AppRequestOptions) super.a(
        options);
  }

  @NonNull
  public AppRequestOptions applyOptions(
      @NonNull
          w1.a_2<?> options) {
    return (AppRequestOptions) super.a(
        options);
  }

  @NonNull
  @Override
  public AppRequestOptions h() {
    // Sets flag x directly and returns this, skipping the superclass body.
    x = true;
    return this;
  }

  @NonNull
  @Override
  public AppRequestOptions r(
      @NonNull
          d1.g_2 transformOption,
      @NonNull Object transformValue) {
    return (AppRequestOptions) super.r(transformOption, transformValue);
  }

  @NonNull
  @Override
  public AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  @NonNull
  @Override
  public AppRequestOptions d(
      @NonNull
          Class decodeClass) {
    return (AppRequestOptions) super.d(decodeClass);
  }

  @NonNull
  @Override
  public AppRequestOptions e(
      @NonNull
          g1.m diskCacheStrategy) {
    return (AppRequestOptions) super.e(diskCacheStrategy);
  }

  @NonNull
  @Override
  public AppRequestOptions f(
      @NonNull
          n1.j_2 strategy) {
    return (AppRequestOptions) super.f(strategy);
  }

  @NonNull
  @Override
  public AppRequestOptions o(int overrideWidth,
      int overrideHeight) {
    return (AppRequestOptions) super.o(
        overrideWidth, overrideHeight);
  }

  @NonNull
  @Override
  public AppRequestOptions s(
      @NonNull
          d1.f_2 transformation) {
    return (AppRequestOptions) super.s(transformation);
  }

  @NonNull
  @Override
  public AppRequestOptions t(boolean useOverridingScaleType) {
    // Always passes true; the argument is ignored.
    return (AppRequestOptions) super.t(true);
  }

  @NonNull
  @Override
  public AppRequestOptions m() {
    return (AppRequestOptions) super.m();
  }

  @NonNull
  @Override
  public AppRequestOptions p() {
    return (AppRequestOptions) super.p();
  }

  @NonNull
  @Override
  public AppRequestOptions l() {
    return (AppRequestOptions) super.l();
  }

  @NonNull
  @Override
  public AppRequestOptions c_4() {
    return (AppRequestOptions) super.c_4();
  }

  @NonNull
  @Override
  public AppRequestOptions i() {
    return (AppRequestOptions) super.i();
  }

  @NonNull
  @Override
  public AppRequestOptions w() {
    return (AppRequestOptions) super.w();
  }
}
