/*
 * Builds the messages of a checked exception for failed compilation or bytecode transformation and
 * keeps its cause in its own field. The fixed text in those messages comes from five link helpers.
 * Each helper resolves a MutableCallSite once, through bootstrapHandle and createCallSite, to
 * decodeString. decodeString decrypts one Base64 DES entry of encryptedStrings and caches the
 * result in decryptedStrings. The static initializer must fill encryptedStrings before any of
 * these constructors runs. Linkage stores each resolved call site, or the LinkageError that
 * stopped it, in a shared atomic cell, so later calls reuse it.
 */
package javassist;

import javassist.compiler.CompileError;

/**
 * Thrown when bytecode cannot be compiled or transformed.
 */
public class CannotCompileException extends Exception {
    /**
     * Non-null only when construction passes through the String constructor. The Throwable
     * constructor sets it to null, so getReason falls back to toString.
     */
    private String message;
    /**
     * Backs getCause in place of Throwable's own cause, because initCause below is overridden to
     * write here.
     */
    private Throwable myCause;
    private static final long serialVersionUID = 1L;

    /**
     * Records the cause of this exception.
     */
    @Override
    public synchronized Throwable initCause(Throwable cause) {
        // Does not call super, so it never raises the second-call IllegalStateException of
        // Throwable.initCause; each call replaces the stored cause, and the last call wins.
        myCause = cause;
        return this;
    }

