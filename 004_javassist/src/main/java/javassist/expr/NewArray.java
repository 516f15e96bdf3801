/*
 * Wraps one array-creation instruction (newarray, anewarray or multianewarray) found in a method's
 * bytecode. It reads the instruction's operands to report the element type and dimensions, and it
 * can replace the instruction with compiled source. For replacement, replace2 stores the dimension
 * counts from the operand stack into new int locals and reserves a local for the result. It
 * registers a ProceedForArray handler that re-emits the original instruction, then splices the
 * compiled block over the old instruction. Message texts and some names come from Base64
 * DES-encrypted tables filled at class initialization. They are decrypted lazily through call
 * sites, each bound once in a shared AtomicReferenceArray of Linkage cells.
 */
package javassist.expr;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtPrimitiveType;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;
import javassist.compiler.CompileError;
import javassist.compiler.Javac;
import javassist.compiler.JvstCodeGen;
import javassist.compiler.JvstTypeChecker;
import javassist.compiler.ProceedHandler;
import javassist.compiler.ast.ASTList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Array creation expression ("newarray", "anewarray" or
 * "multianewarray" instruction).
 */
public class NewArray extends Expr {
    /**
     * Opcode of the wrapped instruction, fixed at construction; every query and replace2 branch on
     * it instead of re-reading the code byte.
     */
    int opcode;

    protected NewArray(int pos, CodeIterator i,
                       CtClass declaring, MethodInfo m, int op) {
        // The position and iterator kept by Expr locate the instruction; the operand reads below
        // are offsets from currentPos.
        super(pos, i, declaring, m);
        opcode = op;
    }

    /**
     * Obtains the name of the file containing the expression.
     */
    @Override
    public String getFileName() {
        return super.getFileName();
    }

    /**
     * Returns the type of the elements in the array being created,
     * with every array dimension removed.
     */
    public CtClass getComponentType() throws NotFoundException {
        // For newarray the element type is a primitive code stored in the single byte after the
        // opcode, so no constant-pool lookup is needed.
        if (opcode == NEWARRAY) {
            int atype = iterator.byteAt(currentPos + ATYPE_OFFSET);
            return getPrimitiveType(atype);
        } else if (opcode == ANEWARRAY || opcode == MULTIANEWARRAY) {
            // The two-byte operand is a constant-pool class index; its class info may itself name
            // an array type, so its leading dimensions are stripped to reach the element type. For
            // example, a class info of "[[I" has dimension 2, strips to "I" and resolves to int.
            int index
                = iterator.u16bitAt(currentPos + INDEX_OFFSET);
            String desc = getConstPool().getClassInfo(index);
            int dim = Descriptor.arrayDimension(desc);
            desc = Descriptor.toArrayComponent(desc, dim);
            return Descriptor.toCtClass(desc, thisClass.getClassPool());
        } else {
            // Any other opcode means this object was built for an instruction it cannot read; the
            // decrypted message is followed by the opcode number.
            throw new RuntimeException(linkedString0(SITE0_BASE & SITE0_MASK, SITE0_KEY) + opcode);
        }
	}

    /**
     * Replaces the array creation with the bytecode derived from the
     * given source text.
     *
     * <p>The requested dimension sizes are available as int parameters,
     * and the original array creation can be invoked through the
     * proceed handler.
     */
    @Override
    public void replace(final String statement) throws CannotCompileException {
        // Checked compiler and lookup failures are rethrown as CannotCompileException with the
        // original exception as cause, so callers handle a single exception type.
        try {
            replace2(statement);
        } catch (CompileError e) {
            throw new CannotCompileException(e);
        } catch (NotFoundException e) {
            throw new CannotCompileException(e);
        } catch (BadBytecode e) {
            // A BadBytecode is reported with a fixed decrypted message only, and the original
            // exception is not attached as cause.
            throw new CannotCompileException(linkedString1(SITE1_BASE & SITE1_MASK, SITE1_KEY));
        }
    }

    /**
     * Returns the number of dimensions created by the instruction.
     */
    public int getCreatedDimensions() {
        // Only the opcode in CREATED_DIM_OPCODE carries an explicit count operand, read as one
        // unsigned byte at CREATED_DIM_OFFSET. Every other opcode reports
        // SINGLE_CREATED_DIMENSION, even when the element type is itself an array.
        if (opcode == CREATED_DIM_OPCODE) // MULTIANEWARRAY
            return iterator.byteAt(currentPos + CREATED_DIM_OFFSET);
        else
            return SINGLE_CREATED_DIMENSION;
    }

