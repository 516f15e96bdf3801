/*
 * Maps class names to classfile resources found through one Class object's getResourceAsStream and
 * getResource. openClassfile and find build the resource name from a leading character, the class
 * name with one character replaced by another, and a suffix. Each suffix comes from a link helper
 * that resolves, once per Linkage cell, a call site bound to decodeString. decodeString decrypts
 * and caches entries that the static initializer loaded into encryptedStrings, so that initializer
 * must complete first.
 */
package javassist;

import java.io.InputStream;
import java.net.URL;

/**
 * A search path based on a runtime <code>java.lang.Class</code> object.
 */
public class ClassClassPath implements ClassPath {
    /**
     * Resource lookups run relative to this class and through its class loader; the
     * package-private constructor uses Object.class.
     */
    private Class<?> thisClass;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;
    /**
     * These character fields are kept as ints and cast to char at use: the prefix fields lead the
     * resource name, and each dot/slash pair gives the character to replace and its replacement.
     */
    private static int classPrefixChar = 1504 >>> 197 | 1504 << -197;
    private static int dotChar = Integer.reverse(1946157056);
    private static int slashChar = Integer.reverse(-201326592);
    /**
     * Index/key pairs for the link helpers, in the same role as in decodeString: slot number and
     * key input.
     */
    private static int suffixIndex = 1048576 >>> 148 | 1048576 << ~148 + 1;
    private static int suffixMask = Integer.rotateRight(-1, 5);
    private static long suffixKey = Long.reverse(3171386541050196304L);
    private static int prefixChar = Integer.reverse(-201326592);
    private static int findDotChar = (-1073741819 >>> 221 | -1073741819 << 32 - 221) & ~0;
    private static int findSlashChar = 1577058304 >>> 217 | 1577058304 << ~217 + 1;
    private static int findSuffixIndex = Integer.reverse(1073741824);
    private static long findSuffixKeyA = Long.reverse(-7060791812335570608L);
    private static long findSuffixKeyB = Long.reverse(-5620492334958379008L);
    private static int toStringIndex = (0 >>> 164 | 0 << 32 - 164) & ~0;
    private static long toStringKey = Long.reverse(3171386541050196304L);
    private static int decodedCount = 6291456 >>> 117 | 6291456 << ~117 + 1;
    private static int encodedCount = Integer.reverse(-1073741824);
    static {
        // Textual order puts the count fields before this block, so both arrays are sized before
        // initEncryptedStrings writes into them.
        decryptedStrings = new String[decodedCount];
        encryptedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    ClassClassPath() {
        this(Object.class);
    }

    @Override
    public String toString() {
        // Joins the class name with decoded text from cell 0; a null thisClass throws
        // NullPointerException here.
        return thisClass.getName() + linkToString(toStringIndex, toStringKey);
    }

    @Override
    public InputStream openClassfile(String classname)
        throws NotFoundException
    {
        // Leading char, replaced name, then decoded suffix. Class.getResourceAsStream returns null
        // for a missing resource, and that null is returned as is.
        String jarname = (char)classPrefixChar + classname.replace((char)dotChar, (char)slashChar) + linkOpenSuffix(suffixIndex & suffixMask, suffixKey);
        return this.thisClass.getResourceAsStream(jarname);
    }

    /**
     * Constructs a search path.
     */
    public ClassClassPath(Class<?> c) {
        // c is stored without a null check; a null fails only later, in toString, openClassfile or
        // find.
        this.thisClass = c;
    }

    @Override
    public URL find(String classname) {
        // Builds the name like openClassfile but from separate fields and cell 3, and returns null
        // when getResource finds nothing.
        String cname = (char)prefixChar + classname.replace((char)findDotChar, (char)findSlashChar) + linkFindSuffix(findSuffixIndex, findSuffixKeyA ^ findSuffixKeyB);
        return this.thisClass.getResource(cname);
    }

    // Bootstrap that binds a call site to the string decoder.
    private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String linkKey, java.lang.invoke.MethodType linkType) {
        // Looks up decodeString as (int, long) -> String, adapts it to linkType, and wraps it in a
        // MutableCallSite; linkKey appears only in the failure message.
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(ClassClassPath.class, "decodeString", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ClassClassPath.class.getClassLoader())).asType(linkType));
        } catch (Exception e) {
            throw new RuntimeException("javassist/ClassClassPath:" + linkKey + ":" + linkType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decodeString(int stringIndex, long stringKey) {
        // Same scheme as in the other class, but with its own XOR constants, so keys from one
        // class do not produce matching DES keys in the other.
        String decryptedString;
        try {
            long keyMix = stringKey;
            keyMix ^= 77L;
            keyMix ^= 0xb0b97d1625deead4L;
            // Unsynchronized lazy fill; concurrent first callers may each decrypt the slot.
            if (decryptedStrings[stringIndex] == null) {
                javax.crypto.Cipher cipher;
                javax.crypto.SecretKeyFactory secretKeyFactory;
                try {
                    cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/ClassClassPath");
                }
                byte[] keyBytes = new byte[8];
                // Most significant byte first, as in initEncryptedStrings; both must use the same
                // order for the keys to agree.
                keyBytes[0] = (byte) (keyMix >>> 56);
                int shiftAmount = 1;
                while (shiftAmount < 8) {
                    keyBytes[shiftAmount] = (byte) ((keyMix << (shiftAmount * 8)) >>> 56);
                    shiftAmount++;
                }
                cipher.init(2, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
                // Base64 decode, then DES/CBC decrypt with a zero IV; bytes become a String in the
                // platform default charset.
                decryptedStrings[stringIndex] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[stringIndex])));
            }
            decryptedString = decryptedStrings[stringIndex];
            return decryptedString;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The loop runs only round 0 because roundLimit is 1, so only the case 0 entries are stored.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = 760548709277679737L;
            long keyMix = cipherKey;
            keyMix ^= 0xb0b97d1625deead4L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMix >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) ((keyMix << (index * 8)) >>> 56);
                index++;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int roundLimit = 1;
            int round = 0;
            while (round < roundLimit) {
                handled: {
                    switch (round) {
                        case 0:
                            // Fills indexes 0 to 2, so encodedCount must be at least 3.
                            encryptedStrings[0] = "ElpPv9DZ4A0=";
                            encryptedStrings[1] = "ElpPv9DZ4A0=";
                            encryptedStrings[2] = "ElpPv9DZ4A0=";
                            break handled;
                        case 1:
                            encryptedStrings[0] = "XXgYz+WWddj//4H6TbEv/Q==";
                            encryptedStrings[1] = "Ac0ns2oqN7Z4052wPj8TGQ==";
                            encryptedStrings[2] = "eOEdNcT1iYNkvbBJfA1pTg==";
                            break handled;
                        case 2:
                            encryptedStrings[0] = "k2NUhZ5YuKHumSvM2Gw8Bg==";
                            break handled;
                        case 3:
                        default:
                            break handled;
                        case 4:
                            encryptedStrings[0] = "oFUivpQK0IuKe+tWgpjyow==";
                            break handled;
                    }
                }
                round++;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Unchecked rethrow: T is inferred as RuntimeException, and the method always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cells: 0 toString, 1 bootstrap handle, 2 open suffix, 3 find suffix; length 4 covers them
     * all.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first linkage stored in a cell wins; later writers receive the stored one.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Validates the bootstrap result as a CallSite of type args[2]; non-Error failures become
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle handle, Object... args) {
            try {
                Object result = (Object) handle.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a Lookup first parameter and at least two parameters, then passes the result
         * through an identity handle of the class in args[2].
         */
        static Object constant(java.lang.invoke.MethodHandle handle, Object... args) {
            try {
                if ((handle.type().parameterCount() < 2) || (handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError, reusing a LinkageError cause
         * directly.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Unchecked rethrow used after invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves createCallSite into cell 1 once; failures are cached as LinkageError.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle()  {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ClassClassPath.class, "createCallSite", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linkage = Linkage.keep(1, null, Linkage.failure(cause));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * Must equal createCallSite's signature exactly for findStatic to succeed.
     */
    private static java.lang.invoke.MethodType bootstrapType()  {
        Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class };
        return (java.lang.invoke.MethodType.methodType(Object.class, parameters));
    }

    /**
     * Equals decodeString's type, so site's target-type check passes.
     */
    private static java.lang.invoke.MethodType decodeType()  {
        Class<?>[] parameters = { int.class, long.class };
        return (java.lang.invoke.MethodType.methodType(String.class, parameters));
    }

    /**
     * Cell 2, used by openClassfile; invokeExact relies on the exact (int, long) -> String types.
     */
    private static String linkOpenSuffix(int stringIndex, long stringKey)  {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-878854350", decodeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(stringIndex, stringKey));
        } catch (Throwable throwable)  {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3, used by find.
     */
    private static String linkFindSuffix(int stringIndex, long stringKey)  {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-1537721918", decodeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(stringIndex, stringKey));
        } catch (Throwable throwable)  {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 0, used by toString; a linkage failure here is thrown again on each later toString
     * call.
     */
    private static String linkToString(int stringIndex, long stringKey)    {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "1691188074", decodeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(stringIndex, stringKey));
        } catch (Throwable throwable)  {
            throw Linkage.pass(throwable);
        }
    }

}
