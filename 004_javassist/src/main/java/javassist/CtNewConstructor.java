/*
 * Builds CtConstructor objects for a CtClass in several ways: compiled from source, from a body
 * string with given parameter and exception types, copied from another constructor, as a default
 * constructor emitted directly as bytecode, or delegated to CtNewWrappedConstructor for wrapped
 * bodies. The string literals that the bytecode path and one error message need are kept as Base64
 * DES ciphertext. They are decrypted on first use through a MutableCallSite produced by a
 * bootstrap method and cached per index. The nested Linkage class caches each resolved call site,
 * the bootstrap handle, or the LinkageError from resolving them, in a shared atomic array.
 */
package javassist;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.Bytecode;
import javassist.bytecode.ConstPool;
import javassist.compiler.CompileError;
import javassist.compiler.Javac;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CtNewConstructor {
    /**
     * The PASS_* values are the modes accepted as the howto argument of the six-argument make.
     */
    public static final int PASS_PARAMS = 2;
    public static final int PASS_NONE = 0;
    public static final int PASS_ARRAY = 1;
    /**
     * The length works out to 3, since 768 rotated right by 8 is 3. It is indexed in step with
     * encryptedStrings.
     */
    private static String[] decryptedStrings = new String[(768 >>> 8) | (768 << (-8))];
    /**
     * Integer.reverse of 0xC0000000 is 3, so this has the same length as decryptedStrings.
     */
    private static String[] encryptedStrings = new String[Integer.reverse(-1073741824)];

    /**
     * Assigned in initStrings before it is XORed into a DES key.
     */
    private static long keyBits;

    static {
        initStrings();
    }

    public static CtConstructor skeleton(CtClass[] parameters, CtClass[] exceptions, CtClass clazz) throws CannotCompileException {
        // The howto expression evaluates to 0, which is PASS_NONE.
        return make(parameters, exceptions, (0 >>> 253) | (0 << (-253)), (CtMethod) null, (CtMethod.ConstParameter) null, clazz);
    }

    public static CtConstructor copy(CtConstructor src, CtClass declaring, ClassMap map) throws CannotCompileException {
        return new CtConstructor(src, declaring, map);
    }

    public static CtConstructor make(CtClass[] parameters, CtClass[] exceptions, CtClass declaring) throws CannotCompileException {
        // 4194304 is 2^22, so the right shift by 21 gives 2 and the left shift by 11 overflows to
        // 0. howto is therefore 2, PASS_PARAMS.
        return make(parameters, exceptions, (4194304 >>> 21) | (4194304 << (-21)), (CtMethod) null, (CtMethod.ConstParameter) null, declaring);
    }

    public static CtConstructor make(CtClass[] parameters, CtClass[] exceptions, String body, CtClass declaring) throws CannotCompileException {
        try {
            CtConstructor cc = new CtConstructor(parameters, declaring);
            // NotFoundException from resolving the types is turned into CannotCompileException
            // below.
            cc.setExceptionTypes(exceptions);
            cc.setBody(body);
            return cc;
        } catch (NotFoundException e) {
            throw new CannotCompileException(e);
        }
    }

    public static CtConstructor defaultConstructor(CtClass declaring) throws CannotCompileException {
        // Null parameter types give a constructor that takes no arguments.
        CtConstructor cons = new CtConstructor((CtClass[]) null, declaring);
        ConstPool cp = declaring.getClassFile2().getConstPool();
        // A max stack and local count of 1 suffice, because only `this` is loaded.
        Bytecode code = new Bytecode(cp, 1, 1);
        // Pushes `this` as the receiver for the superclass constructor call.
        code.addAload(0);
        try {
            // The method name and descriptor come from string slots 0 and 1. getSuperclass can
            // throw NotFoundException.
            code.addInvokespecial(declaring.getSuperclass(), lookupString(0, Long.reverse(-3408483572903494235L)), lookupDesc(1, Long.reverse(2644354326282452389L) ^ Long.reverse(-864691128455135232L)));
            // The expression rotates 0x62000001 right by 25 and evaluates to 177, the JVM return
            // opcode, which ends the constructor body.
            code.add(1644167169 >>> 153 | 1644167169 << ~153 + 1);
            cons.getMethodInfo2().setCodeAttribute(code.toCodeAttribute());
            return cons;
        } catch (NotFoundException e) {
            throw new CannotCompileException(e);
        }
    }

    public static CtConstructor make(String src, CtClass declaring) throws CannotCompileException {
        Javac compiler = new Javac(declaring);
        try {
            CtMember obj = compiler.compile(src);
            // Javac may compile the source into another kind of member. Only a constructor is
            // returned; anything else falls through to the throw below.
            if (obj instanceof CtConstructor) {
                return (CtConstructor) obj;
            }
        } catch (CompileError e) {
            throw new CannotCompileException(e);
        }
        // The index expression gives 2, since 1>>>127 shifts by 31 to 0 and 1<<-127 shifts by 1 to
        // 2.
        throw new CannotCompileException(lookupMessage(1 >>> 127 | 1 << ~127 + 1, Long.reverse(2644354326282452389L) ^ Long.reverse(-864691128455135232L)));
    }

    public static CtConstructor make(CtClass[] parameters, CtClass[] exceptions, int howto, CtMethod body, CtMethod.ConstParameter cparam, CtClass declaring) throws CannotCompileException {
        return CtNewWrappedConstructor.wrapped(parameters, exceptions, howto, body, cparam, declaring);
    }

    // Bootstrap method: binds a call site to decrypt(int, long).
    private static Object bootstrapFactory(MethodHandles.Lookup lookup, String callerName, MethodType type) {
        try {
            // Adapts decrypt's (int,long)String handle to the requested type. callerName is used
            // only in the failure message.
            return new MutableCallSite(lookup.findStatic(CtNewConstructor.class, "decrypt", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CtNewConstructor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/CtNewConstructor:" + callerName + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index with a DES key derived from the given key and caches the result.
    private static String decrypt(int index, long key) {
        try {
            // The key is mixed with two constants before its bytes become the DES key.
            long derivedKey = key ^ 47 ^ 0xfd4b2a61f9cc2c8cL;
            String encrypted = encryptedStrings[index];
            // Each slot is decrypted once; later calls return the cached string.
            if (decryptedStrings[index] == null) {
                SecretKeyFactory keyFactory = null;
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/CtNewConstructor");
                }
                byte[] keyBytes = new byte[8];
                for (int i = 0; i < 8; i++) {
                    // Takes bytes most significant first, so i=0 yields bits 63..56 and i=7 yields
                    // bits 7..0.
                    keyBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded before decryption. The result bytes become a String
                // in the platform default charset.
                decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)));
            }
            return decryptedStrings[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void initStrings() {
        try {
            keyBits = -6504136381059216092L;
            long key = keyBits ^ 0xfd4b2a61f9cc2c8cL;
            Cipher decoder = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            decoder.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only step 0 runs, and it fills slots 0 to 2.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = "jD9GFdJxuUM=";
                        encryptedStrings[1] = "EmbCG127rvM=";
                        encryptedStrings[2] = "Uk9sLL/zsHnu51ih/44rhVcBuWmaOxk8";
                        break;
                    case 1:
                        encryptedStrings[0] = "5+IsgChD0qorL0Z6dxtygQ==";
                        encryptedStrings[1] = "eKKNH6kM/No=";
                        encryptedStrings[2] = "Uk9sLL/zsHnu51ih/44rhaEHXMGsTJ4Y";
                        break;
                    case 2:
                        encryptedStrings[0] = "liXWDyTnuEfgs/+sxCjkvA==";
                        break;
                    case 4:
                        encryptedStrings[0] = "2SshrbikTN9QHEfBFdqcJw==";
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any Throwable escapes without being declared. The
        // RuntimeException return type lets callers write `throw rethrow(...)`.
        throw (T) thrown;
    }

    private static String lookupString(int index, long key) {
        // Slot 0 holds the call site for lookupString.
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // The numeric-looking name reaches bootstrapFactory only as callerName, which
                // appears solely in error text.
                Linkage link2 = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1896557963", stringSiteType()), null);
                link = link2;
            } catch (LinkageError e) {
                // The failure is cached, so every later call rethrows the same LinkageError
                // through link.get().
                link = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which Linkage.site has already
            // checked.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all three lookup methods.
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(CtNewConstructor.class, "bootstrapFactory", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                link = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String lookupDesc(int index, long key) {
        // Same pattern as lookupString, but it caches its own call site in slot 2.
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                Linkage link2 = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "209724476", stringSiteType()), null);
                link = link2;
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupMessage(int index, long key) {
        // Same pattern, with slot 3 holding the call site.
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                Linkage link2 = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-447370973", stringSiteType()), null);
                link = link2;
            } catch (LinkageError e) {
                link = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Slot 0 holds lookupString's site, 1 the bootstrap handle, 2 lookupDesc's site, and 3
         * lookupMessage's site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object result, LinkageError failure) {
            // compareAndSet lets only the first stored result win. Returning the slot's content
            // means racing threads all use that one result.
            cells.compareAndSet(slot, null, new Linkage(result, failure));
            return cells.get(slot);
        }

        Object get() {
            // A cached resolution failure is rethrown on every access rather than retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the MethodType, matching bootstrapType's
                // parameters.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The site's target must match it exactly for
                // invokeExact to work.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap method must take at least a Lookup followed by one more parameter.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap result to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException reason) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the default.
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // Uses the underlying cause when present, else the reflective exception itself.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
