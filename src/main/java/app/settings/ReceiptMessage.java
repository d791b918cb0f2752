/*
 * Lite message type holding a DetailMessage, a ConfigMessage and six int amounts, served to the
 * runtime through dispatch. The default instance is built and registered in the static block,
 * Builder starts from it, and the parser is built once on first request and then reused.
 */
package app.settings;

public final class ReceiptMessage extends LiteMessage<ReceiptMessage, ReceiptMessage.Builder> implements MessageLike {
    private static final ReceiptMessage DEFAULT_INSTANCE;
    private static volatile MessageParser<ReceiptMessage> defaultInstanceCache;
    private int bitField0;
    private DetailMessage detail;
    private ConfigMessage header;
    private int quantity;
    private int total;
    private int change;
    private int amount;
    private int discount;
    private int tax;

    // answers the runtime's requests by method kind
    @Override
    public final Object dispatch(final int n, final Object o) {
        // Kind n is read at index n - 1 of the table; kinds mapped to no case here throw
        // UnsupportedOperationException.
        switch (MessageSwitchMap.switchMap[n - 1]) {
            case 1: {
                return new ReceiptMessage();
            }
            case 2: {
                return new Builder();
            }
            case 3: {
                // The schema object list carries EmailKeyEncoder.VERIFIER as one of its entries,
                // next to the string entries.
                return new MessageSchemaInfo(ReceiptMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", EmailKeyEncoder.VERIFIER, "" });
            }
            case 4: {
                return ReceiptMessage.DEFAULT_INSTANCE;
            }
            case 5: {
                MessageParser<ReceiptMessage> parser;
                // Double-checked locking on the volatile field keeps concurrent first calls to a
                // single published parser.
                if ((parser = ReceiptMessage.defaultInstanceCache) == null) {
                    synchronized (ReceiptMessage.class) {
                        if ((parser = ReceiptMessage.defaultInstanceCache) == null) {
                            parser = new LiteMessage.DefaultParser<ReceiptMessage>();
                            ReceiptMessage.defaultInstanceCache = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte)1;
            }
            case 7: {
                return null;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static ReceiptMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new ReceiptMessage();
        LiteMessage.registerDefault(ReceiptMessage.class, ReceiptMessage.DEFAULT_INSTANCE);
    }

    public static final class Builder extends LiteMessage.BaseBuilder<ReceiptMessage, Builder> implements MessageLike
    {
        public Builder() {
            super(ReceiptMessage.defaultInstance());
        }
    }
}
