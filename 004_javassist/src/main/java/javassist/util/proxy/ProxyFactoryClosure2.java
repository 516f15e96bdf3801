/*
 * Builds unique proxy class names by appending a per-instance separator and a running hex counter
 * to the given class name. The constructor builds the separator once from two decrypted strings
 * placed around the low twelve bits of the instance hash code, written in hex. Both strings are
 * kept as DES-encrypted Base64 text that the class initializer loads into encoded, and each is
 * cached in decoded after its first decryption. Decryption goes through two MutableCallSites that
 * share one bootstrap handle, and each is linked on first use. The handle and both sites are
 * stored in Linkage cells with any linkage error, so each is set up only once.
 */
package javassist.util.proxy;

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

class ProxyFactoryClosure2 implements ProxyFactory.UniqueName {
    /**
     * Fixed after construction; every name returned by get() carries it.
     */
    private final String sep;
    /**
     * Next value to append; get() advances it by counterStep after reading it.
     */
    private int counter;
    private static String[] decoded;
    private static String[] encoded;
    private static long keyMaterial;
    /**
     * Shifting 0 or -1 this way leaves the value unchanged, so zeroInt & allOnesInt is index 0,
     * used for the prefix.
     */
    private static int zeroInt = 0 >>> 41 | 0 << ~41 + 1;
    private static int allOnesInt = -1 >>> 190 | -1 << ~190 + 1;
    private static long seedLong = Long.reverse(3335326930644420098L);
    /**
     * 35 & 31 = 3 and -35 & 31 = 29, so 32760 >>> 3 = 4095 and 32760 << 29 overflows to 0, giving
     * the mask 0xfff.
     */
    private static int hashMask = 32760 >>> 35 | 32760 << -35;
    /**
     * 168 & 31 = 8 and -168 & 31 = 24, so 256 >>> 8 = 1 and 256 << 24 overflows to 0, giving index
     * 1 for the suffix.
     */
    private static int oneInt = 256 >>> 168 | 256 << ~168 + 1;
    private static long secondSeedLong = Long.reverse(3335326930644420098L);
    /**
     * Integer.reverse(0) is 0 and Integer.reverse(MIN_VALUE) is 1, so the counter starts at 0 and
     * rises by 1.
     */
    private static int initialCounter = Integer.reverse(0);
    private static int counterStep = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Integer.reverse(1 << 30) is 2, and encodedSize works out the same (148 & 31 = 20, so 2^21
     * >>> 20 = 2, while 2^21 << 12 overflows to 0), so each array has two slots.
     */
    private static int decodedSize = Integer.reverse(1073741824);
    private static int encodedSize = (2097152 >>> 148 | 2097152 << -148) & ~0;

    ProxyFactoryClosure2() {
        // The masked hash prints as one to three hex digits; for example, a hash code of
        // 0x12345678 contributes "678".
        this.sep = callDecryptPrefix(zeroInt & allOnesInt, seedLong)
                + Integer.toHexString(hashCode() & hashMask)
                + callDecryptSuffix(oneInt, secondSeedLong);
        this.counter = initialCounter;
    }

    @Override
    public String get(String classname) {
        StringBuilder builder = new StringBuilder().append(classname).append(sep);
        // Appends the current value and then advances it: a fresh instance yields "Foo" + sep +
        // "0" and then "Foo" + sep + "1"; past Integer.MAX_VALUE the int wraps and toHexString
        // prints it unsigned, as in "80000000".
        int counter = this.counter;
        this.counter = counter + counterStep;
        return builder.append(Integer.toHexString(counter)).toString();
    }

