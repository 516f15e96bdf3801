/*
 * Models one field_info entry of a class file: access flags, constant-pool indices for the field's
 * name and descriptor, and a list of attributes. read and write move that entry between streams in
 * the same order. prune and compact move the field onto another ConstPool by re-adding its entries
 * there before switching constPool. Attribute names and the toString separator are not literals:
 * each comes from a five-entry table of Base64 DES ciphertexts. That text is decrypted on first
 * use through a call site linked once per name, and both the links and the decrypted text are
 * cached in static state.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An instance of <code>field_info</code> structure.
 * It represents a field.
 */
public final class FieldInfo {
    /**
     * Every index field below refers to this pool. prune and compact swap it only after re-adding
     * the entries to the new pool.
     */
    ConstPool constPool;

    int accessFlags;
    /**
     * Constant-pool index of the name's UTF-8 entry. cachedName memoizes its text, and the
     * constructor and setName set both together.
     */
    int name;
    String cachedName;
    String cachedType;
    /**
     * Index of the descriptor's UTF-8 entry. It is not cached, so getDescriptor reads the pool on
     * every call.
     */
    int descriptor;
    /**
     * Null stands for no attributes: read always builds a list, getAttributes and addAttribute
     * create one on demand, and write then emits a count of 0.
     */
    List<AttributeInfo> attribute; // may be null

    /**
     * Constructs a field_info structure.
     *
     * @param cp        a constant pool table
     * @param fieldName field name
     * @param desc      field type descriptor
     */
    public FieldInfo(ConstPool cp, String fieldName, String desc) {
        // this(cp) first sets the pool, clears the flags and nulls the attribute list; only then
        // are the name and descriptor entries added to cp.
        this(cp);
        name = cp.addUtf8Info(fieldName);
        cachedName = fieldName;
        descriptor = cp.addUtf8Info(desc);
    }

    private FieldInfo(ConstPool cp) {
        constPool = cp;
        accessFlags = 0;
        attribute = null;
    }

    /**
     * Constructs a field_info structure by reading
     * a class file.
     */
    FieldInfo(ConstPool cp, DataInputStream in) throws IOException {
        // The private constructor runs first so that constPool is already set when read hands it
        // to AttributeInfo.read.
        this(cp);
        read(in);
    }

    /**
     * Returns the constant pool table used by this class member.
     */
    public ConstPool getConstPool() {
        return constPool;
    }

    /**
     * Returns the field name.
     */
    public String getName() {
        // After a stream read only the index is known, so the text is fetched from the pool on the
        // first call and reused after that.
        if (cachedName == null) 
            cachedName = constPool.getUtf8Info(name); 

        return cachedName;
    }

    /**
     * Sets the field name.
     */
    public void setName(String newName) {
        // Index and cache are updated together so getName never returns the previous name.
        name = constPool.addUtf8Info(newName);
        cachedName = newName;
    }

    /**
     * Returns the access flags.
     *
     * @see AccessFlag
     */
    public int getAccessFlags() {
        return accessFlags;
    }

    /**
     * Sets the access flags.
     *
     * @see AccessFlag
     */
    public void setAccessFlags(int acc) {
        accessFlags = acc;
    }

    /**
     * Returns the field type descriptor.
     *
     * @see javassist.bytecode.Descriptor
     */
    public String getDescriptor() {
        return constPool.getUtf8Info(descriptor);
    }

    /**
     * Evaluates to 4: 32>>>3 is 4, and 32<<-3 shifts by 29, which pushes the bit out of the int
     * and gives 0. It is the table entry used by toString.
     */
    private static int separatorCode = 32 >>> 3 | 32 << -3;

    /**
     * Each A/B pair is XORed at its call site, and the result is passed to decryptString as
     * keyPart. Every pair in this class holds the same two literals.
     */
    private static long separatorKeyA = Long.reverse(-7904299270348236648L);

    private static long separatorKeyB = Long.reverse(-3314649325744685056L);

    /**
     * Evaluates to 1: 2>>>1 is 1, 2<<-1 shifts by 31 and gives 0, and &~0 keeps every bit.
     */
    private static int invisibleAnnotationsCode = (2 >>> 1 | 2 << -1) & ~0;

    private static long invisibleAnnotationsKeyA = Long.reverse(-7904299270348236648L);

    private static long invisibleAnnotationsKeyB = Long.reverse(-3314649325744685056L);

