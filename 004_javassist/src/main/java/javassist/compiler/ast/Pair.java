/*
 * Represents a binary node that holds a left and a right subtree; the accessors read or replace
 * either side, and accept hands the node to the visitor's atPair. toString builds its text from a
 * prefix, then each side's text or fallback text for a null side, then a separator and a closing
 * character. The four fixed text pieces come from private call sites that are linked on first use
 * and bound through bootstrapCallSite to decryptText. decryptText decrypts Base64 DES ciphertext
 * from encryptedStrings and caches the result in decryptedStrings. The static initializer must set
 * every key, index and array before toString can run.
 */
package javassist.compiler.ast;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.compiler.CompileError;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Pair extends ASTree {
    private static final long serialVersionUID = 1L;
    /**
     * Either child may be null: getLeft and getRight return null unchanged, while toString prints
     * fallback text in its place.
     */
    protected ASTree left, right;

    public Pair(ASTree _left, ASTree _right) {
        left = _left;
        right = _right;
    }

    @Override
    public void setLeft(ASTree _left) {
        left = _left;
    }

    @Override
    public ASTree getLeft() {
        return left;
    }

    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(prefixText(prefixIndex, prefixKey));
        // A null left side is printed through nullLeftText and is never dereferenced. The key
        // passed is the XOR of two static halves, so only their combination reaches decryptText.
        sbuf.append(left == null ? nullLeftText(nullLeftIndex, nullLeftKeyHigh ^ nullLeftKeyLow) : left.toString());
        // The separator key is also split into two halves that are XORed here; the int argument
        // picks the cache slot inside decryptText.
        sbuf.append(separatorText(separatorIndex, separatorKeyHigh ^ separatorKeyLow));
        sbuf.append(right == null ? nullRightText(nullRightIndex, nullRightKeyHigh ^ nullRightKeyLow) : right.toString());
        // The closing character is stored as an int code and cast to char, so only its low 16 bits
        // matter.
        sbuf.append((char)closeCharCode);
        return sbuf.toString();
    }

    @Override
    public ASTree getRight() {
        return right;
    }

    @Override
    public void setRight(ASTree _right) {
        right = _right;
    }

    @Override
    public void accept(Visitor v) throws CompileError {
        // Double dispatch: the visitor chooses its handling by calling atPair, so Pair needs no
        // knowledge of concrete visitor types.
        v.atPair(this);
    }

    // Bootstrap for the string call sites: binds them to decryptText.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String requestedName, MethodType requestedType) {
        try {
            // The found handle has type (int,long)String. asType adapts it to the type the linker
            // requests, which siteType makes identical, so the target-type check in
            // LinkageCell.site passes.
            return new MutableCallSite(lookup.findStatic(Pair.class, "decryptText",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Pair.class.getClassLoader())).asType(requestedType));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the class path, the requested name and the
            // requested type, so the message shows which call site failed to link.
            throw new RuntimeException("javassist/compiler/ast/Pair:" + requestedName + ":" + requestedType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptText(int index, long key) {
        // The effective key mixes the caller's key with originalKey and scrambleKey. It is
        // computed before the cache check but is used only on a miss.
        long finalKey = key ^ originalKey ^ scrambleKey;
        // On a cache hit no decryption runs. The check and the store are not synchronized, so two
        // threads can both decrypt one entry; the later store overwrites the earlier one.
        if (decryptedStrings[index] != null) return decryptedStrings[index];
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            // If either provider lookup fails, the result is a RuntimeException that names only
            // the class.
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            factory = SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
            throw new RuntimeException("javassist/compiler/ast/Pair");
        }
        byte[] keyBytes = new byte[8];
        // The 64-bit key is split into eight bytes, most significant first. Byte i is the key
        // shifted left by 8*i and then right by 56, so 0x0102030405060708 gives 01, 02, up to 08.
        keyBytes[0] = (byte) (finalKey >>> 56);
        for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (finalKey << (8 * i) >>> 56);
        }
        try {
            // CBC mode needs an IV the size of one DES block, which is eight bytes, the same
            // length as the key array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyBytes.length]));
            // The Base64 text is decoded and decrypted, the padding is removed by doFinal, and the
            // bytes become a String in the platform default charset. The result is stored so that
            // later calls hit the cache.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
        } catch (Throwable t) {
            // Checked exceptions from the cipher, such as a padding failure, propagate unchanged
            // without being declared.
            throw rethrowUnchecked(t);
        }
        return decryptedStrings[index];
    }

    /**
     * Must run before any decryptText call, because decryptText reads encryptedStrings by index.
     * The static initializer calls it last, after creating the array.
     */
    private static void initEncryptedStrings() {
        long implementationKey = 8255265748207339567L;
        long permutedKey = implementationKey ^ scrambleKey;
        SecretKeyFactory factory;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            factory = SecretKeyFactory.getInstance("DES");
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (permutedKey >>> 56);
        for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (permutedKey << (8 * i) >>> 56);
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyBytes.length]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 to 3 receive their ciphertexts here, so encryptedStrings needs
                        // at least four slots. Slots 1 and 3 get the same ciphertext.
                        encryptedStrings[0] = "zvNd9sgFiDOPXoJD9ngtAw==";
                        encryptedStrings[1] = "XOsruHkXJVM=";
                        encryptedStrings[2] = "jsT5SiNpgps=";
                        encryptedStrings[3] = "XOsruHkXJVM=";
                        break;
                    case 1:
                        encryptedStrings[0] = "zvNd9sgFiDO11G5dhc4jjw==";
                        encryptedStrings[1] = "pqDsJfRR9aMa4uCZ5Hfsyw==";
                        encryptedStrings[2] = "7wHD8lSde6Y=";
                        encryptedStrings[3] = "KM7F638biJqYnLX/2cXZ+w==";
                        break;
                    case 2:
                        encryptedStrings[0] = "0MC4xsKI919A02Ldr+BSvg==";
                        break;
                    case 4:
                        encryptedStrings[0] = "oC9LFqGqwGM7S5wGkSJSug==";
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Generic rethrow: T is inferred as an unchecked type at the call site, so any Throwable
     * passes without a throws clause. The declared return type lets callers write throw
     * rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the prefix text through the call site cached in LinkageCell slot 0. On first use it
     * links that site with bootstrapHandle, its own lookup, a fixed name and siteType.
     */
    private static String prefixText(int key, long fold) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // If two threads link at the same time, compareAndSet in keep retains whichever
                // cell was stored first, and both threads use that cell.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "223480994", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of trying to link again.
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String, which the bootstrap adapted the
            // target to; the String cast is part of matching that type.
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key, fold);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Finds bootstrapCallSite once and caches the handle in slot 1. Reflective failures are first
     * turned into a LinkageError by failure, so the slot only ever holds a value or a
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Pair.class, "bootstrapCallSite", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Immutable holder for either a linked value or the LinkageError that linking raised. get
     * rethrows that error on every call.
     */
    private static final class LinkageCell {
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so the first writer wins. The cell
            // returned may not be the one just built.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Runs the bootstrap with the lookup, the name and the type. It then requires a CallSite
         * whose target type equals args[2]. Errors pass through unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects a bootstrap that lacks a leading Lookup parameter, then passes its result
         * through an identity handle of the class in args[2], which converts the value to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the matching error type is chosen,
         * with IncompatibleClassChangeError as the default, and the underlying cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Slot use: 0 is the prefix, 1 the bootstrap handle, 2 the null-left text, 3 the separator
         * and 4 the null-right text.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
    }

    private static long prefixKey;

    private static int prefixIndex;

    /**
     * Together with nullLeftKeyLow, forms by XOR the key that toString passes for the null-left
     * text.
     */
    private static long nullLeftKeyHigh;

    private static int separatorIndex;

    private static int closeCharCode;

    private static long nullLeftKeyLow;

    private static long separatorKeyHigh;

    private static long separatorKeyLow;

    private static int nullLeftIndex;

    private static int nullRightIndex;

    private static long nullRightKeyHigh;

    private static long nullRightKeyLow;

    /**
     * Cache for decrypted text, indexed in parallel with encryptedStrings by the same indices.
     */
    private static final int decryptedStringCount = (2 >>> 223 | 2 << -223) & ~0;

    private static String[] decryptedStrings;

    /**
     * Same linking pattern as prefixText, using slot 2 and its own call-site name.
     */
    private static String nullLeftText(int key, long fold) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "2119876601", siteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key, fold);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern as prefixText, using slot 3.
     */
    private static String separatorText(int key, long fold) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1261813845", siteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key, fold);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern as prefixText, using slot 4.
     */
    private static String nullRightText(int key, long fold) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "623876725", siteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key, fold);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * XORed into every key in decryptText, together with scrambleKey.
     */
    private static long originalKey;

    private static String[] encryptedStrings;

    private static final int encryptedStringCount = Integer.reverse(536870912);

    /**
     * Shared by decryptText and initEncryptedStrings, so it must be set before
     * initEncryptedStrings runs.
     */
    private static long scrambleKey;

    static {
        prefixIndex = 0 >>> 83 | 0 << -83;
        prefixKey = Long.reverse(6057510882359445838L);
        nullLeftIndex = Integer.reverse(-2147483648);
        nullLeftKeyHigh = Long.reverse(-860018145281636018L);
        nullLeftKeyLow = Long.reverse(-6917529027641081856L);
        separatorIndex = (64 >>> 101 | 64 << ~101 + 1) & ~0;
        separatorKeyHigh = Long.reverse(-860018145281636018L);
        separatorKeyLow = Long.reverse(-6917529027641081856L);
        nullRightIndex = 786432 >>> 50 | 786432 << -50;
        nullRightKeyHigh = Long.reverse(-860018145281636018L);
        nullRightKeyLow = Long.reverse(-6917529027641081856L);
        closeCharCode = (167936 >>> 204 | 167936 << ~204 + 1) & ~0;
        // Order matters: both keys and both arrays are set before initEncryptedStrings stores into
        // encryptedStrings.
        scrambleKey = 0x8c837c74b64eb329L;
        originalKey = 5L;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }
}
