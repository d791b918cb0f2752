package app.settings;

import java.util.concurrent.Callable;

import mlcommon.MlException;
import tasks.TaskCompletion;

public final class TaskRunnable implements Runnable {
    public final Callable task;
    public final TaskCompletion listener;

    public TaskRunnable(Callable task, TaskCompletion listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Callable callable = this.task;
        TaskCompletion completion = this.listener;
        Object result;
        try {
            result = callable.call();
        } catch (MlException e2) {
            completion.setException(e2);
            return;
        } catch (Exception e3) {
            completion.setException(new MlException("Internal error has occurred when executing Firebase ML tasks", e3));
            return;
        }
        completion.setResult(result);
    }
}
