package app.settings;

public final class LatencyStats extends GeneratedMessage<LatencyStats, LatencyStats.LatencyStatsBuilder> implements MessageOrBuilder {
    private static final LatencyStats DEFAULT_INSTANCE = new LatencyStats();
    private static volatile Parser<LatencyStats> PARSER;
    private long startTimeMs;
    private long endTimeMs;
    private long minLatencyMs;
    private long maxLatencyMs;
    private long sumLatencyMs;
    private long sampleCount;
    private int bitField0;

    public static final class LatencyStatsBuilder extends GeneratedMessage.GeneratedBuilder<LatencyStats, LatencyStatsBuilder> implements MessageOrBuilder {
        public LatencyStatsBuilder() {
            super(LatencyStats.getDefaultInstance());
        }
    }

    static {
        GeneratedMessage.registerDefaultInstance(LatencyStats.class, DEFAULT_INSTANCE);
    }

    // Runtime hook: new instance, builder, schema, default instance, parser and init state.
    @Override
    public final Object handleOperation(int i, Object obj) {
        Object[] fields;
        switch (OperationSwitchMap.cases[i - 1]) {
            case 1:
                return new LatencyStats();
            case 2:
                return new LatencyStatsBuilder();
            case 3:
                fields = new Object[]{"", "", "", "", "", "", ""};
                LatencyStats latencyStats = DEFAULT_INSTANCE;
                return new RawMessageInfo(latencyStats, "", fields);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<LatencyStats> parser = PARSER;
                if (parser == null) {
                    synchronized (LatencyStats.class) {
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

    public static LatencyStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
