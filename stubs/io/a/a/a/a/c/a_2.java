package io.a.a.a.a.c;

import java.util.concurrent.Executor;

/**
 * Stand-in for the async task that f extends: runs its work once on the given executor and moves
 * its status from PENDING to RUNNING to FINISHED.
 */
public abstract class a_2<Params, Progress, Result> {

    public enum d {
        PENDING, RUNNING, FINISHED
    }

    private volatile d status = d.PENDING;

    protected abstract Result doInBackground(Params... params);

    public final d J_() {
        return status;
    }

    public final void a(Executor executor, final Params... params) {
        if (status != d.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already " + status);
        }
        status = d.RUNNING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground(params);
                } finally {
                    status = d.FINISHED;
                }
            }
        });
    }
}
