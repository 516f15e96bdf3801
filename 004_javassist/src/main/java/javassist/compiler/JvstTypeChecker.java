/*
 * Type-checks the extra expression forms that JvstCodeGen accepts on top of TypeChecker, and hands
 * every other form to the superclass. The extra forms are a parameter-list name that expands into
 * the compiled method's parameters, a parameter-array name, a cast to the return type, a wrapper
 * cast, proceed calls and a few other special names. The overrides read their context from the
 * shared JvstCodeGen. Each one leaves its result in the inherited exprType, arrayDim and className
 * fields, which callers read right after accept. Some special names and class names come from a
 * static table of Base64 DES ciphertexts. Each decodeStringN helper decrypts its entry once and
 * caches it, after linking a MutableCallSite through a bootstrap method and the Linkage cells.
 */
package javassist.compiler;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtPrimitiveType;
import javassist.NotFoundException;
import javassist.compiler.ast.ASTList;
import javassist.compiler.ast.ASTree;
import javassist.compiler.ast.CallExpr;
import javassist.compiler.ast.CastExpr;
import javassist.compiler.ast.Expr;
import javassist.compiler.ast.Member;
import javassist.compiler.ast.Symbol;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Performs type analysis for JvstCodeGen.
 */
public class JvstTypeChecker extends TypeChecker {
    /**
     * Token codes written into the inherited exprType. VOID_TYPE marks a result with no value,
     * CLASS_TYPE a reference whose class is held in className, and INT_TYPE an int result.
     */
    private static final int VOID_TYPE = 344;
    private static final int CLASS_TYPE = 307;
    private static final int INT_TYPE = 324;
    /**
     * Sizes of the plaintext cache and the ciphertext table, covering the eleven indices 0 to 10
     * that the decodeString helpers pass.
     */
    private static final int DECRYPTED_COUNT = 11;
    private static final int ENCRYPTED_COUNT = 11;
    /**
     * Key arguments for the decodeString helpers. Callers pass either STRING_KEY alone or
     * STRING_KEY_A ^ STRING_KEY_B, and _1027097445 turns that value into a DES key.
     */
    private static final long STRING_KEY_A = Long.reverse(6018630345308677660L);
    private static final long STRING_KEY_B = Long.reverse(-720575940379279360L);
    private static final long STRING_KEY = Long.reverse(-6519391017290783204L);

    /**
     * Code generator that supplies the parameter names, parameter types, return type and proceed
     * handler. It is set once in the constructor and read during each check, so the checker
     * follows whatever it holds at that moment.
     */
    private JvstCodeGen codeGen;
    /**
     * Per-index plaintext cache; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by decodeInit; slot i is decrypted the first time index i is
     * requested.
     */
    private static String[] encryptedStrings;
    private static long cipherKey;

    /**
     * Counts the arguments, expanding the parameter list name into
     * the number of parameters of the method being compiled.
     */
    @Override
    public int getMethodArgsLength(ASTList args) {
        // Callers size the arrays for atMethodArgs with this count, so both methods must expand
        // the list name the same way. Example: arguments (x, list name, y) with a three-entry
        // paramTypeList give 1 + 3 + 1 = 5; with paramTypeList null they give 2.
        String pname = codeGen.paramListName;
        int n = 0;
        while (args != null) {
            ASTree a = args.head();
            // The empty inner else keeps the final else attached to the outer if. Without it, ++n
            // would bind to the inner if, and a list name with null parameter types would count as
            // one argument.
            if (a instanceof Member
                    && ((Member) a).get().equals(pname))
                if (codeGen.paramTypeList != null)
                    n += codeGen.paramTypeList.length;
                else
                    ;            // without parameter types the list adds nothing
            else
                ++n;

            args = args.tail();
        }

        return n;
    }

    /**
     * Checks the receiver, then the arguments, then takes the result type from the descriptor.
     * addNullIfVoid turns a void result into a reference type, so the expression still has a
     * usable type.
     */
    void compileInvokeSpecial(ASTree target, String classname, String methodName, String descriptor, ASTList args) throws CompileError {
        target.accept(this);
        // The arrays get one slot per expanded argument, which is exactly as many as atMethodArgs
        // writes.
        int nargs = getMethodArgsLength(args);
        atMethodArgs(args, new int[nargs], new int[nargs],
                new String[nargs]);
        setReturnType(descriptor);
        addNullIfVoid();
    }

