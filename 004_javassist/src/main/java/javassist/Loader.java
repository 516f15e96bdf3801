/*
 * Loads classes for a program, taking bytecode from a ClassPool when one is set and otherwise
 * reading class files as resources next to this class. The loadClass method tries four sources in
 * order: an already-loaded class, the parent loader for names the delegation rules select, this
 * loader's own findClass, and finally the parent again. An optional Translator is called just
 * before each class is fetched from the pool, and an optional ProtectionDomain is attached when a
 * class is defined. Several fixed strings are kept as Base64 DES ciphertexts in a static table and
 * decrypted on first use. Each decrypt helper reaches that code through a MutableCallSite that the
 * static Linkage cells create once and then reuse.
 */
package javassist;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.ClassFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Class loader for Javassist. It loads classes from a
 * <code>ClassPool</code> and calls back an optional Translator
 * whenever a class is loaded.
 *
 * @see Translator
 * @see ClassPool
 */
public class Loader extends ClassLoader {
    /**
     * When null, findClass defines classes through the defineClass overload that takes no domain.
     */
    private ProtectionDomain domain;
    /**
     * Called by findClass before each class is fetched from the pool, so the translator can change
     * a class before its bytecode is produced; null means no callback.
     */
    private Translator translator;

    /**
     * Specifies whether this class loader delegates some classes to the parent class loader
     * before it attempts to load a class in the usual way (findLoadedClass() and findClass()).
     */
    public boolean doDelegation;

    /**
     * Names of classes, and package prefixes, whose loading is
     * delegated to the parent class loader.
     */
    private HashMap<String, ClassLoader> notDefinedHere;
    /**
     * Package prefixes matched with startsWith, so one entry covers every class whose name begins
     * with it; exact class names go to notDefinedHere instead.
     */
    private java.util.Vector<String> notDefinedPackages;

    /**
     * The class pool from which Loader loads classes.
     */
    private ClassPool source;

