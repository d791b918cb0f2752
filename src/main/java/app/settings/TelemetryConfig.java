/*
 * A c7_2-based message with an int, a boolean and a bit field, whose one default instance is
 * registered with c7_2 when the class loads and seeds every new Builder. The base class calls i
 * with numbered requests, answered with a new instance, a builder, a v8_2 built around the
 * default, the default itself, or a lazily created shared parser.
 */
package app.settings;

import app.settings.c7_2;
import app.settings.i8_2;
import app.settings.p4;
import app.settings.s8_2;
import app.settings.v8_2;
import app.settings.z1_2;

public final class TelemetryConfig extends c7_2<TelemetryConfig, TelemetryConfig.Builder> implements i8_2 {
  /**
   * volatile lets the double-checked creation in i publish one fully built parser to all threads.
   */
  private static volatile s8_2<TelemetryConfig> parser;
  private static final TelemetryConfig defaultInstance = new TelemetryConfig();
  private int enumValue;
  private boolean flagValue;
  private int bitField;

  static {
    c7_2.l(TelemetryConfig.class, defaultInstance);
  }

  @Override
  public final Object i(int method, Object arg0) {
    // The request number indexes z1_2.a, so the case labels are values from that table rather than
    // the raw number.
    switch (z1_2.a[method - 1]) {
      case 1:
        return new TelemetryConfig();
      case 2:
        return new TelemetryConfig.Builder();
      case 3:
      {
        Object[] objects = {"", "", p4.e, ""};
        return new v8_2(defaultInstance, "", objects);
      }
      case 4:
        return defaultInstance;
      case 5:
      {
        // Lazily create the shared parser with double-checked locking.
        s8_2 localParser = parser;
        if (localParser == null) {
          synchronized (TelemetryConfig.class) {
            localParser = parser;
            if (localParser == null) {
              localParser = new c7_2.a_2<>();
              parser = localParser;
            }
          }
        }
        return localParser;
      }
      case 6:
        return (byte) 1;
      case 7:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static TelemetryConfig getDefaultInstance() {
    return defaultInstance;
  }

  public static final class Builder extends c7_2.b_2<TelemetryConfig, TelemetryConfig.Builder> implements i8_2 {
    public Builder() {
      super(TelemetryConfig.getDefaultInstance());
    }
  }
}