    /**
     * Bootstrap target. It binds the static method named "_1796175199" with descriptor (IJ)String
     * into a MutableCallSite of the requested type.
     */
    private static Object _1871094024(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested type; siteType() already matches
            // (int, long)String, so no conversion is needed.
            return new MutableCallSite(lookup.findStatic(ProxyFactoryClosure2.class, "_1796175199", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ProxyFactoryClosure2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Only Exceptions are wrapped here; an Error from findStatic propagates unchanged.
            throw new RuntimeException("javassist/util/proxy/ProxyFactory$2:" + string + ":" + methodType.toString(), exception);
        }
    }

    static {
        // Both arrays must exist before initEncoded writes indices 0 and 1.
        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        ProxyFactoryClosure2.initEncoded();
    }

    // Links the first call site on first use and invokes its decrypting target.
    private static String callDecryptPrefix(int index, long seed) {
        // Cell 0 holds the prefix call site, cell 1 the shared bootstrap handle and cell 2 the
        // suffix call site, each with any linkage error.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // site() rejects a bootstrap result that is not a CallSite whose target has
                // exactly the (int, long)String type.
                linkage = Linkage.keep(0, Linkage.site(ProxyFactoryClosure2.bootstrapHandle(), MethodHandles.lookup(), "-463565184", ProxyFactoryClosure2.siteType()), null);
            }
            catch (LinkageError linkageError) {
                // The error is stored, so later calls rethrow it instead of linking again.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, which is why the result
            // is cast to String at the call.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method once and stores it in cell 1; reflective failures become a
     * LinkageError through failure().
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ProxyFactoryClosure2.class, "_1871094024", ProxyFactoryClosure2.bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Links the second call site on first use and invokes its decrypting target.
    private static String callDecryptSuffix(int index, long seed) {
        // A separate cell lets the suffix site link on its own while it shares the bootstrap
        // handle in cell 1.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(ProxyFactoryClosure2.bootstrapHandle(), MethodHandles.lookup(), "-745914814", ProxyFactoryClosure2.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static void initEncoded() {
        try {
            keyMaterial = 4639652578595869224L;
            long realKey = keyMaterial ^ 0x422f3d7c00f67097L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] bytesKey = new byte[8];
            // Splits realKey into 8 big-endian bytes, byte i taking bits 63-8i down to 56-8i;
            // 0x0102030405060708 would give 01, 02, ..., 08.
            bytesKey[0] = (byte)(realKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytesKey[i] = (byte)(realKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytesKey)), new IvParameterSpec(new byte[8]));
            // The loop runs only for i = 0, so the case 0 pair fills encoded[0] and encoded[1].
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encoded[0] = "lU1u/8aHBePBnWm9oGArmQ==";
                        encoded[1] = "TVRx9+tOWhs=";
                        break;
                    }
                    case 1: {
                        encoded[0] = "lU1u/8aHBeM14TsWEYzXhA==";
                        encoded[1] = "LRE5Trr51eg=";
                        break;
                    }
                    case 2: {
                        encoded[0] = "RgS6KsEyh9Kyxn+zXfe50w==";
                        break;
                    }
                    case 4: {
                        encoded[0] = "ZBTUIBlsHzIJ1eEGfQAa6Q==";
                        break;
                    }
                    default: {
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // A non-Error thrown out of the static initializer reaches callers as
            // ExceptionInInitializerError.
            throw ProxyFactoryClosure2.rethrow(throwable);
        }
    }

    /**
     * The erased cast lets any Throwable, checked or not, be thrown as it is; the return type only
     * allows the throw rethrow(t) form, and the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts the string at the given index once and caches it.
    private static String _1796175199(int index, long seed) {
        try {
            // The key is seed XOR 0x5c XOR a fixed mask; decryption happens only while the slot is
            // null, and later calls return the cached string.
            long realKey = seed ^ 0x5cL ^ 0x422f3d7c00f67097L;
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
                    throw new RuntimeException("javassist/util/proxy/ProxyFactory$2");
                }
                byte[] bytesKey = new byte[8];
                bytesKey[0] = (byte)(realKey >>> 56);
                for (int i = 1; i < 8; ++i) {
                    bytesKey[i] = (byte)(realKey << i * 8 >>> 56);
                }
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytesKey)), new IvParameterSpec(new byte[8]));
                // Base64-decodes, decrypts with DES/CBC and PKCS5 padding, and builds the String
                // in the platform default charset; an index outside 0 to 1 throws
                // ArrayIndexOutOfBoundsException, rethrown unchanged.
                decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
            }
            return decoded[index];
        }
        catch (Throwable throwable) {
            throw ProxyFactoryClosure2.rethrow(throwable);
        }
    }

    /**
     * Immutable holder of a linked value or its linkage error, published through cells.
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
         * Only the first Linkage stored in a cell is kept; a thread that loses the race gets the
         * winner's entry back, so all callers agree.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown again on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks the CallSite target against
         * the type at objectArray[2]; Errors pass through, and other Throwables become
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
         * Requires at least two parameters with a Lookup first, then casts the bootstrap result
         * through identity of the class at objectArray[2].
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
         * Returns a LinkageError cause directly; otherwise it maps the exception kind to the
         * matching LinkageError, defaulting to IncompatibleClassChangeError, and attaches the
         * cause or the exception itself.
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
            // Three cells: the prefix site, the bootstrap handle and the suffix site.
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
