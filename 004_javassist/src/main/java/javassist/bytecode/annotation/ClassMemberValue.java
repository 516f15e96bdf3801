/*
 * Represents an annotation member whose value is a class, stored as a descriptor string in the
 * constant pool and addressed by valueIndex. Setters turn a class name into a descriptor and add
 * it to the pool, and getValue parses it back to a JVM type name. The reflective getValue compares
 * that name with nine names resolved at run time, maps each match to a primitive or void Class,
 * and otherwise loads the class by name. Each resolve method links a call site once through
 * Linkage; its target, _1510710704, decrypts one entry of encryptedStrings and caches the result.
 * The static block must fill encryptedStrings before any resolve method runs.
 */
package javassist.bytecode.annotation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Base64;

import javassist.ClassPool;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.SignatureAttribute;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The <code>class</code> type value.
 */
public class ClassMemberValue extends MemberValue {
    /**
     * Constant pool index.
     */
    int valueIndex;

    /**
     * Decrypted strings by index, filled lazily by _1510710704; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;

    /**
     * Base64 ciphertexts filled by initStrings; an index here matches the same index in
     * decryptedCache.
     */
    private static String[] encryptedStrings;

    /**
     * Set inside initStrings and XORed there with a fixed mask to form the DES key bytes.
     */
    private static long keyMaterial;

    /**
     * Tag char passed to the superclass by the index constructor; x >>> n | x << -n is a right
     * rotation, and Java masks int shift counts to their low five bits.
     */
    private static int CLASS_TAG = 405504 >>> 172 | 405504 << -172;

    /**
     * Tag char for the class-name constructor, computed by bit reversal.
     */
    private static int CLASS_NAME_TAG = Integer.reverse(-973078528);

    /**
     * The & ~0 leaves the rotated value unchanged; this is the tag for the pool-only constructor.
     */
    private static int DEFAULT_TAG = (402653187 >>> 123 | 402653187 << -123) & ~0;

    /**
     * defaultKeyA is the index, and defaultKeyB ^ defaultKeyC is the key, passed to
     * resolveDefaultClassName.
     */
    private static int defaultKeyA = 131072 >>> 16 | 131072 << ~16 + 1;

    private static long defaultKeyB = Long.reverse(-8269911924350741910L);

    private static long defaultKeyC = Long.reverse(1441151880758558720L);

    /**
     * Each comparedKeyN group forms the index and key for resolveComparedNameN: where there are
     * two int fields the index is A & B, and where there are two long fields the key is their XOR.
     */
    private static int comparedKey1A = (12288 >>> 236 | 12288 << -236) & ~0;

    private static long comparedKey1B = Long.reverse(-7405220795895606678L);

    private static int comparedKey2A = Integer.reverse(536870912);

    private static long comparedKey2B = Long.reverse(-8269911924350741910L);

    private static long comparedKey2C = Long.reverse(1441151880758558720L);

    private static int comparedKey3A = Integer.reverse(-1610612736);

    private static int comparedKey3B = (-1 >>> 156 | -1 << -156) & ~0;

    private static long comparedKey3C = Long.reverse(-7405220795895606678L);

    private static int comparedKey4A = 12582912 >>> 213 | 12582912 << -213;

    private static long comparedKey4B = Long.reverse(-7405220795895606678L);

    private static int comparedKey5A = 57344 >>> 205 | 57344 << -205;

    private static long comparedKey5B = Long.reverse(-8269911924350741910L);

    private static long comparedKey5C = Long.reverse(1441151880758558720L);

    private static int comparedKey6A = Integer.reverse(268435456);

    private static int comparedKey6B = (-1 >>> 54 | -1 << ~54 + 1) & ~0;

    private static long comparedKey6C = Long.reverse(-7405220795895606678L);

    private static int comparedKey7A = Integer.reverse(-1879048192);

    private static long comparedKey7B = Long.reverse(-7405220795895606678L);

    private static int comparedKey8A = (5120 >>> 73 | 5120 << ~73 + 1) & ~0;

    private static long comparedKey8B = Long.reverse(-7405220795895606678L);

