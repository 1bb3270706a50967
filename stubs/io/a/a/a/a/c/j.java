package io.a.a.a.a.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the priority task that f delegates to: holds the dependencies, the finished flag
 * and the error.
 */
public class j implements b<l>, i, l {

    private final Collection<l> dependencies = Collections.synchronizedList(new ArrayList<l>());
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private final AtomicReference<Throwable> error = new AtomicReference<>(null);

    @Override
    public Collection<l> c() {
        return Collections.unmodifiableCollection(dependencies);
    }

    @Override
    public void c(l dependency) {
        dependencies.add(dependency);
    }

    @Override
    public boolean d() {
        for (l dependency : c()) {
            if (!dependency.f()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public e b() {
        return e.NORMAL;
    }

    @Override
    public int compareTo(Object other) {
        return e.a(this, other);
    }

    @Override
    public void b(boolean finished) {
        this.finished.set(finished);
    }

    @Override
    public boolean f() {
        return finished.get();
    }

    @Override
    public void a(Throwable throwable) {
        error.set(throwable);
    }
}
