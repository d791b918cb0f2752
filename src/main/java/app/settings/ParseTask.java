/*
 * Callable that runs an optional guard check on the extra value, then returns the loader's result
 * for the input.
 */
package app.settings;

import java.util.concurrent.Callable;

import loading.LoadException;

public final class ParseTask implements Callable {
    public final Gate gate;
    public final Loader loader;
    public final Extra extra;
    public final Input input;

    public ParseTask(Gate gate, Extra extra, Loader loader, Input input) {
        super();
        this.gate = gate;
        this.extra = extra;
        this.loader = loader;
        this.input = input;
    }

    @Override
    public final Object call() throws LoadException {
        Gate gate = this.gate;
        Extra extra = this.extra;
        Loader loader = this.loader;
        Input input = this.input;
        // A null extra skips the check; if check throws, load is never reached.
        if (extra != null) {
            gate.guard.check(extra);
        }

        return loader.load(input);
    }
}