    /**
     * A void, reference or array operand gives the return type through compileUnwrapValue. A
     * primitive operand with a primitive return type is bound here; for example an int operand
     * with a long return type yields long. A primitive operand with a reference return type keeps
     * its own type.
     */
    protected void atCastToRtype(CastExpr c) throws CompileError {
        CtClass rtype = codeGen.returnType;
        // The operand is checked first because the branch below depends on the exprType and
        // arrayDim it leaves behind.
        c.getOprand().accept(this);
        if (exprType == VOID_TYPE || CodeGen.isRefType(exprType)
                || arrayDim > 0)
            compileUnwrapValue(rtype);
        else if (rtype instanceof CtPrimitiveType) {
            // early type binding
            CtPrimitiveType pt = (CtPrimitiveType) rtype;
            int destType = MemberResolver.descToType(pt.getDescriptor());
            exprType = destType;
            arrayDim = 0;
            className = null;
        }
    }

    /**
     * A void target goes to addNullIfVoid, which changes the fields only when exprType is already
     * VOID_TYPE. Any other target sets the fields from the class through setType.
     */
    protected void compileUnwrapValue(CtClass type) throws CompileError {
        if (type == CtClass.voidType)
            addNullIfVoid();
        else
            setType(type);
    }

    /**
     * Public entry point; the array depth starts at zero and grows as setType recurses into
     * component types.
     */
    public void setType(CtClass type) throws CompileError {
        setType(type, 0);
    }

    public void addNullIfVoid() {
        // Only a void result is rewritten: it becomes a non-array reference whose class name is
        // decoded from index 0. Any other type is left as it was.
        if (exprType == VOID_TYPE) {
            exprType = CLASS_TYPE;
            arrayDim = 0;
            className = decodeString0(0, STRING_KEY_A ^ STRING_KEY_B);
        }
    }

    /**
     * Records the type of each argument, expanding the parameter list name
     * into the types of the parameters of the method being compiled.
     */
    @Override
    public void atMethodArgs(ASTList args, int[] types, int[] dims,
                             String[] cnames) throws CompileError {
        // Fills types, dims and cnames from index 0, one slot per argument after expansion. The
        // arrays need at least getMethodArgsLength(args) slots, or an
        // ArrayIndexOutOfBoundsException follows.
        CtClass[] params = codeGen.paramTypeList;
        String pname = codeGen.paramListName;
        int i = 0;
        while (args != null) {
            ASTree a = args.head();
            if (a instanceof Member
                    && ((Member) a).get().equals(pname)) {
                // With no parameter types the list name fills no slots, matching the zero that
                // getMethodArgsLength adds for it.
                if (params != null) {
                    int n = params.length;
                    for (int k = 0; k < n; k++) {
                        CtClass p = params[k];
                        // setType writes the shared result fields, which must be copied out before
                        // the next parameter overwrites them.
                        setType(p);
                        types[i] = exprType;
                        dims[i] = arrayDim;
                        cnames[i] = className;
                        ++i;
                    }
                }
            }
            else {
                // An ordinary argument is checked by visiting it, and its result is copied into
                // slot i.
                a.accept(this);
                types[i] = exprType;
                dims[i] = arrayDim;
                cnames[i] = className;
                ++i;
            }

            args = args.tail();
        }
    }

    @Override
    public void atCallExpr(CallExpr expr) throws CompileError {
        ASTree method = expr.oprand1();
        if (method instanceof Member) {
            String name = ((Member) method).get();
            // The proceed name is tested first and only when a handler exists. The handler sets
            // the result type from the arguments, and the superclass is skipped.
            if (codeGen.procHandler != null && name.equals(codeGen.proceedName)) {
                codeGen.procHandler.setReturnType(this,
                        (ASTList) expr.oprand2());
                return;
            }
            else if (name.equals(decodeString1(1, STRING_KEY))) {
                atCflow((ASTList) expr.oprand2());
                return;
            }
        }

        // Every other call, including one whose callee is not a Member, is left to the superclass.
        super.atCallExpr(expr);
    }

    @Override
    protected void atFieldAssign(Expr expr, int op, ASTree left,
                                 ASTree right) throws CompileError {
        // Assigning to the parameter-array name checks the right side, then passes each parameter
        // type through compileUnwrapValue. The fields therefore end up describing the last
        // parameter; for parameters (int, String) they end as the String reference type. With a
        // null or empty list the right side's type remains.
        if (left instanceof Member && ((Member) left).get().equals(codeGen.paramArrayName)) {
            right.accept(this);
            CtClass[] params = codeGen.paramTypeList;
            if (params == null)
                return;

            int n = params.length;
            for (int i = 0; i < n; i++)
                compileUnwrapValue(params[i]);
        }
        else
            super.atFieldAssign(expr, op, left, right);
    }