    private static int comparedKey9A = 92274688 >>> 55 | 92274688 << ~55 + 1;

    private static long comparedKey9B = Long.reverse(-7405220795895606678L);

    /**
     * getTypeKeyA is the index, and getTypeKeyB ^ getTypeKeyC is the key, passed to
     * resolveTypeName.
     */
    private static int getTypeKeyA = Integer.reverse(0);

    private static long getTypeKeyB = Long.reverse(-8269911924350741910L);

    private static long getTypeKeyC = Long.reverse(1441151880758558720L);

    /**
     * Narrowed to char in toString, where dollarChar is the char searched for and dotChar its
     * replacement.
     */
    private static int dollarChar = Integer.reverse(603979776);

    private static int dotChar = Integer.reverse(1946157056);

    /**
     * toStringKeyA is the index, and toStringKeyB ^ toStringKeyC is the key, passed to
     * resolveToStringSuffix.
     */
    private static int toStringKeyA = Integer.reverse(Integer.MIN_VALUE);

    private static long toStringKeyB = Long.reverse(-8269911924350741910L);

    private static long toStringKeyC = Long.reverse(1441151880758558720L);

    /**
     * Length of decryptedCache; it must exceed every index passed to _1510710704.
     */
    private static int cacheSize = (196608 >>> 142 | 196608 << (~142 + 1)) & -1;

