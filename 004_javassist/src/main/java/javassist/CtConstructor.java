/*
 * Models a constructor or static initializer so it can be edited: it builds or copies the method
 * info, compiles source into the body through Javac, and walks the bytecode with CodeIterator to
 * skip, inspect or strip the leading super() or this() call. Several fixed strings come from the
 * linkString helpers instead of literals: the name reported for a static initializer, the default
 * bodies, an error message and a name suffix. Each helper takes a table index and a hash built
 * from two bit-reversed longs, and lazily creates a call site through the bootstrap _22833609.
 * That call site's target, _255131149, Base64-decodes and DES-decrypts one entry of
 * encryptedStrings and caches the result in decryptedStrings. The static initializer fills
 * encryptedStrings, and the nested Linkage class keeps each call site, method handle or linkage
 * failure in a shared atomic array so later calls reuse it.
 */
package javassist;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ClassFile;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.MethodInfo;
import javassist.compiler.CompileError;
import javassist.compiler.Javac;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Represents a constructor or static initializer.
 */
public final class CtConstructor extends CtBehavior {
    // indices and keys of the encrypted string constants
    private static int ctorNameIndex = 1;
    /**
     * Paired with ctorNameKeyLow: their XOR is the hash that the parameter-list constructor passes
     * to linkString1, with ctorNameIndex choosing the table entry. The same index-plus-XOR-pair
     * scheme is used by the other index and key fields below.
     */
    private static long ctorNameKeyHigh = Long.reverse(7257161661288097328L);
    private static long ctorNameKeyLow = Long.reverse(4467570830351532032L);
    /**
     * Passed to setModifiers for a newly built constructor; 1 is the public flag in the JVM
     * access-flag encoding.
     */
    private static int ctorModifiers = 1;
    /**
     * Nonzero, so the copying constructor calls copy with true as its second argument.
     */
    private static int copyFlag = 1;
    private static int suffixIndex = 6;
    private static long suffixKey = Long.reverse(6536585720908817968L);
    private static int initNameIndex = 0;
    private static long initNameKeyA = Long.reverse(7257161661288097328L);
    private static long initNameKeyB = Long.reverse(4467570830351532032L);
    /**
     * Zero, so isEmpty reports false when there is no code attribute.
     */
    private static int noCodeEmpty = 0;
    // bytecode opcodes: return, aload_0, invokespecial
    private static int opReturn = 177;
    /**
     * JVM opcode 42, aload_0, which must be the first instruction of a body that only calls the
     * superclass constructor.
     */
    private static int opAload0 = 42;
    private static int opInvokeSpecial = 183;
    /**
     * The two-byte constant-pool index of invokespecial starts one byte after its opcode.
     */
    private static int refOffset = 1;
    /**
     * Table entry that isEmpty compares with the name of the invoked superclass method.
     */
    private static int superInitNameIndex = 5;
    private static long superInitNameKey = Long.reverse(6536585720908817968L);
    private static int opReturnAfterInit = 177;
    /**
     * The result fields are ints tested with & 1: 1 yields true and 0 yields false.
     */
    private static int emptyResult = 1;
    private static int notEmptyResult = 0;
    private static int emptyOnError = 0;
    /**
     * callsSuper turns these into booleans: true when a superclass constructor call is found,
     * false when none is found or there is no code.
     */
    private static int callsSuperIfIndex = 1;
    private static int callsSuperIfNoIndex = 0;
    private static int callsSuperNoCode = 0;
    /**
     * Default body used by setBody(null) for a static initializer; ctorBodyIndex and ctorBodyKey
     * give the one used for a constructor.
     */
    private static int staticInitBodyIndex = 3;
    private static long staticInitBodyKey = Long.reverse(6536585720908817968L);
    private static int ctorBodyIndex = 4;
    private static long ctorBodyKey = Long.reverse(6536585720908817968L);
    /**
     * Table entry for the exception message that insertBeforeBody throws when called on a class
     * initializer.
     */
    private static int insertBeforeErrorIndex = 2;
    private static long insertBeforeErrorKeyA = Long.reverse(7257161661288097328L);
    private static long insertBeforeErrorKeyB = Long.reverse(4467570830351532032L);
    /**
     * Zero, so recordParams receives false.
     */
    private static int recordParamsFlag = 0;
    private static int toMethodCopyFlag = 0;
    /**
     * Byte offset from the invokespecial opcode to its methodref index, as used in removeConsCall.
     */
    private static int mrefOffset = 1;
    /**
     * removeConsCall counts the receiver as one extra value to pop, so num is the parameter count
     * plus one.
     */
    private static int paramBaseAdd = 1;
    /**
     * The invokespecial instruction is three bytes long, so up to three one-byte pops fit in
     * place; only larger counts need a gap of num - 3 bytes.
     */
    private static int paramThreshold = 3;
    private static int gapAdjust = 3;
    private static int gapFlag = 0;
    // pop, nop, nop
    private static int firstByte = 87;
    private static int secondByte = 0;
    private static int thirdByte = 0;
    private static int thirdByteOffset = 1;
    // pop2 and pop
    private static int twoByteParam = 88;
    private static int oneByteParam = 87;
    /**
     * Both tables hold seven entries, indexed 0 to 6 by the index fields above; these counts must
     * be initialized before the arrays at the end of the class, which they are by textual order.
     */
    private static int decryptedCount = 7;
    private static int encryptedCount = 7;

