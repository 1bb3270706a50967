/*
 * Forwards the dependency, completion and error calls of a task to one delegate object created in
 * the constructor, and sends execution through an executor wrapper. Dependencies can be added only
 * while J_() reports PENDING, so callers must add them all before a(ExecutorService, ...) starts
 * the task. Later adds throw IllegalStateException.
 */
package io.a.a.a.a.c;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class f<Params, Progress, Result> extends io.a.a.a.a.c.a_2<Params, Progress, Result> implements io.a.a.a.a.c.b, i, l {
    /**
     * Created once per task and returned by g(). The forwarding methods below read and write it,
     * so per-task state lives there rather than in this class.
     */
    private final j priorityTask;

    // wraps each runnable so that it reports the owning task as its delegate
    private static class ProxyExecutor<Result> implements Executor {
        private final Executor executor;
        private final f task;

        public ProxyExecutor(Executor executor, f task) {
            this.executor = executor;
            this.task = task;
        }

        @Override
        public void execute(Runnable command) {
            // Each command is wrapped in an anonymous h whose a() returns the owning task instead
            // of the delegate.
            this.executor.execute(new h<Result>(command, null) {
                @Override
                public <T extends io.a.a.a.a.c.b<l> & i & l> T a() {
                    return (T) ProxyExecutor.this.task;
                }
            });
        }
    }

    public f() {
        this.priorityTask = new j();
    }

    // the delegate holding dependencies, priority and state
    public <T extends io.a.a.a.a.c.b<l> & i & l> T g() {
        // Unchecked cast: the bounds on T are not checked here, so a mismatch shows up as a
        // ClassCastException at the caller.
        return (T) this.priorityTask;
    }

    @Override
    public Collection<l> c() {
        return g().c();
    }

    public void a(l dependency) {
        // The state check runs before the delegate is touched, so a rejected dependency is never
        // stored.
        if (J_() != io.a.a.a.a.c.a_2.d.PENDING) {
            throw new IllegalStateException("Must not add Dependency after task is running");
        } else {
            g().c(dependency);
        }
    }

    @Override
    public void c(Object dependency) {
        // The cast comes first, so an argument that is not an l throws ClassCastException even
        // while the task is pending.
        a((l) dependency);
    }

    @Override
    public boolean d() {
        return g().d();
    }

    @Override
    public void b(boolean finished) {
        g().b(finished);
    }

    @Override
    public boolean f() {
        return g().f();
    }

    @Override
    public void a(Throwable throwable) {
        g().a(throwable);
    }

    @Override
    public io.a.a.a.a.c.e b() {
        return g().b();
    }

    @Override
    public int compareTo(Object another) {
        // Ordering is decided by the static e.a, so sorting tasks does not read this class's
        // fields directly.
        return io.a.a.a.a.c.e.a(this, another);
    }

    public final void a(ExecutorService executorService, Params... params) {
        // Final, so subclasses cannot start the task on an executor that skips the wrapping.
        super.a(new ProxyExecutor(executorService, this), params);
    }
}