    /**
     * Length of encryptedStrings; it must exceed every index that initStrings writes.
     */
    private static int encodedSize = Integer.reverse(805306368);

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings. The size fields
        // are already set here because static initializers above run first, in textual order.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encodedSize];
        initStrings();
    }

    /**
     * Constructs a <code>class</code> type member.
     *
     * @param index     the index into the pool of
     *                  the <code>CONSTANT_Utf8_info</code>
     *                  structure representing the class name.
     * @param cp        constant pool
     */
    public ClassMemberValue(int index, ConstPool cp) {
        // The index is stored unchecked; a bad index only shows up when getValue or write reads
        // the pool.
        super((char) CLASS_TAG, cp);
        valueIndex = index;
    }

    /**
     * Constructs a <code>class</code> type member.
     *
     * @param className the name of the class.
     * @param cp        constant pool
     */
    public ClassMemberValue(String className, ConstPool cp) {
        super((char) CLASS_NAME_TAG, cp);
        // setValue converts the name to a descriptor and records the index of its pool entry.
        setValue(className);
    }

    /* Initializes the value with a built-in default class name.
     */
    public ClassMemberValue(ConstPool cp) {
        super((char) DEFAULT_TAG, cp);
        // The name is decrypted on first use, so linking and decryption run during construction,
        // and any failure there propagates out of this constructor.
        setValue(resolveDefaultClassName(defaultKeyA, defaultKeyB ^ defaultKeyC));
    }

    /**
     * Accepts a visitor.
     */
    @Override
    public void accept(MemberValueVisitor visitor) {
        visitor.visitClassMemberValue(this);
    }

    /**
     * Obtains the value of this member, which is a class name.
     *
     * @return the class name.
     */
    public String getValue() {
        // Reads the stored descriptor, such as Ljava/lang/String; for a value set from
        // java.lang.String, and converts it back to a dotted JVM type name.
        String v = cp.getUtf8Info(valueIndex);
        try {
            return SignatureAttribute.toTypeSignature(v).jvmTypeName();
        } catch (BadBytecode e) {
            // BadBytecode is checked, so it is wrapped to keep this method free of a throws
            // clause; a malformed pool string fails here.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the value of this member.
     *
     * @param newClassName the name of the class.
     */
    public void setValue(String newClassName) {
        // For example, java.lang.String becomes Ljava/lang/String;, the form that getValue parses
        // and write emits.
        String setTo = Descriptor.of(newClassName);
        // Only valueIndex changes, so from now on the member's value is whatever the pool holds at
        // the new index.
        valueIndex = cp.addUtf8Info(setTo);
    }

    /**
     * Decrypts the string at the given index and caches it.
     */
    private static String _1510710704(final int n, final long key) {
        try {
            // The key is unmasked with two XORs before its bytes form the DES key; n selects both
            // the cache slot and the ciphertext.
            final long l = key ^ 0x28L ^ 0x65d3cc6dc3e38e35L;
            // Decrypts only the first time slot n is requested; later calls return the cached
            // string.
            if (ClassMemberValue.decryptedCache[n] == null) {
                Cipher instance;
                SecretKeyFactory instance2;
                try {
                    // A cipher and key factory are created for each decryption; if no DES provider
                    // is available, this fails with a RuntimeException naming the class.
                    instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    instance2 = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception ex) {
                    throw new RuntimeException("javassist/bytecode/annotation/ClassMemberValue");
                }
                // Splits the long into eight big-endian bytes. Index 0 takes the top byte, and for
                // i = 3 a left shift by 24 followed by an unsigned right shift by 56 leaves the
                // fourth-highest byte.
                final byte[] array = new byte[8];
                array[0] = (byte)(l >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array[i] = (byte)(l << i * 8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the array's eight bytes as the
                // key, and the IV comes from a fresh byte array, so the same ciphertext always
                // yields the same text.
                instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
                // Base64-decodes the stored ciphertext, decrypts it and strips the PKCS5 padding,
                // then builds the string with the platform default charset.
                ClassMemberValue.decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(ClassMemberValue.encryptedStrings[n])));
            }
            return ClassMemberValue.decryptedCache[n];
        } catch (Throwable t) {
            // Any failure, such as bad padding or an index out of range, is rethrown unchanged
            // rather than wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void initStrings() {
        try {
            keyMaterial = 6217626714092788913L;
            final long l = keyMaterial ^ 0x65d3cc6dc3e38e35L;
            // Builds and initializes a decrypting cipher in the same steps as _1510710704.
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(l << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // n bounds the loop counter j, and each value of j selects a case that assigns entries
            // of encryptedStrings.
            final int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 1: {
                        ClassMemberValue.encryptedStrings[0] = "YtFNSRYWJ7VkBkuXXnFPlrXDyDIP3Qxl";
                        ClassMemberValue.encryptedStrings[1] = "HIQxaavqProe+RjIndKsKw==";
                        ClassMemberValue.encryptedStrings[2] = "YtFNSRYWJ7WjEVGpM/ZN5YKYB6b5THRj";
                        ClassMemberValue.encryptedStrings[3] = "7O0ytJXMVi4=";
                        ClassMemberValue.encryptedStrings[4] = "HFnIH6NHcow=";
                        ClassMemberValue.encryptedStrings[5] = "8fu1X7xy13s=";
                        ClassMemberValue.encryptedStrings[6] = "uQzaUUYL9ag=";
                        ClassMemberValue.encryptedStrings[7] = "Bovx3rPm4cWgv+Qlseqm8w==";
                        ClassMemberValue.encryptedStrings[8] = "pTNbnZ7gipzKFVb2S8CVsw==";
                        ClassMemberValue.encryptedStrings[9] = "T+EmdvE+zH4=";
                        ClassMemberValue.encryptedStrings[10] = "zZtgf4ixoIOOADCFcW5mNw==";
                        ClassMemberValue.encryptedStrings[11] = "dUrRLv7zjOeK8B14E0mQPA==";
                        break;
                    }
                    case 0: {
                        // Indices 0 and 2 hold equal ciphertexts, so with a fixed key and IV they
                        // decrypt to equal strings.
                        ClassMemberValue.encryptedStrings[0] = "YtFNSRYWJ7W9y3NVmm4Xfg==";
                        ClassMemberValue.encryptedStrings[1] = "dU3GYhRsNew=";
                        ClassMemberValue.encryptedStrings[2] = "YtFNSRYWJ7W9y3NVmm4Xfg==";
                        ClassMemberValue.encryptedStrings[3] = "hgSviBOcNZA=";
                        ClassMemberValue.encryptedStrings[4] = "WiQWh549tzk=";
                        ClassMemberValue.encryptedStrings[5] = "XU+/pYHyfwA=";
                        ClassMemberValue.encryptedStrings[6] = "F0T73q3aDcY=";
                        ClassMemberValue.encryptedStrings[7] = "ysUgh97WWpw=";
                        ClassMemberValue.encryptedStrings[8] = "BUXHZ5FhjE4=";
                        ClassMemberValue.encryptedStrings[9] = "1sradL1PhP0=";
                        ClassMemberValue.encryptedStrings[10] = "PDmwOV/liD0=";
                        ClassMemberValue.encryptedStrings[11] = "ZVCUQq9gqg0=";
                        break;
                    }
                    case 4: {
                        ClassMemberValue.encryptedStrings[0] = "S3UyS/OD9gFiQ4SdZ8ZEuqJIa3EsZ1hK";
                        break;
                    }
                    case 2: {
                        ClassMemberValue.encryptedStrings[0] = "ZbR8Kzymrx0=";
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // A failure here escapes the static block and stops the class from initializing.
            throw rethrow(t);
        }
    }

    /**
     * Throws its argument as the inferred type T, which callers treat as unchecked, so a checked
     * exception passes without wrapping or a throws clause. It never returns normally, so the
     * caller's throw is never reached.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a Class for reflection: void or a primitive type on a name match, otherwise the
     * class loaded through loadClass; the cp and m parameters are not read.
     */
    @Override
    Object getValue(ClassLoader cl, ClassPool cp, Method m) throws ClassNotFoundException {
        // getValue() reads the instance field cp, not the ClassPool parameter that shares its
        // name.
        String classname = getValue();

        // Each comparison resolves its name on every call; the text is cached after the first
        // decryption, but the call-site lookup runs again each time.
        if (classname.equals(resolveComparedName1(comparedKey1A, comparedKey1B))) {
            return Void.TYPE;
        }

        if (classname.equals(resolveComparedName2(comparedKey2A, comparedKey2B ^ comparedKey2C))) {
            return Integer.TYPE;
        }

        if (classname.equals(resolveComparedName3(comparedKey3A & comparedKey3B, comparedKey3C))) {
            return Byte.TYPE;
        }

        if (classname.equals(resolveComparedName4(comparedKey4A, comparedKey4B))) {
            return Long.TYPE;
        }

        if (classname.equals(resolveComparedName5(comparedKey5A, comparedKey5B ^ comparedKey5C))) {
            return Double.TYPE;
        }

        if (classname.equals(resolveComparedName6(comparedKey6A & comparedKey6B, comparedKey6C))) {
            return Float.TYPE;
        }

        if (classname.equals(resolveComparedName7(comparedKey7A, comparedKey7B))) {
            return Character.TYPE;
        }

        if (classname.equals(resolveComparedName8(comparedKey8A, comparedKey8B))) {
            return Short.TYPE;
        }

        if (classname.equals(resolveComparedName9(comparedKey9A, comparedKey9B))) {
            return Boolean.TYPE;
        }
        
        // Reached only when none of the nine names matched; a ClassNotFoundException from
        // loadClass propagates as declared.
        return loadClass(cl, classname);
    }

    @Override
    Class<?> getType(ClassLoader cl) throws ClassNotFoundException {
        // Loads a class whose name is resolved at run time; the stored value is not consulted.
        return loadClass(cl, resolveTypeName(getTypeKeyA, getTypeKeyB ^ getTypeKeyC));
    }

    @Override
    public String toString() {
        // Converts the stored value to its JVM name, replaces every occurrence of one char with
        // another (String.replace replaces all of them), and appends a resolved suffix.
        return getValue().replace((char) dollarChar, (char) dotChar) + resolveToStringSuffix(toStringKeyA, toStringKeyB ^ toStringKeyC);
    }

    @Override
    public void write(AnnotationsWriter writer) throws IOException {
        // Emits the raw descriptor from the pool, not the converted name that getValue returns.
        writer.classInfoIndex(cp.getUtf8Info(valueIndex));
    }

    /**
     * Caches, for each slot, either the linked object or the LinkageError raised while linking it,
     * so linking is tried once and every later call repeats the same outcome.
     */
    private static final class Linkage {

        /**
         * Thirteen slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 12 hold the call
         * sites of the resolve methods.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry is stored first; a losing thread's entry is
            // discarded and the winner's is returned, so racing threads all see one result.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every call, so a failed link fails the same way
                // each time.
                throw error;
            }

            return value;
        }

        static Object site(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                // args carries the lookup, name and type, in that order, as the bootstrap's three
                // arguments.
                Object result = boot.invokeWithArguments(args);

                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                // args[2] is the requested MethodType, and the target must match it exactly
                // because callers use invokeExact.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Errors pass through unchanged; other throwables are wrapped in
                // BootstrapMethodError, a LinkageError that callers cache.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                // Rejects a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The identity handle for the class in args[2] converts the bootstrap result to
                // that type, so a result of the wrong type fails here.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the checks below pick the error
            // type, each later match overriding the earlier default of
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original's cause when there is one, and the exception
            // itself otherwise.
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // Works like rethrow: the exception propagates with its own type, checked or not.
            throw (T) e;
        }
    }

    /**
     * Bootstrap for the string call sites.
     */
    private static Object _2130190111(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // Binds a MutableCallSite to _1510710704, adapted by asType to the requested type,
            // which callSiteType gives as (int, long) returning String; name appears only in the
            // error message.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(ClassMemberValue.class, "_1510710704",
              java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
              ClassMemberValue.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException, which Linkage.site then wraps in
            // BootstrapMethodError.
            throw new RuntimeException("javassist/bytecode/annotation/ClassMemberValue" + ":" + name + ":" + type.toString(), e);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Looks up _2130190111 once and caches it in slot 1; a failed lookup is cached as a
        // LinkageError and thrown on each call.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ClassMemberValue.class,
                  "_2130190111", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }

        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Must match _2130190111's return and parameter types exactly, or findStatic fails.
        return java.lang.invoke.MethodType.methodType(Object.class, new Class[] {java.lang.invoke.MethodHandles.Lookup.class,
                String.class, java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodType callSiteType() {
        // Every resolve method calls its site with invokeExact, so its (int, long) arguments and
        // String cast must match this type.
        return java.lang.invoke.MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    private static String resolveTypeName(int i, long l) {
        // Links slot 0 on the first call; the numeric name string reaches only the bootstrap's
        // error message.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "1990648222",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }

        try {
            // i becomes the cache index, and l the key, given to _1510710704.
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            // Anything the target throws, checked exceptions included, propagates unwrapped.
            throw Linkage.pass(e);
        }
    }

    private static String resolveToStringSuffix(int i, long l) {
        // Same linking and calling steps as resolveTypeName, using slot 2, for the suffix that
        // toString appends.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "2070986795",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveDefaultClassName(int i, long l) {
        // Slot 3 holds the site whose string names the class that the pool-only constructor sets.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "191560901",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName1(int i, long l) {
        // Slots 4 to 12 serve resolveComparedName1 to resolveComparedName9, one for each
        // comparison in the reflective getValue.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "802570987",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName2(int i, long l) {
        // Slot 5 serves the second comparison, which returns Integer.TYPE on a match.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "2109245284",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName3(int i, long l) {
        // Slot 6 serves the comparison that returns Byte.TYPE.
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "-588291799",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName4(int i, long l) {
        // Slot 7 serves the comparison that returns Long.TYPE.
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "-239726561",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName5(int i, long l) {
        // Slot 8 serves the comparison that returns Double.TYPE.
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "-1137428125",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName6(int i, long l) {
        // Slot 9 serves the comparison that returns Float.TYPE.
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "197074090",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName7(int i, long l) {
        // Slot 10 serves the comparison that returns Character.TYPE.
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "-682640150",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName8(int i, long l) {
        // Slot 11 serves the comparison that returns Short.TYPE.
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "-299467026",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String resolveComparedName9(int i, long l) {
        // Slot 12 serves the last comparison, which returns Boolean.TYPE.
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                  "-24901555",
                  callSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }

        try {
            // As in each resolve method, a cached LinkageError from a failed link is rethrown by
            // get before anything is invoked.
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(i, l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
