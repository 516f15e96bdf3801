/*
 * Builds, reads and copies a method-parameters attribute whose info bytes hold a one-byte count
 * followed by a four-byte entry per parameter: a u2 constant-pool index for the name and u2 access
 * flags. The building constructor turns parallel name and flag arrays into those bytes and adds
 * each name to the pool. The stream constructor leaves parsing to the superclass, and copy
 * rebuilds an equal attribute in another pool by reading the names back as strings. The string
 * handed to the superclass by the building constructor comes from a call site linked on first use:
 * bootstrapHandle finds the bootstrap method, site links it and caches it in Linkage.cells, and
 * each call then reaches decryptName, which decodes a Base64 DES ciphertext and caches the text.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MethodParametersAttribute extends AttributeInfo
{
    public static final String tag = "MethodParameters";

    /**
     * Reads the u2 pool index of parameter n's name; entries are four bytes wide after the count
     * byte, so for n = 2 the index sits at offsets 9 and 10.
     */
    public int name(int n)         { return ByteArray.readU16bit(this.info, 1 + n * 4); }
    /**
     * Reads parameter n's u2 access flags, two bytes after its name index; for n = 2 that is
     * offsets 11 and 12. Like name, it does not check n against size().
     */
    public int accessFlags(int n)  { return ByteArray.readU16bit(this.info, 3 + n * 4); }
    /**
     * Builds the info bytes from parallel arrays: array2[i] holds the flags for array[i], so
     * array2 must be at least as long as array.
     */
    public MethodParametersAttribute(final ConstPool constPool, final String[] array, final int[] array2) {

        // the attribute name is decoded through the linked call site
        super(constPool, site(linkSite, seedHigh ^ seedLow));
        // One count byte plus four bytes per name, so two names give a 9-byte array.
        final byte[] array3 = new byte[1 + array.length * 4];
        // Only the low 8 bits of the length are stored, which size() reads back as an unsigned
        // value from 0 to 255.
        array3[0] = (byte)array.length;
        for (int i = 0; i < array.length; ++i) {
            // Each name is added to the target pool first so that its index can be written into
            // the entry.
            final int addUtf8Info = constPool.addUtf8Info(array[i]);
            ByteArray.write16bit(addUtf8Info, array3, 1 + i * 4);
            ByteArray.write16bit(array2[i], array3, 3 + i * 4);
        }
        // Installs the finished bytes as this attribute's info, which name, accessFlags and size
        // then read.
        this.set(array3);
    }
    /**
     * Reads an existing attribute from a class file stream; n and the stream go to the superclass,
     * and the bytes are not checked here.
     */
    MethodParametersAttribute(final ConstPool constPool, final int n, final DataInputStream dataInputStream) throws IOException {
        super(constPool, n, dataInputStream);
    }
    @Override
    public AttributeInfo copy(final ConstPool constPool, final Map<String, String> map) {
        final int size;
        final String[] array = new String[size = this.size()];
        final int[] array2 = new int[size];
        final ConstPool constPool2 = this.getConstPool();
        for (int i = 0; i < size; ++i) {
            array[i] = constPool2.getUtf8Info(this.name(i));
            array2[i] = this.accessFlags(i);
        }
        return new MethodParametersAttribute(constPool, array, array2);
    }

    /**
     * Resolves parameter n's name index to the UTF-8 string in this attribute's own constant pool.
     */
    public String parameterName(final int n) { return this.getConstPool().getUtf8Info(this.name(n)); }
    /**
     * Masks the first byte so that a stored count such as 0xC8 reads as 200, not as a negative
     * number.
     */
    public int size()              { return 0xFF & this.info[0]; }

    /**
     * Bootstrap for the string call site: looks up decryptName with type (int, long) String,
     * adapts it to the requested type and wraps it in a MutableCallSite. A lookup failure becomes
     * a RuntimeException naming this class, the requested name and the type.
     */
    private static Object _845222123(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType typ = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", MethodParametersAttribute.class.getClassLoader());
            MethodHandle target = lookup.findStatic(
                MethodParametersAttribute.class, "decryptName", typ);
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/MethodParametersAttribute:" + name + ":" + type.toString(), e);
        }
    }

    /**
     * Assigned in initEncryptedNames; decryptName takes its seed from its caller instead.
     */
    private static long keySeed;
    /**
     * Per-index cache filled by decryptName, so later calls for an index reuse the stored string.
     */
    private static String[] decryptedNames;
    /**
     * Base64 ciphertexts, filled by initEncryptedNames during static initialisation.
     */
    private static String[] encryptedNames;

    static {
        // initEncryptedNames writes into encryptedNames, so both arrays are created before it
        // runs.
        decryptedNames = new String[1];
        encryptedNames = new String[1];
        initEncryptedNames();
    }

    /**
     * Decrypts encryptedNames[index] with DES in CBC mode with PKCS5 padding, using a key XORed
     * from seed and two constants, and stores the text in decryptedNames[index]. An index outside
     * the arrays throws ArrayIndexOutOfBoundsException, which rethrow passes on unchanged.
     */
    private static String decryptName(int index, long seed) {
        try {
            long decryptionKey = seed ^ 0x52L ^ 0x7a0dda92c2b39cafL;
            // Only a cache miss pays for cipher setup; a hit returns the stored string at once.
            if (decryptedNames[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/MethodParametersAttribute");
                }

                byte[] keyBytes = new byte[8];

                // Key bytes are the long's bytes from most to least significant: shifting left by
                // 8·i moves byte i to the top and >>> 56 brings it down, so 0x0102030405060708
                // gives 1, 2, …, 8.
                keyBytes[0] = (byte) (decryptionKey >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The decrypted bytes become text through the platform default charset.
                decryptedNames[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedNames[index])));
            }
            return decryptedNames[index];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sets keySeed, prepares a cipher the same way decryptName does and fills encryptedNames; the
     * array has one slot, so the loop runs only for i = 0 and stores the case 0 string.
     */
    private static void initEncryptedNames() {
        try {
            keySeed = 1790520047057383352L;
            long decryptionKey = keySeed ^ 0x7a0dda92c2b39cafL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < encryptedNames.length; ++i) {
                switch (i) {
                    case 0:
                        encryptedNames[0] = "HeUvZ9mSumttFEyV03BuksyHE7WUPBcf";
                        break;
                    case 1:
                        encryptedNames[0] = "HeUvZ9mSumttFEyV03Buki3c09uG0gIx";
                        break;
                    case 2:
                        encryptedNames[0] = "d3pLDz7D4VuJkyyhlz+2rmy0bVlujXBT";
                        break;
                    case 4:
                        encryptedNames[0] = "vs1Wyl9e55EuixppYydAUw==";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable leaves unchanged whether checked or not;
        // the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Keeps the result of a one-time link step, either a value or the LinkageError it failed with,
     * so later calls repeat that result instead of linking again.
     */
    private final static class Linkage
    {
        /**
         * Slot 0 holds the string call site and slot 1 the bootstrap method handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2); 
        
        final Object value;
        final LinkageError error;
        
        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the cell only if the slot is still empty and then returns whatever the slot
         * holds, so threads that race all end up with the first stored result.
         */
        static Linkage keep(int index, Object value, LinkageError error)
        {
            Linkage cell = new Linkage(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so a link error recurs rather than being
         * retried.
         */
        Object get()
        {
            if (this.error != null) throw this.error;
            else return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the type in arguments[2]; Errors pass through and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(
                MethodHandle bootstrap, Object... arguments)
        {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (! (object instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) object;
                MethodHandle target = site.getTarget();
                if (!target.type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).
                       invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable throwable){
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a linkage error: a LinkageError cause is returned as is;
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become the
         * matching Error; anything else becomes IncompatibleClassChangeError, with its cause set
         * to the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception)
        {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError temp = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) temp = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) temp = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) temp = new NoSuchFieldError(exception.getMessage());
            temp.initCause(exception.getCause() == null ? exception : exception.getCause());
            return temp;
        }

        /**
         * Unchecked rethrow that lets the Throwable declared by invokeExact leave site without a
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }

    /**
     * Returns the string for position by calling through the call site, which forwards position
     * and key to decryptName; the site is linked on first use and cached in slot 0.
     */
    private static String site(int position, long key)
    {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null)
        {
            try
            {
                // The name argument only shows up in the bootstrap's error message; siteType() is
                // both the requested type and the type the target must match.
                Object value = Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "978674153",siteType());
                linkage = Linkage.keep(0, value, null);
            }
            catch (LinkageError error)
            {
                // A failed link is cached too, so every later call rethrows the same error.
                linkage = Linkage.keep(0, null, error);
            }
        }
        try
        {
            CallSite cSite = (CallSite) linkage.get();
            // invokeExact needs the static types to match (int, long) String exactly, hence the
            // primitive arguments and the cast on the result.
            return (String) cSite.getTarget().invokeExact(position,key);
        }
        catch (Throwable throwable)
        {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method once and caches the handle, or the mapped error, in slot
     * 1.
     */
    private static MethodHandle bootstrapHandle()
    {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null)
        {
            try
            {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object handle = lookup.
                    findStatic(MethodParametersAttribute.class,"_845222123",bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException error)
            {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error)
            {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The (Lookup, String, MethodType) Object signature used to find the bootstrap; findStatic
     * fails unless it matches that method's declaration.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] array = new Class<?>[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * The (int, long) String type the call site must expose, matching decryptName.
     */
    private static MethodType siteType()
    {
        Class<?>[] array = new Class<?>[2];
        array[0] = int.class;
        array[1] = long.class;
        return MethodType.methodType(String.class, array);
    }

    /**
     * XORed together in the building constructor to form the key passed to site.
     */
    private static long seedHigh, seedLow;

    static {
        seedHigh = Long.reverse(2158429359238322968L);
        seedLow = Long.reverse(5332261958806667264L);
    }

    /**
     * The shifts and mask leave zero unchanged, so linkSite is 0, the only slot the name arrays
     * have.
     */
    private static int linkSite = (0 >>> (187) | (0 << (-187))) & (~0);
}
