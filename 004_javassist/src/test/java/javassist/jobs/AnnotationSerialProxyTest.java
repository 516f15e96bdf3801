/*
 * Tests four Javassist features. Annotation members of every kind are read back, both from a
 * compiled class and from one built in bytecode. SerialVersionUID's calculated value is compared
 * with what Java serialization uses, and is then written into a copied class. The $sig, $type and
 * $class names are checked inside a compiled method body. A ProxyFactory proxy is shown to keep
 * its handler through Java serialization. Classes built in bytecode are loaded next to this test
 * class so they can use the package's annotation types.
 */
package javassist.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.SerialVersionUID;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.ParameterAnnotationsAttribute;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.AnnotationMemberValue;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.BooleanMemberValue;
import javassist.bytecode.annotation.ByteMemberValue;
import javassist.bytecode.annotation.CharMemberValue;
import javassist.bytecode.annotation.ClassMemberValue;
import javassist.bytecode.annotation.DoubleMemberValue;
import javassist.bytecode.annotation.EnumMemberValue;
import javassist.bytecode.annotation.FloatMemberValue;
import javassist.bytecode.annotation.IntegerMemberValue;
import javassist.bytecode.annotation.LongMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.ShortMemberValue;
import javassist.bytecode.annotation.StringMemberValue;
import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;
import org.junit.jupiter.api.Test;

/** Annotations, serial version UIDs and $sig/$type/$class, and proxies. */
class AnnotationSerialProxyTest {

    /**
     * The compiled and the written annotations share every value except str and l, so only those
     * two are passed in.
     */
    private static void assertEvery(Every every, String text, long l) {
        assertEquals(1, every.i());
        assertEquals(2, every.b());
        assertEquals('c', every.c());
        assertEquals(3, every.s());
        assertEquals(l, every.l());
        assertEquals(5.5f, every.f());
        assertEquals(6.25, every.d());
        assertTrue(every.z());
        assertEquals(text, every.str());
        assertEquals(Plain.class, every.cls());
        assertEquals(Kind.LARGE, every.kind());
        assertEquals("inner", every.tag().value());
        assertArrayEquals(new int[] {7, 8}, every.arr());
    }

    @Test
    void everyMemberKindIsReadBackFromACompiledClass() throws Exception {
        // Javassist reads Annotated's class file, and getAnnotation answers an object that can be
        // cast to the Every type and called like it.
        CtClass annotated = ClassPool.getDefault().get("javassist.jobs.Annotated");
        assertEvery((Every) annotated.getAnnotation(Every.class), "text", 4L);
        // There is one array per parameter; the second parameter has no annotations and gives an
        // empty array rather than null.
        Object[][] parameters = annotated.getDeclaredMethod("take").getParameterAnnotations();
        assertEquals("param", ((Tag) parameters[0][0]).value());
        assertEquals(0, parameters[1].length);
    }

    @Test
    void writtenAnnotationsAreSeenThroughReflection() throws Exception {
        ClassPool pool = ClassPool.getDefault();
        CtClass made = pool.makeClass("javassist.jobs.WrittenAnnotations");
        CtMethod take = CtNewMethod.make("public void take(String s) { }", made);
        made.addMethod(take);
        // Each annotation, member value and attribute below writes entries into this one constant
        // pool, so all of them must be built with the class's own pool.
        ConstPool cp = made.getClassFile().getConstPool();

        Annotation tag = new Annotation(Tag.class.getName(), cp);
        tag.addMemberValue("value", new StringMemberValue("inner", cp));
        Annotation every = new Annotation(Every.class.getName(), cp);
        // IntegerMemberValue takes the pool first and the value second, the opposite order from
        // the other member value types.
        every.addMemberValue("i", new IntegerMemberValue(cp, 1));
        every.addMemberValue("b", new ByteMemberValue((byte) 2, cp));
        every.addMemberValue("c", new CharMemberValue('c', cp));
        every.addMemberValue("s", new ShortMemberValue((short) 3, cp));
        every.addMemberValue("l", new LongMemberValue(40L, cp));
        every.addMemberValue("f", new FloatMemberValue(5.5f, cp));
        every.addMemberValue("d", new DoubleMemberValue(6.25, cp));
        every.addMemberValue("z", new BooleanMemberValue(true, cp));
        every.addMemberValue("str", new StringMemberValue("written", cp));
        every.addMemberValue("cls", new ClassMemberValue(Plain.class.getName(), cp));
        EnumMemberValue kind = new EnumMemberValue(cp);
        kind.setType(Kind.class.getName());
        kind.setValue("LARGE");
        every.addMemberValue("kind", kind);
        every.addMemberValue("tag", new AnnotationMemberValue(tag, cp));
        // The IntegerMemberValue passed to the constructor only sets the element type; the
        // elements 7 and 8 are set next.
        ArrayMemberValue array = new ArrayMemberValue(new IntegerMemberValue(cp), cp);
        array.setValue(new MemberValue[] {new IntegerMemberValue(cp, 7), new IntegerMemberValue(cp, 8)});
        every.addMemberValue("arr", array);

        // visibleTag makes a runtime-visible annotation, which is the only kind reflection's
        // getAnnotation can see.
        AnnotationsAttribute onClass = new AnnotationsAttribute(cp, AnnotationsAttribute.visibleTag);
        onClass.addAnnotation(every);
        made.getClassFile().addAttribute(onClass);
        ParameterAnnotationsAttribute onParameter = new ParameterAnnotationsAttribute(cp, ParameterAnnotationsAttribute.visibleTag);
        // There is one row per parameter, and take has one String parameter, so a single row holds
        // the tag annotation.
        onParameter.setAnnotations(new Annotation[][] {{tag}});
        take.getMethodInfo().addAttribute(onParameter);

        // Loading next to this test class puts the new class in the same package, so the Every,
        // Tag, Plain and Kind types it names resolve.
        Class<?> loaded = made.toClass(AnnotationSerialProxyTest.class);
        assertEvery(loaded.getAnnotation(Every.class), "written", 40L);
        assertEquals("inner", ((Tag) loaded.getMethod("take", String.class).getParameterAnnotations()[0][0]).value());
    }

