/*
 * Represents a field-reference constant-pool entry, reusing the class and name-and-type indexes of
 * MemberrefInfo and adding its tag, its copy hook and its tag name. The tag name is not kept as
 * text. getTagName goes through linkCall, which on first use binds a MutableCallSite to decrypt
 * using linkHandle and the bootstrap method. decrypt turns a Base64 DES ciphertext in
 * encryptedValues into a string and caches it in decryptedCache. The static initializer must run
 * first: it sets the tag fields, sizes both arrays and stores the ciphertext. Linkage cells keep
 * the first call site and bootstrap handle created, or the error raised, and reuse it afterwards.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.IOException;

import javax.crypto.Cipher;

class FieldrefInfo extends MemberrefInfo {
    static final int tag = 9;

    /**
     * Set to 9 by the static initializer, the same value as the tag constant, and returned by
     * getTag.
     */
    private static int tagValue;

    /**
     * Index into decryptedCache used by getTagName; the initializer sets it to 0.
     */
    private static int tagNameIndex;

    /**
     * All ones (-1) after initialization, so the masking in getTagName leaves the index unchanged.
     */
    private static int tagNameMask;

    /**
     * Passed to decrypt, which mixes it with two constants to form the DES key.
     */
    private static long tagNameKey;

    /**
     * Size of decryptedCache; Integer.reverse(MIN_VALUE) gives 1, so only index 0 is valid.
     */
    private static int decryptedCacheSize;

    private static String[] decryptedCache;

    private static int encryptedCacheSize;

    /**
     * Base64 ciphertexts read by decrypt, filled by initEncryptedValues.
     */
    private static String[] encryptedValues;

    private static long keyMaterial;

    public FieldrefInfo(int class_index, int name_and_type_index, int thisIndex) {
        super(class_index, name_and_type_index, thisIndex);
    }

    public FieldrefInfo(DataInputStream in, int thisIndex) throws IOException {
        super(in, thisIndex);
    }

    @Override
    protected int copy2(ConstPool cp, int cindex, int ntindex) {
        // Adds an equal Fieldref entry to cp from the already-copied class and name-and-type
        // indexes, and returns its index there.
        return cp.addFieldrefInfo(cindex, ntindex);
    }

    @Override
    public int getTag() {
        return tagValue;
    }

    @Override
    public String getTagName() {
        // 0 & -1 is 0, so this always asks for decrypted string slot 0.
        return linkCall(tagNameIndex & tagNameMask, tagNameKey);
    }

    // Bootstrap method: binds a mutable call site to the string decoder.
    private static Object _392519840(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // The descriptor (IJ)Ljava/lang/String; must match decrypt's signature exactly, or
            // findStatic fails and the error is wrapped below.
            java.lang.invoke.MethodHandle target = lookup.findStatic(FieldrefInfo.class, "decrypt", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", FieldrefInfo.class.getClassLoader()));
            // asType adapts decrypt to the type the call site asks for; Linkage.site later checks
            // the two types are equal.
            return new java.lang.invoke.MutableCallSite(target.asType(type));
        }catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/FieldrefInfo:" + name + ":" + type.toString(), e);
        }
    }

    // Decodes the stored string at the given index and caches the result.
    private static String decrypt(int index, long K16) {
        try {
            // The key comes from the caller's value XORed with two fixed constants, so both
            // linkCall's key and these constants must stay in step with the stored ciphertext.
            long K = (K16) ^ (49L) ^ (0xd4b4194f860aa7d6L);
            // Only the first request for an index decrypts; later ones return the cached string.
            if (decryptedCache[index] == null) {
                byte[] key = new byte[8];
                Cipher cipher;
                javax.crypto.SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = javax.crypto.SecretKeyFactory.getInstance("DES");
                }catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/FieldrefInfo");
                }

                // Bytes are taken from the top of K down, so key[0] is bits 63-56 and key[7] is
                // bits 7-0 (big-endian order).
                key[0] = (byte) (K >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (K << (i * 8) >>> 56);
                }
                // CBC with a zero IV and PKCS5 padding; the ciphertext must have been produced
                // with the same settings.
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
                // The plaintext bytes become a String using the platform default charset.
                decryptedCache[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedValues[index])));
            }
            return decryptedCache[index];
        }catch (Throwable t) {
            // Rethrows the original throwable unchanged, including checked exceptions, instead of
            // wrapping it.
            throw rethrow(t);
        }
    }

    private static void initEncryptedValues() {
        try {
            keyMaterial = (-7655693181699521841L);
            long K = keyMaterial ^ (0xd4b4194f860aa7d6L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("DES");
            byte[] key = new byte[8];

            key[0] = (byte) (K >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (K << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // With j = 1 the loop runs only for i = 0, so slot 0 receives the case 0 literal.
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        encryptedValues[0] = "52ff2wLQVbQ=";
                        break;
                    case 1:
                        encryptedValues[0] = "A9Wv9aehA2Fy8SZmzR0geg==";
                        break;
                    case 2:
                        encryptedValues[0] = "OlpcB1iit0M1r5aShUtzvbneQZ4qpQOX";
                        break;
                    case 4:
                        encryptedValues[0] = "n5ZZJD2+QtZhxYsEHM1ERg==";
                        break;
                }
            }
        }catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a declaration; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String linkCall(int arg0, long arg1) {
        java.lang.invoke.MethodHandle mh;
        // Cell 0 holds the bound call site, or the LinkageError from binding it.
        Linkage binding = Linkage.cells.get(0);
        if (binding == null) {
            try {
                mh = linkHandle();
                // Runs the bootstrap with a lookup, a name and the (int,long)String type; site
                // rejects any result that is not a CallSite of exactly that type.
                binding = Linkage.keep(0, Linkage.site(mh, java.lang.invoke.MethodHandles.lookup(), "-892870344", callSiteType()), null);
            }catch (LinkageError e) {
                // Caching the error makes every later call fail the same way without retrying.
                binding = Linkage.keep(0, null, e);
            }
        }
        try {
            mh = ((java.lang.invoke.CallSite) binding.get()).getTarget();
            // invokeExact needs the static types (int, long) returning String to match the
            // call-site type exactly.
            return (java.lang.String) mh.invokeExact(arg0, arg1);
        }catch (Throwable t
        ) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle linkHandle() {
        // Cell 1 holds the bootstrap handle, or the error from finding it.
        Linkage binding = Linkage.cells.get(1);
        if (binding == null) {
            try {
                binding = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup(
                        ).findStatic(
                        FieldrefInfo.class, "_392519840", bootstrapType()), null);
            }catch (java.lang.ReflectiveOperationException e) {
                // Converts the reflective exception into the matching LinkageError before caching
                // it.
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

    /**
     * Holds either a value or a LinkageError in an atomic two-slot array, so lazy linking results
     * are shared across threads.
     */
    private static final class Linkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Under a race only the first Linkage stored wins; every caller then gets that same
            // cell back.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on every access.
            if (error != null) {
                throw error;
            }
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle mh, Object... args) {
            try {
                Object c = mh.invokeWithArguments(args);
                if (c instanceof java.lang.invoke.CallSite) {
                    // args[2] is the requested MethodType; a call site whose target has any other
                    // type is rejected.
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
                // The handle must take at least two parameters and start with a Lookup.
                if (mh.type().parameterCount() < 2 || (mh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
                    throw new java.lang.BootstrapMethodError();
                }
                Object c = mh.invokeWithArguments(args);
                // The identity handle for class args[2] casts the result to that class, failing if
                // it does not fit.
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(c);
            }catch (java.lang.Error e) {
                throw e;
            }catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Later checks override earlier ones, so the most specific matching error type is
            // used, falling back to IncompatibleClassChangeError.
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
            // Keeps the underlying cause when one exists, otherwise the reflective exception
            // itself.
            n.initCause(e.getCause() == null ? e : e.getCause());
            return n;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }

    }

    static {
        // A rotate written as two shifts: 165 and -165 act as 5 and 27, so 288 >>> 5 = 9 and 288
        // << 27 overflows to 0, giving 9.
        tagValue = (288 >>> 165 | 288 << -165);
        tagNameIndex = java.lang.Integer.reverse(0);
        // -1 >>> 2 is 0x3FFFFFFF and -1 << 30 is 0xC0000000; their OR is -1.
        tagNameMask = (-1 >>> 2 | -1 << ~2 + 1);
        tagNameKey = java.lang.Long.reverse(9169846467458859945L);
        decryptedCacheSize = java.lang.Integer.reverse(Integer.MIN_VALUE);
        // Shifts act as 11 and 21: 2048 >>> 11 = 1 and 2048 << 21 overflows to 0, so the size is
        // 1.
        encryptedCacheSize = ((2048 >>> 107 | 2048 << -107) & ~0);
        decryptedCache = new String[decryptedCacheSize];
        encryptedValues = new String[encryptedCacheSize];
        // Must follow the array allocations above, since it writes into encryptedValues.
        initEncryptedValues();
    }

}
