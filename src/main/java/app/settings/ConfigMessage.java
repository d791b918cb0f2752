/*
 * Lite-runtime message holding configuration fields behind a presence bitmask; the static setters
 * store a value and set its bit, and dispatch answers the generic runtime's requests for new
 * instances, builders, message info, the default instance and the parser.
 */
package app.settings;

public final class ConfigMessage extends GeneratedMessageLite<ConfigMessage, ConfigMessage.Builder> implements MessageLiteOrBuilder {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private static volatile Parser<ConfigMessage> PARSER;
    /**
     * Presence bits: 1 timestamp, 2 format, 4 enabled, 8 reverse, 16 strict.
     */
    private int bitField0;
    private boolean enabled;
    private int format;
    private long timestamp;
    private boolean reverse;
    private boolean strict;
    private boolean verbose;
    private int limit;

    public ConfigMessage() {
    }

    public static void setFormat(ConfigMessage message, int value) {
        // The raw value goes through FormatCodes.toFormat before it is stored.
        message.format = FormatCodes.toFormat(value);
        message.bitField0 |= 2;
    }

    public static void setTimestamp(ConfigMessage message, long value) {
        message.bitField0 |= 1;
        message.timestamp = value;
    }

    public static void setEnabled(ConfigMessage message, boolean value) {
        message.bitField0 |= 4;
        message.enabled = value;
    }

    /**
     * Takes no value: the field can only be switched on, along with its presence bit.
     */
    public static void setReverse(ConfigMessage message) {
        message.bitField0 |= 8;
        message.reverse = true;
    }

    public static void setStrict(ConfigMessage message) {
        message.bitField0 |= 16;
        message.strict = true;
    }

    public static ConfigMessage.Builder newBuilder() {
        // Builders are made through the default instance; the cast narrows the generic return to
        // this class's Builder.
        return (ConfigMessage.Builder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new ConfigMessage();
        // The default instance is registered under this class once, at class initialization.
        registerDefault(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object argument) {
        // Method ids are 1-based and first remapped through MethodMap.ordinals; any ordinal
        // outside 1 to 7 throws.
        switch (MethodMap.ordinals[method - 1]) {
            case 1:
                return new ConfigMessage();
            case 2:
                return new ConfigMessage.Builder();
            case 3:
                Object[] objects = {"", "", "", FieldType.ENUM, "", "", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<ConfigMessage> parser;
                // Double-checked locking on the volatile PARSER: the lock is taken only while it
                // is null, and the second read stops two threads from each creating a parser.
                if ((parser = PARSER) == null) {
                    synchronized (ConfigMessage.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<ConfigMessage, ConfigMessage.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ConfigMessage.getDefaultInstance());
        }
    }
}
