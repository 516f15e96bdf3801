/*
 * Models an array type whose element type is a MultiType, with a dimension count, for bytecode
 * analysis. The type answers array questions such as its component, its dimensions and what it can
 * be assigned to, and it delegates its element questions to the MultiType it wraps. The static
 * half builds the message text for isAssignableFrom. It decrypts a stored Base64 string with DES
 * and caches the result, reaching the decoder through a lazily linked call site whose handles are
 * held in an atomic two-slot table.
 */
package javassist.bytecode.analysis;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MultiArrayType extends Type {
    /**
     * Element type shared with the analysis; its class and popChanged state drive this array's
     * answers.
     */
    private MultiType component;
    /**
     * Number of array levels; getComponent treats 1 as the last level above the element.
     */
    private int dims;

    public MultiArrayType(MultiType component, int dims) {
        // No class is handed to the superclass; getCtClass is overridden to build the array class
        // from the component's class on demand.
        super(null);
        this.component = component;
        this.dims = dims;
    }

    boolean popChanged() {
        return component.popChanged();
    }

    public Type getComponent() {
        // Peels one level: with dims 3 the result is a new MultiArrayType with dims 2, and with
        // dims 1 it is the component itself.
        return dims == 1 ? component : new MultiArrayType(component, dims - 1);
    }

    public int getDimensions() {
        return dims;
    }

    public boolean isAssignableFrom(Type type) {
        // The exception's message is produced at run time by callSite rather than held as a
        // literal.
        throw new UnsupportedOperationException(
                callSite(0, Long.reverse(-5488185435947524779L) ^ Long.reverse(-5332261958806667264L)));
    }

    public boolean isAssignableTo(Type type) {
        // Any array can be assigned to Object, Cloneable or Serializable, whatever its dimensions.
        if (eq(type.getCtClass(), OBJECT.getCtClass()))
            return true;
        if (eq(type.getCtClass(), CLONEABLE.getCtClass()))
            return true;
        if (eq(type.getCtClass(), SERIALIZABLE.getCtClass()))
            return true;

        if (!type.isArray())
            return false;

        Type typeRoot = getRootComponent(type);
        int typeDims = type.getDimensions();
        // A target with more levels cannot hold this array; for example, dims 2 against a
        // three-level target returns false.
        if (typeDims > dims)
            return false;

        // With fewer target levels, say this has dims 3 and the target is one-level, the target's
        // elements must hold whole arrays, so only an Object, Cloneable or Serializable root fits.
        if (typeDims < dims) {
            // this is of the form Object[], etc
            if (eq(typeRoot.getCtClass(), OBJECT.getCtClass()))
                return true;

            if (eq(typeRoot.getCtClass(), CLONEABLE.getCtClass()))
                return true;
            if (eq(typeRoot.getCtClass(), SERIALIZABLE.getCtClass()))
                return true;
            return false;
        }

        // now typeDims == dims
        return component.isAssignableTo(typeRoot);
    }

    public int getSize() {
        // A reference takes one stack or local slot.
        return 1;
    }

    public boolean isArray() {
        return true;
    }

    public CtClass getCtClass() {
        CtClass clazz = component.getCtClass();
        // Without a component class no array class can be named, so null is passed on.
        if (clazz == null) {
            return null;
        }

        ClassPool pool = clazz.getClassPool();
        if (pool == null) {
            // Falls back to the default pool when the component class carries none.
            pool = ClassPool.getDefault();
        }

        String name = arrayName(clazz.getName(), dims);
        try {
            return pool.get(name);
        } catch (NotFoundException e) {
            // A missing array class is turned into an unchecked exception, so callers see no
            // NotFoundException.
            throw new RuntimeException(e); // broken bytecode?
        }
    }

    public boolean isReference() {
        return true;
    }

    public String toString() {
        return arrayName(component.toString(), dims);
    }

    public int hashCode() {
        // Built from the same two fields that equals compares, so equal objects hash alike.
        return component.hashCode() + dims;
    }

    public boolean equals(Object o) {
        if (!(o instanceof MultiArrayType))
            return false;

        MultiArrayType multi = (MultiArrayType)o;
        // Only another MultiArrayType can be equal, and only with an equal component and the same
        // dims.
        return component.equals(multi.component)
                && dims == multi.dims
                ? true
                : false;
    }

    /**
     * Per-index cache filled by decode; a null slot means not yet decrypted.
     */
    private static String[] DECODED_STRINGS = new String[1];
    private static String[] ENCRYPTED_STRINGS = new String[1];
    private static long STRING_KEY;

    static {
        // Fills the source slots before any decode call can read them.
        MultiArrayType.initStrings();
    }

    // Bootstrap that links the string call site to the decoding method.
    private static Object _1036179911(MethodHandles.Lookup lookup, String constantName, MethodType methodType) {
        try {
            // Looks up decode as (int, long) -> String, adapts it to the requested type and wraps
            // it in a mutable call site; any failure is rethrown with the class, name and type in
            // the message.
            return new MutableCallSite(
                    lookup.findStatic(MultiArrayType.class,
                            "decode",
                            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                                    MultiArrayType.class.getClassLoader())
                    ).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/analysis/MultiArrayType:" + constantName + ":"
                    + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decode(int encryptedStringIndex, long secretKey) {
        try {
            // Mixes the caller's key with two fixed constants before the key bytes are taken from
            // it.
            secretKey = secretKey ^ 0x6dL ^ 0x349688e53828b807L;
            // Decrypts only on first use of an index; later calls return the cached string.
            if (DECODED_STRINGS[encryptedStringIndex] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/analysis/MultiArrayType");
                }

                byte[] key = new byte[8];
                // Takes the key bytes high byte first; for example, 0x0102030405060708 yields the
                // bytes 01 through 08.
                key[0] = (byte) (secretKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (secretKey << i * 8 >>> 56);
                }
                // DES in CBC mode with PKCS5 padding and an all-zero IV.
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

                // Base64-decodes the stored text, decrypts it and builds the string with the
                // platform's default charset.
                DECODED_STRINGS[encryptedStringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[encryptedStringIndex])));
            }
            return DECODED_STRINGS[encryptedStringIndex];
        } catch (Throwable e) {
            // Rethrows the original throwable unchanged, checked or not.
            throw rethrow(e);
        }
    }

    private static void initStrings() {
        try {
            STRING_KEY = -6145153796488008755L;
            int ii = 0;
            // Derives the key from STRING_KEY with the same fixed constant that decode uses.
            long secretKey = STRING_KEY ^ 0x349688e53828b807L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] key = new byte[8];
            key[0] = (byte) (secretKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (secretKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int encryptedStringsSize = 1;

            // Runs once per stored string, fixed at one here.
            for (ii = 0; ii < encryptedStringsSize; ii++) {
                switch (ii) {
                    case 0:
                        ENCRYPTED_STRINGS[0] = "AtdQQgljMMtwpsLt9nISQw==";
                        break;
                    case 1:
                        ENCRYPTED_STRINGS[0] = "AtdQQgljMMsl6Uh7X8yALSRkZFbe49qJ";
                        break;
                    case 2:
                        ENCRYPTED_STRINGS[0] = "hDUQomsPpgI=";
                        break;
                    case 4:
                        ENCRYPTED_STRINGS[0] = "A4zJ8feMecx37wRG+04gCA==";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so checked throwables leave without a throws
        // clause; the return type lets callers write throw rethrow(e).
        throw (T) t;
    }

    private static String callSite(int i, long j) {
        // Slot 0 caches the linked call site so the bootstrap runs at most once per successful
        // link.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "-1302267747", decodeType()
                        ), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) -> String type, which decodeType supplies
            // and site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle of the bootstrap method.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(MultiArrayType.class,
                                "_1036179911", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before caching.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type, the shape the bootstrap method declares.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Two lazily set slots, 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // The first writer wins; a thread that loses the race gets the winner's entry, so all
            // callers share one result.
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every read instead of returning a value.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // Rejects a call site whose target type differs from the requested type passed as
                // args[2].
                if (!((CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters.
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // The identity handle casts the bootstrap's result to the class given in args[2].
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // Later checks override earlier ones, so the most specific error type among the
                // three is kept; the cause is the original cause when there is one, else the
                // exception itself.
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer rethrow, for use inside this nested class.
            throw (T) thrown;
        }
    }
}
