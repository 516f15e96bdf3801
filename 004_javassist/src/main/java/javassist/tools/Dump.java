/*
 * Reads one class file named on the command line and prints its constant pool, then its full
 * structure, to standard output, with a header line before the pool and a footer line after it.
 * The usage, header and footer texts are stored as Base64 DES ciphertext and are produced on first
 * use. Each text helper links a call site through the bootstrap method; the site's target decrypts
 * one slot and caches the plaintext in decryptedStrings. The static initializer must run first,
 * because it sizes both string arrays and fills the ciphertext slots. The nested Linkage class
 * caches each linked site, the bootstrap handle and any linking error in a four-cell atomic array.
 */
package javassist.tools;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.ClassFile;
import javassist.bytecode.ClassFilePrinter;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Java class file dumper.
 * It prints the contents of a class file.
 *
 */
public class Dump {
    /**
     * Plaintext cache, indexed like encryptedStrings. A null slot means that text has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext for each slot. The index constants below fix slot 0 as usage, 1 as header
     * and 2 as footer.
     */
    private static String[] encryptedStrings;
    /**
     * Set by initEncryptedStrings and read only there, as the starting value for its key
     * derivation.
     */
    private static long keySeed;
    private static int EXPECTED_ARGS;
    private static int USAGE_INDEX;
    private static long USAGE_KEY_A;
    private static long USAGE_KEY_B;
    private static int FILE_ARG_INDEX;
    private static int AUTO_FLUSH;
    private static int HEADER_INDEX;
    private static long HEADER_KEY;
    private static int FOOTER_INDEX;
    private static long FOOTER_KEY_A;
    private static long FOOTER_KEY_B;
    private static int DECRYPTED_COUNT;
    private static int ENCRYPTED_COUNT;

    static {
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so exactly one
        // argument is expected.
        EXPECTED_ARGS = Integer.reverse(Integer.MIN_VALUE);
        // Zero stays zero under any shift, so the usage text uses slot 0 and the file path is
        // args[0].
        USAGE_INDEX = 0 >>> 26 | 0 << -26;
        USAGE_KEY_A = Long.reverse(1415505103114818692L);
        USAGE_KEY_B = Long.reverse(4467570830351532032L);
        FILE_ARG_INDEX = (0 >>> 252 | 0 << -252) & ~0;
        // Same value 1 as EXPECTED_ARGS, which turns on auto-flush for the output writer in main.
        AUTO_FLUSH = Integer.reverse(Integer.MIN_VALUE);
        // 262144 is 2^18. The unsigned shift by 18 gives 1, and -18 masked to five bits is 14,
        // which pushes the bit past bit 31 to 0. HEADER_INDEX is therefore 1.
        HEADER_INDEX = 262144 >>> 18 | 262144 << -18;
        HEADER_KEY = Long.reverse(3289002548100945028L);
        // Int shift distances are masked to five bits, so 64 and -64 both shift by 0 and
        // FOOTER_INDEX is 2.
        FOOTER_INDEX = 2 >>> 64 | 2 << -64;
        FOOTER_KEY_A = Long.reverse(1415505103114818692L);
        FOOTER_KEY_B = Long.reverse(4467570830351532032L);
        // -1073741824 has only bits 31 and 30 set. Reversed, they become bits 0 and 1, so each
        // array gets 3 slots, one per text.
        DECRYPTED_COUNT = Integer.reverse(-1073741824);
        ENCRYPTED_COUNT = Integer.reverse(-1073741824);
        decryptedStrings = new String[DECRYPTED_COUNT];
        encryptedStrings = new String[ENCRYPTED_COUNT];
        // Has to follow the array allocations, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * If the argument count is not 1, main prints usage to standard error and returns. Otherwise
     * any exception from opening or parsing the file leaves main unchanged.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != EXPECTED_ARGS) {
            // The key argument is the XOR of two constants. The decrypting method XORs it again
            // before forming the DES key.
            System.err.println(usageText(USAGE_INDEX, USAGE_KEY_A ^ USAGE_KEY_B));
            return;
        }

