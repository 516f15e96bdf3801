/*
 * Splits a method's bytecode into basic blocks. Maker scans the instructions once and records a
 * Mark for every branch instruction and every branch or handler target. It sorts those marks by
 * offset and walks them to build BasicBlock objects, which are linked by exit arrays and counted
 * by incoming. Exception table entries are then attached to each block they cover as a chain of
 * Catch records. The text used in messages and in toString comes from the siteN helpers: each
 * links a call site through Linkage on first use, and that call site's target decrypts a string by
 * index and caches it.
 */
package javassist.bytecode.stackmap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.BadBytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ExceptionTable;
import javassist.bytecode.MethodInfo;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A basic block.
 *
 * <p>This object represents a sequence of continuous instructions
 * except for branch targets.  It is used for splitting a method body
 * into basic blocks.</p>
 *
 * @see Maker
 */
public class BasicBlock {
    /**
     * Bytecode offset of the block's first instruction; find and addCatchers compare against it.
     */
    protected int position;
    /**
     * Byte count, so the block spans [position, position + length); makeBlocks treats 0 as a block
     * that still needs sizing.
     */
    protected int length;
    /**
     * Raised by makeMark0 for each branch or handler that targets the block, by makeBlocks for a
     * fall-through, and by addCatchers for covered ranges.
     */
    protected int incoming;         // number of incoming branches.
    /**
     * Successors taken from the branch that ends the block, or a single fall-through block; null
     * after a return, athrow or ret, because those marks carry no jump array.
     */
    protected BasicBlock[] exit;
    /**
     * Copied from the ending Mark's alwaysJmp, or set from stopFlag for a filler block that
     * makeBlocks inserts.
     */
    protected boolean stop;     // true if the block ends with a stop instruction.
    /**
     * Head of the handler chain built by addCatchers; null when no exception table entry covers
     * position.
     */
    protected Catch toCatch;

    /**
     * Cache of decoded text, indexed like encryptedStrings; a slot stays null until decode fills
     * it.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertext per index, filled by initEncryptedStrings during class initialization.
     */
    private static String[] encryptedStrings;

    /**
     * Seed assigned in initEncryptedStrings and mixed there with a fixed mask to build a key.
     */
    private static long keySeed;

    /**
     * Length of decryptedStrings; every index that decode receives must be below it.
     */
    private static int encryptedCacheSize = Integer.reverse(-1342177280);

    /**
     * Length of encryptedStrings; initEncryptedStrings writes indices 0 through 12, so it must be
     * at least 13.
     */
    private static int encryptedStringsSize = (54525952 >>> 214 | 54525952 << -214) & ~0;

    static {
        // The size fields are declared above this block, so they already hold their values here.
        // Static fields declared further down, such as initialLength, are still at their defaults
        // while this block runs, so initEncryptedStrings must not read them.
        decryptedStrings = new String[encryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        initEncryptedStrings();
    }

    /**
     * Takes the class's simple name by cutting the qualified name after the last dotChar, then
     * wraps the field dump from toString2 in two strings from site0 and site1. Because getClass is
     * used, subclasses made through makeBlock print their own class name.
     */
    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        String cname = getClass().getName();
        // When the character is absent, lastIndexOf returns -1 and the whole name is used.
        int i = cname.lastIndexOf(dotChar);
        sbuf.append(i < 0 ? cname : cname.substring(i + dotOffset));
        sbuf.append(site0(site0Arg, site0ArgL));
        toString2(sbuf);
        sbuf.append(site1(site1Arg & site1Mask, site1ArgL));
        return sbuf.toString();
    }

    /**
     * Only the start offset comes from the caller; length and incoming start from initialLength
     * and initialIncoming, and Maker fills exit, stop and toCatch later.
     */
    protected BasicBlock(int pos) {
        position = pos;
        length = initialLength;
        incoming = initialIncoming;
    }

    /**
     * Linear search for the block whose half-open range contains pos, so blocks need not be
     * sorted. For blocks at 0 with length 8 and at 8 with length 12, pos 10 matches the second
     * because 8 <= 10 < 20. Pos 20 matches neither and raises BadBytecode.
     */
    public static BasicBlock find(BasicBlock[] blocks, int pos) throws BadBytecode {
        for (int i = zeroIndex, n = blocks.length; i < n; i++) {
            BasicBlock b = blocks[i];
            if (b.position <= pos && pos < b.position + b.length)
                return b;
        }

        // The message prefix comes from site2, whose long argument is the XOR of two static
        // fields; the unmatched offset is appended.
        throw new BadBytecode(site2(site2Arg, site2ArgA ^ site2ArgB) + pos);
    }

    /**
     * Appends position, length and incoming, then each exit block's start offset, then each Catch
     * as its handler block's position and its type index. The separators come from site3 through
     * site12. The method is protected so subclasses can extend the dump, and toString calls it
     * between its own prefix and suffix.
     */
    protected void toString2(StringBuffer sbuf) {
        sbuf.append(site6(site6Arg, site6ArgA ^ site6ArgB)).append(position).append(site5(site5Arg, site5ArgA ^ site5ArgB)).append(length).append(site4(site4Arg, site4ArgA ^ site4ArgB)).append(incoming)
                .append(site3(site3Arg, site3ArgL));
        // exit is null for blocks ending in a return, athrow or ret, so the loop is skipped rather
        // than dereferenced.
        if (exit != null) {
            for (BasicBlock b : exit) {
                sbuf.append(b.position).append(site7(site7Arg, site7ArgL));
            }
        }

        sbuf.append(site8(site8Arg, site8ArgA ^ site8ArgB));
        // Follows next until null; for chains built by addCatchers this visits entries in
        // exception table order.
        for (Catch th = toCatch; th != null; th = th.next) {
            sbuf.append(site11(site11Arg, site11ArgA ^ site11ArgB)).append(th.body.position).append(site10(site10Arg, site10ArgA ^ site10ArgB)).append(th.typeIndex)
                    .append(site9(site9Arg & site9Mask, site9ArgL));
        }
        sbuf.append(site12(site12Arg, site12ArgA ^ site12ArgB));
    }

