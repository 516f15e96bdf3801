/*
 * Builds classes from source and loads them, then rewrites methods of the Fixtures classes and
 * runs the rewritten copies. Each test edits classes in its own ClassPool(true) and loads them
 * through a javassist Loader over that pool, so the edited bytes are what run. Calls go through
 * the Jobs helpers, by reflection, because the loaded classes differ from those the test code was
 * compiled against.
 */
package javassist.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.function.Supplier;

import javassist.ClassPool;
import javassist.CodeConverter;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.Loader;
import javassist.expr.Cast;
import javassist.expr.ConstructorCall;
import javassist.expr.ExprEditor;
import javassist.expr.Handler;
import javassist.expr.Instanceof;
import javassist.expr.NewArray;
import javassist.expr.NewExpr;
import org.junit.jupiter.api.Test;

/** Classes built from source and loaded, and method bodies edited and run. */
class BuildAndEditTest {

    @Test
    void aClassBuiltFromSourceLoadsThroughToClassAndTheLoader() throws Exception {
        ClassPool pool = new ClassPool(true);
        CtClass made = pool.makeClass("javassist.jobs.MadeCounter");
        made.addField(CtField.make("private int count;", made));
        made.addConstructor(CtNewConstructor.make("public MadeCounter(int start) { count = start; }", made));
        made.addMethod(CtNewMethod.make("public int next() { return ++count; }", made));
        // toClass with a neighbour defines the class in BuildAndEditTest's loader and package, so
        // the made class's name must stay in javassist.jobs.
        Class<?> counter = made.toClass(BuildAndEditTest.class);
        Object instance = counter.getConstructor(int.class).newInstance(41);
        assertEquals(42, counter.getMethod("next").invoke(instance));

        CtClass greeter = pool.makeClass("made.Greeter");
        greeter.addInterface(pool.get(Supplier.class.getName()));
        // The constant initializer gives name its value; without it get() would return "hello
        // null".
        greeter.addField(new CtField(pool.get("java.lang.String"), "name", greeter), CtField.Initializer.constant("loader"));
        greeter.addConstructor(CtNewConstructor.defaultConstructor(greeter));
        greeter.addMethod(CtNewMethod.make("public Object get() { return \"hello \" + name; }", greeter));
        // The cast holds because the Loader takes Supplier, a java.* class, from its parent.
        Supplier<?> supplier = (Supplier<?>) new Loader(pool).loadClass("made.Greeter").getDeclaredConstructor().newInstance();
        assertEquals("hello loader", supplier.get());
    }

    @Test
    void sourceReachesPrivateMembersOfTheEnclosingClass() throws Exception {
        ClassPool pool = new ClassPool(true);
        CtClass inner = pool.get("javassist.jobs.Outer$Inner");
        // $1 is the Outer argument; the body reads Outer's private secret and calls its private
        // hidden(), giving 7 * 10 + 3 = 73.
        inner.getDeclaredMethod("peek").setBody("{ return $1.secret * 10 + javassist.jobs.Outer.hidden(); }");
        Loader loader = new Loader(pool);
        // Outer comes from the same Loader as the edited Inner, so the argument matches peek's
        // parameter type.
        Object outer = Jobs.create(loader.loadClass("javassist.jobs.Outer"));
        assertEquals(73, Jobs.call(Jobs.create(loader.loadClass("javassist.jobs.Outer$Inner")), "peek", outer));
    }

    @Test
    void codeInsertedBeforeAfterAndAsACatchRuns() throws Exception {
        ClassPool pool = new ClassPool(true);
        CtClass flow = pool.get("javassist.jobs.Flow");
        CtMethod sum = flow.getDeclaredMethod("sumEvens");
        // The clamp runs before the loop, so sumEvens(100) sums the evens up to 10, which is 30.
        sum.insertBefore("{ if ($1 > 10) $1 = 10; }");
        // $_ is the value being returned; doubling turns 30 into 60, and sumEvens(4) gives 6 * 2 =
        // 12.
        sum.insertAfter("{ $_ = $_ * 2; }");
        // ratio(6, 0) divides by zero and the catch returns -1; ratio(6, 3) adds 6 / 3 three times
        // for 6.
        flow.getDeclaredMethod("ratio").addCatch("{ return -1; }", pool.get("java.lang.ArithmeticException"));

        Object edited = Jobs.create(new Loader(pool).loadClass("javassist.jobs.Flow"));
        assertEquals(60, Jobs.call(edited, "sumEvens", 100));
        assertEquals(12, Jobs.call(edited, "sumEvens", 4));
        assertEquals(6, Jobs.call(edited, "ratio", 6, 3));
        assertEquals(-1, Jobs.call(edited, "ratio", 6, 0));
    }

