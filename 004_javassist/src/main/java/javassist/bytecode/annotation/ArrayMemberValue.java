/*
 * Represents an annotation member whose value is an array of other member values, plus an optional
 * member that gives the element type. It writes a count followed by each element's own encoding,
 * builds a reflective Java array by asking each element for its value, and prints the elements
 * between fixed opening, separator and closing strings. The exception messages and the printed
 * strings come from a static table of Base64-encoded DES ciphertexts. Each decodeString method
 * lazily links a MutableCallSite to decrypt through a bootstrap method found by lookup, and
 * decrypt caches every plaintext it produces. The static initializer must size both tables and
 * fill the encoded one before any of that text is requested.
 */
package javassist.bytecode.annotation;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.bytecode.ConstPool;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Array type member.
 */
public class ArrayMemberValue extends MemberValue
    {
    /**
     * Member describing the element type; stays null until a constructor or setValue supplies one,
     * and getType(ClassLoader) cannot work without it.
     */
    MemberValue type;
    /**
     * Element values, null until setValue is called; write and toString treat null as no elements,
     * while getValue(ClassLoader, ClassPool, Method) rejects it.
     */
    MemberValue[] values;
    /**
     * Cache of decrypted strings by index, filled lazily by decrypt.
     */
    private static String[] decoded;
    /**
     * Base64 ciphertexts by index; decrypt reads the entry at the index it is given.
     */
    private static String[] encoded;
    private static long desKey;
    /**
     * These constants are computed by bit reversal or shifts during class initialization and serve
     * as tags, loop bounds, indexes and decrypt arguments. Each paired int and long is passed to a
     * decodeString method as index and seed. They are declared before the static block, so they
     * are already set when it runs.
     */
    private static int defaultTag = Integer.reverse(-637534208);
    private static int typedTag = (5824 >>> 70) | (5824 << 58);
    private static int site4Int = Integer.reverse(536870912);
    private static long site4Long = Long.reverse(-22779751884002861L);
    private static int site5IntA = Integer.reverse(-1610612736);
    private static int site5IntB = Integer.reverse(-1);
    private static long site5Long = Long.reverse(-22779751884002861L);
    private static int valueStart = (0 >>> 64) | (0 << 64);
    private static int site3Int = (-2147483647 >>> 31) | (-2147483647 << 1);
    private static long site3Long = Long.reverse(-22779751884002861L);
    private static int zeroLength = (0 >>> 53) | (0 << 75);
    private static int zeroIndex = Integer.reverse(0);
    private static int site0IntB = Integer.reverse(0);
    private static int site0IntC = (-1 >>> 74) | (-1 << 54);
    private static long site0Long = Long.reverse(-22779751884002861L);
    private static int start = Integer.reverse(0);
    private static int one = Integer.reverse(Integer.MIN_VALUE);
    private static int site1Int = (32768 >>> 15) | (32768 << 17);
    private static long site1LongA = Long.reverse(3435984761936538067L);
    private static long site1LongB = Long.reverse(-3458764513820540928L);
    private static int site2Int = Integer.reverse(1073741824);
    private static long site2LongA = Long.reverse(3435984761936538067L);
    private static long site2LongB = Long.reverse(-3458764513820540928L);
    private static int zeroCount = (0 >>> 15) | (0 << 113);
    private static int startWrite = (0 >>> 38) | (0 << 90);
    private static int decodedCount = (402653184 >>> 26) | (402653184 << 6);
    private static int encodedCount = Integer.reverse(1610612736);
    
    static {
        // Both arrays must exist before initEncoded stores into encoded; decrypt later indexes
        // into both.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        initEncoded();
    }
    
    public ArrayMemberValue(ConstPool cp)
        {
        // Leaves the element type unset, so it must come later from setValue with a non-empty
        // array or, for an empty array, from the annotation method's return type.
        super((char)defaultTag, cp);
        type = null;
        values = null;
        }

    public ArrayMemberValue(MemberValue t, ConstPool cp)
        {
        // Fixes the element type up front, which lets an empty array still report its type.
        super((char)typedTag, cp);
        type = t;
        values = null;
        }

    @Override
    public void write(AnnotationsWriter writer)
    throws IOException
        {
        // A missing array is written with the same count path as an empty one, so the loop below
        // never dereferences a null values.
        int num = values == null ? zeroCount
                                 : values.length;
        // The count has to come before the elements, because readers use it to know how many
        // element encodings follow.
        writer.arrayValue(num);
        for (int i = startWrite; i < num; ++i)
            {
            values[i].write(writer);
            }
        }

    /**
     * Returns the member values representing the elements of the array value.
     *
     * @return the array or <code>null</code> if the array has not been set.
     * @see #setValue(MemberValue[])
     */
    public MemberValue[] getValue()
        {
        return values;
        }

    /**
     * Assigns a new array to the value of this member.
     *
     * @see #getValue()
     */
    public void setValue(MemberValue[] elements)
        {
        // Stores the caller's array itself rather than a copy, so later changes to that array show
        // through here.
        values = elements;
        // Only a non-empty array updates the element type, taken from the element at zeroIndex;
        // null or empty input keeps whatever type was there before.
        if (elements != null && elements.length > 0)
            type = elements[zeroIndex];
        }

    public MemberValue getType()
        {
        return type;
        }

    @Override
    public void accept(MemberValueVisitor visitor) {
        visitor.visitArrayMemberValue(this);
    }

    Class<?> getType(ClassLoader cl) throws ClassNotFoundException
        {
        // Without an element type there is no class to build an array class from.
        if (type == null)
            throw new ClassNotFoundException(decodeString3(site3Int, site3Long));

        // Creates a throwaway array of the element class only to obtain its array class, e.g. a
        // String element type yields the String[] class.
        Object a = Array.newInstance(type.getType(cl), zeroLength);
        return a.getClass();
        }

    Object getValue(ClassLoader cl, ClassPool cp, Method method) throws ClassNotFoundException
        {
        // Fails with the decrypted message followed by the method name, so the error points at the
        // annotation member concerned.
        if (values == null)
            throw new ClassNotFoundException(decodeString4(site4Int, site4Long) + method.getName());

        int size = values.length;
        Class<?> clazz;
        if (type == null)
            {
            // getComponentType returns null when the return type is not an array, which is
            // rejected below.
            clazz = method.getReturnType().getComponentType();
            if (clazz == null || size > 0)    // only an empty array may take its element type from the return type
                throw new ClassNotFoundException(decodeString5(site5IntA & site5IntB, site5Long) + method.getName());
            }
        else
            clazz = type.getType(cl);

        // Array.newInstance handles primitive component types too, and Array.set unwraps each
        // boxed element value into such an array.
        Object a = Array.newInstance(clazz, size);
        for (int i = valueStart; i < size; ++i)
            Array.set(a, i, values[i].getValue(cl, cp, method));

        return a;
        }

    public String toString()
        {
        // The buffer starts with the decrypted opening text; the closing text is appended after
        // the loop, even when values is null.
        StringBuffer buf = new StringBuffer(decodeString0(site0IntB & site0IntC, site0Long));
        if (values != null)
            for (int i = start; i < values.length; ++i)
                {
                buf.append(values[i].toString());
                // The separator is added only while another element follows, so a single element
                // prints with none.
                if (i + one < values.length)
                    buf.append(decodeString1(site1Int, site1LongA ^ site1LongB));
                }

        buf.append(decodeString2(site2Int, site2LongA ^ site2LongB));
        return buf.toString();
        }

    /**
     * Holds a lazily linked call site or the error raised while linking it, one per cell.
     */
    private static final class Linkage {
        /**
         * Seven cells: cell 1 holds the bootstrap method handle and cells 0 and 2 to 6 hold the
         * call sites of the six decodeString methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored result win when threads race; a loser discards its
         * own result and returns the winner's, so every caller sees the same site or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every later use instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with lookup, name and site type. The result must be a CallSite
         * whose target has exactly the requested type, arguments[2], because callers use
         * invokeExact on it. Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as is; otherwise the subtype follows the exception kind, e.g. NoSuchMethodException
         * becomes NoSuchMethodError, with IncompatibleClassChangeError as the default, and the
         * original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Rethrows any throwable without declaring it, because the unchecked cast to T is erased;
         * the RuntimeException return type only lets callers write throw in front of the call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Bootstrap that links a string call site to the decrypting method.
    private static Object _468361500(MethodHandles.Lookup lookup, String name, MethodType siteType) {
        // asType adapts the (int, long) String handle to the site type, which stringSiteType makes
        // identical, so the check in Linkage.site passes.
        try {
            return new MutableCallSite(lookup.findStatic(ArrayMemberValue.class, "decrypt", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ArrayMemberValue.class.getClassLoader())).asType(siteType));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/annotation/ArrayMemberValue:" + name + ":" + siteType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decrypt(int index, long seed) {
        try {
            // Each call derives its key from the caller's seed, but a cached entry is returned
            // without using it, so only the first request for an index decides the plaintext.
            long key = seed ^ 0xbL ^ 0x2a04528872f7fa6fL;
            if (decoded[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/annotation/ArrayMemberValue");
                }

                // Spreads the 64-bit key over eight bytes, most significant first: byte i is bits
                // taken after shifting left by 8*i and then right by 56.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)((int)(key >>> 56));
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
                }

                // Mode 2 is Cipher.DECRYPT_MODE; CBC here uses an all-zero eight-byte IV.
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // There is no locking, so racing threads may both decrypt the same index; each
                // writes an equal string, so the cache stays consistent.
                decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
            }

            return decoded[index];
        } catch (Throwable thrown) {
            // Passes checked crypto exceptions to the caller without wrapping them.
            throw rethrow(thrown);
        }
    }

    // Fills the table of encrypted strings.
    private static void initEncoded() {
        try {
            desKey = -3776401131030645260L;
            long key = desKey ^ 0x2a04528872f7fa6fL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds set to 1 the loop runs once, so only round 0 fills the table, setting
            // indexes 0 to 5.
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                case 0:
                    encoded[0] = "S7ikYOJE6rM=";
                    encoded[1] = "SmWAv6WSR0s=";
                    encoded[2] = "4E6whAH/o+U=";
                    encoded[3] = "jn2mXGwYE5EBpYX2qFbcfFjghafWMxrT";
                    encoded[4] = "jn2mXGwYE5G2h/sq75sVAXYziyD0RIbpYQAsZtitvjY=";
                    encoded[5] = "8H6LOcRAFqPE/qbvcmwA7SCHQ+/agWZh";
                    break;
                case 1:
                    encoded[0] = "5z0iOfJfRzk=";
                    encoded[1] = "aPAsG+Lxq/Q=";
                    encoded[2] = "tO2ZVM2RL9I=";
                    encoded[3] = "jn2mXGwYE5EBpYX2qFbcfAfoJ60/Dn1sOWZI3sqEwcA=";
                    encoded[4] = "jn2mXGwYE5G2h/sq75sVAXYziyD0RIbp4THg85W6VhU=";
                    encoded[5] = "8H6LOcRAFqPE/qbvcmwA7Tikq3Nfv+Ko";
                    break;
                case 2:
                    encoded[0] = "e/45mZjHWIJ5d8IY+xTIHw==";
                    break;
                case 4:
                    encoded[0] = "OlxQSehykBBQ0qSxXDFcyg==";
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same unchecked rethrow as Linkage.pass, used by the static helpers outside Linkage.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Returns the decrypted string through a lazily linked call site.
    private static String decodeString0(int index, long seed) {
        // The first call links and caches the call site in cell 0; later calls skip straight to
        // invoking its target.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is passed to the bootstrap, which only uses it in its failure
                // message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-35594778", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types (int, long) returning String to match the target
            // exactly, which the cast and the primitive parameters ensure.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and caches the handle, or the converted failure, in cell
     * 1 for all six decodeString methods.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ArrayMemberValue.class, "_468361500", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches the bootstrap's signature: Lookup, String and MethodType in, Object out; findStatic
     * fails if they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type (int, long) returning String, the same shape as decrypt.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeString0, using cell 2; toString uses it for the separator.
     */
    private static String decodeString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1121730120", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern using cell 3; toString uses it for the closing text.
     */
    private static String decodeString2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-215659204", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern using cell 4, for the message when the element type is missing.
     */
    private static String decodeString3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-420093302", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern using cell 5, for the message when no array has been set.
     */
    private static String decodeString4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "754431746", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern using cell 6, for the message when the element type cannot be inferred from the
     * return type.
     */
    private static String decodeString5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1750671043", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
