package javassist.jobs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** Helpers of the library's tests: captured output, and calls into classes other loaders defined. */
final class Jobs {

    interface Action {
        void run() throws Throwable;
    }

    private Jobs() {
    }

    /** What the action printed to System.err (err) or System.out. */
    static String output(boolean err, Action action) throws Throwable {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream old = err ? System.err : System.out;
        PrintStream capture = new PrintStream(buffer, true);
        // Autoflush keeps the buffer current; the old stream is restored in finally even if the
        // action throws.
        if (err) System.setErr(capture); else System.setOut(capture);
        try {
            action.run();
        } finally {
            if (err) System.setErr(old); else System.setOut(old);
        }
        return buffer.toString();
    }

    static Object create(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        // Fixture classes are package-private, and a class defined by another loader is in another
        // runtime package, so access is forced.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Reads a field of the type, static when target is null. */
    static Object read(Class<?> type, Object target, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Calls the target's only method of that name. */
    static Object call(Object target, String name, Object... args) throws Exception {
        // The first method with the name is used, so overloads would make the choice arbitrary.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
