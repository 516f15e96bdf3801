/*
 * Represents a constructor call found in a method body. It resolves the called constructor from
 * the class and the call's signature, and it refuses getMethod() with a NotFoundException. The
 * texts for the method name and that exception's message are stored as Base64 DES ciphertext and
 * decrypted lazily. Each text is read through a MutableCallSite that a bootstrap method links to
 * decrypt(int, long). The linked objects are cached in four Label slots. The static initializer
 * must fill encryptedStrings before any decrypt call, and decrypt fills the matching
 * decryptedStrings slot on first use.
 */
package javassist.expr;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.MethodInfo;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConstructorCall extends MethodCall {
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that string has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Set by initStrings; its XOR with the fixed mask gives the DES key for the ciphertexts loaded
     * there.
     */
    private static long keySeed;
    /**
     * Integer.reverse(MIN_VALUE) moves the single top bit to bit 0, so this index is 1.
     */
    private static int superNameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long superNameKeyA = Long.reverse(-5830351537342672230L);
    private static long superNameKeyB = Long.reverse(-8502796096475496448L);
    /**
     * Shift counts are taken mod 32, so 4 >>> 1 is 2 and 4 << 31 is 0; the index is 2.
     */
    private static int nameIndex = (4 >>> 193 | 4 << -193) & ~0;
    private static long nameKey = Long.reverse(2672444559132824218L);
    /**
     * Reversing zero gives 0, the slot used for the getMethod error text.
     */
    private static int missingIndex = Integer.reverse(0x00000000);
    private static long missingKey = Long.reverse(2672444559132824218L);
    /**
     * Reversing 0xC0000000 sets bits 0 and 1, giving 3, the size of both string arrays.
     */
    private static int decryptedCount = Integer.reverse(0xC0000000);
    private static int encryptedCount = Integer.reverse(0xC0000000);

    static {
        // Both arrays must exist before initStrings writes into encryptedStrings.
        ConstructorCall.decryptedStrings = new String[ConstructorCall.decryptedCount];
        ConstructorCall.encryptedStrings = new String[ConstructorCall.encryptedCount];
        ConstructorCall.initStrings();
    }

    // Caches a linked call site or method handle, or the error raised while linking it.
    private static final class Label {
        /**
         * Slot 0 holds the call site for resolveMissing, slot 1 the bootstrap handle, slot 2 the
         * resolveSuperName site and slot 3 the resolveName site.
         */
        static final AtomicReferenceArray<Label> refs;
        final Object obj;
        final LinkageError err;

        static {
            refs = new AtomicReferenceArray<>(4);
        }

        Label(final Object obj, final LinkageError err) {
            this.obj = obj;
            this.err = err;
        }

        /**
         * compareAndSet only replaces null, so when threads race the first stored Label wins and
         * every caller gets that same one back.
         */
        static Label set(final int n, final Object o, final LinkageError e) {
            Label.refs.compareAndSet(n, null, new Label(o, e));
            return Label.refs.get(n);
        }

        /**
         * Rethrows a cached linkage failure, so a slot that failed once keeps failing with the
         * same error.
         */
        Object get() {
            if (this.err != null) {
                throw this.err;
            }
            return this.obj;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type) and expects a CallSite back.
         */
        static Object cs(final MethodHandle bsm, final Object... args) {
            Object o;
            try {
                o = bsm.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site whose target has another type is
                // rejected.
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error err) {
                // Errors pass through unchanged, and any other throwable becomes a
                // BootstrapMethodError.
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
            return o;
        }

        /**
         * Runs a bootstrap handle for a constant value and casts the result to the class given in
         * args[2] by passing it through an identity handle.
         */
        static Object condy(final MethodHandle bsm, final Object... args) {
            try {
                // The handle needs at least two parameters, and its first must be a Lookup.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError;
         * IncompatibleClassChangeError covers any other kind.
         */
        static LinkageError link(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause when one exists, otherwise the reflective exception
            // itself.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        /**
         * The unchecked cast to E is erased, so any throwable, checked or not, escapes without
         * being wrapped or declared.
         */
        static <E extends Throwable> RuntimeException ehThrow(final Throwable ex) throws E {
            throw (E) ex;
        }
    }

    protected ConstructorCall(final int pos, final CodeIterator i, final CtClass decl, final MethodInfo m) {
        super(pos, i, decl, m);
    }

    @Override
    public CtMethod getMethod() throws NotFoundException {
        // Slot 0 supplies the message text.
        throw new NotFoundException(resolveMissing(ConstructorCall.missingIndex, ConstructorCall.missingKey));
    }

    public CtConstructor getConstructor() throws NotFoundException {
        // A constructor is matched by its descriptor alone, since all constructors share one name.
        return this.getCtClass().getConstructor(this.getSignature());
    }

    @Override
    public String getMethodName() {
        // A super call reads string slot 1, and any other call reads slot 2.
        if (this.isSuper()) {
            return resolveSuperName(ConstructorCall.superNameIndex, ConstructorCall.superNameKeyA ^ ConstructorCall.superNameKeyB);
        }
        return resolveName(ConstructorCall.nameIndex, ConstructorCall.nameKey);
    }

    @Override
    public boolean isSuper() {
        return super.isSuper();
    }

    // Bootstrap method; looked up by name in linkageHandle().
    private static Object _1160836907(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Adapts decrypt(int, long) to the requested site type. Any failure becomes a
            // RuntimeException naming the site, which cs then wraps in a BootstrapMethodError.
            return new MutableCallSite(lookup.findStatic(ConstructorCall.class, "decrypt",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ConstructorCall.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/expr/ConstructorCall:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decrypt(final int n, final long l) {
        try {
            // The key comes from the caller's long, so each call site's key argument must match
            // the one its ciphertext was made with.
            final long n2 = l ^ 0x51L ^ 0xFC2D376C39B6A402L;
            if (ConstructorCall.decryptedStrings[n] == null) {
                Cipher instance;
                SecretKeyFactory instance2;
                try {
                    instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    instance2 = SecretKeyFactory.getInstance("DES");
                } catch (Exception ex) {
                    throw new RuntimeException("javassist/expr/ConstructorCall");
                }
                // Spreads the 64-bit key over eight bytes, most significant first: byte k is (n2
                // << 8k) >>> 56.
                final byte[] array = new byte[8];
                array[0] = (byte) (n2 >>> 56);
                for (int n3 = 1; n3 < 8; ++n3) {
                    array[n3] = (byte) (n2 << n3 * 8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
                instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
                // Base64 decoding comes before decryption, and the plaintext is built with the
                // platform default charset.
                ConstructorCall.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(ConstructorCall.encryptedStrings[n])));
            }
            return ConstructorCall.decryptedStrings[n];
        } catch (Throwable t) {
            throw ehThrow(t);
        }
    }

    private static void initStrings() {
        try {
            ConstructorCall.keySeed = 6433832608206317813L;
            // The key bytes are built the same way as in decrypt, but without the extra 0x51 XOR.
            final long n = ConstructorCall.keySeed ^ 0xFC2D376C39B6A402L;
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte) (n >>> 56);
            for (int n2 = 1; n2 < 8; ++n2) {
                array[n2] = (byte) (n << n2 * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so the case 0 block fills all three slots.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        ConstructorCall.encryptedStrings[0] = "pQ/487MA24J6hpkhEsn/GcM3IGg921llgKn8jgLPs+78SBF2U5ZuoyivnhiYXpv7SY8Dp5INzVs=";
                        ConstructorCall.encryptedStrings[1] = "/wJ9tan18CE=";
                        ConstructorCall.encryptedStrings[2] = "1XKKvHqDwhM=";
                        continue;
                    }
                    case 1: {
                        ConstructorCall.encryptedStrings[0] = "pQ/487MA24J6hpkhEsn/GcM3IGg921llgKn8jgLPs+78SBF2U5ZuoyivnhiYXpv7f9NrP5B4VdE=";
                        ConstructorCall.encryptedStrings[1] = "iCR+QLGon50=";
                        ConstructorCall.encryptedStrings[2] = "6JWWC9QHImk=";
                        continue;
                    }
                    case 2: {
                        ConstructorCall.encryptedStrings[0] = "69LzRUt5nP8=";
                        continue;
                    }
                    case 4: {
                        ConstructorCall.encryptedStrings[0] = "Zxv3M6GUu/qA840w++P0iQ==";
                        continue;
                    }
                }
            }
        } catch (Throwable t) {
            throw ehThrow(t);
        }
    }

    /**
     * Works like Label.ehThrow, letting checked exceptions escape static code that declares none.
     */
    private static <E extends Throwable> RuntimeException ehThrow(final Throwable t) throws E {
        throw (E) t;
    }

    private static String resolveMissing(final int n, final long n2) {
        // The site is linked on first use and reused after that. A linkage failure is cached too,
        // so later calls rethrow it.
        Label l = Label.refs.get(0);
        if (l == null) {
            try {
                // The name argument is used only in the bootstrap method's error message.
                l = Label.set(0, Label.cs(linkageHandle(), MethodHandles.lookup(), "417716322", siteType()), null);
            } catch (LinkageError linkageError) {
                l = Label.set(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the site got from siteType
            // via asType.
            return (String)((CallSite) l.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw Label.ehThrow(t);
        }
    }

    private static MethodHandle linkageHandle() {
        Label l = Label.refs.get(1);
        if (l == null) {
            try {
                // Finds the bootstrap method by name and by the type built in bootstrapType.
                l = Label.set(1, MethodHandles.lookup().findStatic(ConstructorCall.class, "_1160836907", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                l = Label.set(1, null, Label.link(ex));
            } catch (LinkageError linkageError) {
                l = Label.set(1, null, linkageError);
            }
        }
        // This throws the cached LinkageError if the lookup failed.
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        // This is the (Lookup, String, MethodType)Object shape that cs passes in.
        final Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType siteType() {
        // This is the exact type each call site must have for invokeExact in the resolve methods.
        final Class<?>[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }

    private static String resolveSuperName(final int n, final long n2) {
        Label l = Label.refs.get(2);
        if (l == null) {
            try {
                // Same lazy linking as resolveMissing, cached in slot 2.
                l = Label.set(2, Label.cs(linkageHandle(), MethodHandles.lookup(), "1925957855", siteType()), null);
            } catch (LinkageError linkageError) {
                l = Label.set(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) l.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw Label.ehThrow(t);
        }
    }

    private static String resolveName(final int n, final long n2) {
        Label l = Label.refs.get(3);
        if (l == null) {
            try {
                // Same lazy linking as resolveMissing, cached in slot 3.
                l = Label.set(3, Label.cs(linkageHandle(), MethodHandles.lookup(), "-1417717000", siteType()), null);
            } catch (LinkageError linkageError) {
                l = Label.set(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) l.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw Label.ehThrow(t);
        }
    }
}
