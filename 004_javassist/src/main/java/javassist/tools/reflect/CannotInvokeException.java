/*
 * Defines an unchecked exception that records its underlying cause, reported by getReason, and
 * builds its messages from DES-encrypted prefixes kept in three table slots. Each constructor that
 * takes an exception picks a slot and a key. message, message1 and message2 each link their own
 * MutableCallSite, in Linkage.cells slots 0, 2 and 3, through the bootstrap method _267396712,
 * whose handle is cached in slot 1, and each reaches decodeString. The static initializer computes
 * the indexes, keys and table sizes and fills encoded before any decoding. decodeString decrypts
 * each slot once and caches the result.
 */
package javassist.tools.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CannotInvokeException extends RuntimeException {
    private static final long serialVersionUID = 1;
    private static String[] cache;
    private static String[] encoded;
    private static long seed;
    /**
     * Same linking as message, but in cell 2; used by the IllegalAccessException constructor.
     */
    private static String message1(int index, long key) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-222924497", messageType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }
    /**
     * Same linking as message, but in cell 3; used by the InvocationTargetException constructor.
     */
    private static String message2(int index, long key) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1306437683", messageType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }
    // Links the call site on first use and decodes the string through it
    private static String message(int index, long key) {
        // Cell 0 serves the ClassNotFoundException message; cells 2 and 3 belong to message1 and
        // message2, and cell 1 is the shared bootstrap handle.
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-553412363", messageType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }
    /**
     * A lookup failure is converted and stored in cell 1, so every later call throws the same
     * error instead of retrying.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle(){
        Linkage handle = Linkage.cells.get(1);
        if (handle == null) {
            try {
                handle = Linkage.keep(1, MethodHandles.lookup().findStatic(CannotInvokeException.class, "_267396712", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                handle = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError e) {
                handle = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) handle.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] paras = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, paras);
    }
    /**
     * Slot indexes chosen by the constructors and set in the static initializer: index0 is 0,
     * index1 is 1, and indexA & indexB is 2.
     */
    private static int index0, indexA, indexB, index1;
    private static long keyA1, keyA2, keyB, key1;
    private static int cacheSize, encodedSize;
    // Decrypts the string at the given index once and caches it
    private static String decodeString(int decodeKey, long key) {
        try {
            // Same derivation as the other exception class but with its own constants; the loop
            // below lays seedKey out big-endian.
            long seedKey = key ^ 0x46L ^ 0xda137062d75d16e8L;
            // The cache is keyed by index alone, so only the first call per index uses the key.
            if (cache[decodeKey] == null) {
                Cipher decoder = null;
                SecretKeyFactory factory = null;
                try {
                decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
                factory = SecretKeyFactory.getInstance("DES");
                }catch (Exception e){
                throw new RuntimeException("javassist/tools/reflect/CannotInvokeException");
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(seedKey >>> 56);
                for(int i = 1; i < 8; ++i) {
                    int bitsShift = i * 8;
                    // For i = 7 the left shift by 56 brings the lowest byte to the top, and >>> 56
                    // lowers it into keyBytes[7].
                    keyBytes[i] = (byte)(seedKey << bitsShift >>> 56);
                }
                decoder.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Decrypt mode; the result is read in the default charset and cached for later
                // calls.
                cache[decodeKey] = new String(decoder.doFinal(Base64.getDecoder().decode(encoded[decodeKey])));
            }
            return cache[decodeKey];
        } catch (Throwable x) {
            throw Linkage.rethrow(x);
        }
    }
    private static void initStrings() {
        try {
            long keyLong = seed ^ 0xda137062d75d16e8L;
            Cipher decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);
            for(int i = 1; i < 8; ++i) {
                int bitsShift = i * 8;
                keyBytes[i] = (byte)(keyLong << bitsShift >>> 56);
            }
            decoder.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // One pass with index 0, where case 0 fills all three slots of encoded, matching
            // encodedSize 3.
            int length = 1;
            for (int index = 0; index < length; ++index) {
                switch (index) {
                    case 0:
                        encoded[0] = "vnV3CJXL7NM=";
                        encoded[1] = "vnV3CJXL7NM=";
                        encoded[2] = "vnV3CJXL7NM=";
                        break;
                    case 1:
                        encoded[0] = "810cehVzfiQ=";
                        encoded[1] = "YrxitofwgKE=";
                        encoded[2] = "UmDVrAKHpq4=";
                        break;
                    case 2:
                        encoded[0] = "ctnNS8d7gQRnlF7Y7IX9R914QskeORzt";
                        break;
                    case 4:
                        encoded[0] = "jNYuF6iY5hBKH4OTvWIuAw==";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable x) {
            throw Linkage.rethrow(x);
        }
    }
    /**
     * Bootstrap method for all three call sites: it finds decodeString by descriptor and wraps it,
     * adapted to the requested type, in a MutableCallSite; a failure names class, name and type in
     * a RuntimeException.
     */
    private static Object _267396712(MethodHandles.Lookup caller, java.lang.String name, java.lang.invoke.MethodType type){
        try {
            java.lang.invoke.MethodHandle target = caller.findStatic(CannotInvokeException.class, "decodeString", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CannotInvokeException.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(target.asType(type));
        } catch (Exception e){
            throw new RuntimeException(CannotInvokeException.class.getName()
                    .replace(".", "/") + ":" + name
                    + ":" + type.toString(), e);
        }
    }
    /**
     * Underlying cause, null when built from a plain message; for an InvocationTargetException it
     * holds the target exception, not the wrapper.
     */
    private Throwable err = null;

    public CannotInvokeException(String s) {
        super(s);
    }

    public CannotInvokeException(ClassNotFoundException e) {
        // Uses slot index0 (0) under key keyA1 ^ keyA2, then appends e.toString().
        super(message(index0, keyA1 ^ keyA2)
                + e.toString());
        this.err = e;
    }

    public Throwable getReason() {
        return this.err;
    }

    public CannotInvokeException(IllegalAccessException e) {
        // Uses slot index1, which is 1, under key1.
        super(message1(index1, key1)
                + e.toString());
        this.err = e;
    }

    public CannotInvokeException(InvocationTargetException e) {
        // indexA & indexB is 2 & -1 = 2, so this uses slot 2 under keyB; the target exception's
        // toString() is appended, not the wrapper's.
        super(message2(indexA & indexB, keyB)
                + e.getTargetException().toString());
        this.err = e.getTargetException();
    }
    static {
        key1 = Long.reverse(976859065047223608L);
        // n >>> d | n << -d rotates right by d mod 32: 225 mod 32 is 1, so 2 becomes 1, while the
        // left shift by 31 pushes bit 1 out; for indexA, 160 mod 32 is 0, so it stays 2.
        index1 = 2>>> 225| 2<< -225;
        // Reversing all 32 set bits leaves -1, so the mask keeps every bit of indexA.
        indexB = Integer.reverse(-1);
        indexA = 2>>> 160| 2<< -160;
        // keyB is computed from the same literal as key1, so both hold the same key, for slots 2
        // and 1.
        keyB = Long.reverse(976859065047223608L);
        keyA1 = Long.reverse(8038503280764161336L);
        keyA2 = Long.reverse(7061644215716937728L);
        // 24 rotated right by 3 is 3, and Integer.reverse(0xC0000000) moves bits 31 and 30 to bits
        // 0 and 1, also 3; so both tables hold three strings.
        cacheSize = 24 >>> 3| 24 << -3;
        encodedSize = Integer.reverse(-1073741824);
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        seed = 2067508449859695094L;
        index0 = 0>>> 455| 0<< -455;
        // Runs after the allocations because initStrings writes into encoded.
        initStrings();

    }
    /**
     * Four cells: slot 1 for the bootstrap handle, and slots 0, 2 and 3 for the call sites of
     * message, message1 and message2.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        Linkage(Object v, LinkageError e) { value = v; error = e; }
        static Linkage keep(int i, Object v, LinkageError e) {
            // Only an empty slot is filled, so racing threads all return the first stored entry.
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }
        private Object get() {
            if (error != null)  throw error;
            return value;
        }
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the requested MethodType; a mismatch would break invokeExact in the
                // callers.
                if (!((CallSite)cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return (CallSite)cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * A LinkageError cause is returned directly; otherwise the most specific Error for the
         * reflective exception is chosen, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError)ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            error = (ex instanceof IllegalAccessException)? new IllegalAccessError(ex.getMessage()) : error;
            error = (ex instanceof NoSuchMethodException)? new NoSuchMethodError(ex.getMessage()) : error;
            error = (ex instanceof NoSuchFieldException)? new NoSuchFieldError(ex.getMessage()) : error;
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        /**
         * The declared return type lets callers write throw, while the cast to an inferred
         * RuntimeException lets checked throwables escape undeclared.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T)x; }
        private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T)x; }
    }
    private static java.lang.invoke.MethodType messageType() {
        java.lang.Class<?>[] paras = new Class<?>[]{java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return java.lang.invoke.MethodType.methodType(String.class, paras);
    }
}