    /**
     * Reversing the bits of 1<<30 gives 1<<1, so this is table entry 2.
     */
    private static int visibleAnnotationsCode = Integer.reverse(1073741824);

    private static long visibleAnnotationsKeyA = Long.reverse(-7904299270348236648L);

    private static long visibleAnnotationsKeyB = Long.reverse(-3314649325744685056L);

    /**
     * Evaluates to 3: 24>>>3 is 3, and 24<<29 overflows to 0.
     */
    private static int signatureCode = 24 >>> 3 | 24 << -3;

    private static long signatureKeyA = Long.reverse(-7904299270348236648L);

    private static long signatureKeyB = Long.reverse(-3314649325744685056L);

    /**
     * Evaluates to 8: 64>>>3 is 8, and 64<<29 overflows to 0. In JVM access flags, 0x0008 is the
     * static bit.
     */
    private static int constantFlagMask = (64 >>> 3 | 64 << -3) & ~0;

    private static int noConstantValue = 0 | 0;

    /**
     * Reversing 0 gives 0, so the constant-value name is table entry 0.
     */
    private static int constantValueCode = Integer.reverse(0);

    private static long constantValueKeyA = Long.reverse(-7904299270348236648L);

    private static long constantValueKeyB = Long.reverse(-3314649325744685056L);

    private static int missingConstantValue = 0 >>> 7 | 0 << -7;

    private static int firstAttributeIndex = Integer.reverse(0);

    /**
     * Count written when the attribute list is null.
     */
    private static int noAttributes = 0 | 0;

    /**
     * Returns the constant pool index of the field's constant value.
     *
     * @return 0               if the field is not static (not declared static)
     * or if constant value is not specified.
     */
    public int getConstantValue() {
        // Example: flags 0x0019 & 8 is 8, so the attribute search goes on; flags 0x0011 & 8 is 0,
        // so the method returns 0 without looking at any attributes.
        if ((accessFlags & constantFlagMask) == 0) return noConstantValue;

        // Whatever attribute is found under this name is cast to ConstantAttribute, so one of any
        // other type throws ClassCastException.
        ConstantAttribute attr = (ConstantAttribute) getAttribute(
                getConstantValueName(constantValueCode, constantValueKeyA ^ constantValueKeyB));
        if (attr == null) return missingConstantValue;

        return attr.getConstantValue();
    }

    /**
     * Returns all the attributes of the field.
     * The returned <code>List</code> object is directly associated with
     * the field represented by this object; 
     * changes to it will affect the field.
     *
     * @see AttributeInfo
     */
    public List<AttributeInfo> getAttributes() {
        // Returns the live list, creating it if needed, so callers can add to it directly.
        if (attribute == null) attribute = new ArrayList<AttributeInfo>();

        return attribute;
    }

    public AttributeInfo getAttribute(String name) { 
        return AttributeInfo.lookup(attribute, name); 
    }

    /**
     * Adds an attribute.
     */
    public void addAttribute(AttributeInfo info) {
        if (attribute == null) attribute = new ArrayList<AttributeInfo>();

        // Any attribute with the same name is removed before the append, which keeps names unique
        // and moves a replaced attribute to the end of the list.
        AttributeInfo.remove(attribute, info.getName());
        attribute.add(info);
    }

    public void setDescriptor(String desc) {
        // Comparing the text first avoids adding a pool entry when the descriptor does not change.
        if (!desc.equals(getDescriptor())) descriptor = constPool.addUtf8Info(desc);
    }

    /**
     * Removes an attribute if it exists.
     *
     * @param name the attribute name
     * @return null if the attribute has not been found. Otherwise, the removed
     * attribute is returned.
     */
    public AttributeInfo removeAttribute(String name) {
        // Delegates to AttributeInfo.remove on the live list, which may still be null here.
        return AttributeInfo.remove(attribute, name);
    }