    @Override
    public void atCastExpr(CastExpr expr) throws CompileError {
        ASTList classname = expr.getClassName();
        // Only a single unqualified type name with no array dimensions can be special. A qualified
        // name or a cast with [] always goes to the superclass.
        if (classname != null && expr.getArrayDim() == 0) {
            ASTree p = classname.head();
            if (p instanceof Symbol && classname.tail() == null) {
                String typename = ((Symbol) p).get();
                // The return-cast name comes from codeGen and is compared before the decoded
                // wrapper-cast name.
                if (typename.equals(codeGen.returnCastName)) {
                    atCastToRtype(expr);
                    return;
                }
                else if (typename.equals(decodeString2(2, STRING_KEY_A ^ STRING_KEY_B))) {
                    atCastToWrapper(expr);
                    return;
                }
            }
        }

        super.atCastExpr(expr);
    }

    public JvstTypeChecker(CtClass cc, ClassPool cp, JvstCodeGen gen) {
        // The superclass receives the class being compiled and its pool. codeGen is assigned here,
        // before any check can read it.
        super(cc, cp);
        codeGen = gen;
    }

    @Override
    public void atMember(Member mem) throws CompileError {
        String name = mem.get();
        // The parameter-array name is typed as a one-dimensional array of a decoded class name.
        // Two further decoded names follow the same pattern; otherwise the superclass resolves the
        // member.
        if (name.equals(codeGen.paramArrayName)) {
            exprType = CLASS_TYPE;
            arrayDim = 1;
            className = decodeString3(3, STRING_KEY);
        }
        else if (name.equals(decodeString4(4, STRING_KEY))) {
            exprType = CLASS_TYPE;
            arrayDim = 1;
            className = decodeString5(5, STRING_KEY);
        }
        else if (name.equals(decodeString6(6, STRING_KEY)) || name.equals(decodeString7(7, STRING_KEY))) {
            exprType = CLASS_TYPE;
            arrayDim = 0;
            className = decodeString8(8, STRING_KEY_A ^ STRING_KEY_B);
        }
        else
            super.atMember(mem);
    }

    protected void atCflow(ASTList cflow) throws CompileError {
        // The result is int whatever the arguments are, and the arguments are not visited.
        exprType = INT_TYPE;
        arrayDim = 0;
        className = null;
    }

    public boolean isParamListName(ASTList args) {
        // True only when parameter types are known and the list has exactly one element that is
        // the list name. For example, (list name, x) gives false, and so does a list name with
        // paramTypeList null.
        if (codeGen.paramTypeList != null
                && args != null && args.tail() == null) {
            ASTree left = args.head();
            return left instanceof Member &&
                    ((Member) left).get().equals(codeGen.paramListName);
        }
        else
            return false;
    }

    protected void atCastToWrapper(CastExpr e) throws CompileError {
        // A reference or array operand leaves the type unchanged. A primitive operand is resolved
        // to its CtClass and, when primitive, becomes a non-array reference to the class decoded
        // from index 9.
        e.getOprand().accept(this);
        if (CodeGen.isRefType(exprType) || arrayDim > 0)
            return;

        CtClass clazz = resolver.lookupClass(exprType, arrayDim, className);
        if (clazz instanceof CtPrimitiveType) {
            // early type binding
            exprType = CLASS_TYPE;
            arrayDim = 0;
            className = decodeString9(9, STRING_KEY);
        }
    }

    /**
     * Recursion peels one array level per call and counts it in dim. For int[][]: dim 0, then
     * int[] with dim 1, then int with dim 2, giving exprType for int, arrayDim 2 and className
     * null. For String[]: CLASS_TYPE, arrayDim 1, and the JVM-style name from MemberResolver.
     */
    private void setType(CtClass type, int dim) throws CompileError {
        if (type.isPrimitive()) {
            CtPrimitiveType pt = (CtPrimitiveType) type;
            exprType = MemberResolver.descToType(pt.getDescriptor());
            arrayDim = dim;
            className = null;
        }
        else if (type.isArray())
            try {
                setType(type.getComponentType(), dim + 1);
            }
            catch (NotFoundException e) {
                // getComponentType can throw NotFoundException; it becomes a CompileError whose
                // message is a decoded prefix followed by the class name.
                throw new CompileError(decodeString10(10, STRING_KEY_A ^ STRING_KEY_B)
                        + type.getName());
            }
        else {
            exprType = CLASS_TYPE;
            arrayDim = dim;
            className = MemberResolver.javaToJvmName(type.getName());
        }
    }

