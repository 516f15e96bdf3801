/*
 * Represents one method of a class being edited: it wraps a MethodInfo that lives in the declaring
 * class's constant pool. It exposes the method's name, return type, body copying, equality by name
 * plus parameter descriptor, and a test for an empty body. Message and descriptor strings for this
 * class and its nested ConstParameter types are stored as Base64 ciphertext and produced on
 * demand. A decode method fetches a lazily linked MutableCallSite from the shared Linkage cell
 * array; the site's target is the owning class's decryptString, which decrypts once and caches the
 * text. Cells 0–2 belong to CtMethod, 3–5 to StringConstParameter, 6–8 to LongConstParameter, 9–11
 * to IntConstParameter and 12–14 to ConstParameter, which fills the 15-slot array.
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
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.MethodInfo;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Methods.  The <code>CtMethod</code> objects denote methods declared
 * in a class.
 */
public final class CtMethod extends CtBehavior {
    /**
     * Creates a copy of a CtMethod object.
     *
     * @param src   the source method.
     * @param declaring     the class to which the created method is added.
     * @param map   hash table for translating type names.
     */
    public CtMethod(CtMethod src, CtClass declaring, ClassMap map)
                    throws CannotCompileException {
        // Delegating with a null MethodInfo leaves methodInfo unset until copy fills it from src.
        // copyFlag is Integer.reverse(0), which is 0, so the comparison passes false as copy's
        // second argument.
        this((MethodInfo)null, declaring);
        copy(src, copyFlag!= 0, map);
    }

    /**
     * Creates a <code>CtMethod</code> object from a <code>MethodInfo</code>
     * object.
     */
    CtMethod(MethodInfo minfo, CtClass declaring) {
        // The fields declaringClass and methodInfo that every method below reads are the ones
        // handed to CtBehavior here, so minfo may be null only when a caller assigns methodInfo
        // right afterwards, as the other constructors do.
        super(declaring, minfo);
    }

    /**
     * Dropping the cached name-and-parameters string makes the next getStringRep rebuild it from
     * methodInfo. Without this, equals and hashCode would keep using the old name after a rename.
     */
    void nameReplaced() { cachedStringRep = null; }

    /**
     * Holds the decrypted text for each index. A null slot means that index has not been decrypted
     * yet; slots 0 and 1 pair with encodedStrings.
     */
    private static final String[] decodedStrings = new String[2];
    /**
     * Base64 ciphertexts stored by initEncodedStrings during class initialization and read by
     * decryptString at the same index.
     */
    private static final String[] encodedStrings = new String[2];
    /**
     * Set by initEncodedStrings; decryptString builds its key from its slot argument, not from
     * this field.
     */
    private static long cipherKey;

