/*
 * Models a class file's source-file attribute, whose body holds the constant-pool index of a Utf8
 * entry naming the file. getFileName reads that index back and resolves it, while the public
 * constructor adds the name to the pool and stores the index as two bytes. The attribute name
 * handed to AttributeInfo comes from stringSite0, which on first call links a MutableCallSite
 * through bootstrap to injection0. injection0 DES-decrypts the entry and caches it in decoded.
 * copy rebuilds the attribute in the new pool from the file name string.
 */
package javassist.bytecode;

import java.io.DataInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SourceFileAttribute extends AttributeInfo {
    public static final java.lang.String tag = "SourceFile";

    // Fills the table of encrypted strings that injection0 decrypts on demand.
    private static void initStrings() {
        // Fixed seed for this class's table; its XOR with the constant below gives the 64-bit
        // value that ci is keyed with.
        javassist.bytecode.SourceFileAttribute.key = 1346895128920890037L;
        long k0 = javassist.bytecode.SourceFileAttribute.key;
        long k1 = k0;
        long k2 = k1;
        long k3 = k2 ^ 0x7f639544dace607L;
        try {
            Cipher ci = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyAsBytes = new byte[8];
            // Byte i of the key is taken from bits 63 - 8i down to 56 - 8i of k3, most significant
            // first; for example keyAsBytes[2] holds bits 47 to 40.
            keyAsBytes[0] = (byte)(k3 >>> 56);
            for (int i = 1;
                 i < 8;
                 i++) {
                keyAsBytes[i] = (byte)(k3 << i * 8 >>> 56);
            }
            // Cipher mode 2 is DECRYPT_MODE, and the fresh eight-byte array serves as the IV that
            // CBC requires.
            ci.init(2, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            // The body runs only for i = 0, so case 0 sets encoded[0], the entry that stringSite0
            // later asks for.
            for (long i = 0L;
                 (int)i < 1;
                 i = i + 1L) {
                switch ((int)i) {
                    case 0:
                        javassist.bytecode.SourceFileAttribute.encoded[0] = "yli8WOPNNRTwjTbTbDp+Sw==";
                        break;
                    case 1:
                        javassist.bytecode.SourceFileAttribute.encoded[0] = "yli8WOPNNRRSGMoxOS4FTQ==";
                        break;
                    case 2:
                        javassist.bytecode.SourceFileAttribute.encoded[0] = "KKXn07OblOM=";
                        break;
                    case 4:
                        javassist.bytecode.SourceFileAttribute.encoded[0] = "KEagBDoI9Cv5iAy1o1BYQQ==";
                        break;
                }
            }
        }
        catch (java.lang.Throwable t) {
            // rethrow lets any failure, checked or not, leave the static initializer without being
            // declared.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static java.lang.String injection0(int index, long seed) {
        // The key is seed XOR 0x74 XOR the class constant, so a caller must pass the seed that
        // pairs with its index, as the constructor does with stringKey0.
        try {
            long k0 = seed;
            long k1 = k0;
            long k2 = k1;
            long k3 = k2 ^ 0x74L;
            long k4 = k3;
            long k5 = k4;
            long k6 = k5 ^ 0x7f639544dace607L;
            // Only an empty decoded slot triggers decryption; once it is filled, the cached string
            // is returned directly.
            if (javassist.bytecode.SourceFileAttribute.decoded[index] == null) {
                Cipher ci;
                SecretKeyFactory skf;
                try {
                    ci = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                }
                catch (java.lang.Exception e) {
                    // Provider lookup failures become a RuntimeException naming this class,
                    // without the original cause.
                    throw new java.lang.RuntimeException("javassist/bytecode/SourceFileAttribute");
                }
                byte[] keyAsBytes = new byte[8];
                keyAsBytes[0] = (byte)(k6 >>> 56);
                int i = 1;
                while (i < 8) {
                    keyAsBytes[i] = (byte)(k6 << i * 8 >>> 56);
                    i = i + 1;
                }
                ci.init(2, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text in encoded[index] is decoded, decrypted with the PKCS5 padding
                // removed, and turned into a String using the platform default charset.
                javassist.bytecode.SourceFileAttribute.decoded[index] = new java.lang.String(ci.doFinal(java.util.Base64.getDecoder().decode(javassist.bytecode.SourceFileAttribute.encoded[index])));
            }
            return javassist.bytecode.SourceFileAttribute.decoded[index];
        }
        catch (java.lang.Throwable t) {
            // Anything thrown above, including an index or padding failure, propagates unwrapped.
            throw rethrow(t);
        }
    }

    // Links a call site to injection0, adapted to the requested type.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            // Adapts injection0 to the requested type with asType; Linkage.site then checks the
            // target type against siteType.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(SourceFileAttribute.class, "injection0",
                    java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                    SourceFileAttribute.class.getClassLoader())).asType(type));
        }
        catch (java.lang.Exception e) {
            // The call-site name is used only in this message.
            throw new java.lang.RuntimeException("javassist/bytecode/SourceFileAttribute:" + name + ":" + type.toString(), e);
        }
    }

    /**
     * The cast is unchecked under erasure, so t is thrown as is, while the RuntimeException return
     * type lets callers write throw rethrow(t).
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T)t;
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * Two cells: 0 for the string site the constructor uses and 1 for the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<javassist.bytecode.SourceFileAttribute.Linkage> cells;
        final java.lang.Object value;
        final java.lang.LinkageError error;

        Linkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static javassist.bytecode.SourceFileAttribute.Linkage keep(int key, java.lang.Object value, java.lang.LinkageError error) {
            // Whoever installs first wins, and the re-read hands every caller that same cell, so a
            // stored LinkageError is never retried.
            javassist.bytecode.SourceFileAttribute.Linkage.cells.compareAndSet(key, null, new javassist.bytecode.SourceFileAttribute.Linkage(value, error));
            return Linkage.cells.get(key);
        }

        java.lang.Object get() {
            // Rethrows the stored error on each call, so a failed link fails the same way every
            // time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
            try {
                // Calls the bootstrap with lookup, name and type, then rejects a result that is
                // not a CallSite or whose target type differs from args[2].
                java.lang.Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite)cs).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return cs;
            }
            catch (java.lang.Error ex) {
                throw ex;
            }
            catch (java.lang.Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                java.lang.invoke.MethodHandle getter = java.lang.invoke.MethodHandles.identity((java.lang.Class<?>)args[2]);
                return getter.invoke(bsm.invokeWithArguments(args));
            }
            catch (java.lang.Error ex) {
                throw ex;
            }
            catch (java.lang.Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException flw) {
            // An IllegalAccessException without a cause becomes an IllegalAccessError whose cause
            // is the exception itself; a cause that is already a LinkageError is returned
            // directly.
            if (flw.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError)flw.getCause();
            }
            java.lang.LinkageError lleFlw = new java.lang.IncompatibleClassChangeError(flw.getMessage());
            if (flw instanceof java.lang.IllegalAccessException) {
                lleFlw = new java.lang.IllegalAccessError(flw.getMessage());
            }
            if (flw instanceof java.lang.NoSuchMethodException) {
                lleFlw = new java.lang.NoSuchMethodError(flw.getMessage());
            }
            if (flw instanceof java.lang.NoSuchFieldException) {
                lleFlw = new java.lang.NoSuchFieldError(flw.getMessage());
            }
            lleFlw.initCause(flw.getCause() == null ? flw : flw.getCause());
            return lleFlw;
        }

        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
            // Passes the target's exception through unchanged and undeclared.
            throw (T)t;
        }

        static {
            cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        }
    }

    /**
     * Index and seed that the constructor passes to stringSite0 to obtain the attribute name.
     */
    private static int stringIndex0 = Integer.reverse(0);
    private static long stringKey0 = Long.reverse(-8982129617078547128L);
    /**
     * valueLength, zeroIndex, byteShift and lowIndex fix the size of a new body and where the high
     * and low index bytes go; fileNameOffset is 0, so getFileName reads from the first byte.
     */
    private static int valueLength = 134217728 >>> 26 | 134217728 << ~26 + 1;
    private static int zeroIndex = Integer.reverse(0);
    private static int byteShift = (2 >>> 94 | 2 << ~94 + 1) & ~0;
    private static int lowIndex = 8192 >>> 109 | 8192 << ~109 + 1;
    private static int fileNameOffset = (0 >>> 83 | 0 << -83) & ~0;

    @Override
    public AttributeInfo copy(ConstPool newCp, java.util.Map<java.lang.String, java.lang.String> classnames) {
        // Rebuilds the attribute from the resolved name rather than copying bytes, so the stored
        // index is the one newCp's addUtf8Info returns.
        return new SourceFileAttribute(newCp, this.getFileName());
    }

    public java.lang.String getFileName() {
        ConstPool cp = this.getConstPool();
        // readU16bit reads the two bytes at fileNameOffset as an unsigned pool index, and
        // getUtf8Info turns that index into the name.
        return cp.getUtf8Info(ByteArray.readU16bit(this.get(), fileNameOffset));
    }

    SourceFileAttribute(ConstPool cp, int n, DataInputStream in) throws java.io.IOException {
        super(cp, n, in);
    }

    public SourceFileAttribute(ConstPool cp, java.lang.String filename) {
        // The attribute name comes from the decrypted table through stringSite0, which depends on
        // initStrings having run during class initialization.
        super(cp, javassist.bytecode.SourceFileAttribute.stringSite0(javassist.bytecode.SourceFileAttribute.stringIndex0, javassist.bytecode.SourceFileAttribute.stringKey0));
        int index = cp.addUtf8Info(filename);
        byte[] bvalue = new byte[valueLength];
        // The index is split into a high byte, obtained by shifting right byteShift bits, and a
        // low byte from the narrowing cast; getFileName joins the two again.
        bvalue[zeroIndex] = (byte)(index >>> byteShift);
        bvalue[lowIndex] = (byte)index;
        // The new body is installed only after both bytes are written.
        this.set(bvalue);
    }

    private static java.lang.String stringSite0(int idx, long key) {
        // Cell 0 holds this site. The first call links it through bootstrapHandle and siteType,
        // and later calls reuse the stored CallSite or rethrow its error.
        javassist.bytecode.SourceFileAttribute.Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "277204264", siteType()), null);
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that Linkage.site verified.
            return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap; reflective failures are converted by failure and
        // stored, so later calls rethrow the same error.
        javassist.bytecode.SourceFileAttribute.Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(SourceFileAttribute.class, "bootstrap", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException flw) {
                linked = Linkage.keep(1, null, javassist.bytecode.SourceFileAttribute.Linkage.failure(flw));
            } catch (java.lang.LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Must match bootstrap's parameters and Object return, or findStatic fails and the error
        // is cached.
        Class<?> c[] = {
                java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, c);
    }
    private static java.lang.invoke.MethodType siteType() {
        // (int, long) to String, the shape of injection0 and of every invocation through the site.
        Class<?> c[] = {
                Integer.TYPE,
                Long.TYPE
        };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, c);
    }
    /**
     * decoded needs a slot for stringIndex0, and encoded needs one for the index that initStrings
     * writes.
     */
    private static int decodedSize = (2 >>> 129 | 2 << -129) & ~0;
    private static int encodedSize = (8192 >>> 109 | 8192 << ~109 + 1) & ~0;
    private static java.lang.String[] decoded = new java.lang.String[decodedSize];
    private static java.lang.String[] encoded = new java.lang.String[encodedSize];
    /**
     * Assigned only in initStrings.
     */
    private static long key;

    static {
        // Placed after all static fields, so encoded is allocated before initStrings writes it and
        // before any constructor requests the attribute name.
        initStrings();
    }
}
