/*
 * Runs a Callable and reports its outcome to a TaskCompletionSource: the result on success, or an
 * MlKitException on failure.
 */
package app.settings;

import java.util.concurrent.Callable;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;

public final class TaskRunnable implements Runnable {
    public final Callable task;
    public final TaskCompletionSource listener;

    public TaskRunnable(Callable task, TaskCompletionSource listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Callable callable = this.task;
        TaskCompletionSource completion = this.listener;
        Object result;
        try {
            result = callable.call();
        } catch (MlKitException e2) {
            // An MlKitException passes through unchanged, so its own error code is kept.
            completion.setException(e2);
            return;
        } catch (Exception e3) {
            // Any other exception is wrapped with code 13, and the original is kept as the cause.
            completion.setException((Exception) new MlKitException("Internal error has occurred when executing Firebase ML tasks", 13 /* INTERNAL */).initCause(e3));
            return;
        }
        // Reached only after call returns normally.
        completion.setResult(result);
    }
}
