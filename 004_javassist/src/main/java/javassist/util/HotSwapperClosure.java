/*
 * Runs on its own thread to wait for one debugger event set from the given HotSwapper, call
 * hotswap() on the first method-entry event in that set, and then resume the set. A failure in
 * either step is printed to System.err after a message that is kept as DES-encrypted Base64 text
 * and decrypted when needed. The class initializer sizes the string arrays and fills the encrypted
 * table before any decryption can run. Decryption goes through a MutableCallSite built on first
 * use by a bootstrap method found by lookup. The bootstrap handle and the call site are each
 * stored once in Linkage cells, together with any linkage error, so later calls reuse them.
 */
package javassist.util;

import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.MethodEntryEvent;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Thread for detecting a reload request.
 */
class HotSwapperClosure extends Thread {
    /**
     * Supplies the event set through waitEvent() and does the reload through hotswap(); set once
     * in the constructor.
     */
    final HotSwapper swapper;
    /**
     * Cache of decrypted strings, one slot per entry of encoded; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decoded;
    private static String[] encoded;
    /**
     * Assigned in initEncoded just before it is XORed with a fixed mask to form the DES key.
     */
    private static long keyMaterial;
    /**
     * Integer.reverse(0) is 0 and Integer.reverse(-1) is -1, so zeroInt & allOnesInt gives index 0
     * in errorMsg.
     */
    private static int zeroInt = Integer.reverse(0);
    private static int allOnesInt = Integer.reverse(-1);
    private static long seedLong = Long.reverse(2412948127166994623L);
    /**
     * Shift counts are taken mod 32: 86 & 31 = 22 and -86 & 31 = 10, so 2^22 >>> 22 = 1 and 2^22
     * << 10 overflows to 0, giving 1; Integer.reverse(MIN_VALUE) for encodedSize is also 1.
     */
    private static int decodedSize = (4194304 >>> 86 | 4194304 << -86) & ~0;
    private static int encodedSize = Integer.reverse(Integer.MIN_VALUE);

    static {
        // Both arrays must exist before initEncoded writes encoded[0]; each has a single slot.
        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        initEncoded();
    }

    /**
     * Prints the decrypted message at index 0, derived with seedLong, and then the stack trace.
     */
    private void errorMsg(Throwable throwable) {
        PrintStream printStream = System.err;
        String message = HotSwapperClosure.callDecrypt(zeroInt & allOnesInt, seedLong);
        printStream.print(message);
        throwable.printStackTrace(System.err);
    }

    HotSwapperClosure(HotSwapper swapper) {
        this.swapper = swapper;
    }

    @Override
    public void run() {
        // Declared outside the try so the resume step can still reach the set when waiting
        // succeeded but hotswap failed.
        EventSet es = null;
        try {
            // Blocks until the debugger delivers the next event set.
            es = this.swapper.waitEvent();
            EventIterator ei = es.eventIterator();
            // hot-swap once, on the first method entry event of the set
            while (ei.hasNext()) {
                Event e = ei.nextEvent();
                if (e instanceof MethodEntryEvent) {
                    this.swapper.hotswap();
                    break;
                }
            }
        }
        catch (Throwable t) {
            this.errorMsg(t);
        }
        // Kept in its own try so the set is resumed even if hotswap threw; if waitEvent itself
        // failed, es is still null and nothing is resumed.
        try {
            if (es != null) {
                es.resume();
            }
        }
        catch (Throwable throwable) {
            this.errorMsg(throwable);
        }
    }