    /**
     * True for a static initializer; isConstructor covers the other kind.
     */
    public boolean isClassInitializer() { return methodInfo.isStaticInitializer(); }

    /**
     * Creates a CtConstructor object.
     *
     * @param minfo             the method info of the constructor.
     * @param declaring         the class to which the constructor is added.
     *
     * @see #CtConstructor(CtConstructor, CtClass, ClassMap)
     */
    protected CtConstructor(MethodInfo minfo, CtClass declaring) {
        // Passes the method info unchanged; the constructors below pass null and set methodInfo
        // themselves.
        super(declaring, minfo);
    }

    /**
     * For a static initializer the name is decoded table entry 0; otherwise it is the declaring
     * class's simple name, as in Java source.
     */
    @Override
    public String getName() {
        return methodInfo.isStaticInitializer()?
            linkString0(initNameIndex, initNameKeyA ^ initNameKeyB): declaringClass.getSimpleName();
    }

    /**
     * Creates a constructor with the specified signature.
     *
     * @param parameters        a list of parameter types.
     * @param declaring         the class to which the constructor is added.
     *
     * @see #setBody(String)
     */
    public CtConstructor(CtClass[] parameters, CtClass declaring) {
        // methodInfo starts as null and is built next, once the declaring class's constant pool is
        // available.
        this((MethodInfo) null, declaring);
        ConstPool cp = declaring.getClassFile2().getConstPool();
        // The descriptor lists the parameter types and returns void, for example
        // (ILjava/lang/String;)V for parameters int and String.
        String desc = Descriptor.ofConstructor(parameters);
        // The method name is decoded table entry 1, and the new method info is entered into the
        // declaring class's constant pool.
        methodInfo = new MethodInfo(cp, linkString1(ctorNameIndex, ctorNameKeyHigh ^ ctorNameKeyLow), desc);
        setModifiers(ctorModifiers);
    }

    /**
     * Copies a constructor.
     *
     * @param src               the source constructor.
     * @param declaring         the class to which the copied constructor
     *                          is added.
     * @param map               hash table associating original class names
     *                          with substituted names; may be <code>null</code>.
     *
     * @see #setBody(String)
     */
    public CtConstructor(CtConstructor src, CtClass declaring, ClassMap map)
        throws CannotCompileException
    {
        // Starts without method info; copy fills it from src, renaming classes through map when
        // map is non-null.
        this((MethodInfo) null, declaring);
        copy(src, copyFlag != 0, map);
    }

    /**
     * Makes a copy of this constructor as a method.
     *
     * @param name              the name of the generated method.
     * @param declaring         the class to which the generated method is added.
     * @return the copied method.
     *
     * @see #setBody(String)
     */
    public CtMethod toMethod(String name, CtClass declaring)
        throws CannotCompileException
    {
        // A null map keeps every type name unchanged.
        return toMethod(name, declaring, null);
    }