    /**
     * Maps the JVM newarray type codes from Opcode to the matching CtClass primitive singletons.
     * It is used both for reporting the component type and for building the descriptor in
     * replace2, where the result is cast to CtPrimitiveType.
     */
    CtClass getPrimitiveType(int atype) {
        switch (atype) {
            case Opcode.T_BOOLEAN :
                return CtClass.booleanType;
            case Opcode.T_CHAR :
                return CtClass.charType;
            case Opcode.T_FLOAT :
                return CtClass.floatType;
            case Opcode.T_DOUBLE :
                return CtClass.doubleType;
            case Opcode.T_BYTE :
                return CtClass.byteType;
            case Opcode.T_SHORT :
                return CtClass.shortType;
            case Opcode.T_INT :
                return CtClass.intType;
            case Opcode.T_LONG :
                return CtClass.longType;
            default :
                // Codes outside the eight primitive ones throw, with the decrypted message
                // followed by the code value.
                throw new RuntimeException(linkedString2(SITE2_BASE & SITE2_MASK, SITE2_KEY) + atype);
        }
    }

    /**
     * Returns the exceptions that this expression may throw.
     */
    @Override
    public CtClass[] mayThrow() {
        return super.mayThrow();
    }

    /**
     * Returns the line number of the source line containing
     * the expression.
     */
    @Override
    public int getLineNumber() {
        return super.getLineNumber();
    }

    /**
     * Returns the method or constructor containing the expression.
     */
    @Override
    public CtBehavior where() {
        return super.where();
    }

    private void replace2(String statement)
            throws CompileError, NotFoundException,
            BadBytecode, CannotCompileException {
        thisClass.getClassFile();
        ConstPool constPool = getConstPool();
        // The instruction position is captured before compilation starts, because replace0 later
        // needs it to overwrite exactly this instruction.
        int pos = currentPos;
        // Defaults used by the non-multi branches: index keeps its initial value only if a branch
        // does not set it, and dim stays REPLACE_INITIAL_DIM for newarray and anewarray, which
        // decides how many int parameters the statement sees.
        int index = REPLACE_INITIAL_INDEX;
        int dim = REPLACE_INITIAL_DIM;
        String desc;
        int codeLength;
        if (opcode == REPLACE_NEWARRAY_OPCODE) {
            // For newarray, index is reused to hold the primitive type code, so ProceedForArray
            // can emit it as the one-byte operand when the original creation is re-run.
            index = iterator.byteAt(currentPos + REPLACE_ATYPE_OFFSET);
            CtPrimitiveType cpt = (CtPrimitiveType) getPrimitiveType(index);
            // The result descriptor is a decrypted prefix joined to the primitive's descriptor;
            // Descriptor.toCtClass below resolves it into the created array type.
            desc = linkedString3(SITE3_ARG, SITE3_KEY_A ^ SITE3_KEY_B) + cpt.getDescriptor();
            codeLength = REPLACE_NEWARRAY_CODELEN;
        } else if (opcode == REPLACE_ANEWARRAY_OPCODE) {
            // For anewarray the class info names the element type, so the descriptor of the
            // created array is built from it in one of two forms, depending on whether the class
            // info starts with the decrypted prefix.
            index = iterator.u16bitAt(pos + REPLACE_ANEWARRAY_INDEX_OFFSET);
            desc = constPool.getClassInfo(index);
            if (desc.startsWith(linkedString4(SITE4_ARG, SITE4_KEY_A ^ SITE4_KEY_B)))
                desc = linkedString5(SITE5_ARG, SITE5_KEY) + desc;
            else
                desc = linkedString6(SITE6_ARG, SITE6_KEY_A ^ SITE6_KEY_B) + desc
                        + linkedString7(SITE7_ARG, SITE7_KEY_A ^ SITE7_KEY_B);

            codeLength = REPLACE_ANEWARRAY_CODELEN;
        } else if (opcode == REPLACE_MULTI_OPCODE) {
            // multianewarray's class info already names the full array type, so it is used as the
            // descriptor directly; the dimension count byte decides how many int parameters are
            // recorded.
            index = iterator.u16bitAt(currentPos + REPLACE_MULTI_INDEX_OFFSET);
            desc = constPool.getClassInfo(index);
            dim = iterator.byteAt(currentPos + REPLACE_MULTI_DIM_OFFSET);
            codeLength = REPLACE_MULTI_CODELEN;
        } else {
            // Unreachable for the three array opcodes; any other opcode aborts before compilation
            // begins.
            throw new RuntimeException(linkedString8(SITE8_ARG, SITE8_KEY) + opcode);
        }
        CtClass retType = Descriptor.toCtClass(desc, thisClass.getClassPool());
        Javac jc = new Javac(thisClass);
        CodeAttribute ca = iterator.get();
        // One int parameter per dimension: each one receives a size that was on the operand stack
        // when the original instruction would have run.
        CtClass[] params = new CtClass[dim];
        for (int i = LOOP_START; i < dim; i++) {
            params[i] = CtClass.intType;
        }
        // Parameters are placed starting at max_locals, so they occupy fresh slots and cannot
        // overwrite locals the surrounding method still uses.
        int paramVar = ca.getMaxLocals();
        jc.recordParams(linkedString9(SITE9_BASE & SITE9_MASK, SITE9_KEY), params, RECORD_PARAMS_FLAG != 0, paramVar, withinStatic());
        // The statement is checked against the result type before the return variable is recorded;
        // both steps must finish before compileStmnt.
        checkResultValue(retType, statement);
        int retVar = jc.recordReturnType(retType, RECORD_RETURN_FLAG != 0);
        // The handler keeps opcode, index and dim so a proceed call in the statement can rebuild
        // the original instruction exactly.
        jc.recordProceed(new ProceedForArray(retType, opcode, index, dim));
        Bytecode bytecode = jc.getBytecode();
        // Emits stores that move the dimension sizes from the operand stack into the parameter
        // locals, so the statement can read them as parameters.
        storeStack(params, STORE_STACK_FLAG != 0, paramVar, bytecode);
        jc.recordLocalVariables(ca, pos);
        // An initial reference is stored into the result local before the statement runs, so the
        // local is assigned on every path and the final load is valid for the verifier.
        bytecode.addOpcode(ACONST_NULL_OPCODE);
        bytecode.addAstore(retVar);
        jc.compileStmnt(statement);
        // The block leaves the result local on the stack, matching the single array reference the
        // replaced instruction pushed.
        bytecode.addAload(retVar);
        // codeLength must equal the byte length of the replaced instruction for its branch, or
        // replace0 would overwrite too few or too many bytes.
        replace0(pos, bytecode, codeLength);
    }

