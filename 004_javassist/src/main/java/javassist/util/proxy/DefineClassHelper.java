/*
 * Turns class-file bytes into a loaded Class. It either defines the class beside a neighbor
 * through MethodHandles.Lookup.defineClass, or goes through a JVM-specific Helper that reaches
 * ClassLoader's protected define method by reflection or by method handle, or through a handle
 * taken from SecurityActions. The static block builds one Helper from ClassFile.MAJOR_VERSION, and
 * the five-argument toClass sends every call to it, mapping failures to CannotCompileException.
 * Each Helper checks which class called it before doing work. Error texts and member names come
 * from DES-encrypted Base64 tables, one per nested class, decoded on first use through lazily
 * linked call sites kept in the shared Linkage.cells array.
 */
package javassist.util.proxy;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.ProtectionDomain;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.bytecode.ClassFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A helper class of java.lang.ClassLoader. This provides a wrapper method of
 * {@code defineClass()} in {@code java.lang.ClassLoader}, which is a protected
 * method. It is used to instantiate a class on a protection domain at runtime.
 */
public class DefineClassHelper {
    /**
     * Set once in the static block. Nested helpers read it as a phase flag: while the static block
     * is still building the helper it is null, so their constructor-time caller checks are
     * skipped. Once it is set, building another helper requires the helper's own class to be the
     * reported caller.
     */
    private static final Helper privileged;
    /**
     * Plaintext cache parallel to encryptedStrings. An entry stays null until _48913626 first
     * decodes that index; after that the stored text is returned whatever seed is passed.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts for this class, filled by initEncryptedStrings during class
     * initialization. Index 0 is read through site0 and index 1 through site1.
     */
    private static String[] encryptedStrings;
    /**
     * Written by initEncryptedStrings as the input to its key derivation; _48913626 derives its
     * key from the caller-supplied seed instead.
     */
    private static long keyBits;

    static {
        // Both arrays must exist before initEncryptedStrings runs, because it stores straight into
        // encryptedStrings; a length of 2 covers the two indices used by this class's site
        // methods.
        decryptedStrings = new String[2];
        encryptedStrings = new String[2];
        // Runs during class initialization, so the table is full before toClass(neighbor, bcode)
        // can reach site0 or site1. The choice that follows picks Java11 for versions above 54,
        // Java9 for 53 or 54, Java7 for 51 or 52, and JavaOther below 51; for example, 52 selects
        // Java7.
        initEncryptedStrings();
        // class file major versions: 54 is Java 10, 53 is Java 9, 51 is Java 7
        privileged = ClassFile.MAJOR_VERSION > 54 ? new Java11()
                : ClassFile.MAJOR_VERSION >= 53 ? new Java9()
                : ClassFile.MAJOR_VERSION >= 51 ? new Java7() : new JavaOther();
    }

