/*
 * Models the verification types of local-variable and operand-stack slots and infers the unknown
 * ones by solving constraints. Fixed types are BasicType, ClassName, NullType and the
 * uninitialized UninitData and UninitThis, and each reports the tag and data word it contributes
 * through getTypeTag and getTypeData. AbsTypeVar subclasses stand for types still being inferred:
 * a TypeVar collects lower bounds through merge and upper bounds through setType, and ArrayType
 * and ArrayElement pass those constraints one array dimension up or down. TypeVar.dfs groups
 * linked variables into strongly connected components and fixes each component to a basic type,
 * TOP or a common superclass. Every nested class also keeps its own table of encrypted text
 * fragments, decrypted on first use through call sites cached in the shared Linkage.cells array.
 */
package javassist.bytecode.stackmap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class TypeData {
    /**
     * Cache of decrypted texts for the outer class, indexed like encodedStrings. decryptString
     * fills a slot the first time that index is asked for, and returns the cached value on every
     * later call.
     */
    private static String[] decodedStrings;

    /**
     * Base64 ciphertexts stored by initStrings during class initialization. decryptString reads
     * them by index.
     */
    private static String[] encodedStrings;

    /**
     * Assigned at the start of initStrings and used there to derive that method's key bytes.
     */
    private static long cipherKey;

    /**
     * Both shifts of zero give zero, so make fills its array from index 0.
     */
    private static int emptyStart = 0 >>> 110 | 0 << -110;

    /**
     * Zero, so the base isNullType returns false. NullType and TypeVar override it.
     */
    private static int nullTypeFlag = (0 >>> 149 | 0 << ~149 + 1) & ~0;

    /**
     * Zero, so the base isUninit returns false unless a subclass overrides it.
     */
    private static int uninitFlag = (0 >>> 194 | 0 << ~194 + 1) & ~0;

    /**
     * Index handed through linkSite1 to decryptString, where it selects a slot in decodedStrings
     * and encodedStrings.
     */
    private static int toStringFirstArg = 4 >>> 162 | 4 << ~162 + 1;

    /**
     * XORed with toStringFirstKeyB in toString to form the long key argument for linkSite1.
     */
    private static long toStringFirstKeyA = Long.reverse(-1710719437320645163L);

    private static long toStringFirstKeyB = Long.reverse(2738188573441261568L);

    /**
     * Index for linkSite2, whose text is appended after toString2 in toString.
     */
    private static int toStringSecondArg = (2 >>> 224 | 2 << ~224 + 1) & ~0;

    private static long toStringSecondKey = Long.reverse(-3584216882306771499L);

    /**
     * Index for linkSite3, the class name commonSuperClassEx looks up when two array component
     * types have no common class.
     */
    private static int commonNullArg = Integer.reverse(-1073741824);

    private static long commonNullKey = Long.reverse(-3584216882306771499L);

    /**
     * Index for linkSite4, the text appended to a common element name to name the matching array
     * class.
     */
    private static int arrayDimArg = Integer.reverse(536870912);

    private static long arrayDimKey = Long.reverse(-3584216882306771499L);

    /**
     * Index for linkSite5, the class name commonSuperClassEx returns when exactly one of two
     * reference types is an array.
     */
    private static int objectArrayArg = Integer.reverse(-1610612736);

    private static long objectArrayKeyA = Long.reverse(-1710719437320645163L);

    private static long objectArrayKeyB = Long.reverse(2738188573441261568L);

    /**
     * Integer.reverse moves the single top bit of MIN_VALUE down to bit 0, giving 1, so eq returns
     * true when the classes match.
     */
    private static int eqMatchFlag = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Zero, so eq returns false on a mismatch.
     */
    private static int eqMismatchFlag = (0 >>> 97 | 0 << -97) & ~0;

    /**
     * Zero, so the AND with aastoreMask also gives index 0 for the aastore error text.
     */
    private static int aastoreArgA = 0 >>> 148 | 0 << -148;

    private static int aastoreMask = -1 >>> 247 | -1 << -247;

    private static long aastoreKey = Long.reverse(-3584216882306771499L);

    /**
     * Length of decodedStrings. decryptString only stores indices that are also valid in
     * encodedStrings, so this must cover the highest index initStrings writes, which is 5.
     */
    private static int cacheSize = Integer.reverse(1610612736);

    /**
     * Length of encodedStrings. It must hold indices 0 to 5 written by initStrings.
     */
    private static int encodedSize = (6144 >>> 10 | 6144 << ~10 + 1) & ~0;

    static {
        // Both arrays must exist before initStrings writes encodedStrings and before any
        // decryptString call reads them. That is why they are allocated first in this static
        // block.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    /**
     * Builds the text used by toString. The set records TypeData already printed, so cyclic
     * TypeVar chains stop instead of recursing forever.
     */
    abstract String toString2(Set<TypeData> set);

    /**
     * Returns the data word paired with getTypeTag. ClassName and AbsTypeVar add a class entry to
     * cp and return its index, UninitData returns its offset, and BasicType returns zero.
     */
    public abstract int getTypeData(ConstPool cp);

    /**
     * Finds the nearest shared superclass of two non-array classes by walking both chains upward
     * together. When one chain runs out first, the other start is advanced by the depth
     * difference, and then both starts step up in lockstep until eq matches. Example with String
     * (String, Object) and Integer (Integer, Number, Object): the first steps reach Object and
     * Number, the roles swap, the deeper start Integer is advanced one level to Number, and Number
     * and String then step to Object and Object, which is returned.
     */
    public static CtClass commonSuperClass(CtClass one, CtClass two) throws NotFoundException {
        CtClass deep = one;
        CtClass shallow = two;
        // The starting classes are remembered because both walks restart from them once the depth
        // difference is known.
        CtClass backupShallow = shallow;
        CtClass backupDeep = deep;
        while (true) {
            // The superclass check keeps a match at the root from returning here. Two root classes
            // fall through to the final lockstep walk, which then compares the original starts.
            if (eq(deep, shallow) && deep.getSuperclass() != null) {
                return deep;
            }
            CtClass deepSuper = deep.getSuperclass();
            CtClass shallowSuper = shallow.getSuperclass();
            // The second chain reached its root first, so the first side is the deeper one.
            // shallow restarts from its origin, and deep's remaining height is used below to
            // advance backupDeep.
            if (shallowSuper == null) {
                shallow = backupShallow;
            } else {
                // Both chains still have parents, so both climb one level and the match test is
                // retried.
                if (deepSuper != null) {
                    deep = deepSuper;
                    shallow = shallowSuper;
                    continue;
                }
                // the second hierarchy is the deeper one: swap the roles
                deep = backupDeep;
                backupDeep = backupShallow;
                backupShallow = deep;
                deep = shallow;
                shallow = backupShallow;
            }
            // advance the deeper backup by the depth difference, then walk both up together
            while (true) {
                // Each further parent of deep advances backupDeep by one level, so both backups
                // end at the same distance from the root.
                deep = deep.getSuperclass();
                if (deep == null) {
                    // Walks the equal-depth pair upward until eq holds. Chains that share a root
                    // always meet there.
                    for (deep = backupDeep; !eq(deep, shallow); deep = deep.getSuperclass(), shallow = shallow.getSuperclass()) {
                    }
                    return deep;
                }
                backupDeep = backupDeep.getSuperclass();
            }
        }
    }

    protected TypeData() {
    }

    public abstract BasicType isBasicType();

    /**
     * Non-variable types take part in no graph search, so the counter is returned unchanged.
     * TypeVar, ArrayType and ArrayElement override this.
     */
    public int dfs(List<TypeData> order, int index, ClassPool cp) throws NotFoundException {
        return index;
    }

    /**
     * Shifts this type by dim array dimensions. A positive dim makes an array of it, and a
     * negative dim takes away that many levels of element type.
     */
    public abstract TypeData getArrayType(int dim) throws NotFoundException;

    /**
     * Records s as an upper bound. ClassName ignores it, BasicType rejects it, and TypeVar stores
     * it.
     */
    public abstract void setType(String s, ClassPool cp) throws BadBytecode;

    /**
     * Treats two classes as equal when they are the same reference or both non-null with equal
     * names. A null paired with a non-null class never matches, while two nulls match through the
     * identity test.
     */
    static boolean eq(CtClass one, CtClass two) {
        return one != two && (one == null || two == null || !one.getName().equals(two.getName())) ? (eqMismatchFlag & 1) != 0 : (eqMatchFlag & 1) != 0;
    }

    /**
     * Applies the constraints of storing value into array. A variable array gains array-of-value
     * as a lower bound unless value is the null type.
     */
    public static void aastore(TypeData array, TypeData value, ClassPool cp) throws BadBytecode {
        if (array instanceof AbsTypeVar && !value.isNullType())
            ((AbsTypeVar) array).merge(ArrayType.make(value));
        // Only a variable value is constrained further. Against a variable array the
        // ArrayElement.make result is not kept, against a non-null class name the value gets the
        // element name as an upper bound, and any other array type throws BadBytecode with array
        // in the message.
        if (value instanceof AbsTypeVar)
            if (array instanceof AbsTypeVar)
                ArrayElement.make(array);
            else if (array instanceof ClassName) {
                if (!array.isNullType()) {
                    // The element name is derived from the array's name, and setType on a TypeVar
                    // appends it to that variable's uppers.
                    String type = ArrayElement.typeName(array.getName());
                    value.setType(type, cp);
                }
            }
            else
                throw new BadBytecode(linkSite0(aastoreArgA & aastoreMask, aastoreKey) + array);
    }

    public abstract boolean is2WordType();

    public abstract String getName();

    /**
     * Wraps this type as the first lower bound of a new TypeVar, so later merges add further
     * bounds without changing this object. BasicType and UninitData override it.
     */
    public TypeData join() {
        return new TypeVar(this);
    }

    /**
     * Default does nothing. UninitData marks itself initialized when the offset matches its own.
     */
    public void constructorCalled(int offset) {
    }

    public abstract int getTypeTag();

    @Override
    public String toString() {
        // Concatenates Object's identity string, a decrypted separator, toString2 with a fresh
        // visited set, and a decrypted tail.
        return super.toString() + linkSite1(toStringFirstArg, toStringFirstKeyA ^ toStringFirstKeyB) + toString2(new HashSet<>())
                + linkSite2(toStringSecondArg, toStringSecondKey);
    }

    /**
     * Extends commonSuperClass to arrays and primitives. The same instance returns itself. Two
     * arrays recurse on their component types. Two non-array reference types use commonSuperClass,
     * exactly one array among references yields the linkSite5 class, and any primitive among
     * non-arrays yields null.
     */
    public static CtClass commonSuperClassEx(CtClass one, CtClass two) throws NotFoundException {
        // This is only an identity check. Two distinct CtClass objects with equal names go on to
        // the later branches.
        if (one == two)
            return one;
        else if (one.isArray() && two.isArray()) {
            CtClass ele1 = one.getComponentType();
            CtClass ele2 = two.getComponentType();
            CtClass element = commonSuperClassEx(ele1, ele2);
            // When the common element is one side's own component, that array is returned as is.
            // Otherwise the array class is looked up by name, using the linkSite3 name when the
            // components had no common class, as with two different primitive components. For
            // String[] and Integer[] the element is the common superclass of String and Integer,
            // and the lookup uses that name followed by the linkSite4 text.
            if (element == ele1)
                return one;
            else if (element == ele2)
                return two;
            else
                return one.getClassPool().get(element != null ? element.getName() + linkSite4(arrayDimArg, arrayDimKey) : linkSite3(commonNullArg, commonNullKey));
        }
        else if (!one.isPrimitive() && !two.isPrimitive()) {
            // This is reached only when neither side is primitive and they are not both arrays.
            return !one.isArray() && !two.isArray() ? commonSuperClass(one, two) : one.getClassPool().get(linkSite5(objectArrayArg, objectArrayKeyA ^ objectArrayKeyB));
        }
        else
            return null;
    }

    public abstract boolean eq(TypeData d);

    /**
     * Returns null for non-variables, and dfs skips any lower bound that gives null here.
     */
    protected TypeVar toTypeVar(int dim) {
        return null;
    }

    /**
     * Forwards to the instance setType of td.
     */
    private static void setType(TypeData td, String className, ClassPool cp) throws BadBytecode {
        td.setType(className, cp);
    }

    /**
     * Reads uninitFlag, which is zero, so base types report false.
     */
    public boolean isUninit() {
        return uninitFlag != 0;
    }

    /**
     * Reads nullTypeFlag, which is zero.
     */
    public boolean isNullType() {
        return nullTypeFlag != 0;
    }

    /**
     * Creates a frame of size slots, each set to TypeTag.TOP. Size 0 gives an empty array, and a
     * negative size throws NegativeArraySizeException.
     */
    public static TypeData[] make(int size) {
        TypeData[] array = new TypeData[size];
        for (int i = emptyStart; i < size; i++)
            array[i] = TypeTag.TOP;
        return array;
    }

    /**
     * Bootstrap used by linkSite0 to linkSite5. It binds decryptString into a MutableCallSite
     * adapted to the requested type. The name argument appears only in the error message when the
     * lookup fails.
     */
    private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TypeData.class, "decryptString",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", TypeData.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/stackmap/TypeData" + ":" + name + ":" + type.toString(), e);
        }
    }

    /**
     * Returns the text for slot i, decrypting it on first request. The key is the argument XORed
     * with two constants, split into eight big-endian bytes for a DES key, and used in CBC mode
     * with an all-zero IV on the Base64-decoded entry. Once a slot is cached, the key argument is
     * no longer read for that slot. Any failure is rethrown unchecked through rethrow.
     */
    private static String decryptString(int i, long key) {
        try {
            long ka = key ^ 0x64L ^ 0xd52cbd00005768b9L;
            // Only the first request for an index pays for the cipher setup; later calls skip
            // straight to the cached string.
            if (decodedStrings[i] == null) {
                Cipher encryption;
                SecretKeyFactory secretKeyFactory;
                try {
                    encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/stackmap/TypeData");
                }
                // Byte 0 takes the top eight bits. Byte j shifts the key left by 8*j and keeps the
                // top eight bits, which is byte j counted from the most significant end.
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                // The decrypted bytes become a String with the platform default charset.
                decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
            }
            return decodedStrings[i];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Stores the Base64 entries that decryptString decrypts later. The loop bound i is 1, so ns
     * takes only the value 0, and the case 0 assignments, indices 0 to 5, are the ones that end up
     * stored.
     */
    private static void initStrings() {
        try {
            cipherKey = -6077145686469361129L;
            // The key bytes below come from cipherKey XORed with the same constant that
            // decryptString uses.
            long ka = cipherKey ^ 0xd52cbd00005768b9L;
            Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keybyte = new byte[8];
            keybyte[0] = (byte) (ka >>> 56);
            for (int j = 1; j < 8; j++) {
                keybyte[j] = (byte) (ka << j * 8 >>> 56);
            }
            encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int ns = 0; ns < i; ns++) {
                switch (ns) {
                    case 0:
                        encodedStrings[0] = "xmoO7KUElEllfIvXhG7/pg==";
                        encodedStrings[1] = "iN1pBT6YGSc=";
                        encodedStrings[2] = "hlImlYR74bs=";
                        encodedStrings[3] = "IgwNmJ3FE+IwdSzVVP6sJuKV4X1BiSSE";
                        encodedStrings[4] = "P9l0nrGk0Ek=";
                        encodedStrings[5] = "IgwNmJ3FE+IwdSzVVP6sJuKV4X1BiSSE";
                        break;
                    case 1:
                        encodedStrings[0] = "xmoO7KUElEn03e6+O3lPJQ==";
                        encodedStrings[1] = "OL+P5aMK2Iw=";
                        encodedStrings[2] = "ITvIFsr9BII=";
                        encodedStrings[3] = "IgwNmJ3FE+IwdSzVVP6sJpCsqq6pfurN";
                        encodedStrings[4] = "sT00krX4zkE=";
                        encodedStrings[5] = "IgwNmJ3FE+IwdSzVVP6sJhUDfA3kMzga";
                        break;
                    case 2:
                        encodedStrings[0] = "kC9risRFyQP1piC2DVb3FPqJBe53iFmW";
                        break;
                    case 4:
                        encodedStrings[0] = "Jqc2zRBWrTSLob/W/dSIGMDAhvdS1cfD";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws t unchanged. The type parameter lets checked exceptions leave methods that do not
     * declare them. The declared return type lets callers write throw rethrow(e), so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves its call site once and caches it in Linkage.cells slot 0. A LinkageError during
     * linking is cached in that slot too, so every later call rethrows the same error. invokeExact
     * needs the target type (int,long)String exactly, and Linkage.site checks that when linking.
     */
    private static String linkSite0(int intArg, long longArg) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle0(), MethodHandles.lookup(), "-1522843831", linkType1()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // Exceptions from the target pass out unchanged through Linkage.pass, including
            // checked ones.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Looks up the outer class's linkBootstrap once and keeps the handle in slot 1, which
     * linkSite0 to linkSite5 share. A reflective failure is converted by Linkage.failure into the
     * matching LinkageError and stored, so each later get rethrows it.
     */
    private static MethodHandle linkHandle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TypeData.class, "linkBootstrap", linkType0()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, matching linkBootstrap.
     */
    private static MethodType linkType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type (int, long) returning String. Linkage.site compares the linked target against
     * it.
     */
    private static MethodType linkType1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy pattern as linkSite0, using slot 2. It supplies the separator that toString puts
     * before toString2.
     */
    private static String linkSite1(int intArg, long longArg) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle0(), MethodHandles.lookup(), "1430699523", linkType1()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Slot 3 call site that supplies the tail toString appends after toString2.
     */
    private static String linkSite2(int intArg, long longArg) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle0(), MethodHandles.lookup(), "951922953", linkType1()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Slot 4 call site that supplies the class name commonSuperClassEx looks up when array
     * components have no common class.
     */
    private static String linkSite3(int intArg, long longArg) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle0(), MethodHandles.lookup(), "1099292467", linkType1()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Slot 5 call site that supplies the suffix joined to an element name to name its array class
     * in commonSuperClassEx.
     */
    private static String linkSite4(int intArg, long longArg) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkHandle0(), MethodHandles.lookup(), "256147888", linkType1()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Slot 6 call site that supplies the class name used when only one of two reference types is
     * an array.
     */
    private static String linkSite5(int intArg, long longArg) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkHandle0(), MethodHandles.lookup(), "1167975823", linkType1()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Uninitialized type for the object under construction. It has a fixed offset value, reports
     * typeTag, and returns the uninitData word in place of its offset.
     */
    public static class UninitThis extends UninitData {
        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Rotating an all-ones int keeps every bit set, so this offset is -1 and never equals a
         * non-negative offset given to constructorCalled.
         */
        private static int uninitThisValue = -1 >>> 138 | -1 << ~138 + 1;

        private static int typeTag = Integer.reverse(1610612736);

        /**
         * Zero shifted stays zero, so getTypeData returns 0 for this type.
         */
        private static int uninitData = 0 >>> 168 | 0 << ~168 + 1;

        /**
         * Reversing zero gives zero, so toString2 asks decryptString for slot 0.
         */
        private static int toStringIntArg = Integer.reverse(0);

        /**
         * XORed with toStringLongArgB to form the key argument for linkSite6.
         */
        private static long toStringLongArgA = Long.reverse(7029577227849026454L);

        private static long toStringLongArgB = Long.reverse(-6773413839565225984L);

        /**
         * Rotating 2^28 right by 28 gives 1, so the cache holds the single entry that initStrings
         * stores.
         */
        private static int decodedCount = (268435456 >>> 28 | 268435456 << -28) & ~0;

        private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

        static {
            // Allocated before initStrings so its store into index 0 succeeds.
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        /**
         * Returns uninitData, not the offset that UninitData.getTypeData would return.
         */
        @Override
        public int getTypeData(ConstPool cp) { return uninitData; }

        @Override
        String toString2(Set<TypeData> set) {
            return linkSite6(toStringIntArg, toStringLongArgA ^ toStringLongArgB);
        }

        @Override
        public int getTypeTag() { return typeTag; }

        /**
         * Makes a new instance with the same class name. Its offset is again uninitThisValue, and
         * the UninitData constructor resets initialized.
         */
        @Override
        public UninitData copy() {
            return new UninitThis(getName());
        }

        /**
         * Package-private, and the offset is always the fixed uninitThisValue.
         */
        UninitThis(String className) {
            super(uninitThisValue, className);
        }

        /**
         * Bootstrap for linkSite6. It binds this class's decryptString into a MutableCallSite of
         * the requested type.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(UninitThis.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", UninitThis.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$UninitThis" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Same lazy DES decryption as the outer decryptString, but with this class's constant and
         * its one-entry tables.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x45L ^ 0x7150500bba283724L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$UninitThis");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores the single ciphertext. Only ns 0 runs, so the case 0 value is the one stored in
         * index 0.
         */
        private static void initStrings() {
            try {
                cipherKey = 7625641769589830022L;
                long ka = cipherKey ^ 0x7150500bba283724L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "5SIpG//JpnQWU89l2U0G+w==";
                            break;
                        case 1:
                            encodedStrings[0] = "5SIpG//JpnQYSFLcSaZoIA==";
                            break;
                        case 2:
                            encodedStrings[0] = "tnr021+CcQkosLKXO7ZYTu4QjHKRzbx7";
                            break;
                        case 4:
                            encodedStrings[0] = "gzCWw2ah++GAAZyzZE4cHEboazQzWXM9";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Throws t unchanged without a checked-exception declaration.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Links once into Linkage.cells slot 7 through linkHandle1 and caches failures there.
         */
        private static String linkSite6(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7, Linkage.site(linkHandle1(), MethodHandles.lookup(), "1561656037", linkType3()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(7, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's linkBootstrap handle in slot 8.
         */
        private static MethodHandle linkHandle1() {
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8, MethodHandles.lookup().findStatic(TypeData.UninitThis.class, "linkBootstrap", linkType2()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(8, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(8, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType2() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType3() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    /**
     * Class type whose value is not yet constructed. It is identified by an offset and a class
     * name, and its initialized flag changes how join treats it.
     */
    public static class UninitData extends ClassName {
        /**
         * Matched by constructorCalled, compared in eq, and returned as the data word by
         * getTypeData.
         */
        int offset;

        /**
         * Set by constructorCalled when its offset matches. join then treats the value as an
         * ordinary class.
         */
        boolean initialized;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Zero, so every instance starts uninitialized.
         */
        private static int initialFlag = (0 >>> 172 | 0 << -172) & ~0;

        private static int uninitTypeTag = 512 >>> 102 | 512 << ~102 + 1;

        /**
         * Reverses to 1, so isUninit always answers true for this class and its subclass.
         */
        private static int uninitFlag = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Low bit 1, so eq returns true when offset and name both match.
         */
        private static int eqTrueFlag = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Zero, so eq returns false when either differs.
         */
        private static int eqFalseFlag = (0 >>> 124 | 0 << -124) & ~0;

        /**
         * Zero, so eq with any type that is not UninitData is false.
         */
        private static int notSameFlag = Integer.reverse(0);

        /**
         * Reverses to 1, so constructorCalled sets initialized to true.
         */
        private static int initializedFlag = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Reverses to 0. ANDed with toStringIntArgB, which reverses to -1, the result stays 0 and
         * selects slot 0 for the text between name and offset.
         */
        private static int toStringIntArgA = Integer.reverse(0);

        private static int toStringIntArgB = Integer.reverse(-1);

        private static long toStringLongArg = Long.reverse(-6438627449956522145L);

        private static int decodedCount = 8192 >>> 205 | 8192 << ~205 + 1;

        private static int encodedCount = (536870912 >>> 93 | 536870912 << ~93 + 1) & ~0;

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        /**
         * Makes a new instance with the same offset and name, with initialized back to false. join
         * uses it so that the variable it creates does not share this object.
         */
        public UninitData copy() {
            return new UninitData(offset, getName());
        }

        /**
         * The data word is the offset itself, not a constant-pool index.
         */
        @Override
        public int getTypeData(ConstPool cp) { return offset; }

        @Override
        public TypeData join() {
            if (initialized)
                return new TypeVar(new ClassName(getName()));
            else
                return new UninitTypeVar(copy());
        }

        public int offset() { return offset; }

        @Override
        String toString2(Set<TypeData> set) {
            // Produces the name, a decrypted separator and the numeric offset. The visited set is
            // not needed because nothing is nested.
            return getName() + linkSite7(toStringIntArgA & toStringIntArgB, toStringLongArg) + offset;
        }

        @Override
        public void constructorCalled(int offset) {
            // Only a constructor call at this exact offset completes the value. There is no path
            // here that clears the flag again.
            if (offset == this.offset) {
                initialized = (initializedFlag != 0);
            }
        }

        @Override
        public boolean eq(TypeData d) {
            // Two uninitialized types are equal only when both offset and class name match. For
            // example, the same class at offsets 4 and 9 is unequal. ClassName.eq and
            // AbsTypeVar.eq forward here when their argument is uninitialized, so the comparison
            // gives the same answer from either side.
            if (d instanceof UninitData) {
                UninitData ud = (UninitData) d;
                return offset == ud.offset
                    && getName().equals(ud.getName()) ? (eqTrueFlag & 1) != 0 : (eqFalseFlag & 1) != 0;
            }
            else {
                return notSameFlag != 0;
            }
        }

        @Override
        public boolean isUninit() {
            return uninitFlag != 0;
        }

        @Override
        public int getTypeTag() { return uninitTypeTag; }

        /**
         * Package-private. The name goes to ClassName, and initialized starts from the zero
         * initialFlag.
         */
        UninitData(int offset, String className) {
            super(className);
            this.offset = offset;
            initialized = (initialFlag != 0);
        }

        /**
         * Bootstrap for linkSite7, bound to this class's decryptString.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(UninitData.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", UninitData.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$UninitData" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's one-entry table with its own key constant, in the same
         * way as the outer decryptString.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x52L ^ 0xfb337cb57ceaa7d9L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$UninitData");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores the single ciphertext for toString2. Only the ns 0 case runs.
         */
        private static void initStrings() {
            try {
                cipherKey = -367955786872740553L;
                long ka = cipherKey ^ 0xfb337cb57ceaa7d9L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "QVZlNcgD7O4=";
                            break;
                        case 1:
                            encodedStrings[0] = "uY/iy2kkReU=";
                            break;
                        case 2:
                            encodedStrings[0] = "fqK/qujtjHUPG27FwTdSiw==";
                            break;
                        case 4:
                            encodedStrings[0] = "RYxz1dY41JGZEXyGaFGw4Ok5FsRqReAH";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 9, used by toString2.
         */
        private static String linkSite7(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9, Linkage.site(linkHandle2(), MethodHandles.lookup(), "989799793", linkType5()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(9, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 10 for linkSite7.
         */
        private static MethodHandle linkHandle2() {
            Linkage linked = Linkage.cells.get(10);
            if (linked == null) {
                try {
                    linked = Linkage.keep(10, MethodHandles.lookup().findStatic(TypeData.UninitData.class, "linkBootstrap", linkType4()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(10, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(10, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType4() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType5() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    /**
     * Class type for the null reference. Its name comes from a decrypted string, it stays itself
     * under any array shift, and isNullType returns true so array merges and lower-bound name
     * collection skip it.
     */
    public static class NullType extends ClassName {
        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Zero, so the constructor asks for slot 0.
         */
        private static int nullIntArg = 0 >>> 52 | 0 << -52;

        private static long nullLongArg = Long.reverse(2054260187063986760L);

        private static int nullTypeTag = (167772160 >>> 217 | 167772160 << ~217 + 1) & ~0;

        /**
         * 2 shifted right by 1 is 1, and shifting left by 31 pushes the bit out of the int, so the
         * flag is 1 and isNullType is true.
         */
        private static int nullFlag = (2 >>> 1 | 2 << -1) & ~0;

        /**
         * Zero shifts of zero, so getTypeData returns 0 here and not a constant-pool index.
         */
        private static int nullTypeData = (0 >>> 209 | 0 << ~209 + 1) & ~0;

        /**
         * Both shifts rotate 8 down to 1, giving a one-slot cache.
         */
        private static int decodedCount = (8 >>> 163 | 8 << -163) & ~0;

        private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        /**
         * A null reference stays the null type at any array depth, so dim is ignored and this
         * instance is returned.
         */
        @Override
        public TypeData getArrayType(int dim) { return this; }

        @Override
        public int getTypeTag() { return nullTypeTag; }

        /**
         * Every construction calls linkSite8. After the first call the decrypted name comes from
         * the cache.
         */
        public NullType() {
            super(linkSite8(nullIntArg, nullLongArg));
        }

        @Override
        public int getTypeData(ConstPool cp) { return nullTypeData; }

        @Override
        public boolean isNullType() { return nullFlag != 0; }

        /**
         * Bootstrap for linkSite8, bound to this class's decryptString.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(NullType.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NullType.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$NullType" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over the one-entry table with this class's constant.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x53L ^ 0x890c0f220911ab7dL;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$NullType");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores the single ciphertext used for the null type's name. Only case 0 runs.
         */
        private static void initStrings() {
            try {
                cipherKey = 1320878955993776491L;
                long ka = cipherKey ^ 0x890c0f220911ab7dL;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "a5T2v7QHJhzMn4dO7hX+tA==";
                            break;
                        case 1:
                            encodedStrings[0] = "a5T2v7QHJhzXP7h5uSTXaA==";
                            break;
                        case 2:
                            encodedStrings[0] = "UlEHB7lBmI9hOimE+2l66A==";
                            break;
                        case 4:
                            encodedStrings[0] = "iZm6dpX/oF410xzpVBr0ew==";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 11. It supplies the name passed to super in the
         * constructor.
         */
        private static String linkSite8(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(11);
            if (linked == null) {
                try {
                    linked = Linkage.keep(11, Linkage.site(linkHandle3(), MethodHandles.lookup(), "-1290974024", linkType7()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(11, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 12.
         */
        private static MethodHandle linkHandle3() {
            Linkage linked = Linkage.cells.get(12);
            if (linked == null) {
                try {
                    linked = Linkage.keep(12, MethodHandles.lookup().findStatic(TypeData.NullType.class, "linkBootstrap", linkType6()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(12, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(12, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType6() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType7() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    /**
     * Fixed reference type identified by a class name. Its data word is a constant-pool class
     * entry, upper bounds given through setType are ignored, and getArrayType converts between
     * element names and array descriptor strings.
     */
    public static class ClassName extends TypeData {
        private String name;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Reverses to 0, so class types are never two-word.
         */
        private static int is2WordFlag = Integer.reverse(0);

        private static int classTypeTag = (-1073741823 >>> 30 | -1073741823 << ~30 + 1) & ~0;

        /**
         * Zero. It selects the prefix placed before an element name when getArrayType builds an
         * array name.
         */
        private static int wrapIntArg = 0 >>> 76 | 0 << ~76 + 1;

        private static long wrapLongArgA = Long.reverse(3124461552253122453L);

        private static long wrapLongArgB = Long.reverse(-6052837899185946624L);

        /**
         * 2 rotated right by one place is 1. It selects the suffix placed after the element name.
         */
        private static int tailIntArg = 2 >>> 1 | 2 << ~1 + 1;

        private static long tailLongArgA = Long.reverse(3124461552253122453L);

        private static long tailLongArgB = Long.reverse(-6052837899185946624L);

        /**
         * Reverses to 2. It selects the first half of the NotFoundException message for a failed
         * negative shift.
         */
        private static int checkIntArg = Integer.reverse(1073741824);

        private static long checkLongArgA = Long.reverse(3124461552253122453L);

        private static long checkLongArgB = Long.reverse(-6052837899185946624L);

        /**
         * Selects the text placed between dim and the name in that message.
         */
        private static int detailIntArg = (6 >>> 97 | 6 << ~97 + 1) & ~0;

        private static long detailLongArgA = Long.reverse(3124461552253122453L);

        private static long detailLongArgB = Long.reverse(-6052837899185946624L);

        /**
         * Reverses to 4, covering the four entries initStrings stores.
         */
        private static int decodedCount = Integer.reverse(536870912);

        private static int encodedCount = Integer.reverse(536870912);

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        @Override
        public String getName() { return name; }

        @Override
        public int getTypeData(ConstPool cp) {
            return cp.addClassInfo(getName());
        }

        @Override
        public void setType(String s, ClassPool cp) throws BadBytecode {
        }

        @Override
        public boolean eq(TypeData d) {
            if (d.isUninit())
                return d.eq(this);

            return name.equals(d.getName());
        }

        /**
         * Nothing nested is printed, so the visited set is ignored.
         */
        @Override
        String toString2(Set<TypeData> set) { return name; }

        @Override
        public boolean is2WordType() { return is2WordFlag != 0; }

        @Override
        public BasicType isBasicType() { return null; }

        /**
         * Stores n as given. A null or empty name fails later in eq or getArrayType.
         */
        public ClassName(String n) { name = n; }

        @Override
        public TypeData getArrayType(int dim) throws NotFoundException {
            if (dim == 0)
                return this;

            if (dim > 0) {
                // s holds exactly dim '[' characters to place in front of the element name.
                char[] s = new char[dim];
                for (int i = 0; i < dim; i++)
                    s[i] = '[';

                String elementType = getName();
                if (elementType.charAt(0) != '[')
                    elementType = linkSite9(wrapIntArg, wrapLongArgA ^ wrapLongArgB)
                                 + elementType.replace('.', '/') + linkSite10(tailIntArg, tailLongArgA ^ tailLongArgB);

                // The new ClassName is built from the joined text without checking that it names a
                // real class.
                return new ClassName(new String(s) + elementType);
            }
            else {
                // Each of the first -dim characters must be '[', or NotFoundException reports dim
                // and the name. For "[I" with dim -2, index 1 is 'I', so it throws. A name shorter
                // than -dim makes charAt throw StringIndexOutOfBoundsException first.
                for (int i = 0; i < -dim; i++)
                    if (name.charAt(i) != '[')
                        throw new NotFoundException(linkSite11(checkIntArg, checkLongArgA ^ checkLongArgB) + dim
                                                    + linkSite12(detailIntArg, detailLongArgA ^ detailLongArgB) + getName());

                // The character after the stripped prefix decides the result. '[' keeps the rest
                // as an array name, so "[[I" with dim -1 gives "[I". 'L' takes the text between it
                // and the last character and changes slashes to dots, so "[Ljava/lang/String;"
                // gives "java.lang.String". The decodedName of TypeTag DOUBLE, FLOAT or LONG maps
                // to that tag, and any other character gives TypeTag.INTEGER.
                char type = name.charAt(-dim);
                if (type == '[')
                    return new ClassName(name.substring(-dim));
                else if (type == 'L')
                    return new ClassName(
                            name.substring(-dim + 1, name.length() - 1)
                                .replace('/', '.'));
                else if (type == TypeTag.DOUBLE.decodedName)
                    return TypeTag.DOUBLE;
                else if (type == TypeTag.FLOAT.decodedName)
                    return TypeTag.FLOAT;
                else if (type == TypeTag.LONG.decodedName)
                    return TypeTag.LONG;
                else
                    return TypeTag.INTEGER;
            }
        }

        /**
         * Every named class reports the same tag, classTypeTag.
         */
        @Override
        public int getTypeTag() { return classTypeTag; }

        /**
         * Bootstrap for this class's call sites, bound to its decryptString.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(ClassName.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ClassName.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$ClassName" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's four-entry table with its own key constant.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x35L ^ 0x748c3a7bb6726483L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$ClassName");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores the four ciphertexts used for array prefix, suffix and error text. Only the ns 0
         * case runs, so those four values are stored.
         */
        private static void initStrings() {
            try {
                cipherKey = -6202136106213164332L;
                long ka = cipherKey ^ 0x748c3a7bb6726483L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "kyXuDK0+Nyc=";
                            encodedStrings[1] = "9Bp3SIJpOc8=";
                            encodedStrings[2] = "WL+jveIWhSg=";
                            encodedStrings[3] = "iCI2y7evKfD4A5ETMfTuyqr+QKKL2RUxC7zJMfu8v7E=";
                            break;
                        case 1:
                            encodedStrings[0] = "y0y0HAGgRJc=";
                            encodedStrings[1] = "mDtoEnChFiM=";
                            encodedStrings[2] = "OrY2+RXzVMc=";
                            encodedStrings[3] = "iCI2y7evKfD4A5ETMfTuyqr+QKKL2RUxaPoVbZm4pZY=";
                            break;
                        case 2:
                            encodedStrings[0] = "BzHRs2NiZNjilMbMe+5VnAEzfiig86nE";
                            break;
                        case 4:
                            encodedStrings[0] = "Qsy5XtiXmGQH7kv/TBwk2w==";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 13. It supplies the prefix that wraps a non-array
         * element name.
         */
        private static String linkSite9(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(13);
            if (linked == null) {
                try {
                    linked = Linkage.keep(13, Linkage.site(linkHandle4(), MethodHandles.lookup(), "-1427809596", linkType9()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(13, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 14, which linkSite9 to linkSite12 share.
         */
        private static MethodHandle linkHandle4() {
            Linkage linked = Linkage.cells.get(14);
            if (linked == null) {
                try {
                    linked = Linkage.keep(14, MethodHandles.lookup().findStatic(TypeData.ClassName.class, "linkBootstrap", linkType8()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(14, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(14, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType8() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType9() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Slot 15 call site that supplies the suffix added after the slash-converted element name.
         */
        private static String linkSite10(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = Linkage.keep(15, Linkage.site(linkHandle4(), MethodHandles.lookup(), "1093055155", linkType9()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(15, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 16 call site that supplies the opening text of the negative-dimension error.
         */
        private static String linkSite11(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(16);
            if (linked == null) {
                try {
                    linked = Linkage.keep(16, Linkage.site(linkHandle4(), MethodHandles.lookup(), "-1296605756", linkType9()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(16, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 17 call site that supplies the text between dim and the name in that error.
         */
        private static String linkSite12(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(17);
            if (linked == null) {
                try {
                    linked = Linkage.keep(17, Linkage.site(linkHandle4(), MethodHandles.lookup(), "1908337085", linkType9()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(17, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }
    }

    /**
     * Variable for an uninitialized value that tolerates only identical merges. It forwards almost
     * every query to type, and a merge that disagrees replaces type with TOP.
     */
    public static class UninitTypeVar extends AbsTypeVar {
        /**
         * Starts as an UninitData copy and becomes TypeTag.TOP after a disagreeing merge.
         */
        protected TypeData type;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Reverses to 0. With the XOR of the two longs below it selects the message thrown by
         * offset().
         */
        private static int offsetIntArg = Integer.reverse(0);

        private static long offsetLongArgA = Long.reverse(221673226993206702L);

        private static long offsetLongArgB = Long.reverse(-576460752303423488L);

        /**
         * Selects the fixed text returned by toString2.
         */
        private static int toStringIntArg = 128 >>> 71 | 128 << ~71 + 1;

        private static long toStringLongArg = Long.reverse(-354787525310216786L);

        /**
         * 32 rotated right by four places is 2. The cache and encodedStrings, which reverses to 2,
         * both hold two entries.
         */
        private static int decodedCount = 32 >>> 164 | 32 << ~164 + 1;

        private static int encodedCount = Integer.reverse(1073741824);

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        @Override
        public int getTypeTag() { return type.getTypeTag(); }

        @Override
        public boolean isUninit() { return type.isUninit(); }

        @Override
        public void setType(String s, ClassPool cp) throws BadBytecode {
            type.setType(s, cp);
        }

        @Override
        protected TypeVar toTypeVar(int i) { return null; }

        @Override
        public int getTypeData(ConstPool cp) {
            return type.getTypeData(cp);
        }

        public UninitTypeVar(UninitData t) { type = t; }

        @Override
        public void merge(TypeData t) {
            if (!t.eq(type))
                type = TypeTag.TOP;
        }

        @Override
        public boolean is2WordType() { return type.is2WordType(); }

        /**
         * Valid only while type is still UninitData. After collapse to TOP it throws a
         * RuntimeException with the linkSite13 message.
         */
        public int offset() {
            if (type instanceof UninitData)
                return ((UninitData) type).offset;
            else
                throw new RuntimeException(linkSite13(offsetIntArg, offsetLongArgA ^ offsetLongArgB));
        }

        @Override
        public void constructorCalled(int offset) {
            type.constructorCalled(offset);
        }

        @Override
        public String getName() { return type.getName(); }

        @Override
        public boolean eq(TypeData d) {
            return type.eq(d);
        }

        @Override
        String toString2(Set<TypeData> set) {
            return linkSite14(toStringIntArg, toStringLongArg);
        }

        @Override
        public BasicType isBasicType() { return type.isBasicType(); }

        /**
         * Joining forwards to the held type. An UninitData gives a fresh UninitTypeVar or TypeVar,
         * and TOP gives itself.
         */
        @Override
        public TypeData join() { return type.join(); }

        @Override
        public TypeData getArrayType(int dim) throws NotFoundException {
            return type.getArrayType(dim);
        }

        /**
         * Bootstrap for linkSite13 and linkSite14.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(UninitTypeVar.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", UninitTypeVar.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$UninitTypeVar" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's two-entry table.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x1fL ^ 0x46f84674eca16954L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$UninitTypeVar");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores two ciphertexts, used by the offset() error message and by toString2. Only case 0
         * runs.
         */
        private static void initStrings() {
            try {
                cipherKey = 8475955883859364032L;
                long ka = cipherKey ^ 0x46f84674eca16954L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "C5eJFw7MSUGC2Gh0Zjj08A==";
                            encodedStrings[1] = "SRTsD3LsOZ4=";
                            break;
                        case 1:
                            encodedStrings[0] = "C5eJFw7MSUGljOJ54KPRCZGZUqV9Z2fj";
                            encodedStrings[1] = "NyAxO3Cgk1Q=";
                            break;
                        case 2:
                            encodedStrings[0] = "aIhqDR0CJPIuomvLy3Cr+g==";
                            break;
                        case 4:
                            encodedStrings[0] = "d/1jGuxB8hU=";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 18, used for the message thrown by offset().
         */
        private static String linkSite13(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(18);
            if (linked == null) {
                try {
                    linked = Linkage.keep(18, Linkage.site(linkHandle5(), MethodHandles.lookup(), "-1482253896", linkType11()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(18, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 19.
         */
        private static MethodHandle linkHandle5() {
            Linkage linked = Linkage.cells.get(19);
            if (linked == null) {
                try {
                    linked = Linkage.keep(19, MethodHandles.lookup().findStatic(TypeData.UninitTypeVar.class, "linkBootstrap", linkType10()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(19, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(19, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType10() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType11() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Slot 20 call site that supplies the text of toString2.
         */
        private static String linkSite14(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(20);
            if (linked == null) {
                try {
                    linked = Linkage.keep(20, Linkage.site(linkHandle5(), MethodHandles.lookup(), "1933066051", linkType11()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(20, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }
    }

    /**
     * Variable that stands for the element type of an array variable. Every constraint on it is
     * turned into one on the array variable with the dimension raised by one, so no bounds are
     * kept here.
     */
    public static class ArrayElement extends AbsTypeVar {
        private AbsTypeVar array;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Reverses to 0. It selects the message that make throws for types that have no element.
         */
        private static int makeIntArg = Integer.reverse(0);

        private static long makeLongArg = Long.reverse(-47274520303070579L);

        /**
         * ANDed with mergeIntArgB, which reverses to -1, so the index is mergeIntArgA unchanged.
         */
        private static int mergeIntArgA = Integer.reverse(1073741824);

        private static int mergeIntArgB = Integer.reverse(-1);

        private static long mergeLongArg = Long.reverse(-47274520303070579L);

        /**
         * Reverses to 0, so element variables report one-word.
         */
        private static int is2WordFlag = Integer.reverse(0);

        /**
         * 2^27 rotated right by 27 places is 1. typeName needs a name longer than this before it
         * reads any character.
         */
        private static int minTypeNameLength = 134217728 >>> 155 | 134217728 << ~155 + 1;

        private static int zeroIndex = Integer.reverse(0);

        /**
         * typeName compares the first character against this value. otherCharCode is built from
         * the same literal, so the two are equal.
         */
        private static int arrayChar = Integer.reverse(-637534208);

        private static int typeCharIndex = Integer.reverse(Integer.MIN_VALUE);

        private static int classCharCode = Integer.reverse(838860800);

        private static int substringStart = (67108864 >>> 25 | 67108864 << ~25 + 1) & ~0;

        private static int substringEnd = (64 >>> 166 | 64 << -166) & ~0;

        private static int replaceFrom = Integer.reverse(-201326592);

        private static int replaceTo = 96468992 >>> 85 | 96468992 << ~85 + 1;

        private static int otherCharCode = Integer.reverse(-637534208);

        private static int plainSubstringStart = 2 >>> 193 | 2 << ~193 + 1;

        private static int fallbackIntArg = 96 >>> 133 | 96 << -133;

        private static long fallbackLongArgA = Long.reverse(4996757062351884941L);

        private static long fallbackLongArgB = Long.reverse(-5044031582654955520L);

        /**
         * Reverses to 1. toTypeVar passes dim minus one to the array variable.
         */
        private static int dimOffset = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Reverses to 1. getArrayType asks the array for dim minus one.
         */
        private static int dimShift = Integer.reverse(Integer.MIN_VALUE);

        private static int toStringIntArg = (512 >>> 73 | 512 << -73) & ~0;

        private static long toStringLongArgA = Long.reverse(4996757062351884941L);

        private static long toStringLongArgB = Long.reverse(-5044031582654955520L);

        /**
         * A shift distance of 96 is a multiple of 32, so the value stays 4, matching the four
         * entries initStrings stores.
         */
        private static int decodedCount = (4 >>> 96 | 4 << ~96 + 1) & ~0;

        private static int encodedCount = 1 >>> 222 | 1 << -222;

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        /**
         * Returns the element of array without making a wrapper when possible. An ArrayType gives
         * back its own element, so make(ArrayType.make(v)) returns the original element variable.
         * Other variables are wrapped, a non-null ClassName becomes the class named by typeName,
         * and null or basic types throw BadBytecode.
         */
        public static TypeData make(TypeData array) throws BadBytecode {
            if (array instanceof ArrayType)
                return ((ArrayType) array).elementType();
            else if (array instanceof AbsTypeVar)
                return new ArrayElement((AbsTypeVar) array);
            else if (array instanceof ClassName && !array.isNullType())
                return new ClassName(typeName(array.getName()));
            else
                throw new BadBytecode(linkSite15(makeIntArg, makeLongArg) + array);
        }

        /**
         * Private, so instances are made only by make.
         */
        private ArrayElement(AbsTypeVar a) { array = a; }

        @Override
        public String getName() { return typeName(array.getName()); }

        @Override
        String toString2(Set<TypeData> set) {
            return linkSite16(toStringIntArg, toStringLongArgA ^ toStringLongArgB) + array.toString2(set);
        }

        @Override
        public void merge(TypeData t) {
            try {
                if (!t.isNullType())
                    array.merge(ArrayType.make(t));
            }
            catch (BadBytecode e) {
                throw new RuntimeException(linkSite17(mergeIntArgA & mergeIntArgB, mergeLongArg) + e);
            }
        }

        @Override
        public boolean is2WordType() { return is2WordFlag != 0; }

        @Override
        public int dfs(List<TypeData> order, int index, ClassPool cp) throws NotFoundException {
            return array.dfs(order, index, cp);
        }

        @Override
        public TypeData getArrayType(int dim) throws NotFoundException {
            return array.getArrayType(dim - dimShift);
        }

        @Override
        public void setType(String s, ClassPool cp) throws BadBytecode {
            array.setType(ArrayType.typeName(s), cp);
        }

        /**
         * Takes an array name apart to get the element name. It reads the character at
         * typeCharIndex only when the name is longer than minTypeNameLength and starts with
         * arrayChar. A classCharCode there selects the inner substring with replaceFrom characters
         * changed to replaceTo, and a second arrayChar selects everything from
         * plainSubstringStart. Every other name, including short and non-array ones, gets the
         * linkSite18 fallback text.
         */
        private static String typeName(String arrayType) {
            if (arrayType.length() > minTypeNameLength && arrayType.charAt(zeroIndex) == arrayChar) {
                char c = arrayType.charAt(typeCharIndex);
                if (c == classCharCode)
                    return arrayType.substring(substringStart, arrayType.length() - substringEnd)
                           .replace((char) replaceFrom, (char) replaceTo);
                else if (c == otherCharCode)
                    return arrayType.substring(plainSubstringStart);
            }

            return linkSite18(fallbackIntArg, fallbackLongArgA ^ fallbackLongArgB);
        }

        @Override
        public BasicType isBasicType() { return null; }

        @Override
        protected TypeVar toTypeVar(int dim) {
            return array.toTypeVar(dim - dimOffset);
        }

        /**
         * Read by ArrayType.make so the array variable can be reused directly.
         */
        public AbsTypeVar arrayType() { return array; }

        /**
         * Bootstrap for linkSite15 to linkSite18.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(ArrayElement.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ArrayElement.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$ArrayElement" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's four-entry table.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x5dL ^ 0x274d9cb12567d679L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$ArrayElement");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores four ciphertexts used for the make and merge errors, the toString2 prefix and the
         * typeName fallback. Only the ns 0 case runs.
         */
        private static void initStrings() {
            try {
                cipherKey = -5671977788204115294L;
                long ka = cipherKey ^ 0x274d9cb12567d679L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "m/tNAD4xdD9zE5zxa8+D8g==";
                            encodedStrings[1] = "oPxuWYQ1PGw=";
                            encodedStrings[2] = "UWTI1mFv+9M=";
                            encodedStrings[3] = "7P4p3rzEdGidFwV+OKKGz5nBUScvd+QH";
                            break;
                        case 1:
                            encodedStrings[0] = "m/tNAD4xdD+oR2uhvtpPdIqbPTZ8Jc2C";
                            encodedStrings[1] = "M6Phsz0MFyE=";
                            encodedStrings[2] = "i1cnCfRHsY1uYepjr8zbzQ==";
                            encodedStrings[3] = "7P4p3rzEdGidFwV+OKKGz7Ryozr4s66O";
                            break;
                        case 2:
                            encodedStrings[0] = "2VmXMdpSW7ut2H+n7m/WNg==";
                            break;
                        case 4:
                            encodedStrings[0] = "RNi81Z+4Olk+/TQ1w0+VHg==";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 21, used for the BadBytecode message from make.
         */
        private static String linkSite15(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(21);
            if (linked == null) {
                try {
                    linked = Linkage.keep(21, Linkage.site(linkHandle6(), MethodHandles.lookup(), "-344649534", linkType13()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(21, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 22.
         */
        private static MethodHandle linkHandle6() {
            Linkage linked = Linkage.cells.get(22);
            if (linked == null) {
                try {
                    linked = Linkage.keep(22, MethodHandles.lookup().findStatic(TypeData.ArrayElement.class, "linkBootstrap", linkType12()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(22, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(22, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType12() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType13() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Slot 23 call site that supplies the prefix toString2 places before the array's text.
         */
        private static String linkSite16(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(23);
            if (linked == null) {
                try {
                    linked = Linkage.keep(23, Linkage.site(linkHandle6(), MethodHandles.lookup(), "1684785919", linkType13()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(23, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 24 call site that supplies the message wrapping a BadBytecode in merge.
         */
        private static String linkSite17(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(24);
            if (linked == null) {
                try {
                    linked = Linkage.keep(24, Linkage.site(linkHandle6(), MethodHandles.lookup(), "722653840", linkType13()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(24, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 25 call site that supplies the name typeName returns when the input cannot be taken
         * apart.
         */
        private static String linkSite18(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(25);
            if (linked == null) {
                try {
                    linked = Linkage.keep(25, Linkage.site(linkHandle6(), MethodHandles.lookup(), "496424647", linkType13()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(25, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }
    }

    /**
     * Variable for an array whose element is another variable, the mirror of ArrayElement. Each
     * constraint is passed to the element variable with the dimension lowered by one.
     */
    public static class ArrayType extends AbsTypeVar {
        private AbsTypeVar element;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Selects the BadBytecode message make throws for a type it cannot wrap.
         */
        private static int makeIntArg = (6144 >>> 11 | 6144 << ~11 + 1) & ~0;

        private static long makeLongArgA = Long.reverse(8589980791230069350L);

        private static long makeLongArgB = Long.reverse(-1729382256910270464L);

        /**
         * Selects the message used when merge wraps a BadBytecode.
         */
        private static int elementIntArg = 80 >>> 132 | 80 << ~132 + 1;

        private static long elementLongArgA = Long.reverse(8589980791230069350L);

        private static long elementLongArgB = Long.reverse(-1729382256910270464L);

        private static int is2WordFlag = Integer.reverse(0);

        /**
         * Zero. It selects the prefix typeName puts before an element name that is already an
         * array.
         */
        private static int typeNameIntArg = 0 >>> 127 | 0 << ~127 + 1;

        private static long typeNameLongArgA = Long.reverse(8589980791230069350L);

        private static long typeNameLongArgB = Long.reverse(-1729382256910270464L);

        /**
         * Reverses to 1. nameOffsetArg is all ones after rotation, so the AND leaves 1 as the
         * prefix index for non-array elements.
         */
        private static int nameIntArg = Integer.reverse(Integer.MIN_VALUE);

        private static int nameOffsetArg = (-1 >>> 3 | -1 << -3) & ~0;

        private static long nameLongArg = Long.reverse(-6974459520962364826L);

        /**
         * Selects the suffix typeName appends after a non-array element name.
         */
        private static int wrapIntArg = (1073741824 >>> 61 | 1073741824 << -61) & ~0;

        private static long wrapLongArgA = Long.reverse(8589980791230069350L);

        private static long wrapLongArgB = Long.reverse(-1729382256910270464L);

        /**
         * Reverses to 1. toTypeVar passes dim plus one to the element variable.
         */
        private static int dfsOffset = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Reverses to 1. getArrayType asks the element for dim plus one.
         */
        private static int dimOffset = Integer.reverse(Integer.MIN_VALUE);

        private static int toStringIntArg = Integer.reverse(536870912);

        private static long toStringLongArg = Long.reverse(-6974459520962364826L);

        /**
         * Reverses to 6, and encodedCount matches it, covering indices 0 to 5 written by
         * initStrings.
         */
        private static int decodedCount = Integer.reverse(1610612736);

        private static int encodedCount = Integer.reverse(1610612736);

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        @Override
        public void setType(String s, ClassPool cp) throws BadBytecode {
            element.setType(ArrayElement.typeName(s), cp);
        }

        /**
         * Private, so instances are made only by make.
         */
        private ArrayType(AbsTypeVar elementType) { element = elementType; }

        /**
         * Builds the array name for an element name. A name that is already an array gets only the
         * linkSite19 prefix. Any other name has its dots changed to slashes and is wrapped between
         * the linkSite20 prefix and the linkSite21 suffix. An empty name throws from charAt(0).
         */
        public static String typeName(String elementType) {
            if (elementType.charAt(0) == '[')
                return linkSite19(typeNameIntArg, typeNameLongArgA ^ typeNameLongArgB) + elementType;
            else
                return linkSite20(nameIntArg & nameOffsetArg, nameLongArg)
                       + elementType.replace('.', '/') + linkSite21(wrapIntArg, wrapLongArgA ^ wrapLongArgB);
        }

        @Override
        public int dfs(List<TypeData> order, int index, ClassPool cp) throws NotFoundException {
            return element.dfs(order, index, cp);
        }

        @Override
        public TypeData getArrayType(int dim) throws NotFoundException {
            return element.getArrayType(dim + dimOffset);
        }

        /**
         * Wraps element as an array type. An ArrayElement gives back its own array variable, other
         * variables are wrapped, a non-null ClassName becomes the class named by typeName, and
         * null and basic types throw BadBytecode with the element in the message.
         */
        static TypeData make(TypeData element) throws BadBytecode {
            if (element instanceof ArrayElement)
                return ((ArrayElement) element).arrayType();
            else if (element instanceof AbsTypeVar)
                return new ArrayType((AbsTypeVar) element);
            else if (element instanceof ClassName && !element.isNullType()) {
                String ename = element.getName();
                return new ClassName(typeName(ename));
            }
            else
                throw new BadBytecode(linkSite22(makeIntArg, makeLongArgA ^ makeLongArgB) + element);
        }

        /**
         * Read by ArrayElement.make so the element variable can be reused directly.
         */
        public AbsTypeVar elementType() { return element; }

        @Override
        String toString2(Set<TypeData> set) {
            return linkSite23(toStringIntArg, toStringLongArg) + element.toString2(set);
        }

        @Override
        public String getName() { return typeName(element.getName()); }

        @Override
        public boolean is2WordType() { return is2WordFlag != 0; }

        @Override
        protected TypeVar toTypeVar(int dim) {
            return element.toTypeVar(dim + dfsOffset);
        }

        @Override
        public BasicType isBasicType() { return null; }

        @Override
        public void merge(TypeData t) {
            try {
                if (!t.isNullType())
                    element.merge(ArrayElement.make(t));
            }
            catch (BadBytecode e) {
                throw new RuntimeException(linkSite24(elementIntArg, elementLongArgA ^ elementLongArgB) + e);
            }
        }

        /**
         * Bootstrap for linkSite19 to linkSite24.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(ArrayType.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ArrayType.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$ArrayType" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's six-entry table.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x17L ^ 0x61528c87577ddf9L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$ArrayType");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores six ciphertexts used for array name prefixes and suffixes, error messages and the
         * toString2 prefix. Only the ns 0 case runs.
         */
        private static void initStrings() {
            try {
                cipherKey = 7376418009994079470L;
                long ka = cipherKey ^ 0x61528c87577ddf9L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "hPXZWc1yUv4=";
                            encodedStrings[1] = "sjWUKrrxFkc=";
                            encodedStrings[2] = "FhPh5CPe/68=";
                            encodedStrings[3] = "5uYFPSI3s8JD1m2J4TBfhw==";
                            encodedStrings[4] = "hPXZWc1yUv4=";
                            encodedStrings[5] = "wgPeizS/Ojs=";
                            break;
                        case 1:
                            encodedStrings[0] = "RVFkJd4zFDQ=";
                            encodedStrings[1] = "RLHM7415+jI=";
                            encodedStrings[2] = "1ZCW2qdVGG8=";
                            encodedStrings[3] = "5uYFPSI3s8LNNUNb97f/fi6+9Yi/nZz3";
                            encodedStrings[4] = "Yn1A09tIjFg=";
                            encodedStrings[5] = "Jm8ixO8nx4Zus1mr5DSBEg==";
                            break;
                        case 2:
                            encodedStrings[0] = "ounVEEb4pZ0=";
                            break;
                        case 4:
                            encodedStrings[0] = "Z05RC7Q9DyqiZUuBuHrYzje7l1AEVXF9";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 26 that supplies the prefix for element names that are
         * already arrays.
         */
        private static String linkSite19(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(26);
            if (linked == null) {
                try {
                    linked = Linkage.keep(26, Linkage.site(linkHandle7(), MethodHandles.lookup(), "460281907", linkType15()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(26, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 27.
         */
        private static MethodHandle linkHandle7() {
            Linkage linked = Linkage.cells.get(27);
            if (linked == null) {
                try {
                    linked = Linkage.keep(27, MethodHandles.lookup().findStatic(TypeData.ArrayType.class, "linkBootstrap", linkType14()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(27, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(27, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType14() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType15() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Slot 28 call site that supplies the prefix for non-array element names.
         */
        private static String linkSite20(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(28);
            if (linked == null) {
                try {
                    linked = Linkage.keep(28, Linkage.site(linkHandle7(), MethodHandles.lookup(), "-951242889", linkType15()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(28, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 29 call site that supplies the suffix for non-array element names.
         */
        private static String linkSite21(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(29);
            if (linked == null) {
                try {
                    linked = Linkage.keep(29, Linkage.site(linkHandle7(), MethodHandles.lookup(), "-2135977722", linkType15()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(29, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 30 call site that supplies the BadBytecode message from make.
         */
        private static String linkSite22(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(30);
            if (linked == null) {
                try {
                    linked = Linkage.keep(30, Linkage.site(linkHandle7(), MethodHandles.lookup(), "-159896949", linkType15()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(30, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 31 call site that supplies the prefix of toString2.
         */
        private static String linkSite23(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(31);
            if (linked == null) {
                try {
                    linked = Linkage.keep(31, Linkage.site(linkHandle7(), MethodHandles.lookup(), "570023996", linkType15()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(31, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 32 call site that supplies the message used in merge when a BadBytecode is wrapped.
         */
        private static String linkSite24(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(32);
            if (linked == null) {
                try {
                    linked = Linkage.keep(32, Linkage.site(linkHandle7(), MethodHandles.lookup(), "-279964111", linkType15()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(32, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }
    }

    /**
     * Inference variable. It collects lower bounds from merge and upper bounds from setType, and
     * stays open until dfs fixes its whole strongly connected component. While fixedType is null,
     * every query goes to the first lower bound. Afterwards the variable answers as a class named
     * fixedType, or, for a basic kind, through the single lower bound left by fixTypes1.
     */
    public static class TypeVar extends AbsTypeVar {
        /**
         * Never empty: the constructor merges its argument, and fixTypes1 clears the list only to
         * add one entry back. Queries can therefore call lowers.get(0) safely.
         */
        protected List<TypeData> lowers;  // of TypeData

        /**
         * Variables that list this one as a lower bound. fixByUppers follows these edges upward to
         * collect their upper bounds.
         */
        protected List<TypeData> usedBy;  // of TypeData (parents)

        /**
         * True while this variable is on the dfs stack. Only variables on the stack may lower
         * smallest.
         */
        private boolean inList;

        /**
         * Copied from the first bound at construction and changed when fixTypes picks a kind. It
         * is used only while fixedType is null.
         */
        private boolean is2WordType;

        /**
         * Created on the first setType and then only appended to, so repeated names stay in the
         * list.
         */
        protected List<String> uppers;    // of TypeName (not TypeData)

        /**
         * Lowest pre-order number reachable from this variable through variables still on the
         * stack.
         */
        private int smallest;

        private int visited = TypeVar.unvisitedValue;  // DFS order

        /**
         * Array shift at which this variable's bounds are read during the current search.
         * toTypeVar sets it each time the variable is reached.
         */
        private int dimension;

        /* Name of the class this variable is fixed to; null while not fixed to a class. */
        protected String fixedType;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Reverses to 0, so a variable that has never been visited has visited == 0, which dfs
         * tests.
         */
        private static int unvisitedValue = Integer.reverse(0);

        private static int smallestInit = Integer.reverse(0);

        private static int inListInit = 0 >>> 66 | 0 << ~66 + 1;

        private static int dimensionInit = (0 >>> 150 | 0 << ~150 + 1) & ~0;

        /**
         * 2048 rotated right by ten places is 2. It only pre-sizes the lowers list.
         */
        private static int lowersCapacity = (2048 >>> 106 | 2048 << ~106 + 1) & ~0;

        private static int usedByCapacity = Integer.reverse(1073741824);

        /**
         * Zero, so a variable fixed to a class name is never two-word.
         */
        private static int fixedWordFlag = 0 >>> 2 | 0 << -2;

        /**
         * Zero, so a variable fixed to a class name is never the null type.
         */
        private static int fixedNullFlag = 0 >>> 137 | 0 << ~137 + 1;

        /**
         * Zero, so a fixed variable is never uninitialized.
         */
        private static int uninitFlag = 0 >>> 66 | 0 << ~66 + 1;

        /**
         * Reverses to 1, so dfs marks a variable as on the stack.
         */
        private static int inListTrueFlag = Integer.reverse(Integer.MIN_VALUE);

        /**
         * Reverses to 1, so dfs removes the last entry of preOrder, which pops the stack.
         */
        private static int removeIndex = Integer.reverse(Integer.MIN_VALUE);

        private static int inListOffFlag = 0 >>> 63 | 0 << ~63 + 1;

        private static int kindStart = Integer.reverse(0);

        /**
         * Reverses to 0, the code for lower bounds that are classes.
         */
        private static int kindClass = Integer.reverse(0);

        /**
         * Reverses to 1, a nonzero code for a basic-type kind.
         */
        private static int kindBasic = Integer.reverse(Integer.MIN_VALUE);

        /**
         * 2^19 rotated right by 19 is 1, a nonzero code meaning the bounds conflicted and TOP was
         * chosen.
         */
        private static int kindTop = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;

        /**
         * 256 rotated right by eight places is 1. fixTypes2 returns a single collected name
         * directly.
         */
        private static int singleSizeBound = 256 >>> 200 | 256 << -200;

        /**
         * Reverses to 1, so isObjectArray answers true when its test holds.
         */
        private static int objectArrayFlag = Integer.reverse(Integer.MIN_VALUE);

        private static int notObjectArrayFlag = Integer.reverse(0);

        private static int toStringIntArg = (0 >>> 102 | 0 << -102) & ~0;

        private static long toStringLongArgA = Long.reverse(-3933046447054926940L);

        private static long toStringLongArgB = Long.reverse(4467570830351532032L);

        /**
         * 4096 rotated right by twelve places is 1, giving a one-slot table for the toString2
         * fallback text.
         */
        private static int decodedCount = 4096 >>> 108 | 4096 << -108;

        private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        @Override
        public boolean isUninit() {
            return fixedType == null
                ? lowers.get(0).isUninit()
                : uninitFlag != 0;
        }

        @Override
        public BasicType isBasicType() {
            return fixedType == null
                ? lowers.get(0).isBasicType()
                : null;
        }

        /**
         * Decides one kind for a whole strongly connected component. Each bound is first shifted
         * by its own variable's dimension so that all bounds are compared at the same level. Kind
         * is set by the first bound. A basic type that differs from the kind, or a class after a
         * basic type, turns the kind into TOP. When all bounds are classes, their non-null names
         * are collected, and fixTypes2 reduces them to one class.
         */
        private void fixTypes(List<TypeData> types /* TypeVar */, ClassPool cp)
            throws NotFoundException
        {
            Set<String> lowersSet = new HashSet<String>();
            // 0: the lower bounds are classes; nonzero: a basic type or TOP was chosen
            int kindCode = kindStart;
            TypeData kind = null;
            for (TypeData btd : types) {
                TypeVar tvar = (TypeVar) btd;
                List<TypeData> tds = tvar.lowers;
                for (TypeData td : tds) {
                    // The lower bound is shifted to the level at which this variable was reached.
                    // For example, at dimension 1 a bound is lifted one array level before it is
                    // compared.
                    TypeData d = td.getArrayType(tvar.dimension);
                    BasicType bt = d.isBasicType();
                    if (kind == null) {
                        if (bt == null) {
                            kindCode = kindClass;
                            kind = d;
                            // An uninitialized first bound ends the scan of this variable's
                            // remaining bounds. The outer loop still goes on to the next variable.
                            if (d.isUninit())
                                break;
                        }
                        else {
                            kindCode = kindBasic;
                            kind = bt;
                        }
                    }
                    else if (bt == null && kindCode != 0
                             || bt != null && kind != bt) {
                        // A conflict ends the scan of this variable only. Later variables see kind
                        // TOP, and any further bound is recorded as a conflict again.
                        kindCode = kindTop;
                        kind = TypeTag.TOP;
                        break;
                    }

                    // Null types are left out of the name set, so they never widen the common
                    // superclass.
                    if (bt == null && !d.isNullType())
                        lowersSet.add(d.getName());
                }
            }

            if (kindCode != 0) {
                // Basic kinds and TOP fix every member directly and set is2WordType from the kind.
                is2WordType = kind.is2WordType();
                fixTypes1(types, kind);
            }
            else {
                // fixed may be null when every class bound was the null type. fixTypes1 then
                // stores a null fixedType, so the variable stays unfixed and keeps answering from
                // its first lower bound.
                String fixed = fixTypes2(types, lowersSet, cp);
                fixTypes1(types, new ClassName(fixed));
            }
        }

        /**
         * Reduces the collected class names to one name. No names gives null and one name gives
         * that name. Otherwise the first class is folded with each later one through
         * commonSuperClassEx. For example, String and Integer give Object. A root class or an
         * array of a root component is then narrowed by fixByUppers. An array is returned in JVM
         * form through Descriptor.toJvmName, and any other class by its plain name.
         */
        private String fixTypes2(List<TypeData> types, Set<String> lowersSet, ClassPool cp)
            throws NotFoundException
        {
            Iterator<String> it = lowersSet.iterator();
            if (lowersSet.size() == 0)
                return null;
            else if (lowersSet.size() == singleSizeBound)
                return it.next();

            // ClassPool.get throws NotFoundException for a name the pool cannot load.
            CtClass cc = cp.get(it.next());
            while (it.hasNext())
                cc = commonSuperClassEx(cc, cp.get(it.next()));

            // Narrowing is tried only when the common class is a root or an array of a root class,
            // where upper bounds can point to something more specific.
            if (cc.getSuperclass() == null || isObjectArray(cc))
                cc = fixByUppers(types, cp, new HashSet<TypeData>(), cc);

            if (cc.isArray())
                return Descriptor.toJvmName(cc);
            else
                return cc.getName();
        }

        @Override
        public int dfs(List<TypeData> preOrder, int index, ClassPool cp)
            throws NotFoundException
        {
            // A nonzero visited means the variable was numbered earlier in this or another call,
            // so it is not searched twice.
            if (visited > 0)
                return index;

            // Pre-increment keeps numbers starting at 1, so 0 can still mean unvisited.
            visited = smallest = ++index;
            preOrder.add(this);         // visit
            inList = (inListTrueFlag != 0);
            int n = lowers.size();
            for (int i = 0; i < n; i++) {
                // toTypeVar also sets the child's dimension to this variable's level, adjusted by
                // one for each ArrayType or ArrayElement in between. A null result means the bound
                // is not a variable.
                TypeVar child = lowers.get(i).toTypeVar(dimension);
                if (child == null)
                    continue;
                else if (child.visited == 0) {
                    // Example: A's lower bound is B and B's is A. A gets 1, B gets 2, and B sees A
                    // on the stack and lowers its smallest to 1, so B does not pop. Back in A, A's
                    // number equals its smallest, so B and A are popped together as one component.
                    index = child.dfs(preOrder, index, cp);
                    if (child.smallest < smallest)
                        smallest = child.smallest;
                }
                else if (child.inList) {
                    // A child already numbered but off the stack belongs to a component fixed
                    // earlier, so it does not affect smallest.
                    if (child.visited < smallest)
                        smallest = child.visited;
                }
            }

            // This variable is the root of its component, and everything pushed after it belongs
            // to the same component.
            if (visited == smallest) {
                List<TypeData> scc = new ArrayList<TypeData>();  // strongly connected component
                TypeVar cv;
                do {
                    // Pops from the end of the list until this variable itself is removed, so each
                    // member is taken off exactly once.
                    cv = (TypeVar) preOrder.remove(preOrder.size() - removeIndex);
                    cv.inList = (inListOffFlag != 0);
                    scc.add(cv);
                } while (cv != this);
                // The component is fixed as soon as it is complete, which happens before any
                // caller's component is fixed.
                fixTypes(scc, cp);
            }

            return index;
        }

        @Override
        public int getTypeData(ConstPool cp) {
            return fixedType == null
                   ? lowers.get(0).getTypeData(cp) : super.getTypeData(cp);
        }

        /**
         * Applies the chosen kind to each member after undoing that member's dimension shift. A
         * class result sets fixedType. A basic result replaces the member's lower bounds with that
         * type, so later queries read it from lowers.get(0).
         */
        private void fixTypes1(List<TypeData> types /* TypeVar */, TypeData kind)
            throws NotFoundException
        {
            for (TypeData btd : types) {
                TypeVar cv = (TypeVar) btd;
                TypeData kind2 = kind.getArrayType(-cv.dimension);
                if (kind2.isBasicType() == null)
                    cv.fixedType = kind2.getName();
                else {
                    cv.lowers.clear();
                    cv.lowers.add(kind2);
                    cv.is2WordType = kind2.is2WordType();
                }
            }
        }

        @Override
        public int getTypeTag() {
            return fixedType == null
                   ? lowers.get(0).getTypeTag() : super.getTypeTag();
        }

        @Override
        public void merge(TypeData t) {
            lowers.add(t);
            if (t instanceof TypeVar)
                ((TypeVar) t).usedBy.add(this);
        }

        @Override
        public boolean is2WordType() {
            return fixedType == null
                ? is2WordType : fixedWordFlag != 0;
        }

        @Override
        public String getName() {
            return fixedType == null
                   ? lowers.get(0).getName() : fixedType;
        }

        @Override
        public TypeData getArrayType(int dim) throws NotFoundException {
            if (dim == 0)
                return this;
            else {
                BasicType bt = isBasicType();
                if (bt == null)
                    if (isNullType())
                        return new NullType();
                    else
                        return new ClassName(getName()).getArrayType(dim);
                else
                    return bt.getArrayType(dim);
            }
        }

        @Override
        public boolean isNullType() {
            return fixedType == null
                ? lowers.get(0).isNullType() : fixedNullFlag != 0;
        }

        @Override
        public void setType(String s, ClassPool cp) throws BadBytecode {
            if (uppers == null)
                uppers = new ArrayList<String>();

            uppers.add(s);
        }

        /**
         * Sets up the fields from the zero flags. lowers and usedBy must exist before merge(t),
         * since merge adds to lowers and may add this variable to t's usedBy.
         */
        public TypeVar(TypeData t) {
            smallest = smallestInit;
            inList = inListInit != 0;
            dimension = dimensionInit;
            uppers = null;
            lowers = new ArrayList<TypeData>(lowersCapacity);
            usedBy = new ArrayList<TypeData>(usedByCapacity);
            merge(t);
            fixedType = null;
            is2WordType = t.is2WordType();
        }

        /**
         * Narrows type using the upper bounds of users and of everything reachable through their
         * usedBy edges. Each upper class that is a subtype of the current type replaces it. For
         * example, starting from Object, an upper bound of Number narrows the result to Number.
         * Meeting a variable already in visited stops the whole walk at that point, including the
         * rest of the current list. A null list leaves type unchanged.
         */
        private CtClass fixByUppers(List<TypeData> users /* TypeVar */, ClassPool cp,
                                    Set<TypeData> visited, CtClass type)
            throws NotFoundException
        {
            if (users == null)
                return type;

            for (TypeData o : users) {
                TypeVar t = (TypeVar) o;
                if (!visited.add(t))
                    return type;  // return if there is a cycle.

                if (t.uppers != null)
                    for (String s : t.uppers) {
                        // Each stored upper-bound name is loaded from cp, which throws
                        // NotFoundException if it cannot be found.
                        CtClass c = cp.get(s);
                        if (c.subtypeOf(type))
                            type = c;
                    }

                // The search continues into the users of this user, with the same visited set so
                // shared variables are checked once.
                type = fixByUppers(t.usedBy, cp, visited, type);
            }

            return type;
        }

        @Override
        protected TypeVar toTypeVar(int dim) {
            dimension = dim;
            return this;
        }

        @Override
        String toString2(Set<TypeData> hash) {
            hash.add(this);
            if (lowers.size() > 0) {
                TypeData e = lowers.get(0);
                if (e != null && !hash.contains(e))
                    return e.toString2(hash);
            }

            return linkSite25(toStringIntArg, toStringLongArgA ^ toStringLongArgB);
        }

        /**
         * Holds for an array whose component class reports no superclass.
         */
        private static boolean isObjectArray(CtClass cc) throws NotFoundException {
            return cc.isArray() && cc.getComponentType().getSuperclass() == null ? (objectArrayFlag & 1) != 0 : (notObjectArrayFlag & 1) != 0;
        }

        /**
         * Bootstrap for linkSite25, bound to this class's decryptString.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(TypeVar.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", TypeVar.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$TypeVar" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's one-entry table.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x7cL ^ 0xb2c0e502bc0bfb2fL;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$TypeVar");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores the single ciphertext used by toString2. Only case 0 runs.
         */
        private static void initStrings() {
            try {
                cipherKey = 2725720575854040723L;
                long ka = cipherKey ^ 0xb2c0e502bc0bfb2fL;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "ZNp4nPWt8Rc=";
                            break;
                        case 1:
                            encodedStrings[0] = "J5XkhnF3Fbo=";
                            break;
                        case 2:
                            encodedStrings[0] = "GDqooFYqWXdzvCRYyDKdBqfciYi1QQ0y";
                            break;
                        case 4:
                            encodedStrings[0] = "kVnUyzmtfQI83iVU/AzNHw==";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 33, used by toString2.
         */
        private static String linkSite25(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(33);
            if (linked == null) {
                try {
                    linked = Linkage.keep(33, Linkage.site(linkHandle8(), MethodHandles.lookup(), "-1910517893", linkType17()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(33, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 34.
         */
        private static MethodHandle linkHandle8() {
            Linkage linked = Linkage.cells.get(34);
            if (linked == null) {
                try {
                    linked = Linkage.keep(34, MethodHandles.lookup().findStatic(TypeData.TypeVar.class, "linkBootstrap", linkType16()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(34, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(34, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType16() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType17() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    /**
     * Common base of the inference variables. It compares by name, shares one tag, and turns its
     * name into a constant-pool class entry. merge is how a new lower bound is added.
     */
    public abstract static class AbsTypeVar extends TypeData {
        private static int absTypeTag = 7168 >>> 202 | 7168 << -202;

        @Override
        public boolean eq(TypeData d) {
            // Uninitialized arguments decide the comparison themselves, so UninitData's
            // offset-and-name rule applies in both directions.
            if (d.isUninit())
                return d.eq(this);

            return getName().equals(d.getName());
        }

        @Override
        public int getTypeTag() { return absTypeTag; }

        public abstract void merge(TypeData t);

        @Override
        public int getTypeData(ConstPool cp) {
            // The class entry is made for whatever getName returns at the time of the call.
            return cp.addClassInfo(getName());
        }
    }

    /**
     * Primitive-like type identified by name, stack-map tag and a descriptor character. Equality
     * is by identity, and it refuses upper bounds.
     */
    protected static class BasicType extends TypeData {
        private String name;

        /**
         * Character placed after the array markers when getArrayType builds an array name.
         */
        private char decodedName;

        private int typeTag;

        private static String[] decodedStrings;

        private static String[] encodedStrings;

        private static long cipherKey;

        /**
         * Reverses to 0, the data word for every basic type.
         */
        private static int basicTypeZero = Integer.reverse(0);

        /**
         * is2WordType tests typeTag against this value and wordTagB.
         */
        private static int wordTagA = (268435456 >>> 250 | 268435456 << ~250 + 1) & ~0;

        private static int wordTagB = Integer.reverse(-1073741824);

        /**
         * Reverses to 1, so a tag equal to wordTagA or wordTagB counts as two-word.
         */
        private static int wideFlag = Integer.reverse(Integer.MIN_VALUE);

        private static int nonWideFlag = Integer.reverse(0);

        /**
         * The shifts give bit 0 and bit 16. The low bit is set, so eq is true for the identical
         * object.
         */
        private static int sameFlag = 256 >>> 232 | 256 << ~232 + 1;

        private static int differentFlag = (0 >>> 174 | 0 << ~174 + 1) & ~0;

        /**
         * Reverses to 1. It selects the text before the name in the setType error.
         */
        private static int setTypeIntArg = Integer.reverse(Integer.MIN_VALUE);

        private static long setTypeLongArgA = Long.reverse(-8080886325616452270L);

        private static long setTypeLongArgB = Long.reverse(-7782220156096217088L);

        private static int setTypeIntArgB = (256 >>> 71 | 256 << -71) & ~0;

        private static long setTypeLongArgC = Long.reverse(2007176839693458770L);

        /**
         * ANDed with minusOneIndex, which reverses to -1, so the index for the negative-shift
         * error is 0.
         */
        private static int zeroIndexR = Integer.reverse(0);

        private static int minusOneIndex = Integer.reverse(-1);

        private static long getArrayLongArg = Long.reverse(2007176839693458770L);

        /**
         * Reverses to 1. It is the single extra character that holds decodedName after the
         * markers.
         */
        private static int extraLength = Integer.reverse(Integer.MIN_VALUE);

        private static int loopStart = Integer.reverse(0);

        private static int arrayChar = Integer.reverse(-637534208);

        /**
         * Both shifts rotate 12 down to 3, so the cache has three slots. encodedCount reduces to 3
         * in the same way.
         */
        private static int decodedCount = (12 >>> 226 | 12 << -226) & ~0;

        private static int encodedCount = 201326592 >>> 154 | 201326592 << -154;

        static {
            decodedStrings = new String[decodedCount];
            encodedStrings = new String[encodedCount];
            initStrings();
        }

        @Override
        public TypeData getArrayType(int dim) throws NotFoundException {
            if (this == TypeTag.TOP)
                return this;

            if (dim < 0)
                throw new NotFoundException(linkSite26(zeroIndexR & minusOneIndex, getArrayLongArg) + name);
            else if (dim == 0)
                return this;
            else {
                char[] s = new char[dim + extraLength];
                for (int i = loopStart; i < dim; i++)
                    s[i] = (char) arrayChar;

                // The descriptor character goes in the last slot, at index dim, which the extra
                // length made room for.
                s[dim] = decodedName;
                return new ClassName(new String(s));
            }
        }

        /**
         * Stores the three values. Two BasicType objects built with equal arguments are still
         * unequal to each other under eq.
         */
        public BasicType(String type, int tag, char decoded) {
            name = type;
            typeTag = tag;
            decodedName = decoded;
        }

        @Override
        public int getTypeTag() { return typeTag; }

        /**
         * Every basic type contributes data word 0.
         */
        @Override
        public int getTypeData(ConstPool cp) { return basicTypeZero; }

        @Override
        public void setType(String s, ClassPool cp) throws BadBytecode {
            throw new BadBytecode(linkSite27(setTypeIntArg, setTypeLongArgA ^ setTypeLongArgB) + name + linkSite28(setTypeIntArgB, setTypeLongArgC) + s);
        }

        @Override
        String toString2(Set<TypeData> set) { return name; }

        @Override
        public boolean eq(TypeData d) {
            return this == d ? (sameFlag & 1) != 0 : (differentFlag & 1) != 0;
        }

        @Override
        public String getName() { return name; }

        public char getDecodedName() { return decodedName; }

        @Override
        public boolean is2WordType() {
            return (typeTag == wordTagA
                || typeTag == wordTagB) ? (wideFlag & 1) != 0 : (nonWideFlag & 1) != 0;
        }

        @Override
        public BasicType isBasicType() { return this; }

        @Override
        public TypeData join() {
            if (this == TypeTag.TOP)
                return this;
            else
                return super.join();
        }

        /**
         * Bootstrap for linkSite26 to linkSite28.
         */
        private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(lookup.findStatic(BasicType.class, "decryptString",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", BasicType.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/stackmap/TypeData$BasicType" + ":" + name + ":" + type.toString(), e);
            }
        }

        /**
         * Lazy decryption over this class's three-entry table.
         */
        private static String decryptString(int i, long key) {
            try {
                long ka = key ^ 0x29L ^ 0xa74d4e88306d7dc1L;
                if (decodedStrings[i] == null) {
                    Cipher encryption;
                    SecretKeyFactory secretKeyFactory;
                    try {
                        encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                        secretKeyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/bytecode/stackmap/TypeData$BasicType");
                    }
                    byte[] keybyte = new byte[8];
                    keybyte[0] = (byte) (ka >>> 56);
                    for (int j = 1; j < 8; j++) {
                        keybyte[j] = (byte) (ka << j * 8 >>> 56);
                    }
                    encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                    decodedStrings[i] = new String(encryption.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return decodedStrings[i];
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Stores three ciphertexts used in the getArrayType and setType errors. Only the ns 0 case
         * runs.
         */
        private static void initStrings() {
            try {
                cipherKey = 5385050344427838449L;
                long ka = cipherKey ^ 0xa74d4e88306d7dc1L;
                Cipher encryption = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
                byte[] keybyte = new byte[8];
                keybyte[0] = (byte) (ka >>> 56);
                for (int j = 1; j < 8; j++) {
                    keybyte[j] = (byte) (ka << j * 8 >>> 56);
                }
                encryption.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[8]));
                int i = 1;
                for (int ns = 0; ns < i; ns++) {
                    switch (ns) {
                        case 0:
                            encodedStrings[0] = "jsCxyP8RBxrwi42AKssjt8EixNBh+Hzx";
                            encodedStrings[1] = "iJXQ1l593aV4++U4jmCD5w==";
                            encodedStrings[2] = "vBnTIWPZllk=";
                            break;
                        case 1:
                            encodedStrings[0] = "jsCxyP8RBxrwi42AKssjt3XkGbgEsWB5";
                            encodedStrings[1] = "iJXQ1l593aUtY8gzOUW99w==";
                            encodedStrings[2] = "+XJbsNL1lZzjc+7ZkxK3xw==";
                            break;
                        case 2:
                            encodedStrings[0] = "W5KmtxdElkvV/vmwzdpy1A==";
                            break;
                        case 4:
                            encodedStrings[0] = "y9l8kAasGofwVJe5Eu2T8BQDmupj47DU";
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        /**
         * Unchecked rethrow helper for this class.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Call site in Linkage.cells slot 35 that supplies the opening of the negative-shift
         * error.
         */
        private static String linkSite26(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(35);
            if (linked == null) {
                try {
                    linked = Linkage.keep(35, Linkage.site(linkHandle9(), MethodHandles.lookup(), "1768013399", linkType19()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(35, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Caches this class's bootstrap handle in slot 36.
         */
        private static MethodHandle linkHandle9() {
            Linkage linked = Linkage.cells.get(36);
            if (linked == null) {
                try {
                    linked = Linkage.keep(36, MethodHandles.lookup().findStatic(TypeData.BasicType.class, "linkBootstrap", linkType18()), null);
                } catch (ReflectiveOperationException e) {
                    linked = Linkage.keep(36, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    linked = Linkage.keep(36, null, e);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType linkType18() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType linkType19() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Slot 37 call site that supplies the opening of the setType error.
         */
        private static String linkSite27(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(37);
            if (linked == null) {
                try {
                    linked = Linkage.keep(37, Linkage.site(linkHandle9(), MethodHandles.lookup(), "583765786", linkType19()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(37, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }

        /**
         * Slot 38 call site that supplies the text between the name and s in the setType error.
         */
        private static String linkSite28(int intArg, long longArg) {
            Linkage linked = Linkage.cells.get(38);
            if (linked == null) {
                try {
                    linked = Linkage.keep(38, Linkage.site(linkHandle9(), MethodHandles.lookup(), "-1287486116", linkType19()), null);
                } catch (LinkageError e) {
                    linked = Linkage.keep(38, null, e);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
            } catch (Throwable e) {
                throw Linkage.pass(e);
            }
        }
    }

    /**
     * One-time link results shared by every class in the file. Each slot from 0 to 38 holds either
     * a linked value or the LinkageError that linking raised. Once a slot is set it is never
     * replaced.
     */
    private static final class Linkage {
        /**
         * Sized 39, one slot for each call-site and handle index used above. A new index needs a
         * bigger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(39);
        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * Only the first Linkage stored for a slot wins. Threads that link the same slot at the
         * same time all get the stored winner back, so one call site is used everywhere.
         */
        static Linkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new Linkage(value, error));
            return cells.get(site);
        }

        /**
         * A failed link rethrows its stored error on every use instead of trying the link again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. It requires a CallSite whose target type
         * equals args[2], so invokeExact on it cannot fail with a type mismatch. Errors pass
         * through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. It invokes the bootstrap and converts the result through an identity handle
         * for the class in args[2], so a result of the wrong type fails there.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException map to the matching error, and anything else becomes
         * IncompatibleClassChangeError. The cause is set to the original cause when there is one,
         * and to e otherwise.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws e unchanged without declaring it, so the linkSite methods can pass on any
         * Throwable from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