    /**
     * eliminate unused Annotations 
     */
    void prune(ConstPool cp) {
        // Keeps at most four attributes: the two annotation ones, the signature and a constant
        // value. Each is copied into cp, and every other attribute is dropped.
        AttributeInfo invisibleAnnotations, visibleAnnotations,
                      signature;
        List<AttributeInfo> newAttributes=new ArrayList<AttributeInfo>();

        invisibleAnnotations 
               = getAttribute(getInvisibleAnnotationsName(invisibleAnnotationsCode, invisibleAnnotationsKeyA ^ invisibleAnnotationsKeyB));
        if (invisibleAnnotations != null) {
            invisibleAnnotations=invisibleAnnotations.copy(cp,null);
            newAttributes.add(invisibleAnnotations);
        }

        visibleAnnotations
                = getAttribute(getVisibleAnnotationsName(visibleAnnotationsCode, visibleAnnotationsKeyA ^ visibleAnnotationsKeyB));
        if (visibleAnnotations != null) {
            visibleAnnotations=visibleAnnotations.copy(cp,null);
            newAttributes.add(visibleAnnotations);
        }

        signature            = getAttribute(getSignatureName(signatureCode, signatureKeyA ^ signatureKeyB));
        if (signature != null) {
            signature=signature.copy(cp,null);
            newAttributes.add(signature);
        }

        // This must run while constPool is still the old pool, because both the static check and
        // the attribute lookup read the current fields.
        int index=getConstantValue();
        if (index!= 0) {
            // Copies the constant entry into cp and wraps the new index in a fresh
            // ConstantAttribute.
            index=constPool.copy(index, cp, null);
            newAttributes.add(new ConstantAttribute(cp,index));
        }
        attribute=newAttributes;

        // getName and getDescriptor still read the old pool here. Assigning constPool before these
        // two lines would look up the old indices in the wrong pool.
        name       = cp.addUtf8Info(getName());
        descriptor = cp.addUtf8Info(getDescriptor());
        constPool  = cp;
    }

    private void read(DataInputStream in) throws IOException {
        // Reads the four unsigned 16-bit fields in class-file order: flags, name index, descriptor
        // index, then the attribute count.
        accessFlags = in.readUnsignedShort();
        name = in.readUnsignedShort();
        descriptor = in.readUnsignedShort();
        int n = in.readUnsignedShort();
        // A list is created even when n is 0, so after a read attribute is never null.
        attribute = new ArrayList<AttributeInfo>();
        for (int i = firstAttributeIndex; i < n; ++i) 
            attribute.add(AttributeInfo.read(constPool, in));
    }

    void write(DataOutputStream out) throws IOException {
        // Writes the fields in the order read expects. writeShort keeps the low 16 bits of each
        // int.
        out.writeShort(accessFlags);
        out.writeShort(name);
        out.writeShort(descriptor);
        if (attribute == null) {
            out.writeShort(noAttributes);
        } else {
            // The count has to come before the attribute bodies so a reader knows how many follow.
            out.writeShort(attribute.size());
            AttributeInfo.writeAll(attribute, out);
        }
    }

    /**
     * Returns a string representation of the object.
     */
    public String toString() {
        // Builds the result as the name, then the separator from entry 4, then the descriptor.
        return getName() + getSeparator(separatorCode, separatorKeyA ^ separatorKeyB) + getDescriptor();
    }

    void compact(ConstPool cp) {
        // Unlike prune, keeps every attribute by copying all of them into cp. Name and descriptor
        // are read from the old pool before constPool is switched.
        name = cp.addUtf8Info(getName());
        descriptor = cp.addUtf8Info(getDescriptor());
        attribute = AttributeInfo.copyAll(attribute, cp);
        constPool = cp;
    }

    /**
     * Parallel tables indexed by the codes above. decryptedStrings fills in lazily, one entry per
     * index.
     */
    private static String[] decryptedStrings, encryptedStrings;

    private static long key;

    static {
        // 40>>>3 is 5 and 40<<29 overflows to 0, so each table has 5 slots, indices 0 to 4.
        decryptedStrings = new String[40 >>> 3 | 40 << 32 - 3];
        encryptedStrings = new String[(40 >>> 3 | 40 << 32 - 3) & ~0];
        // Has to run after both arrays are allocated, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Bootstrap for each name site. It finds decryptString, adapts it to the requested type t, and
     * wraps it in a MutableCallSite. s is used only in the error message.
     */
    private static Object bootstrapSite(MethodHandles.Lookup l, String s, MethodType t) {
        try {
            MethodType type = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", FieldInfo.class.getClassLoader());
            MethodHandle mh = l.findStatic(FieldInfo.class, "decryptString", type);
            MutableCallSite cs = new MutableCallSite(mh.asType(t));
            return cs;
        }
        catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/FieldInfo" + ":" + s + ":" + t.toString(),e);
        }
    }

