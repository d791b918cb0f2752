/*
 * Protobuf-lite message holding start and end times, minimum, maximum and summed latency, and a
 * sample count, all as long fields. It extends the library's GeneratedMessageLite directly. Its
 * default instance is registered at class load and its builder starts from that instance.
 * dynamicMethod answers the runtime's requests for instances, builders, schema, the default and
 * the parser.
 */
package app.settings;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LatencyStats extends GeneratedMessageLite<LatencyStats, LatencyStats.LatencyStatsBuilder> implements MessageLiteOrBuilder {
    private static final LatencyStats DEFAULT_INSTANCE = new LatencyStats();
    private static volatile Parser<LatencyStats> PARSER;
    private long startTimeMs;
    private long endTimeMs;
    private long minLatencyMs;
    private long maxLatencyMs;
    private long sumLatencyMs;
    private long sampleCount;
    private int bitField0;

    public static final class LatencyStatsBuilder extends GeneratedMessageLite.Builder<LatencyStats, LatencyStatsBuilder> implements MessageLiteOrBuilder {
        public LatencyStatsBuilder() {
            super(LatencyStats.getDefaultInstance());
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(LatencyStats.class, DEFAULT_INSTANCE);
    }

    // Runtime hook: new instance, builder, schema, default instance, parser and init state.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke i, Object obj, Object obj2) {
        Object[] fields;
        // The library's MethodToInvoke ordinal is translated through SwitchMap before a case is
        // chosen, so the case numbers follow that table rather than the enum order.
        switch (SwitchMap.switchMap[i.ordinal()]) {
            case 1:
                return new LatencyStats();
            case 2:
                return new LatencyStatsBuilder();
            case 3:
                fields = new Object[]{"", "", "", "", "", "", ""};
                LatencyStats latencyStats = DEFAULT_INSTANCE;
                return newMessageInfo(latencyStats, "", fields);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<LatencyStats> parser = PARSER;
                if (parser == null) {
                    synchronized (LatencyStats.class) {
                        parser = PARSER;
                        if (parser == null) {
                            // This parser is built from the default instance, unlike the sibling
                            // messages, whose DefaultParser takes no argument.
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static LatencyStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