    /**
     * Returns the dimension of the created array. For "anewarray" the
     * element class already counts, so one dimension is added.
     */
    public int getDimension() {
        // newarray always creates a one-level array of primitives, so its answer is a constant and
        // needs no operand read.
        if (opcode == DIM_OPCODE_NEWARRAY)
            return DIM_RESULT_NEWARRAY;
        else if (opcode == DIM_ANEWARRAY || opcode == DIM_MULTIANEWARRAY) {
            // For the reference opcodes the result starts from the number of '[' prefixes in the
            // class info. The DIM_EXTRA term is added only when the opcode matches
            // DIM_EXTRA_OPCODE; otherwise DIM_NO_EXTRA is added.
            int index
                = iterator.u16bitAt(currentPos + DIM_INDEX_OFFSET);
            String desc = getConstPool().getClassInfo(index);

            return Descriptor.arrayDimension(desc) + (opcode == DIM_EXTRA_OPCODE ? DIM_EXTRA : DIM_NO_EXTRA);
        } else
            throw new RuntimeException(linkedString10(SITE10_ARG, SITE10_KEY) + opcode);
    }

    /**
     * Compiles proceed calls inside a replacement statement into the original array-creation
     * instruction, with the same operands and the same result type. It has its own string table,
     * key and call-site cells, separate from the outer class.
     */
    static class ProceedForArray implements ProceedHandler {
        /**
         * dimension is the number of size arguments proceed must get; index is either a class
         * index or a primitive type code, depending on opcode.
         */
        int dimension, opcode, index;
        CtClass arrayType;
        /**
         * Constants for this class's one decrypted message: the table index and two key halves
         * that are XORed into the key passed to decrypt.
         */
        private static int SITE11_ARG = 0 >>> 122 | 0 << -122 & ~0;
        private static long SITE11_KEY_A = Long.reverse(-7840721439105409057L);
        private static long SITE11_KEY_B = Long.reverse(-576460752303423488L);
        private static int PFA_ANEWARRAY = 24772608 >>> 49 | 24772608 << -49;
        private static int PFA_NEWARRAY = 770048 >>> 12 | 770048 << ~12 + 1;
        private static int STACK_BASE = Integer.reverse(-2147483648);
        private static int DECRYPTED_CACHE_SIZE = Integer.reverse(-2147483648);
        private static int ENCRYPTED_STRINGS_SIZE = (64 >>> 102 | 64 << -102) & ~0;
        /**
         * Caches are indexed like encryptedStrings, so their sizes must cover every index passed
         * to decrypt.
         */
        private static String[] decryptedCache = new String[DECRYPTED_CACHE_SIZE];
        private static String[] encryptedStrings = new String[ENCRYPTED_STRINGS_SIZE];
        private static long key;

