/*
 * Loads a class and reads one of its static fields through reflection. The class and field names
 * are made at run time by decrypting Base64 texts kept in a static table. run() asks classNameSite
 * and fieldNameSite for the two names. Each of those links a MutableCallSite on first use through
 * the bootstrap handle from bootstrapHandle, and that site's target is decrypt, which builds a DES
 * key from the seed and caches each decrypted name. The field value is wrapped in
 * SecurityActions.TheUnsafe and passed to SecurityActions.disableWarning before run() returns it.
 */
package javassist.util.proxy;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class SecurityActions$8 implements PrivilegedExceptionAction<SecurityActions.TheUnsafe> {
    /**
     * Set by initStrings, which XORs it with a constant to form the key material it prepares.
     */
    private static long keySeed;
    /**
     * Base64 cipher texts indexed by slot; decrypt reads the slot given as arrayIndex.
     */
    private static String[] encryptedStrings;
    /**
     * Cache with the same indexing as encryptedStrings; a null slot means that text has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Evaluates to 0 because both shifts of 0 give 0; run() ANDs it with classIndexMask to choose
     * the slot of the class name.
     */
    private static int classIndexBase = (0 >>> 232 | 0 << -232) & ~0;
    /**
     * Reversing the 32 set bits of -1 gives -1, so the mask keeps every bit and 0 & -1 = 0.
     */
    private static int classIndexMask = Integer.reverse(-1);
    private static long classSeed = Long.reverse(-7340286568944431080L);
    /**
     * Int shift counts use only their low five bits: 62 & 31 = 30 and -62 & 31 = 2, so 2^30 >>> 30
     * = 1 and 2^30 << 2 overflows to 0, giving slot 1 for the field name.
     */
    private static int fieldIndex = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
    /**
     * run() passes fieldSeedA ^ fieldSeedB as the seed that goes with slot 1.
     */
    private static long fieldSeedA = Long.reverse(-4169752431275601896L);
    private static long fieldSeedB = Long.reverse(6629298651489370112L);
    /**
     * 2^29 >>> (189 & 31 = 29) gives 1, and ~189 + 1 = -189 has low five bits 3, so 2^29 << 3
     * overflows to 0; the flag is 1 and run() calls setAccessible(true).
     */
    private static int accessibleFlag = (536870912 >>> 189 | 536870912 << ~189 + 1) & ~0;
    /**
     * Zero, so run() calls setAccessible(false) once the field has been read.
     */
    private static int restoreFlag = (0 >>> 185 | 0 << ~185 + 1) & ~0;
    /**
     * Reversing 2^30 moves its single bit from position 30 to position 1, giving 2 cache slots.
     */
    private static int decryptedLength = Integer.reverse(1073741824);
    /**
     * 2048 >>> 10 = 2 and 2048 << (-10 & 31 = 22) overflows to 0, so the encrypted table also has
     * 2 slots, one for each entry initStrings writes.
     */
    private static int encryptedLength = 2048 >>> 10 | 2048 << ~10 + 1;

    static {
        // Both arrays must exist before initStrings stores into encryptedStrings; a failure here
        // or in initStrings stops class initialization.
        SecurityActions$8.decryptedStrings = new String[SecurityActions$8.decryptedLength];
        SecurityActions$8.encryptedStrings = new String[SecurityActions$8.encryptedLength];
        initStrings();
    }

    public SecurityActions.TheUnsafe run() throws ClassNotFoundException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        // classIndexBase & classIndexMask is 0, so the class name comes from slot 0; the
        // one-argument Class.forName loads and initializes it with this class's own loader.
        Class<?> unsafe = Class.forName(classNameSite(classIndexBase & classIndexMask, classSeed));
        // getDeclaredField finds a field of any access level, but only one declared on this exact
        // class and not on its superclasses; the name comes from slot 1.
        Field theUnsafe = unsafe.getDeclaredField(fieldNameSite(fieldIndex, fieldSeedA ^ fieldSeedB));
        theUnsafe.setAccessible(accessibleFlag != 0);
        // get(null) reads a static field. TheUnsafe is an inner class of SecurityActions, so it is
        // created through the outer instance held in SecurityActions.stack.
        final SecurityActions.TheUnsafe usf = SecurityActions.stack.new TheUnsafe(unsafe, theUnsafe.get(null));
        // The accessible flag is cleared once the value is read; if get throws above, this step
        // does not run.
        theUnsafe.setAccessible(restoreFlag != 0);
        SecurityActions.disableWarning(usf);
        return usf;
    }

    // Bootstrap for the string call sites; looked up by this name in bootstrapHandle()
    private static Object _1285565054(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds decrypt by its (int, long) -> String descriptor and adapts it to the requested
            // type with asType, so every site built here ends up calling decrypt(index, seed);
            // name is used only in the error message.
            return new MutableCallSite(lookup.findStatic(SecurityActions$8.class, "decrypt", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", SecurityActions$8.class.getClassLoader())).asType(type));
        }
        catch(Exception exception) {
            // A lookup failure becomes an unchecked exception that carries the site name and type;
            // Linkage.site then wraps it as a BootstrapMethodError.
            throw new RuntimeException("javassist/util/proxy/SecurityActions$8:" + name + ":" + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decrypt(final int arrayIndex, final long key) {
        try {
            // The incoming seed is XORed with two constants to give the 64 bits the DES key bytes
            // are cut from.
            long k = key ^ 0x3AL ^ 0x4F5693DD61F0540EL;
            // Only the first request for a slot decrypts; later calls return the cached string.
            // The check is not synchronized, so two threads may both decrypt one slot, but both
            // store an equal string.
            if (SecurityActions$8.decryptedStrings[arrayIndex] == null) {
                final Cipher dcipher;
                final SecretKeyFactory skf;
                final byte[] buffer = new byte[8];
                try {
                    dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                }
                catch(Exception exception) {
                    throw new RuntimeException("javassist/util/proxy/SecurityActions$8");
                }
                // The long is split big-endian into 8 bytes: byte 0 is the top 8 bits, and for
                // counter = 3 the shift left by 24 then right by 56 isolates bits 39 to 32.
                buffer[0] = (byte)(k >>> 56);
                for (int counter = 1; counter < 8; ++counter) {
                    buffer[counter] = (byte)(k << counter * 8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the 8 bytes as the key, and the
                // IV is a freshly allocated 8-byte array.
                dcipher.init(2, skf.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
                // The stored text is Base64-decoded, decrypted with PKCS5 padding removed, and
                // turned into a String with the platform default charset.
                SecurityActions$8.decryptedStrings[arrayIndex] = new String(dcipher.doFinal(Base64.getDecoder().decode(SecurityActions$8.encryptedStrings[arrayIndex])));
            }
            return SecurityActions$8.decryptedStrings[arrayIndex];
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // Sets the key seed and fills the encrypted string table
    private static void initStrings() {
        try {
            SecurityActions$8.keySeed = 1731913545312388195L;
            final long key = SecurityActions$8.keySeed ^ 0x4F5693DD61F0540EL;
            final Cipher dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final byte[] buffer = new byte[8];
            buffer[0] = (byte)(key >>> 56);
            for (int counter0 = 1; counter0 < 8; ++counter0) {
                buffer[counter0] = (byte)(key << counter0 * 8 >>> 56);
            }
            dcipher.init(2, skf.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with counter1 = 0, so the case 0 texts fill slots 0 and 1.
            final int length = 1;
            for (int counter1 = 0; counter1 < length; ++counter1) {
                switch (counter1) {
                    case 0: {
                        SecurityActions$8.encryptedStrings[0] = "w1axxgpWHo6MCX1nsDUVYA==";
                        SecurityActions$8.encryptedStrings[1] = "CjKjit2829VshVuho/4FZw==";
                        continue;
                    }
                    case 1: {
                        SecurityActions$8.encryptedStrings[0] = "w1axxgpWHo6iMTZ+CcN34RsfAR0ij8aE";
                        SecurityActions$8.encryptedStrings[1] = "CjKjit2829WFZBVKe161Xw==";
                        continue;
                    }
                    case 2: {
                        SecurityActions$8.encryptedStrings[0] = "nKkFPJs+yXJDse3m69GSjw==";
                        continue;
                    }
                    case 4: {
                        SecurityActions$8.encryptedStrings[0] = "NMnLSGwlNHwoxj3rTc3fhw==";
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The unchecked cast to T lets a checked Throwable escape without being declared; this
        // method always throws, and callers write throw rethrow(t) so the compiler treats that
        // path as ended.
        throw (T)t;
    }

    private static String classNameSite(final int index, final long seed) {
        // Cell 0 stores this site's linkage, success or failure, so once a link has been stored
        // every later call reuses it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-835435903", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which site() checked against
            // stringType() before the site was stored.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that both string sites use.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SecurityActions$8.class, "_1285565054", bootstrapType()), null);
            }
            catch (ReflectiveOperationException refectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so that get() can
                // rethrow them unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(refectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String fieldNameSite(final int index, final long seed) {
        // Cell 2 links the field-name site the same way as classNameSite does, with its own cell,
        // so both sites reach decrypt but cache separately.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "159534795", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, one per cell
    private static final class Linkage
    {
        /**
         * Cell slots stay null until first linked; each holds one Linkage for good once set.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int i, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; a thread that loses the race
            // gets the winner's Linkage back, so all callers see one value or one error.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return Linkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is remembered: every later call rethrows the same error and does
                // not retry.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... parameters) {
            try {
                // parameters are the lookup, name and type in that order, passed as the
                // bootstrap's three arguments; parameters[2] is the expected MethodType.
                final Object value = bootstrap.invokeWithArguments(parameters);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... parameters) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in
                // parameters[2], which casts it to that type or throws.
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is; otherwise the exception's type picks the
            // error class, with IncompatibleClassChangeError as the default, so a
            // NoSuchMethodException becomes a NoSuchMethodError with the same message.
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself.
            linkageError.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Three cells: 0 for the class-name site, 1 for the bootstrap handle and 2 for the
            // field-name site.
            cells = new AtomicReferenceArray<>(3);
        }
    }
}
