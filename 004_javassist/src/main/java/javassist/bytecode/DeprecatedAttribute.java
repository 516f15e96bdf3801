/*
 * Builds an attribute whose super constructor gets a string resolved at run time and an empty byte
 * array, or reads one from a stream. The static blocks set index 0, mask -1, a key and length 0,
 * give both string arrays one slot, then fill the encrypted slot. The public constructor calls
 * resolveString, which links a MutableCallSite once through a bootstrap handle found by reflection
 * and caches both, or their linking error, in Linkage.cells. The call site's target DES-decrypts
 * the slot and memoises the text in decryptedCache, so decryption happens only on first use.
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

public class DeprecatedAttribute extends AttributeInfo {
    public static final String tag = "Deprecated";

    private static int siteIndex;

    private static int siteMask;

    private static long siteKey;

    private static int infoLength;

    private static String[] decryptedCache;

    static {
        // Integer.reverse(0) is 0, so the string is taken from slot 0.
        siteIndex = Integer.reverse(0);
        // Rotating -1 by any distance leaves every bit set, so siteMask is -1 and siteIndex &
        // siteMask stays 0.
        siteMask = -1 >>> 111 | -1 << -111;
        siteKey = Long.reverse(819707181659187153L);
        // A rotation of 0 is 0, so the public constructor passes an empty byte array.
        infoLength = (0 >>> 223 | 0 << -223) & ~0;
        // 256 >>> 104 shifts by 104 mod 32 = 8 giving 1, and 256 << -104 shifts by 24 giving 2^32,
        // which overflows to 0, so the cache has one slot, matching encryptedValues.
        decryptedCache = new String[(256 >>> 104 | 256 << ~104 + 1) & ~0];
    }

    private static long keyBits;

    private static String[] encryptedValues;

    static {
        // 2 >>> 225 shifts by 1 giving 1, and 2 << -225 shifts by 31 and overflows to 0, so there
        // is one slot.
        encryptedValues = new String[(2 >>> 225 | 2 << -225) & ~0];
    }

    static {
        // Static blocks run in source order, so the array above exists before initStrings writes
        // into it.
        initStrings();
    }

    DeprecatedAttribute(ConstPool cp, int n, DataInputStream in) throws IOException {
        // The stream path takes its data from the superclass and does no string lookup.
        super(cp, n, in);
    }

    public AttributeInfo copy(ConstPool newCp, Map<String, String> classnames) {
        // The copy is rebuilt in newCp through the public constructor, so classnames plays no part
        // and any bytes read from a stream are not carried over.
        return new DeprecatedAttribute(newCp);
    }

    public DeprecatedAttribute( ConstPool cp) {
        // The index is 0 & -1 = 0; a linking or decryption failure reaches the caller as an
        // unchecked throwable.
        super(cp, DeprecatedAttribute.resolveString(siteIndex & siteMask, siteKey), new byte[infoLength]);
    }

    // Bootstrap for the string call site; found by name in bootstrapHandle.
    private static Object _931153793(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
        try {
            // Binds the (int, long) -> String decrypting method and adapts it to the requested
            // type; any lookup failure becomes a RuntimeException naming the class, the requested
            // name and the type.
            return new MutableCallSite(callerLookup.findStatic(DeprecatedAttribute.class, "_596295534", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", DeprecatedAttribute.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/DeprecatedAttribute:" + methodName + ":" + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at idx; found by name in the bootstrap.
    private static String _596295534(int idx, long callerKey) {
        try {
            // callerKey is XORed with 0x73 and a fixed mask, so the DES key depends on the key the
            // caller passes.
            final long decryptionKey = callerKey ^ 0x73L ^ 0xdde2fbcef96ebd74L;
            // Decrypts only on the first request for an index; the cache is not locked, so
            // concurrent first calls may each decrypt and store.
            if (decryptedCache[idx] == null) {
                final Cipher cipher;
                final SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (final Exception e) {
                    throw new RuntimeException("javassist/bytecode/DeprecatedAttribute");
                }
                final byte[] keyBytes = new byte[8];
                // The loop takes the 64-bit key most significant byte first: shifting left by i *
                // 8 and then unsigned right by 56 isolates byte i.
                keyBytes[0] = (byte)(decryptionKey >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded, decrypted and turned into a String with the platform
                // default charset.
                decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[idx])));
            }
            return decryptedCache[idx];
        } catch (Throwable undeclared) {
            // Checked crypto exceptions leave unchanged through rethrow, though the method
            // declares none.
            throw rethrow(undeclared);
        }
    }

    private static void initStrings() {
        try {
            keyBits = -8365571077825100125L;
            long decryptionKey = keyBits;
            decryptionKey ^= 0xdde2fbcef96ebd74L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        // With one slot and the loop running only for i = 0, this is the text that
                        // _596295534 later decrypts for index 0.
                        encryptedValues[0] = "S6QrnTbEImsjKCIAWjKGsg==";
                        break;
                    }
                    case 1: {
                        encryptedValues[0] = "S6QrnTbEImsT/MdvriNpRQ==";
                        break;
                    }
                    case 2: {
                        encryptedValues[0] = "J6p8LC2rNJHEZkVLGW614A==";
                        break;
                    }
                    case 4: {
                        encryptedValues[0] = "P2M1Vhaj44ZPgbPhoQj9ewUaZ1xJ4+Mg";
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    private static String resolveString(int x, long y) {
        // Slot 0 holds the linked call site or the error that linking raised.
        Linkage existing = Linkage.cells.get(0);
        if (existing == null) {
            try {
                existing =
                    Linkage.keep(0,
                                 Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "880988618",
                                              stringType()),
                                 null);
            } catch (LinkageError failure) {
                // A failure is cached as well, so later calls rethrow the same error instead of
                // relinking.
                existing = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) -> String, which site
            // verified before the call site was stored.
            return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap method handle or the error from finding it.
        Linkage existing = Linkage.cells.get(1);
        if (existing == null) {
            try {
                existing =
                    Linkage.keep(
                        1,
                        MethodHandles.lookup()
                            .findStatic(DeprecatedAttribute.class, "_931153793", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions are converted by Linkage.failure into the matching
                // LinkageError before being cached.
                existing = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                existing = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) existing.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterClasses = {
            MethodHandles.Lookup.class, String.class, MethodType.class,
        };
        return MethodType.methodType(Object.class, parameterClasses);
    }

    private static MethodType stringType() {
        Class<?>[] parameterClasses = {
            int.class, long.class,
        };
        return MethodType.methodType(String.class, parameterClasses);
    }

    private static final class Linkage {
        /**
         * Slot 0 caches the call site and slot 1 the bootstrap handle; each slot is written at
         * most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, so a thread that loses the race drops
            // its own and returns the winner's.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                // A cached error is rethrown as the same instance on every call.
                throw error;
            }
            return value;
        }

        static Object site(
            final MethodHandle bootstrap, final Object... details) {
            try {
                // details is (lookup, name, type), so details[2] is the type the call site must
                // have.
                final Object result = bootstrap.invokeWithArguments(details);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly; errors pass through and
                // any other throwable is wrapped in BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(details[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(
            final MethodHandle bootstrap, final Object... details) {
            try {
                final boolean ok =
                    bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class;
                if (ok) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) details[2])
                                    .invoke(bootstrap.invokeWithArguments(details));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the exception kind picks the
            // error, for example NoSuchMethodException gives NoSuchMethodError, and anything
            // unmatched gives IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the exception's own cause when present, else the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same as rethrow: the throwable leaves unchanged and the return type only serves
            // throw expressions.
            throw (T) t;
        }
    }
}
