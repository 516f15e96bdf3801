/*
 * Loads a class by name through the default ClassPool and prints one line made of a header text,
 * the class name and a footer text. It then prints the stack frames of the class's methods with
 * FramePrinter. The usage, header and footer texts are stored as Base64 DES ciphertext and
 * decrypted lazily. Each text helper links a call site through the bootstrap method, whose target
 * decrypts one slot and caches the plaintext. The static initializer must run before main, because
 * it sizes both arrays and fills the ciphertext slots. Linkage keeps the call sites, the bootstrap
 * handle and any linking errors in four atomic cells.
 */
package javassist.tools;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.bytecode.analysis.FramePrinter;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * prints all the stack frames of the methods.
 */
public class framedump {
    /**
     * Plaintext cache. A slot stays null until its first decryption.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext: slot 0 usage, slot 1 header, slot 2 footer.
     */
    private static String[] encryptedStrings;
    private static long keySeed;
    private static int EXPECTED_ARGS;
    private static int USAGE_INDEX;
    private static long USAGE_KEY_A;
    private static long USAGE_KEY_B;
    private static int CLASS_ARG_INDEX;
    private static int HEADER_INDEX;
    private static long HEADER_KEY_A;
    private static long HEADER_KEY_B;
    private static int FOOTER_INDEX;
    private static long FOOTER_KEY_A;
    private static long FOOTER_KEY_B;
    private static int DECRYPTED_COUNT;
    private static int ENCRYPTED_COUNT;

    static {
        // 33554432 is 2^25. 89 masked to five bits is 25, which gives 1. -89 masked is 7, which
        // pushes the bit past bit 31 to 0. So exactly one argument is expected.
        EXPECTED_ARGS = (33554432 >>> 89 | 33554432 << -89) & ~0;
        // Reversing 0 gives 0, so usage is slot 0 and the class name is args[0].
        USAGE_INDEX = Integer.reverse(0);
        USAGE_KEY_A = Long.reverse(1161107062691171409L);
        USAGE_KEY_B = Long.reverse(7493989779944505344L);
        CLASS_ARG_INDEX = Integer.reverse(0);
        // Reversing the sign bit gives 1, the header slot.
        HEADER_INDEX = Integer.reverse(Integer.MIN_VALUE);
        HEADER_KEY_A = Long.reverse(1161107062691171409L);
        HEADER_KEY_B = Long.reverse(7493989779944505344L);
        // Reversing 2^30 gives 2^1, so the footer uses slot 2.
        FOOTER_INDEX = Integer.reverse(1073741824);
        FOOTER_KEY_A = Long.reverse(1161107062691171409L);
        FOOTER_KEY_B = Long.reverse(7493989779944505344L);
        // 6 >>> 65 shifts by 1, giving 3. ~65 + 1 is -65, which masks to 31 and shifts all of 6's
        // bits out. DECRYPTED_COUNT is therefore 3.
        DECRYPTED_COUNT = 6 >>> 65 | 6 << ~65 + 1;
        // 98304 is 2^16 + 2^15. Shifting >>> 15 (175 masked) gives 3, and << 17 (-175 masked)
        // gives 0, so this count is 3 too.
        ENCRYPTED_COUNT = (98304 >>> 175 | 98304 << ~175 + 1) & ~0;
        decryptedStrings = new String[DECRYPTED_COUNT];
        encryptedStrings = new String[ENCRYPTED_COUNT];
        // Must come after both arrays exist, since it writes ciphertext into encryptedStrings.
        initEncryptedStrings();
    }

    private framedump() {
    }

