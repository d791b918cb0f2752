/*
 * Lite-runtime message with an int level and a boolean enabled flag behind a presence bitmask;
 * dispatch serves instances, builders, message info, the default instance and a lazily created
 * parser to the generic runtime.
 */
package app.settings;

public final class FeatureFlags extends GeneratedMessageLite<FeatureFlags, FeatureFlags.Builder> implements MessageLiteOrBuilder {
    private static final FeatureFlags DEFAULT_INSTANCE;
    private static volatile Parser<FeatureFlags> PARSER;
    private int bitField0;
    private int level;
    private boolean enabled;

    public FeatureFlags() {
    }

    public static FeatureFlags getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new FeatureFlags();
        registerDefault(FeatureFlags.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object argument) {
        // The 1-based method id indexes MethodMap.ordinals, whose value picks the case.
        switch (MethodMap.ordinals[method - 1]) {
            case 1:
                return new FeatureFlags();
            case 2:
                return new FeatureFlags.Builder();
            case 3:
                // Schema array passed with the default instance to RawMessageInfo; FieldKind.INT32
                // is its only typed marker.
                Object[] objects = {"", "", FieldKind.INT32, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<FeatureFlags> parser;
                // The parser is built once under the class lock, and the volatile field publishes
                // it to other threads.
                if ((parser = PARSER) == null) {
                    synchronized (FeatureFlags.class) {
                        if ((parser = PARSER) == null) {
                            PARSER = parser = new DefaultParser<>();
                        }
                    }
                }

                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<FeatureFlags, FeatureFlags.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(FeatureFlags.getDefaultInstance());
        }
    }
}