    /**
     * Inserts the given source code right after the constructor call
     * at the beginning of this constructor.
     *
     * @param src       the source code.
     */
    public void insertBeforeBody(String src) throws CannotCompileException {
        // checkModify runs before anything else, so a class that may not be modified fails before
        // any bytecode is touched.
        CtClass cc = declaringClass;
        cc.checkModify();
        // A class initializer has no constructor call to insert after, so it is rejected with the
        // message decoded from table entry 2.
        if (isClassInitializer())
            throw new CannotCompileException(linkString2(insertBeforeErrorIndex,
                    insertBeforeErrorKeyA ^ insertBeforeErrorKeyB));

        CodeAttribute ca = methodInfo.getCodeAttribute();
        CodeIterator iterator = ca.iterator();
        // The new code is compiled into a separate Bytecode that shares this method's constant
        // pool and starts at the current stack and local limits. Its maxima can then only grow.
        Bytecode b = new Bytecode(methodInfo.getConstPool(),
                                  ca.getMaxStack(), ca.getMaxLocals());
        // Starting the stack depth at the current maximum keeps the max stack reported after
        // compiling at least as large as before.
        b.setStackDepth(ca.getMaxStack());
        Javac jv = new Javac(b, cc);
        try {
            // Registers the parameter types so the inserted source can refer to the constructor's
            // parameters.
            jv.recordParams(getParameterTypes(), recordParamsFlag != 0);
            jv.compileStmnt(src);
            // The enlarged limits are written back before insertion so the code attribute covers
            // the new statements.
            ca.setMaxStack(b.getMaxStack());
            ca.setMaxLocals(b.getMaxLocals());
            // Moves the iterator past the leading super() or this() call, so the new code runs
            // after it.
            iterator.skipConstructor();
            // insertEx returns the position where the new code begins; the exception table entries
            // compiled with it are inserted relative to that position.
            int pos = iterator.insertEx(b.get());
            iterator.insert(b.getExceptionTable(), pos);
            // Offsets have moved, so the stack map is rebuilt from the class pool and class file
            // after the insertion.
            methodInfo.rebuildStackMapIf6(cc.getClassPool(), cc.getClassFile2());
        }
        catch (NotFoundException e) {
            // Each checked failure (lookup, compilation, bytecode) is rethrown wrapped in
            // CannotCompileException.
            throw new CannotCompileException(e);
        }
        catch (CompileError e) {
            throw new CannotCompileException(e);
        }
        catch (BadBytecode e) {
            throw new CannotCompileException(e);
        }
    }

    /**
     * Makes a copy of this constructor as a method.
     * If this is a constructor, the constructor call at the beginning
     * of the copied body is removed.
     *
     * @param name              the name of the generated method.
     * @param declaring         the class to which the generated method is added.
     * @param map               the hash map between old type names and
     *                          new type names, or null if the names do
     *                          not change.
     * @return the copied method.
     *
     * @see #setBody(String)
     */
    public CtMethod toMethod(String name, CtClass declaring, ClassMap map)
        throws CannotCompileException
    {
        // The method is created empty and filled by copy, with toMethodCopyFlag passing false.
        CtMethod method = new CtMethod(null, declaring);
        method.copy(this, toMethodCopyFlag != 0, map);
        // Only a real constructor has a leading super() or this() call to remove; a static
        // initializer is copied as is.
        if (isConstructor()) {
            MethodInfo minfo = method.getMethodInfo2();
            CodeAttribute ca = minfo.getCodeAttribute();
            // Without a code attribute there is nothing to rewrite or rebuild.
            if (ca != null) {
                // Removal changes the bytecode, so the stack map is rebuilt right after it.
                removeConsCall(ca);
                try {
                    minfo.rebuildStackMapIf6(declaring.getClassPool(),
                                             declaring.getClassFile2());
                }
                catch (BadBytecode e) {
                    throw new CannotCompileException(e);
                }
            }
        }

        // The name is set last, after the copy has replaced the method info.
        method.setName(name);
        return method;
    }

