/*
 * Holds a 32-bit float constant-pool entry: it is read from or written to a class-file stream as a
 * tag byte followed by four big-endian bytes, copied into another pool, compared by value and
 * printed. Constant results such as the tag, the tag byte and the outcomes of equals are stored in
 * static fields that the static initializer computes. The prefix written by print is not kept as
 * text. linkCall binds a MutableCallSite to decrypt on first use, and decrypt DES-decrypts a
 * Base64 string from encryptedValues and caches it in decryptedCache. The initializer has to size
 * both one-slot arrays and fill encryptedValues before any print call. The nested Linkage class
 * stores the first call site and bootstrap handle created, or the error raised, in shared atomic
 * cells.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.crypto.Cipher;

class FloatInfo extends ConstInfo {
    static final int tag = 4;

    /**
     * The float as read from the class file; equals, hashCode, write, print and copy all use it.
     */
    float value;

    /**
     * Computes to 1 in the static initializer, so equals yields true for a matching value.
     */
    private static int equalResult;

    /**
     * Computes to 0, so equals yields false otherwise.
     */
    private static int unequalResult;

    private static int tagValue;

    /**
     * Integer.reverse(1 << 29) is 1 << 2, so write emits the byte 4.
     */
    private static int tagByte;

    /**
     * Computes to 0, selecting decrypted string slot 0.
     */
    private static int printIndex;

    /**
     * Never used on its own: print XORs it with printKeyB to form the key passed to decrypt.
     */
    private static long printKeyA;

    private static long printKeyB;

    private static int decryptedCacheSize;

    private static String[] decryptedCache;

    private static int encryptedCacheSize;

    private static String[] encryptedValues;

    private static long keyMaterial;

    @Override
    public boolean equals(Object obj) {
        // Compares with ==, so matching needs numerically equal floats, not equal bit patterns.
        return (obj instanceof FloatInfo && ((FloatInfo) obj).value == value) ? ((equalResult & 1) != 0) : ((unequalResult & 1) != 0);
    }

    @Override
    public int copy(ConstPool src, ConstPool dest, Map<String, String> map) {
        // Adds the same float to dest and returns its index there; the map is not needed for a
        // plain number.
        return dest.addFloatInfo(value);
    }

    @Override
    public void print(PrintWriter out) {
        // Prints the decrypted prefix from slot 0, then the value on the same line.
        out.print(linkCall(printIndex, printKeyA ^ printKeyB));
        out.println(value);
    }

    public FloatInfo(DataInputStream in, int thisIndex) throws IOException {
        super(thisIndex);
        // readFloat consumes exactly four bytes, the layout write produces.
        value = in.readFloat();
    }

    @Override
    public int getTag() {
        return tagValue;
    }

    @Override
    public int hashCode() {
        // floatToIntBits maps every NaN to one bit pattern before hashing.
        return Float.floatToIntBits(value);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // The tag byte has to come before the four value bytes for the entry to be read back
        // correctly.
        out.writeByte(tagByte);
        out.writeFloat(value);
    }

    public FloatInfo(float f, int thisIndex) {
        super(thisIndex);
        value = f;
    }

    // Bootstrap method: binds a mutable call site to the string decoder.
    private static Object _1133269719(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        // Looks up decrypt as (int,long)String and adapts it to the requested call-site type.
        try {
            java.lang.invoke.MethodHandle target = lookup.findStatic(FloatInfo.class, "decrypt", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", FloatInfo.class.getClassLoader()));
            return new java.lang.invoke.MutableCallSite(target.asType(type));
        }catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/FloatInfo:" + name + ":" + type.toString(), e);
        }
    }

    // Decodes the stored string at the given index and caches the result.
    private static String decrypt(int index, long K17) {
        try {
            // The caller's key is XORed with two fixed constants, and the result is split into the
            // 8 DES key bytes below.
            long K = (K17) ^ (107L) ^ (0x89e006567702266L);
            // Each index is decrypted at most once per cached result and then served from
            // decryptedCache.
            if (decryptedCache[index] == null) {
                byte[] key = new byte[8];
                Cipher cipher;
                javax.crypto.SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = javax.crypto.SecretKeyFactory.getInstance("DES");
                }catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/FloatInfo");
                }

                // key[0] holds the top 8 bits of K and key[i] the i-th byte down, giving a
                // big-endian byte order.
                key[0] = (byte) (K >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (K << (i * 8) >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
                // Base64-decodes slot index, decrypts it with a zero IV in CBC mode, and builds
                // the string with the default charset.
                decryptedCache[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedValues[index])));
            }
            return decryptedCache[index];
        }catch (Throwable t) {
            // Rethrows the original throwable without wrapping it.
            throw rethrow(t);
        }
    }

    private static void initEncryptedValues() {
        try {
            keyMaterial = (-2472987300765975868L);
            long K = keyMaterial ^ (0x89e006567702266L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("DES");
            byte[] key = new byte[8];

            key[0] = (byte) (K >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (K << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The loop bound j = 1 means only case 0 executes, so it alone fills slot 0.
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        encryptedValues[0] = "whR6j5NWq/8=";
                        break;
                    case 1:
                        encryptedValues[0] = "8FO5hRCj10FhVuFUrU+KPw==";
                        break;
                    case 2:
                        encryptedValues[0] = "pcPgXDLsIh4wxTq43myoo89HO5xUw9VX";
                        break;
                    case 4:
                        encryptedValues[0] = "bcJec7juvS9k+7ii22vgjw==";
                        break;
                }
            }
        }catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The generic cast lets checked exceptions escape without being declared; the return type only
     * serves throw expressions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String linkCall(int arg0, long arg1) {
        java.lang.invoke.MethodHandle mh;
        // Slot 0 caches the linked call site or the LinkageError from linking it.
        Linkage binding = Linkage.cells.get(0);
        if (binding == null) {
            try {
                mh = linkHandle();
                // The arguments match bootstrapType: a lookup, a name string and the
                // (int,long)String type.
                binding = Linkage.keep(0, Linkage.site(mh, java.lang.invoke.MethodHandles.lookup(), "1516797869", callSiteType()), null);
            }catch (LinkageError e) {
                binding = Linkage.keep(0, null, e);
            }
        }
        try {
            mh = ((java.lang.invoke.CallSite) binding.get()).getTarget();
            // The argument and return types must match callSiteType exactly for invokeExact to
            // succeed.
            return (java.lang.String) mh.invokeExact(arg0, arg1);
        }catch (Throwable t
        ) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle linkHandle() {
        // Slot 1 caches the bootstrap method handle or its lookup failure.
        Linkage binding = Linkage.cells.get(1);
        if (binding == null) {
            try {
                binding = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup(
                        ).findStatic(
                        FloatInfo.class, "_1133269719", bootstrapType()), null);
            }catch (java.lang.ReflectiveOperationException e) {
                binding = Linkage.keep(1, null, Linkage.failure(e));
            }catch (LinkageError e) {
                binding = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) binding.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] params = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, params);
    }

    private static java.lang.invoke.MethodType callSiteType() {
        Class<?>[] params = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, params);
    }

    private static final class Linkage {

        /**
         * Index 0 stores the call site and index 1 the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps whichever Linkage was stored first; the losing thread adopts it.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A failed link is reported again on each use rather than retried.
                throw error;
            }
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle mh, Object... args) {
            try {
                Object c = mh.invokeWithArguments(args);
                if (c instanceof java.lang.invoke.CallSite) {
                    // The produced call site's target must have exactly the requested MethodType
                    // in args[2].
                    if (!((java.lang.invoke.CallSite) c).getTarget().type(
                    ).equals(args[2])) {
                        throw new java.lang.invoke.WrongMethodTypeException();
                    }
                    return c;
                }
                throw new java.lang.ClassCastException();
            }catch (java.lang.Error e) {
                throw e;
            }catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle mh, Object... args) {
            try {
                // The handle is rejected unless it has at least two parameters and takes a Lookup
                // first.
                if (mh.type().parameterCount() < 2 || (mh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
                    throw new java.lang.BootstrapMethodError();
                }
                Object c = mh.invokeWithArguments(args);
                // Converts the bootstrap result to the class given in args[2].
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(c);
            }catch (java.lang.Error e) {
                throw e;
            }catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the reflective exception is
            // mapped to its nearest LinkageError subtype.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError n = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) {
                n = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchMethodException) {
                n = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchFieldException) {
                n = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the underlying cause when one exists, otherwise the original exception.
            n.initCause(e.getCause() == null ? e : e.getCause());
            return n;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }

    }

    static {
        // Shifts act as 18 and 14: 262144 >>> 18 = 1 and 262144 << 14 overflows to 0, giving 1.
        equalResult = (262144 >>> 82 | 262144 << ~82 + 1);
        unequalResult = java.lang.Integer.reverse(0);
        // Shifts act as 6 and 26: 256 >>> 6 = 4 and 256 << 26 overflows to 0, giving 4, the same
        // value as the tag constant.
        tagValue = ((256 >>> 134 | 256 << ~134 + 1) & ~0);
        tagByte = java.lang.Integer.reverse(536870912);
        printIndex = ((0 >>> 165 | 0 << ~165 + 1) & ~0);
        printKeyA = java.lang.Long.reverse(2548285052101621179L);
        printKeyB = java.lang.Long.reverse(-3026418949592973312L);
        decryptedCacheSize = java.lang.Integer.reverse(Integer.MIN_VALUE);
        // Shifts act as 7 and 25: 128 >>> 7 = 1 and 128 << 25 overflows to 0, so the size is 1.
        encryptedCacheSize = ((128 >>> 167 | 128 << -167) & ~0);
        decryptedCache = new String[decryptedCacheSize];
        encryptedValues = new String[encryptedCacheSize];
        // Runs after both arrays are allocated, because it writes slot 0 of encryptedValues.
        initEncryptedValues();
    }

}
