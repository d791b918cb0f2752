/*
 * Protocol-buffer style message that nests event details and image info into one detection log
 * entry, with its builder and the runtime hook that serves instances, builders, schema and parser.
 * One shared default instance is created at class load, registered with the runtime, and used as
 * every builder's starting point. Callers fill a builder's message through the static setters, and
 * each setter also sets a presence bit.
 */
package app.settings;

import java.util.Objects;

public final class DetectionLog extends GeneratedMessage<DetectionLog, DetectionLog.DetectionLogBuilder> implements MessageOrBuilder {
    private static final DetectionLog DEFAULT_INSTANCE = new DetectionLog();
    private static volatile Parser<DetectionLog> PARSER;
    private int bitField0;
    private EventDetails eventDetails;
    private ImageInfo imageInfo;

    public static final class DetectionLogBuilder extends GeneratedMessage.GeneratedBuilder<DetectionLog, DetectionLogBuilder> implements MessageOrBuilder {
        public DetectionLogBuilder() {
            super(DetectionLog.getDefaultInstanceCopy());
        }
    }

    static {
        // The field initializer above runs before this block, so the instance registered here is
        // already assigned.
        GeneratedMessage.registerDefaultInstance(DetectionLog.class, DEFAULT_INSTANCE);
    }

    /**
     * Sets bit 2 of bitField0 to mark image info present; the value itself is not null-checked,
     * and a repeat call leaves the bit set.
     */
    public static void setImageInfo(DetectionLog instance, ImageInfo value) {
        Objects.requireNonNull(instance);
        instance.imageInfo = value;
        instance.bitField0 |= 2;
    }

    /**
     * Marks event details present with bit 1; once image info is also set, bitField0 is 3.
     */
    public static void setEventDetails(DetectionLog instance, EventDetails value) {
        Objects.requireNonNull(instance);
        instance.eventDetails = value;
        instance.bitField0 |= 1;
    }

    // Runtime hook: new instance, builder, schema, default instance, parser and init state.
    @Override
    public final Object handleOperation(int i, Object obj) {
        Object[] fields;
        // The operation code is one-based: i = 1 reads cases[0], and i = 0 throws
        // ArrayIndexOutOfBoundsException.
        switch (OperationSwitchMap.cases[i - 1]) {
            case 1:
                return new DetectionLog();
            case 2:
                return new DetectionLogBuilder();
            case 3:
                fields = new Object[]{"", "", ""};
                DetectionLog detectionLog = DEFAULT_INSTANCE;
                return new RawMessageInfo(detectionLog, "", fields);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Reads the volatile field once, then checks it again under the class lock, so
                // concurrent first calls create only one parser.
                Parser<DetectionLog> parser = PARSER;
                if (parser == null) {
                    synchronized (DetectionLog.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultParser<>();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static DetectionLogBuilder newBuilder() {
        return (DetectionLogBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static DetectionLog getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same shared default object as getDefaultInstance, not a new one.
     */
    public static DetectionLog getDefaultInstanceCopy() {
        return DEFAULT_INSTANCE;
    }
}
