/*
 * Models one annotation entry of a class file: a type name held as a constant-pool UTF-8 index,
 * plus an insertion-ordered map from member name to Pair (a name index and a MemberValue).
 * Instances are filled by addMemberValue or by the CtClass constructor, which works with
 * createMemberValue to build default value objects recursively for nested annotation and array
 * types. They are then serialized through write, compared, or turned into a runtime object by
 * toAnnotationType. Several literal strings these methods use come from a static table that is
 * decrypted with DES on first use. Each such access goes through a lazily linked call site, and
 * its outcome, a site or a LinkageError, is cached per slot in Linkage.cells.
 */
package javassist.bytecode.annotation;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Annotation {
    /**
     * Constant-pool index of the annotation type in descriptor form; getTypeName converts it back
     * to a dotted class name.
     */
    int typeIndex;
    /**
     * Null until the first member is added, and getMemberNames and write treat null as no members.
     * LinkedHashMap keeps insertion order, so write emits pairs in first-added order; putting an
     * existing name replaces its Pair but keeps its original position.
     */
    Map<String, Pair> members; 
    /**
     * Constant pool used to intern member names and resolve indices; the name index in every Pair
     * only has meaning against this pool.
     */
    ConstPool pool;
    
    /**
     * Interns the name as a UTF-8 constant, which may add a pool entry, then stores the pair under
     * the String name, replacing any earlier value for that name.
     */
    public void addMemberValue(String name, MemberValue value) {
        Pair p = new Pair();
        p.name = pool.addUtf8Info(name);
        p.value = value;
        if (members == null)
            members = new LinkedHashMap<>();
        members.put(name, p);
    }

    /**
     * Works in the other direction: it recovers the String key from the pair's pool index, so that
     * index must already refer to a UTF-8 entry in pool.
     */
    private void addMemberValue(Pair pair) {
        String name = pool.getUtf8Info(pair.name);
        if (members == null)
            members = new LinkedHashMap<>();
        members.put(name, pair);
    }

    /**
     * Descriptor.of turns the dotted name into descriptor form before interning, which is the form
     * getTypeName reverses.
     */
    public Annotation(String typeName, ConstPool cp) {
        this(cp.addUtf8Info(Descriptor.of(typeName)), cp);
    }

    /**
     * Constructs an annotation with one member for every method declared
     * by the given annotation type.  Each member gets a fresh value object
     * created from the method's return type.
     */
    public Annotation(ConstPool cp, CtClass clazz) throws NotFoundException {
        this(cp.addUtf8Info(Descriptor.of(clazz.getName())), cp);
        // Only interface types are accepted as annotation types; any other class raises a
        // RuntimeException whose message comes from the decoded table.
        if (!clazz.isInterface())
            throw new RuntimeException(decodeString0(siteIndex0, siteKey0));

        CtMethod[] methods = clazz.getDeclaredMethods();
        // The map is created up front when the method count exceeds loopStart; otherwise
        // addMemberValue creates it lazily, so a type that declares no methods can leave members
        // null.
        if (methods.length > loopStart)
            members = new LinkedHashMap<>();

        // Each declared method becomes a member whose default value object is chosen from its
        // return type; for a nested annotation type this recurses through createMemberValue back
        // into this constructor.
        for (CtMethod m: methods) {
            addMemberValue(m.getName(),
                           createMemberValue(cp, m.getReturnType()));
        }
    }

    /**
     * Low-level constructor: type must already be a UTF-8 index in cp holding a descriptor, and
     * members starts as null.
     */
    public Annotation(int type, ConstPool cp) {
        pool = cp;
        typeIndex = type;
        members = null;
    }

    /**
     * Writes the annotation.
     */
    public void write(AnnotationsWriter writer) throws IOException {
        String typeName = pool.getUtf8Info(typeIndex);
        // Without a map, the header is written with zeroCount as its member count and no pairs
        // follow.
        if (members == null) {
            writer.annotation(typeName, zeroCount);
            return;
        }

        // The count written here matches the number of pairs emitted below because both come from
        // the same map.
        writer.annotation(typeName, members.size());
        Iterator<Pair> it = members.values().iterator();
        while (it.hasNext()) {
            Pair pair = it.next();
            // Each pair is written as its name index followed by the value's own encoding, in the
            // map's insertion order.
            writer.memberValuePair(pair.name);
            pair.value.write(writer);
        }
    }

    /**
     * Returns a string representation of the annotation.
     */
    public String toString() {
        // The buffer starts with a decoded prefix and the type name. When members exist, a decoded
        // opener follows, then for each member its name, a decoded separator, the value and a
        // decoded trailer.
        StringBuffer buf = new StringBuffer(decodeString1(siteIndex1, siteKey1a ^ siteKey1b));
        buf.append(getTypeName());
        if (members != null) {
            buf.append(decodeString2(siteIndex2, siteKey2a ^ siteKey2b));
            Iterator<String> it = members.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                buf.append(name).append(decodeString4(siteIndex4, siteKey4a ^ siteKey4b))
                   .append(getMemberValue(name))
                   .append(decodeString3(siteIndex3a & siteIndex3b, siteKey3));
            }

            // Cuts separatorLength characters from the end to drop the trailer appended after the
            // last member, before the decoded closer is added.
            buf.setLength(buf.length() - separatorLength);
            buf.append(decodeString5(siteIndex5, siteKey5));
        }

        return buf.toString();
    }

    /**
     * Returns a hashcode value for this annotation.
     */
    public int hashCode() {
        // Adds the type name hash to the map hash, or to nullHash when there is no map, so equal
        // type names with equal maps give equal hashes.
        return getTypeName().hashCode()
                + (members == null ? nullHash : members.hashCode());
    }

    /**
     * Returns the names of the members.  It returns <code>null</code>
     * if no member has been added.
     *
     * @see #getMemberValue(String)
     */
    public Set<String> getMemberNames() {
        if (members == null)
            return null;

        // Returns the map's live key view in insertion order, so removing a name through it
        // removes that member from this annotation.
        return members.keySet();
    }

    /**
     * Adds a member.  If there is already a member with the same name,
     * then the new value replaces that old value.
     *
     * @param nameIndex the constant pool index of the member name.
     * @param value     the member.
     */
    public void addMemberValue(int nameIndex, MemberValue value) {
        // The index is stored as given; the private overload then resolves it to the String key
        // through the pool.
        Pair p = new Pair();
        p.name = nameIndex;
        p.value = value;
        addMemberValue(p);
    }

    /**
     * Converts this annotation to a Java object.
     * The annotation type must be available through the given class
     * loader.
     *
     * @param loader    the class loader used for loading
     *                  the annotation type.
     * @param cp        the class pool
     */
    public Object toAnnotationType(ClassLoader loader, ClassPool cp)
        throws ClassNotFoundException, NoSuchClassError
    {
        // The class is loaded by its dotted name through the given loader; a failure there
        // propagates as ClassNotFoundException or NoSuchClassError.
        Class<?> clazz = MemberValue.loadClass(loader, getTypeName());
        try {
            // AnnotationImpl.make builds the runtime object from the loaded class, the class pool
            // and this annotation.
            return AnnotationImpl.make(loader, clazz, cp, this);
        }
        catch (IllegalArgumentException e) {
            // Both failure kinds are reported as ClassNotFoundException naming the annotation
            // class, with the original exception as cause.
            throw new ClassNotFoundException(clazz.getName(), e);
        }
        catch (IllegalAccessError e) {
            throw new ClassNotFoundException(clazz.getName(), e);
        }
    }

    /**
     * Returns true if the given object represents the same annotation
     * as this object.
     */
    public boolean equals(Object obj) {
        // The checks run in order: identity, null or non-Annotation, type name mismatch, same map
        // object, then null maps. Each early exit returns whether its fixed result field is
        // nonzero.
        if (obj == this)
            return sameResult != 0;

        if (obj == null || obj instanceof Annotation == false)
            return notAnnotationResult != 0;

        Annotation other = (Annotation)obj;
        if (!getTypeName().equals(other.getTypeName()))
            return differentTypeResult != 0;

        Map<String, Pair> anotherMbr = other.members;
        if (members == anotherMbr)
            return sameMembersResult != 0;

        // With both maps null the result comes from bothMembersNullResult; with one null it comes
        // from oneNullResult or otherNullResult; otherwise the maps are compared entry by entry
        // through Map.equals.
        if (members == null)
            return anotherMbr == null ? (bothMembersNullResult & 1) != 0
                                      : (oneNullResult & 1) != 0;
        else if (anotherMbr == null)
            return otherNullResult != 0;
        else
            return members.equals(anotherMbr);
    }

    /**
     * Returns the value of the named member.  It returns <code>null</code>
     * if the value is not found.
     *
     * @see #getMemberNames()
     */
    public MemberValue getMemberValue(String name) {
        // A missing map and a missing name both give null; the map is searched twice, once to test
        // and once to read.
        if (members == null || members.get(name) == null) return null;
        else return members.get(name).value;
    }

    /**
     * Creates a MemberValue representing the given value.  This is a
     * utility for creating an Annotation object.
     *
     * @param type    a type of the value.
     * @param cp      constant pool
     * @throws NotFoundException  if the type is the type of an annotation
     *                            and the annotation type is not found.
     */
    public static MemberValue createMemberValue(ConstPool cp, CtClass type)
                        throws NotFoundException {
        // Primitive types are matched by identity against the CtClass singletons, and each
        // primitive gets its own value class. Class and String are matched by comparing the type
        // name with decoded strings.
        if (type == CtClass.booleanType)
            return new BooleanMemberValue(cp);
        else if (type == CtClass.byteType)
            return new ByteMemberValue(cp);
        else if (type == CtClass.charType)
            return new CharMemberValue(cp);
        else if (type == CtClass.shortType)
            return new ShortMemberValue(cp);
        else if (type == CtClass.intType)
            return new IntegerMemberValue(cp);
        else if (type == CtClass.longType)
            return new LongMemberValue(cp);
        else if (type == CtClass.floatType)
            return new FloatMemberValue(cp);
        else if (type == CtClass.doubleType)
            return new DoubleMemberValue(cp);
        else if (type.getName().equals(decodeString6(siteIndex6, siteKey6)))
            return new ClassMemberValue(cp);
        else if (type.getName().equals(decodeString7(siteIndex7, siteKey7a ^ siteKey7b)))
            return new StringMemberValue(cp);
        else if (type.isArray()) {
            // Arrays recurse on the component type. For example, int[][] gives an ArrayMemberValue
            // built around one for int[], which in turn is built around an IntegerMemberValue.
            CtClass arrayType = type.getComponentType();
            MemberValue member = createMemberValue(cp, arrayType);
            return new ArrayMemberValue(member, cp);
        }
        else if (type.isInterface()) {
            // A nested annotation type gets a full Annotation with defaults for all its methods,
            // so the depth of nesting follows the chain of member types.
            Annotation info = new Annotation(cp, type);
            return new AnnotationMemberValue(info, cp);
        }
        else {
            // Any other non-interface class falls through to an enum value; only its type name is
            // recorded here, and no constant is set.
            EnumMemberValue emv = new EnumMemberValue(cp);
            emv.setType(type.getName());
            return emv;
        }
    }

    /**
     * Returns the type name of the annotation as a fully qualified name.
     * The returned name does not include the at mark (@).
     */
    public String getTypeName() {
        // Reverses the descriptor stored at typeIndex; for example, Ljava/lang/Deprecated; becomes
        // java.lang.Deprecated.
        return Descriptor.toClassName(pool.getUtf8Info(typeIndex));
    }

    /**
     * Holds one member: the pool index of its name and its value.
     */
    static class Pair {
        int name;
        MemberValue value;
    }
    /**
     * These static fields feed the decode calls and the fixed results used by equals, hashCode and
     * write. They are computed with shifts and bit reversals during class initialization.
     */
    private static int siteIndex0 = (0 >>> 238 | 0 << ~238 + 1) & ~0;
    private static long siteKey0 = Long.reverse(7601482346302252136L);
    private static int loopStart = (0 >>> 246 | 0 << -246) & ~0;
    private static int siteIndex6 = 6291456 >>> 244 | 6291456 << -244;
    private static long siteKey6 = Long.reverse(7601482346302252136L);
    private static int siteIndex7 = Integer.reverse(-536870912);
    private static long siteKey7a = Long.reverse(-3639502323614505880L);
    private static long siteKey7b = Long.reverse(-6629298651489370112L);
    private static int siteIndex1 = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
    private static long siteKey1a = Long.reverse(-3639502323614505880L);
    private static long siteKey1b = Long.reverse(-6629298651489370112L);
    private static int siteIndex2 = 33554432 >>> 24 | 33554432 << -24;
    private static long siteKey2a = Long.reverse(-3639502323614505880L);
    private static long siteKey2b = Long.reverse(-6629298651489370112L);
    private static int siteIndex4 = (6291456 >>> 213 | 6291456 << -213) & ~0;
    private static long siteKey4a = Long.reverse(-3639502323614505880L);
    private static long siteKey4b = Long.reverse(-6629298651489370112L);
    private static int siteIndex3a = (1048576 >>> 82 | 1048576 << -82) & ~0;
    private static int siteIndex3b = -1 >>> 251 | -1 << ~251 + 1;
    private static long siteKey3 = Long.reverse(7601482346302252136L);
    private static int separatorLength = Integer.reverse(1073741824);
    private static int siteIndex5 = (20971520 >>> 86 | 20971520 << -86) & ~0;
    private static long siteKey5 = Long.reverse(7601482346302252136L);
    private static int zeroCount = Integer.reverse(0);
    private static int nullHash = Integer.reverse(0);
    private static int sameResult = Integer.reverse(Integer.MIN_VALUE);
    private static int notAnnotationResult = Integer.reverse(0);
    private static int differentTypeResult = Integer.reverse(0);
    private static int sameMembersResult = Integer.reverse(Integer.MIN_VALUE);
    private static int bothMembersNullResult = Integer.reverse(Integer.MIN_VALUE);
    private static int oneNullResult = (0 >>> 151 | 0 << ~151 + 1) & ~0;
    private static int otherNullResult = 0 >>> 157 | 0 << -157;
    private static int decryptedCount = Integer.reverse(268435456);
    private static int encryptedCount = 1048576 >>> 177 | 1048576 << ~177 + 1;
    /**
     * Set only in initEncryptedStrings, which derives its DES key from it.
     */
    private static long desSeed;
    /**
     * Cache of decoded strings, indexed like encryptedStrings; a null slot means that entry has
     * not been decoded yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // The static fields above precede this block in the source, so they are initialized first
        // and both sizes are set before the arrays are allocated and filled.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Bootstrap that binds a call site to the string decoder.
    private static Object _1552053261(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static decoder with type (int, long) -> String, adapts it with asType to
            // the requested site type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(Annotation.class, "_485413359", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Annotation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure is rethrown with the class, the site name and the type in the
            // message.
            throw new RuntimeException("javassist/bytecode/annotation/Annotation" + ":" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String _485413359(int index, long key) {
        try {
            Cipher cipher;
            String value;
            // The per-call key is the caller's key XORed with fixed constants; only this derived
            // value feeds the DES key.
            long l1 = key ^ 0x25L ^ 0x47348a302a42cf2L;
            // The cache is checked first, so the cipher is built only on the first request for
            // each index.
            if ((value = decryptedStrings[index]) == null) {
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/annotation/Annotation");
                }
                // Splits the 64-bit value into eight bytes, most significant first: byte 0 holds
                // bits 63 to 56, and byte i holds the i-th byte down.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(l1 >>> 56);
                for (int i1 = 1; i1 < 8; ++i1) {
                    keyBytes[i1] = (byte)(l1 << 8 * i1 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE; CBC runs with an IV of eight zero bytes.
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded, decrypted, turned into a String using the platform
                // default charset, and then cached.
                decryptedStrings[index] = value = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }
            return decryptedStrings[index];
        } catch (Throwable throwable) {
            // rethrow passes any failure out unchanged, including checked exceptions.
            throw rethrow(throwable);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desSeed = 1595960467279822515L;
            long l2 = desSeed ^ 0x47348a302a42cf2L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            // Runs once, so only the first table is stored.
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        // Entries are stored as Base64 text and are decoded only on demand, one
                        // index at a time.
                        encryptedStrings[0] = "hzvUNiN1kYJSsl3SSwhIXEpmF8AaCMk7DMDVcsEulAyHFQixkp4yrfZfVjqLOWUwLFt6V6KRf6E=";
                        encryptedStrings[1] = "1rsC7lugo88=";
                        encryptedStrings[2] = "FvWb1KescLM=";
                        encryptedStrings[3] = "wysM64f6iek=";
                        encryptedStrings[4] = "o3qhaM9jaE8=";
                        encryptedStrings[5] = "PsbVEbzbT/k=";
                        encryptedStrings[6] = "M+/Bd1pu+FaqfMsqveSpMQ==";
                        encryptedStrings[7] = "M+/Bd1pu+FZHGqtIcziG6p0rBMga1dTQ";
                        break;
                    case 1:
                        encryptedStrings[0] = "hzvUNiN1kYJSsl3SSwhIXEpmF8AaCMk7DMDVcsEulAyHFQixkp4yrfZfVjqLOWUwDjOQ0A3sNQU=";
                        encryptedStrings[1] = "siRxzWNlUmM=";
                        encryptedStrings[2] = "8uBhxS+AxaI=";
                        encryptedStrings[3] = "YhS9rmS+p6w=";
                        encryptedStrings[4] = "kvVc7kg/77w=";
                        encryptedStrings[5] = "Fty7+Mkv8lI=";
                        encryptedStrings[6] = "M+/Bd1pu+FahgGp7rIMLINW9n0Mio0tq";
                        encryptedStrings[7] = "M+/Bd1pu+FZHGqtIcziG6hUC/LhkypIj";
                        break;
                    case 2:
                        encryptedStrings[0] = "ZxOzJ2WEAXl+9KoYm9ZYiQ==";
                        break;
                    case 4:
                        encryptedStrings[0] = "pNpuJrt1G1P/LlwvlAiJNA==";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeString0(int n, long l) {
        // Cell 0 caches this site. The first caller links it through the bootstrap handle, and
        // keep stores either the site or a LinkageError, so later calls reuse the site or rethrow
        // the same error.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "323582032", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape; Linkage.site has already
            // checked the target type against siteType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap method handle itself, which every decode site shares.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Annotation.class, "_1552053261", Annotation.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to matching LinkageError subclasses so they
                // can be cached like other linkage failures.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        // get rethrows the cached error when the lookup failed.
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature is (Lookup, String, MethodType) -> Object.
        Class<?>[] clsArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType siteType() {
        // Every decode site has the type (int, long) -> String.
        Class<?>[] clsArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static String decodeString1(int n, long l) {
        // Same linking pattern as decodeString0, using cell 2 and its own site name.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "54997338", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString2(int n, long l) {
        // Same pattern, using cell 3.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "-421697746", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString3(int n, long l) {
        // Same pattern, using cell 4.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "1038420974", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString4(int n, long l) {
        // Same pattern, using cell 5.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "-2102525972", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString5(int n, long l) {
        // Same pattern, using cell 6.
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "1862982480", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString6(int n, long l) {
        // Same pattern, using cell 7.
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "546327500", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString7(int n, long l) {
        // Same pattern, using cell 8.
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(Annotation.bootstrapHandle(), MethodHandles.lookup(), "-481748839", Annotation.siteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches the outcome of linking each call site, including failures.
    private static final class Linkage {
        /**
         * Nine cells: cell 0 and cells 2 through 8 each hold one decode method's call site, and
         * cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first outcome stored when threads race, and re-reading the
            // cell returns that winner rather than the caller's own object.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A failed linkage is rethrown on every later use and is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The arguments are lookup, name and type. The result must be a CallSite whose
                // target type equals the requested type at index 2.
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly. Otherwise the exception is mapped by
            // kind: IllegalAccessException to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is set to the original exception's cause when it has one, otherwise to the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