    // Decrypts the string at idx once and caches the result.
    private static String decryptString(int idx, long keyPart) {
        // The caller's key part is XORed with fixed constants, and the eight bytes of the result,
        // most significant first, become the DES key.
        long keyPart1=keyPart;
        keyPart1^=0x4bL^0xb6fbfa19ca3cf37eL;
        // Cache check: after the first successful decryption of an index, the cipher work is
        // skipped.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                skf = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/FieldInfo");
            }
            byte[] bytes = new byte[8];
            bytes[0]=(byte) (keyPart1 >>> 56);
            for (int ii = 1; ii < 8; ii++) {
                // Shifting left by ii*8 and then unsigned-right by 56 isolates byte ii counted
                // from the top. For ii=1, bits 55 to 48 end up as the low 8 bits.
                bytes[ii]=(byte) (keyPart1<<ii*8>>>56);
            }
            try {
                // CBC mode with an all-zero 8-byte IV, matching the PKCS5-padded ciphertexts.
                cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            } catch (Exception e) {
                throw Linkage.pass(e);
            }
            try {
                // Base64-decodes the entry, decrypts it and stores the text in the platform
                // default charset. A failure is rethrown unchanged through pass.
                decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])));
            } catch (Exception e) {
                throw Linkage.pass(e);
            }
        }
        return decryptedStrings[idx];
    }

    // Fills the table of encoded strings used by decryptString.
    private static void initEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory skf;
        // The stored key is incremented before it is XORed into a key part.
        key = 1808688942075245128L;
        key++;
        long keyPart=key^0xb6fbfa19ca3cf37eL;
        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            skf = SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
            throw Linkage.pass(e);
        }
        byte[] bytes = new byte[8];
        bytes[0]=(byte) (keyPart >>> 56);
        for (int ii = 1; ii < 8; ii++) {
            bytes[ii]=(byte) (keyPart<<ii*8>>>56);
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
        } catch (Exception e) {
            throw Linkage.pass(e);
        }
        // The loop body runs once with iterator 0, and that branch fills all five entries.
        int iterator=0;
        
        while (iterator<1) {
            switch (iterator) {
                case 4:
                    encryptedStrings[0] = "4+rCljElVrdFHm4j5zpgn20FowbsjbGy";
                    break;
                case 2:
                    encryptedStrings[0] = "MIiMAcHYBDd32mWdXKImTyCjcS5OAC5M";
                    break;
                case 1:
                    encryptedStrings[0] = "fEWwvH9b88yhC+DjuSi2Fy2wAjTKC8PR";
                    encryptedStrings[1] = "P8gDDoHQprg2yHeiRxIzpru3d9OcU3j5Z1yy7cd2wqE=";
                    encryptedStrings[2] = "de5vCKsGA7vO2Yv8Th24lGtuud7Gw3gcm4CurAmDzBE=";
                    encryptedStrings[3] = "6gVN2GRaQYt2uRr/07FQ6g==";
                    encryptedStrings[4] = "EJJHWw1hFCs=";
                    break;
                case 0:
                    encryptedStrings[0] = "fEWwvH9b88yPlhLHHwVN0Q==";
                    encryptedStrings[1] = "P8gDDoHQprg2yHeiRxIzpru3d9OcU3j5zvaVQohn7LA=";
                    encryptedStrings[2] = "de5vCKsGA7vO2Yv8Th24lGtuud7Gw3gcWmDkhVirJE8=";
                    encryptedStrings[3] = "6gVN2GRaQYvxM4XG72OZeA==";
                    encryptedStrings[4] = "Dy+v8GTLe20=";
                    break;
            }
            iterator++;
        }
    }

    /**
     * Records the outcome of one linking step, either a value or the LinkageError that stopped it.
     */
    private static final  class Linkage {
        /**
         * Six slots: 0 and 2 to 5 hold the call sites for the five names, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(6);
        final Object value;
        final LinkageError error;
        Linkage(Object v, LinkageError e) {
            value=v;
            error=e;
        }
        static Linkage keep(int idx, Object linked, LinkageError err) {
            // compareAndSet from null means the first outcome stored wins. Concurrent callers read
            // back that same outcome instead of their own.
            cells.compareAndSet(idx,null,new Linkage(linked,err));
            return cells.get(idx);
        }
        Object get() {
            // A failed link is remembered, so every later use rethrows the same error.
            if (error!=null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs the bootstrap with lookup, name and type. The result is accepted only if it is a
         * CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle mh, Object ... arguments) {
            try {
                Object result=mh.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object callType = ((CallSite)result).getTarget().type();
                Object definedType = arguments[2];
                if (!callType.equals(definedType)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle mh, Object ... arguments) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(mh.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * A LinkageError cause is returned as is. Otherwise the exception is mapped to the
         * matching error type, with IncompatibleClassChangeError as the default, and its cause or
         * the exception itself is attached.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError)err.getCause();
            }
            LinkageError res = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                res = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(err.getMessage());
            }
            res.initCause(err.getCause()!=null?err.getCause():err);
            return res;
        }
        /**
         * The unchecked cast to T lets any throwable, checked ones included, leave without a
         * throws clause. The method never returns, and the return type lets callers write throw
         * pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
    // Resolves the string through a lazily bound call site.
    private static String getConstantValueName(int argumentCode, long argumentKey) {
        MethodHandle mh;
        Object value;
        // Fast path: once slot 0 holds an outcome, no further linking is attempted.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage==null) {
            try {
                mh = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = siteType();
                String myName = "-783007869";
                // myName reaches bootstrapSite only as text for its error message.
                value = Linkage.site(mh,lk,myName,type);
                linkage=Linkage.keep(0,value,null);
            } catch (LinkageError err) {
                linkage=Linkage.keep(0,null,err);
            }
        }
        try {
            // invokeExact needs the exact static type (int,long)String, which the String cast and
            // the int and long arguments provide, matching siteType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(argumentCode, argumentKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    private static MethodHandle bootstrapHandle() {
        MethodHandle handle;
        // The bootstrap handle is looked up once and shared by all five name sites through slot 1.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage==null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                handle=lk.findStatic(FieldInfo.class,"bootstrapSite",bootstrapType());
                linkage = Linkage.keep(1,handle,null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into LinkageErrors so they can be stored
                // and rethrown like the others.
                linkage = Linkage.keep(1,null,Linkage.failure(e));
            } catch (LinkageError err) {
                linkage = Linkage.keep(1,null, err);
            }
        }
        return (MethodHandle)linkage.get();
    }
    /**
     * Matches the parameters and return type of bootstrapSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] list = {MethodHandles.Lookup.class,String.class,MethodType.class};
        return MethodType.methodType(Object.class,list);
    }
    /**
     * The (int,long)String shape of decryptString, which every name site is adapted to.
     */
    private static MethodType siteType() {
        Class<?>[] list={int.class,long.class};
        return MethodType.methodType(String.class, list);
    }
    /**
     * Same linking pattern as getConstantValueName, using slot 2.
     */
    private static String getInvisibleAnnotationsName(int argumentCode, long argumentKey) {
        MethodHandle mh;
        Object value;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage==null) {
            try {
                mh = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = siteType();
                String myName = "-1771859752";
                value = Linkage.site(mh,lk,myName,type);
                linkage=Linkage.keep(2,value,null);
            } catch (LinkageError err) {
                linkage=Linkage.keep(2,null,err);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(argumentCode, argumentKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Same pattern, using slot 3.
     */
    private static String getVisibleAnnotationsName(int argumentCode, long argumentKey) {
        MethodHandle mh;
        Object value;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage==null) {
            try {
                mh = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = siteType();
                String myName = "893265515";
                value = Linkage.site(mh,lk,myName,type);
                linkage=Linkage.keep(3,value,null);
            } catch (LinkageError err) {
                linkage=Linkage.keep(3,null,err);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(argumentCode, argumentKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Same pattern, using slot 4.
     */
    private static String getSignatureName(int argumentCode, long argumentKey) {
        MethodHandle mh;
        Object value;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage==null) {
            try {
                mh = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = siteType();
                String myName = "-1558150802";
                value = Linkage.site(mh,lk,myName,type);
                linkage=Linkage.keep(4,value,null);
            } catch (LinkageError err) {
                linkage=Linkage.keep(4,null,err);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(argumentCode, argumentKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Same pattern, using slot 5. toString calls it to produce the separator.
     */
    private static String getSeparator(int argumentCode, long argumentKey) {
        MethodHandle mh;
        Object value;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage==null) {
            try {
                mh = bootstrapHandle();
                MethodHandles.Lookup lk = MethodHandles.lookup();
                MethodType type = siteType();
                String myName = "-680088885";
                value = Linkage.site(mh,lk,myName,type);
                linkage=Linkage.keep(5,value,null);
            } catch (LinkageError err) {
                linkage=Linkage.keep(5,null,err);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(argumentCode, argumentKey);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

}
