/*
 * Builds, inside a javassist ClassPool, a proxy class with the same name as a public runtime
 * class. The proxy gets two fixed interfaces, two private fields set by a two-argument
 * constructor, a getter, a no-arg constructor, and one wrapped method for each eligible public
 * method; each wrapped method's body is a forwarding method taken from a loaded class. start must
 * run first, because it fills the pool, the two forwarding bodies and the parameter, interface and
 * exception arrays that produceProxyClass and addMethods read. Each class, member or message name
 * is fetched at runtime through resolveStringN. On first use, resolveStringN links a call site to
 * a DES decryptor over a Base64 table, then caches the site in Linkage.cells and the plain text in
 * decryptedStrings. makeProxyClass records each built proxy in proxyClasses, and isProxyClass and
 * later calls consult that map.
 */
package javassist.tools.rmi;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.Translator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Translator that replaces public classes with proxy classes whose
 * public methods are wrapped around the forwarding methods of a sample class.
 */
public class StubGenerator implements Translator {

/**
 * Plain-text cache indexed like encryptedStrings; an entry stays null until _1662656436 first
 * decrypts it successfully.
 */
private static String[] decryptedStrings;
/**
 * Base64 ciphertexts, one per string the generator needs, written by initEncryptedStrings during
 * class initialization.
 */
private static String[] encryptedStrings;
private static long key;
static {
    // The length rotates 960 right by 38 mod 32 = 6, which gives 15, so valid indices are 0 to 14.
    // This must run before initEncryptedStrings, which writes into both arrays.
    decryptedStrings = new String[960 >>> 38 | 960 << ~38 + 1];
    // 503316480 is 15 * 2^25; rotating it right by 185 mod 32 = 25 also gives 15, matching
    // decryptedStrings entry for entry.
    encryptedStrings = new String[503316480 >>> 185 | 503316480 << -185];
    initEncryptedStrings();
}
    private static final String accessorObjectId = "_getObjectId";

    private static final String fieldObjectId = "objectId";

    private static final String fieldImporter = "importer";

    private static final String sampleClass = "javassist.tools.rmi.Sample";
    /**
     * Maps a class name to its generated proxy. A non-null entry is the only mark that a class has
     * already been proxied.
     */
    private Map<String, CtClass> proxyClasses;
    /**
     * Set only by start. makeProxyClass dereferences it, so calling makeProxyClass before start
     * fails with a NullPointerException.
     */
    private ClassPool classPool;
    /**
     * Every wrapped instance method uses forwardMethod as its body, and every wrapped static
     * method uses forwardStaticMethod.
     */
    private CtMethod forwardMethod;
    private CtMethod forwardStaticMethod;
    /**
     * Two types, in order, for the skeleton constructor; its arguments initialise the two private
     * proxy fields.
     */
    private CtClass[] proxyConstructorParamTypes;
    private CtClass[] interfacesForProxy;
    /**
     * A single exception type that every wrapped method declares, whatever the original method
     * declared.
     */
    private CtClass[] exceptionForProxy;

    /**
     * Constructs a StubGenerator.
     */
    public StubGenerator() {
        // A Hashtable, so isProxyClass, which is not synchronized, still reads the map under the
        // table's own lock.
        proxyClasses = new Hashtable<>();
    }

    /**
     * Makes a proxy class for the given class.
     *
     * @return false if the proxy class has been already made.
     */
    public synchronized boolean makeProxyClass(Class<?> clazz)
                        throws CannotCompileException, NotFoundException {
        // Builds the proxy, records it, then gives its ancestors no-arg constructors.
        // existingProxyResult is 0 and newProxyResult is 1, so this returns false for a name
        // already seen and true after a build. The synchronized modifier keeps two threads from
        // both passing the check and building the same name.
        String classname = clazz.getName();
        if (proxyClasses.get(classname) != null)
            return existingProxyResult != 0;  // the proxy class has been already made.



        // Fetches the original CtClass by name; produceProxyClass then makes a new class under
        // that same name.
        CtClass ctclazz = produceProxyClass(classPool.get(classname), clazz);
        proxyClasses.put(classname, ctclazz);
        // Runs after the put. If it throws, the proxy stays recorded, and a retry returns false
        // without redoing this step.
        modifySuperclass(ctclazz);
        return  newProxyResult != 0;
		// returns true if the proxy class was just made.
    }