    /**
     * Any argument count other than 1 sends usage to standard error and returns. If the default
     * pool cannot find the named class, pool.get throws and that exception ends main.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != EXPECTED_ARGS) {
            System.err.println(usageText(USAGE_INDEX, USAGE_KEY_A ^ USAGE_KEY_B));
            return;
        }

        ClassPool pool = ClassPool.getDefault();
        CtClass clazz = pool.get(args[CLASS_ARG_INDEX]);
        // The header and footer surround the class name on one line, printed before the frame
        // listing.
        System.out.println(headerText(HEADER_INDEX, HEADER_KEY_A ^ HEADER_KEY_B) + clazz.getName() + footerText(FOOTER_INDEX, FOOTER_KEY_A ^ FOOTER_KEY_B));
        FramePrinter.print(clazz, System.out);
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object _2069035291(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Ignores name and returns a MutableCallSite whose target is the decrypting method,
        // adapted by asType to the requested type. A lookup failure carries the class, site name
        // and type in its message.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            framedump.class,
                            "_1081094795",
                            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", framedump.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException("javassist/tools/framedump:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String _1081094795(int index, long key) {
        try {
            // Two fixed XORs turn the caller's combined key into the 64-bit value that supplies
            // the DES key bytes.
            key ^= 22L;
            key ^= 0x5f611a03d4829d43L;
            // Only the first request for a slot decrypts. Later requests reuse the cached text.
            if (decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/tools/framedump");
                }

                // Key bytes are taken from the long, most significant byte first.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) ((int) (key >>> 56));

                // For i = 7, the left shift by 56 moves the lowest byte to the top, and >>> 56
                // returns it as keyBytes[7].
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
                }

                // Mode 2 is Cipher.DECRYPT_MODE. The IV length matches the eight-byte DES block
                // that CBC requires.
                cipher.init(
                        2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
                );
                // Base64 decoding comes before decryption. The plaintext bytes are read with the
                // platform default charset.
                decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }

            return decryptedStrings[index];
        } catch (Throwable thrown) {
            // Any failure, checked or not, reaches the call site unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Derives a DES cipher from keySeed the same way the decrypting method does, then stores the
     * ciphertext. A failure here aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = -8488749272300734456L;
            long key = keySeed;
            key ^= 0x5f611a03d4829d43L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(
                    2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
            );

            // With count 1, only i equal to 0 runs, and it fills indices 0, 1 and 2, matching
            // ENCRYPTED_COUNT.
            int count = 1;

            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = "pCZMuaF0/vw20MXpx2nvg3GLmgSpuGAbBuIjjQ95QCQK58HOHcZaapHrHz0UKfYEn6epuQt+x7d1JL7JiOWlMqg5r7b8QirS";
                        encryptedStrings[1] = "29FhA9YXSanDD3ztDe8oGQ==";
                        encryptedStrings[2] = "pemf8IfYP5I=";
                        break;
                    case 1:
                        encryptedStrings[0] = "pCZMuaF0/vw20MXpx2nvg3GLmgSpuGAbBuIjjQ95QCQK58HOHcZaapHrHz0UKfYEn6epuQt+x7d1JL7JiOWlMg3DsAUY5VLm";
                        encryptedStrings[1] = "29FhA9YXSakVxYJoQoq/B3kkct/kmUnp";
                        encryptedStrings[2] = "4v4EfPsxtbc=";
                        break;
                    case 2:
                        encryptedStrings[0] = "B6xfPx9uLhBrQ8ovuK4ED9moXuaUpXTy";
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = "cO3cc6xgwKk3FhRB+G6yXQ==";
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The erased cast lets a checked throwable escape without a throws clause. Callers write throw
     * rethrow(x) so control flow ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Cell 0 holds the usage call site, built on first use by running the bootstrap with this
     * class's lookup, a site name and callSiteType. A cached LinkageError is rethrown on every
     * later call.
     */
    private static String usageText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1576054757", callSiteType()), null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // The int and long arguments and the String cast give invokeExact the exact
            // (int,long)String type it checks.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. A reflective failure is converted by Linkage.failure,
     * and the result is cached so it repeats rather than being retried.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1, MethodHandles.lookup().findStatic(framedump.class, "_2069035291", bootstrapType()), null
                );
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every text call site, and the type check in Linkage.site, use this (int,long)String type.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as usageText, using cell 2 and a separate site name.
     */
    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2129386157", callSiteType()), null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking as usageText, using cell 3 and a separate site name.
     */
    private static String footerText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1385588546", callSiteType()), null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked result or the LinkageError that replaced it. The four cells are usage
     * site, bootstrap handle, header site and footer site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Writes only if the cell is still null, so under contention every caller receives the
         * first stored Linkage.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown again on each access, keeping failures consistent.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray is lookup, name, type, so objectArray[2] is the type the target must equal.
         * Errors propagate as they are, and anything else becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
         * passes through identity on the class in objectArray[2], which casts it to that class.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * An existing LinkageError cause is returned directly. Otherwise the later checks override
         * earlier ones, so an unmatched exception stays IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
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
            // The cause becomes the original cause if present, otherwise the reflective exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast rethrow as framedump.rethrow, used for failures from invoking a target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