    /**
     * Returns true if this constructor calls a constructor
     * of the super class.
     */
    public boolean callsSuper() throws CannotCompileException {
        CodeAttribute codeAttr = methodInfo.getCodeAttribute();
        if (codeAttr != null) {
            CodeIterator it = codeAttr.iterator();
            try {
                // skipSuperConstructor returns a non-negative index only when the body calls a
                // superclass constructor; a negative result means no such call was found.
                int index = it.skipSuperConstructor();
                return index >= 0 ? (callsSuperIfIndex & 1) != 0 : (callsSuperIfNoIndex & 1) != 0;
            }
            catch (BadBytecode e) {
                throw new CannotCompileException(e);
            }
        }
        else
            return callsSuperNoCode != 0;
    }

    /**
     * Replaces the body of this constructor with the given source code.
     *
     * @param src       the source code representing the new body.
     *                  If it is null, a default body is used.
     *
     * @see #insertBeforeBody(String)
     * @see #callsSuper()
     * @see #setBody(CtConstructor,ClassMap)
     */
    @Override
    public void setBody(String src) throws CannotCompileException {
        // With no source, the default body is chosen by kind: entry 3 for a class initializer,
        // entry 4 for a constructor.
        if (src == null)
            if (isClassInitializer())
                src = linkString3(staticInitBodyIndex, staticInitBodyKey);
            else
                src = linkString4(ctorBodyIndex, ctorBodyKey);

        // The compiled body replaces the existing one through CtBehavior.
        super.setBody(src);
    }

    /* Inherited from CtBehavior */
    @Override
    int getStartPosOfBody(CodeAttribute ca)
        throws CannotCompileException
    {
        // CtBehavior uses this position as the start of the body proper, so edits there do not
        // land before the constructor call.
        CodeIterator ci = ca.iterator();

        try {
            // After skipConstructor reaches the super() or this() call, next() returns the
            // position of the instruction that follows it.
            ci.skipConstructor();
            return ci.next();
        }
        catch (BadBytecode e) {
            throw new CannotCompileException(e);
        }
    }

    /* If the given code attribute includes a constructor call, the call
     * is replaced with instructions that pop the receiver and the
     * arguments from the stack.  Nothing is done otherwise.
     */
    private static void removeConsCall(CodeAttribute ca) throws CannotCompileException {
        // Rewrites the call in place, so the instructions before and after it keep their positions
        // unless a gap is needed.
        CodeIterator iterator = ca.iterator();
        try {
            // A negative position means no constructor call was found, and the bytecode is left
            // unchanged.
            int pos = iterator.skipConstructor();
            if (pos >= 0) {
                int mref = iterator.u16bitAt(pos + mrefOffset);
                // The descriptor of the called constructor gives the number and sizes of the
                // arguments that must be popped instead.
                String desc = ca.getConstPool().getMethodrefType(mref);
                int num = Descriptor.numOfParameters(desc) + paramBaseAdd;
                // Example: four int parameters give num = 5, so a gap of 2 bytes is inserted and
                // the bytes become pop followed by four pops. One parameter gives num = 2, so
                // there is no gap and the bytes are pop, pop, nop.
                if (num > paramThreshold)
                    pos = iterator.insertGapAt(pos, num - gapAdjust, gapFlag != 0).position;

                iterator.writeByte(firstByte, pos++);
                iterator.writeByte(secondByte, pos);
                iterator.writeByte(thirdByte, pos + thirdByteOffset);
                // Walks the descriptor from its start; the loop ends at the first element that is
                // not a parameter, which is the return type.
                Descriptor.Iterator it = new Descriptor.Iterator(desc);
                while (true) {
                    it.next();
                    if (!it.isParameter()) break;
                    iterator.writeByte(it.is2byte() ? twoByteParam : oneByteParam, pos++);
                }
            }
        }
        catch (BadBytecode e) {
            throw new CannotCompileException(e);
        }
    }

    /**
     * Read from the class file rather than the CtClass, and used by isEmpty to check which class
     * the invoked constructor belongs to.
     */
    private String getSuperclassName() {
        ClassFile cf = declaringClass.getClassFile2();
        return cf.getSuperclass();
    }