    /**
     * Walks up from orgclass's superclass, adding a default constructor to each ancestor that
     * lacks a no-arg one. It stops at the first ancestor that already has one, or when
     * getSuperclass returns null. Example: for proxy -> A -> B where A lacks one and B has one, A
     * gets a constructor and the loop stops at B.
     */
    private void modifySuperclass(CtClass orgclass)
                    throws CannotCompileException, NotFoundException {
        for (;;) {
            CtClass superclazz = orgclass.getSuperclass();
            if (superclazz == null)
                break;


            try {
                // A null parameter list asks for the no-parameter constructor. NotFoundException
                // means that constructor is missing, and the loop falls through to add it.
                superclazz.getDeclaredConstructor(null);
                break;  // found the default constructor.
            } catch (NotFoundException e) {}

            superclazz.addConstructor(CtNewConstructor
                                        .defaultConstructor(superclazz));
            // Continues from the ancestor just patched, since that ancestor's own superclass may
            // also lack a no-arg constructor.
            orgclass = superclazz;
        }
    }

    /**
     * Initializes the translator.
     */
    @Override
    public void start(ClassPool pool) throws NotFoundException {
        // Must precede any makeProxyClass call. It loads the class named by entry 0, takes the two
        // forwarding methods named by entries 1 and 2, and resolves the constructor parameter
        // types (entries 3 and 4), the interfaces (entries 5 and 6) and the exception (entry 7). A
        // name missing from the pool raises NotFoundException here rather than during generation.
        classPool = pool;
        // Each site passes an int that selects the table entry, and a long formed by XORing two
        // constants that serves as the decryption key.
        CtClass c = pool.get(resolveString0(site0IntArg, site0LongArg1 ^ site0LongArg2));
        forwardMethod = c.getDeclaredMethod(resolveString1(site1IntArg, site1LongArg1 ^ site1LongArg2));
        forwardStaticMethod = c.getDeclaredMethod(resolveString2(site2IntArg, site2LongArg1 ^ site2LongArg2));

    // The array has paramTypeCount = 2 slots, filled at zeroIndex 0 and oneIndex 1 before pool.get
    // resolves both names at once.
    String[] ss = new  String[paramTypeCount];
    ss[zeroIndex] = resolveString3(site3IntArg, site3LongArg);
    ss[oneIndex] = resolveString4(site4IntArg, site4LongArg1 ^ site4LongArg2);
    proxyConstructorParamTypes = pool.get(ss);

        // interfaceCount is 2. Both slots must be filled, because pool.get resolves every element
        // of the array.
        String[] ss1 = new String[interfaceCount];
        ss1[interfaceIndex0] = resolveString5(site5IntArg, site5LongArg1 ^ site5LongArg2);
        ss1[interfaceIndex1] = resolveString6(site6IntArg, site6LongArg1 ^ site6LongArg2);
        interfacesForProxy = pool.get(ss1);

        // exceptionCount is 1, so exactly one exception type is declared on wrapped methods.
        CtClass[] ccs = new CtClass[exceptionCount];
        ccs[exceptionIndex0] = pool.get(resolveString7(site7IntArg, site7LongArg1 ^ site7LongArg2));
        exceptionForProxy = ccs;
    }

    /**
     * Maps a runtime class to the pool's CtClass by name. For a non-array class the name is used
     * directly. For an array, the loop appends the text of entry 8 once per dimension while
     * descending to the element type, so int[][] gets that suffix twice.
     */
    private CtClass toCtClass(Class<?> rtclass) throws NotFoundException {
        String name;
        if (!rtclass.isArray()) {
            name = rtclass.getName();
        }
        else {
            StringBuffer sbuf = new StringBuffer();
            do {
                sbuf.append(resolveString8(site8IntArg, site8LongArg));
                rtclass = rtclass.getComponentType();
            } while (rtclass.isArray());
            // zeroOffset is 0, so the element type's name goes in front of all the appended
            // suffixes.
            sbuf.insert(zeroOffset, rtclass.getName());
            name = sbuf.toString();
        }

        return classPool.get(name);
    }

    /**
     * Converts element by element, keeping the order. An empty input yields an empty result, and
     * arrayStart is 0, so no element is skipped.
     */
    private CtClass[] toCtClass(Class<?>[] rtclasses) throws NotFoundException {
        int n = rtclasses.length;
        CtClass[] ctclasses = new CtClass[n];
        for (int i = arrayStart; i < n; ++i)
            ctclasses[i] = toCtClass(rtclasses[i]);

        return ctclasses;
    }