    /**
     * Cache of decrypted strings and the Base64 encoded ciphertexts
     * they are decrypted from.
     */
    private static String[] decryptedStrings, encryptedStrings;
    /**
     * Assigned only inside initEncryptedTable, which runs from the static initializer.
     */
    private static long cipherKey;
    /**
     * The int and long constants below are built at class initialization from shift, rotate and
     * bit-reverse expressions. Slot values choose an index in the string table, and paired keys
     * are XORed together before they reach a decrypt helper. Flags are compared with zero to give
     * booleans, and the other ints are the offsets, indexes, characters and counts used where each
     * is named.
     */
    private static int delegateByDefault = 1024>>>106|1024<<~106+1;
    private static int delegateWithParent = (1>>>160|1<<-160)&~0;
    private static int initSlot = Integer.reverse(0);
    private static long initKeyA = Long.reverse(-3303489535431685678L);
    private static long initKeyB = Long.reverse(-5188146770730811392L);
    private static int delegateLoadSlot = (5767168>>>147|5767168<<-147)&~0;
    private static long delegateLoadKeyA = Long.reverse(-3303489535431685678L);
    private static long delegateLoadKeyB = Long.reverse(-5188146770730811392L);
    private static int minArgCount = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroIndex = (0>>>110|0<<~110+1)&~0;
    private static int oneIndex = (8192>>>109|8192<<-109)&~0;
    private static int runSlot = Integer.reverse(536870912);
    private static long runKey = Long.reverse(7649264758333360594L);
    private static int paramCount = (Integer.MIN_VALUE>>>255|Integer.MIN_VALUE<<~255+1)&~0;
    private static int paramIndex = (0>>>91|0<<-91)&~0;
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);
    private static int argIndex = 0>>>242|0<<-242;
    private static int resourceSlotSeed = Integer.reverse(Integer.MIN_VALUE);
    private static long resourceKeyA = Long.reverse(-3303489535431685678L);
    private static long resourceKeyB = Long.reverse(-5188146770730811392L);
    private static int dotChar = Integer.reverse(1946157056);
    private static int slashChar = -536870907>>>29|-536870907<<-29;
    private static int suffixSlot = (536870912>>>188|536870912<<~188+1)&~0;
    private static int suffixMask = Integer.reverse(-1);
    private static long suffixKey = Long.reverse(7649264758333360594L);
    private static int exceptionSlot = (98304>>>143|98304<<~143+1)&~0;
    private static int exceptionMask = -1>>>179|-1<<-179;
    private static long exceptionKey = Long.reverse(7649264758333360594L);
    private static int separatorChar = Integer.reverse(1946157056);
    private static int noSeparator = Integer.reverse(-1);
    private static int zeroStart = Integer.reverse(0);
    private static int defineOffsetNoDomain = 0>>>184|0<<-184;
    private static int defineOffsetDomain = (0>>>93|0<<~93+1)&~0;
    private static int java9Major = -2147483622>>>159|-2147483622<<~159+1;
    private static int definedNullFlag = (16777216>>>184|16777216<<-184)&~0;
    private static int definedPresentFlag = Integer.reverse(0);
    private static int packageNullFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int packagePresentFlag = Integer.reverse(0);
    private static int delegateSlotA = Integer.reverse(-1610612736);
    private static int delegateMaskA = Integer.reverse(-1);
    private static long delegateKeyA = Long.reverse(7649264758333360594L);
    private static int delegateSlotB = 393216>>>16|393216<<-16;
    private static long delegateKeyB1 = Long.reverse(-3303489535431685678L);
    private static long delegateKeyB2 = Long.reverse(-5188146770730811392L);
    private static int delegateSlotC = (1792>>>8|1792<<~8+1)&~0;
    private static long delegateKeyC = Long.reverse(7649264758333360594L);
    private static int delegateSlotD = (1024>>>103|1024<<-103)&~0;
    private static long delegateKeyD = Long.reverse(7649264758333360594L);
    private static int delegateSlotE = Integer.reverse(-1879048192);
    private static int delegateMaskE = -1>>>193|-1<<~193+1;
    private static long delegateKeyE = Long.reverse(7649264758333360594L);
    private static int delegateSlotF = 671088640>>>58|671088640<<~58+1;
    private static long delegateKeyF1 = Long.reverse(-3303489535431685678L);
    private static long delegateKeyF2 = Long.reverse(-5188146770730811392L);
    private static int notDefinedHereFlag = Integer.MIN_VALUE>>>127|Integer.MIN_VALUE<<-127;
    private static int notDefinedPackageFlag = (1048576>>>52|1048576<<~52+1)&~0;
    private static int notDelegatedFlag = 0>>>141|0<<~141+1;
    private static int decryptedSize = 768>>>6|768<<~6+1;
    private static int encryptedSize = Integer.reverse(805306368);

    static {
        // Both arrays must exist before initEncryptedTable writes into encryptedStrings; reversing
        // these steps would throw NullPointerException during class initialization.
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        // Initialize encrypted string table
        initEncryptedTable();
    }

    /**
     * Interning the name gives one shared String object per class name, so synchronizing on it
     * serializes concurrent loads of the same class while different names proceed in parallel.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve)
            throws ClassFormatError, ClassNotFoundException {
        Class<?> c;
        String _name = name.intern();
        synchronized (_name) {
            // A class this loader has already defined must be returned as it is, because defining
            // the same name twice in one loader throws LinkageError.
            c = findLoadedClass(_name);
            if (c == null)
                c = loadClassByDelegation(_name);

            // findClass returns null when neither the pool nor the resource lookup has the class,
            // which lets control fall through to the parent.
            if (c == null)
                c = findClass(_name);

            // Last resort: unlike the rule-based delegation above, this runs for every name not
            // found locally and whatever doDelegation says.
            if (c == null)
                c = delegateToParent(_name);

            if (resolve)
                resolveClass(c);
        }
        return c;
    }

    public Loader(ClassPool cp) {
        super();
        // The no-parent constructor takes its delegation setting from delegateByDefault being
        // non-zero.
        doDelegation = delegateByDefault!=0;
        init(cp);
    }

    /**
     * Called only from the constructors; the collections must be created before the last step,
     * because delegateLoadingOf writes into them.
     */
    private void init(ClassPool cp) {
        notDefinedHere = new HashMap<>();
        notDefinedPackages = new Vector<>();
        source = cp;
        translator = null;
        domain = null;
        // Registers one default name or package prefix for parent delegation, and
        // delegateLoadingOf decides which of the two collections receives it.
        delegateLoadingOf(decrypt0(initSlot, initKeyA^initKeyB));
    }

    /**
     * An exact match in notDefinedHere is checked before any package prefix, and each outcome
     * returns its own flag constant; a name that matches neither returns notDelegatedFlag.
     */
    private boolean notDelegated(String name) {
        if (notDefinedHere.containsKey(name))
            return notDefinedHereFlag!=0; 
        else {
            for (String pac:notDefinedPackages)
                if(name.startsWith(pac))
                    return notDefinedPackageFlag!=0;
        }
        
        return notDelegatedFlag!=0;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] classfile;
        try {
            if (source != null) {
                // The translator runs before source.get, so any change it makes to the pool is
                // seen by toBytecode.
                if (translator != null)
                    translator.onLoad(source, name);

                try {
                    classfile = source.get(name).toBytecode();
                } catch (NotFoundException e) {
                    // A class missing from the pool is not an error here; loadClass then asks the
                    // parent.
                    return null;
                }
            }
            else {
                // Without a pool, the resource path is a fixed prefix, the class name with each
                // dotChar turned into slashChar, and a fixed suffix.
                String jarname = decrypt1(resourceSlotSeed, resourceKeyA^resourceKeyB) + name.replace((char)dotChar, (char)slashChar)
                            + decrypt2(suffixSlot&suffixMask, suffixKey);
                InputStream in = getClass().getResourceAsStream(jarname);
                // A missing resource also returns null so that the parent loader is tried next.
                if (in == null)
                    return null;
                else
                    classfile = ClassPoolTail.readStream(in);
            }
        } catch (Exception e) {
            // Any other failure, such as an I/O error while reading the stream or a translator
            // exception, is wrapped with the class name and the original cause.
            throw new ClassNotFoundException(decrypt3(exceptionSlot&exceptionMask, exceptionKey) + name, e);
        }

        // Everything before the last separatorChar is the package name; when the name has no
        // separator, no package is defined.
        int i = name.lastIndexOf(separatorChar);
        if (i != noSeparator) {
            String pname = name.substring(zeroStart, i);
            if (isDefinedPackage(pname))
                try {
                    // Defines the package with every attribute null; ClassLoader.definePackage
                    // throws IllegalArgumentException when the package already exists, and that
                    // case is ignored on purpose.
                    definePackage(pname, null, null, null, null, null, null, null);
                } catch (IllegalArgumentException e) {/* ignore */ }
        }

        // The whole byte array is defined, starting at the configured offset and running to
        // classfile.length.
        if (domain == null)
            return defineClass(name, classfile, defineOffsetNoDomain, classfile.length);
        else
            return defineClass(name, classfile, defineOffsetDomain, classfile.length, domain);
    }

    /**
     * Sets a translator. Note that only one translator can be set.
     *
     * @param t the translater.
     */
    public void addTranslator(ClassPool cp, Translator t)
            throws NotFoundException, CannotCompileException {
        // Replaces any earlier pool and translator, so only the last translator set is called;
        // start is called after both fields are assigned.
        source = cp;
        translator = t;
        t.start(cp);
    }

    /**
     * Creates a new loader.
     */
    public Loader(ClassLoader parent, ClassPool cp) {
        super(parent);
        // Unlike the no-parent constructor, the delegation setting comes from delegateWithParent.
        doDelegation = delegateWithParent!=0;
        init(cp);
    }

    /**
     * Main method. It loads a class with a <code>Loader</code> that has
     * no <code>ClassPool</code>, and calls <code>main()</code> in the
     * loaded class with arguments.
     *
     * <pre>
     *  java javassist.Loader &lt;great.Main&gt; arg1, ... , argn
     * </pre>
     *
     * The second arguments and the following arguments, <code>arg1, ..., argn</code>
     * are passed to the <code>main()</code> method
     * in the class <code>great.Main</code>.
     */
    public static void main(String[] args) throws Throwable {
        // Built with no ClassPool, so findClass reads class files as resources instead of taking
        // them from a pool.
        Loader cl = new Loader();
        cl.run(args);
    }

    /**
     * Delegates the invocation to the parent class loader.
     * This method is called by loadClass() if this class loader
     * is requested to load a class that the delegation model says should
     * be loaded by the parent class loader of this loader.
     *
     * @see #loadClass(String,boolean)
     */
    protected Class<?> delegateToParent(String classname)
            throws ClassNotFoundException {
        // With no parent set, the system class loader is used; a ClassNotFoundException from
        // either path reaches the caller of loadClass.
        ClassLoader cl = getParent();
        if (cl != null)
            return cl.loadClass(classname);
        else
            return findSystemClass(classname);
    }

    /**
     * Executes the <code>main()</code> methods in the loaded class.
     * <code>args[0]</code> is the name of the class to load; the rest
     * of the elements are passed to its <code>main</code> method.
     * Nothing is done if <code>args</code> is empty.
     *
     * @param args command line parameters.
     */
    public void run(String[] args) throws Throwable {
        // The first element at zeroIndex names the class, and the elements from oneIndex to the
        // end become the main arguments; shorter arrays are ignored without error.
        if (args.length >= minArgCount)
            run(args[zeroIndex], Arrays.copyOfRange(args, oneIndex, args.length));
    }

    /**
     * Passing null makes findClass read class files as resources instead of from a pool.
     */
    public void setClassPool(ClassPool cp) {
    	source = cp;
    }
    
    /**
     * Passing null restores the defineClass call that takes no domain.
     */
    public void setDomain(ProtectionDomain d) { this.domain = d; }
    
    /**
     * Creates a new loader without a class pool.
     */
    public Loader() {
        // Delegates to the ClassPool constructor with a null pool.
        this(null);
    }

    /**
     * Executes the specified <code>main</code> method in the loaded class.
     *
     * @param classname the name of the class including <code>main()</code>.
     * @param args      the parameter given to <code>main()</code>.
     */
    public void run(String classname, String[] args) throws Throwable {
        // Loads through this loader's own loadClass, so delegation rules and the translator apply
        // to the target class.
        Class<?> clazz = loadClass(classname);
        try {
            // A one-parameter signature of String[] is built for the lookup; getDeclaredMethod
            // finds only a method declared in that class itself, not an inherited one.
            Class<?>[] paramTypes = new Class[paramCount];
            paramTypes[paramIndex] = String[].class;
            Method method = clazz.getDeclaredMethod(decrypt4(runSlot, runKey), paramTypes);
            // The String array is wrapped in an Object array so invoke passes it as one argument
            // instead of spreading its elements as separate arguments; the null receiver means the
            // method must be static.
            Object[] invokeArgs = new Object[argCount];
            invokeArgs[argIndex] = args;
            method.invoke(null, invokeArgs);
        } catch (InvocationTargetException e) {
            // Rethrows the exception thrown inside the invoked method, so callers see that
            // exception and not the reflection wrapper.
            throw e.getTargetException();
        }
    }

    /**
     * Loads the class according to the delegation model.
     */
    protected Class<?> loadClassByDelegation(String name)
            throws ClassNotFoundException {
        Class<?> c = null;
        // When doDelegation is false, this always returns null and every class not already loaded
        // goes to findClass first.
        if (doDelegation)
            if (name.startsWith(decrypt5(delegateSlotA&delegateMaskA, delegateKeyA))
                    || name.startsWith(decrypt6(delegateSlotB, delegateKeyB1^delegateKeyB2))
                    || name.startsWith(decrypt7(delegateSlotC, delegateKeyC))
                    || name.startsWith(decrypt8(delegateSlotD, delegateKeyD))
                    || name.startsWith(decrypt9(delegateSlotE&delegateMaskE, delegateKeyE))
                    || name.startsWith(decrypt10(delegateSlotF, delegateKeyF1^delegateKeyF2))
                    || notDelegated(name))
            c = delegateToParent(name);

        // Null tells loadClass to continue with findClass.
        return c;
    }

    private boolean isDefinedPackage(String name) {
        // Builds for class-file major versions at or above java9Major use getDefinedPackage, which
        // looks only at this loader, and older builds use getPackage; the result comes from the
        // null/present flag pair chosen for each branch.
        if (ClassFile.MAJOR_VERSION >= java9Major)
            return (getDefinedPackage(name)==null)?(definedNullFlag&1)!=0:(definedPresentFlag&1)!=0;
        else
            return (getPackage(name)==null)?(packageNullFlag&1)!=0:(packagePresentFlag&1)!=0;
    }

    /**
     * Records a class name, or a package prefix, whose loading is
     * delegated to the parent class loader.
     */
    public void delegateLoadingOf(String classname) {
        // A name ending with the fixed suffix is stored as a package prefix, and any other name is
        // stored as an exact class name mapped to this loader.
        if (classname.endsWith(decrypt11(delegateLoadSlot, delegateLoadKeyA^delegateLoadKeyB)))
            notDefinedPackages.addElement(classname);
        else
            notDefinedHere.put(classname, this);
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object _1244368853(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static (int, long) to String decryptor, adapts it to the requested type, and
        // wraps it in a MutableCallSite. Any lookup failure is rethrown as a RuntimeException
        // whose message carries the call-site name and type.
        try {
            return new MutableCallSite(
                lookup.findStatic(Loader.class, "_397015526", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Loader.class.getClassLoader()))
                    .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException("javassist/Loader:"+name+":"+type.toString(), e);
        }
    }

    // Decrypts and caches one string of the table; looked up by name.
    private static String _397015526(int idx, long key) {
        try {
            // The caller's key is XORed with two fixed constants to give the 64-bit value that
            // becomes the DES key bytes.
            long k = key^0x1dL^0xb649c08e40040ea4L;
            // The cache check is not synchronized, so two first callers may both decrypt; both
            // store the same string, because decryption is deterministic.
            if (decryptedStrings[idx]==null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/Loader");
                }
                byte[] key0 = new byte[8];
                // Splits k into eight bytes, highest first: key0[0] is bits 63..56, and for i = 1
                // the shift left by 8 followed by the unsigned shift right by 56 leaves bits
                // 55..48.
                key0[0] = (byte)(int)(k>>>56); for (int i = 1; i < 8; i++) key0[i] = (byte)(int)((k<<(i*8))>>>56);
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
                // The table entry is Base64-decoded, decrypted, and turned into a String with the
                // platform default charset.
                decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])));
            }
            return decryptedStrings[idx];
        } catch (Throwable t) {
            // Checked exceptions from the cipher calls leave this method without being wrapped.
            throw rethrow(t);
        }
    }

    private static void initEncryptedTable() {
        try {
            // Stores the Base64 ciphertext for each table index that _397015526 uses; the text is
            // decrypted only when an index is first requested.
            cipherKey = 5445971890728723531L;
            long k = cipherKey^0xb649c08e40040ea4L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] key0 = new byte[8];
            key0[0] = (byte)(int)(k >>> 56); for (int i = 1; i < 8; i++) key0[i] = (byte)(int)((k << (i*8))>>>56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < 1; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = "XwiGqMWXQbHHxbtUWzdMvgyIXXNR7h0O";
                        encryptedStrings[1] = "HKETG+Nhjk4=";
                        encryptedStrings[2] = "q0nunLaNZaQ=";
                        encryptedStrings[3] = "YSNC/VtHBqdmpnouhPmMhm27lnNCWe34haivTbhnx6CdTFqTZwsoQsDffPJ3Tij6i51s8rRIMIk=";
                        encryptedStrings[4] = "73aS6HENjEU=";
                        encryptedStrings[5] = "92aZHiIfDbA=";
                        encryptedStrings[6] = "KkpK2bUg9qA=";
                        encryptedStrings[7] = "JYFDavYzwyc=";
                        encryptedStrings[8] = "VUqYXTeBiOd1QJnkudmWMQ==";
                        encryptedStrings[9] = "fstNR7MxgiHPBX8YLLMdWg==";
                        encryptedStrings[10] = "9LmRLr7OK8uArI3tOiY7cQ==";
                        encryptedStrings[11] = "yriMwr63ckA=";
                        break;
                    } 
                    case 1: {
                        encryptedStrings[0] = "XwiGqMWXQbHHxbtUWzdMvi2kfYLOmKva";
                        encryptedStrings[1] = "17tzIFiDFAk=";
                        encryptedStrings[2] = "ICEVtYvwu6s5xvCzUk+neQ==";
                        encryptedStrings[3] = "YSNC/VtHBqdmpnouhPmMhm27lnNCWe34haivTbhnx6CdTFqTZwsoQsDffPJ3Tij61YpneglPcBfinkDsnauTzA==";
                        encryptedStrings[4] = "XcDxBPDXppA=";
                        encryptedStrings[5] = "U0a9c+v37bs=";
                        encryptedStrings[6] = "rHZjXYcOQYZwkA50aGs9Lw==";
                        encryptedStrings[7] = "XQbyJ+4zLQGyvqUE+hSn4g==";
                        encryptedStrings[8] = "VUqYXTeBiOcwaVMB1cil4g==";
                        encryptedStrings[9] = "fstNR7MxgiHoPJut7bpCvg==";
                        encryptedStrings[10] = "9LmRLr7OK8sWsIqOcyngdg==";
                        encryptedStrings[11] = "jj0cbE7ltwE=";
                        break;
                    } 
                    case 2: {
                        encryptedStrings[0] = "ZLxes8jn04JO66Alp0VNJQ==";
                        break;
                    } 
                    case 4: {
                        encryptedStrings[0] = "SE/GfBWjhyQiIwp4bKfCGQ==";
                        break;
                    } 
                    default: {
                        break;
                    } 
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Throws t unchanged, checked or not, through an unchecked cast; it never returns, and the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T)t;}

    /**
     * Decrypts the default delegation name used by init. Cell 0 holds either the call site or the
     * LinkageError from building it, so a failed link fails the same way on every later call.
     */
    private static String decrypt0(int id, long key) {
        Linkage result = Linkage.cells.get(0);
        if (result==null) {
            try {
                result = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1765640911", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(0, null, e);}
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which Linkage.site checked
            // when the call site was created.
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle that every decrypt helper shares. Reflection
     * failures are turned into LinkageErrors and cached, so later calls throw the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage result = Linkage.cells.get(1);
        if (result==null) {
            try {
                result = Linkage.keep(1, MethodHandles.lookup().findStatic(Loader.class, "_1244368853", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {result = Linkage.keep(1, null, Linkage.failure(e));}
            catch (LinkageError e) {result = Linkage.keep(1, null, e);}
        }
        return (MethodHandle)result.get();
    }

    /**
     * Matches the parameters of _1244368853: a lookup, a call-site name, and the requested type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every decrypt helper asks for; it must match the casts and invokeExact
     * arguments used in those helpers.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Decrypts the resource path prefix used by findClass; cell 2.
     */
    private static String decrypt1(int id, long key) {
        Linkage result = Linkage.cells.get(2);
        if (result==null) {
            try {
                result = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "968441541", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(2, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the resource path suffix used by findClass; cell 3.
     */
    private static String decrypt2(int id, long key) {
        Linkage result = Linkage.cells.get(3);
        if (result==null) {
            try {
                result = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1327751672", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(3, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the message prefix for the ClassNotFoundException in findClass; cell 4.
     */
    private static String decrypt3(int id, long key) {
        Linkage result = Linkage.cells.get(4);
        if (result==null) {
            try {
                result = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1628347693", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(4, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the method name that run looks up; cell 5.
     */
    private static String decrypt4(int id, long key) {
        Linkage result = Linkage.cells.get(5);
        if (result==null) {
            try {
                result = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2017467619", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(5, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the first of the six delegated prefixes in loadClassByDelegation; cell 6.
     */
    private static String decrypt5(int id, long key) {
        Linkage result = Linkage.cells.get(6);
        if (result==null) {
            try {
                result = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2110171934", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(6, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the second delegated prefix; cell 7.
     */
    private static String decrypt6(int id, long key) {
        Linkage result = Linkage.cells.get(7);
        if (result==null) {
            try {
                result = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "518616558", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(7, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the third delegated prefix; cell 8.
     */
    private static String decrypt7(int id, long key) {
        Linkage result = Linkage.cells.get(8);
        if (result==null) {
            try {
                result = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "941093814", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(8, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the fourth delegated prefix; cell 9.
     */
    private static String decrypt8(int id, long key) {
        Linkage result = Linkage.cells.get(9);
        if (result==null) {
            try {
                result = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1395556616", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(9, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the fifth delegated prefix; cell 10.
     */
    private static String decrypt9(int id, long key) {
        Linkage result = Linkage.cells.get(10);
        if (result==null) {
            try {
                result = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-729446760", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(10, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the sixth delegated prefix; cell 11.
     */
    private static String decrypt10(int id, long key) {
        Linkage result = Linkage.cells.get(11);
        if (result==null) {
            try {
                result = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "493122791", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(11, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Decrypts the suffix that delegateLoadingOf uses to tell package prefixes from class names;
     * cell 12.
     */
    private static String decrypt11(int id, long key) {
        Linkage result = Linkage.cells.get(12);
        if (result==null) {
            try {
                result = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1090014490", stringType()), null);
            } catch (LinkageError e) {result = Linkage.keep(12, null, e);}
        }
        try {
            return (String)((CallSite)result.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Simplified class loader that defines a class directly from a
     * <code>CtClass</code>.
     */
    public static class Simple extends ClassLoader {

        /**
         * Start offset in the bytecode array passed to defineClass.
         */
        private static int defineOffset = 0>>>232|0<<~232+1;

        public Simple() {
            super();
        }

        /**
         * Defines the class under the CtClass name with no ProtectionDomain; toBytecode errors
         * reach the caller unchanged.
         */
        public Class<?> invokeDefineClass(CtClass cc) throws IOException, CannotCompileException {
            byte[] code = cc.toBytecode();
            return defineClass(cc.getName(), code, defineOffset, code.length);
        }

        public Simple(ClassLoader parent) {
            super(parent);
        }
    } /* end class Simple */

    /**
     * Holds one lazily created result per index, either a value or the LinkageError raised while
     * creating it. The 13 cells match indexes 0 to 12: the bootstrap handle and the twelve decrypt
     * call sites.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        /**
         * compareAndSet keeps only the first stored result; reading the cell back afterwards means
         * racing threads all use that same result.
         */
        static Linkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }
        Object get() {
            // Throwing the stored error on every get makes a failed link fail the same way each
            // time.
            if (error!=null) throw error; else return value;
        }
        /**
         * Calls the bootstrap handle with a lookup, a name and a type, and accepts only a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through unchanged,
         * and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {throw e;}
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount()<2
                                || handle.type().parameterType(0)!=MethodHandles.Lookup.class)
                                throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {throw e;}
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Maps a reflection exception to the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception; a LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause((e.getCause()==null)?e:e.getCause());
            return le;
        }
        /**
         * Rethrows t unchanged, checked or not, in the same way as rethrow.
         */
        static <T extends Throwable>RuntimeException pass(Throwable t) throws T {throw (T)t;}
    }
}
