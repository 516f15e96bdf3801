/*
 * Defines a checked exception with two constructors: one takes its message string as given, and
 * the other builds its message from a stored DES-encrypted prefix followed by the cause's
 * toString(). The static initializer sizes the string tables and fills the encrypted slot. On its
 * first call, message links a MutableCallSite through the bootstrap method _132385658, which
 * targets decodeString, and later calls reuse that site from Linkage.cells. decodeString decrypts
 * each slot once and caches the plain text, so the key argument matters only on the first call for
 * each index.
 */
package javassist.tools.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CannotCreateException extends Exception {
    private static final long serialVersionUID = 1;
    /**
     * Decrypted strings by index, where a null slot means not yet decoded; sized 1 by the static
     * initializer.
     */
    private static String[] cache;
    /**
     * Base64 cipher texts by index, filled by initStrings and the same length as cache.
     */
    private static String[] encoded;
    private static long seed;
    // Links the call site on first use and decodes the string through it
    private static String message(int index, long key) {
        // Slot 0 holds the linked call site or the LinkageError from a failed attempt, so after
        // the first stored result every call reuses it and a failed link is rethrown rather than
        // retried.
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                // The name string reaches the bootstrap method only for its error text; the
                // target's type must equal messageType(), (int, long) returning String, or
                // Linkage.site throws WrongMethodTypeException.
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2145384968", messageType()), null);
            } catch (LinkageError e) {
                site = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match the linked type exactly, which the int and
            // long arguments and the cast to String supply.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            // Any failure, checked or not, is rethrown unchanged; the throw keyword only tells the
            // compiler this path ends.
            throw Linkage.pass(x);
        }
    }
    private static int index0;
    private static long keyPart1, keyPart2;
    private static int cacheSize, encodedSize;
    // Decrypts the string at the given index once and caches it
    private static String decodeString(int decodeKey, long key) {
        try {
            // XOR of the caller's key with two constants gives the 64-bit value whose eight bytes
            // form the DES key.
            long seedKey = key ^ 0x6cL ^ 0x813e635279afa6dL;
            // Only the first call for an index decrypts; later calls return the cached text
            // whatever key they pass.
            if (cache[decodeKey] == null) {
                Cipher decoder = null;
                SecretKeyFactory factory = null;
                try {
                decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
                factory = SecretKeyFactory.getInstance("DES");
                }catch (Exception e){
                throw new RuntimeException("javassist/tools/reflect/CannotCreateException");
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(seedKey >>> 56);
                // Shifting left by 8*i and then unsigned right by 56 isolates byte i counted from
                // the most significant end, so keyBytes is seedKey in big-endian order; for i = 1
                // the left shift drops the top byte and leaves bits 55..48 on top.
                for(int i = 1; i < 8; ++i) {
                    int bitsShift = i * 8;
                    keyBytes[i] = (byte)(seedKey << bitsShift >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, and PKCS5 padding is stripped by doFinal.
                decoder.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The decrypted bytes become a String in the platform default charset and are
                // stored for reuse.
                cache[decodeKey] = new String(decoder.doFinal(Base64.getDecoder().decode(encoded[decodeKey])));
            }
            return cache[decodeKey];
        } catch (Throwable x) {
            throw Linkage.rethrow(x);
        }
    }
    /**
     * Builds a decrypt cipher from seed, then fills encoded; it relies on the arrays already being
     * allocated by the static initializer.
     */
    private static void initStrings() {
        try {
            long keyLong = seed ^ 0x813e635279afa6dL;
            Cipher decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);
            for(int i = 1; i < 8; ++i) {
                int bitsShift = i * 8;
                keyBytes[i] = (byte)(keyLong << bitsShift >>> 56);
            }
            decoder.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With length 1 the loop makes one pass with index 0, so the case 0 branch fills
            // encoded[0].
            int length = 1;
            for (int index = 0; index < length; ++index) {
                switch (index) {
                    case 0:
                        encoded[0] = "lp8EkLBouBo=";
                        break;
                    case 1:
                        encoded[0] = "NODEtwMJYFc=";
                        break;
                    case 2:
                        encoded[0] = "tx3hBvjoUjQ=";
                        break;
                    case 4:
                        encoded[0] = "GmiKFOARsZMpLNV8ik/IrQ==";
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
     * Bootstrap method reached through bootstrapHandle: it finds decodeString by the descriptor
     * (IJ)String and wraps it, adapted to the requested type, in a MutableCallSite; a lookup
     * failure becomes a RuntimeException naming class, name and type.
     */
    private static Object _132385658(MethodHandles.Lookup caller, java.lang.String name, java.lang.invoke.MethodType type){
        try {
            java.lang.invoke.MethodHandle target = caller.findStatic(CannotCreateException.class, "decodeString", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CannotCreateException.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(target.asType(type));
        } catch (Exception e){
            throw new RuntimeException(CannotCreateException.class.getName()
                    .replace(".", "/") + ":" + name
                    + ":" + type.toString(), e);
        }
    }

    public CannotCreateException(String s) {
        super(s);
    }

    /**
     * The message is the decoded text at index0 (0) under key keyPart1 ^ keyPart2, followed by
     * e.toString(); the first such construction triggers linking and decryption.
     */
    public CannotCreateException(Exception e) {
        super(message(index0, keyPart1 ^ keyPart2)
                + e.toString());
    }
    static {
        keyPart1 = Long.reverse(6163842902199002813L);
        keyPart2 = Long.reverse(3891110078048108544L);
        // Integer.reverse(Integer.MIN_VALUE) moves the single set bit 31 to bit 0, giving 1 for
        // both table sizes.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedSize = Integer.reverse(Integer.MIN_VALUE);
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        seed = -4799070070989237846L;
        // Shifting 0 either way stays 0, so index0 is 0; the allocations above must precede
        // initStrings, which writes into encoded.
        index0 = 0>>> 242| 0<< -242;
        initStrings();

    }
    /**
     * Holds lazily linked values in a shared atomic array, with slot 0 for the call site and slot
     * 1 for the bootstrap handle; each entry keeps either a value or the LinkageError to throw.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        Linkage(Object v, LinkageError e) { value = v; error = e; }
        /**
         * compareAndSet stores only into an empty slot, so when threads race the first entry wins
         * and every caller gets that same entry back.
         */
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }
        private Object get() {
            if (error != null)  throw error;
            return value;
        }
        /**
         * Runs the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals args[2]; Errors pass through and other throwables
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return (CallSite)cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the bootstrap
         * result through an identity handle for the class args[2], which casts it to that class.
         */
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
         * A LinkageError cause is returned as is; otherwise the three named reflective exceptions
         * map to their Error counterparts and anything else to IncompatibleClassChangeError, with
         * the cause set to ex's cause or to ex itself.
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
         * The type variable is inferred as RuntimeException at the call, so checked throwables
         * leave undeclared; the return type lets callers write throw in front.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T)x; }
        private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T)x; }
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] paras = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, paras);
    }
    /**
     * Slot 1 caches the handle to _132385658; failure turns a ReflectiveOperationException into a
     * LinkageError, which is stored so later calls throw it too.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle(){
        Linkage handle = Linkage.cells.get(1);
        if (handle == null) {
            try {
                handle = Linkage.keep(1, MethodHandles.lookup().findStatic(CannotCreateException.class, "_132385658", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                handle = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError e) {
                handle = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) handle.get();
    }
    private static java.lang.invoke.MethodType messageType() {
        java.lang.Class<?>[] paras = new Class<?>[]{java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return java.lang.invoke.MethodType.methodType(String.class, paras);
    }
}
