/*
 * Represents a statement node: an int operator code plus a list of operands, kept in the inherited
 * head and tail links. The make factories nest the operands into a chain of ASTList cells,
 * getOperator returns the code, and accept forwards to the visitor's atStmnt. getTag shows the
 * operator either as a character or as a number, after prefix text from one of two call sites
 * linked on first use that decrypt and cache strings through decryptText. The static initializer
 * must set the threshold, keys, indices and arrays before getTag runs.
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
import javassist.compiler.TokenId;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Stmnt extends ASTList implements TokenId {
    /**
     * Protected, so subclasses can read it directly; the constructors set it.
     */
    protected int operatorId;
    private static final long serialVersionUID = 1L;

    public static Stmnt make(int op, ASTree oprand1, ASTree oprand2) {
        // With two operands, the first is the head and the second is the head of a one-element
        // tail.
        return new Stmnt(op, oprand1, new ASTList(oprand2));
    }

    public static Stmnt make(int op, ASTree op1, ASTree op2, ASTree op3) {
        // With three operands, op1 is the head and the tail chains op2 and then a one-element list
        // holding op3.
        return new Stmnt(op, op1, new ASTList(op2, new ASTList(op3)));
    }

    public Stmnt(int op, ASTree _head, ASTList _tail) {
        super(_head, _tail);
        operatorId = op;
    }

    public Stmnt(int op, ASTree _head) {
        super(_head);
        operatorId = op;
    }

    public Stmnt(int op) {
        // Passes a null head, so the statement starts with no operand.
        this(op, null);
    }

    @Override
    protected String getTag() {
        // Operators below maxCharOperator appear as the character with that code. All others
        // appear in decimal, each after its own decrypted prefix.
        if (operatorId < maxCharOperator) return tagCharPrefix(tagPrefixIndex, tagPrefixKeyHigh ^ tagPrefixKeyLow) + (char)operatorId;
        return tagNumberPrefix(numericTagIndex, numericTagKeyHigh ^ numericTagKeyLow) + operatorId;
    }

    public int getOperator() {
        return operatorId;
    }

    @Override
    public void accept(Visitor v) throws CompileError {
        v.atStmnt(this);
    }

    // Bootstrap for the string call sites: binds them to decryptText.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String requestedName, MethodType requestedType) {
        try {
            // Binds each call site to decryptText, adapted to the requested type, so that
            // LinkageCell.site's check on the target type passes.
            return new MutableCallSite(lookup.findStatic(Stmnt.class, "decryptText",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Stmnt.class.getClassLoader())).asType(requestedType));
        } catch (Exception e) {
            throw new RuntimeException("javassist/compiler/ast/Stmnt:" + requestedName + ":" + requestedType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptText(int index, long key) {
        // The effective key mixes the caller's key with originalKey and scrambleKey; it is used
        // only when the cache misses.
        long finalKey = key ^ originalKey ^ scrambleKey;
        // Unsynchronized cache: two racing threads may both decrypt one entry, and the later store
        // overwrites the earlier one.
        if (decryptedStrings[index] != null) return decryptedStrings[index];
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            factory = SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
            throw new RuntimeException("javassist/compiler/ast/Stmnt");
        }
        byte[] keyBytes = new byte[8];
        // Big-endian split of the key into eight bytes; for example 0x0102030405060708 gives 01,
        // 02, up to 08.
        keyBytes[0] = (byte) (finalKey >>> 56);
        for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (finalKey << (8 * i) >>> 56);
        }
        try {
            // The IV array is one DES block long, matching the eight-byte key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyBytes.length]));
            // Decodes the Base64 text, decrypts it, removes the padding and caches the result as a
            // String in the platform default charset.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings; decryptText needs this done before it reads any index.
     */
    private static void initEncryptedStrings() {
        long implementationKey = 6269686630702089689L;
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
                        // Slots 0 and 1 get identical ciphertext, so encryptedStrings must hold at
                        // least two slots.
                        encryptedStrings[0] = "Av5ouHeoC5M=";
                        encryptedStrings[1] = "Av5ouHeoC5M=";
                        break;
                    case 1:
                        encryptedStrings[0] = "ZRzRyy/k3Wjg+vwt6/81Eg==";
                        encryptedStrings[1] = "TAVq5SL1ix045578LXP6yQ==";
                        break;
                    case 2:
                        encryptedStrings[0] = "vSuMczdGyJ0MePhpf1fpSw==";
                        break;
                    case 4:
                        encryptedStrings[0] = "Wjk9JWrb9n8Scd4DCZLWQw==";
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Lets checked exceptions through undeclared, because T is inferred as an unchecked type at
     * each call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Prefix for operators shown as characters. It uses call-site slot 0, which is linked on first
     * use, and a linking failure is cached and rethrown on every later call.
     */
    private static String tagCharPrefix(int key, long fold) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1802784598", siteType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key, fold);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Caches the bootstrapCallSite handle in slot 1. Reflective failures become matching
     * LinkageErrors, so every stored cell holds either a value or a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Stmnt.class, "bootstrapCallSite", bootstrapType()), null);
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
     * Prefix for operators shown as numbers, using slot 2 with the same linking and caching as
     * tagCharPrefix.
     */
    private static String tagNumberPrefix(int key, long fold) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1327165155", siteType()), null);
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
     * Immutable result of one linking attempt: either the value or the LinkageError that get
     * rethrows.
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
            // First writer wins: a cell is stored only if the slot is still empty, and callers use
            // the cell that ends up in the slot.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Requires a CallSite whose target type equals the requested type in args[2]. Errors pass
         * through, and any other throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap with a leading Lookup parameter and converts its result to the
         * class in args[2] through an identity handle.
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
         * Reuses a LinkageError cause if there is one. Otherwise it picks the error type matching
         * the reflective exception, or IncompatibleClassChangeError, and attaches the cause.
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
         * Three slots: 0 is the character-tag prefix, 1 the bootstrap handle and 2 the numeric-tag
         * prefix.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);
    }

    private static long tagPrefixKeyHigh;

    private static long tagPrefixKeyLow;

    private static int tagPrefixIndex;

    /**
     * Operator codes below this bound are printed as characters in getTag.
     */
    private static int maxCharOperator;

    private static long numericTagKeyHigh;

    private static long numericTagKeyLow;

    private static int numericTagIndex;

    /**
     * XORed with scrambleKey and the caller's key to form each decryption key.
     */
    private static long originalKey;

    private static long scrambleKey;

    private static String[] decryptedStrings;

    /**
     * Decrypted-string cache, indexed by the same indices as encryptedStrings.
     */
    private static final int decryptedStringCount = (134217728 >>> 186 | 134217728 << -186) & ~0;

    private static String[] encryptedStrings;

    private static final int encryptedStringCount = (1 >>> 159 | 1 << -159) & ~0;

    static {
        maxCharOperator = Integer.reverse(16777216);
        tagPrefixIndex = Integer.reverse(0 >>> 157 | 0 << -157);
        tagPrefixKeyHigh = Long.reverse(-7232288155613380374L);
        tagPrefixKeyLow = Long.reverse(720575940379279360L);
        numericTagIndex = Integer.reverse(-2147483648);
        numericTagKeyHigh = Long.reverse(-7232288155613380374L);
        numericTagKeyLow = Long.reverse(720575940379279360L);
        // Both keys and both arrays must exist before initEncryptedStrings runs, so these
        // assignments come before that call.
        scrambleKey = 0x73a12d63cb4c452cL;
        originalKey = 0x50L;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }
}