    /**
     * A catch clause.
     */
    public static class Catch {
        /**
         * Handler block entered when this clause matches; its incoming count includes the clause.
         */
        public BasicBlock body;

        /**
         * catch_type of the exception table entry, a constant pool index; under the class file
         * format, zero means the entry matches any exception.
         */
        public int typeIndex;

        /**
         * The next catch ckause.
         * It may be null.
         */
        public Catch next;

        /**
         * Prepends the new clause to the existing chain c, which is how addCatchers grows each
         * block's list.
         */
        Catch(BasicBlock b, int i, Catch c) {
            body = b;
            typeIndex = i;
            next = c;
        }
    }

    /**
     * Thrown by makeJsr to reject jsr and jsr_w. Its message comes from site13, and the class
     * keeps its own string table, key seed and two linkage cells, 14 and 15.
     */
    static class JsrBytecode extends BadBytecode {
        private static final long serialVersionUID = 1L;

        /**
         * Index argument to site13, ANDed with site13Mask at the call; site13ArgL is passed as the
         * key argument unchanged.
         */
        private static int site13Arg = (0 >>> 70 | 0 << ~70 + 1) & ~0;

        private static int site13Mask = Integer.reverse(-1);

        private static long site13ArgL = Long.reverse(-5188026650402588534L);

        /**
         * Length of decryptedStrings2, the per-index cache filled by decode2.
         */
        private static int decryptedSize2 = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;

        private static String[] decryptedStrings2;

        private static long keySeed2;

        /**
         * Length of encryptedStrings2; initEncryptedStrings2 writes only index 0.
         */
        private static int encryptedSize2 = (32768 >>> 15 | 32768 << -15) & ~0;

        private static String[] encryptedStrings2;

        static {
            // Runs when JsrBytecode is first initialized, no later than the first construction in
            // makeJsr, and apart from BasicBlock's own tables.
            decryptedStrings2 = new String[decryptedSize2];
            encryptedStrings2 = new String[encryptedSize2];
            initEncryptedStrings2();
        }

        JsrBytecode() {
            // Uses site13's result as the BadBytecode message; a linking or decryption failure
            // escapes from this constructor in place of JsrBytecode.
            super(site13(site13Arg & site13Mask, site13ArgL));
        }