        static {
            // Runs at class initialization, so the encrypted table is filled before linkedString11
            // can first decrypt an entry.
            initStrings();
        }

        ProceedForArray(CtClass type, int op, int i, int dim) {
            arrayType = type;
            opcode = op;
            index = i;
            dimension = dim;
        }

        @Override
        public void setReturnType(JvstTypeChecker c, ASTList args)
                throws CompileError {
            // During type checking a proceed expression takes the type of the created array, so
            // assignments in the statement type-check against it.
            c.setType(arrayType);
        }

        @Override
        public void doit(JvstCodeGen gen, Bytecode code, ASTList args)
                throws CompileError {
            // The argument count must match exactly; with dimension 2, proceed(a) or proceed(a, b,
            // c) fails at compile time instead of emitting malformed bytecode.
            int num = gen.getMethodArgsLength(args);
            if (num != dimension)
                throw new CompileError(linkedString11(SITE11_ARG, SITE11_KEY_A ^ SITE11_KEY_B));

            // Pushes each argument onto the operand stack in order, where the creation instruction
            // expects the sizes; the three arrays only receive type information that is not used
            // here.
            gen.atMethodArgs(args, new int[num], new int[num], new String[num]);

            code.addOpcode(opcode);
            // The operand layout depends on the opcode: a two-byte class index, a one-byte
            // primitive code, or a class index plus a one-byte dimension count.
            if (opcode == PFA_ANEWARRAY)
                code.addIndex(index);
            else if (opcode == PFA_NEWARRAY) {
                code.add(index);
            } else {
                code.addIndex(index);
                code.add(dimension);
                // The recorded stack depth is adjusted by STACK_BASE minus dimension, because the
                // instruction pops one size per dimension and pushes the array. For dimension 3
                // the change is STACK_BASE - 3.
                code.growStack(STACK_BASE - dimension);
            }

            // Marks the expression's result type so the code generator knows what the proceed call
            // left on the stack.
            gen.setType(arrayType);
        }

        // Bootstrap for the string call sites of this class.
        private static Object _1793686805(MethodHandles.Lookup lookup, String name, MethodType type) {
            // The bootstrap ignores the name except in the failure message; it binds the call site
            // to this class's decrypt, adapted to the type the caller requests.
            try {
                return new MutableCallSite(lookup.findStatic(ProceedForArray.class, "decrypt",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                        ProceedForArray.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/expr/NewArray$ProceedForArray:" + name + ":" + type.toString(), e);
            }
        }

        // Decrypts the string at the given index once and caches it.
        private static String decrypt(int index, long key) {
            try {
                // The per-call key is XORed with two constants to give the 64-bit value whose
                // bytes form the DES key.
                long processedKey = key ^ 0x1fL ^ 0xa0b114e18425a2d3L;

                // Each entry is decrypted once; later calls return the cached string. Concurrent
                // first calls may each decrypt and store an equal string.
                if (decryptedCache[index] == null) {
                    Cipher cipher;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/expr/NewArray$ProceedForArray");
                    }

                    // Key bytes are taken most significant first: byte i is the value shifted left
                    // by 8i with its top 8 bits kept. For 0x0102030405060708 the bytes are 01
                    // through 08.
                    byte[] desKeyData = new byte[8];
                    desKeyData[0] = (byte) (processedKey >>> 56);
                    for (int i = 1; i < 8; i++) {
                        desKeyData[i] = (byte) ((processedKey << i * 8) >>> 56);
                    }

                    cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));

                    // The entry is Base64-decoded, then decrypted with PKCS5 padding removed, and
                    // turned into a String with the platform's default charset.
                    decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
                }
                return decryptedCache[index];
            } catch (Throwable thrown) {
                // Any failure, checked or not, propagates unchanged through rethrow without being
                // wrapped.
                throw rethrow(thrown);
            }
        }

