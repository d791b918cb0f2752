/*
 * Lite message type with int, boolean and float settings fields, served to the runtime through
 * dispatch. The default instance is built and registered in the static block, Builder starts from
 * it, and a single parser is created on first request.
 */
package app.settings;

import checks.StateVerifier;

public final class SettingsMessage extends LiteMessage<SettingsMessage, SettingsMessage.Builder> implements MessageLike {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private static volatile MessageParser<SettingsMessage> defaultInstanceCache;
    private float zzawi;
    private int zzawd;
    private int zzawe;
    private int top;
    private boolean zzawh;
    private int height;
    private int bitField0;

    // answers the runtime's requests by method kind
    @Override
    public final Object dispatch(final int n, final Object o) {
        // Kind n is read at index n - 1 of the table, and an unlisted kind throws
        // UnsupportedOperationException.
        switch (MessageSwitchMap.switchMap[n - 1]) {
            case 1: {
                return new SettingsMessage();
            }
            case 2: {
                return new Builder();
            }
            case 3: {
                // Several fields in the object list are followed by a verifier object, such as
                // PatioListener.VERIFIER after "zzawd" and FlagVerifier.INSTANCE after "zzawe".
                return new MessageSchemaInfo(SettingsMessage.DEFAULT_INSTANCE, "", new Object[] { "", "zzawd", PatioListener.VERIFIER, "zzawe", FlagVerifier.INSTANCE, "", PageLayout.VERIFIER, "", StateVerifier.INSTANCE, "zzawh", "zzawi" });
            }
            case 4: {
                return SettingsMessage.DEFAULT_INSTANCE;
            }
            case 5: {
                MessageParser<SettingsMessage> parser;
                // Double-checked locking on the volatile field means only one parser is ever
                // published.
                if ((parser = SettingsMessage.defaultInstanceCache) == null) {
                    synchronized (SettingsMessage.class) {
                        if ((parser = SettingsMessage.defaultInstanceCache) == null) {
                            parser = new LiteMessage.DefaultParser<SettingsMessage>();
                            SettingsMessage.defaultInstanceCache = parser;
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

    public static SettingsMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new SettingsMessage();
        LiteMessage.registerDefault(SettingsMessage.class, SettingsMessage.DEFAULT_INSTANCE);
    }

    public static final class Builder extends LiteMessage.BaseBuilder<SettingsMessage, Builder> implements MessageLike
    {
        public Builder() {
            super(SettingsMessage.defaultInstance());
        }
    }
}
