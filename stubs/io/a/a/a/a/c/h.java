package io.a.a.a.a.c;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the future task that runs a task's work: a() names the task it runs for, and once
 * the work ends its error, if any, and its finished flag go to that task.
 */
public abstract class h<V> extends FutureTask<V> {

    public h(Runnable runnable, V result) {
        super(runnable, result);
    }

    public abstract <T extends b<l> & i & l> T a();

    @Override
    protected void done() {
        try {
            get();
        } catch (ExecutionException e) {
            a().a(e.getCause());
        } catch (InterruptedException | java.util.concurrent.CancellationException e) {
            a().a(e);
        }
        a().b(true);
    }
}