    // Links the call site on first use and invokes its decrypting target.
    private static String callDecrypt(int index, long seed) {
        // Cell 0 holds the linked call site or the error from linking it; cell 1 holds the
        // bootstrap handle.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Invokes the bootstrap with this class's lookup, a site name and the (int,
                // long)String type; site() rejects a result that is not a CallSite of exactly that
                // type.
                linkage = Linkage.keep(0, Linkage.site(HotSwapperClosure.bootstrapHandle(), MethodHandles.lookup(), "-1656771054", HotSwapperClosure.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // The failure is stored as well, so later calls rethrow the same error instead of
                // retrying the link.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String, which is why
            // the result is cast to String at the call.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Bootstrap target. It binds the static method named "_1921456964" with descriptor (IJ)String,
     * adapted to methodType, into a MutableCallSite. Any lookup failure becomes a RuntimeException
     * naming the site.
     */
    private static Object _1856116910(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(HotSwapperClosure.class, "_1921456964", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", HotSwapperClosure.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Only Exceptions are wrapped here; an Error from findStatic propagates unchanged.
            throw new RuntimeException("javassist/util/HotSwapper$1:" + string + ":" + methodType.toString(), exception);
        }
    }

    /**
     * Same store-once pattern as callDecrypt, for cell 1; reflective lookup failures are converted
     * to a LinkageError by failure() before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(HotSwapperClosure.class, "_1856116910", HotSwapperClosure.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static void initEncoded() {
        try {
            keyMaterial = -208893252483334416L;
            long realKey = keyMaterial ^ 0x60fcb10969d1ebf4L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] bytesKey = new byte[8];
            // Splits realKey into 8 big-endian bytes, byte i taking bits 63-8i down to 56-8i; for
            // example 0x0102030405060708 would give 01, 02, ..., 08.
            bytesKey[0] = (byte)(realKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytesKey[i] = (byte)(realKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytesKey)), new IvParameterSpec(new byte[8]));
            // The loop runs only for i = 0, so the case 0 string is the one stored in encoded[0].
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encoded[0] = "ARK0y9/RoRZ/bjLd6tDus9OLHcxgHBSh5zFisSJYYx4=";
                        break;
                    }
                    case 1: {
                        encoded[0] = "ARK0y9/RoRZ/bjLd6tDus9OLHcxgHBShpmdDLYrgUO/A4g3fmjAFHw==";
                        break;
                    }
                    case 2: {
                        encoded[0] = "/qHEl+n5wTX80uVXeyaqJLb2fg/ihYJP";
                        break;
                    }
                    case 4: {
                        encoded[0] = "DJUcqTu8Y+zHmm2roJmI3MNw1FUra/L4";
                        break;
                    }
                    default: {
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows unchanged; a non-Error thrown out of the static initializer reaches callers
            // as ExceptionInInitializerError.
            throw HotSwapperClosure.rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the Throwable is thrown as it is while the compiler treats it as
     * unchecked; the RuntimeException return type lets callers write throw rethrow(t), though it
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts the string at the given index once and caches it.
    private static String _1921456964(int index, long seed) {
        // The key is seed XOR 0x74 XOR a fixed mask, split into bytes as in initEncoded; only a
        // null slot triggers decryption, and later calls for that index return the cached string.
        try {
            long realKey = seed ^ 0x74L ^ 0x60fcb10969d1ebf4L;
            if (decoded[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception exception) {
                    // Failure to obtain the DES cipher or key factory is reported with a fixed
                    // message and no cause.
                    throw new RuntimeException("javassist/util/HotSwapper$1");
                }
                byte[] bytesKey = new byte[8];
                bytesKey[0] = (byte)(realKey >>> 56);
                for (int i = 1; i < 8; ++i) {
                    bytesKey[i] = (byte)(realKey << i * 8 >>> 56);
                }
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytesKey)), new IvParameterSpec(new byte[8]));
                // Base64-decodes, decrypts with DES/CBC and PKCS5 padding, and builds the String
                // in the platform default charset; an index past the array end throws
                // ArrayIndexOutOfBoundsException, rethrown unchanged below.
                decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
            }
            return decoded[index];
        }
        catch (Throwable throwable) {
            throw HotSwapperClosure.rethrow(throwable);
        }
    }

    /**
     * Immutable holder of one linked value or the error from linking it, published through cells.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet keeps only the first Linkage stored in a cell; a thread that loses the
         * race gets the winner's entry, so all callers see the same handle or error.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown again on every access instead of returning a null value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Errors pass through unchanged, while any other Throwable, including the
         * ClassCastException and WrongMethodTypeException raised by the two checks, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the result
         * through identity of the class at objectArray[2], which casts it to that type; failures
         * are wrapped as in site().
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the cause, or
         * the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable cause = reflectiveOperationException.getCause();
            if (cause == null) {
                cause = reflectiveOperationException;
            }
            linkageError.initCause(cause);
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Two cells: 0 for the decryption call site and 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
