package io.a.a.a.a.c;

/**
 * Stand-in for the task priorities; a(self, other) orders higher priorities first.
 */
public enum e {
    LOW, NORMAL, HIGH, IMMEDIATE;

    static int a(i self, Object other) {
        e otherPriority = other instanceof i ? ((i) other).b() : NORMAL;
        return otherPriority.ordinal() - self.b().ordinal();
    }
}
