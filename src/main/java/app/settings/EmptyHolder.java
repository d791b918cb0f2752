package app.settings;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
