/*
 * Message with an int field and a model settings field, built like the other settings messages. It
 * has a registered default instance, a builder that starts from it, and a handleOperation switch
 * that serves the runtime's requests. The parser is created lazily on the first request.
 */
package app.settings;

public final class ModelConfig extends GeneratedMessage<ModelConfig, ModelConfig.ModelConfigBuilder> implements MessageOrBuilder {
    private static final ModelConfig DEFAULT_INSTANCE = new ModelConfig();
    private static volatile Parser<ModelConfig> PARSER;
    // zzamy and zzanb are referenced by name in the schema below.
    private int zzamy;
    private ModelSettings zzanb;
    private int bitField0;

    public static final class ModelConfigBuilder extends GeneratedMessage.GeneratedBuilder<ModelConfig, ModelConfigBuilder> implements MessageOrBuilder {
        public ModelConfigBuilder() {
            super(ModelConfig.getDefaultInstance());
        }
    }

    static {
        GeneratedMessage.registerDefaultInstance(ModelConfig.class, DEFAULT_INSTANCE);
    }

    // Runtime hook: new instance, builder, schema, default instance, parser and init state.
    @Override
    public final Object handleOperation(int i, Object obj) {
        Object[] fields;
        // The shown messages all index this same table with i - 1, so i must be a one-based
        // operation code.
        switch (OperationSwitchMap.cases[i - 1]) {
            case 1:
                return new ModelConfig();
            case 2:
                return new ModelConfigBuilder();
            case 3:
                // Here zzanb is listed before zzamy, and the enum verifier follows zzamy, the same
                // pairing that Detail uses.
                fields = new Object[]{"", "zzanb", "zzamy", EnumChecks.VERIFIER};
                ModelConfig modelConfig = DEFAULT_INSTANCE;
                return new RawMessageInfo(modelConfig, "", fields);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<ModelConfig> parser = PARSER;
                if (parser == null) {
                    // The check is repeated under the ModelConfig class lock; PARSER is volatile,
                    // so a parser stored here is visible to later unlocked reads.
                    synchronized (ModelConfig.class) {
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

    public static ModelConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
