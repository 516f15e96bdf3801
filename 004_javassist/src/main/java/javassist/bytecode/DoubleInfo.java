/*
 * Represents one double constant pool entry: it is read from or written to a stream as a tag byte
 * followed by eight bytes, copied into another pool through addDoubleInfo, and hashed and compared
 * by value. The static blocks derive a hash shift of 32, true and false result bits, tag 6, index
 * 0 and one-slot string arrays, then fill the encrypted slot. print gets its prefix from
 * resolveString, which links a MutableCallSite once through a bootstrap handle found by reflection
 * and caches both in Linkage.cells. The call site's target DES-decrypts the slot and memoises it
 * in decryptedCache.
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

class DoubleInfo extends ConstInfo {
    /**
     * equals compares with ==, so a NaN value equals no entry, itself included, and 0.0 equals
     * -0.0.
     */
    double value;

    static final int tag = 6;

    private static int hashShift;

    private static int equalsResult;

    private static int notEqualsResult;

    private static int tagValue;

    private static int tagByte;

    private static int typeIndex;

    private static long typeKey;

    private static String[] decryptedCache;

    static {
        // 2^21 >>> 144 shifts by 16 giving 32, and 2^21 << -144 shifts by 16 giving 2^37, whose
        // bits are all lost in an int, so hashShift is 32.
        hashShift = (2097152 >>> 144 | 2097152 << -144) & ~0;
        // Reversing MIN_VALUE moves its top bit to bit 0, giving 1; reversing 0 below gives 0.
        equalsResult = Integer.reverse(Integer.MIN_VALUE);
        notEqualsResult = Integer.reverse(0);
        // 24 >>> 98 shifts by 2 giving 6, and 24 << -98 shifts by 30 and loses every bit, so
        // getTag returns 6, the same as tag.
        tagValue = 24 >>> 98 | 24 << -98;
        // 3145728 is 3 * 2^20; >>> 147 shifts by 19 giving 6 and << -147 shifts by 13 to 3 * 2^33,
        // which is 0 in an int, so the written tag byte is 6.
        tagByte = (3145728 >>> 147 | 3145728 << -147) & ~0;
        // A rotation of 0 is 0, so print reads slot 0.
        typeIndex = 0 >>> 34 | 0 << -34;
        typeKey = Long.reverse(6578212925570277163L);
        // 32 >>> 101 shifts by 5 giving 1, and 32 << -101 shifts by 27 to 2^32, which overflows to
        // 0, so there is one slot.
        decryptedCache = new String[32 >>> 101 | 32 << ~101 + 1];
    }

    private static long keyBits;

    private static String[] encryptedValues;

    static {
        // Reversing MIN_VALUE gives 1, one slot to match decryptedCache.
        encryptedValues = new String[Integer.reverse(Integer.MIN_VALUE)];
    }

    static {
        // Runs after the array above exists, as static blocks run in source order.
        initStrings();
    }

    public int hashCode() {
        long v = Double.doubleToLongBits(value);
        // Folds the high 32 bits into the low ones; for 1.0 the bits are 0x3FF0000000000000, v >>>
        // 32 is 0x3FF00000, and the int result is 0x3FF00000.
        return (int)(v ^ v >>> hashShift);
    }

    public boolean equals(Object obj) {
        // equalsResult & 1 is 1 and notEqualsResult & 1 is 0, so this returns true exactly when
        // obj is a DoubleInfo with an == value.
        return (obj instanceof DoubleInfo) && ((DoubleInfo)obj).value == value
        ? (equalsResult & 1) != 0
        : (notEqualsResult & 1) != 0;
    }

    public void write(DataOutputStream out) throws IOException {
        // Writes the tag byte 6, then the value's eight IEEE 754 bytes in big-endian order.
        out.writeByte(tagByte);
        out.writeDouble(value);
    }

    public DoubleInfo(DataInputStream in, int i) throws IOException {
        super(i);
        // Reads eight bytes as one double; a stream that ends early raises an IOException.
        value = in.readDouble();
    }

    public int copy(ConstPool src, ConstPool dest, Map<String, String> classnames) {
        // The result is the entry's index in dest; src and classnames are not used because a
        // double refers to no other entry.
        return dest.addDoubleInfo(value);
    }

    public int getTag() {
        return tagValue;
    }

    public void print(PrintWriter out) {
        // The resolved prefix and the value end up on one line, as only the value is printed with
        // println.
        out.print(resolveString(typeIndex, typeKey));
        out.println(value);
    }

    public DoubleInfo( double d, int index) {
        super(index);
        value = d;
    }

    // Bootstrap for the string call site; found by name in bootstrapHandle.
    private static Object _1225600908(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType) {
        try {
            // Binds the (int, long) -> String decrypting method and adapts it to the requested
            // type; a lookup failure becomes a RuntimeException naming the class, requested name
            // and type.
            return new MutableCallSite(callerLookup.findStatic(DoubleInfo.class, "_1587314935", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", DoubleInfo.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/DoubleInfo:" + methodName + ":" + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string at idx; found by name in the bootstrap.
    private static String _1587314935(int idx, long callerKey) {
        try {
            // callerKey is XORed with 0x77 and a fixed mask, so the DES key depends on the key the
            // caller passes.
            final long decryptionKey = callerKey ^ 0x77L ^ 0x83161e8c985285fcL;
            // Decrypts only on the first request for an index; without a lock, concurrent first
            // calls may each decrypt and store.
            if (decryptedCache[idx] == null) {
                final Cipher cipher;
                final SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (final Exception e) {
                    throw new RuntimeException("javassist/bytecode/DoubleInfo");
                }
                final byte[] keyBytes = new byte[8];
                // Bytes go most significant first: a left shift by i * 8 then an unsigned right
                // shift by 56 isolates byte i.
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
            // Checked crypto exceptions escape unchanged through rethrow although none are
            // declared.
            throw rethrow(undeclared);
        }
    }

    private static void initStrings() {
        try {
            keyBits = -3099603879340191059L;
            long decryptionKey = keyBits;
            decryptionKey ^= 0x83161e8c985285fcL;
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
                        // With one slot and the loop running only for i = 0, this is the text
                        // _1587314935 decrypts for print.
                        encryptedValues[0] = "YOX3H50xoow=";
                        break;
                    }
                    case 1: {
                        encryptedValues[0] = "ku4amacW21sAzPFPqWq9zw==";
                        break;
                    }
                    case 2: {
                        encryptedValues[0] = "ns+n6+bfHzI=";
                        break;
                    }
                    case 4: {
                        encryptedValues[0] = "++X4hHtZ+BU=";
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
        // The unchecked cast lets the original throwable propagate unchanged; the return type only
        // serves throw expressions.
        throw (T) thrown;
    }

    private static String resolveString(int x, long y) {
        // Slot 0 holds the linked call site or the error that linking raised.
        Linkage existing = Linkage.cells.get(0);
        if (existing == null) {
            try {
                existing =
                    Linkage.keep(0,
                                 Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-123073470",
                                              stringType()),
                                 null);
            } catch (LinkageError failure) {
                // Caching the failure makes every later print rethrow the same error instead of
                // relinking.
                existing = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) -> String, which site
            // checked before the call site was cached.
            return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle or the error from finding it.
        Linkage existing = Linkage.cells.get(1);
        if (existing == null) {
            try {
                existing =
                    Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(DoubleInfo.class, "_1225600908", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions are turned by Linkage.failure into the matching
                // LinkageError before caching.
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
         * Slot 0 caches the call site and slot 1 the bootstrap handle, each written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored, so racing threads all return that one.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A cached error is rethrown as the same instance each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(
            final MethodHandle bootstrap, final Object... details) {
            try {
                final Object result = bootstrap.invokeWithArguments(details);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // details[2] is the requested type and must equal the target type exactly; errors
                // pass through, anything else is wrapped in BootstrapMethodError.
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
            // A LinkageError cause is returned unchanged; otherwise the exception kind picks the
            // error, for example IllegalAccessException gives IllegalAccessError, and unmatched
            // kinds give IncompatibleClassChangeError.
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
            // The error's cause is the exception's own cause when present, else the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Rethrows the throwable unchanged; the return type only serves throw expressions.
            throw (T) t;
        }
    }
}
