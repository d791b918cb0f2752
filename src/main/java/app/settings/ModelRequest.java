/*
 * Message combining event details, extras and image info for a model request. It uses the same
 * default instance, builder and handleOperation structure as the other settings messages.
 */
package app.settings;

public final class ModelRequest extends GeneratedMessage<ModelRequest, ModelRequest.ModelRequestBuilder> implements MessageOrBuilder {
    private static final ModelRequest DEFAULT_INSTANCE = new ModelRequest();
    private static volatile Parser<ModelRequest> PARSER;
    private int bitField0;
    private EventDetails eventDetails;
    private Extras extras;
    private ImageInfo imageInfo;

    public static final class ModelRequestBuilder extends GeneratedMessage.GeneratedBuilder<ModelRequest, ModelRequestBuilder> implements MessageOrBuilder {
        public ModelRequestBuilder() {
            // Every builder begins from the one shared default instance.
            super(ModelRequest.getDefaultInstance());
        }
    }

    static {
        // Registration uses DEFAULT_INSTANCE, which is already assigned because its initializer
        // appears above this block.
        GeneratedMessage.registerDefaultInstance(ModelRequest.class, DEFAULT_INSTANCE);
    }

    // Runtime hook: new instance, builder, schema, default instance, parser and init state.
    @Override
    public final Object handleOperation(int i, Object obj) {
        Object[] fields;
        switch (OperationSwitchMap.cases[i - 1]) {
            case 1:
                return new ModelRequest();
            case 2:
                return new ModelRequestBuilder();
            case 3:
                fields = new Object[]{"", "", "", ""};
                ModelRequest modelRequest = DEFAULT_INSTANCE;
                return new RawMessageInfo(modelRequest, "", fields);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<ModelRequest> parser = PARSER;
                if (parser == null) {
                    // The parser is created once under the class lock; later calls return the
                    // cached parser without locking.
                    synchronized (ModelRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultParser<>();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                // Reports the message as initialized without checking any field.
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                // Any other mapped operation is rejected.
                throw new UnsupportedOperationException();
        }
    }

    public static ModelRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