    @Test
    void anExprEditorReplacesExpressionsAndExtendsHandlers() throws Exception {
        ClassPool pool = new ClassPool(true);
        pool.get("javassist.jobs.Edited").instrument(new ExprEditor() {
            @Override
            public void edit(Cast c) throws javassist.CannotCompileException {
                // $1 is the operand and $r the cast's type; shout(42) gets past the rewritten
                // instanceof, and the cast yields "cast:42", upper-cased to CAST:42.
                c.replace("{ $_ = ($r) (\"cast:\" + $1); }");
            }

            @Override
            public void edit(Instanceof i) throws javassist.CannotCompileException {
                i.replace("{ $_ = $1 != null; }");
            }

            @Override
            public void edit(NewExpr e) throws javassist.CannotCompileException {
                if (e.getClassName().equals("java.lang.StringBuilder")) e.replace("{ $_ = new StringBuilder(\"replaced\"); }");
            }

            @Override
            public void edit(NewArray a) throws javassist.CannotCompileException {
                // $1 and $2 are the dimensions, so new int[2][3] becomes new int[3][4].
                a.replace("{ $_ = new int[$1 + 1][$2 + 1]; }");
            }

            @Override
            public void edit(Handler h) throws javassist.CannotCompileException {
                // $1 is the caught exception; its message is stored before the catch body returns
                // -1.
                h.insertBefore("{ javassist.jobs.Edited.caught = $1.getMessage(); }");
            }
        });
        pool.get("javassist.jobs.Child").instrument(new ExprEditor() {
            @Override
            public void edit(ConstructorCall c) throws javassist.CannotCompileException {
                // Child's super(5) becomes super(10), so Base.seen ends at 10.
                if (c.isSuper()) c.replace("{ super($1 * 2); }");
            }
        });

        Loader loader = new Loader(pool);
        Class<?> editedClass = loader.loadClass("javassist.jobs.Edited");
        Object edited = Jobs.create(editedClass);
        assertEquals("CAST:42", Jobs.call(edited, "shout", 42));
        assertEquals("?", Jobs.call(edited, "shout", (Object) null));
        assertEquals("replaced", Jobs.call(edited, "builder").toString());
        int[][] grid = (int[][]) Jobs.call(edited, "grid");
        assertEquals(3, grid.length);
        assertEquals(4, grid[0].length);
        // caught is read from the Loader's copy of Edited, whose handler writes it; it stays null
        // until parse fails.
        assertNull(Jobs.read(editedClass, null, "caught"));
        assertEquals(-1, Jobs.call(edited, "parse", "twelve"));
        assertEquals("For input string: \"twelve\"", Jobs.read(editedClass, null, "caught"));
        Object child = Jobs.create(loader.loadClass("javassist.jobs.Child"));
        // seen is declared in Base, which getDeclaredField on Child would not find.
        assertEquals(10, Jobs.read(child.getClass().getSuperclass(), child, "seen"));
    }

    @Test
    void aCodeConverterRedirectsFieldReadsNewAndArrayAccess() throws Exception {
        ClassPool pool = new ClassPool(true);
        CtClass converted = pool.get("javassist.jobs.Converted");
        CodeConverter converter = new CodeConverter();
        // Reads of value become calls to the static fakeRead with the object read from, so
        // readValue returns 99, not 4.
        converter.replaceFieldRead(converted.getField("value"), converted, "fakeRead");
        converter.replaceNew(pool.get("javassist.jobs.Plain"), pool.get("javassist.jobs.Fancy"));
        // The default names send int array reads to ArrayHooks.arrayReadInt and writes to
        // arrayWriteInt; the hooks' own accesses stay plain, as only Converted is instrumented.
        converter.replaceArrayAccess(pool.get("javassist.jobs.ArrayHooks"),
                new CodeConverter.DefaultArrayAccessReplacementMethodNames());
        converted.instrument(converter);

        Object instance = Jobs.create(new Loader(pool).loadClass("javassist.jobs.Converted"));
        assertEquals(99, Jobs.call(instance, "readValue"));
        assertEquals("fancy", Jobs.call(instance, "make"));
        int[] array = {0, 7};
        // a[0] = 5 stores 6 through the write hook; the two reads return 600 and 700, so the sum
        // is 1300.
        assertEquals(1300, Jobs.call(instance, "arrays", (Object) array));
        assertArrayEquals(new int[] {6, 7}, array);
    }
}