    /**
     * Returns true if the specified class is a proxy class made by
     * makeProxyClass().
     */
    public boolean isProxyClass(String name) {
        // proxyFlag & 1 is 1 and nonProxyFlag & 1 is 0, so this is true exactly when
        // makeProxyClass has recorded name.
        return  proxyClasses.get(name) != null
                     ? (proxyFlag & 1) != 0
                     : (nonProxyFlag & 1) != 0;
    }

    /**
     * Rejects an abstract, native or non-public class with CannotCompileException, whose message
     * appends entry 9 to the class name. Otherwise it makes a class of the same name and
     * superclass, then adds the interfaces, two private fields set from constructor parameters 0
     * and 1, a getter, a no-arg constructor and the two-argument skeleton constructor, and finally
     * the wrapped methods.
     */
    private CtClass produceProxyClass(CtClass orgclass, Class<?> orgRtClass)
                    throws CannotCompileException, NotFoundException {
        int modify = orgclass.getModifiers();
        if (Modifier.isAbstract(modify) || Modifier.isNative(modify)
            || !Modifier.isPublic(modify))
            throw new CannotCompileException(orgclass.getName()
                                             + resolveString13(site13IntArg1 & site13IntArg2, site13LongArg));

        CtClass proxy = classPool.makeClass(orgclass.getName(),
                                            orgclass.getSuperclass());
        proxy.setInterfaces(interfacesForProxy);
        CtField f;
        // The field type comes from entry 10 and the field name from entry 11, so the number in a
        // resolveStringN name does not always equal the entry it reads.
        f = new CtField(classPool.get(resolveString9(site9IntArg, site9LongArg)), resolveString10(site10IntArg, site10LongArg), proxy);
        // objectIdModifiers is 2, which is Modifier.PRIVATE. objectIdInitParam is 0, so the
        // skeleton constructor's first argument sets this field.
        f.setModifiers(objectIdModifiers);
        proxy.addField(f, CtField.Initializer.byParameter(objectIdInitParam));
        // The second field is an int named by entry 12. It is private too (indexModifiers 2), and
        // indexInitParam 1 makes constructor argument 1 set it.
        f = new CtField(CtClass.intType, resolveString11(site11IntArg, site11LongArg1 ^ site11LongArg2), proxy);
        f.setModifiers(indexModifiers);
        proxy.addField(f, CtField.Initializer.byParameter(indexInitParam));

        // f now refers to the int field, so the getter, named by entry 13, returns that field
        // rather than the first one.
        proxy.addMethod(CtNewMethod.getter(resolveString12(site12IntArg1
                                                            & site12IntArg2, site12LongArg), f));
        proxy.addConstructor(CtNewConstructor.defaultConstructor(proxy));
        // The skeleton's body is null, so the constructor only runs the by-parameter field
        // initialisers added above.
        CtConstructor cons = CtNewConstructor.skeleton(proxyConstructorParamTypes,
                                    null, proxy);
        proxy.addConstructor(cons);

        try {
            addMethods(proxy, orgRtClass.getMethods());
            return proxy;
        }
        catch (SecurityException e) {
            // A SecurityException from reflection is wrapped, so callers only see
            // CannotCompileException or NotFoundException.
            throw new CannotCompileException(e);
        }
    }

