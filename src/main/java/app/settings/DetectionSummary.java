/*
 * Message holding a count, a nested Detail message and latency stats, plus the nested Detail
 * message type, which carries an int, a flag, model settings and two lists of detail items. Both
 * classes follow one pattern. Each builds a default instance at class load, registers it with the
 * runtime and seeds its builder from it. Each also has a handleOperation switch that returns new
 * instances, builders, the schema, the default, a lazily created parser and the initialized state.
 */
package app.settings;

public final class DetectionSummary extends GeneratedMessage<DetectionSummary, DetectionSummary.DetectionSummaryBuilder> implements MessageOrBuilder {
    private static final DetectionSummary DEFAULT_INSTANCE = new DetectionSummary();
    private static volatile Parser<DetectionSummary> PARSER;
    private int bitField0;
    private int count;
    private Detail details;
    private LatencyStats latencyStats;

    public static final class DetectionSummaryBuilder extends GeneratedMessage.GeneratedBuilder<DetectionSummary, DetectionSummaryBuilder> implements MessageOrBuilder {
        public DetectionSummaryBuilder() {
            // The builder starts from the shared default instance returned by getDefaultInstance.
            super(DetectionSummary.getDefaultInstance());
        }
    }

    /**
     * Nested message type with its own default instance, parser and registration, separate from
     * the outer message's.
     */
    public static final class Detail extends GeneratedMessage<Detail, Detail.DetailBuilder> implements MessageOrBuilder {
        private static final Detail DEFAULT_INSTANCE = new Detail();
        private static volatile Parser<Detail> PARSER;
        // zzamy, zzanb, zzanf and zzang are referenced by name in the schema below.
        private int zzamy;
        private boolean enabled;
        private ModelSettings zzanb;
        private int bitField0;
        /**
         * Starts as the shared empty list; the double cast through the raw type is unchecked, so
         * element types are not verified here.
         */
        private ListField<DetailGroup.DetailItem> zzanf = (ListField<DetailGroup.DetailItem>) (ListField) Lists.EMPTY_LIST;
        /**
         * Initialized from zzanf, so both lists begin as the same empty list object.
         */
        private ListField<DetailGroup.DetailItem> zzang = zzanf;

        public static final class DetailBuilder extends GeneratedMessage.GeneratedBuilder<Detail, DetailBuilder> implements MessageOrBuilder {
            public DetailBuilder() {
                super(Detail.getDefaultInstance());
            }
        }

        static {
            // Runs when Detail is first initialized, separately from the outer class's static
            // block.
            GeneratedMessage.registerDefaultInstance(Detail.class, DEFAULT_INSTANCE);
        }

        // Runtime hook: new instance, builder, schema, default instance, parser and init state.
        @Override
        public final Object handleOperation(int i, Object obj) {
            Object[] fields;
            switch (OperationSwitchMap.cases[i - 1]) {
                case 1:
                    return new Detail();
                case 2:
                    return new DetailBuilder();
                case 3:
                    // Each list field name is followed by its element class, and zzamy is followed
                    // by the enum verifier; renaming one of these Java fields means editing the
                    // matching string here.
                    fields = new Object[]{"", "zzamy", EnumChecks.VERIFIER, "", "zzanf", DetailGroup.DetailItem.class, "zzang", DetailGroup.DetailItem.class, "zzanb"};
                    Detail detail = DEFAULT_INSTANCE;
                    return new RawMessageInfo(detail, "", fields);
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    // Same lazy creation as the outer class: one parser per class, created under
                    // the Detail class lock.
                    Parser<Detail> parser = PARSER;
                    if (parser == null) {
                        synchronized (Detail.class) {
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

        public static Detail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    static {
        // DEFAULT_INSTANCE is already assigned here, because its initializer appears earlier in
        // the class.
        GeneratedMessage.registerDefaultInstance(DetectionSummary.class, DEFAULT_INSTANCE);
    }

    // Runtime hook: new instance, builder, schema, default instance, parser and init state.
    @Override
    public final Object handleOperation(int i, Object obj) {
        Object[] fields;
        switch (OperationSwitchMap.cases[i - 1]) {
            case 1:
                return new DetectionSummary();
            case 2:
                return new DetectionSummaryBuilder();
            case 3:
                fields = new Object[]{"", "", "", ""};
                DetectionSummary detectionSummary = DEFAULT_INSTANCE;
                return new RawMessageInfo(detectionSummary, "", fields);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<DetectionSummary> parser = PARSER;
                if (parser == null) {
                    // Locks on DetectionSummary.class, a different monitor from the one Detail
                    // uses, so the two parsers are created independently.
                    synchronized (DetectionSummary.class) {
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

    public static DetectionSummary getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