    static {
        // Both arrays are allocated before decodeInit writes into encryptedStrings. The key fields
        // above are initialised earlier because they are declared before this block.
        decryptedStrings = new String[DECRYPTED_COUNT];
        encryptedStrings = new String[ENCRYPTED_COUNT];
        decodeInit();
    }

    /**
     * Bootstrap method. It binds _1027097445, adapted with asType to the requested type, inside a
     * MutableCallSite. The name argument appears only in the failure message. Linkage.site then
     * checks that the target type equals the requested type.
     */
    private static Object _1514456205(MethodHandles.Lookup lookup, String s1, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(JvstTypeChecker.class, "_1027097445", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", JvstTypeChecker.class.getClassLoader())).asType(methodType));
        } catch (Exception exc) {
            // Any lookup or adaptation failure is rethrown with the class path, the call-site name
            // and the requested type for diagnosis.
            throw new RuntimeException("javassist/compiler/JvstTypeChecker:" + s1 + ":" + methodType.toString(), exc);
        }
    }

    private static String _1027097445(int i, long l) {
        try {
            // The caller's key value is XORed with two constants before it becomes DES key
            // material.
            l ^= 111L;
            l ^= 0xec22cd7de55bc903L;
            // Decrypts only on the first request for index i; later calls return the cached
            // String.
            if (decryptedStrings[i] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/compiler/JvstTypeChecker");
                }
                // Spreads the long into eight bytes, most significant first: (l << 8j) >>> 56
                // isolates byte j. For example, 0x0102030405060708 gives bytes 01 through 08.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (l >>> 56);
                for (int j = 1; j < 8; j++) {
                    keyBytes[j] = (byte) (l << j * 8 >>> 56);
                }
                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                // CBC with an all-zero eight-byte initialisation vector.
                IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), ivSpec);
                // Base64-decodes slot i, decrypts it with PKCS5 padding removed, and builds the
                // String with the platform default charset.
                decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
            }
            return decryptedStrings[i];
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    private static void decodeInit() {
        try {
            cipherKey = 4063726173402587594L;
            // Key bytes are built the same way as in _1027097445, from cipherKey XORed with the
            // shared constant.
            long keyValue = cipherKey ^ 0xec22cd7de55bc903L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory forKey = SecretKeyFactory.getInstance("DES");
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (keyValue >>> 56);
            for (int n = 1; n < 8; ++n) {
                keyArray[n] = (byte) (keyValue << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, forKey.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0:
                        // Case 0 fills all eleven slots. Slot i is the one read when a
                        // decodeString helper passes idx i, for example decodeString3 with idx 3.
                        encryptedStrings[0] = "ozTimoazQoLN+Bs5inAGIGAZo4k4xsK2";
                        encryptedStrings[1] = "NEe/d99H8hk=";
                        encryptedStrings[2] = "H1N9GOF994I=";
                        encryptedStrings[3] = "ozTimoazQoLN+Bs5inAGIGAZo4k4xsK2";
                        encryptedStrings[4] = "KmPGvMwt1t0=";
                        encryptedStrings[5] = "ozTimoazQoJD6GO3MCGEag==";
                        encryptedStrings[6] = "+c7rK3hvxcg=";
                        encryptedStrings[7] = "HdluknqC0D8=";
                        encryptedStrings[8] = "ozTimoazQoJD6GO3MCGEag==";
                        encryptedStrings[9] = "ozTimoazQoLN+Bs5inAGIGAZo4k4xsK2";
                        encryptedStrings[10] = "iF9HCt9oNiMOGezofy5iaKPVUwLVeQgS";
                        break;
                    case 1:
                        encryptedStrings[0] = "ozTimoazQoLN+Bs5inAGIB0NvwGdJWPp";
                        encryptedStrings[1] = "4a6ZZRbenciU3iQ1hjQDHg==";
                        encryptedStrings[2] = "b1E2LxNXgZA=";
                        encryptedStrings[3] = "ozTimoazQoLN+Bs5inAGIOB3ryivdws1";
                        encryptedStrings[4] = "aq3XWlTLV+A=";
                        encryptedStrings[5] = "ozTimoazQoIhPECZTXqMhMhPk0wvoL4h";
                        encryptedStrings[6] = "VA4hmRiBiGk=";
                        encryptedStrings[7] = "7uMnIjDw8mDhrH8AKTscFA==";
                        encryptedStrings[8] = "ozTimoazQoIzSRDhTflqT3WMsDbWmGFp";
                        encryptedStrings[9] = "ozTimoazQoLN+Bs5inAGIDR0e6Wx+D9r";
                        encryptedStrings[10] = "iF9HCt9oNiMOGezofy5iaPvYXEuOOo4P";
                        break;
                    case 2:
                        encryptedStrings[0] = "yz2gG5PYsNg=";
                        break;
                    case 4:
                        encryptedStrings[0] = "YtnawF8LezMHVqVA+w+9kLTYRwUsLGzH";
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
     * Throws its argument as an unchecked type through generic erasure and never returns. Callers
     * write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable s) throws T {
        throw (T)s;
    }

    private static String decodeString0(int idx, long key) {
        // Cell 0 holds this helper's call site. The first call links it; later calls reuse the
        // stored cell, or rethrow its stored linkage error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2145937389", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast is part of that
            // type, and without it the call would fail with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every decodeString helper shares.
        Linkage bootstrap = Linkage.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = Linkage.keep(1, MethodHandles.lookup().findStatic(JvstTypeChecker.class, "_1514456205", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // A reflective failure is converted into the matching LinkageError so that it can
                // be stored and rethrown like other linkage errors.
                bootstrap = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                bootstrap = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        // Must match _1514456205's parameters (Lookup, String, MethodType) and its Object return,
        // or findStatic fails.
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        // Requested call-site type. It must equal the shape used by invokeExact and the descriptor
        // of _1027097445.
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decodeString1(int idx, long key) {
        // Same scheme as decodeString0, using cell 2 and its own call-site name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1359974076", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString2(int idx, long key) {
        // Same scheme, using cell 3; it serves the wrapper-cast name checked in atCastExpr.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1758433990", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString3(int idx, long key) {
        // Same scheme, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1224892277", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString4(int idx, long key) {
        // Same scheme, using cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1809559510", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString5(int idx, long key) {
        // Same scheme, using cell 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-161799700", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString6(int idx, long key) {
        // Same scheme, using cell 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "171521398", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString7(int idx, long key) {
        // Same scheme, using cell 8.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1598906439", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString8(int idx, long key) {
        // Same scheme, using cell 9.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-164501507", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString9(int idx, long key) {
        // Same scheme, using cell 10.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1746361082", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString10(int idx, long key) {
        // Same scheme, using cell 11, the last of the twelve cells.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1590887918", decodeType()), null);
            } catch (LinkageError err) {
                linked = Linkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Linkage cell. Each cell is published once and stores either its linked
     * value or the linkage error raised while linking it, which is rethrown
     * unchanged on every use.
     */
    private static final class Linkage {
        /**
         * Twelve cells: cell 0 and cells 2 to 11 hold the call sites of decodeString0 to
         * decodeString10, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(12);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /** Publish a cell; on a lost race keep the winner's cell. */
        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet publishes only into an empty slot. A thread that loses the race
            // returns the winner's cell, so every thread uses one cell per index.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /** Read the bound value, or rethrow the recorded failure unchanged. */
        Object get() {
            // A stored error is thrown on each use, so a failed link is never retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap method and checks that it produced a call site
         * whose target has the requested type.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                // The arguments are the lookup, the call-site name and the requested MethodType,
                // in that order.
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a target of any other type is rejected.
                if (!((CallSite) cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                // Errors, including the two checks above, pass unchanged; any other throwable is
                // wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /** Runs a bootstrap method that returns a constant of the requested type. */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /** Converts a reflective lookup failure into the matching LinkageError. */
        static LinkageError failure(ReflectiveOperationException roe) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // any other exception maps to IncompatibleClassChangeError.
            if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) le = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) le = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) le = new NoSuchFieldError(roe.getMessage());
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        /**
         * Callers write throw Linkage.pass(t) so the compiler sees the path end; the method itself
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Rethrows any throwable without declaring it; the checked type is erased by generics.
            throw (T) t;
        }
    }
}