    /**
     * Returns true if this constructor is empty: its body only returns,
     * possibly after calling a constructor of the super class.
     */
    @Override
    public boolean isEmpty() {
        // getMethodInfo2 is used for reading only, because nothing is modified here.
        CodeAttribute ca = getMethodInfo2().getCodeAttribute();
        if (ca == null)                 // native or abstract
            return noCodeEmpty != 0;
        else {
            ConstPool cp = ca.getConstPool();
            CodeIterator it = ca.iterator();
            try {
                int pos;
                // Case 1: a body whose first instruction is return is empty.
                int op0 = it.byteAt(it.next());
                if (op0 == opReturn)
                    return (emptyResult & 1) != 0;                // empty
                else if (op0 != opAload0 || it.byteAt(pos = it.next()) != opInvokeSpecial)
                    return (notEmptyResult & 1) != 0;
                else {
                    // Case 3: isConstructor returns a nonzero constant-pool index only when the
                    // methodref targets a constructor of the superclass; zero falls through to
                    // false.
                    int i = cp.isConstructor(getSuperclassName(), it.u16bitAt(pos + refOffset));
                    // Empty only if the invoked name matches decoded entry 5 and exactly one
                    // return follows, for example aload_0, invokespecial on the superclass, return
                    // with nothing after.
                    if (i != 0 && linkString5(superInitNameIndex, superInitNameKey).equals(cp.getUtf8Info(i))
                            && it.byteAt(it.next()) == opReturnAfterInit && !it.hasNext())
                        return (emptyResult & 1) != 0;
                    else
                        return (notEmptyResult & 1) != 0;
                }
            }
            catch (BadBytecode e) {
                // Unreadable bytecode is treated as not empty.
                return emptyOnError != 0;
            }
        }
    }

    /**
     * Substitutes the current body with the body of the given constructor.
     *
     * @param src               the source constructor.
     * @param map               hash table associating source class names with
     *                          substituted names; may be <code>null</code>.
     */
    public void setBody(CtConstructor src, ClassMap map)
        throws CannotCompileException
    {
        // The source's class is passed along with its method info so map can rename types while
        // the body is copied into this constructor.
        setBody0(src.declaringClass, src.methodInfo,
                declaringClass, methodInfo,
                map);
    }

    /**
     * Obtains the long name of this constructor.  It includes the signature.
     */
    @Override
    public String getLongName() {
        // A constructor gets its signature rendered by Descriptor.toString; a static initializer
        // gets the fixed suffix from entry 6 instead.
        return getDeclaringClass().getName()
               + (isConstructor() ? Descriptor.toString(getSignature())
                                  : linkString6(suffixIndex, suffixKey));

    }

    /**
     * Returns true if this is a constructor.
     */
    public boolean isConstructor() { return methodInfo.isConstructor(); }