        // Fills the table of encrypted strings.
        private static void initStrings() {
            try {
                // Sets the static key field; decrypt uses the key passed in each call rather than
                // this field.
                key = -290294188894581559L;

                long processedKey = key ^ 0xa0b114e18425a2d3L;

                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

                byte[] desKeyData = new byte[8];
                desKeyData[0] = (byte) (processedKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    desKeyData[i] = (byte) ((processedKey << i * 8) >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));

                int count = 1;

                // The loop bound of 1 means only the case 0 assignments run.
                for (int i = 0; i < count; i++) {
                    switch (i) {
                        case 0:
                            encryptedStrings[0] = "SHQtyoRhd+aetwHnY6brbnPsbL+ALq52py9fF1J3HwqOZyeW43SNbvqqjYFSDvPV";
                            break;
                        case 1:
                            encryptedStrings[0] = "SHQtyoRhd+aetwHnY6brbnPsbL+ALq52py9fF1J3HwqOZyeW43SNbjwhz7SbHzduAKQO4hnV+Do=";
                            break;
                        case 2:
                            encryptedStrings[0] = "HQ9/qDuXd6zZMWaNvT3OHA==";
                            break;
                        case 4:
                            encryptedStrings[0] = "wkGSKfd8SUu/K9IvFNY+uHuoycmlLPk4";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * The unchecked cast to T is erased, so the checked throwable is thrown as is. The
         * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
         * the path end.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static String linkedString11(int arg, long key) {
            // Cell 12 holds this class's one string call site; it is bound on first use and reused
            // afterwards.
            Linkage linked = Linkage.cells.get(12);
            if (linked == null)
                try {
                    MethodHandle bsm = linkageHandle1();
                    MethodType type = type3();
                    // The site is built from a lookup, a name string and the (int,long)String
                    // type; Linkage.site rejects any result whose target type differs.
                    Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "945957618", type });
                    // keep stores only if the cell is still empty, so racing threads all end up
                    // using the first stored call site.
                    linked = Linkage.keep(12, result, null);
                } catch (LinkageError err) {
                    // A binding failure is kept in the cell, so every later call rethrows the same
                    // LinkageError instead of retrying.
                    linked = Linkage.keep(12, null, err);
                }
            try {
                MethodHandle target = ((CallSite) linked.get()).getTarget();
                // invokeExact needs the call-site target to be exactly (int,long)String, which
                // type3 and the check in Linkage.site ensure.
                return (String) target.invokeExact(arg, key);
            } catch (Throwable throwable) {
                throw Linkage.pass(throwable);
            }
        }

        private static MethodHandle linkageHandle1() {
            // Cell 13 caches the handle to this class's bootstrap method, looked up once.
            Linkage linked = Linkage.cells.get(13);
            if (linked == null)
                try {
                    linked = Linkage.keep(13,
                            MethodHandles.lookup().findStatic(ProceedForArray.class, "_1793686805", type2()), null);
                } catch (ReflectiveOperationException error) {
                    // Reflective lookup failures are turned into the matching LinkageError before
                    // being stored.
                    linked = Linkage.keep(13, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(13, null, error);
                }
            return (MethodHandle) linked.get();
        }

        private static MethodType type2() {
            // Signature of the bootstrap method: lookup, name and requested type, returning the
            // call site as Object.
            Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
            return MethodType.methodType(Object.class, types);
        }

        private static MethodType type3() {
            Class<?>[] types = { int.class, long.class };
            return MethodType.methodType(String.class, types);
        }
    }

    /**
     * Opcode and operand-offset constants used by getComponentType; both operand reads start one
     * byte after the opcode.
     */
    private static int NEWARRAY = Integer.reverse(1023410176);

    private static int ATYPE_OFFSET = 1;

    private static int ANEWARRAY = Integer.reverse(-1124073472);

    private static int MULTIANEWARRAY = 197;

    private static int INDEX_OFFSET = 1;

    /**
     * SITEn_BASE and SITEn_MASK are ANDed to give the table index for a message; SITEn_KEY is the
     * key passed to decrypt.
     */
    private static int SITE0_BASE = 0 >>> 201 | 0 << -201 & ~0;

    private static int SITE0_MASK = -1 >>> 208 | -1 << ~208 + 1 & ~0;

    private static long SITE0_KEY = Long.reverse(-8556064325242771256L);

    private static int SITE2_BASE = 16777216 >>> 247 | 16777216 << ~247 + 1 & ~0;

    private static int SITE2_MASK = Integer.reverse(-1);

    private static long SITE2_KEY = Long.reverse(-8556064325242771256L);


    /**
     * Constants used by getDimension: the opcodes it recognizes, the constant answer for newarray,
     * the class-index offset and the two possible extra terms.
     */
    private static int DIM_OPCODE_NEWARRAY = 3080192 >>> 46 | 3080192 << -46;

    private static int DIM_RESULT_NEWARRAY = Integer.reverse(-2147483648);

    private static int DIM_ANEWARRAY = Integer.reverse(-1124073472);

    private static int DIM_MULTIANEWARRAY = Integer.reverse(-1560281088);

    private static int DIM_INDEX_OFFSET = 4 >>> 98 | 4 << -98 & ~0;

    private static int DIM_EXTRA_OPCODE = Integer.reverse(-1124073472);

    private static int DIM_EXTRA = Integer.reverse(-2147483648);

    private static int DIM_NO_EXTRA = 0 >>> 197 | 0 << ~197 + 1;

    private static int SITE10_ARG = Integer.reverse(1342177280);

    private static long SITE10_KEY = Long.reverse(-8556064325242771256L);

    /**
     * Constants for getCreatedDimensions: which opcode carries a count byte, where that byte is,
     * and the answer for all other opcodes.
     */
    private static int CREATED_DIM_OPCODE = Integer.reverse(-1560281088);

    private static int CREATED_DIM_OFFSET = Integer.reverse(-1073741824);

    private static int SINGLE_CREATED_DIMENSION = Integer.reverse(-2147483648);

    private static int SITE1_BASE = 524288 >>> 83 | 524288 << -83;

    private static int SITE1_MASK = -1 >>> 114 | -1 << ~114 + 1;

    private static long SITE1_KEY = Long.reverse(-8556064325242771256L);

    /**
     * Starting values and per-opcode constants for replace2: opcode tests, operand offsets, and
     * the instruction length passed to replace0 for each branch.
     */
    private static int REPLACE_INITIAL_INDEX = 0 >>> 230 | 0 << -230 & ~0;

    private static int REPLACE_INITIAL_DIM = 512 >>> 137 | 512 << -137 & ~0;

    private static int REPLACE_NEWARRAY_OPCODE = 47 >>> 254 | 47 << -254 & ~0;

    private static int REPLACE_ATYPE_OFFSET = 32768 >>> 47 | 32768 << -47 & ~0;

    /**
     * Where a message needs two key halves, they are XORed at the call site to form the key for
     * decrypt.
     */
    private static int SITE3_ARG = Integer.reverse(-1073741824);

    private static long SITE3_KEY_A = Long.reverse(4846648165811824840L);

    private static long SITE3_KEY_B = Long.reverse(-3891110078048108544L);

    private static int REPLACE_NEWARRAY_CODELEN = Integer.reverse(1073741824);

    private static int REPLACE_ANEWARRAY_OPCODE = -201326590 >>> 122 | -201326590 << ~122 + 1 & ~0;

    private static int REPLACE_ANEWARRAY_INDEX_OFFSET = 524288 >>> 211 | 524288 << ~211 + 1 & ~0;

    private static int SITE4_ARG = Integer.reverse(536870912);

    private static long SITE4_KEY_A = Long.reverse(4846648165811824840L);

    private static long SITE4_KEY_B = Long.reverse(-3891110078048108544L);

    private static int SITE5_ARG = Integer.reverse(-1610612736);

    private static long SITE5_KEY = Long.reverse(-8556064325242771256L);

    private static int SITE6_ARG = Integer.reverse(1610612736);

    private static long SITE6_KEY_A = Long.reverse(4846648165811824840L);

    private static long SITE6_KEY_B = Long.reverse(-3891110078048108544L);

    private static int SITE7_ARG = Integer.reverse(-536870912);

    private static long SITE7_KEY_A = Long.reverse(4846648165811824840L);

    private static long SITE7_KEY_B = Long.reverse(-3891110078048108544L);

    private static int REPLACE_ANEWARRAY_CODELEN = Integer.reverse(-1073741824);

    private static int REPLACE_MULTI_OPCODE = -1610612712 >>> 189 | -1610612712 << ~189 + 1;

    private static int REPLACE_MULTI_INDEX_OFFSET = Integer.reverse(-2147483648);

    private static int REPLACE_MULTI_DIM_OFFSET = Integer.reverse(-1073741824);

    private static int REPLACE_MULTI_CODELEN = Integer.reverse(536870912);

    private static int SITE8_ARG = Integer.reverse(268435456);

    private static long SITE8_KEY = Long.reverse(-8556064325242771256L);

    /**
     * First index of the loop that fills the int parameter types in replace2.
     */
    private static int LOOP_START = Integer.reverse(0);

    private static int SITE9_BASE = Integer.reverse(-1879048192);

    private static int SITE9_MASK = -1 >>> 162 | -1 << ~162 + 1;

    private static long SITE9_KEY = Long.reverse(-8556064325242771256L);

    /**
     * These flags are compared with zero to produce the boolean arguments of recordParams,
     * recordReturnType and storeStack.
     */
    private static int RECORD_PARAMS_FLAG = Integer.reverse(-2147483648);

    private static int RECORD_RETURN_FLAG = Integer.reverse(-2147483648);

    private static int STORE_STACK_FLAG = 16777216 >>> 88 | 16777216 << -88;

    private static int ACONST_NULL_OPCODE = 16 >>> 228 | 16 << ~228 + 1 & ~0;

    private static int DECRYPTED_CACHE_SIZE = 92274688 >>> 119 | 92274688 << ~119 + 1;

    private static int ENCRYPTED_STRINGS_SIZE = Integer.reverse(-805306368);

    /**
     * Both tables share indices: slot n of decryptedCache caches the plain text of
     * encryptedStrings[n].
     */
    private static String[] decryptedCache = new String[DECRYPTED_CACHE_SIZE];

    private static String[] encryptedStrings = new String[ENCRYPTED_STRINGS_SIZE];

    /**
     * Set during initStrings; decryption works from the key argument of each call.
     */
    private static long key;

    // Decrypts the string at the given index once and caches it.
    private static String decrypt(int index, long key) {
        try {
            // This class uses its own pair of XOR constants, so keys for this table differ from
            // those of ProceedForArray.
            long processedKey = key ^ 0x53L ^ 0x745b2eaf10a917d6L;

            // The null test makes decryption lazy and one-time per index; a cached entry is
            // returned without touching the cipher.
            if (decryptedCache[index] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/expr/NewArray");
                }

                byte[] desKeyData = new byte[8];
                desKeyData[0] = (byte) (processedKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    desKeyData[i] = (byte) ((processedKey << i * 8) >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));

                // Decoding or padding errors on a bad entry surface through the catch below as the
                // original exception.
                decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }
            return decryptedCache[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        // Fills the encrypted table at class initialization, before any static method here can ask
        // for a string.
        initStrings();
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            // The key field is only assigned here; decrypt receives its key from each caller.
            key = 1374936267598545602L;

            long processedKey = key ^ 0x745b2eaf10a917d6L;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (processedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyData[i] = (byte) ((processedKey << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));

            int count = 1;

            // With count fixed at 1, only case 0 runs, filling indices 0 to 10; the table must
            // hold at least 11 entries or the assignments throw.
            for (int i = 0; i < count; i++) {

                switch (i) {
                    case 0:
                        // Several indices share an encrypted text; each index still gets its own
                        // cache slot.
                        encryptedStrings[0] = "lpoQCVR8TCZBWPDaTNYw6A==";
                        encryptedStrings[1] = "6RsBwSTWAthgEPHELINeBA==";
                        encryptedStrings[2] = "qLqtPkKg63ksMMOmyJjNMA==";
                        encryptedStrings[3] = "bKR5CmUvI0M=";
                        encryptedStrings[4] = "bKR5CmUvI0M=";
                        encryptedStrings[5] = "bKR5CmUvI0M=";
                        encryptedStrings[6] = "4AYBP/4VYNM=";
                        encryptedStrings[7] = "d++cn2GRXik=";
                        encryptedStrings[8] = "lpoQCVR8TCZBWPDaTNYw6A==";
                        encryptedStrings[9] = "ctpbschGmPbra4GZTD699vAmbApwieav";
                        encryptedStrings[10] = "lpoQCVR8TCZBWPDaTNYw6A==";
                        break;
                    case 1:
                        encryptedStrings[0] = "lpoQCVR8TCa7cxR4jlXgJJVuWoisAlb+";
                        encryptedStrings[1] = "6RsBwSTWAtjxcYHKX08ZEdCWnnPvgllN";
                        encryptedStrings[2] = "qLqtPkKg63mOWpbJNYLrrA==";
                        encryptedStrings[3] = "v1kakWbOmZQ=";
                        encryptedStrings[4] = "8PZ1DVRoG0A=";
                        encryptedStrings[5] = "MypTYWdpwhI=";
                        encryptedStrings[6] = "Ir8ynqVuQTQ=";
                        encryptedStrings[7] = "tMXK8IY4Ngo=";
                        encryptedStrings[8] = "lpoQCVR8TCaustLYHTF0kw==";
                        encryptedStrings[9] = "ctpbschGmPbra4GZTD699u8302uwN5Z7";
                        encryptedStrings[10] = "lpoQCVR8TCbHsUE3NJfaPw==";
                        break;
                    case 2:
                        encryptedStrings[0] = "nGSfxLVtDprf6wsBAFFBoCuS+feIcjgC";
                        break;
                    case 4:
                        encryptedStrings[0] = "/OuQv+VzmhWWWSZfwYGrrQ==";
                        break;
                    default:
                        break;
                }

            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same unchecked rethrow as in ProceedForArray, kept separately for this class's own
     * initialization and decrypt paths.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One binding result per cell: either a value (call site or method handle) or the LinkageError
     * raised while making it.
     */
    private static final class Linkage {
        /**
         * Fourteen slots: 0 and 2 to 11 hold this class's string call sites, 1 its bootstrap
         * handle, 12 and 13 the site and handle of ProceedForArray.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);

        /**
         * value is the bound object when binding worked; error is set instead when it failed.
         */
        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object produced, LinkageError error) {
            // compareAndSet from null makes the first stored result final; the method returns
            // whatever the cell holds, which may come from another thread.
            cells.compareAndSet(i, null, new Linkage(produced, error));
            return cells.get(i);
        }

        Object get() {
            // A stored failure is thrown on every access, so a broken binding fails the same way
            // each time.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                // Runs the bootstrap with the given lookup, name and type, then checks that the
                // result is a CallSite whose target type equals the requested type in args[2].
                Object produced = bsm.invokeWithArguments(args);
                if (!(produced instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) produced).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return produced;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is. Otherwise the error starts as
            // IncompatibleClassChangeError and is replaced by the more specific error for access,
            // missing-method or missing-field failures.
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError)failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException)
                error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(failure.getMessage());
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            error.initCause((failure.getCause() == null) ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Lets callers throw any throwable from the call-site invocation without declaring or
            // wrapping it.
            throw (T) error;
        }
    }

    // Bootstrap for the string call sites of this class.
    private static Object _1731348978(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The decrypt handle is adapted with asType to the requested type and wrapped in a
            // MutableCallSite; any lookup failure is reported with the class, the site name and
            // the type.
            return new MutableCallSite(lookup.findStatic(NewArray.class, "decrypt",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NewArray.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/expr/NewArray:" + name + ":" + type.toString(), e);
        }
    }

    private static String linkedString0(int arg, long key) {
        // Cell 0 backs the message used when getComponentType meets an unknown opcode.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                // The name string only shows up in the bootstrap's failure message; the real
                // selection is the arg index passed at invocation.
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "340389155", type });
                linked = Linkage.keep(0, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            // arg picks the table entry and key is passed on to decrypt, which derives the DES key
            // from it.
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle linkageHandle0() {
        // Cell 1 caches the bootstrap handle that all of this class's string sites share, so the
        // lookup happens once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NewArray.class, "_1731348978", type0()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is stored as a LinkageError, so each later site binding fails
                // with it too.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        return (MethodHandle)linked.get();
    }

    private static MethodType type0() {
        // Bootstrap signature: lookup, name and requested type in, call site out as Object.
        Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType type1() {
        // Type every string site must have: table index and key in, String out.
        Class<?>[] types = { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    private static String linkedString1(int arg, long key) {
        // Cell 2 backs the message that replace uses when it wraps a BadBytecode.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "1449904681", type });
                linked = Linkage.keep(2, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(2, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString2(int arg, long key) {
        // Cell 3 backs the message for an unknown primitive type code in getPrimitiveType.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "-1010501547", type });
                linked = Linkage.keep(3, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(3, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString3(int arg, long key) {
        // Cell 4 backs the prefix joined to a primitive descriptor in the newarray branch of
        // replace2.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "1083595371", type });
                linked = Linkage.keep(4, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(4, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString4(int arg, long key) {
        // Cell 5 backs the prefix tested with startsWith in the anewarray branch of replace2.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "856729919", type });
                linked = Linkage.keep(5, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(5, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString5(int arg, long key) {
        // Cell 6 backs the text prepended when that prefix test succeeds.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "299109714", type });
                linked = Linkage.keep(6, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(6, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString6(int arg, long key) {
        // Cell 7 backs the leading text of the other anewarray descriptor form.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "-1913922950", type });
                linked = Linkage.keep(7, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(7, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString7(int arg, long key) {
        // Cell 8 backs the trailing text of that form, appended after the class info.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "1542146228", type });
                linked = Linkage.keep(8, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(8, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString8(int arg, long key) {
        // Cell 9 backs the message for an unexpected opcode in replace2.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "1689339413", type });
                linked = Linkage.keep(9, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(9, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString9(int arg, long key) {
        // Cell 10 backs the name string passed to recordParams in replace2.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "-1070745923", type });
                linked = Linkage.keep(10, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(10, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkedString10(int arg, long key) {
        // Cell 11 backs the message for an unexpected opcode in getDimension; like the others, it
        // is bound on first use and reused.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null)
            try {
                MethodHandle bsm = linkageHandle0();
                MethodType type = type1();
                Object result = Linkage.site(bsm, new Object[] { MethodHandles.lookup(), "1980966991", type });
                linked = Linkage.keep(11, result, null);
            } catch (LinkageError err) {
                linked = Linkage.keep(11, null, err);
            }
        try {
            MethodHandle target = ((CallSite)linked.get()).getTarget();
            return (String)target.invokeExact(arg, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
