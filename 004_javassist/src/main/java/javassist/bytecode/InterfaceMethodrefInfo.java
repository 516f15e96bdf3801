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

/**
 * CONSTANT_InterfaceMethodref_info.
 */
class InterfaceMethodrefInfo extends MemberrefInfo {
    static final int tag = 11;
    private static String[] decrypted;
    private static String[] encrypted;
    private static long keyBits;
    private static int tagValue = Integer.reverse(-805306368);
    private static int printPrefixCode = Integer.reverse(0);
    private static long nameKeyA = Long.reverse(-3971338198540237219L);
    private static long nameKeyB = Long.reverse(-5620492334958379008L);
    private static int decryptedSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedSize = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;

    public String getTagName() {
        return callSite(printPrefixCode, nameKeyA ^ nameKeyB);
    }

    public InterfaceMethodrefInfo(DataInputStream in, int index) throws IOException {
        super(in, index);
    }

    protected int copy2(ConstPool dest, int cindex, int ntindex) {
        return dest.addInterfaceMethodrefInfo(cindex, ntindex);
    }

    public InterfaceMethodrefInfo(int cindex, int ntindex, int index) {
        super(cindex, ntindex, index);
    }

    public int getTag() {
        return tagValue;
    }

    static {
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initEncrypted();
    }

    // Bootstrap method: binds the call site to the string decryption method.
    private static Object _1777401518(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(InterfaceMethodrefInfo.class, "_1454562727",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", InterfaceMethodrefInfo.class.getClassLoader()));

            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/InterfaceMethodrefInfo:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String _1454562727(int idx, long decryptBits) {
        try {
            long keyLong = decryptBits ^ 0x4dL ^ 0x948c1cf04dc53333L;

            if (decrypted[idx] == null) {
                Cipher cipher;
                SecretKeyFactory kf;

                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    kf = SecretKeyFactory.getInstance("DES");
                } catch (Exception cause) {
                    throw new RuntimeException("javassist/bytecode/InterfaceMethodrefInfo");
                }

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(keyLong >>> 56);

                for (int i = 1 ; i < 8 ; i++)
                    keyBytes[i] = (byte)(keyLong << i * 8 >>> 56);

                cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));

                decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])));
            }

            return decrypted[idx];
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    private static void initEncrypted() {
        try {
            keyBits = -5016015438788737261L;
            long decryptBits = keyBits ^ 0x948c1cf04dc53333L;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptBits >>> 56);

            for (int i = 1 ; i < 8 ; i++)
                keyBytes[i] = (byte)(decryptBits << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0 ; i < 1 ;) {
                switch (i++) {
                    case 0:
                        encrypted[0] = "+tL1Lh6+g3zRjSNZ1rbijw==";
                        break;

                    case 1:
                        encrypted[0] = "+tL1Lh6+g3xbf+IUSDToWg==";
                        break;

                    case 2:
                        encrypted[0] = "SNTM1wvRbR/Mo6Bz0Lo+ZA==";
                        break;

                    case 4:
                        encrypted[0] = "hhneRhQnYGaMazZpfPGm7A==";
                        break;
                }
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static String callSite(int idx, long decryptBits) {
        Linkage linkage = Linkage.cells.get(0);
        Object[] components = null;
        if (linkage == null) {
            try {
                components = new Object[] {MethodHandles.lookup(), "-1718303692", callSiteType()};
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), components), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(idx, decryptBits);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(InterfaceMethodrefInfo.class,
                        "_1777401518", bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                linkage = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameterTypes = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }
}
