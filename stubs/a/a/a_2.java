package a.a;

import timber.log.Timber;

/**
 * Stand-in for the logging facade the app calls as a.a.a_2: hands each message on to Timber.
 */
public class a_2 {

    public static void a(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void b(String message, Object... args) {
        Timber.i(message, args);
    }
}