        DataInputStream in = new DataInputStream(new FileInputStream(args[FILE_ARG_INDEX]));
        ClassFile classFile = new ClassFile(in);
        PrintWriter out = new PrintWriter(System.out, AUTO_FLUSH != 0);
        out.println(headerText(HEADER_INDEX, HEADER_KEY));
        // The constant pool is printed between the header and footer lines, before the
        // ClassFilePrinter listing.
        classFile.getConstPool().print(out);
        out.println();
        out.println(footerText(FOOTER_INDEX, FOOTER_KEY_A ^ FOOTER_KEY_B));
        ClassFilePrinter.print(classFile, out);
    }

    private Dump() {
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object _1900405338(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is ignored. Every call site gets a MutableCallSite bound to the
        // decrypting method, and asType adapts that method's (int,long)String handle to the
        // requested type. A lookup failure is wrapped together with the class, site name and type.
        try {
            return new MutableCallSite(
                    lookup.findStatic(Dump.class, "_642454313", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Dump.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException("javassist/tools/Dump:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String _642454313(int index, long key) {
        try {
            // Two XORs with fixed constants turn the caller's key into the 64-bit value whose
            // bytes become the DES key.
            key ^= 124L;
            key ^= 0xc176e3c509a5da5dL;
            // Decryption runs only on the first request for a slot. Later calls return the cached
            // string.
            if (decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/tools/Dump");
                }

                // Key bytes are taken from the long, most significant byte first.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) ((int) (key >>> 56));

                // For i = 3, the left shift by 24 drops the top three bytes and >>> 56 keeps the
                // fourth byte.
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
                }

                // Mode 2 is Cipher.DECRYPT_MODE. CBC needs an eight-byte IV, the DES block size.
                cipher.init(
                        2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
                );
                // The decrypted bytes become text using the platform default charset.
                decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }

            return decryptedStrings[index];
        } catch (Throwable thrown) {
            // rethrow passes any failure, checked ones included, to the call site unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a DES cipher from keySeed the same way the decrypting method does, then fills the
     * ciphertext slots. Any failure here escapes the static initializer, so the class fails to
     * initialize.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 2389888587761395144L;
            long key = keySeed;
            key ^= 0xc176e3c509a5da5dL;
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

            // With count 1, the loop runs only for i equal to 0. That case fills indices 0 to 2,
            // the three slots ENCRYPTED_COUNT allows.
            int count = 1;

            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = "cPW1GaQYOaY2CQhCYC7C3udIjDQZDIo0C2lEnVft0QTUgwWWJ7aSYg==";
                        encryptedStrings[1] = "7Iv823oJF7NkX2yg4ngsNcKLPOxlQaQm";
                        encryptedStrings[2] = "Qbaj8leRZVRL3hnR8C0vTg==";
                        break;
                    case 1:
                        encryptedStrings[0] = "cPW1GaQYOaY2CQhCYC7C3udIjDQZDIo0C2lEnVft0QT962dFH6qXyg==";
                        encryptedStrings[1] = "7Iv823oJF7NkX2yg4ngsNUELRokZ9zaVzwcprZbv0qQ=";
                        encryptedStrings[2] = "Qbaj8leRZVS+rhO/CoROpmmi0kR0rXl/";
                        break;
                    case 2:
                        encryptedStrings[0] = "/SSkNrCQKqUku+wH7m/mpE4p1kNzlJud";
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = "T5+U6I1xzXf7X18tuVYkoA==";
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged and no throws clause is needed
     * for checked types. The return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Cell 0 caches the usage call site. On first use it is built by calling the bootstrap with
     * this class's lookup, a site name and the (int,long)String type. A LinkageError is cached as
     * well, so later calls rethrow it instead of retrying.
     */
    private static String usageText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1385750517", callSiteType()), null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires exactly the (int,long)String shape, which the String cast and
            // the int and long arguments supply.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. Reflective lookup failures go through Linkage.failure to
     * become a LinkageError before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1, MethodHandles.lookup().findStatic(Dump.class, "_1900405338", bootstrapType()), null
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
     * Linkage.site checks each linked target against this type.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as usageText, using cell 2 and its own site name.
     */
    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "515647647", callSiteType()), null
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
     * Same scheme as usageText, using cell 3 and its own site name.
     */
    private static String footerText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1060696458", callSiteType()), null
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
     * Immutable holder for either a linked value or the LinkageError that stopped linking. Cells
     * 0, 2 and 3 hold the text call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<Linkage>(4);
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When threads race, the first stored
         * Linkage wins, and each caller gets that one back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throwing the cached error makes a failed link fail the same way every time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments holds the lookup, the name and the expected type, so arguments[2] is the
         * MethodType the target must match. Errors pass through as they are, and other throwables
         * are wrapped in BootstrapMethodError.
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

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
         * result goes through identity on the class in arguments[2], which casts it to that type.
         */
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
         * A LinkageError cause is returned as it is. Otherwise each later check overrides the
         * earlier ones: NoSuchMethodException becomes NoSuchMethodError, and anything unmatched
         * stays IncompatibleClassChangeError.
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

                // Uses the original cause when one exists, otherwise the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same erased-cast rethrow as Dump.rethrow, applied to failures from invoking a target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
