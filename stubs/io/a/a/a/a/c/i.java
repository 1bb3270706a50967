package io.a.a.a.a.c;

/**
 * Stand-in for the priority provider; tasks compare by their priority.
 */
public interface i<T> extends Comparable<T> {

    e b();
}
