package io.a.a.a.a.c;

/**
 * Stand-in for a task's state: finished flag and error.
 */
public interface l {

    void b(boolean finished);

    boolean f();

    void a(Throwable throwable);
}
