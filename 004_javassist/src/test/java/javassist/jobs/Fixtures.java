/*
 * Holds the package-private classes the tests load, edit and run; each has just enough code for
 * one case, and the values the tests expect follow from these bodies. Fixtures itself only names
 * the file and cannot be instantiated.
 */
package javassist.jobs;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Classes the library's tests read, edit, load and run. */
final class Fixtures {

    private Fixtures() {
    }
}

class Flow {
    public int sumEvens(int n) {
        int sum = 0;
        for (int i = 0; i <= n; i++) {
            if (i % 2 == 0) sum += i;
        }
        return sum;
    }

    /**
     * b is divided only while a > i, so a zero b throws ArithmeticException only for positive a;
     * ratio(0, 0) returns 0.
     */
    public int ratio(int a, int b) {
        int r = 0;
        for (int i = 0; i < 3; i++) {
            if (a > i) r += Math.max(a / b, 0);
        }
        return r;
    }
}

class Edited {
    /**
     * Static, and null until a handler edit writes an exception message into it.
     */
    public static String caught;

    public String shout(Object o) {
        if (o instanceof String) return ((String) o).toUpperCase();
        return "?";
    }

    public Object builder() {
        return new StringBuilder("plain");
    }

    public int[][] grid() {
        return new int[2][3];
    }

    public int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

class Base {
    public int seen;

    public Base(int x) {
        seen = x;
    }
}

class Child extends Base {
    public Child() {
        super(5);
    }
}

class Plain {
    public String kind() {
        return "plain";
    }
}

class Fancy extends Plain {
    @Override
    public String kind() {
        return "fancy";
    }
}

class Converted {
    public int value = 4;

    public int readValue() {
        return value;
    }

    /**
     * Static, taking the object whose field is read and returning an int, the shape a replaced
     * read of value calls.
     */
    public static int fakeRead(Object target) {
        return 99;
    }

    public String make() {
        return new Plain().kind();
    }

    public int arrays(int[] a) {
        a[0] = 5;
        return a[0] + a[1];
    }
}

/**
 * Method names and signatures follow the library's default array-access names for int arrays;
 * reads scale by 100 and writes add 1.
 */
class ArrayHooks {
    public static int arrayReadInt(Object array, int index) {
        return ((int[]) array)[index] * 100;
    }

    public static void arrayWriteInt(Object array, int index, int value) {
        ((int[]) array)[index] = value + 1;
    }
}

class Outer {
    private int secret = 7;

    private static int hidden() {
        return 3;
    }

    public static class Inner {
        /**
         * Returns 0 until a test gives it a body that reads Outer's private members.
         */
        public int peek(Outer outer) {
            return 0;
        }
    }
}

@Retention(RetentionPolicy.RUNTIME)
@interface Tag {
    String value();
}

@Retention(RetentionPolicy.RUNTIME)
@interface Every {
    int i();
    byte b();
    char c();
    short s();
    long l();
    float f();
    double d();
    boolean z();
    String str();
    Class<?> cls();
    Kind kind();
    Tag tag();
    int[] arr();
}

@Every(i = 1, b = 2, c = 'c', s = 3, l = 4L, f = 5.5f, d = 6.25, z = true, str = "text", cls = Plain.class,
        kind = Kind.LARGE, tag = @Tag("inner"), arr = {7, 8})
class Annotated {
    public void take(@Tag("param") String s, int n) {
    }
}

class Serial implements Serializable {
    private int a;
    public String b;

    public Serial(String... names) {
        b = String.join(",", names);
    }

    public int get() {
        return a;
    }
}

class Greeter implements Serializable {
    public String greet(String name) {
        return "hello " + name;
    }
}

/**
 * Each hot-swap test redefines its own class, so neither sees the other's new body.
 */
class AgentSwapped {
    public String version() {
        return "old";
    }
}

class DebuggerSwapped {
    public String version() {
        return "old";
    }
}
