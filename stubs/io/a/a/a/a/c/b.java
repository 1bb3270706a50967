package io.a.a.a.a.c;

import java.util.Collection;

/**
 * Stand-in for the dependency interface: c() lists, c(T) adds, d() tells whether all are met.
 */
public interface b<T> {

    Collection<T> c();

    void c(T dependency);

    boolean d();
}