    /* Bootstrap method linking the string call sites to the decryption method. */
    private static Object _22833609(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Bootstrap for every linkString call site: it finds _255131149 with type (int, long)
        // returning String, adapts it to the requested type and wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(CtConstructor.class, "_255131149",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CtConstructor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // On failure the name and type of the call site are included in the message, and the
            // cause is kept.
            throw new RuntimeException("javassist/CtConstructor:" + name + ":" + type.toString(), e);
        }
    }

    /**
     * Returns table entry index, decrypting it on first use and serving it from decryptedStrings
     * after that.
     */
    private static String _255131149(int index, long hash) {
        try {
            // The DES key is the caller's hash XORed with two fixed constants; a different hash
            // yields a different key.
            long key = hash ^ 0x7CL ^ 0x9711cf294e7336b0L;
            // A null entry means this index has not been decrypted yet; the result is cached, so
            // each entry is decrypted normally only once.
            if (decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory skf;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/CtConstructor");
                }

                // Splits the key into eight bytes, most significant first: byte i is (key << 8i)
                // >>> 56, so i = 1 takes bits 55 to 48.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) ((key >>> 56) & 0xFF);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (((key << (i * 8)) >>> 56) & 0xFF);
                }
                // DESKeySpec uses these eight bytes as the key material.
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = skf.generateSecret(keySpec);
                byte[] iv = new byte[8];
                IvParameterSpec ivSpec = new IvParameterSpec(iv);

                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                // The entry is Base64-decoded, decrypted in CBC mode with PKCS5 padding, and
                // turned into a String with the platform charset.
                decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }

            return decryptedStrings[index];
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Both arrays are sized by the counts declared above and share the same indices.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    static {
        // Fills encryptedStrings when the class is initialized, before any linkString helper can
        // read it.
        initEncryptedStrings();
    }

    /**
     * Set by initEncryptedStrings; XORed with the same constant that _255131149 uses to derive the
     * key.
     */
    private static long cipherKey;
    private static void initEncryptedStrings() {
        try {
            cipherKey = 893002784750267686L;
            long key = cipherKey ^ 0x9711cf294e7336b0L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56) & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (((key << (i * 8)) >>> 56) & 0xFF);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(keySpec);
            byte[] iv = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // With rounds at 1 the loop runs once, for round 0, which fills entries 0 through 6.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = "MaYHauHlWXKYyrBaX/I38Q==";
                        encryptedStrings[1] = "gcx3eI0hhWI=";
                        encryptedStrings[2] = "lFP6ok+Rm7J1Vk6gl4wgBhFoTf41xa1J";
                        encryptedStrings[3] = "joFdR61Nb+o=";
                        encryptedStrings[4] = "j0jDyRUEZinNVPZdql5Y7w==";
                        encryptedStrings[5] = "8lh165oF/Fk=";
                        encryptedStrings[6] = "Co/Y26PCP9VdtgrrFLAb3g==";
                        break;
                    case 1:
                        encryptedStrings[0] = "MaYHauHlWXKbmsHmD70X9A==";
                        encryptedStrings[1] = "4ZHT0UTteqTLEr1x1iK2Hw==";
                        encryptedStrings[2] = "lFP6ok+Rm7J1Vk6gl4wgBigVBox4hiuO";
                        encryptedStrings[3] = "VUlaWUrDO2Y=";
                        encryptedStrings[4] = "j0jDyRUEZinnRwjFCXNYYw==";
                        encryptedStrings[5] = "181s0FVVhRs=";
                        encryptedStrings[6] = "Co/Y26PCP9V+9gTbj/ievQ==";
                        break;
                    case 2:
                        encryptedStrings[0] = "xCoSjxB8imqHZad53+MfEw==";
                        break;
                    case 4:
                        encryptedStrings[0] = "t2Du4Vxvhgk=";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // A failure while the class is initialized propagates as is, so class initialization
            // fails.
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, which lets any Throwable escape without
     * a throws clause. The declared return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> java.lang.RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    // call sites resolving the encrypted strings

    private static String linkString0(int index, long hash) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
           try {
            // The bootstrap receives a lookup, a name and the call-site type, in the order
            // bootstrapType declares.
            linkage = Linkage.keep(
                0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-582505625", callSiteType()), null);
           } catch (LinkageError error) {
            // A failed link is stored too, so every later call rethrows the same error instead of
            // retrying.
            linkage = Linkage.keep(0, null, error);
           }
        }
        try {
         // invokeExact needs the exact type (int, long) returning String; the arguments and the
         // String cast match callSiteType, which site already checked.
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         // Errors from the target propagate unchanged through pass.
         throw Linkage.pass(e);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method that all seven call-site helpers share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                1, MethodHandles.lookup().findStatic(CtConstructor.class, "_22833609", bootstrapType()), null);
           } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError by failure before
            // being stored.
            linkage = Linkage.keep(1, null, Linkage.failure(error));
           } catch (LinkageError error) {
            linkage = Linkage.keep(1, null, error);
           }
        }
        // get throws the stored error if resolving the handle failed.
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the parameters and return type of _22833609.
     */
    private static MethodType bootstrapType() {
        Class<?>[] par = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(java.lang.Object.class, par);
    }

    /**
     * Matches the parameters and return type of _255131149 and the invokeExact calls.
     */
    private static MethodType callSiteType() {
        Class<?>[] par = { int.class, long.class };
        return MethodType.methodType(java.lang.String.class, par);
    }

    /**
     * Same pattern with cell 2; supplies the name used when a constructor is built from parameter
     * types.
     */
    private static String linkString1(int index, long hash) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1784694216", callSiteType()), null);
           } catch (LinkageError error) {
            linkage = Linkage.keep(2, null, error);
           }
        }
        try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         throw Linkage.pass(e);
        }
    }

    /**
     * Same pattern with cell 3; supplies the message thrown by insertBeforeBody.
     */
    private static String linkString2(int index, long hash) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1174229532", callSiteType()), null);
           } catch (LinkageError error) {
            linkage = Linkage.keep(3, null, error);
           }
        }
        try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         throw Linkage.pass(e);
        }
    }

    /**
     * Same pattern with cell 4; supplies the default class-initializer body.
     */
    private static String linkString3(int index, long hash) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1958471041", callSiteType()), null);
           } catch (LinkageError error) {
            linkage = Linkage.keep(4, null, error);
           }
        }
        try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         throw Linkage.pass(e);
        }
    }

    /**
     * Same pattern with cell 5; supplies the default constructor body.
     */
    private static String linkString4(int index, long hash) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "689383135", callSiteType()), null);
           } catch (LinkageError error) {
            linkage = Linkage.keep(5, null, error);
           }
        }
        try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         throw Linkage.pass(e);
        }
    }

    /**
     * Same pattern with cell 6; supplies the name compared in isEmpty.
     */
    private static String linkString5(int index, long hash) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1066737721", callSiteType()), null);
           } catch (LinkageError error) {
            linkage = Linkage.keep(6, null, error);
           }
        }
        try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         throw Linkage.pass(e);
        }
    }

    /**
     * Same pattern with cell 7; supplies the suffix used by getLongName.
     */
    private static String linkString6(int index, long hash) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
           try {
            linkage = Linkage.keep(
                7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1870329013", callSiteType()), null);
           } catch (LinkageError error) {
            linkage = Linkage.keep(7, null, error);
           }
        }
        try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable e) {
         throw Linkage.pass(e);
        }
    }

    /**
     * Holds either a resolved value or the error raised while resolving it; exactly one of the two
     * is set by the callers above.
     */
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 for the call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells =
            new AtomicReferenceArray<Linkage>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first value stored at an index, so when threads race every
         * caller gets the same Linkage back.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Returns the value, or rethrows the stored error on every call.
         */
        Object get() {
           if (error != null) {
            throw error;
           }
           return value;
        }

        /**
         * info holds lookup, name and type, so info[2] is the expected call-site type that the
         * target must match exactly.
         */
        static Object site(MethodHandle handle, Object... info) {
            try {
             Object result = handle.invokeWithArguments(info);
             if (!(result instanceof CallSite)) {
              throw new ClassCastException();
             }
             CallSite site = (CallSite)result;
             if (!site.getTarget().type().equals(info[2])) {
              throw new WrongMethodTypeException();
             }
             return site;
            } catch (Error error) {
             // Errors pass through; any other throwable is wrapped in BootstrapMethodError, as the
             // JVM does when a bootstrap fails.
             throw error;
            } catch (Throwable e) {
             throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... info) {
            try {
             if (handle.type().parameterCount() < 2 ||
                 handle.type().parameterType(0) != MethodHandles.Lookup.class)
              throw new BootstrapMethodError();

             Object result = handle.invokeWithArguments(info);
             return MethodHandles.identity((Class<?>)info[2]).invoke(result);

            } catch (Error error) {
             throw error;
            } catch (Throwable e) {
             throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by a closer subclass where one fits.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
             return (LinkageError)e.getCause();
            }
            LinkageError error =
             new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
             error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
             // Example: a NoSuchMethodException becomes a NoSuchMethodError with the same message.
             error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
             error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause if it has one, and the exception itself
            // otherwise.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow above, used by the call-site helpers.
         */
        static <T extends Throwable>
        RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }
    }
}
