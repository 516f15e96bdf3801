/*
 * Computes a default serial version UID for a CtClass and can add it to that class as a field.
 * calculateDefault writes a fixed sequence of class facts into an in-memory DataOutputStream: the
 * name, adjusted modifiers, sorted interface names, filtered fields, a static-initializer entry,
 * and filtered constructors and methods. It then digests those bytes and folds the leading digest
 * bytes into a long. The fixed strings it needs (a type name, member names, the digest algorithm
 * and an initializer suffix) come from private accessors. Each accessor resolves a call site once;
 * its target Base64-decodes and DES-decrypts a table entry and caches the result. The nested
 * Linkage class keeps each resolved site, or the error from resolving it, in a shared atomic array
 * so every slot is resolved once and then reused.
 */
package javassist;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.ClassFile;
import javassist.bytecode.Descriptor;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A utility class for calculating a serial version UID.
 * To calculate a serial version UID and put it as a static final
 * field of the class, perform as follows:<br>
 * <pre>
 * CtClass ctclazz = ...;
 * ...
 * try {
 *   SerialVersionUID.setSerialVersionUID(ctclazz);
 * catch (CannotCompileException e) {} // ignore error
 * catch (NotFoundException e) {}
 * </pre>
 */
public class SerialVersionUID {
    /**
     * Cache of decoded strings, one slot per table index; a slot stays null until its first
     * request and is then reused.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext table filled by initStrings; _1142965055 reads an entry the first time its
     * index is asked for.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned in initStrings and XORed with a constant to form the eight DES key bytes there.
     */
    private static long staticKey;

    /**
     * Each constant below is computed from a literal by rotation or bit reversal. Each key and
     * salt pair goes to a string accessor, where the int becomes the table index and the long
     * (sometimes the XOR of two salts) feeds the decryption key.
     */
    private static int serialUidNameKey = (41943040 >>> 183 | 41943040 << ~183 + 1) & ~0;
    private static long serialUidNameSalt = Long.reverse(-9146089582959776599L);
    private static int serialUidFieldNameKey = Integer.reverse(1610612736);
    private static long serialUidFieldNameSalt = Long.reverse(5553659600777522345L);
    private static long serialUidFieldNameSalt2 = Long.reverse(-3746994889972252672L);
    private static int serialUidModifiers = Integer.reverse(1476395008);
    private static int hashOffsetKey = Integer.reverse(-536870912);
    private static long hashOffsetSalt = Long.reverse(-9146089582959776599L);
    private static int serializableKey = Integer.reverse(0);
    private static long serializableSalt = Long.reverse(-9146089582959776599L);
    /**
     * These three work together in calculateDefault: when the class modifiers contain
     * classFlagBit, flagSetValue is ORed in or flagClearMask is ANDed in, depending on whether the
     * class declares methods.
     */
    private static int classFlagBit = Integer.reverse(4194304);
    private static int flagSetValue = 8388608 >>> 141 | 8388608 << ~141 + 1;
    private static int flagClearMask = Integer.reverse(-2097153);
    /**
     * Starting indices for the loops that convert and write interface names.
     */
    private static int interfaceStart = (0 >>> 88 | 0 << -88) & ~0;
    private static int interfaceOutStart = 0 >>> 116 | 0 << ~116 + 1;

    private static int fieldStart = (0 >>> 22 | 0 << -22) & ~0;
    /**
     * A field is left out of the digest input only when its modifiers contain both of these bits.
     */
    private static int fieldSkipBitB = Integer.reverse(1073741824);
    private static int fieldSkipBitA = (285212672 >>> 21 | 285212672 << -21) & ~0;

    /**
     * Key and mask are ANDed before use as a table index; clinitModifiers is written as the
     * modifiers of the static-initializer entry.
     */
    private static int clinitKey = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
    private static int clinitMask = -1 >>> 197 | -1 << -197;
    private static long clinitNameSalt = Long.reverse(-9146089582959776599L);
    private static int clinitModifiers = Integer.reverse(268435456);

    private static int clinitDescKey = 64 >>> 197 | 64 << ~197 + 1;
    private static int clinitDescMask = Integer.reverse(-1);
    private static long clinitDescSalt = Long.reverse(-9146089582959776599L);

    /**
     * constructorSkipBit drops a constructor whose masked modifiers contain it; initKey and the
     * XOR of the two init salts select and decrypt the constructor name.
     */
    private static int constructorStart = Integer.reverse(0);
    private static int constructorSkipBit = (16 >>> 163 | 16 << ~163 + 1) & ~0;
    private static int initKey = 24576 >>> 13 | 24576 << -13;
    private static long initSalt = Long.reverse(5553659600777522345L);
    private static long initSalt2 = Long.reverse(-3746994889972252672L);

    /**
     * Character codes, cast to char, for the replace applied to constructor descriptors.
     */
    private static int slashChar = Integer.reverse(-201326592);
    private static int dotChar = 46 >>> 224 | 46 << -224;

    /**
     * methodModsMask limits the modifier bits that reach the digest for both constructors and
     * methods; methodSkipBit drops a method.
     */
    private static int methodStart = 0 >>> 243 | 0 << -243;
    private static int methodModsMask = (1777860608 >>> 83 | 1777860608 << ~83 + 1) & ~0;
    private static int methodSkipBit = (1 >>> 159 | 1 << -159) & ~0;

    /**
     * Character codes for the replace applied to method descriptors.
     */
    private static int descSlash = Integer.reverse(-201326592);
    private static int descDot = 23 >>> 159 | 23 << ~159 + 1;

    private static int digestKey = Integer.reverse(536870912);
    private static long digestSalt = Long.reverse(5553659600777522345L);
    private static long digestSalt2 = Long.reverse(-3746994889972252672L);

    /**
     * maxHashBytes caps how many digest bytes are folded, lastIndexOffset sets the first index
     * read, and hashShift and byteMask shape each folding step.
     */
    private static int maxHashBytes = Integer.reverse(268435456);
    private static int lastIndexOffset = (32 >>> 165 | 32 << ~165 + 1) & ~0;
    private static int hashShift = Integer.reverse(268435456);
    private static int byteMask = Integer.reverse(-16777216);

    /**
     * Sizes of the two string arrays; they must cover every index that initStrings writes and the
     * accessors request.
     */
    private static int decryptedCount = Integer.reverse(268435456);
    private static int encryptedCount = Integer.reverse(268435456);

    static {
        // Static initializers run in textual order, so the counts above are already set; the
        // arrays must exist before initStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Normalizes a class name by converting it to Descriptor's JVM form and back to a Java name.
     */
    private static String javaName(CtClass clazz) {
        return Descriptor.toJavaName(Descriptor.toJvmName(clazz));
    }

    /**
     * Looks up a type by name in the class's own pool and tests subtypeOf against it; a
     * NotFoundException from the lookup propagates to the caller.
     */
    private static boolean isSerializable(CtClass clazz)
            throws NotFoundException {
        ClassPool pool = clazz.getClassPool();
        return clazz.subtypeOf(pool.get(serializableName(
                serializableKey, serializableSalt)));
    }

    /**
     * Same normalization as the CtClass overload, applied to a name string such as an interface
     * entry from the class file.
     */
    private static String javaName(String name) {
        return Descriptor.toJavaName(Descriptor.toJvmName(name));
    }

    /**
     * The result depends only on the exact bytes written below and their order. Sorting each
     * member group removes any dependence on declaration order, so equal class shapes give equal
     * UIDs. IO and digest-lookup failures are rethrown as CannotCompileException.
     */
    public static long calculateDefault(CtClass clazz)
            throws CannotCompileException {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);

            ClassFile classFile = clazz.getClassFile();

            String javaName = javaName(clazz);

            out.writeUTF(javaName);

            // Methods are fetched this early because their count decides the modifier adjustment;
            // they are sorted only later.
            CtMethod[] methods = clazz.getDeclaredMethods();

            int classMods = clazz.getModifiers();
            // Trace: with classFlagBit set and three declared methods, flagSetValue is ORed in;
            // with zero methods, flagClearMask is ANDed in. Without the bit, the modifiers are
            // written unchanged.
            if ((classMods & classFlagBit) != 0) {
                if (methods.length > 0)
                    classMods |= flagSetValue;
                else
                    classMods = classMods & flagClearMask;
            }

            out.writeInt(classMods);

            // Names are converted in place and then sorted by String natural order, so the written
            // order does not follow the order in the class file.
            String[] interfaces = classFile.getInterfaces();
            for (int i = interfaceStart; i < interfaces.length; i++)
                interfaces[i] = javaName(interfaces[i]);

            Arrays.sort(interfaces);

            for (int i = interfaceOutStart; i < interfaces.length; i++)
                out.writeUTF(interfaces[i]);

            CtField[] fields = clazz.getDeclaredFields();
            // Fields are ordered by name alone before filtering.
            Arrays.sort(fields, new Comparator<CtField>() {
                public int compare(CtField field1, CtField field2) {
                    return field1.getName().compareTo(field2.getName());
                }
            });

            for (int i = fieldStart; i < fields.length; i++) {
                CtField field = fields[i];
                int mods = field.getModifiers();
                // Example: modifiers with only fieldSkipBitA set pass the first test and the field
                // is written; with both bits set, both tests fail and the field is skipped.
                if ((mods & fieldSkipBitB) == 0
                        || (mods & fieldSkipBitA) == 0) {
                    out.writeUTF(field.getName());
                    // The field's full modifiers are written, unmasked, followed by its
                    // descriptor.
                    out.writeInt(mods);
                    out.writeUTF(field.getFieldInfo2().getDescriptor());
                }
            }

            // This entry appears only when the class file has a static initializer; its name,
            // modifiers and descriptor all come from constants, not from the initializer itself.
            if (classFile.getStaticInitializer() != null) {
                out.writeUTF(clinitName(clinitKey & clinitMask,
                        clinitNameSalt));
                out.writeInt(clinitModifiers);
                out.writeUTF(clinitDescriptor(
                        clinitDescKey & clinitDescMask,
                        clinitDescSalt));
            }

            CtConstructor[] constructors = clazz.getDeclaredConstructors();
            // Constructors are ordered by descriptor; all of them share one written name, so the
            // descriptor is the only key.
            Arrays.sort(
                    constructors,
                    new Comparator<CtConstructor>() {
                        public int compare(CtConstructor c1, CtConstructor c2) {
                            return c1.getMethodInfo2().getDescriptor()
                                    .compareTo(c2.getMethodInfo2().getDescriptor());
                        }
                    });

            for (int i = constructorStart; i < constructors.length; i++) {
                CtConstructor constructor = constructors[i];
                // Masking happens before both the skip test and the write, so bits outside
                // methodModsMask never reach the digest.
                int mods = constructor.getModifiers() & methodModsMask;
                if ((mods & constructorSkipBit) == 0) {
                    out.writeUTF(constructorName(initKey,
                            initSalt ^ initSalt2));
                    out.writeInt(mods);
                    // One character of the descriptor is replaced by another before writing;
                    // methods do the same step with their own pair of character fields.
                    out.writeUTF(constructor.getMethodInfo2()
                            .getDescriptor().
                            replace((char) slashChar, (char) dotChar));
                }
            }

            // Sorted by name, with ties broken by descriptor, so overloads come in a fixed order.
            // For example, two methods f with "(J)V" and "(I)V" compare equal by name and then
            // order "(I)V" first.
            Arrays.sort(methods, new Comparator<CtMethod>() {
                public int compare(CtMethod m1, CtMethod m2) {
                    int value = m1.getName().compareTo(m2.getName());

                    if (value == 0)
                        value = m1.getMethodInfo2().getDescriptor()
                                .compareTo(
                                        m2.getMethodInfo2().getDescriptor());

                    return value;
                }

            });

            for (int i = methodStart; i < methods.length; i++) {
                CtMethod method = methods[i];
                int mods = method.getModifiers() & methodModsMask;

                if ((mods & methodSkipBit) == 0) {
                    out.writeUTF(method.getName());
                    out.writeInt(mods);
                    out.writeUTF(method.getMethodInfo2().getDescriptor()
                            .replace((char) descSlash, (char) descDot));
                }
            }

            // Makes sure every written byte has reached bout before its contents are read for the
            // digest.
            out.flush();

            // The algorithm name comes from the accessor; the XOR of the two digest salts supplies
            // its decryption key.
            MessageDigest digest = MessageDigest
                    .getInstance(digestAlgorithm(digestKey, digestSalt ^
                            digestSalt2));

            byte[] digested = digest.digest(bout.toByteArray());
            long hash = 0;

            // At most maxHashBytes of the digest are folded, fewer if the digest is shorter.
            int maxlevel = digested.length;
            if (maxlevel > maxHashBytes)
                maxlevel = maxHashBytes;

            // Reads from index maxlevel - lastIndexOffset down to 0, shifting the running value
            // each step. So digested[0] is combined last and sits in the lowest bits. With three
            // bytes b0, b1, b2 and shift s, the result is b2<<2s | b1<<s | b0.
            for (int i = maxlevel - lastIndexOffset; i >= 0; i--)
                hash = (hash << hashShift) | (digested[i] & byteMask);

            return hash;
        } catch (IOException e) {
            throw new CannotCompileException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CannotCompileException(e);
        }
    }

    /**
     * Leaves the class unchanged when a field with the looked-up name already exists. Only when
     * the lookup throws NotFoundException is a new field considered.
     */
    public static void setSerialVersionUID(CtClass clazz)
            throws CannotCompileException, NotFoundException {
        try {
            clazz.getDeclaredField(serialUidName(serialUidNameKey,
                    serialUidNameSalt));
        } catch (NotFoundException e) {
            // Classes that are not subtypes of the resolved type get no field.
            if (!isSerializable(clazz))
                return;

            // A long field declared on clazz, named by the accessor, with modifiers from
            // serialUidModifiers.
            CtField field = new CtField(
                    CtClass.longType,
                    serialUidFieldName(
                            serialUidFieldNameKey,
                            serialUidFieldNameSalt ^
                                    serialUidFieldNameSalt2),
                    clazz);
            field.setModifiers(serialUidModifiers);
            // calculateDefault returns a long and hashOffsetSuffix returns a String, so +
            // concatenates. addField therefore receives initializer source text; for a hash of 42
            // the text is "42" followed by the suffix.
            clazz.addField(field,
                    calculateDefault(clazz) +
                            hashOffsetSuffix(
                                    hashOffsetKey,
                                    hashOffsetSalt));
        }
    }

    /**
     * Bootstrap target invoked by Linkage.site with a lookup, a name and a requested type. The
     * name is used only in the error message. It finds _1142965055 by its (int, long) to String
     * descriptor, resolved with this class's loader, adapts it with asType and wraps it in a
     * MutableCallSite. Any failure becomes a RuntimeException naming the class, the method and the
     * type, which Linkage.site then wraps in a BootstrapMethodError.
     */
    private static Object _2093156697(MethodHandles.Lookup lookup,
                                      String method, MethodType cleared) {
        try {
            Class<?> enclosing = SerialVersionUID.class;

            MethodType type = MethodType.fromMethodDescriptorString(
                    "(IJ)Ljava/lang/String;",
                    enclosing.getClassLoader());
            MethodHandle handle = lookup.findStatic(enclosing, "_1142965055",
                    type);
            return new MutableCallSite(handle.asType(cleared));
        } catch (Exception e) {
            throw new RuntimeException("javassist/SerialVersionUID:" + method +
                    ":" + cleared.toString(), e);
        }
    }

    /**
     * Returns the decoded string for index, decrypting it on first use with a key derived from the
     * key argument. The accessors call it through their call sites as (key, salt), so their int
     * picks the index.
     */
    private static String _1142965055(int index, long key) {
        try {
            // The caller's long is XORed with two fixed constants to give the 64 bits the DES key
            // bytes are cut from.
            long decryptKey = key ^ 0x33L ^
                    0xd2b3f377a23a55dL;

            // Once a slot is filled, later calls return it without using their key argument.
            if (decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    // If either service cannot be obtained, a RuntimeException carrying only the
                    // class path is thrown and the original exception is dropped.
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory
                            .getInstance("DES");
                } catch (Exception ex) {
                    throw new RuntimeException("javassist/SerialVersionUID");
                }

                // Key bytes are taken most significant first. For 0x0102030405060708 the array
                // becomes 01, 02, …, 08; for i = 1, shifting left 8 drops 01 and >>> 56 leaves 02.
                byte[] desKeyData = new byte[8];
                desKeyData[0] = (byte) (decryptKey >>> 56);
                for (int i = 1; i < 8; i++)
                    desKeyData[i] = (byte) (decryptKey << (i * 8) >>> 56);

                DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
                SecretKey desKey = keyFactory
                        .generateSecret(desKeySpec);
                IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

                // The entry is Base64-decoded, then doFinal decrypts it and strips the PKCS5
                // padding; the bytes become a String in the platform default charset.
                final byte[] encrypted = Base64.getDecoder().decode(
                        encryptedStrings[index]);
                decryptedStrings[index] = new String(
                        cipher.doFinal(encrypted));
            }

            return decryptedStrings[index];
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Sets staticKey, builds DES key bytes from it the same way _1142965055 does, and fills
     * encryptedStrings. Called only from the static block, so the table is in place before any
     * accessor can reach a call-site target.
     */
    private static void initStrings() {
        try {
            staticKey = -7695504015308535630L;
            long keyData = staticKey ^ 0xd2b3f377a23a55dL;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (keyData >>> 56);
            for (int i = 1; i < 8; i++)
                desKeyData[i] = (byte) (keyData << (i * 8) >>> 56);

            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            SecretKey desKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // Only the first block of the encrypted string table is loaded.
            int bootCount = 1;
            // With bootCount at 1 the loop body runs once, with i equal to 0.
            for (int i = 0; i < bootCount; i++) {
                switch (i) {
                    case 0:
                        // These eight assignments need encryptedStrings to hold at least eight
                        // slots.
                        encryptedStrings[0] =
                                "kvWGaLQuHDXhFf7w3WGE+mIMMcKoVKTN";
                        encryptedStrings[1] = "6SAF63y8QSGDX2UCVps2bg==";
                        encryptedStrings[2] = "DzeUx0Oe1KI=";
                        encryptedStrings[3] = "weUAXhHerTk=";
                        encryptedStrings[4] = "psq2EqPbuI8=";
                        encryptedStrings[5] =
                                "JCOzLN1KJt3soiAwj1/G7L4+fquBs6fZ";
                        encryptedStrings[6] =
                                "JCOzLN1KJt3soiAwj1/G7L4+fquBs6fZ";
                        encryptedStrings[7] = "CVN28dvJJiE=";
                        break;
                    case 1:
                        encryptedStrings[0] =
                                "kvWGaLQuHDXhFf7w3WGE+mYXsFlE/JBhtAqTfH0KSIk=";
                        encryptedStrings[1] = "6SAF63y8QSEFQHH88Y6eeQ==";
                        encryptedStrings[2] = "w5agAvY028k=";
                        encryptedStrings[3] =
                                "BBt2Usr9E3nyU/UkdTVWnQ==";
                        encryptedStrings[4] = "CoTHzfFGQOc=";
                        encryptedStrings[5] =
                                "JCOzLN1KJt3soiAwj1/G7LgtE/pnXypj";
                        encryptedStrings[6] =
                                "JCOzLN1KJt3soiAwj1/G7HekU06j6IDQ";
                        encryptedStrings[7] = "tUljsVKSZbQ=";
                        break;
                    case 2:
                        encryptedStrings[0] =
                                "PZEMoMib9M/3zY2Ye6DY07HkFyjSVInI";
                        break;
                    case 4:
                        encryptedStrings[0] =
                                "t1WmgFZDIMo+2NG8fermPzwXhvxlbKFU";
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
     * The unchecked cast to the erased T lets any Throwable, checked or not, leave without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(x); the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0. On first use it builds a call site through the bootstrap handle, passing this
     * class's lookup, a name string and the (int, long) to String type, and stores it. Later calls
     * reuse the stored site.
     */
    private static String serializableName(int key, long salt) {
        Linkage live = Linkage.cells.get(0);
        if (live == null) {
            try {
                // If two threads race here, keep's compareAndSet keeps the first stored record and
                // both use that one.
                live = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "827526995", stringCallType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of a site, so every later call throws that same
                // error without retrying resolution.
                live = Linkage.keep(0, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            // invokeExact needs the exact (int, long) to String type; Linkage.site has already
            // checked that the target's type equals it.
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            // Anything the target throws, including decryption failures, propagates unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to _2093156697, found with bootstrapType; every accessor shares it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage live = Linkage.cells.get(1);
        if (live == null) {
            try {
                live = Linkage.keep(1, MethodHandles.lookup().findStatic(SerialVersionUID.class,
                        "_2093156697", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted into the matching LinkageError and
                // stored, so later calls rethrow it.
                live = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                live = Linkage.keep(1, null, error);
            }
        }

        // Returns the handle, or throws the stored error.
        return (MethodHandle) live.get();
    }

    /**
     * Type of the bootstrap target: (Lookup, String, MethodType) to Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Call type of every string accessor's site: (int, long) to String.
     */
    private static MethodType stringCallType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Slot 2; supplies the name written for the static-initializer entry, using the same
     * resolve-once pattern as serializableName.
     */
    private static String clinitName(int key, long salt) {
        Linkage live = Linkage.cells.get(2);
        if (live == null) {
            try {
                live = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "-1193352595", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(2, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 3; supplies the descriptor written for the static-initializer entry.
     */
    private static String clinitDescriptor(int key, long salt) {
        Linkage live = Linkage.cells.get(3);
        if (live == null) {
            try {
                live = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "-1091693224", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(3, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the name written for every constructor entry.
     */
    private static String constructorName(int key, long salt) {
        Linkage live = Linkage.cells.get(4);
        if (live == null) {
            try {
                live = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "-1493302697", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(4, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the name passed to MessageDigest.getInstance.
     */
    private static String digestAlgorithm(int key, long salt) {
        Linkage live = Linkage.cells.get(5);
        if (live == null) {
            try {
                live = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "1225895569", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(5, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the field name checked for existence in setSerialVersionUID.
     */
    private static String serialUidName(int key, long salt) {
        Linkage live = Linkage.cells.get(6);
        if (live == null) {
            try {
                live = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "-397966042", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(6, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7; supplies the name given to the added long field.
     */
    private static String serialUidFieldName(int key, long salt) {
        Linkage live = Linkage.cells.get(7);
        if (live == null) {
            try {
                live = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "-1302346799", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(7, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8; supplies the text appended to the computed hash in the field initializer.
     */
    private static String hashOffsetSuffix(int key, long salt) {
        Linkage live = Linkage.cells.get(8);
        if (live == null) {
            try {
                live = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "-565660091", stringCallType()), null);
            } catch (LinkageError error) {
                live = Linkage.keep(8, null, error);
            }
        }

        try {
            CallSite site = (CallSite) live.get();
            return (String) site.getTarget().invokeExact(key, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolve-once record for one slot: it carries either a resolved object or the LinkageError
     * raised while resolving it.
     */
    private static final class Linkage {
        /**
         * Nine slots: 0 and 2 through 8 belong to the string accessors, and 1 to the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first record stored at an index survives; returning cells.get rather than the
         * new record makes a losing thread use the winner's record.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Replays a stored resolution error on every call, otherwise returns the resolved object.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // These ClassCastException and WrongMethodTypeException throws are not Errors, so
                // the catch below wraps them in BootstrapMethodError.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. An existing LinkageError cause is returned
         * as is; otherwise the result defaults to IncompatibleClassChangeError, with specific
         * errors for access, method and field failures. Example: a NoSuchMethodException with no
         * cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }

            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same erased-cast rethrow as the outer class's rethrow, used so the accessors throw
         * target failures unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
