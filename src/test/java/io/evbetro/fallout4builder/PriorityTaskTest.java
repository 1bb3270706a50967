/*
 * Uses a small summing task, run on a single-thread executor, to check the state the task reports
 * around a second task passed to it and after its run ends.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.a.a.a.a.c.a_2;
import io.a.a.a.a.c.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 18: the priority task runs through its executor and keeps its state in its delegate. */
public class PriorityTaskTest {

    /**
     * Adds each argument into total and returns the sum; total is volatile so the test thread sees
     * the value written on the executor's thread.
     */
    static class Sum extends f<Integer, Void, Integer> {
        volatile int total;

        @Override
        protected Integer doInBackground(Integer... numbers) {
            for (int number : numbers) {
                total += number;
            }
            return total;
        }
    }

    @Test
    public void runsOnItsExecutorOnceItsDependencyIsTrackedAndEndsFinished() throws Exception {
        Sum dependency = new Sum();
        Sum task = new Sum();
        task.a(dependency);
        assertTrue(task.c().contains(dependency));
        assertFalse(task.d());
        dependency.b(true);
        assertTrue(task.d());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.a(executor, 2, 3);
        executor.shutdown();
        // Shutting the executor down and waiting up to five seconds for it to end means the
        // background sum has finished before total is read: 2 + 3 = 5.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(5, task.total);
        assertEquals(a_2.d.FINISHED, task.J_());
        assertTrue(task.f());
        assertTrue(((io.a.a.a.a.c.l) task.g()).f());
    }

    @Test
    public void refusesADependencyOnceRunning() throws Exception {
        Sum task = new Sum();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.a(executor, 1);
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        try {
            // After the run, handing in another task has to throw IllegalStateException, and c()
            // is still empty afterwards.
            task.a(new Sum());
            fail("a dependency was accepted after the start");
        } catch (IllegalStateException expected) {
            assertTrue(task.c().isEmpty());
        }
    }
}
