/*
 * Lite-runtime message holding an ItemMessage, a count and a LatencyStats header, with the nested
 * ItemMessage following the same pattern. Each class registers one default instance at class
 * initialization, creates its parser lazily under a class lock, and answers generic runtime
 * requests in dispatch by mapping a 1-based method id through MethodMap.ordinals. ItemMessage also
 * keeps two int lists and two shared converters.
 */
package app.settings;

public final class ResultMessage extends GeneratedMessageLite<ResultMessage, ResultMessage.Builder> implements MessageLiteOrBuilder {
    private static final ResultMessage DEFAULT_INSTANCE;
    private static volatile Parser<ResultMessage> PARSER;
    private int bitField0;
    /**
     * Nested message field, null until assigned.
     */
    private ResultMessage.ItemMessage items;
    private int count;
    private LatencyStats header;

    public ResultMessage() {
    }

    public static ResultMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Created and registered once at class initialization, so getDefaultInstance returns this
        // same object on every call.
        DEFAULT_INSTANCE = new ResultMessage();
        registerDefault(ResultMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object argument) {
        // Ordinal 1 creates an instance, 2 a builder, 3 message info, 4 the default and 5 the
        // parser; 6 and 7 return constants, and any other value throws.
        switch (MethodMap.ordinals[method - 1]) {
            case 1:
                return new ResultMessage();
            case 2:
                return new ResultMessage.Builder();
            case 3:
                Object[] objects = {"", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<ResultMessage> parser;
                // Only callers that see PARSER as null take the lock; the inner recheck keeps
                // later lock holders from replacing a parser already made.
                if ((parser = PARSER) == null) {
                    synchronized (ResultMessage.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<ResultMessage, ResultMessage.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ResultMessage.getDefaultInstance());
        }
    }

    /**
     * Nested message adding a flag, two int lists, an Extras value, a TextValue, an int and a
     * visibility flag.
     */
    public static final class ItemMessage extends GeneratedMessageLite<ResultMessage.ItemMessage, ResultMessage.ItemMessage.Builder> implements MessageLiteOrBuilder {
        private static final ResultMessage.ItemMessage DEFAULT_INSTANCE;
        private static volatile Parser<ResultMessage.ItemMessage> PARSER;
        private int bitField0;
        private TextValue zzana;
        private boolean zzank;
        /**
         * Both lists start as the shared IntegerArrayList.EMPTY constant; zzano copies zzanm's
         * reference because instance initializers run in declaration order.
         */
        private IntegerList zzanm = IntegerArrayList.EMPTY;
        private IntegerList zzano = zzanm;
        private int zzamy;
        private boolean visible;
        private Extras zzanl;
        /**
         * The static converters are created once per class and shared by every instance.
         */
        private static final Converter<Integer, Object> intKeyConverter = new IntKeyConverter();
        private static final Converter<Integer, Object> valueConverter = new ValueConverter();

        public static ResultMessage.ItemMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new ResultMessage.ItemMessage();
            registerDefault(ResultMessage.ItemMessage.class, DEFAULT_INSTANCE);
        }

        @Override
        public final Object dispatch(int method, Object argument) {
            switch (MethodMap.ordinals[method - 1]) {
                case 1:
                    return new ResultMessage.ItemMessage();
                case 2:
                    return new ResultMessage.ItemMessage.Builder();
                case 3:
                    // The strings match field names declared above, interleaved with type markers,
                    // and are passed with the default instance to RawMessageInfo.
                    Object[] objects = {"", "zzamy", FieldType.ENUM, "zzank", "", "zzana", "zzanl", "zzanm", CollectionKind.MAP, "zzano", enums.QrCodeFactory.DEFAULT_VALUE};
                    return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    Parser<ResultMessage.ItemMessage> parser;
                    if ((parser = PARSER) == null) {
                        synchronized (ResultMessage.ItemMessage.class) {
                            // Locks on ItemMessage's own class, independent of the outer parser's
                            // lock.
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

        public static final class Builder extends GeneratedMessageLite.Builder<ResultMessage.ItemMessage, ResultMessage.ItemMessage.Builder> implements MessageLiteOrBuilder {
            public Builder() {
                // The builder starts from ItemMessage's default instance.
                super(ResultMessage.ItemMessage.getDefaultInstance());
            }
        }
    }
}