    /**
     * Each index i in ms is passed to the forwarding body as a constant integer, so the wrapper
     * and the forwarding code identify a method by its position in getMethods order. Methods
     * declared by Object and final methods are skipped. Public ones are wrapped, protected and
     * private ones are ignored, and any other method aborts the build with entry 14 as the
     * message.
     */
    private void addMethods(CtClass proxy, Method[] ms)
                        throws CannotCompileException, NotFoundException {
        for (int i = methodsStart; i < ms.length; ++i) {
            Method m = ms[i];
            int mod = m.getModifiers();
            if (m.getDeclaringClass() != Object.class && !Modifier.isFinal(mod))
                if (Modifier.isPublic(mod)) {
                    CtMethod body;
                    if (Modifier.isStatic(mod))
                        body = forwardStaticMethod;
                    else
                        body = forwardMethod;

                    // Return and parameter types go through toCtClass. Every wrapper declares only
                    // exceptionForProxy, whatever the original method declared.
                    CtMethod wmethod = CtNewMethod.wrapped(
                                toCtClass(m.getReturnType()), m.getName(),
                                toCtClass(m.getParameterTypes()), exceptionForProxy,
                                body, CtMethod.ConstParameter.integer(i), proxy);
                    // Copies the original modifiers, so a wrapped method keeps its static and
                    // public flags.
                    wmethod.setModifiers(mod);
                    proxy.addMethod(wmethod);
                }
                else if (!Modifier.isProtected(mod) && !Modifier.isPrivate(mod))
                    // package-private method
                    throw new CannotCompileException(resolveString14(site14IntArg, site14LongArg));
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void onLoad(ClassPool pool, String classname) {}  // nothing


// Bootstrap for the string call sites; links them to the decrypting method.
private static Object _804682015(MethodHandles.Lookup handles, String name, MethodType type) {
    // Serves as the bootstrap for every string site. name appears only in the error message, and
    // every site gets a MutableCallSite bound to the same static decryptor of type (int, long) ->
    // String, adapted by asType. Lookup or type failures become a RuntimeException naming the
    // class, the site and the type.
    try {
        return new MutableCallSite(handles.findStatic(StubGenerator.class, "_1662656436", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", StubGenerator.class.getClassLoader())).asType(type));
    }
    catch (Exception e) {
        throw new RuntimeException("javassist/tools/rmi/StubGenerator:" + name + ":" + type.toString(), e);
    }
}

// Decrypts the string at index n once and caches the result.
private static String _1662656436(int n, long key) {
    try {
        // Derives an eight-byte DES key from the argument XORed with two constants. The long is
        // split big-endian: byte 0 is the top eight bits, and byte i comes from shifting left by
        // i*8 and then unsigned right by 56.
        long localKey = key ^ 0xCL ^ 0xBEFCFA56BA86B97BL;
        // Only the first request for entry n pays for cipher setup. If decryption throws, the slot
        // stays null, so the next call tries again.
        if (decryptedStrings[n] == null) {
            Cipher decoder;
            SecretKeyFactory desKeyFactory;
            try {
                decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
                desKeyFactory = SecretKeyFactory.getInstance("DES");
            }
            catch (Exception e) {
                throw new RuntimeException("javassist/tools/rmi/StubGenerator");
            }
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte)(localKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBuffer[i] = (byte)(localKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The entry is Base64-decoded, decrypted, and turned
            // into a String with the platform default charset.
            decoder.init(2, desKeyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(decoder.doFinal(Base64.getDecoder().decode(encryptedStrings[n])));
        }
        return decryptedStrings[n];
    }
    catch (Throwable throwable) {
        // rethrow lets checked exceptions, such as a key or padding failure, escape unchanged from
        // a method that declares none.
        throw StubGenerator.rethrow(throwable);
    }
}

/**
 * Writes the fifteen Base64 entries, indices 0 to 14, that the decryptor reads, and runs once from
 * the static initializer. Any throwable escapes through rethrow and so fails class initialization.
 */
private static void initEncryptedStrings() {
    try {
        key = -6514034911163255567L;
        long localKey = key ^ 0xBEFCFA56BA86B97BL;
        Cipher decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
        SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance("DES");
        byte[] keyBuffer = new byte[8];
        int n = 0;
        keyBuffer[0] = (byte)(localKey >>> 56);
        int n2 = 1;
        while (n2 < 8) {
            keyBuffer[n2] = (byte)(localKey << n2 * 8 >>> 56);
            ++n2;
        }
        decoder.init(2, desKeyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
        int n3 = 1;
        n = 0;
        while (n < n3) {
            switch (n) {
                case 0: {
                    StubGenerator.encryptedStrings[0] = "h+FJpDLTOlkDqwR9SkJRHQU/Xam3HO0XkKvhAGgtSz4=";
                    StubGenerator.encryptedStrings[1] = "ufJleQ7MFiQ=";
                    StubGenerator.encryptedStrings[2] = "cQagCy9ifEVqo1BgMLJYtw==";
                    StubGenerator.encryptedStrings[3] = "h+FJpDLTOlkDqwR9SkJRHZbdeOrE+khsX6Idkraq6Ui4vjgzmOxQ3A==";
                    StubGenerator.encryptedStrings[4] = "DEC05LLyYEA=";
                    StubGenerator.encryptedStrings[5] = "gXyrlgqZi93JXqDOOm02zbO/WSXbOHdd";
                    StubGenerator.encryptedStrings[6] = "h+FJpDLTOlkDqwR9SkJRHb/Jv4XRtMKqDhHcg+oJU7c=";
                    StubGenerator.encryptedStrings[7] = "h+FJpDLTOlkDqwR9SkJRHWR7A/dTpitEX2IeulIFGJ4Qd9w3/J+YIg==";
                    StubGenerator.encryptedStrings[8] = "OQSo6knfGvM=";
                    StubGenerator.encryptedStrings[9] = "VIQTM/v+KkerqnkGuZy+W7wM6cypPysYxEP4mu2adXr2vIUoPICvT9A8prOxRBTt";
                    StubGenerator.encryptedStrings[10] = "h+FJpDLTOlkDqwR9SkJRHZbdeOrE+khsX6Idkraq6Ui4vjgzmOxQ3A==";
                    StubGenerator.encryptedStrings[11] = "PdRIDW1dv+EwfMmlJf0nbg==";
                    StubGenerator.encryptedStrings[12] = "sMNsh2Iu/MSmVW2Nc74k5Q==";
                    StubGenerator.encryptedStrings[13] = "96Et5nj87FDABQyDlrzc8Q==";
                    StubGenerator.encryptedStrings[14] = "kGfGKv9lPGdxhKZZXPGjIiXzdFOGcDv3VaFzSYEVT6mosLA1hd1V64OcKTgmhZUxO9/6RvwoCI4=";
                    break;
                }
                case 1: {
                    StubGenerator.encryptedStrings[0] = "h+FJpDLTOlkDqwR9SkJRHQU/Xam3HO0X+IrXUDht6Sc=";
                    StubGenerator.encryptedStrings[1] = "NQHX/JV+2tWdYNxxIyXG0g==";
                    StubGenerator.encryptedStrings[2] = "cQagCy9ifEXzygae205YrwIK4QIwWu7q";
                    StubGenerator.encryptedStrings[3] = "h+FJpDLTOlkDqwR9SkJRHZbdeOrE+khsX6Idkraq6UjjIWs8JtqtAA==";
                    StubGenerator.encryptedStrings[4] = "/vEsndOd8D8=";
                    StubGenerator.encryptedStrings[5] = "gXyrlgqZi93JXqDOOm02zdKF0J+3bS4P";
                    StubGenerator.encryptedStrings[6] = "h+FJpDLTOlkDqwR9SkJRHb/Jv4XRtMKqYVyMCuTJ0+s=";
                    StubGenerator.encryptedStrings[7] = "h+FJpDLTOlkDqwR9SkJRHWR7A/dTpitEX2IeulIFGJ5CXsWDg3cOww==";
                    StubGenerator.encryptedStrings[8] = "MhOAyMmCyA8=";
                    StubGenerator.encryptedStrings[9] = "VIQTM/v+KkerqnkGuZy+W7wM6cypPysYxEP4mu2adXr2vIUoPICvT1ofFY0Q5pkcwBF4DTXO6C4=";
                    StubGenerator.encryptedStrings[10] = "h+FJpDLTOlkDqwR9SkJRHZbdeOrE+khsX6Idkraq6UhAmwzyUPhavg==";
                    StubGenerator.encryptedStrings[11] = "PdRIDW1dv+HgHY+gpmkucg==";
                    StubGenerator.encryptedStrings[12] = "sMNsh2Iu/MRMm9v9EH6ivw==";
                    StubGenerator.encryptedStrings[13] = "96Et5nj87FCXLt8BVYXGcw==";
                    StubGenerator.encryptedStrings[14] = "kGfGKv9lPGdxhKZZXPGjIiXzdFOGcDv3VaFzSYEVT6mosLA1hd1V64OcKTgmhZUx+cdsBEb0ucQ=";
                    break;
                }
                case 2: {
                    StubGenerator.encryptedStrings[0] = "pH3tKOARpOr0CBB7HwTOaA==";
                    break;
                }
                case 4: {
                    StubGenerator.encryptedStrings[0] = "kF3mbKIUZdeQMndf+t3SBVsbwb5hbDux";
                    break;
                }
            }
            ++n;
        }
    }
    catch (Throwable throwable) {
        throw StubGenerator.rethrow(throwable);
    }
}

/**
 * T is inferred as RuntimeException at the call site, so a checked throwable passes the compiler's
 * checks and is thrown as is. The return type lets callers write throw rethrow(t), although the
 * method never returns.
 */
private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
}
/**
 * Shows the pattern that resolveString0 through resolveString14 share. The first call links a call
 * site through the bootstrap handle and stores it, or the LinkageError, in this method's own cell.
 * Later calls reuse that cell, so a linkage failure is rethrown on every call rather than retried.
 */
private static String resolveString0(int n, long l) { Linkage linkage = Linkage.cells.get(0); if (linkage == null)
    try {
        // The numeric string is passed as the site name; the bootstrap uses it only in its error
        // message.
        linkage = Linkage.keep(0, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "592666831", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(0, null, linkageError);
    }
// invokeExact requires exactly (int, long) -> String; site() has already checked the target's type
// against callSiteType.
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
} }

/**
 * Finds the bootstrap method once and keeps it in cell 1. Reflective failures are converted by
 * failure, so every later call throws the same LinkageError.
 */
private static MethodHandle bootstrapHandle() {
Linkage linkage = Linkage.cells.get(1);
if (linkage == null) {
    try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(StubGenerator.class, "_804682015", StubGenerator.bootstrapType()), null);
    }
    catch (ReflectiveOperationException linkageError) {
        linkage = Linkage.keep(1, null, Linkage.failure(linkageError));
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(1, null, linkageError);
    }
}
return (MethodHandle)linkage.get();
}

/**
 * Bootstrap shape (Lookup, String, MethodType) -> Object. It must match the bootstrap method's
 * declared signature, or findStatic fails.
 */
private static MethodType bootstrapType() {
Class<?>[] arrclass = new  Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
return MethodType.methodType(Object.class, arrclass);
}

/**
 * The type every string site must have; site() compares the linked target against this type.
 */
private static MethodType callSiteType() {
    Class<?>[] arrclass = new  Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, arrclass);
}

private static String resolveString1(int n, long l) {
Linkage linkage = Linkage.cells.get(2);
if (linkage == null) {
    try {
        // Uses cell 2. Each later resolveStringK uses cell K + 1, so the sixteen cells cover sites
        // 0 to 14 plus the bootstrap handle in cell 1.
        linkage = Linkage.keep(2, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-1404662010", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(2, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString2(int n, long l) {
Linkage linkage = Linkage.cells.get(3);
if (linkage == null) {
    try {
        linkage = Linkage.keep(3, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "665504122", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(3, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString3(int n, long l) {
Linkage linkage = Linkage.cells.get(4);
if (linkage == null) {
    try {
        linkage = Linkage.keep(4, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-1888009461", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(4, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString4(int n, long l) {
Linkage linkage = Linkage.cells.get(5);
if (linkage == null) {
    try {
        linkage = Linkage.keep(5, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "706629821", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(5, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString5(int n, long l) {
Linkage linkage = Linkage.cells.get(6);
if (linkage == null) {
    try {
        linkage = Linkage.keep(6, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "883610837", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(6, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString6(int n, long l) {
Linkage linkage = Linkage.cells.get(7);
if (linkage == null) {
    try {
        linkage = Linkage.keep(7, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-1011475844", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(7, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString7(int n, long l) {
Linkage linkage = Linkage.cells.get(8);
if (linkage == null) {
    try {
        linkage = Linkage.keep(8, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-1775075894", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(8, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString8(int n, long l) {
Linkage linkage = Linkage.cells.get(9);
if (linkage == null) {
    try {
        linkage = Linkage.keep(9, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-1543561554", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(9, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString9(int n, long l) {
Linkage linkage = Linkage.cells.get(10);
if (linkage == null) {
    try {
        linkage = Linkage.keep(10, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "635397584", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(10, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString10(int n, long l) {
Linkage linkage = Linkage.cells.get(11);
if (linkage == null) {
    try {
        linkage = Linkage.keep(11, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "2031348691", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(11, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString11(int n, long l) {
Linkage linkage = Linkage.cells.get(12);
if (linkage == null) {
    try {
        linkage = Linkage.keep(12, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-31072319", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(12, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString12(int n, long l) {
Linkage linkage = Linkage.cells.get(13);
if (linkage == null) {
    try {
        linkage = Linkage.keep(13, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "1161828267", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(13, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString13(int n, long l) {
Linkage linkage = Linkage.cells.get(14);
if (linkage == null) {
    try {
        linkage = Linkage.keep(14, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "107533794", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(14, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}

private static String resolveString14(int n, long l) {
Linkage linkage = Linkage.cells.get(15);
if (linkage == null) {
    try {
        linkage = Linkage.keep(15, Linkage.site(StubGenerator.bootstrapHandle(), MethodHandles.lookup(), "-1542466104", StubGenerator.callSiteType()), null);
    }
    catch (LinkageError linkageError) {
        linkage = Linkage.keep(15, null, linkageError);
    }
}
try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l); }
catch (Throwable throwable) {
    throw Linkage.pass(throwable);
}
}
/**
 * Holds either a linked value or the LinkageError raised while linking it, so each slot is
 * resolved at most once and a failure is remembered.
 */
private static final class Linkage {
/**
 * Sixteen slots: 0 and 2 to 15 hold the string sites, and 1 holds the bootstrap handle.
 */
static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
final Object value;
final LinkageError error;

Linkage(Object object, LinkageError linkageError) {
    this.value = object;
    this.error = linkageError;
}

static Linkage keep(int n, Object object, LinkageError linkageError) {
    // compareAndSet stores only into an empty slot. Returning whatever the slot then holds means
    // that when threads race, every caller uses the first result stored.
    cells.compareAndSet(n, null, new Linkage(object, linkageError));
    return cells.get(n);
}

/**
 * Throws the stored error on every call instead of returning null, so a failed slot never yields a
 * value.
 */
Object get() {
    if (this.error != null) {
        throw this.error;
    }
    return this.value;
}

/**
 * args are the lookup, name and type, in that order, and args[2] is the type the site must have. A
 * non-CallSite result or a target of another type becomes an error. Errors pass through, and other
 * throwables are wrapped in BootstrapMethodError.
 */
static Object site(MethodHandle bootstrap, Object ... args) {
    try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
            throw new ClassCastException();
        }
        CallSite cs = (CallSite)site;
        if (!cs.getTarget().type().equals(args[2])) {
            throw new WrongMethodTypeException();
        }
        return site;
    }
    catch (Error e) {
        throw e;
    }
    catch (Throwable t) {
        throw new BootstrapMethodError(t);
    }
}

static Object constant(MethodHandle bootstrap, Object ... args) {
    try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
        }
        Object value = bootstrap.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>)args[2]).invoke(value);
    }
    catch (Error e) {
        throw e;
    }
    catch (Throwable t) {
        throw new BootstrapMethodError(t);
    }
}

/**
 * Maps a reflective exception to a LinkageError: its cause if that is already one, otherwise
 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, with
 * IncompatibleClassChangeError as the default. The new error's cause is set to the original's
 * cause, or to the exception itself when there is none.
 */
static LinkageError failure(ReflectiveOperationException reflective) {
    if (reflective.getCause() instanceof LinkageError) {
        return (LinkageError)reflective.getCause();
    }
    LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
    if (reflective instanceof IllegalAccessException) {
        error = new IllegalAccessError(reflective.getMessage());
    }
    if (reflective instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(reflective.getMessage());
    }
    if (reflective instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(reflective.getMessage());
    }
    error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
    return error;
}

/**
 * Same unchecked rethrow as StubGenerator.rethrow, so failures from an invoked site keep their
 * original type.
 */
static<T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
    throw (T) throwable;
}
}
/**
 * These are method calls, not compile-time constants, so they are set during class initialization
 * after the static block, which never reads them. Integer.reverse(0) is 0, so site 0 reads entry
 * 0.
 */
private static final  int site0IntArg = Integer.reverse(0);
private static final  long site0LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site0LongArg2 = Long.reverse(3458764513820540928L);
/**
 * 524288 is 2^19; rotating right by 179 mod 32 = 19 gives 1.
 */
private static final  int site1IntArg = 524288 >>> 179 | 524288 << -179;
private static final  long site1LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site1LongArg2 = Long.reverse(3458764513820540928L);
/**
 * Integer.reverse(2^30) moves bit 30 to bit 1, giving 2.
 */
private static final  int site2IntArg = Integer.reverse(1073741824);
private static final  long site2LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site2LongArg2 = Long.reverse(3458764513820540928L);
/**
 * 64 rotated right by 229 mod 32 = 5 gives 2. ANDing with ~0, which is -1, changes nothing.
 */
private static final  int paramTypeCount = (64 >>> 229 | 64 << -229) & ~0;
private static final  int zeroIndex = 0 >>> 127 | 0 << ~127 + 1;
private static final  int site3IntArg = 384 >>> 135 | 384 << ~135 + 1;
private static final  long site3LongArg = Long.reverse(-4670380580792264283L);
/**
 * 512 rotated right by 9 gives 1.
 */
private static final  int oneIndex = 512 >>> 9 | 512 << ~9 + 1;
private static final  int site4IntArg = Integer.reverse(536870912);
private static final  long site4LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site4LongArg2 = Long.reverse(3458764513820540928L);
/**
 * 2^19 rotated right by 50 mod 32 = 18 gives 2.
 */
private static final  int interfaceCount = 524288 >>> 50 | 524288 << -50;
private static final  int interfaceIndex0 = Integer.reverse(0);
/**
 * 1280 is 5 * 2^8; rotating right by 104 mod 32 = 8 gives 5.
 */
private static final  int site5IntArg = (1280 >>> 104 | 1280 << -104) & ~0;
private static final  long site5LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site5LongArg2 = Long.reverse(3458764513820540928L);
private static final  int interfaceIndex1 = Integer.reverse(Integer.MIN_VALUE);
/**
 * Reversing 0x60000000, bits 30 and 29, gives bits 1 and 2, which is 6.
 */
private static final  int site6IntArg = Integer.reverse(1610612736);
private static final  long site6LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site6LongArg2 = Long.reverse(3458764513820540928L);
/**
 * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1.
 */
private static final  int exceptionCount = Integer.reverse(Integer.MIN_VALUE);
private static final  int exceptionIndex0 = Integer.reverse(0);
/**
 * 28672 is 7 * 2^12; rotating right by 108 mod 32 = 12 gives 7.
 */
private static final  int site7IntArg = (28672 >>> 108 | 28672 << ~108 + 1) & ~0;
private static final  long site7LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site7LongArg2 = Long.reverse(3458764513820540928L);
/**
 * 2^17 rotated right by 209 mod 32 = 17 gives 1.
 */
private static final  int proxyFlag = 131072 >>> 209 | 131072 << -209;
private static final  int nonProxyFlag = Integer.reverse(0);
private static final  int zeroOffset = Integer.reverse(0);
/**
 * Reversing 0x90000000 gives 9, and ANDing with Integer.reverse(-1) = -1 keeps 9, so
 * resolveString13 reads entry 9.
 */
private static final  int site13IntArg1 = Integer.reverse(-1879048192);
private static final  int site13IntArg2 = Integer.reverse(-1);
private static final  long site13LongArg = Long.reverse(-4670380580792264283L);
/**
 * 10 * 2^20 rotated right by 148 mod 32 = 20 gives 10.
 */
private static final  int site9IntArg = 10485760 >>> 148 | 10485760 << ~148 + 1;
private static final  long site9LongArg = Long.reverse(-4670380580792264283L);
/**
 * Reversing 0xD0000000, bits 31, 30 and 28, gives bits 0, 1 and 3, which is 11.
 */
private static final  int site10IntArg = Integer.reverse(-805306368);
private static final  long site10LongArg = Long.reverse(-4670380580792264283L);
/**
 * 256 rotated right by 199 mod 32 = 7 gives 2.
 */
private static final  int objectIdModifiers = (256 >>> 199 | 256 << -199) & ~0;
private static final  int objectIdInitParam = Integer.reverse(0);
/**
 * Reversing 0x30000000 gives 12.
 */
private static final  int site11IntArg = Integer.reverse(805306368);
private static final  long site11LongArg1 = Long.reverse(-8129145094612805211L);
private static final  long site11LongArg2 = Long.reverse(3458764513820540928L);
private static final  int indexModifiers = Integer.reverse(1073741824);
private static final  int indexInitParam = Integer.reverse(Integer.MIN_VALUE);
/**
 * Reversing 0xB0000000 gives 13, which the AND with -1 keeps.
 */
private static final  int site12IntArg1 = Integer.reverse(-1342177280);
private static final  int site12IntArg2 = Integer.reverse(-1);
private static final  long site12LongArg = Long.reverse(-4670380580792264283L);
/**
 * Integer.MIN_VALUE rotated right by 220 mod 32 = 28 gives 8.
 */
private static final  int site8IntArg = (Integer.MIN_VALUE >>> 220 | Integer.MIN_VALUE << ~220 + 1) & ~0;
private static final  long site8LongArg = Long.reverse(-4670380580792264283L);
private static final  int arrayStart = (0 >>> 14 | 0 << -14) & ~0;
private static final  int methodsStart = Integer.reverse(0);
/**
 * 0 and 1, which makeProxyClass's != 0 tests turn into false and true.
 */
private static final  int existingProxyResult = Integer.reverse(0);
private static final  int newProxyResult = Integer.reverse(Integer.MIN_VALUE);
/**
 * 57344 is 14 * 2^12; rotating right by 140 mod 32 = 12 gives 14.
 */
private static final  int site14IntArg = 57344 >>> 140 | 57344 << -140;
private static final  long site14LongArg = Long.reverse(-4670380580792264283L);
}
