/*
 * Models a constant-pool method reference entry on top of the shared member-reference logic: the
 * constructors hand their input to the superclass, copy2 adds an equal entry to another pool,
 * getTag returns a bit-reversed constant that works out to 10, and getTagName returns a string
 * fetched through a call site linked on first use. That call site is resolved once:
 * bootstrapHandle finds the static bootstrap method, site links it and caches it in Linkage.cells,
 * and each call then reaches decryptName, which decodes a Base64 DES ciphertext and caches the
 * text in decryptedNames.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class MethodrefInfo extends MemberrefInfo {
    /**
     * getTag returns the same number, computed from methodrefTag.
     */
    static final int tag = 10;
    /**
     * Per-index cache filled by decryptName.
     */
    private static String[] decryptedNames;
    /**
     * Base64 ciphertexts, set during static initialisation.
     */
    private static String[] encryptedNames;
    private static long keySeed;

    static {
        // Both arrays must exist before initEncryptedNames writes into encryptedNames.
        decryptedNames = new String[1];
        encryptedNames = new String[1];
        initEncryptedNames();
    }

    /**
     * Bootstrap that binds the call site to decryptName, adapted to the requested type and wrapped
     * in a MutableCallSite; failures become a RuntimeException naming this class, the name and the
     * type.
     */
    private static Object _1627573562(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType typ = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", MethodrefInfo.class.getClassLoader());
            MethodHandle target = lookup.findStatic(MethodrefInfo.class, "decryptName", typ);
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/MethodrefInfo:" + name + ":" + type.toString(), e);
        }
    }

    /**
     * Decrypts and caches encryptedNames[index] with DES in CBC mode with PKCS5 padding; errors,
     * including a bad index, leave through rethrow unchanged.
     */
    private static String decryptName(int index, long seed) {
        try {
            // The seed, a small constant and a fixed mask are XORed into the 64-bit value whose
            // bytes form the key.
            long decryptionKey = seed ^ 8L ^ 0xff391a57312fb012L;
            if (decryptedNames[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/MethodrefInfo");
                }

                byte[] keyBytes = new byte[8];

                // Bytes are taken from most to least significant, so 0x0102030405060708 gives 1,
                // 2, …, 8.
                keyBytes[0] = (byte) (decryptionKey >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The text uses the platform default charset.
                decryptedNames[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedNames[index])));
            }
            return decryptedNames[index];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sets keySeed and fills encryptedNames; with one slot the loop runs only for i = 0 and stores
     * the case 0 string.
     */
    private static void initEncryptedNames() {
        try {
            keySeed = 7533199520869305310L;
            long decryptionKey = keySeed ^ 0xff391a57312fb012L;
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
                        encryptedNames[0] = "McO5O5zFuLY=";
                        break;
                    case 1:
                        encryptedNames[0] = "80Qg/GponwZMNF5tbEZamQ==";
                        break;
                    case 2:
                        encryptedNames[0] = "C6J+xD3jcNbZSLDky7EY1g==";
                        break;
                    case 4:
                        encryptedNames[0] = "Vvy0HEDaTrhMY+DoJjrqJg==";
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
        // The erased cast rethrows the original throwable, checked or not, without a throws
        // clause.
        throw (T) thrown;
    }

    /**
     * Links the call site on first use, caches it in slot 0 and forwards position and key to its
     * target.
     */
    private static String site(int position, long key)
    {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null)
        {
            try
            {
                // The name argument appears only in the bootstrap's error message.
                Object value = Linkage.site(bootstrapHandle(),MethodHandles.lookup(), "1574690055",siteType());
                linkage = Linkage.keep(0, value, null);
            }
            catch (LinkageError error)
            {
                // A failed link is cached, so later calls rethrow the same error.
                linkage = Linkage.keep(0, null, error);
            }
        }
        try
        {
            CallSite cSite = (CallSite) linkage.get();
            // invokeExact needs the exact (int, long) String types, hence the primitive arguments
            // and the result cast.
            return (String) cSite.getTarget().invokeExact(position,key);
        }
        catch (Throwable throwable)
        {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Finds the bootstrap method once and caches the handle, or the mapped error, in slot 1.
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
                    findStatic(MethodrefInfo.class,"_1627573562",bootstrapType());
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
     * Must match the bootstrap method's declared signature or findStatic fails.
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
     * The type the call site target must have, matching decryptName.
     */
    private static MethodType siteType()
    {
        Class<?>[] array = new Class<?>[2];
        array[0] = int.class;
        array[1] = long.class;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Caches a one-time link result or its LinkageError, so failures recur instead of being
     * retried.
     */
    private final static class Linkage
    {
        /**
         * Slot 0 holds the call site, slot 1 the bootstrap handle.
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
         * Only the first stored cell wins; every caller gets back what the slot holds.
         */
        static Linkage keep(int index, Object value, LinkageError error)
        {
            Linkage cell = new Linkage(value, error);
            cells.compareAndSet(index, null, cell);
            return cells.get(index);
        }

        Object get()
        {
            if (this.error != null) throw this.error;
            else return this.value;
        }

        /**
         * Accepts only a CallSite whose target type equals arguments[2]; non-Error throwables
         * become BootstrapMethodError.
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
         * A LinkageError cause is returned as is; known reflective exceptions map to their Error
         * types, others to IncompatibleClassChangeError.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }

    /**
     * Set in the static block below: siteIndex selects the cache slot and linkSeed is the key
     * handed to site.
     */
    private static int methodrefTag, siteIndex;
    private static long linkSeed;

    static {
        // 10 << 27 sets bits 30 and 28, and reversing the 32 bits moves them to bits 1 and 3, so
        // methodrefTag is 10, equal to tag.
        methodrefTag = Integer.reverse(10 << 27); //tag
        // Reversing zero gives 0, the only slot the name arrays have.
        siteIndex = Integer.reverse(0);
        linkSeed = Long.reverse(7769679043534967062L);
    }

    /**
     * Reads the entry from a class file stream; the parsing and the index are left to the
     * superclass.
     */
    public MethodrefInfo(DataInputStream strm, int index) throws IOException
    {
        super(strm, index);
    }

    /**
     * Builds an entry from a class index, a name-and-type index and thisIndex, all passed to the
     * superclass unchanged.
     */
    public MethodrefInfo(int cindex, int ntindex, int thisIndex)
    {
        super(cindex, ntindex, thisIndex);
    }

    /**
     * Adds a method reference with the given class and name-and-type indexes to dest and returns
     * the index dest reports for it.
     */
    @Override
    protected int copy2(ConstPool dest, int cindex, int ntindex)
    {
        return dest.addMethodrefInfo(cindex, ntindex);
    }

    @Override
    public int getTag()
    {
        return methodrefTag;
    }

    /**
     * Returns the text decryptName gives for slot 0 with linkSeed, decoded on the first call and
     * cached after that.
     */
    @Override
    public String getTagName()
    {
        return site(siteIndex,linkSeed);
    }
}