    // Decrypts and caches the encoded string at the given index.
    private static String decryptString(int index, long slot){
        // The first call for an index decrypts and stores the result in decodedStrings, and later
        // calls return the cached string without touching a cipher. Any failure, such as a bad key
        // or bad padding, leaves the slot null and is rethrown unchanged through rethrow.
        try {
            // Each class XORs the slot with its own pair of constants, so a slot value yields the
            // intended key only inside the class whose constants match it.
            long k = slot ^ 0x76L ^ 0x2be345be7e13d6aeL;
            if (decodedStrings[index] == null) {
                Cipher decipher;
                SecretKeyFactory keyFactory;
                try {
                    // The JCE transformation is DES in CBC mode with PKCS5 padding. If the
                    // provider is missing, the error is reported as a RuntimeException that
                    // carries only the class name.
                    decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/CtMethod");
                }
                // The key bytes are taken big-endian from the long. Example: for k =
                // 0x0102030405060708, index 0 gets 0x01, and index 3 gets 0x04 because shifting
                // left by 24 and then unsigned right by 56 isolates the fourth byte from the top.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                }
                // An all-zero eight-byte IV is used, so decryption depends only on the key and the
                // ciphertext.
                decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                            new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded to bytes and decrypted. new String(byte[]) then
                // builds the text with the platform default charset.
                decodedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
            }
            return decodedStrings[index];
        } catch (Throwable t) {
            // rethrow lets checked exceptions from the cipher leave a method that declares none.
            throw rethrow(t);
        }
    }
    /**
     * Runs once from the static initializer, so encodedStrings is filled before any decryptString
     * call can read it.
     */
    private static void initEncodedStrings(){
        try {
            // The cipher is set up in the same way as in decryptString: the key is the XOR of a
            // constant, laid out big-endian into eight bytes.
            cipherKey = -1426885249718260727L;
            long k = cipherKey ^ 0x2be345be7e13d6aeL;
            Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(k << (8 * i) >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                        new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop makes a single pass with i = 0, which stores both ciphertexts into slots 0
            // and 1.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = "BosI1jVqikFMyffgXXsbMhSVB7IIbToG";
                        encodedStrings[1] = "al3i4Cxi68o=";
                        break;
                    case 1:
                        encodedStrings[0] = "BosI1jVqikFMyffgXXsbMvr/M67KlLxU";
                        encodedStrings[1] = "E4LCL52M1CE=";
                        break;
                    case 2:
                        encodedStrings[0] = "Lm1tCA3u6uBwr7aCphXZ/Q==";
                        break;
                    case 4:
                        encodedStrings[0] = "RCkAEW3+qKVjxkmzpDFX3rJGcWNo38SN";
                        break;
                }
            }
        } catch (Throwable t) {
            // The throwable propagates out of the static initializer; the JVM reports a non-Error
            // throwable there as ExceptionInInitializerError, and CtMethod is then unusable.
            throw rethrow(t);
        }
    }
    static { initEncodedStrings(); }


    /**
     * Built lazily by getStringRep and reset to null by nameReplaced.
     */
    protected String cachedStringRep = null;

    /**
     * Creates a method from the given source code.
     */
    public static CtMethod make(String src, CtClass declaring)
        throws CannotCompileException
    {
        // Compiling the source text is left entirely to CtNewMethod, which resolves types against
        // the declaring class.
        return CtNewMethod.make(src, declaring);
    }

    /**
     * Creates a public abstract method.
     *
     * @param returnType    the return type of the method.
     * @param mname         the name of the method.
     * @param parameters    a list of the parameter types.
     * @param declaring     the class to which the created method is added.
     */
    public CtMethod(CtClass returnType, String mname,
                    CtClass[] parameters, CtClass declaring) {
        // The null MethodInfo is replaced a few lines below, so the object has a real methodInfo
        // before the constructor returns.
        this((MethodInfo)null, declaring);
        ConstPool cp = declaring.getClassFile2().getConstPool();
        // The descriptor is built from the types. Example: return type int and parameters {String}
        // give "(Ljava/lang/String;)I".
        String desc = Descriptor.ofMethod(returnType, parameters);
        // The new MethodInfo is created in the declaring class's constant pool and gets no code
        // attribute, so the method has no body until one is set.
        methodInfo = new MethodInfo(cp, mname, desc);
        // The constant methodModifiers sets the modifier bits of every method made by this
        // constructor.
        setModifiers(methodModifiers);
    }
    /**
     * The value is computed once at class initialization with Integer.reverse; only this
     * constructor reads it.
     */
    private static final int methodModifiers = Integer.reverse(-2145386496);

    /**
     * Creates a CtMethod object from a MethodInfo object.
     * The method info must use the constant pool of the declaring class.
     *
     * @param declaring     the class that will include the created method.
     */
    public static CtMethod make(MethodInfo minfo, CtClass declaring)
        throws CannotCompileException
    {
        // This is a reference comparison, not equals. The constant-pool indices inside minfo are
        // only meaningful in the exact ConstPool object the declaring class uses.
        if (declaring.getClassFile2().getConstPool() != minfo.getConstPool()) {
            // The exception text comes from decodeMessage, with messageIndex selecting slot 0 of
            // the decrypted strings.
            throw new CannotCompileException(decodeMessage(messageIndex, messageKey));
        }

        // No copy is made: the returned CtMethod shares minfo, so later edits through either one
        // affect the other.
        return new CtMethod(minfo, declaring);
    }
    private static final int copyFlag = Integer.reverse(0);
    /**
     * Both shifted terms are zero, so the index is 0.
     */
    private static final int messageIndex = 0x0 >>> 7 | 0x0 << -7;
    /**
     * It travels through decodeMessage to decryptString as the slot from which the key is derived.
     */
    private static final long messageKey = Long.reverse(-128859708131554249L);

    /**
     * Returns the method name followed by the parameter descriptor.
     */
    final String getStringRep() {
        // The return type is left out. Example: name "foo" with descriptor
        // "(ILjava/lang/String;)V" caches "foo(ILjava/lang/String;)", so methods that differ only
        // in return type produce equal strings.
        if (cachedStringRep == null)
            cachedStringRep = methodInfo.getName()
                + Descriptor.getParamDescriptor(methodInfo.getDescriptor());

        return cachedStringRep;
    }

    /**
     * Returns the method name.
     */
    public String getName() {
        return methodInfo.getName();
    }

    /**
     * Returns the return type of the method.
     */
    public CtClass getReturnType() throws NotFoundException {
        // The return type is resolved by CtBehavior; if the type can't be found, the call fails
        // with NotFoundException.
        return getReturnType0();
    }

    /**
     * Copies the body of the given method into this method.
     *
     * @param src       the source method.
     * @param map       hash table for translating type names.
     */
    public void setBody(CtMethod src, ClassMap map)
        throws CannotCompileException
    {
        // The source class and method info come first and the destination second; map renames type
        // names in the copied code as it moves between the two classes.
        setBody0(src.declaringClass, src.methodInfo,
                 declaringClass, methodInfo, map);
    }

    /**
     * Changes the name of the method.
     *
     * @param newname       the new method name.
     */
    public void setName(String newname) {
        // checkModify runs before the rename, so a class that may not be modified is rejected
        // before methodInfo changes.
        declaringClass.checkModify();
        methodInfo.setName(newname);
    }

    /**
     * Returns true if the method has the same name and parameter types.
     */
    public boolean equals(Object obj) {
        // The instanceof test is already false for null. When the name-and-parameter strings
        // match, the lowest bit of equalsTrue is the result; otherwise equalsFalse decides. The
        // declaring class is not compared, so methods from different classes with the same
        // signature are equal.
        return obj != null && obj instanceof CtMethod
                           && ((CtMethod)obj).getStringRep()
                                 .equals(getStringRep())
               ? (equalsTrue & 0x1) != 0
               : (equalsFalse & 0x1) != 0;
    }
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so a match returns true.
     */
    private static final int equalsTrue = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifted terms are zero, so a mismatch returns false.
     */
    private static final int equalsFalse = 0x0 >>> 40 | 0x0 << -40;

    /**
     * Returns the hash code computed from the signature.
     */
    public int hashCode() {
        // Hashing the same string that equals compares keeps equal methods in the same hash
        // bucket.
        return getStringRep().hashCode();
    }

    /**
     * Returns the name of the declaring class, the method name
     * and the signature.
     */
    public String getLongName() {
        // The result is the class name, then a separator decoded from string slot 1, then the
        // method name and the readable form of the signature from Descriptor.toString.
        return getDeclaringClass().getName() + decodeNameSeparator(nameSeparatorIndex, nameSeparatorKeyA ^ nameSeparatorKeyB) +
               getName() + Descriptor.toString(getSignature());
    }

    /**
     * 200 mod 32 is 8, so 0x100 >>> 8 gives 1, and the masked term is 0. The index is therefore 1.
     */
    private static final int nameSeparatorIndex = 0x100 >>> 200 | 0x100 << -200 & 0x0;
    /**
     * This key and nameSeparatorKeyB are XORed at the call site; the result is the slot passed to
     * decryptString.
     */
    private static final long nameSeparatorKeyA = Long.reverse(-8055195052303627209L);
    private static final long nameSeparatorKeyB = Long.reverse(7926335344172072960L);


    /**
     * Returns true if the method is abstract or its body consists
     * of a single return instruction.
     */
    public boolean isEmpty() {
        // A method without a code attribute has no bytecode to inspect, so only its modifiers
        // decide the result.
        CodeAttribute ca = getMethodInfo2().getCodeAttribute();
        // Modifiers that share a bit with abstractMask give abstractEmptyResult's low bit, which
        // is 1, so true. Otherwise concreteEmptyResult, which is 0, gives false.
        if (ca == null) // native or abstract
            return (getModifiers() & abstractMask) != 0
                   ? (abstractEmptyResult & 0x1) != 0
                   : (concreteEmptyResult & 0x1) != 0;
        else {
            // The method is empty only if exactly one instruction exists and its opcode equals
            // returnOpcode. Example: a lone return gives true; a load followed by a return fails
            // the !it.hasNext() test and gives false.
            CodeIterator it = ca.iterator();
            try {
                return it.hasNext() && it.byteAt(it.next()) == returnOpcode
                       && !it.hasNext()
                       ? (returnOnlyResult & 0x1) != 0
                       : (notReturnOnlyResult & 0x1) != 0;
            }
            catch (BadBytecode b) {}
        }

        // This line is reached only when the iterator throws BadBytecode. Both shifted terms are
        // zero, so malformed code counts as not empty.
        return badBytecodeResult != 0;
    }
    /**
     * The mask is tested against getModifiers() only when the method has no code attribute.
     */
    private static final int abstractMask = 0x800000 >>> 237 | 0x800000 << -237 & 0x0;
    private static final int abstractEmptyResult = Integer.reverse(Integer.MIN_VALUE);
    private static final int concreteEmptyResult = Integer.reverse(0x0);
    /**
     * This value is compared with the opcode byte of the first instruction.
     */
    private static final int returnOpcode = Integer.reverse(-1929379840);
    private static final int returnOnlyResult = Integer.reverse(Integer.MIN_VALUE);
    private static final int notReturnOnlyResult = Integer.reverse(0x0);
    private static final int badBytecodeResult = 0x0 >>> 40 | 0x0 << -40 & 0x0;

    /**
     * Replaces the method body with a body that calls the given method.
     *
     * @param mbody     the given method.
     * @param constParam        the constant parameter.
     */
    public void setWrappedBody(CtMethod mbody, ConstParameter constParam)
        throws CannotCompileException
    {
        // The modifiability check comes before any type resolution or bytecode building, so a
        // method that may not change is rejected before any work is done.
        declaringClass.checkModify();
        CtClass clazz = getDeclaringClass();
        CtClass[] params;
        CtClass retType;
        try {
            // Resolving parameter and return types can fail. The NotFoundException is wrapped so
            // callers deal with CannotCompileException only.
            params = getParameterTypes();
            retType = getReturnType();
        }
        catch (NotFoundException e) {
            throw new CannotCompileException(e);
        }

        // CtNewWrappedMethod builds a body that calls mbody, using constParam for the extra
        // constant argument and the resolved types for the signature.
        Bytecode code = CtNewWrappedMethod.makeBody(clazz,
                            clazz.getClassFile2(), mbody, params, retType,
                            constParam);
        CodeAttribute cattr = code.toCodeAttribute();
        // The new code attribute takes the place of any existing body.
        methodInfo.setCodeAttribute(cattr);
        // clears the abstract flag
        methodInfo.setAccessFlags(methodInfo.getAccessFlags()
                                & accessFlagMask);
    }
    /**
     * ANDing with this mask keeps every access bit except 0x400.
     */
    private static final int accessFlagMask = ~0x400;

    /**
     * A constant parameter that pushes a long: compile emits the value and descriptor strings come
     * from this class's own decrypted slots.
     */
    static class LongConstParameter extends ConstParameter {
        /**
         * The value pushed by compile.
         */
        long param;
        /**
         * These cache and ciphertext arrays are separate from CtMethod's, with their own key
         * constants, so slot indices here refer only to this class's strings.
         */
        private static final String[] decodedStrings = new String[2];
        private static final String[] encodedStrings = new String[2];
        private static long cipherKey;

        // Decrypts and caches the encoded string at the given index.
        private static String decryptString(int index, long slot){
            try {
                // These constants differ from the outer class's, so the keys passed in through
                // descriptorKey and the constDescriptorKey pair must be used here.
                long k = slot ^ 0x5bL ^ 0x385f5d228e9b6925L;
                if (decodedStrings[index] == null) {
                    Cipher decipher;
                    SecretKeyFactory keyFactory;
                    try {
                        decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/CtMethod$LongConstParameter");
                    }
                    byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte)(k >>> 56);
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                    }
                    decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                                new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    decodedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
                }
                return decodedStrings[index];
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        /**
         * Runs from this class's static initializer before any descriptor lookup; a failure
         * surfaces as an initialization error of LongConstParameter.
         */
        private static void initEncodedStrings(){
            try {
                cipherKey = 2936146331364128479L;
                long k = cipherKey ^ 0x385f5d228e9b6925L;
                Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                }
                decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                            new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The single pass with i = 0 stores both ciphertexts.
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 0:
                            encodedStrings[0] = "nSeS85u2Jda6gBgnOnTzl6juZDYiHjrNRAtYqG+4mHJ3HudqqW0Whq1nSix44GRX";
                            encodedStrings[1] = "nSeS85u2Jda6gBgnOnTzl2Csc2B4ol0A";
                            break;
                        case 1:
                            encodedStrings[0] = "nSeS85u2Jda6gBgnOnTzl6juZDYiHjrNRAtYqG+4mHJ3HudqqW0WhhbakupLmBUt";
                            encodedStrings[1] = "nSeS85u2Jda6gBgnOnTzl0vLdYRgL4BIbM5RpCtQGy0=";
                            break;
                        case 2:
                            encodedStrings[0] = "/lsXWBfLz5ppiDFZTexnRrOtG+HzDWja";
                            break;
                        case 4:
                            encodedStrings[0] = "4E59BVCJwgygbTJDpIiwIw==";
                            break;
                    }
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        static { initEncodedStrings(); }
        /**
         * Uses cell 6. The first call links a call site through bootstrapHandle and Linkage.site.
         * A LinkageError is stored in the cell, so later calls rethrow the same error instead of
         * linking again.
         */
        private static final String decodeDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(6);
            if (c == null) {
                try {
                    // The numeric name string reaches bootstrap only as part of its error message.
                    // decodeType fixes the site type at (int, long)String.
                    c = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1378916230", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(6, null, e);
                }
            }
            try {
                // invokeExact needs the exact (int, long)String type, which Linkage.site has
                // already checked against the target.
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        /**
         * Cell 7 caches the handle to this class's private bootstrap method. A reflective failure
         * is turned into a LinkageError by Linkage.failure and stored.
         */
        private static final MethodHandle bootstrapHandle(){
            Linkage c = Linkage.cells.get(7);
            if (c == null) {
                try {
                    c = Linkage.keep(7, MethodHandles.lookup().findStatic(LongConstParameter.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException e) {
                    c = Linkage.keep(7, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    c = Linkage.keep(7, null, e);
                }
            }
            return (MethodHandle) c.get();
        }
        /**
         * The bootstrap shape (Lookup, String, MethodType) returning Object must match the private
         * bootstrap method exactly, or findStatic fails.
         */
        private static MethodType bootstrapType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
            return MethodType.methodType(Object.class, arrayOfClass);
        }
        /**
         * The site type matches decryptString's (int, long) parameters and String result.
         */
        private static MethodType decodeType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { int.class, long.class };
            return MethodType.methodType(String.class, arrayOfClass);
        }
        /**
         * Same pattern as decodeDescriptor, using cell 8 for the constant-descriptor lookup.
         */
        private static final String decodeConstDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(8);
            if (c == null) {
                try {
                    c = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1266721827", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(8, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        LongConstParameter(long i) {
            param = i;
        }
        /**
         * descriptorIndexBase is Integer.reverse(0), which is 0, and the mask is
         * Integer.reverse(-1), which is -1. Their AND is 0, so slot 0 is decrypted.
         */
        String descriptor() { return decodeDescriptor(descriptorIndexBase & descriptorIndexMask, descriptorKey); }
        /**
         * 153 mod 32 is 25, and 0x4000000 >>> 25 gives 2, the masked term being 0. compile returns
         * 2, matching the two operand-stack slots a long occupies.
         */
        private static final int stackChange = 0x4000000 >>> 153 | 0x4000000 << -153 & 0x0;
        private static final int descriptorIndexBase = Integer.reverse(0x0);
        private static final int descriptorIndexMask = Integer.reverse(-1);
        private static final long descriptorKey = Long.reverse(2408970104907955476L);
        /**
         * Integer.reverse of the sign bit gives 1, so constDescriptor reads slot 1 with the XOR of
         * the two keys below as its slot.
         */
        private static final int constDescriptorIndex = Integer.reverse(Integer.MIN_VALUE);
        private static final long constDescriptorKeyA = Long.reverse(-329218468533306092L);
        private static final long constDescriptorKeyB = Long.reverse(-2738188573441261568L);

        int compile(Bytecode code) throws CannotCompileException {
            // Appends an instruction that pushes param as a long constant onto the stack of the
            // code being built.
            code.addLconst(param);
            return stackChange;
        }

        String constDescriptor() { return decodeConstDescriptor(constDescriptorIndex, constDescriptorKeyA ^ constDescriptorKeyB); }

        /**
         * The call site targets this class's decryptString, adapted by asType to the requested
         * type. A lookup failure is rethrown with the site name and type in the message.
         */
        private static Object bootstrap(MethodHandles.Lookup arg0,String arg1,MethodType arg2){
            try {
                return new MutableCallSite(arg0.findStatic(LongConstParameter.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", LongConstParameter.class.getClassLoader())).asType(arg2));
            } catch (Exception e) {
                throw new RuntimeException("javassist/CtMethod$LongConstParameter" + ":" + arg1 + ":" + arg2.toString(), e);
            }
        }
    }

    /**
     * A constant parameter that pushes a String: compile emits an ldc of the text, and descriptors
     * come from this class's own string slots.
     */
    static class StringConstParameter extends ConstParameter {
        /**
         * The text pushed by compile; addLdc places it in the constant pool of the Bytecode's
         * class.
         */
        String param;
        private static final String[] decodedStrings = new String[2];
        private static final String[] encodedStrings = new String[2];
        private static long cipherKey;

        // Decrypts and caches the encoded string at the given index.
        private static String decryptString(int index, long slot){
            try {
                // The key constants are specific to this class, so only the keys declared below
                // decrypt its slots.
                long k = slot ^ 0x14L ^ 0xd27ebdb026ff02b9L;
                if (decodedStrings[index] == null) {
                    Cipher decipher;
                    SecretKeyFactory keyFactory;
                    try {
                        decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/CtMethod$StringConstParameter");
                    }
                    byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte)(k >>> 56);
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                    }
                    decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                                new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    decodedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
                }
                return decodedStrings[index];
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        /**
         * Fills this class's ciphertext slots during its static initialization; a failure makes
         * StringConstParameter fail to initialize.
         */
        private static void initEncodedStrings(){
            try {
                cipherKey = 2973184296846322125L;
                long k = cipherKey ^ 0xd27ebdb026ff02b9L;
                Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                }
                decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                            new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The single pass with i = 0 stores both ciphertexts.
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 0:
                            encodedStrings[0] = "LWYcU0bm3qzZNcDo8D404qeav3qcAqEJJbV7Jn2/wuVRUWZDdTLOPjlS3EJTo13BPn1c7dWa9tZB5p6Wjgqv+A==";
                            encodedStrings[1] = "LWYcU0bm3qzZNcDo8D404qeav3qcAqEJJbV7Jn2/wuXDM77F2At3bSoNEhxVawOJ";
                            break;
                        case 1:
                            encodedStrings[0] = "LWYcU0bm3qzZNcDo8D404qeav3qcAqEJJbV7Jn2/wuVRUWZDdTLOPjlS3EJTo13BPn1c7dWa9tZ1T9xPfZHQUw==";
                            encodedStrings[1] = "LWYcU0bm3qzZNcDo8D404qeav3qcAqEJJbV7Jn2/wuXDM77F2At3bYFmFD7dVSh5";
                            break;
                        case 2:
                            encodedStrings[0] = "ZSZ0WSiy4c1HRNI4W6HFEg==";
                            break;
                        case 4:
                            encodedStrings[0] = "t4T0w/DJ69Nv/U+oQXSQcg==";
                            break;
                    }
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        static { initEncodedStrings(); }
        /**
         * Uses cell 3. A LinkageError from linking is kept in the cell and thrown again on every
         * later call.
         */
        private static final String decodeDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(3);
            if (c == null) {
                try {
                    c = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1307843995", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(3, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        /**
         * Cell 4 holds the handle to this class's bootstrap method or the error from looking it
         * up.
         */
        private static final MethodHandle bootstrapHandle(){
            Linkage c = Linkage.cells.get(4);
            if (c == null) {
                try {
                    c = Linkage.keep(4, MethodHandles.lookup().findStatic(StringConstParameter.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException e) {
                    c = Linkage.keep(4, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    c = Linkage.keep(4, null, e);
                }
            }
            return (MethodHandle) c.get();
        }
        private static MethodType bootstrapType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
            return MethodType.methodType(Object.class, arrayOfClass);
        }
        private static MethodType decodeType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { int.class, long.class };
            return MethodType.methodType(String.class, arrayOfClass);
        }
        /**
         * Cell 5 serves the constant-descriptor string in the same way as cell 3.
         */
        private static final String decodeConstDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(5);
            if (c == null) {
                try {
                    c = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-546403422", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(5, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        StringConstParameter(String s) {
            param = s;
        }
        /**
         * The base is 0 and the mask reverses -1 to -1, so the index is 0.
         */
        String descriptor() { return decodeDescriptor(descriptorIndexBase & descriptorIndexMask, descriptorKey); }
        /**
         * Integer.reverse of the sign bit is 1, so compile returns 1 for the single slot a
         * reference takes.
         */
        private static final int stackChange = Integer.reverse(Integer.MIN_VALUE);
        private static final int descriptorIndexBase = 0x0 >>> 2 | 0x0 << -2 & 0x0;
        private static final int descriptorIndexMask = Integer.reverse(-1);
        private static final long descriptorKey = Long.reverse(-7235364227975003500L);
        /**
         * 185 mod 32 is 25, and 0x2000000 >>> 25 gives 1, the masked term being 0, so the index is
         * 1.
         */
        private static final int constDescriptorIndex = 0x2000000 >>> 185 | 0x2000000 << -185 & 0x0;
        private static final long constDescriptorKeyA = Long.reverse(-5505981971064733036L);
        private static final long constDescriptorKeyB = Long.reverse(2882303761517117440L);

        int compile(Bytecode code) throws CannotCompileException {
            // Emits an ldc of the string so the constant is loaded from the constant pool at run
            // time.
            code.addLdc(param);
            return stackChange;
        }

        String constDescriptor() { return decodeConstDescriptor(constDescriptorIndex, constDescriptorKeyA ^ constDescriptorKeyB); }

        /**
         * Builds a MutableCallSite whose target is StringConstParameter.decryptString, cast to the
         * requested site type.
         */
        private static Object bootstrap(MethodHandles.Lookup arg0,String arg1,MethodType arg2){
            try {
                return new MutableCallSite(arg0.findStatic(StringConstParameter.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", StringConstParameter.class.getClassLoader())).asType(arg2));
            } catch (Exception e) {
                throw new RuntimeException("javassist/CtMethod$StringConstParameter" + ":" + arg1 + ":" + arg2.toString(), e);
            }
        }
    }

    /**
     * A constant parameter that pushes an int, with descriptor strings drawn from its own
     * encrypted slots.
     */
    static class IntConstParameter extends ConstParameter {
        int param;
        private static final String[] decodedStrings = new String[2];
        private static final String[] encodedStrings = new String[2];
        private static long cipherKey;

        // Decrypts and caches the encoded string at the given index.
        private static String decryptString(int index, long slot){
            try {
                // This class uses its own XOR constants, which pair with the keys declared further
                // down.
                long k = slot ^ 0x69L ^ 0x59f2ae782b434a3aL;
                if (decodedStrings[index] == null) {
                    Cipher decipher;
                    SecretKeyFactory keyFactory;
                    try {
                        decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/CtMethod$IntConstParameter");
                    }
                    byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte)(k >>> 56);
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                    }
                    decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                                new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    decodedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
                }
                return decodedStrings[index];
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        /**
         * Stores this class's ciphertexts at static initialization, before any descriptor call can
         * need them.
         */
        private static void initEncodedStrings(){
            try {
                cipherKey = -6317220878400162750L;
                long k = cipherKey ^ 0x59f2ae782b434a3aL;
                Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                }
                decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                            new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The single pass with i = 0 stores both ciphertexts.
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 0:
                            encodedStrings[0] = "VjdZs/6eSLLU6C/g3r5uyRssi6BDmibyxUBAyN4EUahaJVtBU9cd2Sz1XSOZucX1";
                            encodedStrings[1] = "VjdZs/6eSLLU6C/g3r5uyedWs6r3zlHj";
                            break;
                        case 1:
                            encodedStrings[0] = "VjdZs/6eSLLU6C/g3r5uyRssi6BDmibyxUBAyN4EUahaJVtBU9cd2fHi/dY6Okxm";
                            encodedStrings[1] = "VjdZs/6eSLLU6C/g3r5uyS8VK8mIDkcvADKidY++hTw=";
                            break;
                        case 2:
                            encodedStrings[0] = "IObIAhF+eoNa/wZfY4tdlA==";
                            break;
                        case 4:
                            encodedStrings[0] = "jnFgYnOMP1V8Pm6Kk9i6/w==";
                            break;
                    }
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        static { initEncodedStrings(); }
        /**
         * Uses cell 9. The stored call site or error is shared by all later calls.
         */
        private static final String decodeDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(9);
            if (c == null) {
                try {
                    c = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1711872298", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(9, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        /**
         * Cell 10 caches this class's bootstrap handle or the LinkageError from finding it.
         */
        private static final MethodHandle bootstrapHandle(){
            Linkage c = Linkage.cells.get(10);
            if (c == null) {
                try {
                    c = Linkage.keep(10, MethodHandles.lookup().findStatic(IntConstParameter.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException e) {
                    c = Linkage.keep(10, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    c = Linkage.keep(10, null, e);
                }
            }
            return (MethodHandle) c.get();
        }
        private static MethodType bootstrapType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
            return MethodType.methodType(Object.class, arrayOfClass);
        }
        private static MethodType decodeType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { int.class, long.class };
            return MethodType.methodType(String.class, arrayOfClass);
        }
        /**
         * Cell 11 serves the constant-descriptor lookup.
         */
        private static final String decodeConstDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(11);
            if (c == null) {
                try {
                    c = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1490264386", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(11, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        IntConstParameter(int i) {
            param = i;
        }
        /**
         * The index evaluates to 0 & -1, which is 0.
         */
        String descriptor() { return decodeDescriptor(descriptorIndexBase & descriptorIndexMask, descriptorKey); }
        /**
         * Integer.reverse of the sign bit is 1, the stack depth compile reports for one int.
         */
        private static final int stackChange = Integer.reverse(Integer.MIN_VALUE);
        private static final int descriptorIndexBase = Integer.reverse(0x0);
        private static final int descriptorIndexMask = Integer.reverse(-1);
        private static final long descriptorKey = Long.reverse(-3157196085984941547L);
        /**
         * This index reverses to 1, and the two keys below are XORed at the call site.
         */
        private static final int constDescriptorIndex = Integer.reverse(Integer.MIN_VALUE);
        private static final long constDescriptorKeyA = Long.reverse(4769139258187131413L);
        private static final long constDescriptorKeyB = Long.reverse(-7638104968020361216L);

        int compile(Bytecode code) throws CannotCompileException {
            // Appends an instruction that pushes param as an int constant.
            code.addIconst(param);
            return stackChange;
        }

        String constDescriptor() { return decodeConstDescriptor(constDescriptorIndex, constDescriptorKeyA ^ constDescriptorKeyB); }

        /**
         * Links the call site to IntConstParameter.decryptString with the requested type.
         */
        private static Object bootstrap(MethodHandles.Lookup arg0,String arg1,MethodType arg2){
            try {
                return new MutableCallSite(arg0.findStatic(IntConstParameter.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", IntConstParameter.class.getClassLoader())).asType(arg2));
            } catch (Exception e) {
                throw new RuntimeException("javassist/CtMethod$IntConstParameter" + ":" + arg1 + ":" + arg2.toString(), e);
            }
        }
    }

    /**
     * The base constant parameter: compile emits nothing and reports a stack change of 0. The
     * static string, integer(long) and integer(int) factories below pick the subclass, and Java
     * overload rules decide between the last two: integer(5) gives an IntConstParameter, while
     * integer(5L) gives a LongConstParameter.
     */
    public static class ConstParameter {
        private static final String[] decodedStrings = new String[2];
        private static final String[] encodedStrings = new String[2];
        private static long cipherKey;

        // Decrypts and caches the encoded string at the given index.
        private static String decryptString(int index, long slot){
            try {
                // The XOR constants here belong to this class and pair with the descriptor keys
                // declared below.
                long k = slot ^ 0x29L ^ 0xdbc15f6e769f2210L;
                if (decodedStrings[index] == null) {
                    Cipher decipher;
                    SecretKeyFactory keyFactory;
                    try {
                        decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/CtMethod$ConstParameter");
                    }
                    byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte)(k >>> 56);
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                    }
                    decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                                new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    decodedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
                }
                return decodedStrings[index];
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        /**
         * Stores this class's two ciphertexts when ConstParameter initializes. The subclasses
         * extend it, so it is initialized before any of them.
         */
        private static void initEncodedStrings(){
            try {
                cipherKey = -8665068727406071867L;
                long k = cipherKey ^ 0xdbc15f6e769f2210L;
                Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(k >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(k << (8 * i) >>> 56);
                }
                decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                                            new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The single pass with i = 0 stores both ciphertexts.
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 0:
                            encodedStrings[0] = "giXjtKwoVuHA5h1Uj5kHJxUvCGmr0Y24J07dxj/zTyoFPn2hobx9Lw==";
                            encodedStrings[1] = "giXjtKwoVuHA5h1Uj5kHJ7HfvM6hBLXx";
                            break;
                        case 1:
                            encodedStrings[0] = "giXjtKwoVuHA5h1Uj5kHJxUvCGmr0Y24J07dxj/zTyrIf2XYsnQJbTkj32fNeQJU";
                            encodedStrings[1] = "giXjtKwoVuHA5h1Uj5kHJ1WDKOB85sTD/Y0yOmP67jc=";
                            break;
                        case 2:
                            encodedStrings[0] = "eOxbIfTJhdxFR/DtPLhOIw==";
                            break;
                        case 4:
                            encodedStrings[0] = "g0USyN2pdQk=";
                            break;
                    }
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        static { initEncodedStrings(); }
        /**
         * Uses cell 12 for the default descriptor text.
         */
        private static final String decodeDefaultDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(12);
            if (c == null) {
                try {
                    c = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1508807933", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(12, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
        /**
         * Cell 13 caches the handle to ConstParameter's private bootstrap method.
         */
        private static final MethodHandle bootstrapHandle(){
            Linkage c = Linkage.cells.get(13);
            if (c == null) {
                try {
                    c = Linkage.keep(13, MethodHandles.lookup().findStatic(ConstParameter.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException e) {
                    c = Linkage.keep(13, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    c = Linkage.keep(13, null, e);
                }
            }
            return (MethodHandle) c.get();
        }
        private static MethodType bootstrapType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
            return MethodType.methodType(Object.class, arrayOfClass);
        }
        private static MethodType decodeType(){
            final Class<?>[] arrayOfClass = new Class<?>[] { int.class, long.class };
            return MethodType.methodType(String.class, arrayOfClass);
        }
        /**
         * Uses cell 14, the last index of the 15-cell array.
         */
        private static final String decodeDefaultConstDescriptor(int index, long key){
            Linkage c = Linkage.cells.get(14);
            if (c == null) {
                try {
                    c = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1464650923", decodeType()), null);
                } catch (LinkageError e) {
                    c = Linkage.keep(14, null, e);
                }
            }
            try {
                return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        /**
         * Package-private, so code outside javassist obtains instances only through the static
         * factories.
         */
        ConstParameter() {}

        /**
         * Subclasses override this. The base version returns the shared default, which
         * defaultDescriptor also offers to static callers.
         */
        String descriptor() {
            return defaultDescriptor();
        }

        String constDescriptor() { return defaultConstDescriptor(); }

        /**
         * No instruction is emitted, and the returned 0 means the parameter needs no stack space.
         */
        int compile(Bytecode code) throws CannotCompileException {
            return stackChange;
        }
        /**
         * Every shifted term is zero, so stackChange is 0.
         */
        private static final int stackChange = 0x0 >>> 16 | 0x0 << -16 & 0x0;
        /**
         * Both shifts of zero give 0, so the default descriptor reads slot 0.
         */
        private static final int descriptorIndex = 0x0 >>> 174 | 0x0 << -174 & 0x0;
        private static final long descriptorKeyA = Long.reverse(-6631909822361043487L);
        private static final long descriptorKeyB = Long.reverse(-7782220156096217088L);
        /**
         * 44 mod 32 is 12, and 0x1000 >>> 12 gives 1, so the default constant descriptor reads
         * slot 1.
         */
        private static final int constDescriptorIndex = 0x1000 >>> 44 | 0x1000 << -44 & 0x0;
        /**
         * These keys equal the descriptor keys above, so both slots are decrypted with the same
         * slot value.
         */
        private static final long constDescriptorKeyA = Long.reverse(-6631909822361043487L);
        private static final long constDescriptorKeyB = Long.reverse(-7782220156096217088L);

        /**
         * A static entry point that lets callers without an instance get the default descriptor.
         */
        static String defaultDescriptor() { return decodeDefaultDescriptor(descriptorIndex, descriptorKeyA ^ descriptorKeyB); }

        static String defaultConstDescriptor() { return decodeDefaultConstDescriptor(constDescriptorIndex, constDescriptorKeyA ^ constDescriptorKeyB); }

        /**
         * Links the call site to ConstParameter.decryptString, adapted to the requested type.
         */
        private static Object bootstrap(MethodHandles.Lookup arg0,String arg1,MethodType arg2){
            try {
                return new MutableCallSite(arg0.findStatic(ConstParameter.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ConstParameter.class.getClassLoader())).asType(arg2));
            } catch (Exception e) {
                throw new RuntimeException("javassist/CtMethod$ConstParameter" + ":" + arg1 + ":" + arg2.toString(), e);
            }
        }
        /**
         * Returns a constant parameter for a String value.
         */
        public static ConstParameter string(String param) { return new StringConstParameter(param); }

        /**
         * Returns a constant parameter for a long value.
         */
        public static ConstParameter integer(long param) { return new LongConstParameter(param); }

        /**
         * Returns a constant parameter for an integer value.
         */
        public static ConstParameter integer(final int param) { return new IntConstParameter(param); }
    }

    // Throws the given throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked exceptions pass through unwrapped. The
        // RuntimeException return type lets callers write throw rethrow(t), which satisfies the
        // compiler's flow checks.
        throw (T) thrown;
    }

    /**
     * Creates CtMethod's call site targeting its own decryptString. A failure carries the site
     * name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup arg0,String arg1,MethodType arg2){
        try {
            return new MutableCallSite(arg0.findStatic(CtMethod.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CtMethod.class.getClassLoader())).asType(arg2));
        } catch (Exception e) {
            throw new RuntimeException("javassist/CtMethod" + ":" + arg1 + ":" + arg2.toString(), e);
        }
    }
    /**
     * Uses cell 0: it links on first use, then invokes the site with the index and key to get the
     * decrypted message.
     */
    private static final String decodeMessage(int index, long key){
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                c = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1365211707", decodeType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    /**
     * Cell 1 holds CtMethod's bootstrap handle or the LinkageError from finding it, shared by
     * decodeMessage and decodeNameSeparator.
     */
    private static final MethodHandle bootstrapHandle(){
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                c = Linkage.keep(1, MethodHandles.lookup().findStatic(CtMethod.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                c = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }
    /**
     * Must match the (Lookup, String, MethodType)Object shape of the private bootstrap method, or
     * findStatic in bootstrapHandle fails.
     */
    private static MethodType bootstrapType(){
        final Class<?>[] arrayOfClass = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arrayOfClass);
    }
    /**
     * Both the site type checked in Linkage.site and the invokeExact call depend on this (int,
     * long)String shape.
     */
    private static MethodType decodeType(){
        final Class<?>[] arrayOfClass = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, arrayOfClass);
    }
    /**
     * Uses cell 2 for the separator text used by getLongName.
     */
    private static final String decodeNameSeparator(int index, long key){
        Linkage c = Linkage.cells.get(2);
        if (c == null) {
            try {
                c = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1447765214", decodeType()), null);
            } catch (LinkageError e) {
                c = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites and method handles, each kept in its own cell.
    private static final class Linkage {
        /**
         * One cell per lazily linked value. Indices 0 to 14 are each owned by exactly one method
         * in this file.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(15);
        /**
         * A linked call site or method handle; null when linking failed.
         */
        final Object value;
        /**
         * The failure to rethrow on each get; null when value is valid.
         */
        final LinkageError error;
        Linkage(final Object value, final LinkageError error){
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet keeps the first result stored in the cell. The cell is then read back, so
         * every racing thread ends up using the same site or the same error.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error){
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error is thrown on every call, so linking is never retried after a failure.
         */
        Object get(){
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * args is (Lookup, name, MethodType). The result must be a CallSite whose target type
         * equals args[2]. Errors pass through as they are, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args){
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) callSite;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (final Error e) {
                throw e;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * The bootstrap must take at least two parameters, with Lookup first. Its result is passed
         * through an identity handle for the class in args[2], which casts it to that class.
         * Errors are thrown as they are and other throwables are wrapped.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args){
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle project = MethodHandles.identity((Class<?>) args[2]);
                return project.invoke(bootstrap.invokeWithArguments(args));
            }
            catch (final Error e) {
                throw e;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * If the reflective exception's cause is already a LinkageError, that cause is returned.
         * Otherwise the subclass is chosen by the exception type, with
         * IncompatibleClassChangeError as the default. Example: a NoSuchMethodException without a
         * cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException e){
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        /**
         * Like rethrow, this relies on the erased cast, so a Throwable caught around invokeExact
         * is thrown again unchanged, checked or not.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
