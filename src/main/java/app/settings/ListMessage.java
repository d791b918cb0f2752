/*
 * Lite message type with two lists of Item entries, an embedded CardInfoMessage and a long, served
 * to the message runtime through dispatch. The runtime passes a method kind; dispatch translates
 * it through MessageSwitchMap.switchMap and answers with a new instance, a builder, schema info,
 * the shared default instance or a lazily built parser. The default instance is created and
 * registered in the static block, and both Builder classes start from it. Item follows the same
 * pattern with an int field and a list of ints.
 */
package app.settings;

public final class ListMessage extends LiteMessage<ListMessage, ListMessage.Builder> implements MessageLike {
    private static volatile MessageParser<ListMessage> defaultInstanceCache;
    private static final ListMessage DEFAULT_INSTANCE;
    private CardInfoMessage zzanb;
    private ConfigMessage header;
    /**
     * Both lists start on the same shared empty list, since zzang is initialised from zzanf.
     */
    private MessageList<Item> zzanf = (MessageList<Item>) (MessageList) ArrayMessageList.EMPTY;
    private MessageList<Item> zzang = zzanf;
    private long zzaor;
    private int bitField0;

    // answers the runtime's requests by method kind
    @Override
    public final Object dispatch(final int n, final Object o) {
        // Kind n is looked up at index n - 1; a kind that maps to no listed case throws
        // UnsupportedOperationException.
        switch (MessageSwitchMap.switchMap[n - 1]) {
            case 1: {
                return new ListMessage();
            }
            case 2: {
                return new Builder();
            }
            case 3: {
                // The strings name fields of this class, and each list field is followed by its
                // element type Item.class.
                return new MessageSchemaInfo(ListMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "zzanb", "zzanf", ListMessage.Item.class, "zzang", ListMessage.Item.class, "zzaor" });
            }
            case 4: {
                return ListMessage.DEFAULT_INSTANCE;
            }
            case 5: {
                MessageParser<ListMessage> parser;
                // Double-checked locking on the volatile field, so concurrent first calls still
                // publish a single parser.
                if ((parser = ListMessage.defaultInstanceCache) == null) {
                    synchronized (ListMessage.class) {
                        if ((parser = ListMessage.defaultInstanceCache) == null) {
                            parser = new LiteMessage.DefaultParser<ListMessage>();
                            ListMessage.defaultInstanceCache = parser;
                        }
                    }
                }
                return parser;
            }
            case 6: {
                // Returns 1 whatever the message holds; case 7 returns null and ignores o.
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

    public static ListMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // Creating the default here means case 4, defaultInstance and every Builder share this one
        // object.
        DEFAULT_INSTANCE = new ListMessage();
        LiteMessage.registerDefault(ListMessage.class, ListMessage.DEFAULT_INSTANCE);
    }

    public static final class Builder extends LiteMessage.BaseBuilder<ListMessage, Builder> implements MessageLike
    {
        public Builder() {
            super(ListMessage.defaultInstance());
        }
    }

    public static final class Item extends LiteMessage<Item, Item.Builder> implements MessageLike {
        /**
         * Starts on the shared empty int list.
         */
        private IntFieldList zzaps = IntArrayFieldList.EMPTY;
        private static final Item DEFAULT_INSTANCE;
        private int zzapr;
        private static volatile MessageParser<Item> defaultInstanceCache;
        private int bitField0;

        // answers the runtime's requests by method kind
        @Override
        public final Object dispatch(final int n, final Object o) {
            // Same kind table and one-based lookup as the outer dispatch.
            switch (MessageSwitchMap.switchMap[n - 1]) {
                case 1: {
                    return new Item();
                }
                case 2: {
                    return new Builder();
                }
                case 3: {
                    return new MessageSchemaInfo(Item.DEFAULT_INSTANCE, "", new Object[] { "", "zzapr", EmptyHolder.INSTANCE, "zzaps" });
                }
                case 4: {
                    return Item.DEFAULT_INSTANCE;
                }
                case 5: {
                    MessageParser<Item> parser;
                    if ((parser = Item.defaultInstanceCache) == null) {
                        synchronized (Item.class) {
                            if ((parser = Item.defaultInstanceCache) == null) {
                                parser = new LiteMessage.DefaultParser<Item>();
                                Item.defaultInstanceCache = parser;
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

        public static Item defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new Item();
            LiteMessage.registerDefault(Item.class, Item.DEFAULT_INSTANCE);
        }

        public static final class Builder extends LiteMessage.BaseBuilder<Item, Builder> implements MessageLike
        {
            public Builder() {
                super(Item.defaultInstance());
            }
        }
    }
}