        // Bootstrap method; looked up by name from bootstrapHandle2().
        private static Object _1528234397(MethodHandles.Lookup lookup, String s, MethodType type) {
            try {
                // Resolves decode2 as a static (int, long) to String method, adapts it with asType
                // to the requested call site type and wraps it in a MutableCallSite; s appears
                // only in the error text.
                return new MutableCallSite(lookup.findStatic(JsrBytecode.class, "decode2", MethodType.fromMethodDescriptorString("(I" + "J" + ")Ljava/lang/String;", JsrBytecode.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                // Any lookup or adaptation failure becomes a RuntimeException that names the
                // class, the requested name and the type.
                throw new RuntimeException("javassist/bytecode/stackmap/BasicBlock$JsrBytecode" + ":" + s + ":" + type.toString(), e);
            }
        }

        // Decrypts the string at index i once and caches it.
        private static String decode2(int i, long l) {
            try {

                // The working key is the caller's long XORed with two fixed masks, so each caller
                // selects its key through its second argument.
                long l1 = l ^ 0x51L ^ 0x18be8335b775538aL;
                // A slot is decrypted only on its first request; later calls return the cached
                // String without using the cipher.
                if (decryptedStrings2[i] == null) {
                    Cipher instance;
                    SecretKeyFactory instance1;
                    try {
                        instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        instance1 = SecretKeyFactory.getInstance("DES");

                    } catch (Exception e) {
                        // Missing algorithm support becomes a RuntimeException carrying only the
                        // class name; the original exception is not attached.
                        throw new RuntimeException("javassist/bytecode/stackmap/BasicBlock$JsrBytecode");

                    }
                    byte[] bs = new byte[8];
                    // Key bytes run from most significant to least: byte 0 is the top 8 bits, and
                    // byte k is (l1 << 8k) >>> 56, so k = 2 gives bits 47 to 40.
                    bs[0] = (byte) (int) (l1 >>> 56);
                    for (int i1 = 1; i1 < 8; i1++) {
                        bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);

                    }
                    instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));

                    // Base64-decodes the entry, decrypts it with CBC and PKCS5 padding, and builds
                    // the String in the platform default charset. A wrong key or bad padding
                    // throws from doFinal.
                    decryptedStrings2[i] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings2[i])));

                }
                return decryptedStrings2[i];

            } catch (Throwable undeclared) {
                // Checked crypto exceptions leave through rethrow unchanged rather than wrapped.
                throw rethrow(undeclared);

            }
        }

        private static void initEncryptedStrings2() {
            try {
                keySeed2 = 5845248514668757068L;
                // Mixed with the same mask that decode2 applies to its argument.
                long l = keySeed2 ^ 0x18be8335b775538aL;
                Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
                byte[] bs = new byte[8];
                bs[0] = (byte) (int) (l >>> 56);
                for (int i = 1; i < 8; i++) {
                    bs[i] = (byte) (int) (l << i * 8 >>> 56);

                }
                instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
                // With i set to 1 the loop body runs once, for i1 = 0, so case 0's assignment is
                // the one left in encryptedStrings2[0].
                int i = 1;
                for (int i1 = 0; i1 < i; i1++) {
                    switch (i1) {
                        case 0:
                            encryptedStrings2[0] = "E4Qsm8MbUIQ=";

                            break;
                        case 1:
                            encryptedStrings2[0] = "Zguf+a43Pc0=";

                            break;
                        case 2:
                            encryptedStrings2[0] = "kacHG86wYlQt1imC2lJqtg==";

                            break;
                        case 4:
                            encryptedStrings2[0] = "8LPX9+W7ktkwJ+CV67/Yuw==";

                            break;
                    }

                }

            } catch (Throwable undeclared) {
                throw rethrow(undeclared);

            }
        }

        /**
         * Relies on erasure: the cast to T is unchecked, so any Throwable, checked or not, is
         * thrown as is, while the return type lets callers write throw rethrow(e).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;

        }

        private static String site13(int p0, long p1) {
            // Cell 14 belongs to this site; null means no link attempt has been recorded yet.
            Linkage linked = Linkage.cells.get(14);
            if (linked == null) {
                try {
                    // Bootstraps through bootstrapHandle2 with a name and siteType2. A
                    // LinkageError is stored in the cell, so later calls fail the same way without
                    // retrying.
                    linked = Linkage.keep(14, Linkage.site(bootstrapHandle2(), MethodHandles.lookup(), "-1452357377", siteType2()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(14, null, error);
                }
            }
            try {
                // invokeExact needs exactly the (int, long) to String type that Linkage.site
                // checked against siteType2.
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                // Throwables from the target, including those decode2 rethrows, propagate
                // unchanged.
                throw Linkage.pass(thrown);
            }
        }

        private static MethodHandle bootstrapHandle2() {
            // Cell 15 caches the handle to the bootstrap method, or the error from looking it up.
            Linkage linked = Linkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = Linkage.keep(15, MethodHandles.lookup().findStatic(JsrBytecode.class, "_1528234397", bootstrapType2()), null);
                } catch (ReflectiveOperationException error) {
                    // A ReflectiveOperationException is converted by Linkage.failure into the
                    // matching LinkageError before it is stored.
                    linked = Linkage.keep(15, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(15, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType2() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            // Matches the bootstrap signature (Lookup, String, MethodType) returning Object, so
            // findStatic resolves _1528234397.
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType siteType2() {
            Class<?>[] parameters = {int.class, long.class};
            // Call site type: an int index and a long key in, a String out.
            return MethodType.methodType(String.class, parameters);
        }

    }

    /*
     * Lazily linked call sites and bootstrap handles, one cell per site.
     * A failed linkage is remembered and rethrown on every later use.
     */
    private final static class Linkage {
        /**
         * Sixteen slots shared by BasicBlock (cells 0 to 13) and JsrBytecode (cells 14 and 15);
         * each slot changes from null to a Linkage once and then stays.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the entry only while the cell is null. When two threads link
            // the same site together, the first stored result wins, both return it, and the
            // loser's value is discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A Linkage holds either a value or an error; a stored error is thrown again on every
         * call.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with lookup, name and type; arguments[2] must be the
                // MethodType that the caller will invoke with.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite, and a target whose type differs from
                // the requested type.
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first. It then
                // converts the bootstrap's result to the class in arguments[2] through an identity
                // handle, so a result of the wrong type fails that conversion.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // any other exception maps to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, else the exception itself, so the
            // reflective failure stays in the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erasure-based rethrow as rethrow; it exists so callers can write throw pass(t).
            throw (T) thrown;
        }
    }

    /*
     * Creating basic blocks.
     * This class makes basic blocks.  If branch targets are included
     * in a sequence of instructions, this class splits it into basic blocks.
     */
    public static class Maker {
        /**
         * Length of the arrays built by makeArray(BasicBlock), whose slot index0 receives the
         * block.
         */
        private static int arraySize1 = 65536 >>> 144 | 65536 << -144;

        private static int index0 = Integer.reverse(0);

        /**
         * Length of the arrays built by makeArray(BasicBlock, BasicBlock); firstIndex and
         * secondIndex must both fall inside it.
         */
        private static int arraySize2 = (64 >>> 101 | 64 << -101) & ~0;

        private static int firstIndex = (0 >>> 76 | 0 << -76) & ~0;

        private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);

        private static int zeroPos = Integer.reverse(0);

        private static int trueFlag = (1 >>> 32 | 1 << -32) & ~0;

        private static int isTargetFlag = (65536 >>> 80 | 65536 << -80) & ~0;

        private static int notBlockBegin = Integer.reverse(0);

        private static int notTarget = (0 >>> 109 | 0 << -109) & ~0;

        /**
         * Amount that makeMark0 adds to a block's incoming count each time a branch or handler
         * registers the block as a target.
         */
        private static int targetIncrement = 8388608 >>> 55 | 8388608 << -55;

        /**
         * Together with ifOpcodeMax, bounds the opcodes that makeMarks treats as two-way branches
         * with a 16-bit offset.
         */
        private static int ifOpcodeMin = Integer.reverse(-1728053248);

        private static int ifOpcodeMax = Integer.reverse(1694498816);

        private static int site0Size = (1660944384 >>> 151 | 1660944384 << -151) & ~0;

        private static int zeroInc = (398 >>> 1 | 398 << ~1 + 1) & ~0;

        /**
         * Distance from the opcode to its signed 16-bit branch offset, read with s16bitAt.
         */
        private static int branchOperandOffset = Integer.reverse(Integer.MIN_VALUE);

        private static int site3Size = Integer.reverse(-1073741824);

        /**
         * Byte size recorded for a two-way branch; makeBlocks uses it to end the block just after
         * the instruction.
         */
        private static int branchSize = 3145728 >>> 148 | 3145728 << -148;

        private static int branchAlways = 0 >>> 102 | 0 << ~102 + 1;

        private static int site4Size = Integer.reverse(-452984832);

        private static int site5Size = (171 >>> 160 | 171 << -160) & ~0;

        private static int gotoOffset2 = Integer.reverse(Integer.MIN_VALUE);

        private static int gotoSize = 100663296 >>> 57 | 100663296 << -57;

        private static int jsrOperandOffset = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;

        private static int jsrSize = Integer.reverse(-1073741824);

        private static int retSize = Integer.reverse(1073741824);

        private static int retAlways = Integer.reverse(Integer.MIN_VALUE);

        /**
         * alignMask and alignAdd turn the tableswitch opcode index into the start of its operands,
         * which the class file format aligns to 4 bytes after padding.
         */
        private static int alignMask = Integer.reverse(1073741823);

        private static int alignAdd = Integer.reverse(536870912);

        private static int lowOffset = Integer.reverse(536870912);

        private static int highOffset = 8192 >>> 74 | 8192 << ~74 + 1;

        /**
         * Combined with high - low to give the number of jump offsets; both bounds are inclusive
         * in a tableswitch.
         */
        private static int caseCountAdjust = 2097152 >>> 181 | 2097152 << ~181 + 1;

        private static int arrayExtra = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;

        private static int defaultIndex = (0 >>> 111 | 0 << ~111 + 1) & ~0;

        private static int lookupPadOffset = 196608 >>> 142 | 196608 << -142;

        private static int lookupEntrySize = (268435456 >>> 154 | 268435456 << ~154 + 1) & ~0;

        private static int firstCaseIndex = Integer.reverse(Integer.MIN_VALUE);

        private static int alignMaskTable = (2097152 >>> 53 | 2097152 << -53) & ~0;

        private static int alignMaskLookup = Integer.reverse(1073741823);

        private static int alignAddLookup = Integer.reverse(536870912);

        private static int ncasesOffset = 16777216 >>> 118 | 16777216 << -118;

        private static int arrayExtraOne = (4 >>> 226 | 4 << ~226 + 1) & ~0;

        private static int defaultIndex2 = Integer.reverse(0);

        private static int pairOffsetA = (8 >>> 160 | 8 << -160) & ~0;

        private static int pairOffsetB = Integer.reverse(536870912);

        private static int pairStride = 536870912 >>> 26 | 536870912 << ~26 + 1;

        private static int pairTrim = 65536 >>> 206 | 65536 << -206;

        private static int firstCaseIndex2 = Integer.reverse(Integer.MIN_VALUE);

        private static int trueFlagLookup = Integer.reverse(Integer.MIN_VALUE);

        private static int returnOpMin = Integer.reverse(889192448);

        private static int site9Size = 181248 >>> 106 | 181248 << ~106 + 1;

        private static int athrowOp = (764 >>> 34 | 764 << ~34 + 1) & ~0;

        private static int returnSize = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;

        private static int returnAlways = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Compared against the opcode for goto_w, whose 32-bit offset is read at gotoWOffset.
         */
        private static int GOTO_W = Integer.reverse(318767104);

        private static int gotoWOffset = 32 >>> 37 | 32 << ~37 + 1;

        private static int gotoWSize = (1073741825 >>> 126 | 1073741825 << ~126 + 1) & ~0;

        private static int JSR_W = Integer.reverse(-1828716544);

        private static int jsrWOffset = 8 >>> 35 | 8 << ~35 + 1;

        private static int jsrWSize = (2560 >>> 9 | 2560 << -9) & ~0;

        private static int WIDE = Integer.reverse(587202560);

        private static int wideOperandOffset = 1024 >>> 74 | 1024 << ~74 + 1;

        private static int RET = Integer.reverse(-1795162112);

        private static int wideRetSize = 8 >>> 65 | 8 << ~65 + 1;

        private static int wideRetAlways = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Flags passed to makeMark0 for each exception range start; they decide whether the range
         * start begins a block and whether it counts as an incoming target.
         */
        private static int exceptionBlockBegin = Integer.reverse(Integer.MIN_VALUE);

        private static int exceptionTarget = (0 >>> 191 | 0 << -191) & ~0;

        private static int gotoAlways = (64 >>> 70 | 64 << -70) & ~0;

        private static int firstMarkIndex = (0 >>> 211 | 0 << ~211 + 1) & ~0;

        private static int zeroMark = (0 >>> 245 | 0 << -245) & ~0;

        private static int zeroMarkB = Integer.reverse(0);

        private static int zeroPosition = 0 >>> 18 | 0 << -18;

        private static int incomingOne = Integer.reverse(Integer.MIN_VALUE);

        private static int stopFlag = (32 >>> 5 | 32 << ~5 + 1) & ~0;

        /**
         * Subtracted from a handler's incoming count once per exception table entry, before
         * site12Size is added for each covered block.
         */
        private static int catchBlockOffset = 134217728 >>> 27 | 134217728 << -27;

        private static int zeroSize = (0 >>> 106 | 0 << -106) & ~0;

        private static int site12Size = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Protected factory, so a subclass that makes its own block type through makeBlock can
         * also supply arrays of that type; makeBlocks fills them through toArray.
         */
        protected BasicBlock[] makeArray(int size) {
            return new BasicBlock[size];
        }

        /*
         * Makes a sequence of basic blocks for the given method.
         */
        public BasicBlock[] make(MethodInfo minfo) throws BadBytecode {
            // getCodeAttribute yields null for methods without a Code attribute, such as abstract
            // or native ones, and then no blocks are built.
            CodeAttribute ca = minfo.getCodeAttribute();
            if (ca == null)
                return null;
            else {
                CodeIterator ci = ca.iterator();
                // Covers the whole code array, from zeroPos to getCodeLength, with the method's
                // exception table.
                return make(ci, zeroPos, ci.getCodeLength(), ca.getExceptionTable());
            }
        }

        /**
         * Successor array for a two-way branch: the taken target goes in firstIndex and the
         * fall-through in secondIndex.
         */
        private BasicBlock[] makeArray(BasicBlock b1, BasicBlock b2) {
            BasicBlock[] array = makeArray(arraySize2);
            array[firstIndex] = b1;
            array[secondIndex] = b2;
            return array;
        }

        /**
         * Runs after the blocks exist. For each exception table entry it finds the handler's block
         * by offset and prepends a Catch to every block whose start lies in [startPc, endPc).
         */
        private void addCatchers(BasicBlock[] blocks, ExceptionTable et) throws BadBytecode {
            if (et == null)
                return;

            int i = et.size();
            // Walks entries from last to first while prepending, so each chain ends in table
            // order. For example, entries A then B covering one block are added as B, then A in
            // front, leaving A then B.
            while (--i >= 0) {
                // find throws BadBytecode when the handler offset lies in no block; makeMarks has
                // already made each handlerPc a block start.
                BasicBlock handler = find(blocks, et.handlerPc(i));
                int start = et.startPc(i);
                int end = et.endPc(i);
                int type = et.catchType(i);
                handler.incoming -= catchBlockOffset;

                for (int k = zeroSize; k < blocks.length; k++) {
                    BasicBlock bb = blocks[k];
                    int iPos = bb.position;
                    // Only the block's start offset is tested, and endPc is exclusive. With
                    // startPc 4, endPc 20 and blocks at 0, 8 and 20, only the block at 8 gets the
                    // Catch.
                    if (start <= iPos && iPos < end) {
                        bb.toCatch = new Catch(handler, type, bb.toCatch);
                        handler.incoming += site12Size;
                    }
                }
            }
        }

        /**
         * Single-successor array, used for goto targets and fall-throughs.
         */
        private BasicBlock[] makeArray(BasicBlock b) {
            BasicBlock[] array = makeArray(arraySize1);
            array[index0] = b;
            return array;
        }

        /**
         * Finds all branches.
         */
        private Map<Integer, Mark> makeMarks(CodeIterator ci, int begin, int end, ExceptionTable et) throws BadBytecode {
            // Rewinds and then moves to begin, so the scan starts at the requested offset even if
            // ci was used before.
            ci.begin();
            ci.move(begin);
            Map<Integer, Mark> marks = new HashMap<Integer, Mark>();
            while (ci.hasNext()) {
                // next returns the offset of the current opcode and steps past its operands, so
                // index points at an opcode.
                int index = ci.next();
                // Instructions at or past end are outside the range being split, so the scan stops
                // there.
                if (index >= end)
                    break;

                int op = ci.byteAt(index);
                // The target and fall-through marks are made first, so their blocks exist before
                // makeArray stores the references in the branch's exits.
                if (ifOpcodeMin <= op && op <= ifOpcodeMax || op == site0Size || op == zeroInc) {
                    Mark to = makeMark(marks, index + ci.s16bitAt(index + branchOperandOffset));
                    Mark next = makeMark(marks, index + site3Size);
                    makeMark(marks, index, makeArray(to.block, next.block), branchSize, branchAlways != 0);
                } else if (site4Size <= op && op <= site5Size) {
                    // Opcodes between site4Size and site5Size are dispatched by literal value
                    // below; any other value in that range falls to default and makes no mark.
                    switch (op) {
                    // goto
                    case 167:
                        makeGoto(marks, index, index + ci.s16bitAt(index + gotoOffset2), gotoSize);
                        break;
                    // jsr
                    case 168:
                        makeJsr(marks, index, index + ci.s16bitAt(index + jsrOperandOffset), jsrSize);
                        break;
                    // ret
                    case 169:
                        // ret has no static target, so it records no exits, and its block ends
                        // retSize bytes after index.
                        makeMark(marks, index, null, retSize, retAlways != 0);

                        break;
                    case 170: // tableswitch
                    {
                        int pos = (index & alignMask) + alignAdd;
                        int low = ci.s32bitAt(pos + lowOffset);
                        int high = ci.s32bitAt(pos + highOffset);
                        int ncases = high - low + caseCountAdjust;
                        // The target array holds the default target in defaultIndex and the case
                        // targets from firstCaseIndex on, so its length adds arrayExtra to ncases.
                        BasicBlock[] to = makeArray(ncases + arrayExtra);

                        to[defaultIndex] = makeMark(marks, index + ci.s32bitAt(pos)).block;

                        // p starts at the first jump offset and n is the offset just past the last
                        // one, with 4 bytes per case; n - index is then the full instruction
                        // length recorded for the switch.
                        int p = pos + lookupPadOffset;
                        int n = p + ncases * lookupEntrySize;
                        int k = firstCaseIndex;
                        while (p < n) {
                            to[k++] = makeMark(marks, index + ci.s32bitAt(p)).block;
                            p += 4;
                        }

                        // A target offset listed by several cases appears several times in the
                        // array and raises that block's incoming count once per listing.
                        makeMark(marks, index, to, n - index, alignMaskTable != 0);
                        break;
                    }
                    case 171: // lookupswitch
                    {
                        int pos = (index & alignMaskLookup) + alignAddLookup;
                        // ncases is read from the operands. Each match-offset pair takes 8 bytes,
                        // so p steps by 8 and reads only the offset half of each pair.
                        int ncases = ci.s32bitAt(pos + ncasesOffset);
                        BasicBlock[] to = makeArray(ncases + arrayExtraOne);

                        to[defaultIndex2] = makeMark(marks, index + ci.s32bitAt(pos)).block;

                        int p = (pos + pairOffsetA) + pairOffsetB;
                        // n is where the pair scan stops; n - index is stored as the switch's
                        // size.
                        int n = p + ncases * pairStride - pairTrim;
                        int k = firstCaseIndex2;
                        while (p < n) {
                            to[k++] = makeMark(marks, index + ci.s32bitAt(p)).block;
                            p += 8;
                        }

                        makeMark(marks, index, to, n - index, trueFlagLookup != 0);
                        break;
                    }
                    default:
                        break;
                    }
                } else if (returnOpMin <= op && op <= site9Size || op == athrowOp) { // return
                    // Returns and athrow end a block without successors.
                    makeMark(marks, index, null, returnSize, returnAlways != 0);
                } else if (op == GOTO_W) {
                    makeGoto(marks, index, index + ci.s32bitAt(index + gotoWOffset), gotoWSize);
                } else if (op == JSR_W) {
                    makeJsr(marks, index, index + ci.s32bitAt(index + jsrWOffset), jsrWSize);
                } else if (op == WIDE && ci.byteAt(index + wideOperandOffset) == RET) {
                    makeMark(marks, index, null, wideRetSize, wideRetAlways != 0);
                }
            }

            // Each handler offset becomes a block start counted as a target. Each range start is
            // marked with the exceptionBlockBegin and exceptionTarget flags, so addCatchers can
            // match blocks by their start.
            if (et != null) {
                int i = et.size();
                while (--i >= 0) {
                    makeMark0(marks, et.startPc(i), exceptionBlockBegin != 0, exceptionTarget != 0);
                    makeMark(marks, et.handlerPc(i));
                }
            }

            return marks;
        }

        /**
         * Records a branch instruction at pos. The mark is found or created with the notBlockBegin
         * and notTarget flags, then its exits, byte size and always flag are overwritten. If pos
         * is also a branch target, its existing block is kept, and getBBlock later sizes that
         * block to the instruction.
         */
        private Mark makeMark(Map<Integer, Mark> table, int pos, BasicBlock[] jump, int size, boolean always) {
            Mark m = makeMark0(table, pos, notBlockBegin != 0, notTarget != 0);
            m.setJump(jump, size, always);
            return m;
        }

        /**
         * Get-or-create keyed by offset, so all marks for one offset share one Mark and one
         * BasicBlock. For example, two gotos to offset 30 create the block once and add
         * targetIncrement to its incoming count twice.
         */
        private Mark makeMark0(Map<Integer, Mark> table, int pos, boolean isBlockBegin, boolean isTarget) {
            Integer p = pos;
            Mark m = table.get(p);
            if (m == null) {
                m = new Mark(pos);
                table.put(p, m);
            }

            if (isBlockBegin) {
                // Uses makeBlock rather than new, so subclasses supply the block type.
                if (m.block == null)
                    m.block = makeBlock(pos);

                if (isTarget)
                    m.block.incoming += targetIncrement;
            }

            return m;
        }

        /**
         * The target mark is made first so its block exists; the goto mark then gets that block as
         * its only exit, plus the flag from gotoAlways.
         */
        private void makeGoto(Map<Integer, Mark> marks, int pos, int target, int size) {
            Mark to = makeMark(marks, target);
            BasicBlock[] jumps = makeArray(to.block);
            makeMark(marks, pos, jumps, size, gotoAlways != 0);
        }

        /**
         * Marks pos as a block start that counts as an incoming target.
         */
        private Mark makeMark(Map<Integer, Mark> table, int pos) {
            return makeMark0(table, pos, trueFlag != 0, isTargetFlag != 0);
        }

        /**
         * Throws every time, so any jsr or jsr_w aborts make with JsrBytecode; the method is
         * protected, so a subclass can handle subroutines instead.
         */
        protected void makeJsr(Map<Integer, Mark> map, int i, int i1, int i2) throws BadBytecode {
            throw new JsrBytecode();
        }

        /**
         * Overridable factory, called for every block start and every filler block.
         */
        protected BasicBlock makeBlock(int pos) {
            return new BasicBlock(pos);
        }

        /**
         * Divides a sequence of bytecode into basic blocks.
         *
         * @param begin
         *            the beginning index of bytecode.
         * @param end
         *            the ending index of butecode.
         */
        public BasicBlock[] make(CodeIterator ci, int begin, int end, ExceptionTable et) throws BadBytecode {
            // The phases must run in this order. The marks record every boundary, makeBlocks turns
            // them into sized blocks, and addCatchers needs those blocks to find handlers and
            // covered ranges.
            Map<Integer, Mark> marks = makeMarks(ci, begin, end, et);
            BasicBlock[] bb = makeBlocks(marks);
            addCatchers(bb, et);
            return bb;
        }

        private BasicBlock[] makeBlocks(Map<Integer, Mark> markTable) {
            // Sorting uses Mark.compareTo, and the walk below depends on marks being in ascending
            // offset order.
            final Mark[] marks = markTable.values().toArray(new Mark[markTable.size()]);

            Arrays.sort(marks);
            List<BasicBlock> blocks = new ArrayList<BasicBlock>();
            BasicBlock prev;
            int i = firstMarkIndex;

            // If the lowest mark is at offset 0 and already has a block, that block comes first;
            // otherwise a fresh block at zeroPosition covers the code before the first boundary.
            if (marks.length > 0 && marks[zeroMark].position == 0 && marks[zeroMarkB].block != null) {
                prev = getBBlock(marks[i++]);
            } else
                prev = makeBlock(zeroPosition);

            blocks.add(prev);
            while (i < marks.length) {
                Mark m = marks[i++];
                BasicBlock bb = getBBlock(m);
                // A mark without a block is a branch inside the current run. It ends prev, or ends
                // a new block that starts where prev ended if prev is already sized.
                if (bb == null) {
                    if (prev.length > 0) {
                        prev = makeBlock(prev.position + prev.length);
                        blocks.add(prev);
                    }

                    // The block extends to the end of the branch instruction. For example, prev at
                    // 0 and a branch at 10 of size 3 give length 13 - 0 = 13.
                    prev.length = m.position + m.size - prev.position;
                    prev.exit = m.jump;
                    prev.stop = m.alwaysJmp;
                } else {
                    // prev was never sized, so it falls through into bb: it is extended to bb's
                    // start, and bb gains one incoming count. For example, prev at 0 and bb at 10
                    // give prev a length of 10.
                    if (prev.length == 0) {
                        prev.length = m.position - prev.position;
                        bb.incoming += incomingOne;
                        prev.exit = makeArray(bb);
                    } else if (prev.position + prev.length < m.position) {
                        prev = makeBlock(prev.position + prev.length);
                        blocks.add(prev);
                        prev.length = m.position - prev.position;
                        prev.stop = stopFlag != 0;
                        prev.exit = makeArray(bb);
                    }

                    // Blocks are added in offset order, so the returned array is sorted by
                    // position.
                    blocks.add(bb);
                    prev = bb;
                }
            }

            // Passing makeArray's result to toArray keeps any subclass array type.
            return blocks.toArray(makeArray(blocks.size()));
        }

        /**
         * When a mark has both a block and a positive size, the target is itself a branch
         * instruction. Its block is exactly that instruction: its length is the instruction size
         * and its exits come from the branch. Otherwise the block is returned unsized, for
         * makeBlocks to extend.
         */
        private static BasicBlock getBBlock(Mark m) {
            BasicBlock b = m.block;
            if (b != null && m.size > 0) {
                b.exit = m.jump;
                b.length = m.size;
                b.stop = m.alwaysJmp;
            }

            return b;
        }
    }

    /**
     * One record per bytecode offset of interest. It can hold both the branch role (jump, size,
     * alwaysJmp) and the block-start role (block).
     */
    static class Mark implements Comparable<Mark> {
        int size; // size of this branch

        BasicBlock block; // set if this is a block

        BasicBlock[] jump; // branch targets.

        Catch catcher;

        boolean alwaysJmp; // true if a branch instruction is executed

        // at this branch.
        int position;

        /**
         * alwaysJmp starts as whether this field is nonzero, and size starts from defaultSize,
         * which getBBlock compares with zero.
         */
        private static int defaultAlways = (0 >>> 147 | 0 << -147) & ~0;

        private static int defaultSize = Integer.reverse(0);

        /**
         * A new mark is neither a block start nor a branch until makeMark0 or setJump fills it in.
         */
        Mark(int p) {
            position = p;
            block = null;
            jump = null;
            alwaysJmp = defaultAlways != 0;
            size = defaultSize;
            catcher = null;
        }

        /**
         * Overwrites rather than merges, so a later branch record at the same offset replaces an
         * earlier one.
         */
        void setJump(BasicBlock[] bb, int s, boolean always) {
            jump = bb;
            size = s;
            alwaysJmp = always;
        }

        private static int nullCompare = Integer.reverse(-1);

        /**
         * Orders marks by offset difference. Class file code offsets stay below 65536, so the
         * subtraction cannot overflow; marks at 5 and 12 compare as -7. A null argument returns
         * nullCompare instead of throwing.
         */
        @Override
        public int compareTo(Mark obj) {
            if (null == obj) {
                return nullCompare;
            }

            return position - obj.position;
        }
    }

    /**
     * Fills encryptedStrings with Base64 text during class initialization and sets keySeed; decode
     * derives its key from its own argument, using the same mask.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 8818742005723022435L;
            long l = keySeed ^ 0x5d0d0f608e953a6fL;
            Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);

            }
            instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // With i set to 1 the loop body runs once, for i1 = 0, so the case 0 assignments are
            // the ones left in the table.
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        // Case 0 fills indices 0 through 12, the largest index assigned, which
                        // sets the minimum length of encryptedStrings.
                        encryptedStrings[0] = "oL2xqJMB4lI=";

                        encryptedStrings[1] = "Gd29z98WC88=";

                        encryptedStrings[2] = "TYUgzskzx/faKFmfjI+fqt1hESHZ2gDY";

                        encryptedStrings[3] = "EhrAzlk/9gg=";

                        encryptedStrings[4] = "IGavl8BSSdY=";

                        encryptedStrings[5] = "V/OkKhbO1JU=";

                        encryptedStrings[6] = "k+HuikzJSqM=";

                        encryptedStrings[7] = "DPYfFsBYQPk=";

                        encryptedStrings[8] = "pmQr29yTKD0=";

                        encryptedStrings[9] = "nl07n5mj16o=";

                        encryptedStrings[10] = "aRKKwjsnvQ0=";

                        encryptedStrings[11] = "M6PQEYm60Q4=";

                        encryptedStrings[12] = "5ItKMWzJ1Ic=";

                        break;
                    case 1:
                        encryptedStrings[0] = "QUuWPoM8EqU=";

                        encryptedStrings[1] = "dqiV4g/NYPU=";

                        encryptedStrings[2] = "TYUgzskzx/faKFmfjI+fqn4J0uh4IUWC";

                        encryptedStrings[3] = "JEsukkGKtHU=";

                        encryptedStrings[4] = "KnwzOcCjPh/lTofJ34ZYeQ==";

                        encryptedStrings[5] = "GslkdJxqdlhpAyZA9hJSiA==";

                        encryptedStrings[6] = "QHkM/SZlnxtvblpNWMeSDw==";

                        encryptedStrings[7] = "aMgBop7dp6k=";

                        encryptedStrings[8] = "Kdr9sszCAVnIzyGkFfnx+g==";

                        encryptedStrings[9] = "urjDMv44HrA=";

                        encryptedStrings[10] = "t46Gmr1gHso=";

                        encryptedStrings[11] = "ZUvubvdc6Js=";

                        encryptedStrings[12] = "h3QmJ/mvhvk=";

                        break;
                    case 2:
                        encryptedStrings[0] = "mVdZITw4Jyb7jm8glZXlfw==";

                        break;
                    case 4:
                        encryptedStrings[0] = "yfvbPcrppFc=";

                        break;
                }

            }
        } catch (Throwable undeclared) {
            // An exception thrown here leaves class initialization; a non-Error surfaces as
            // ExceptionInInitializerError, and BasicBlock is then unusable.
            throw rethrow(undeclared);

        }
    }

    /**
     * Same erasure-based rethrow as JsrBytecode.rethrow, for decode and initEncryptedStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;

    }

    // Bootstrap method; looked up by name from bootstrapHandle().
    private static Object _2100374640(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Resolves decode as a static (int, long) to String method, adapts it to the requested
            // type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(BasicBlock.class, "decode", MethodType.fromMethodDescriptorString("(I" + "J" + ")Ljava/lang/String;", BasicBlock.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The requested name and type go into the message, to identify which site failed.
            throw new RuntimeException("javassist/bytecode/stackmap/BasicBlock" + ":" + s + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at index i once and caches it.
    private static String decode(int i, long l) {
        try {
            // The working key is the caller's long XORed with two fixed masks, so each siteN
            // chooses its key through its long argument.
            long l1 = l ^ 0xdL ^ 0x5d0d0f608e953a6fL;
            // An index whose encryptedStrings slot was never filled fails in the Base64 decode on
            // its first request.
            if (decryptedStrings[i] == null) {
                Cipher instance;
                SecretKeyFactory instance1;
                try {
                    instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    instance1 = SecretKeyFactory.getInstance("DES");

                } catch (Exception e) {

                    // Missing DES or cipher support becomes a RuntimeException naming only the
                    // class.
                    throw new RuntimeException("javassist/bytecode/stackmap/BasicBlock");
                }
                byte[] bs = new byte[8];
                // Key bytes run from most significant to least, byte k being (l1 << 8k) >>> 56.
                bs[0] = (byte) (int) (l1 >>> 56);
                for (int i1 = 1; i1 < 8; i1++) {
                    bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);

                }
                instance.init(Cipher.DECRYPT_MODE, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));

                // The result is cached only after doFinal succeeds, so a failed decryption is
                // attempted again on the next request.
                decryptedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));

            }
            return decryptedStrings[i];

        } catch (Throwable undeclared) {
            // Checked exceptions leave unchanged through rethrow.
            throw rethrow(undeclared);

        }
    }

    private static String site0(int p0, long p1) {
        // Cell 0 belongs to this site, which supplies toString's prefix.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through the shared bootstrapHandle; the name argument is used only in
                // error text, and siteType fixes the (int, long) to String shape.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1258837050", siteType()), null);
            } catch (LinkageError error) {
                // The error is stored, so every later call to site0 throws it again without
                // another link attempt.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the call site type that Linkage.site checked against
            // siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to _2100374640, shared by site0 through site12.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BasicBlock.class, "_2100374640", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted by Linkage.failure into the matching
                // LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError on every call once the lookup has failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the bootstrap signature, so findStatic resolves _2100374640.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        // Call site type shared by site0 through site12: an int index and a long key in, a String
        // out.
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int p0, long p1) {
        // Cell 2 belongs to this site, which supplies toString's suffix; otherwise it follows
        // site0's protocol.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2049610094", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int p0, long p1) {
        // Cell 3 belongs to this site, which supplies find's error message prefix.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2104688362", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site3(int p0, long p1) {
        // Cell 4 belongs to this site, which supplies the text after incoming in toString2.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-932444831", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int p0, long p1) {
        // Cell 5 belongs to this site, which supplies the text before incoming in toString2.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-204686898", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int p0, long p1) {
        // Cell 6 belongs to this site, which supplies the text before length in toString2.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1339113392", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site6(int p0, long p1) {
        // Cell 7 belongs to this site, which supplies the opening text of toString2.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1744200533", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int p0, long p1) {
        // Cell 8 belongs to this site, which supplies the text after each exit position.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-159625867", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int p0, long p1) {
        // Cell 9 belongs to this site, which supplies the text before the catch list.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1869859527", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int p0, long p1) {
        // Cell 10 belongs to this site, which supplies the text after each catch's type index.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1047524053", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int p0, long p1) {
        // Cell 11 belongs to this site, which supplies the text between a handler position and its
        // type index.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1840616596", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site11(int p0, long p1) {
        // Cell 12 belongs to this site, which supplies the text before each catch entry.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1792670907", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site12(int p0, long p1) {
        // Cell 13 belongs to this site, which supplies the closing text of toString2.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-828689379", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Starting length for new blocks; makeBlocks tests prev.length against 0 to decide whether a
     * block still needs sizing, so this value drives that test.
     */
    private static int initialLength = Integer.reverse(0);

    /**
     * Starting incoming count; Maker and addCatchers adjust it from here.
     */
    private static int initialIncoming = 0 >>> 26 | 0 << -26;

    /**
     * Index at which find begins its scan.
     */
    private static int zeroIndex = Integer.reverse(0);

    /**
     * Index argument for site2; its key argument is formed at the call as the XOR of site2ArgA and
     * site2ArgB.
     */
    private static int site2Arg = 4096 >>> 11 | 4096 << -11;

    private static long site2ArgA = Long.reverse(-4169217153923398050L);

    private static long site2ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Character code that toString searches for with lastIndexOf; dotOffset is added to step past
     * it.
     */
    private static int dotChar = Integer.reverse(1946157056);

    private static int dotOffset = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Index argument for site0; site0ArgL is passed as its key unchanged.
     */
    private static int site0Arg = Integer.reverse(0);

    private static long site0ArgL = Long.reverse(8512919396751918686L);

    private static int site1Arg = Integer.reverse(Integer.MIN_VALUE);

    /**
     * ANDed with site1Arg at the call to form site1's index.
     */
    private static int site1Mask = (-1 >>> 143 | -1 << ~143 + 1) & ~0;

    private static long site1ArgL = Long.reverse(8512919396751918686L);

    /**
     * Index argument for site6, with its key formed from site6ArgA XOR site6ArgB.
     */
    private static int site6Arg = (25165824 >>> 87 | 25165824 << -87) & ~0;

    private static long site6ArgA = Long.reverse(-4169217153923398050L);

    private static long site6ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Index argument for site5, with its key formed from site5ArgA XOR site5ArgB.
     */
    private static int site5Arg = 8388608 >>> 245 | 8388608 << ~245 + 1;

    private static long site5ArgA = Long.reverse(-4169217153923398050L);

    private static long site5ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Index argument for site4, with its key formed from site4ArgA XOR site4ArgB.
     */
    private static int site4Arg = Integer.reverse(-1610612736);

    private static long site4ArgA = Long.reverse(-4169217153923398050L);

    private static long site4ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Index argument for site3; site3ArgL is passed as its key unchanged.
     */
    private static int site3Arg = (98304 >>> 110 | 98304 << ~110 + 1) & ~0;

    private static long site3ArgL = Long.reverse(8512919396751918686L);

    /**
     * Index argument for site7, used once per exit block; site7ArgL is its key.
     */
    private static int site7Arg = (58720256 >>> 87 | 58720256 << ~87 + 1) & ~0;

    private static long site7ArgL = Long.reverse(8512919396751918686L);

    /**
     * Index argument for site8, with its key formed from site8ArgA XOR site8ArgB.
     */
    private static int site8Arg = Integer.reverse(268435456);

    private static long site8ArgA = Long.reverse(-4169217153923398050L);

    private static long site8ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Index argument for site11, used once per Catch entry.
     */
    private static int site11Arg = Integer.reverse(-1879048192);

    private static long site11ArgA = Long.reverse(-4169217153923398050L);

    private static long site11ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Index argument for site10, used once per Catch entry.
     */
    private static int site10Arg = Integer.reverse(1342177280);

    private static long site10ArgA = Long.reverse(-4169217153923398050L);

    private static long site10ArgB = Long.reverse(-5764607523034234880L);

    /**
     * Index argument for site9, ANDed with site9Mask at the call; site9ArgL is its key.
     */
    private static int site9Arg = (5767168 >>> 51 | 5767168 << ~51 + 1) & ~0;

    private static int site9Mask = Integer.reverse(-1);

    private static long site9ArgL = Long.reverse(8512919396751918686L);

    /**
     * Index argument for site12, with its key formed from site12ArgA XOR site12ArgB.
     */
    private static int site12Arg = (3 >>> 190 | 3 << -190) & ~0;

    private static long site12ArgA = Long.reverse(-4169217153923398050L);

    private static long site12ArgB = Long.reverse(-5764607523034234880L);
}
