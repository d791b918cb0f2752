/*
 * Lite-runtime message nesting an ImageRegion message, a count and a LatencyStats header, with the
 * nested ImageRegion built the same way. Each class keeps one registered default instance, a
 * lazily created parser and a dispatch method that maps a 1-based method id through
 * MethodMap.ordinals to create instances or builders, describe its fields, or return the default
 * and the parser. Builders start from the default instance of their own class.
 */
package app.settings;

public final class ImageContext extends GeneratedMessageLite<ImageContext, ImageContext.Builder> implements MessageLiteOrBuilder {
    private static final ImageContext DEFAULT_INSTANCE;
    private static volatile Parser<ImageContext> PARSER;
    private int bitField0;
    /**
     * Nested message field, null until assigned, since nothing here initializes it.
     */
    private ImageContext.ImageRegion region;
    private int count;
    private LatencyStats header;

    public ImageContext() {
    }

    public static ImageContext getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs once at class initialization, before any getDefaultInstance call can return.
        DEFAULT_INSTANCE = new ImageContext();
        registerDefault(ImageContext.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object argument) {
        switch (MethodMap.ordinals[method - 1]) {
            case 1:
                return new ImageContext();
            case 2:
                return new ImageContext.Builder();
            case 3:
                Object[] objects = {"", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<ImageContext> parser;
                // Double-checked creation: the volatile read skips the lock once a parser exists,
                // and the locked read keeps it to one instance.
                if ((parser = PARSER) == null) {
                    synchronized (ImageContext.class) {
                        if ((parser = PARSER) == null) {
                            PARSER = parser = new DefaultParser<>();
                        }
                    }
                }

                return parser;
            case 6:
                // Case 6 always answers the byte 1.
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ImageContext, ImageContext.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ImageContext.getDefaultInstance());
        }
    }

    /**
     * Nested message with its own default instance, parser and builder; its fields include a
     * TextValue, a SettingsMessage, three ints and a visibility flag.
     */
    public static final class ImageRegion extends GeneratedMessageLite<ImageContext.ImageRegion, ImageContext.ImageRegion.Builder> implements MessageLiteOrBuilder {
        private static final ImageContext.ImageRegion DEFAULT_INSTANCE;
        private static volatile Parser<ImageContext.ImageRegion> PARSER;
        private int bitField0;
        private TextValue zzana;
        private int zzanu;
        private int zzanv;
        private SettingsMessage zzant;
        private int zzamy;
        private boolean visible;

        public static ImageContext.ImageRegion getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new ImageContext.ImageRegion();
            registerDefault(ImageContext.ImageRegion.class, DEFAULT_INSTANCE);
        }

        @Override
        public final Object dispatch(int method, Object argument) {
            // Same 1-based remapping as the outer dispatch; ids whose ordinal falls outside 1 to 7
            // throw UnsupportedOperationException.
            switch (MethodMap.ordinals[method - 1]) {
                case 1:
                    return new ImageContext.ImageRegion();
                case 2:
                    return new ImageContext.ImageRegion.Builder();
                case 3:
                    // The strings match field names declared above and are handed with the default
                    // instance to RawMessageInfo.
                    Object[] objects = {"", "zzamy", FieldType.ENUM, "", "zzana", "zzant", "zzanu", "zzanv"};
                    return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    Parser<ImageContext.ImageRegion> parser;
                    if ((parser = PARSER) == null) {
                        // Locks on the nested class, separate from the outer ImageContext parser
                        // lock.
                        synchronized (ImageContext.ImageRegion.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ImageContext.ImageRegion, ImageContext.ImageRegion.Builder> implements MessageLiteOrBuilder {
            public Builder() {
                // The builder starts from the nested default, not the outer ImageContext one.
                super(ImageContext.ImageRegion.getDefaultInstance());
            }
        }
    }
}