    @Test
    void serialVersionUidIsCalculatedAsJavaDoesAndSet() throws Exception {
        ClassPool pool = ClassPool.getDefault();
        // The class is not modified; this checks only that the calculation agrees with the value
        // Java serialization computes for Serial.
        assertEquals(ObjectStreamClass.lookup(Serial.class).getSerialVersionUID(),
                SerialVersionUID.calculateDefault(pool.get("javassist.jobs.Serial")));

        // The class is copied under a new name so the Serial used above is left unchanged; the
        // value is calculated before the field is added so there is something to compare it with.
        CtClass copy = pool.getAndRename("javassist.jobs.Serial", "javassist.jobs.SerialCopy");
        long calculated = SerialVersionUID.calculateDefault(copy);
        SerialVersionUID.setSerialVersionUID(copy);
        // The second call is expected to leave the class as it is, since loading it with two
        // serialVersionUID fields would fail.
        SerialVersionUID.setSerialVersionUID(copy);
        Class<?> loaded = copy.toClass(AnnotationSerialProxyTest.class);
        assertEquals(calculated, Jobs.read(loaded, null, "serialVersionUID"));
        // Once the field is declared, serialization uses its value, which equals the calculated
        // one.
        assertEquals(calculated, ObjectStreamClass.lookup(loaded).getSerialVersionUID());
    }

    @Test
    void sigTypeAndClassDescribeTheCompiledMethod() throws Exception {
        CtClass described = ClassPool.getDefault().makeClass("javassist.jobs.Described");
        // In a Javassist body, $sig is the parameter types, $type is the return type and $class is
        // the declaring class, so the method returns all three as an array.
        described.addMethod(CtNewMethod.make(
                "public Object describe(String s, int n) { return new Object[] { $sig, $type, $class }; }", described));
        Class<?> loaded = described.toClass(AnnotationSerialProxyTest.class);
        Object[] description = (Object[]) loaded.getMethod("describe", String.class, int.class)
                .invoke(loaded.getDeclaredConstructor().newInstance(), "x", 1);
        assertArrayEquals(new Class<?>[] {String.class, int.class}, (Class<?>[]) description[0]);
        // describe is declared to return Object, so $type is Object.class even though the body
        // returns an array.
        assertEquals(Object.class, description[1]);
        assertEquals(loaded, description[2]);
    }

    /** Upper-cases what the proxied method answers. */
    static class Shouting implements MethodHandler, Serializable {
        @Override
        public Object invoke(Object self, Method thisMethod, Method proceed, Object[] args) throws Throwable {
            // proceed runs Greeter's own method, and its answer is upper-cased; an answer of null
            // would throw here.
            return proceed.invoke(self, args).toString().toUpperCase();
        }
    }

    @Test
    void aProxyRunsItsHandlerAndSurvivesSerialization() throws Exception {
        ProxyFactory factory = new ProxyFactory();
        factory.setSuperclass(Greeter.class);
        // Only greet goes to the handler; every other method of Greeter runs unchanged.
        factory.setFilter(method -> method.getName().equals("greet"));
        // Empty type and argument arrays choose Greeter's no-argument constructor.
        Greeter greeter = (Greeter) factory.create(new Class<?>[0], new Object[0], new Shouting());
        assertEquals("HELLO BOB", greeter.greet("bob"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Writing succeeds only because the handler is Serializable as well, since it travels
            // with the proxy.
            out.writeObject(greeter);
        }
        Object copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = in.readObject();
        }
        // The copy is rebuilt as a proxy that still holds a Shouting handler, so it still
        // upper-cases its greeting.
        assertTrue(copy instanceof ProxyObject);
        assertEquals("HELLO ANN", ((Greeter) copy).greet("ann"));
    }
}