    /**
     * Defines the class in DefineClassHelper's own package, loader and protection domain, because
     * the lookup belongs to this class, so the bytes must declare a class in javassist.util.proxy.
     * Any Throwable, including errors raised by the JVM while defining, is wrapped in
     * CannotCompileException.
     */
    static Class<?> toPublicClass(String className, byte[] bcode)
            throws CannotCompileException
    {
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            // Dropping PRIVATE still leaves package access, which Lookup.defineClass requires,
            // while the lookup can no longer reach private members.
            lookup = lookup.dropLookupMode(Modifier.PRIVATE);
            return lookup.defineClass(bcode);
        }
        catch (Throwable t) {
            throw new CannotCompileException(t);
        }
    }

    /**
     * Obtains an accessible {@code java.lang.invoke.MethodHandles.Lookup}
     * on the given {@code neighbor} class and uses it to define a new class.
     *
     * @param neighbor  a class on which the new class is defined.
     * @param bcode     a binary code of the new class.
     */
    public static Class<?> toClass(Class<?> neighbor, byte[] bcode)
            throws CannotCompileException {
        // A null neighbor fails here with NullPointerException before any lookup. The helper's
        // module is first made to read the neighbor's module, because privateLookupIn rejects a
        // target in a module the caller cannot read.
        try {
            DefineClassHelper.class.getModule().addReads(neighbor.getModule());
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            // privateLookupIn gives a lookup with private access in the neighbor, so defineClass
            // places the new class in the neighbor's package, loader and protection domain. Bytes
            // declaring a class in another package lead to IllegalArgumentException.
            MethodHandles.Lookup prvlookup
                = MethodHandles.privateLookupIn(neighbor, lookup);
            return prvlookup.defineClass(bcode);
        }
        catch (IllegalAccessException | IllegalArgumentException e) {
            // Only IllegalAccessException and IllegalArgumentException become
            // CannotCompileException, with the neighbor's name placed between two decoded texts;
            // other errors and SecurityException propagate unchanged. Each long argument is
            // computed at run time by bit reversal and XOR and becomes the seed for the key built
            // in _48913626.
            throw new CannotCompileException(e.getMessage() + site0(0, Long.reverse(1607239544287576847L))
                + neighbor.getName()
                + site1(1, Long.reverse(-1275064217229540593L) ^ Long.reverse(-576460752303423488L)));
        }
    }

    /**
     * Defines a new class through the helper chosen for the running JVM.
     *
     * @param classname     the name of the new class.
     * @param neighbor      a class on which the new class is defined, or null.
     * @param loader        the class loader defining the new class.
     * @param domain        the protection domain of the new class.
     * @param bcode         a binary code of the new class.
     */
    public static Class<?> toClass(String classname, Class<?> neighbor, ClassLoader loader, ProtectionDomain domain, byte[] bcode)
            throws CannotCompileException {
        try {
            // Offset 0 and the full array length are always passed, so a helper never sees a
            // slice. A null bcode fails with NullPointerException at bcode.length, which the first
            // catch rethrows unchanged.
            return privileged.defineClass(classname, bcode, 0,
                bcode.length, neighbor, loader, domain);
        }
        catch (RuntimeException | CannotCompileException e) { throw e; }
        catch (ClassFormatError e) {
            // A ClassFormatError is replaced by its cause when it has one. For example, an error
            // carrying an IOException cause yields CannotCompileException(IOException), while an
            // error without a cause is wrapped itself. Other Errors are not caught and propagate.
            Throwable t = e.getCause();
            throw new CannotCompileException(t == null ? e : t);
        }
        catch (Exception e) {
            // Any other checked exception escaping a helper is wrapped; RuntimeException and
            // CannotCompileException were already rethrown above, so they keep their own type.
            throw new CannotCompileException(e);
        }
    }

    /**
     * Executes {@code defineClass} of the given lookup.
     *
     * @param lookup        the Lookup object for invoking defineClass.
     * @param bcode         the class file of the class to be created.
     */
    public static Class<?> toClass(MethodHandles.Lookup lookup, byte[] bcode)
            throws CannotCompileException {
        // The lookup's own class fixes the package, loader and protection domain of the new class.
        // The lookup needs package access, and the bytes must declare a class in that package.
        try {
            return lookup.defineClass(bcode);
        }
        catch (IllegalAccessException | IllegalArgumentException e) {
            // Only the message text is carried into CannotCompileException; the original exception
            // is not attached as its cause.
            throw new CannotCompileException(e.getMessage());
        }
    }

    /**
     * Private constructor: every entry point of this class is static.
     */
    private DefineClassHelper() { }

    // Bootstrap of the call sites that resolve the encrypted strings.
    private static Object _701130191(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Serves as bootstrap for both site methods of this class. Whatever name it is given, it
        // binds _48913626, whose descriptor (IJ)Ljava/lang/String; means (int, long) returning
        // String, adapts it with asType to the requested type, and wraps it in a MutableCallSite.
        // The name only appears in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(DefineClassHelper.class, "_48913626",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                    DefineClassHelper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A missing target or a failed asType becomes a RuntimeException naming this class,
            // the call name and the type. Linkage.site then wraps that RuntimeException in a
            // BootstrapMethodError.
            throw new RuntimeException("javassist/util/proxy/DefineClassHelper:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index and caches it.
    private static String _48913626(int idx, long seed) {
        // The DES key is the seed XOR 0x1f XOR a class-specific constant. Each nested decoder
        // applies the same formula with its own mask and constant, to its own tables.
        try {
            long key = seed ^ 0x1fL ^ 0xd34b8e6494ea5fbcL;
            // Only a null entry triggers decoding; later calls for the same index skip the cipher
            // entirely and return the stored text.
            if (decryptedStrings[idx] == null) {
                Cipher cipher;
                SecretKeyFactory factory;

                try {
                    // A cipher and key factory are created on each first decode. If the provider
                    // lacks DES in CBC mode with PKCS5 padding, a RuntimeException naming the
                    // class replaces the original exception, which is not kept as its cause.
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/util/proxy/DefineClassHelper");
                }

                // Splits the 64-bit key into eight bytes, most significant first: shifting left by
                // 8*i bits and then right by 56 leaves byte i. For the key 0x0102030405060708, i =
                // 3 shifts out 01 02 03 and leaves 04 on top, so cipherKey[3] is 4 and the array
                // reads 1 through 8.
                byte[] cipherKey = new byte[8];
                cipherKey[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    cipherKey[i] = (byte)((key << i * 8) >>> 56);
                }

                // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes; DESKeySpec takes
                // the first eight bytes of cipherKey as the key.
                cipher.init(2, factory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));

                // The entry is Base64-decoded, decrypted, and turned into a String with the
                // platform default charset; a key that does not match the table can surface as
                // BadPaddingException from doFinal.
                String result = new String(cipher.doFinal(Base64.getDecoder().decode(
                        encryptedStrings[idx])));
                decryptedStrings[idx] = result;
            }
            return decryptedStrings[idx];
        } catch (Throwable undeclared) {
            // Anything thrown, checked cipher exceptions included, leaves through sneakyThrow
            // unchanged and undeclared, and then passes through the call site to the site method's
            // caller.
            throw sneakyThrow(undeclared);
        }
    }

    // Fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            // The key here is keyBits XOR the class constant, without the 0x1f mask that _48913626
            // applies to its seed; the cipher is then set up exactly as in the decoder.
            keyBits = -1098002712954375561L;
            long key = keyBits ^ 0xd34b8e6494ea5fbcL;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << i * 8) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With no set to 1, the loop body runs once with ic equal to 0, so the entries stored
            // are the two under case 0; every case ends in continue.
            int no = 1;
            for (int ic = 0; ic < no; ic++) {
                switch (ic) {
                case 0:
                    encryptedStrings[0] = "mI8/HOyKl8E=";
                    encryptedStrings[1] =
                            "39QCjoz4711J1RgZr7FW5V7/tmZQQIZDz6zUPr1okm6iPUb1r4VtRw==";
                    continue;
                case 1:
                    encryptedStrings[0] = "u3A6yzFRrr4=";
                    encryptedStrings[1] =
                            "39QCjoz4711J1RgZr7FW5V7/tmZQQIZDz6zUPr1okm56e+TZoBjAtm+wiKgr6DBT";
                    continue;
                case 2:
                    encryptedStrings[0] = "/zhVa8PEWgHQc5RvpPAAeg==";
                    continue;
                case 4:
                    encryptedStrings[0] = "q3Ja5c22Wzc=";
                    continue;
                default:
                    continue;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The cast to the type variable T is erased at run time, so any Throwable, checked or not, is
     * thrown as is while the compiler only sees T. The RuntimeException return type lets callers
     * write throw sneakyThrow(t), so that branch visibly ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Resolves a string through a lazily linked call site.
    private static String site0(int p0, long p1) {
        // Cell 0 of Linkage.cells belongs to site0 alone. The first call links a call site by
        // running the bootstrap with a lookup on this class, a name and the (int, long) String
        // type. keep stores the result only if the cell is still empty, so racing threads all use
        // the first stored value. A LinkageError raised while linking is stored too, and each
        // later call rethrows that same error instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The numeric name reaches the bootstrap, which uses it only in its failure
                // message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-157809947", stringType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // Linkage.site already compared the target's type with stringType, so this exact (int,
            // long) String invocation matches it. The int selects the table index and the long is
            // the seed; Linkage.pass rethrows whatever decoding threw, without wrapping.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to _701130191, which site0 and site1 share. A
        // ReflectiveOperationException from findStatic is turned into a LinkageError by
        // Linkage.failure and stored, so get rethrows it on this call and on every later one.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DefineClassHelper.class, "_701130191", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape of Lookup, name and MethodType returning Object; the Object result
        // is checked to be a CallSite by Linkage.site.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        // The decoder shape, int index and long seed returning String. It is both the type
        // requested from the bootstrap and the type Linkage.site compares the target against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int p0, long p1) {
        // Same lazy linking as site0, but in cell 2. It shares the cell-1 bootstrap handle and the
        // same decoder, and differs only in its cell and in the index its caller passes.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1590182383", stringType()),
                        null);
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

    private static class JavaOther extends Helper {
        /**
         * Caller-class source taken from SecurityActions.stack in the constructor. defineClass
         * compares what its getCallerClass reports with DefineClassHelper and with this helper's
         * runtime class.
         */
        private final SecurityActions stack;
        /**
         * Reflective Method for ClassLoader's define method, resolved once per instance while the
         * object is being built.
         */
        private final Method defineClass = getDefineClassMethod();
        /**
         * JavaOther keeps its own plaintext cache, ciphertext table and key bits; inside
         * JavaOther's code these hide the outer class's fields of the same names.
         */
        private static String[] decryptedStrings;
        private static String[] encryptedStrings;
        private static long keyBits;

        static {
            // Four entries: indices 0 to 3 feed site2, site3, site4 and site5, in that order.
            decryptedStrings = new String[4];
            encryptedStrings = new String[4];
            initEncryptedStrings();
        }

        private JavaOther() {
            // Private, yet still reachable from the outer class and from Java11's implicit
            // constructor, since nested classes share private access.
            stack = SecurityActions.stack;
        }

        @Override
        Class<?> defineClass(String classname, byte[] code, int offset, int length,
                Class<?> neighbor, ClassLoader loader, ProtectionDomain protectionDomain)
                throws ClassFormatError, CannotCompileException
        {
            // Only DefineClassHelper or this object's own runtime class may call. For a Java11
            // instance getClass() is Java11, so a reported caller of Java11 passes the check; any
            // other caller gets IllegalAccessError with a decoded message.
            Class<?> klass = stack.getCallerClass();
            if (klass != DefineClassHelper.class && klass != getClass())
                throw new IllegalAccessError(site2(0, Long.reverse(-4149498067648408709L) ^ Long.reverse(-8358680908399640576L)));
            try {
                // Access is opened on every call, before the protected method is invoked on the
                // given loader.
                SecurityActions.setAccessible(defineClass, true);
                @SuppressWarnings("unchecked")
                Class<?> c = (Class<?>)defineClass.invoke(loader,
                        new Object[] { classname, code, Integer.valueOf(offset),
                                Integer.valueOf(length), protectionDomain });
                return c;
            } catch (Throwable e) {
                // A format error raised inside the invoked method arrives wrapped in
                // InvocationTargetException, so it falls through to CannotCompileException. Only a
                // ClassFormatError or RuntimeException thrown directly, such as
                // IllegalArgumentException from invoke, keeps its type.
                if (e instanceof ClassFormatError)
                    throw (ClassFormatError)e;

                if (e instanceof RuntimeException)
                    throw (RuntimeException)e;

                throw new CannotCompileException(e);
            }
        }

        private final Method getDefineClassMethod() {
            // The check is skipped during the outer static block, where privileged is still null.
            // Once privileged is set, building a JavaOther or Java11 requires that class itself to
            // be the reported caller.
            if (DefineClassHelper.privileged != null && stack.getCallerClass() != getClass())
                throw new IllegalAccessError(site3(1, Long.reverse(-4149498067648408709L) ^ Long.reverse(-8358680908399640576L)));

            try {
                Class<?> cl = ClassLoader.class;
                // Looks up the method declared on ClassLoader under the name decoded by site4,
                // with parameters String, byte[], int, int and ProtectionDomain; the lookup itself
                // is delegated to SecurityActions.
                return SecurityActions.getDeclaredMethod(cl, site4(2, Long.reverse(-4149498067648408709L) ^ Long.reverse(-8358680908399640576L)),
                        new Class[] {String.class,
                                     byte[].class, Integer.TYPE, Integer.TYPE,
                                     ProtectionDomain.class });
            } catch (NoSuchMethodException e) {
                // Without that method the helper cannot work, so construction fails with a
                // RuntimeException that carries a decoded message and the cause.
                throw new RuntimeException(site5(3, Long.reverse(-4149498067648408709L) ^ Long.reverse(-8358680908399640576L)), e);
            }
        }

        private static Object _1596279759(MethodHandles.Lookup lookup, String name, MethodType type) {
            // Same bootstrap pattern as the outer class, but it binds JavaOther's own decoder, so
            // JavaOther's sites read JavaOther's table.
            try {
                return new MutableCallSite(lookup.findStatic(JavaOther.class, "_431637112",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                        JavaOther.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/util/proxy/DefineClassHelper$JavaOther:" + name + ":"
                        + type.toString(), e);
            }
        }

        private static String _431637112(int idx, long seed) {
            try {
                // Same derivation as the outer decoder, with mask 0x31 and this class's constant.
                // The cache check, byte split, DES setup and Base64 decoding that follow take the
                // same steps.
                long key = seed ^ 0x31L ^ 0x1133147744fc5d04L;
                if (decryptedStrings[idx] == null) {
                    Cipher cipher;
                    SecretKeyFactory factory;

                    try {
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        factory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/util/proxy/DefineClassHelper$JavaOther");
                    }

                    byte[] cipherKey = new byte[8];
                    cipherKey[0] = (byte)(key >>> 56);
                    for (int i = 1; i < 8; i++) {
                        cipherKey[i] = (byte)((key << i * 8) >>> 56);
                    }

                    cipher.init(2, factory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));

                    String result = new String(cipher.doFinal(Base64.getDecoder().decode(
                            encryptedStrings[idx])));
                    decryptedStrings[idx] = result;
                }
                return decryptedStrings[idx];
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        private static void initEncryptedStrings() {
            try {
                // The table key is keyBits XOR this class's constant, split into bytes the same
                // way as in the decoder.
                keyBits = -2393199721312135581L;
                long key = keyBits ^ 0x1133147744fc5d04L;

                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)((key << i * 8) >>> 56);
                }

                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                // The loop runs once, with ic equal to 0, storing the four case-0 entries. Indices
                // 0 and 1 hold the same Base64 text and are read with the same seed expression, so
                // site2 and site3 yield equal strings.
                int no = 1;
                for (int ic = 0; ic < no; ic++) {
                    switch (ic) {
                    case 0:
                        encryptedStrings[0] =
                            "4gAobbN6i8m9qZ1emQ8rvdkiykLrlzO1y/Awg2cLa0k=";
                        encryptedStrings[1] =
                            "4gAobbN6i8m9qZ1emQ8rvdkiykLrlzO1y/Awg2cLa0k=";
                        encryptedStrings[2] = "UUJfEaX1uUoDI2dI+MNbpg==";
                        encryptedStrings[3] = "XiSC6vSjqjXkAR7grMtIJSq2tGRv+u5x";
                        continue;
                    case 1:
                        encryptedStrings[0] =
                            "4gAobbN6i8m9qZ1emQ8rvdkiykLrlzO1Ms6PbR3Z8wA=";
                        encryptedStrings[1] =
                            "4gAobbN6i8m9qZ1emQ8rvdkiykLrlzO1S6zPa9GjC9Q=";
                        encryptedStrings[2] = "UUJfEaX1uUoS/XQoAKEF0Q==";
                        encryptedStrings[3] = "XiSC6vSjqjXkAR7grMtIJRlFJlDhP8zg";
                        continue;
                    case 2:
                        encryptedStrings[0] = "Qa1Uv5w7YGY=";
                        continue;
                    case 4:
                        encryptedStrings[0] = "X5MSp7fTDqgAZsIht7Qnkg==";
                        continue;
                    default:
                        continue;
                    }
                }
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        private static String site2(int p0, long p1) {
            // Cell 3. site2 yields the message for the caller check in defineClass and links
            // through JavaOther's bootstrap handle in cell 4.
            Linkage linked = Linkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-271057507", stringType()),
                            null);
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

        private static MethodHandle bootstrapHandle() {
            // Cell 4 caches the handle to _1596279759, shared by site2 through site5, with the
            // same failure storage as the outer bootstrapHandle.
            Linkage linked = Linkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = Linkage.keep(4,
                            MethodHandles.lookup().findStatic(JavaOther.class, "_1596279759", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(4, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(4, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static String site3(int p0, long p1) {
            // Cell 5. site3 yields the message for the constructor-time caller check in
            // getDefineClassMethod.
            Linkage linked = Linkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-213114631", stringType()),
                            null);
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

        private static String site4(int p0, long p1) {
            // Cell 6. site4 yields the method name passed to getDeclaredMethod, so a failure to
            // decode here stops construction of JavaOther and Java11.
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-470359704", stringType()),
                            null);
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

        private static String site5(int p0, long p1) {
            // Cell 7. site5 yields the message used when the define method cannot be found.
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2021597045", stringType()),
                            null);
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
    }

    // Used on Java 7 and 8.
    private static class Java7 extends Helper {
        /**
         * Caller-class source from SecurityActions.stack. It is assigned before the handle is
         * resolved, because getDefineClassMethodHandle consults it when privileged is already set.
         */
        private final SecurityActions stack;
        /**
         * Unbound method handle on ClassLoader's define method, resolved once in the constructor.
         */
        private final MethodHandle defineClass;
        private static String[] decryptedStrings;
        private static String[] encryptedStrings;
        private static long keyBits;

        static {
            // Indices 0 to 3 feed site6, site7, site8 and site9, in that order.
            decryptedStrings = new String[4];
            encryptedStrings = new String[4];
            initEncryptedStrings();
        }

        private Java7() {
            stack = SecurityActions.stack;
            defineClass = getDefineClassMethodHandle();
        }

        private final MethodHandle getDefineClassMethodHandle() {
            // Skipped while privileged is null during the outer static block; after that, only
            // Java7 itself may be the reported caller.
            if (DefineClassHelper.privileged != null && stack.getCallerClass() != getClass())
                throw new IllegalAccessError(site6(0, Long.reverse(-7159123529107821194L) ^ Long.reverse(-1297036692682702848L)));

            try {
                Class<?> cl = ClassLoader.class;
                // The method name comes from site7, whose seed is a single bit-reversed constant
                // rather than an XOR of two. SecurityActions.getMethodHandle resolves it on
                // ClassLoader with parameters String, byte[], int, int and ProtectionDomain.
                return SecurityActions.getMethodHandle(cl, site7(1, Long.reverse(8261201595008757110L)), new Class<?>[] { String.class,
                                                        byte[].class, Integer.TYPE,
                                                        Integer.TYPE, ProtectionDomain.class });
            } catch  (NoSuchMethodException e) {
                throw new RuntimeException(site8(2, Long.reverse(-7159123529107821194L) ^ Long.reverse(-1297036692682702848L)), e);
            }
        }

        @Override
        Class<?> defineClass(String classname, byte[] code, int offset, int length,
                Class<?> neighbor, ClassLoader loader, ProtectionDomain protectionDomain)
                throws ClassFormatError
        {
            // Stricter than JavaOther: Java7 itself is not accepted, so only a call reported as
            // coming from DefineClassHelper proceeds.
            if (stack.getCallerClass() != DefineClassHelper.class)
                throw new IllegalAccessError(site9(3, Long.reverse(-7159123529107821194L) ^ Long.reverse(-1297036692682702848L)));

            try {
                @SuppressWarnings("unchecked")
                Class<?> klass = (Class<?>)defineClass.invokeWithArguments(
                        new Object[] { loader, classname, code, offset, length, protectionDomain });
                return klass;
            } catch (Throwable e) {
                // Anything that is neither RuntimeException nor ClassFormatError, Errors included,
                // becomes a ClassFormatError holding only the message. For example, a LinkageError
                // from defining a name twice turns into a ClassFormatError without a cause, which
                // toClass then wraps itself in CannotCompileException.
                if (e instanceof RuntimeException)
                    throw (RuntimeException)e;

                else if (e instanceof ClassFormatError)
                    throw (ClassFormatError)e;

                throw new ClassFormatError(e.getMessage());
            }
        }

        private static Object _609214344(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                // Bootstrap binding Java7's own decoder, adapted to the requested type and wrapped
                // in a MutableCallSite; the name only appears in the failure message.
                return new MutableCallSite(lookup.findStatic(Java7.class, "_320869347",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Java7.class.getClassLoader()))
                        .asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/util/proxy/DefineClassHelper$Java7:" + name + ":" + type.toString(),
                        e);
            }
        }

        private static String _320869347(int idx, long seed) {
            try {
                // Mask 0x77 and this class's constant are applied to the seed; the remaining steps
                // match the other decoders and fill Java7's cache.
                long key = seed ^ 0x77L ^ 0x4e9e726dfbe2cda7L;
                if (decryptedStrings[idx] == null) {
                    Cipher cipher;
                    SecretKeyFactory factory;

                    try {
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        factory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/util/proxy/DefineClassHelper$Java7");
                    }

                    byte[] cipherKey = new byte[8];
                    cipherKey[0] = (byte)(key >>> 56);
                    for (int i = 1; i < 8; i++) {
                        cipherKey[i] = (byte)((key << i * 8) >>> 56);
                    }

                    cipher.init(2, factory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));

                    String result = new String(cipher.doFinal(Base64.getDecoder().decode(
                    encryptedStrings[idx])));
                    decryptedStrings[idx] = result;
                }
                return decryptedStrings[idx];
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        private static void initEncryptedStrings() {
            try {
                // The table key is keyBits XOR Java7's constant, split into bytes as in the
                // decoder.
                keyBits = 7977218668523529529L;
                long key = keyBits ^ 0x4e9e726dfbe2cda7L;

                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)((key << i * 8) >>> 56);
                }

                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
                // The loop runs once, with ic equal to 0, storing the four case-0 entries; indices
                // 0 and 3 hold the same Base64 text.
                int no = 1;
                for (int ic = 0; ic < no; ic++) switch (ic) {
                    case 0:
                    encryptedStrings[0] =
                    "JBI3I6K9mKk/RA8fGLCjNYSEtNwwHGLjRfTS2DV0qy4=";
                    encryptedStrings[1] = "4KEG/bavtcUUDE22l5D+rQ==";
                    encryptedStrings[2] = "V5JVL6sI08oQAWFIrEf4ez3XRmjY4HxV";
                    encryptedStrings[3] =
                    "JBI3I6K9mKk/RA8fGLCjNYSEtNwwHGLjRfTS2DV0qy4=";
                    continue;
                    case 1:
                    encryptedStrings[0] =
                    "JBI3I6K9mKk/RA8fGLCjNYSEtNwwHGLjYVki86kNFAg=";
                    encryptedStrings[1] = "4KEG/bavtcXTHQmn0rjw5g==";
                    encryptedStrings[2] = "V5JVL6sI08oQAWFIrEf4exvFqbNM+1Dq";
                    encryptedStrings[3] =
                    "JBI3I6K9mKk/RA8fGLCjNYSEtNwwHGLjY3MLSwa676A=";
                    continue;
                    case 2:
                    encryptedStrings[0] = "w5jP2vqyb2U=";
                    continue;
                    case 4:
                    encryptedStrings[0] = "OkKDy59N7XyA4cm7ROJJuA==";
                    continue;
                    default:
                    continue;
                }

            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        private static String site6(int p0, long p1) {
            // Cell 8. site6 yields the message for the constructor-time caller check and links
            // through Java7's bootstrap handle in cell 9.
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "581080396", stringType()),
                            null);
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

        private static MethodHandle bootstrapHandle() {
            // Cell 9 caches the handle to _609214344, shared by site6 through site9.
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9, MethodHandles.lookup().findStatic(Java7.class, "_609214344", bootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(9, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(9, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static String site7(int p0, long p1) {
            // Cell 10. site7 yields the define method's name, so a decoding failure here stops
            // construction of Java7.
            Linkage linked = Linkage.cells.get(10);
            if (linked == null) {
                try {
                    linked = Linkage.keep(10,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-125624639", stringType()), null);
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

        private static String site8(int p0, long p1) {
            // Cell 11. site8 yields the message used when the define method cannot be found.
            Linkage linked = Linkage.cells.get(11);
            if (linked == null) {
                try {
                    linked = Linkage.keep(11,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1366051776", stringType()), null);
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

        private static String site9(int p0, long p1) {
            // Cell 12. site9 yields the message for the caller check in defineClass.
            Linkage linked = Linkage.cells.get(12);
            if (linked == null) {
                try {
                    linked = Linkage.keep(12,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1471078433", stringType()), null);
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
    }

    private static class Java9 extends Helper {
        /**
         * Object returned by the decoded factory method, kept as Object because its class is found
         * only by name. It is null when that class is absent.
         */
        private final Object stack;
        /**
         * Reflective caller-class method, invoked on stack with no arguments. Like stack, it is
         * null when the class is absent.
         */
        private final Method getCallerClass;
        /**
         * Handle-based define path, built once per instance by getReferencedUnsafe. It is null
         * when the unsafe object offers no method under the decoded name.
         */
        private final ReferencedUnsafe sunMiscUnsafe = getReferencedUnsafe();
        private static String[] decryptedStrings;
        private static String[] encryptedStrings;
        private static long keyBits;

        static {
            // Eleven entries: indices 0 to 10 feed site10 to site20, in that order.
            decryptedStrings = new String[11];
            encryptedStrings = new String[11];
            initEncryptedStrings();
        }

        Java9() {
            Class<?> stackWalker = null;
            try {
                // Loads a class by a decoded name. ClassNotFoundException is swallowed, so when
                // the class is absent both caller-check fields end up null.
                stackWalker = Class.forName(site16(6, Long.reverse(-8371419372391681227L)));
            } catch (ClassNotFoundException e) {}
            if (stackWalker != null) {
                try {
                    // The first constant of a decoded enum class is passed to a static factory on
                    // the loaded class, and the no-argument caller-class method is looked up for
                    // later checks.
                    Class<?> stackOption = Class.forName(site17(7, Long.reverse(-8371419372391681227L)));
                    Method m = stackWalker.getMethod(site18(8, Long.reverse(-8371419372391681227L)), new Class<?>[] { stackOption });
                    stack = m.invoke(null, new Object[] { stackOption.getEnumConstants()[0] });
                    getCallerClass = stackWalker.getMethod(site19(9, Long.reverse(-8371419372391681227L)), new Class<?>[0]);
                } catch (Throwable e) {
                    // Once the class was found, any failure in these steps aborts construction
                    // with a RuntimeException carrying a decoded message.
                    throw new RuntimeException(site20(10, Long.reverse(-8659649748543392971L) ^ Long.reverse(864691128455135232L)), e);
                }
            } else {
                stack = null;
                getCallerClass = null;
            }
        }

        private final ReferencedUnsafe getReferencedUnsafe() {
            try {
                // An IllegalAccessError thrown here is an Error, not an Exception, so it escapes
                // the catch below unchanged; only failures of the reflective invoke become
                // RuntimeException.
                if (DefineClassHelper.privileged != null
                        && getCallerClass.invoke(stack, new Object[0]) != getClass())
                    throw new IllegalAccessError(site10(0, Long.reverse(-8371419372391681227L)));
            } catch (Exception e) {
                throw new RuntimeException(site11(1, Long.reverse(-8371419372391681227L)), e);
            }
            try {
                // SecurityActions supplies the unsafe instance together with a map from method
                // name to method list. A missing entry for the decoded name yields null rather
                // than an exception.
                SecurityActions.TheUnsafe usf = SecurityActions.getSunMiscUnsafeAnonymously();
                List<Method> defineClassMethod = usf.methods.get(site12(2, Long.reverse(-8371419372391681227L)));
                if (null == defineClassMethod)
                    return null;
                // The first Method in the list becomes an unbound MethodHandle through this
                // class's lookup, so callers pass the unsafe instance as the receiver.
                MethodHandle meth = MethodHandles.lookup().unreflect(defineClassMethod.get(0));
                return new ReferencedUnsafe(usf, meth);
            } catch (Throwable e) {
                throw new RuntimeException(site13(3, Long.reverse(-8371419372391681227L)), e);
            }
        }

        @Override
        Class<?> defineClass(String classname, byte[] code, int offset, int length,
                Class<?> neighbor, ClassLoader loader, ProtectionDomain protectionDomain)
                throws ClassFormatError
        {
            try {
                // Only DefineClassHelper passes. As in getReferencedUnsafe, the IllegalAccessError
                // escapes unchanged, while a failed reflective invoke becomes RuntimeException.
                if (getCallerClass.invoke(stack, new Object[0]) != DefineClassHelper.class)
                    throw new IllegalAccessError(site14(4, Long.reverse(-8371419372391681227L)));
            } catch (Exception e) {
                throw new RuntimeException(site15(5, Long.reverse(-8371419372391681227L)), e);
            }
            // Forwards without neighbor; ReferencedUnsafe then repeats the caller check, this time
            // expecting Java9.
            return sunMiscUnsafe.defineClass(classname, code, offset, length, loader, protectionDomain);
        }

        private static Object _121037694(MethodHandles.Lookup lookup, String name, MethodType type) {
            // Bootstrap binding Java9's own decoder, so Java9's eleven sites read Java9's table.
            try {
                return new MutableCallSite(lookup.findStatic(Java9.class, "_671135165",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Java9.class.getClassLoader()))
                        .asType(type));
            } catch (Exception e) {
                throw new RuntimeException("javassist/util/proxy/DefineClassHelper$Java9:" + name + ":" + type.toString(),
                        e);
            }
        }

        private static String _671135165(int idx, long seed) {
            try {
                // Decrypts the idx-th string in the array of encrypted strings.
                // The returned value is cached in the array of decrypted strings.
                long key = seed ^ 0x30L ^ 0xec63d96d6c788a08L;
                // The key above uses mask 0x30 and Java9's constant; the byte split, DES setup and
                // Base64 decoding below match the other decoders.
                if (decryptedStrings[idx] == null) {
                    Cipher cipher;
                    SecretKeyFactory factory;

                    try {
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        factory = SecretKeyFactory.getInstance("DES");
                    } catch (Exception e) {
                        throw new RuntimeException("javassist/util/proxy/DefineClassHelper$Java9");
                    }

                    byte[] cipherKey = new byte[8];
                    cipherKey[0] = (byte)(key >>> 56);
                    for (int i = 1; i < 8; i++) {
                        cipherKey[i] = (byte)((key << i * 8) >>> 56);
                    }

                    cipher.init(Cipher.DECRYPT_MODE,
                            factory.generateSecret(new DESKeySpec(cipherKey)),
                            new IvParameterSpec(new byte[8]));

                    String result = new String(cipher.doFinal(Base64.getDecoder().decode(
                            encryptedStrings[idx])));
                    decryptedStrings[idx] = result;
                }

                return decryptedStrings[idx];
            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        private static void initEncryptedStrings() {
            try {
                // The table key is keyBits XOR Java9's constant, split into bytes as in the
                // decoder.
                keyBits = -5995237384269247519L;
                long key = keyBits ^ 0xec63d96d6c788a08L;

                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)((key << i * 8) >>> 56);
                }

                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
                // The loop runs once, with ic equal to 0, storing all eleven case-0 entries;
                // several indices share the same Base64 text.
                int no = 1;
                for (int ic = 0; ic < no; ic++) switch (ic) {
                    case 0:
                    encryptedStrings[0] = "dpSMOb6CMCuuetXYZs7xMvPq5ShgT1rdvMDbTZX5DLc=";
                    encryptedStrings[1] = "Ey/y1ODTVsSxkHVdxqa9o4jiqDxrYBEJ";
                    encryptedStrings[2] = "8z76P5RSx1EyeCStPjXl/Q==";
                    encryptedStrings[3] = "Ey/y1ODTVsSxkHVdxqa9o4jiqDxrYBEJ";
                    encryptedStrings[4] = "dpSMOb6CMCuuetXYZs7xMvPq5ShgT1rdvMDbTZX5DLc=";
                    encryptedStrings[5] = "Ey/y1ODTVsSxkHVdxqa9o4jiqDxrYBEJ";
                    encryptedStrings[6] = "iE9PhnekiXiMuTEBTV3xtCohcKMuvxzC";
                    encryptedStrings[7] = "iE9PhnekiXiMuTEBTV3xtIQQ+pCAGYN7H9LAsNKIfnE=";
                    encryptedStrings[8] = "j4gh2OYsMMOeV19uaeR0nA==";
                    encryptedStrings[9] = "UfFscfZu9HF4ey7aj9OeHQ==";
                    encryptedStrings[10] = "Ey/y1ODTVsSxkHVdxqa9o4jiqDxrYBEJ";
                    continue;
                    case 1:
                    encryptedStrings[0] = "dpSMOb6CMCuuetXYZs7xMvPq5ShgT1rdnCjkRUBLA0A=";
                    encryptedStrings[1] = "Ey/y1ODTVsSxkHVdxqa9o9xN6LWW+vCr";
                    encryptedStrings[2] = "8z76P5RSx1ECyisSNdfe3w==";
                    encryptedStrings[3] = "Ey/y1ODTVsSxkHVdxqa9o/dySXKrCIal";
                    encryptedStrings[4] = "dpSMOb6CMCuuetXYZs7xMvPq5ShgT1rdHXeYJQPLGV4=";
                    encryptedStrings[5] = "Ey/y1ODTVsSxkHVdxqa9o/j8ccv/oRB3";
                    encryptedStrings[6] = "iE9PhnekiXiMuTEBTV3xtHP7C1Q8xu+6";
                    encryptedStrings[7] = "iE9PhnekiXiMuTEBTV3xtIQQ+pCAGYN7nC8gdMFWbg4=";
                    encryptedStrings[8] = "j4gh2OYsMMOYaxJItFLohA==";
                    encryptedStrings[9] = "UfFscfZu9HGBTm9LbKeHu2XwkArB4Pw0";
                    encryptedStrings[10] = "Ey/y1ODTVsSxkHVdxqa9o5Q7kVkAGVPA";
                    continue;
                    case 2:
                    encryptedStrings[0] = "WF81bWI2A2o=";
                    continue;
                    case 4:
                    encryptedStrings[0] = "opjIFRFqof6HFaAyDELcAQ==";
                    continue;
                    default:
                    continue;
                }

            } catch (Throwable undeclared) {
                throw sneakyThrow(undeclared);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }

        private static String site10(int p0, long p1) {
            // Cell 13. site10 yields the message for the caller check in getReferencedUnsafe and
            // links through Java9's bootstrap handle in cell 14.
            Linkage linked = Linkage.cells.get(13);
            if (linked == null) {
                try {
                    linked = Linkage.keep(13,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2110563229", stringType()), null);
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

        private static MethodHandle bootstrapHandle() {
            // Cell 14 caches the handle to _121037694, shared by site10 through site20.
            Linkage linked = Linkage.cells.get(14);
            if (linked == null) {
                try {
                    linked = Linkage.keep(14, MethodHandles.lookup().findStatic(Java9.class, "_121037694", bootstrapType()),
                            null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(14, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(14, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static String site11(int p0, long p1) {
            // Cell 15. site11 yields the message used when the reflective caller check in
            // getReferencedUnsafe fails.
            Linkage linked = Linkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = Linkage.keep(15,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1944037547", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(15, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site12(int p0, long p1) {
            // Cell 16. site12 yields the key looked up in the unsafe object's method map.
            Linkage linked = Linkage.cells.get(16);
            if (linked == null) {
                try {
                    linked = Linkage.keep(16,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-202899657", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(16, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site13(int p0, long p1) {
            // Cell 17. site13 yields the message used when obtaining the unsafe handle fails.
            Linkage linked = Linkage.cells.get(17);
            if (linked == null) {
                try {
                    linked = Linkage.keep(17,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1248481597", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(17, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site14(int p0, long p1) {
            // Cell 18. site14 yields the message for the caller check in defineClass.
            Linkage linked = Linkage.cells.get(18);
            if (linked == null) {
                try {
                    linked = Linkage.keep(18,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1084362770", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(18, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site15(int p0, long p1) {
            // Cell 19. site15 yields the message used when that caller check itself fails
            // reflectively.
            Linkage linked = Linkage.cells.get(19);
            if (linked == null) {
                try {
                    linked = Linkage.keep(19,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1895381274", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(19, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site16(int p0, long p1) {
            // Cell 20. site16 yields the class name loaded first in the constructor.
            Linkage linked = Linkage.cells.get(20);
            if (linked == null) {
                try {
                    linked = Linkage.keep(20,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2002158636", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(20, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site17(int p0, long p1) {
            // Cell 21. site17 yields the name of the enum class whose first constant is passed to
            // the factory.
            Linkage linked = Linkage.cells.get(21);
            if (linked == null) {
                try {
                    linked = Linkage.keep(21,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1913535478", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(21, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site18(int p0, long p1) {
            // Cell 22. site18 yields the name of the static factory method.
            Linkage linked = Linkage.cells.get(22);
            if (linked == null) {
                try {
                    linked = Linkage.keep(22,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-111869268", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(22, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site19(int p0, long p1) {
            // Cell 23. site19 yields the name of the caller-class method stored in getCallerClass.
            Linkage linked = Linkage.cells.get(23);
            if (linked == null) {
                try {
                    linked = Linkage.keep(23,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1969789284", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(23, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static String site20(int p0, long p1) {
            // Cell 24. site20 yields the message used when the constructor's reflective setup
            // fails.
            Linkage linked = Linkage.cells.get(24);
            if (linked == null) {
                try {
                    linked = Linkage.keep(24,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1959736933", stringType()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(24, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * An inner, non-static class, so its defineClass can read the enclosing Java9's stack and
         * getCallerClass. It holds the unsafe instance and an unbound handle to that instance's
         * define method.
         */
        final class ReferencedUnsafe {
            private final MethodHandle defineClass;
            private final SecurityActions.TheUnsafe sunMiscUnsafeTheUnsafe;
            /**
             * ReferencedUnsafe's own tables: indices 0 and 1 feed site21 and site22.
             */
            private static String[] decryptedStrings;
            private static String[] encryptedStrings;
            private static long keyBits;

            static {
                decryptedStrings = new String[2];
                encryptedStrings = new String[2];
                initEncryptedStrings();
            }

            ReferencedUnsafe(SecurityActions.TheUnsafe theUnsafe, MethodHandle defineClassTmp) {
                sunMiscUnsafeTheUnsafe = theUnsafe;
                defineClass = defineClassTmp;
            }

            Class<?> defineClass(String classname, byte[] code, int offset, int length,
                                 ClassLoader loader, ProtectionDomain protectionDomain) throws ClassFormatError {
                try {
                    // Accepts only Java9 as the reported caller, which matches the forward from
                    // Java9.defineClass.
                    if (getCallerClass.invoke(stack, new Object[0]) != DefineClassHelper.Java9.class)
                        throw new IllegalAccessError(site21(0, Long.reverse(-9042550691587625003L) ^ Long.reverse(-6196953087261802496L)));
                } catch (Exception e) {
                    throw new RuntimeException(site22(1, Long.reverse(-9042550691587625003L) ^ Long.reverse(-6196953087261802496L)), e);
                }
                try {
                    @SuppressWarnings("unchecked")
                    Class<?> klass = (Class<?>) defineClass.invokeWithArguments(sunMiscUnsafeTheUnsafe.theUnsafe, classname, code, offset, length, loader, protectionDomain);
                    return klass;
                } catch (Throwable e) {
                    if (e instanceof RuntimeException)
                        throw (RuntimeException) e;
                    else if (e instanceof ClassFormatError)
                        throw (ClassFormatError) e;
                    throw new ClassFormatError(e.getMessage());
                }
            }

            private static Object _1981377412(MethodHandles.Lookup lookup, String name, MethodType type) {
                try {
                    // Bootstrap binding ReferencedUnsafe's own decoder, adapted to the requested
                    // type.
                    return new MutableCallSite(lookup.findStatic(ReferencedUnsafe.class, "_873557750",
                            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                            ReferencedUnsafe.class.getClassLoader())).asType(type));
                } catch (Exception e) {
                    throw new RuntimeException("javassist/util/proxy/DefineClassHelper$Java9$ReferencedUnsafe:" + name
                            + ":" + type.toString(), e);
                }
            }

            private static String _873557750(int idx, long seed) {
                try {
                    // Mask 0x55 and this class's constant are applied to the seed; the remaining
                    // steps match the other decoders.
                    long key = seed ^ 0x55L ^ 0xb3e98675e3583f0aL;
                    if (decryptedStrings[idx] == null) {
                        Cipher cipher;
                        SecretKeyFactory factory;

                        try {
                            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                            factory = SecretKeyFactory.getInstance("DES");
                        } catch (Exception e) {
                            throw new RuntimeException("javassist/util/proxy/DefineClassHelper$Java9$ReferencedUnsafe");
                        }

                        byte[] cipherKey = new byte[8];
                        cipherKey[0] = (byte)(key >>> 56);
                        for (int i = 1; i < 8; i++) {
                            cipherKey[i] = (byte)((key << i * 8) >>> 56);
                        }

                        cipher.init(2, factory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));

                        String result = new String(cipher.doFinal(Base64.getDecoder().decode(
                                encryptedStrings[idx])));
                        decryptedStrings[idx] = result;
                    }
                    return decryptedStrings[idx];
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            private static void initEncryptedStrings() {
                try {
                    // The table key is keyBits XOR this class's constant, split into bytes as in
                    // the decoder.
                    keyBits = -6055320405582397119L;
                    long key = keyBits ^ 0xb3e98675e3583f0aL;

                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                    byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte)(key >>> 56);
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)((key << i * 8) >>> 56);
                    }

                    cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[8]));
                    // The loop runs once, with ic equal to 0, storing the two case-0 entries.
                    int no = 1;
                    for (int ic = 0; ic < no; ic++) switch (ic) {
                        case 0:
                            encryptedStrings[0] =
                                "rGzKbz5cT+BQZ29m7A2Sh752204Tf5FGvs3dKxctORI=";
                            encryptedStrings[1] = "LpRm7QEXbckCutKdEeoi4VzaQh8d7ZWh";
                            continue;
                        case 1:
                            encryptedStrings[0] =
                                "rGzKbz5cT+BQZ29m7A2Sh752204Tf5FGmHWdkLKWVdM=";
                            encryptedStrings[1] = "LpRm7QEXbckCutKdEeoi4ax17zpXRr+I";
                            continue;
                        case 2:
                            encryptedStrings[0] = "cClw/3Ui8j/e7fy6k6zrjZN3fwy8thTO";
                            continue;
                        case 4:
                            encryptedStrings[0] = "FrwVj5KXJU1Og8kSqShI9q2iUcq7mp+e";
                            continue;
                        default:
                            continue;
                    }
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            private String site21(int p0, long p1) {
                // Cell 25. Unlike the other site methods this one is an instance method; it yields
                // the message for the caller check and links through the handle in cell 26.
                Linkage linked = Linkage.cells.get(25);
                if (linked == null) {
                    try {
                        linked = Linkage.keep(25,
                                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1940747561", stringType()), null);
                    } catch (LinkageError error) {
                        linked = Linkage.keep(25, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private MethodHandle bootstrapHandle() {
                // Cell 26 caches the handle to _1981377412, shared by site21 and site22.
                Linkage linked = Linkage.cells.get(26);
                if (linked == null) {
                    try {
                        linked = Linkage.keep(26,
                                MethodHandles.lookup().findStatic(ReferencedUnsafe.class, "_1981377412", bootstrapType()),
                                null);
                    } catch (ReflectiveOperationException error) {
                        linked = Linkage.keep(26, null, Linkage.failure(error));
                    } catch (LinkageError error) {
                        linked = Linkage.keep(26, null, error);
                    }
                }
                return (MethodHandle) linked.get();
            }

            private MethodType bootstrapType() {
                Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
                return MethodType.methodType(Object.class, parameters);
            }

            private MethodType stringType() {
                Class<?>[] parameters = {int.class, long.class};
                return MethodType.methodType(String.class, parameters);
            }

            private String site22(int p0, long p1) {
                // Cell 27, the last of the 28 cells. site22 yields the message used when the
                // caller check fails reflectively.
                Linkage linked = Linkage.cells.get(27);
                if (linked == null) {
                    try {
                        linked = Linkage.keep(27,
                                Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1501427565", stringType()), null);
                    } catch (LinkageError error) {
                        linked = Linkage.keep(27, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }
        }
    }

    private static class Java11 extends JavaOther {
        @Override
        Class<?> defineClass(String classname, byte[] code, int offset, int length,
                Class<?> neighbor, ClassLoader loader, ProtectionDomain protectionDomain)
                throws ClassFormatError, CannotCompileException
        {
            // With a neighbor, the class goes through privateLookupIn on that neighbor, and
            // classname, loader and domain are ignored; offset and length do not matter because
            // toClass always passes the whole array. Without a neighbor the reflective JavaOther
            // path runs, whose caller check compares against getClass(), here Java11.
            if (neighbor != null)
                return toClass(neighbor, code);
            else
                return super.defineClass(classname, code, offset, length, neighbor, loader, protectionDomain);
        }
    }

    private abstract static class Helper {
        /**
         * The single operation every version-specific helper implements; among the subclasses,
         * only Java11 reads neighbor.
         */
        abstract Class<?> defineClass(String classname, byte[] code, int offset,
            int length, Class<?> neighbor, ClassLoader loader, ProtectionDomain protectionDomain)
            throws ClassFormatError, CannotCompileException;
    }

    // Holds a linked call site or method handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * There are 28 cells, numbered 0 to 27, each owned by exactly one site or bootstrapHandle
         * method. A slot is null until first use, and the only writer is keep's compare-and-set
         * from null, so a slot never changes once filled.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error, or a null value with the error raised
         * while linking.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Compare-and-set from null lets the first result win. The cell is then read again, so
            // a thread that lost the race returns the winner's linkage, not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every get, the same instance each time, so a failed
            // link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type, in that order, so arguments[2] is
                // the type the caller will invoke with.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, or one whose target has a different type,
                // raises ClassCastException or WrongMethodTypeException. Not being Errors, these
                // are wrapped below in BootstrapMethodError, as are RuntimeExceptions thrown by
                // the bootstrap itself.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters, with a Lookup first. The bootstrap's result is
                // passed through an identity handle for the class in arguments[2], which converts
                // it to that type; a mismatch raises ClassCastException, which is wrapped in
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
            // with the same message and the exception as its cause, while an exception whose cause
            // is already a LinkageError returns that cause itself. Any other reflective exception,
            // such as ClassNotFoundException, becomes IncompatibleClassChangeError.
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
            // initCause succeeds because each error built above was created from a message alone
            // and has no cause yet.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
