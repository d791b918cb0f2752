package app.settings;

public interface IntegerList extends Val<Integer> {}
