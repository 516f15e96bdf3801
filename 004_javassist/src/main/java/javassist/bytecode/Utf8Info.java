/*
 * Represents a class-file constant pool entry that holds a modified-UTF-8 string. It reads the
 * value from a DataInputStream, writes it back after a one-byte tag, copies it into another
 * ConstPool and compares entries by their text. print wraps the string in a prefix and a suffix
 * that are computed at run time: Base64 ciphertexts in a static table are decrypted with DES in
 * CBC mode, and each result is cached by its index. The decryptor is reached through a
 * MutableCallSite that a bootstrap method creates. Each linked handle, or the linkage error it
 * raised, is stored once in a shared AtomicReferenceArray and reused on later calls. The static
 * initializer must size both tables and fill in the ciphertexts before print runs.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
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

class Utf8Info extends ConstInfo {

    static final int tag = 1;
    /**
     * The entry's text; hashCode, equals and write all dereference it, so it must be non-null by
     * the time they run.
     */
    String string;
    /**
     * Decrypted texts indexed like encryptedStrings; a slot stays null until decryptString first
     * fills it.
     */
    private static String[] decryptedStrings; 
    /**
     * Base64 ciphertexts; initTables fills slots 0 and 1.
     */
    private static String[] encryptedStrings; 
    private static long key; 
    /**
     * Rotating 131072 (bit 17) right by 241 & 31 = 17 gives 1, so bit 0 is set and equals yields
     * true on a match.
     */
    private static int EQUAL_RESULT_TRUE = 131072 >>> 241 | 131072 << ~241 + 1;
    /**
     * Every bit is zero, so bit 0 is clear and a mismatch yields false.
     */
    private static int EQUAL_RESULT_FALSE = 0 >>> 90 | 0 << -90;
    /**
     * Reversing the sign bit moves it to bit 0, giving 1, the same value as tag.
     */
    private static int TAG_VALUE = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating 4 right by 34 & 31 = 2 gives 1, the tag byte written before the string.
     */
    private static int WRITE_TAG = 4 >>> 34 | 4 << ~34 + 1;
    /**
     * Evaluates to 0, so print asks decryptString for slot 0 as the prefix.
     */
    private static int PRINT_PREFIX_INDEX = (0 >>> 206 | 0 << ~206 + 1) &~ 0;
    /**
     * Key argument for the prefix; decryptString mixes it with 74 and a fixed constant to build
     * the DES key.
     */
    private static long PRINT_PREFIX_KEY = Long.reverse(-5309230422839376448L);
    /**
     * Evaluates to 1, the slot used for the suffix.
     */
    private static int PRINT_SUFFIX_INDEX = Integer.reverse(Integer.MIN_VALUE);
    private static long PRINT_SUFFIX_KEY = Long.reverse(-5309230422839376448L);
    /**
     * Reversing bit 30 gives 2, one cache slot for each ciphertext.
     */
    private static int DECRYPTED_CACHE_SIZE = Integer.reverse(1073741824);
    /**
     * Rotating 64 right by 165 & 31 = 5 gives 2.
     */
    private static int ENCRYPTED_TABLE_SIZE = (64 >>> 165 | 64 << -165) &~ 0;

    static {
        // Both arrays are created before initTables runs, so its writes to encryptedStrings have a
        // target.
        decryptedStrings = new String[DECRYPTED_CACHE_SIZE];
        encryptedStrings = new String[ENCRYPTED_TABLE_SIZE];
        initTables();
    }

    /**
     * Hashes only the text, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() { return string.hashCode(); }

    @Override
    public int getTag() { return TAG_VALUE; }

    @Override
    public boolean equals(Object obj) {
        // A non-Utf8Info argument, including null, fails instanceof and yields false. Otherwise,
        // equal strings select bit 0 of EQUAL_RESULT_TRUE.
        return obj instanceof Utf8Info
            && ((Utf8Info)obj).string.equals(string) ? (EQUAL_RESULT_TRUE & 1) != 0 : (EQUAL_RESULT_FALSE & 1) != 0;
    }

    @Override
    public void print(PrintWriter out) {
        // The prefix comes from slot 0 and the suffix from slot 1. Each is decrypted on first use
        // and then served from the cache.
        out.print(prefix(PRINT_PREFIX_INDEX, PRINT_PREFIX_KEY));
        out.print(string);
        out.println(suffix(PRINT_SUFFIX_INDEX, PRINT_SUFFIX_KEY));
    }

    public Utf8Info(DataInputStream in, int index) throws IOException {
        super(index);
        // readUTF reads a two-byte length followed by modified UTF-8 bytes, which matches writeUTF
        // in write.
        string = in.readUTF();
    }

    public Utf8Info(String utf8, int index) {
        super(index);
        string = utf8;
    }

    @Override
    public int copy(ConstPool cp, ConstPool dest,
                    Map<String, String> classnames)
    {
        // Only the text is needed. dest.addUtf8Info returns the entry's index in dest, and that
        // index becomes the result.
        return dest.addUtf8Info(string);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // The class-file format puts the tag byte (1) before the length-prefixed bytes that
        // writeUTF emits.
        out.writeByte(WRITE_TAG);
        out.writeUTF(string);
    }

    // Bootstrap method; located by name from bootstrapHandle().
    private static Object _441106553 (MethodHandles.Lookup lookup, String name, MethodType stringType)
        		{
        try {
            // Finds decryptString by its (int, long) to String descriptor and adapts it with
            // asType to the requested type. Linkage.site later checks that the target has exactly
            // that type.
            return new MutableCallSite(lookup.findStatic(Utf8Info.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",Utf8Info.class.getClassLoader())).asType(stringType));
        } catch (Exception e) {
            // Wraps any lookup failure in a message that names the class, the call name and the
            // type.
            throw new RuntimeException ("javassist/bytecode/Utf8Info:" + name + ":" + stringType.toString(), e);
        }
    }
    private static String decryptString (int i, long l) {
        try {
            // Derives the DES key from l. Only the first call for a slot uses it, because later
            // calls return the cached text.
            long l1 = (l ^ 74L) ^ 0x5690c78827b67779L;
            // Decrypts at most once per slot. An index outside 0..1 throws
            // ArrayIndexOutOfBoundsException, which is rethrown unchanged.
            if (decryptedStrings[i] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception exception) {
                    throw new RuntimeException ("javassist/bytecode/Utf8Info");
                }
                byte[] keyBytes = new byte[8];
                // Splits the 64-bit key into eight bytes, most significant first. For j = 1 the
                // loop shifts left 8 bits and takes the top byte, which is bits 55 to 48.
                keyBytes[0] = (byte) (l1 >>> 56);
                for (int j = 1; j < 8; ++j) {
                    keyBytes[j] = (byte) ((l1 << j * 8) >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE; CBC needs an 8-byte IV, and a fixed block is
                // supplied.
                cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Base64-decodes the stored text, decrypts it and strips the PKCS5 padding, then
                // builds the String with the platform default charset.
                decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
            }
            return decryptedStrings[i];
        }
        catch (Throwable throwable) {
            // rethrow lets a checked exception escape without being declared or wrapped.
            throw rethrow(throwable);
        }
    }
    private static void initTables () {
        try {
            key = 261894783193811495L;
            long l = key ^ 0x5690c78827b67779L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) ((l << j * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // j is 1, so the loop body runs once with k = 0, and case 0 fills both slots.
            int j = 1;
            for (int k = 0; k < j; ++k) {
                switch (k) {
                    case 0: {
                        encryptedStrings[0] = "2xL/FvO1myc=";
                        encryptedStrings[1] = "OkxfT7SmFSE=";
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = "CNUkacQQ4mvuvOrXludIgQ==";
                        encryptedStrings[1] = "jxi+yPNZrg8=";
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = "x55m9qlwsVia9ok/Kj1kTg==";
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = "GDpSCFjHPEhe5Ubd51ybWG4RseWWOZ8D";
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    /**
     * T is inferred as RuntimeException at each call site, so the compiler accepts throwing any
     * Throwable. The unchecked cast throws the original object, and the return type lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow (Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the call site through the bootstrap method on first use, then invokes it.
    private static String prefix(int n, long l) {
        // Cell 0 holds the prefix call site. A LinkageError is cached too, so later calls rethrow
        // it instead of linking again.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.go(0, Linkage.site(Utf8Info.bootstrapHandle(), MethodHandles.lookup(), "-1727309156", Utf8Info.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.go(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) to String, which the
            // primitive arguments and the String cast provide.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Passes any throwable from the target through unchanged.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to _441106553, which prefix and suffix share.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.go(1, MethodHandles.lookup().findStatic(Utf8Info.class, "_441106553", Utf8Info.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Turns a reflective failure into the matching LinkageError, so it can be stored
                // and rethrown by Linkage.get.
                linkage = Linkage.go(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.go(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        // Fills the array out of order, but the result is parameter 0 int and parameter 1 long,
        // returning String.
        Class<?>[] classArray = new Class<?>[2];
        Class<Long> class_ = Long.TYPE;
        classArray[1] = class_;
        Class<Integer> class_2 = Integer.TYPE;
        classArray[0] = class_2;
        Class<String> class_3 = String.class;
        return MethodType.methodType(class_3, classArray);
    }

    private static String suffix(int n, long l) {
        // Same pattern as prefix, using cell 2 and its own call-site name.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.go(2, Linkage.site(Utf8Info.bootstrapHandle(), MethodHandles.lookup(), "-142398891", Utf8Info.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.go(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        /**
         * Cell 0 is the prefix site, cell 1 the bootstrap handle and cell 2 the suffix site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage go(int n, Object object, LinkageError linkageError) {
            // compareAndSet installs a value only into an empty cell. When threads race, the first
            // result wins, and every caller gets that stored one through cells.get.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored error is rethrown on every call, not just the first.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Runs the bootstrap with (lookup, name, type) and requires a CallSite whose
                // target type equals objectArray[2]. Errors pass through, and any other throwable
                // becomes a BootstrapMethodError.
                Object v0 = methodHandle.invokeWithArguments(objectArray);
                if (!(v0 instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)v0).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                Object v1 = v0;
                return v1;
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
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object v0 = methodHandle.invokeWithArguments(objectArray);
                    Object v1 = MethodHandles.identity((Class<?>)objectArray[2]).invoke(v0);
                    return v1;
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A LinkageError cause is returned directly. Otherwise the error class follows the
            // exception type, with IncompatibleClassChangeError as the default.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the original cause, or the exception itself when it has no cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like rethrow, for callers outside the enclosing class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
