/*
 * Models one object-creation site inside a method's bytecode: the NEW instruction at newPos and
 * the constructor call at currentPos, whose operand gives the constructor descriptor and
 * CtConstructor. replace() turns the NEW and the stack instructions after it into NOPs, compiles
 * the caller's statement with Javac and writes the result over the three-byte constructor call.
 * ProceedForNew re-emits new, dup and the constructor call whenever the statement uses $proceed.
 * Linkage keeps five shared slots of method handles and call sites, each filled lazily. Through
 * them, the BadBytecode message in replace and the method names used by ProceedForNew come from a
 * DES decrypt routine that caches each string after its first use.
 */
package javassist.expr;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.MethodInfo;
import javassist.compiler.CompileError;
import javassist.compiler.Javac;
import javassist.compiler.JvstCodeGen;
import javassist.compiler.JvstTypeChecker;
import javassist.compiler.ProceedHandler;
import javassist.compiler.ast.ASTList;

/**
 * Expression for <code>new</code>.
 *
 * <p>For example, statements like the following one are handled
 * with this expression object:
 *
 * <ul><pre>
 * Foo f = ...
 * f = new Foo();
 * </pre></ul>
 */
public class NewExpr extends Expr {
    /**
     * Name of the class that the NEW instruction allocates, as given to the constructor;
     * getClassName returns it, and getCtClass and replace look it up in the class pool.
     */
    String newTypeName;
    /**
     * Code offset of the NEW instruction, which comes before the constructor call at currentPos;
     * canReplace and replace start reading and overwriting from here.
     */
    int newPos;

/**
 * Per-index cache of decrypted strings; entry i stays null until _2001897343 first decrypts
 * encryptedStrings[i], and later calls return the cached value.
 */
private static String[] decryptedCache;
private static String[] encryptedStrings;
private static long keySeed;

static {
    // The arrays must exist before initEncryptedStrings runs, because it writes into
    // encryptedStrings; one entry each suffices, as decryptSite is only called with index 0 & -1 =
    // 0.
    decryptedCache = new String[1];
    encryptedStrings = new String[1];
    initEncryptedStrings();
}
/**
 * Holds the result of one lazy linkage step, either a value or the LinkageError it failed with, so
 * a failure is cached and rethrown by every later get() instead of the step being retried.
 */
private static final class Linkage {
    /**
     * (1 << 3) - 3 = 5 slots, shared by the outer and nested class: 0 decryptSite, 1
     * bootstrapHandle, 2 setReturnSite, 3 linkHandle, 4 doitSite.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells
        = new java.util.concurrent.atomic.AtomicReferenceArray<>((1 << 3) - 3);
    final Object value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }
    static Linkage keep(int i, Object value, LinkageError error) {
        // Only the first store into an empty slot succeeds; the re-read returns that winner, so
        // racing callers all end up using the same cell.
        cells.compareAndSet(i, null, new Linkage(value, error));
        return (Linkage)cells.get(i);
    }
    Object get() {
        if (error != null)  throw error;
        return value;
    }
    /**
     * Invokes the bootstrap handle and casts its result to the Class at args[2] by passing it
     * through an identity handle of that type; a handle with fewer than two parameters, or whose
     * first parameter is not a Lookup, is rejected.
     */
    static Object constant(java.lang.invoke.MethodHandle bsm, Object... args) {
        try {
            if (bsm.type().parameterCount() < 2 ||
                bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            Class<?> castType = (Class<?>) args[2];
            return java.lang.invoke.MethodHandles.identity(castType).invoke(bsm.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }
    /**
     * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a CallSite
     * whose target type equals args[2]; this check is what lets callers use invokeExact with (int,
     * long) String without a WrongMethodTypeException later.
     */
    static Object site(java.lang.invoke.MethodHandle bsm, Object... args) {
        try {
            Object site = bsm.invokeWithArguments(args);
            if (!(site instanceof java.lang.invoke.CallSite)) {
                throw new ClassCastException();
            }
            java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) site).getTarget();
            Object expectedType = args[2];
            java.lang.invoke.MethodType actualType = target.type();
            if (!actualType.equals(expectedType)) {
                throw new java.lang.invoke.WrongMethodTypeException();
            }
            return site;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }
    /**
     * A LinkageError cause is returned as is; otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException become the matching errors, and anything else
     * becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
        }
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

        // The cause is the original cause when there is one, else the reflective exception itself,
        // so its stack trace is kept.
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
    }
    /**
     * Throws any Throwable without a checked-exception declaration, since the cast is erased; the
     * RuntimeException return type only lets callers write throw pass(t), and the method never
     * returns.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        throw (T)error;
    }
}

/**
 * Offset 1 skips the opcode of the constructor call at currentPos to reach its two-byte
 * constant-pool methodref index.
 */
private static int signatureOffset = 1;
private static int constructorOffset = 1;
/**
 * NEW takes three bytes (opcode plus class index), so the next instruction starts at newPos + 3;
 * offsets 4 and 5 look one and two bytes past that.
 */
private static int opOffset = 3;
private static int dupOpcode = 0x59;
private static int dup2X2Offset = 4;
private static int dup2X2Opcode = 0x5E;
private static int pop2Offset = 5;
private static int pop2Opcode = 0x58;
/**
 * Byte counts returned by canReplace: 6 for new, dup, dup2_x2, pop2; 4 for new, dup; 5 for new,
 * dup_x1, swap; 3 for a lone NEW.
 */
private static int replaceSizeLong = 6;
private static int replaceSizeShort = 4;
private static int dupX1Opcode = 0x5A;
private static int swapOffset = 4;
private static int swapOpcode = 0x5F;
private static int replaceSizeThird = 5;
private static int replaceSizeDefault = 3;
private static int bytecodeSize = 3;
private static int newIndexOffset = 1;
private static int nopOpcode = 0;
private static int methodIndexOffset = 1;
/**
 * Each flag is compared with zero, so the value 1 passes true to recordParams, recordReturnType
 * and storeStack.
 */
private static int paramsFlag = 1;
private static int returnFlag = 1;
private static int storeFlag = 1;
/**
 * A replaced span longer than 3 bytes means a DUP followed the NEW, so a reference must still be
 * left on the stack.
 */
private static int sizeThreshold = 3;
/**
 * The constructor call replaced by replace0 is an opcode plus a two-byte index, 3 bytes.
 */
private static int replacedSize = 3;
/**
 * errorKind & errorMask = 0 & -1 = 0 selects string 0 for the BadBytecode message; errorKey is the
 * bit-reversed literal passed as its key.
 */
private static int errorKind = 0;
private static int errorMask = -1;
private static long errorKey = Long.reverse(6463534483912902913L);

    protected NewExpr(int pos, CodeIterator i, CtClass declaring,
                      MethodInfo m, String type, int np)
    {
        // pos is the constructor call's position, handed to Expr as currentPos; np is the position
        // of the NEW and type the instantiated class name.
        super(pos, i, declaring, m);
        newTypeName = type;
        newPos = np;
    }

    /**
     * Returns the line number of the source line containing the
     * <code>new</code> expression.
     */
    @Override
    public int getLineNumber() {
        return super.getLineNumber();
    }

    /**
     * Returns the source file containing the <code>new</code> expression.
     */
    @Override
    public String getFileName() {
        return super.getFileName();
    }

    /**
     * Returns the method or constructor containing the
     * <code>new</code> expression.
     */
    @Override
    public CtBehavior where() { return super.where(); }

    /**
     * Returns the list of exceptions that the expression may throw.
     */
    @Override
    public CtClass[] mayThrow() { return super.mayThrow(); }

    /**
     * Returns the class being instantiated.  For example, if
     * the expression is <code>new Foo()</code>, this method
     * returns the name of class <code>Foo</code>.
     */
    public String getClassName() {
        return newTypeName;
    }

    /**
     * Returns the method signature represented by the constructor descriptor.
     * The method signature is a <code>String</code> object representing the
     * parameter types and the return type.
     *
     * <p>This method returns a string like this: <code>(Ljava/lang/String;)V</code>
     */
    public String getSignature() {
        // Returns the descriptor of the constructor methodref at currentPos + 1 without resolving
        // the class, unlike getConstructor.
        ConstPool constPool = getConstPool();
        int methodIndex = iterator.u16bitAt(currentPos + signatureOffset);
        return constPool.getMethodrefType(methodIndex);
    }

    /* Returns the number of bytes, starting at newPos, taken by the
     * NEW instruction and the stack-manipulating instructions that
     * follow it, so that they can be overwritten with NOPs.
     */
    private int canReplace() throws CannotCompileException {
        // The byte right after NEW decides the pattern. Example: new, dup, dup2_x2, pop2 at newPos
        // gives 6; new, dup followed by anything else gives 4.
        int op = iterator.byteAt(newPos + opOffset);
        if (op == dupOpcode) {
            boolean twoBytecode
                = iterator.byteAt(newPos + dup2X2Offset) == dup2X2Opcode
                  && iterator.byteAt(newPos + pop2Offset) == pop2Opcode;
            if (twoBytecode)
                return replaceSizeLong;
            else
                return replaceSizeShort;
        }
        else if (op == dupX1Opcode) {
            // dup_x1 counts only when swap follows, giving 5; dup_x1 without swap falls through to
            // 3.
            boolean threeBytecode
                = iterator.byteAt(newPos + swapOffset) == swapOpcode;
            if (threeBytecode)
                return replaceSizeThird;
        }

        // Any other next byte means only the 3-byte NEW is removed.
        return replaceSizeDefault;
    }

    /**
     * Returns the <code>CtClass</code> object for the class
     * specified by the <code>new</code> operator.
     */
    private CtClass getCtClass() throws NotFoundException {
        // Looks the class up by name in the declaring class's pool, so NotFoundException reaches
        // the caller when the pool lacks it.
        return thisClass.getClassPool().get(newTypeName);
    }

    /**
     * Returns the constructor that is called in the <code>new</code> expression.
     */
    public CtConstructor getConstructor() throws NotFoundException {
        ConstPool cp = getConstPool();
        // currentPos holds the constructor call, so its operand is the methodref index; the
        // descriptor picks the matching constructor, and getCtClass may throw NotFoundException
        // first.
        int index = iterator.u16bitAt(currentPos + constructorOffset);
        String desc = cp.getMethodrefType(index);
        return getCtClass().getConstructor(desc);
    }

    /**
     * Replaces the constructor call with bytecode.
     * Note that a constructor call is combined with new operator
     * and dup operator.  Thus, you must explicitly do what new/dup
     * operators do.  For example, if the expression to be replaced
     * is:
     *
     * <ul><pre>new Point(x, y)</pre></ul>
     *
     * <p>then the code ({@code $_} is a special variable
     * representing the returned object) must be something like this:
     *
     * <ul><pre>{
     * $_ = new Point($$);
     * }</pre></ul>
     *
     * <p>If the expression to be replaced is:
     *
     * <ul><pre>Point p = new Point(x, y)</pre></ul>
     *
     * <p>then the code must be:
     *
     * <ul><pre>{
     * $_ = new Point($$);
     * }</pre></ul>
     */
    @Override
    public void replace(String statement) throws CannotCompileException {
        thisClass.getClassFile();   // fails if the class is frozen
        int bytecodeSize = NewExpr.bytecodeSize;
        int pos = newPos;
        // Saves the class index of the NEW before it is overwritten, so ProceedForNew can emit an
        // identical NEW.
        int newIndex = iterator.u16bitAt(pos + newIndexOffset);
        // Example: new, dup gives codeSize 4, so bytes newPos through newPos + 3 become NOPs.
        int codeSize = canReplace();
        int end = pos + codeSize;
        // overwrite NEW and the following stack instructions with NOPs
        for (int i = pos; i < end; i++)
            iterator.writeByte(nopOpcode, i);

        ConstPool constPool = getConstPool();
        // From here pos is the constructor call, not the NEW; local variables are recorded and
        // replace0 writes at this position.
        pos = currentPos;
        int methodIndex = iterator.u16bitAt(pos + methodIndexOffset);
        String signature = constPool.getMethodrefType(methodIndex);

        Javac jc = new Javac(thisClass);
        ClassPool cp = thisClass.getClassPool();
        CodeAttribute ca = iterator.get();
        // CompileError and NotFoundException are wrapped as they are, while BadBytecode gets its
        // message from decryptSite.
        try {
            // Parameter types come from the constructor descriptor, so $1, $2 and so on match its
            // arguments.
            CtClass[] params = Descriptor.getParameterTypes(signature, cp);
            CtClass newType = cp.get(newTypeName);
            // Locals from maxLocals upward are not used by the method, so the arguments can be
            // kept there without clobbering existing variables.
            int paramVar = ca.getMaxLocals();
            jc.recordParams(newTypeName, params, paramsFlag != 0,
                            paramVar, withinStatic());

            int retVar = jc.recordReturnType(newType, returnFlag != 0);

            // Any $proceed in the statement is compiled by ProceedForNew with the saved class and
            // methodref indexes.
            jc.recordProceed(new ProceedForNew(newType, newIndex,
                                               methodIndex));
            checkResultValue(newType, statement);

            Bytecode bytecode = jc.getBytecode();
            // The constructor arguments are still on the operand stack here, since only the NEW
            // span became NOPs; storeStack gets their types and the first free local paramVar.
            storeStack(params, storeFlag != 0, paramVar, bytecode);
            // Makes the method's local variables at the call position visible to the compiled
            // statement.
            jc.recordLocalVariables(ca, pos);

            bytecode.addConstZero(newType);
            bytecode.addStore(retVar, newType);    // initialize $_

            jc.compileStmnt(statement);
            if (codeSize > sizeThreshold)   // the original code includes a DUP
                bytecode.addAload(retVar);   // $_

            // The three-byte call at currentPos is overwritten by the compiled code. Example: for
            // new, dup codeSize is 4 > 3, so the code ends with aload of $_, standing in for the
            // duplicated reference.
            replace0(pos, bytecode, replacedSize);
        }
        catch (CompileError e) { throw new CannotCompileException(e); }
        catch (NotFoundException e) { throw new CannotCompileException(e); }
        catch (BadBytecode e)
            { throw new CannotCompileException(decryptSite(errorKind & errorMask, errorKey)); }
    }

/**
 * Regenerates the original creation when the replacement statement calls $proceed: it type-checks
 * the call on newType, then emits new, dup and the call so the value is a fresh newType instance.
 */
static class ProceedForNew implements ProceedHandler {
    CtClass newType;
    int newIndex;
    int methodIndex;

/**
 * Two cache slots: index 0 is decrypted for setReturnSite and index 1 for doitSite.
 */
private static String[] decryptedCache;
private static String[] encryptedStrings;
private static long keySeed;

static {
    // Allocated before initEncryptedStrings fills encryptedStrings, which needs both entries to
    // exist.
    decryptedCache = new String[2];
    encryptedStrings = new String[2];
    initEncryptedStrings();
}

/**
 * JVM opcodes for new (0xBB) and dup (0x59), written directly into the bytecode by doit.
 */
private static int newOpcode = 0xBB;
private static int dupOpcode = 0x59;
/**
 * Index and key pairs for the two lookups; the keys are bit-reversed literals, and the
 * setReturnType key is XORed with its mask at each call.
 */
private static int setReturnSiteIndex = 0;
private static long setReturnKey = Long.reverse(5153293540738074125L);
private static long setReturnKeyMask = Long.reverse(-8502796096475496448L);
private static int doitSiteIndex = 1;
private static long doitKey = Long.reverse(-3637732931889134067L);
/**
 * Compared with zero, these pass false and true to atMethodCallCore, along with -1.
 */
private static int argsFlag = 0;
private static int argsFlag2 = 1;
private static int argsInt = -1;

    ProceedForNew(CtClass nt, int ni, int mi) {
        newType = nt;
        newIndex = ni;
        methodIndex = mi;
    }

    @Override
    public void setReturnType(JvstTypeChecker c, ASTList args)
        throws CompileError
    {
        // The method name checked against newType comes from setReturnSite; afterwards the
        // expression's type is fixed to newType.
        c.atMethodCallCore(newType, setReturnSite(setReturnSiteIndex, setReturnKey ^ setReturnKeyMask), args);
        c.setType(newType);
    }

    @Override
    public void doit(JvstCodeGen gen, Bytecode bytecode, ASTList args)
        throws CompileError
    {
        // new and dup leave two copies of the uninitialized reference on the stack before the call
        // is generated.
        bytecode.addOpcode(newOpcode);      // new
        bytecode.addIndex(newIndex);        // class index
        bytecode.addOpcode(dupOpcode);      // dup
        // The method name given to the generator comes from doitSite, which shares linkHandle with
        // setReturnSite but has its own slot 4.
        gen.atMethodCallCore(newType, doitSite(doitSiteIndex, doitKey), args,
                             argsFlag != 0, argsFlag2 != 0, argsInt, null);
        gen.setType(newType);
    }

/**
 * Bootstrap for both call sites in this class: it finds _180708362, adapts it to the requested
 * type and wraps it in a MutableCallSite; name is used only in the error message.
 */
private static Object _859059896(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
    try {
        return new java.lang.invoke.MutableCallSite(lookup.findStatic(ProceedForNew.class, "_180708362", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ProceedForNew.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException("javassist/expr/NewExpr$ProceedForNew" + ":" + name + ":" + type.toString(), e);
    }
}
// Decrypts the string at the given index once and caches it.
private static String _180708362(int arrayIndex, long key) {
    try {
        // The incoming key is XORed with two fixed constants before its bytes become the DES key.
        key = key ^ 0x51L ^ 0x6a5a018b3aa4de7eL;
        // Decryption runs only while the slot is null, so each index is normally decrypted once;
        // concurrent first calls may both decrypt and store the same text.
        if (decryptedCache[arrayIndex] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException("javassist/expr/NewExpr$ProceedForNew");
            }
            byte[] keyBytes = new byte[8];
            // Splits the key into big-endian bytes: (key << 8b) >>> 56 isolates byte b from the
            // top. For key 0x0102030405060708 the bytes are 01, 02, up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) ((key << b * 8) >>> 56);
            }
            // The Base64 text is decoded, decrypted with DES in CBC mode and an IV of eight zero
            // bytes, and turned into a String with the platform default charset.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                        keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                        new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decryptedCache[arrayIndex] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[arrayIndex])));
        }
        return decryptedCache[arrayIndex];
    } catch (Throwable t) {
        // Every failure, checked or not, is rethrown unchanged through rethrow.
        throw rethrow(t);
    }
}
/**
 * Sets keySeed and fills encryptedStrings from the class initializer; with count 1 the loop runs
 * only case 0, which stores text for both indexes.
 */
private static void initEncryptedStrings() {
    try {
        keySeed = -5737514593568939550L;
        long key = keySeed ^ 0x6a5a018b3aa4de7eL;
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((key << i * 8) >>> 56);
        }
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
        int count = 1;
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    encryptedStrings[0] = "m8fp7aIZitg=";
                    encryptedStrings[1] = "m8fp7aIZitg=";
                    break;
                case 1:
                    encryptedStrings[0] = "+VM4LOQ+tFunTQQNwXg3iQ==";
                    encryptedStrings[1] = "7IWFrLFdjX4oGcwyIJy/sA==";
                    break;
                case 2:
                    encryptedStrings[0] = "HgOKv8iY4ag/78L7SD+iwYuluVr037cU";
                    break;
                case 4:
                    encryptedStrings[0] = "QUbDFYFj0SXp904jC9gKAg==";
                    break;
                default:
                    break;
            }
        }
    } catch (Throwable t) {
        throw rethrow(t);
    }
}
/**
 * Same unchecked rethrow as Linkage.pass: the erased cast lets a checked Throwable escape, and the
 * method never returns.
 */
private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
}
/**
 * Slot 2 is linked on first use through linkHandle; a failure is stored as a LinkageError and
 * rethrown on every later call.
 */
private static String setReturnSite(int p0, long p1) {
    Linkage cell = (Linkage)Linkage.cells.get(2);
    if (cell == null) {
        try {
            cell = Linkage.keep(2, Linkage.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "-1845420358", decryptType()), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(2, null, e);
        }
    }
    try {
        // invokeExact needs the exact (int, long) String shape, which Linkage.site already checked
        // against decryptType.
        return (String)((java.lang.invoke.CallSite)cell.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}
/**
 * Slot 3 caches the bootstrap handle; a ReflectiveOperationException is turned into a LinkageError
 * by failure so it can be cached like the others.
 */
private static java.lang.invoke.MethodHandle linkHandle() {
    Linkage cell = (Linkage)Linkage.cells.get(3);
    if (cell == null) {
        try {
            cell = Linkage.keep(3, java.lang.invoke.MethodHandles.lookup().findStatic(ProceedForNew.class, "_859059896", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            cell = Linkage.keep(3, null, Linkage.failure(e));
        } catch (LinkageError e) {
            cell = Linkage.keep(3, null, e);
        }
    }
    return (java.lang.invoke.MethodHandle)cell.get();
}
/**
 * Lookup, String and MethodType returning Object, the signature that findStatic requires of
 * _859059896.
 */
private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] cs = new Class[3];
    cs[0] = java.lang.invoke.MethodHandles.Lookup.class;
    cs[1] = String.class;
    cs[2] = java.lang.invoke.MethodType.class;
    return java.lang.invoke.MethodType.methodType(Object.class, cs);
}
/**
 * (int, long) String, used both as the call-site type and as the type of the decrypt target.
 */
private static java.lang.invoke.MethodType decryptType() {
    Class<?>[] cs = new Class[2];
    cs[0] = int.class;
    cs[1] = long.class;
    return java.lang.invoke.MethodType.methodType(String.class, cs);
}
/**
 * Same pattern as setReturnSite, but in slot 4 with its own site name.
 */
private static String doitSite(int p0, long p1) {
    Linkage cell = (Linkage)Linkage.cells.get(4);
    if (cell == null) {
        try {
            cell = Linkage.keep(4, Linkage.site(linkHandle(), java.lang.invoke.MethodHandles.lookup(), "-1136393962", decryptType()), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(4, null, e);
        }
    }
    try {
        return (String)((java.lang.invoke.CallSite)cell.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}
}

/**
 * Slot 1 caches the handle of _81190859, the bootstrap for decryptSite, with the same failure
 * caching as linkHandle.
 */
private static MethodHandle bootstrapHandle() {
    Linkage cell = (Linkage)Linkage.cells.get(1);
    if (cell == null) {
        try {
            cell = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(NewExpr.class, "_81190859", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            cell = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            cell = Linkage.keep(1, null, e);
        }
    }
    return (MethodHandle)cell.get();
}
private static MethodType bootstrapType() {
    Class<?>[] cs = new Class[3];
    cs[0] = java.lang.invoke.MethodHandles.Lookup.class;
    cs[1] = String.class;
    cs[2] = java.lang.invoke.MethodType.class;
    return MethodType.methodType(Object.class, cs);
}
private static MethodType decryptType() {
    Class<?>[] cs = new Class[2];
    cs[0] = int.class;
    cs[1] = long.class;
    return MethodType.methodType(String.class, cs);
}
/**
 * Reached from replace only on BadBytecode; the first call links slot 0 through bootstrapHandle,
 * and later calls go straight through the cached call site to _2001897343.
 */
private static String decryptSite(int p0, long p1) {
    Linkage cell = (Linkage)Linkage.cells.get(0);
    if (cell == null) {
        try {
            cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-683412509", decryptType()), null);
        } catch (LinkageError e) {
            cell = Linkage.keep(0, null, e);
        }
    }
    try {
        return (String)((java.lang.invoke.CallSite)cell.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable t) {
        throw Linkage.pass(t);
    }
}
/**
 * Like the nested class's bootstrap, but it targets _2001897343, which reads this class's own
 * cache and arrays.
 */
private static Object _81190859(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
    try {
        return new java.lang.invoke.MutableCallSite(lookup.findStatic(NewExpr.class, "_2001897343", java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NewExpr.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException("javassist/expr/NewExpr" + ":" + name + ":" + type.toString(), e);
    }
}
// Decrypts the string at the given index once and caches it.
private static String _2001897343(int arrayIndex, long key) {
    try {
        // Same routine as _180708362 in ProceedForNew, but the key is XORed with this class's own
        // constants.
        key = key ^ 0x78L ^ 0xfb54f9e89c5a6e71L;
        if (decryptedCache[arrayIndex] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException("javassist/expr/NewExpr");
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) ((key << b * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                        keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                        new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decryptedCache[arrayIndex] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[arrayIndex])));
        }
        return decryptedCache[arrayIndex];
    } catch (Throwable t) {
        throw rethrow(t);
    }
}
/**
 * Runs from the static block; with count 1 only case 0 runs, storing one string at index 0.
 */
private static void initEncryptedStrings() {
    try {
        keySeed = -9181791992552043038L;
        long key = keySeed ^ 0xfb54f9e89c5a6e71L;
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((key << i * 8) >>> 56);
        }
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
        int count = 1;
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    encryptedStrings[0] = "3DhP4ydc6qupe2ZU+MQrHA==";
                    break;
                case 1:
                    encryptedStrings[0] = "3DhP4ydc6qvFhSFdBRbNP+6erJmRWskp";
                    break;
                case 2:
                    encryptedStrings[0] = "qDYGToCY6vjN1w8XWSLGSQ==";
                    break;
                case 4:
                    encryptedStrings[0] = "XQJj1fJSE6l0CpOwHjfecA==";
                    break;
                default:
                    break;
            }
        }
    } catch (Throwable t) {
        throw rethrow(t);
    }
}
/**
 * Same unchecked rethrow as in ProceedForNew; each class calls its own private copy.
 */
private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
}
}