    /**
     * Plaintext cache indexed like encryptedStrings; decodeString fills a slot on first use and
     * returns the cached value afterward.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by initEncryptedStrings; decodeString reads the same index here
     * and in decryptedStrings, so an index must fit both arrays.
     */
    private static String[] encryptedStrings;
    private static long cipherKey;
    /**
     * Each index/key pair below is passed to one link helper: the index picks the string slot and
     * the key is mixed into the DES key inside decodeString.
     */
    private static int prefixIndex = 0 >>> 18 | 0 << ~18 + 1;
    private static int prefixMask = Integer.rotateRight(-1 >>> 5 | -1 << -5, 0) & ~0;
    private static long prefixKey = Long.reverse(1417024283138651463L);
    private static int nameIndex = 512 >>> 71 | 512 << ~71 + 1;
    private static long nameKeyA = Long.reverse(-4059352863743871673L);
    private static long nameKeyB = Long.reverse(-3170534137668829184L);
    private static int compileErrorIndex = 393216 >>> 81 | 393216 << ~81 + 1;
    private static long compileErrorKey = Long.reverse(1417024283138651463L);
    private static int classNotFoundIndex = (16 >>> 164 | 16 << 32 - 164) & ~0;
    private static long classNotFoundKeyA = Long.reverse(-4059352863743871673L);
    private static long classNotFoundKeyB = Long.reverse(-3170534137668829184L);
    private static int classFormatIndex = (16 >>> 35 | 16 << 32 - 35) & ~0;
    private static long classFormatKey = Long.reverse(1417024283138651463L);
    private static int stringsCount = (20480 >>> 236 | 20480 << 32 - 236) & ~0;
    private static int encodedCount = (160 >>> 5 | 160 << 32 - 5) & ~0;
    static {
        // Static initializers run in textual order, so the count fields above are already set.
        // Both arrays must exist before initEncryptedStrings writes into them.
        decryptedStrings = new String[stringsCount];
        encryptedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    /**
     * Creates an exception.
     *
     * @param e             the cause.
     */
    public CannotCompileException(Throwable e) {
        // e.toString() includes the cause's class name and message; a null e throws
        // NullPointerException here, before initCause is reached.
        super(linkPrefix(prefixIndex & prefixMask, prefixKey) + e.toString());
        // With message null, getReason returns toString(), which includes this class name and the
        // prefixed text.
        this.message = null;
        initCause(e);
    }

    /**
     * Creates an exception.
     *
     * @param s             a simple string displayed as an error message.
     */
    public CannotCompileException(String s) {
        super(s);
        this.message = s;
        // Leaves myCause null; because initCause replaces rather than rejects, the (String,
        // Throwable) constructor can set the real cause right after this.
        initCause(null);   // not cause
    }

    /**
     * Returns the bare message for String-based construction; otherwise it returns toString(), so
     * the result is never null.
     */
    public String getReason() {
        if (message != null)
            return message;
        else
            return toString();
    }

    /**
     * Creates an exception.
     *
     * @param e             classNotFoundException.
     * @param name          the class name.
     */
    public CannotCompileException(ClassNotFoundException e, String name) {
        // Delegates to the (String, Throwable) constructor, so message is set, getReason returns
        // the decoded text followed by the class name, and e becomes the cause.
        this(linkClassNotFound(classNotFoundIndex, classNotFoundKeyA ^ classNotFoundKeyB) + name, e);
    }

    /**
     * Creates an exception.
     *
     * @param e             classFormatError.
     * @param name          the class name.
     */
    public CannotCompileException(ClassFormatError e, String name) {
        // Same path as the class-not-found constructor, but with its own index, key and call-site
        // cell (3).
        this(linkClassFormat(classFormatIndex, classFormatKey) + name, e);
    }

    /**
     * Creates an exception.
     *
     * @param msg           a simple string displayed as an error message.
     * @param e             a {@code Throwable} object indicating the cause.
     */
    public CannotCompileException(String msg, Throwable e) {
        this(msg);
        initCause(e);
    }

    /**
     * Creates an exception.
     *
     * @param e             compileError.
     */
    public CannotCompileException(CompileError e) {
        // The decoded text is joined to the error's message; the cause is set through the
        // two-argument constructor.
        this(linkCompileError(compileErrorIndex, compileErrorKey) + e.getMessage(), e);
    }

    @Override
    public synchronized Throwable getCause() {
        // Reports a self-reference as no cause, so getCause never returns this exception itself.
        return myCause == this ? null : myCause;
    }

    /**
     * Creates an exception.
     *
     * @param e             notFoundException.
     */
    public CannotCompileException(NotFoundException e) {
        // The key is the XOR of two fields, unlike the single-field keys used by other
        // constructors; decodeString receives only the combined value.
        this(linkName(nameIndex, nameKeyA ^ nameKeyB) + e.getMessage(), e);
    }

    // Bootstrap that binds a call site to the string decoder.
    private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String linkKey, java.lang.invoke.MethodType linkType) {
        // Finds decodeString by the descriptor (int, long) -> String, adapts it to the requested
        // type with asType, and wraps it in a MutableCallSite. linkKey is used only in the failure
        // message.
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(CannotCompileException.class, "decodeString", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CannotCompileException.class.getClassLoader())).asType(linkType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the class, key
            // and type; Linkage.site passes it on wrapped in BootstrapMethodError.
            throw new RuntimeException("javassist/CannotCompileException:" + linkKey + ":" + linkType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decodeString(int stringIndex, long stringKey) {
        // Derives a DES key from the caller's key, decrypts the slot once, and returns the cached
        // plaintext on every later call for that index.
        String decryptedString;
        try {
            long keyMix = stringKey;
            // Both XORs always run, so the effective key is stringKey ^ 43 ^ the constant;
            // changing either constant changes every derived key in this class.
            keyMix ^= 43L;
            keyMix ^= 0xe0f0f08bb7fb44d6L;
            // The check is not synchronized, so concurrent first callers may each decrypt and
            // store the same slot.
            if (decryptedStrings[stringIndex] == null) {
                javax.crypto.Cipher cipher;
                javax.crypto.SecretKeyFactory secretKeyFactory;
                try {
                    cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/CannotCompileException");
                }
                byte[] keyBytes = new byte[8];
                // Splits keyMix into eight bytes, most significant first. For example,
                // 0x0102030405060708 becomes the bytes 01, 02, 03, 04, 05, 06, 07, 08. Each later
                // byte is shifted to the top and then moved down 56 bits.
                keyBytes[0] = (byte) (keyMix >>> 56);
                int shiftAmount = 1;
                while (shiftAmount < 8) {
                    keyBytes[shiftAmount] = (byte) ((keyMix << (shiftAmount * 8)) >>> 56);
                    shiftAmount++;
                }
                // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the cipher must
                // use the same IV for these ciphertexts.
                cipher.init(2, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
                // Base64 is decoded before decryption; new String uses the platform default
                // charset for the decrypted bytes.
                decryptedStrings[stringIndex] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[stringIndex])));
            }
            decryptedString = decryptedStrings[stringIndex];
            return decryptedString;
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves unwrapped through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a DES cipher from cipherKey in the same byte order as decodeString, then fills
     * encryptedStrings. With roundLimit 1 the loop body runs only for round 0, so only the case 0
     * assignments take effect.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -2112424243217934877L;
            long keyMix = cipherKey;
            keyMix ^= 0xe0f0f08bb7fb44d6L;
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
                // break handled leaves both the switch and the labeled block, so each case ends
                // the round and control goes to round++.
                handled: {
                    switch (round) {
                        case 0:
                            // Round 0 writes indexes 0 to 4, so encodedCount must be at least 5;
                            // otherwise the static initializer fails with an index error.
                            encryptedStrings[0] = "k+wG5JKQ8jw=";
                            encryptedStrings[1] = "RroWYBHWb5xOINxVZHi1tw==";
                            encryptedStrings[2] = "YWugi3guYfznJcqGsBmbBt+CogYk/H+g";
                            encryptedStrings[3] = "mCFcj03oXfYTGsssC6CM1A==";
                            encryptedStrings[4] = "RroWYBHWb5xOINxVZHi1tw==";
                            break handled;
                        case 1:
                            encryptedStrings[0] = "H/9JFjTNp1Y=";
                            encryptedStrings[1] = "RroWYBHWb5yTCAZx4vsjOw==";
                            encryptedStrings[2] = "YWugi3guYfznJcqGsBmbBmc4US3UPIylUAReqcDoyjo=";
                            encryptedStrings[3] = "mCFcj03oXfaYh6mLLpYfLrF81Ui82qb4";
                            encryptedStrings[4] = "RroWYBHWb5ziqZJ+7RNfbAu1U3tXE2Ie";
                            break handled;
                        case 2:
                            encryptedStrings[0] = "P0vCGN5+pcQ4CBSD0GEjaA==";
                            break handled;
                        case 3:
                        default:
                            break handled;
                        case 4:
                            encryptedStrings[0] = "a0BymoLjAfQp6Fx8OjIeOg==";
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
     * T is inferred as RuntimeException at the call site, so checked throwables escape without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(...), but
     * the method always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cells: 0 prefix, 1 bootstrap handle, 2 class-not-found, 3 class-format, 4 compile-error, 5
     * name; the array length of 6 must cover every index used.
     */
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. Returning cells.get means that racing
         * threads all use the first stored linkage, even when it holds an error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals args[2]. Errors pass through; any other throwable is
         * wrapped in BootstrapMethodError.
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
         * Accepts only handles whose first of at least two parameters is a Lookup. Its result is
         * passed through an identity handle of the class in args[2], which checks that the value
         * fits that type.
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
         * A LinkageError cause is returned directly. Otherwise the exception type is mapped to the
         * matching LinkageError subclass, with IncompatibleClassChangeError as the default, and
         * the cause is attached.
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
         * Same unchecked rethrow as rethrow, used by the link helpers after invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves createCallSite once into cell 1. A reflective failure is stored as a LinkageError,
     * so every later caller sees the same error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle()  {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(CannotCompileException.class, "createCallSite", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linkage = Linkage.keep(1, null, Linkage.failure(cause));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * Must match createCallSite's parameters and Object return exactly, or findStatic fails and
     * failure turns that into NoSuchMethodError.
     */
    private static java.lang.invoke.MethodType bootstrapType()  {
        Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class };
        return (java.lang.invoke.MethodType.methodType(Object.class, parameters));
    }

    /**
     * Matches decodeString's own (int, long) -> String type, so the asType step in createCallSite
     * changes nothing and site's type check passes.
     */
    private static java.lang.invoke.MethodType decodeType()  {
        Class<?>[] parameters = { int.class, long.class };
        return (java.lang.invoke.MethodType.methodType(String.class, parameters));
    }

    /**
     * Links cell 0 on first use. invokeExact needs the static types (int, long) and the String
     * cast to match the call-site type exactly, or it throws WrongMethodTypeException.
     */
    private static String linkPrefix(int stringIndex, long stringKey)  {
        Linkage linkage = (Linkage) Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-20598326", decodeType()), null);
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

    /**
     * Same lazy-link-then-invoke pattern on cell 2; a stored linkage error is thrown again through
     * Linkage.get.
     */
    private static String linkClassNotFound(int stringIndex, long stringKey)  {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-1806468162", decodeType()), null);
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
     * Cell 3, used only by the ClassFormatError constructor.
     */
    private static String linkClassFormat(int stringIndex, long stringKey)  {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-354835112", decodeType()), null);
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
     * Cell 4, used only by the CompileError constructor.
     */
    private static String linkCompileError(int stringIndex, long stringKey)  {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-1635145838", decodeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(stringIndex, stringKey));
        } catch (Throwable throwable)  {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5, used only by the NotFoundException constructor.
     */
    private static String linkName(int stringIndex, long stringKey)  {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-241320405", decodeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(stringIndex, stringKey));
        } catch (Throwable throwable)  {
            throw Linkage.pass(throwable);
        }
    }

}
