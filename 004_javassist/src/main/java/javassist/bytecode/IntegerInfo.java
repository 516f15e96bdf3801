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

/**
 * CONSTANT_Integer_info structure.
 */
class IntegerInfo extends ConstInfo {
    static final int tag = 3;

    int value;
    private static String[] decrypted;
    private static String[] encrypted;
    private static long keyBits;
    private static int equalsTrueMask = 134217728 >>> 59 | 134217728 << -59;
    private static int equalsFalseMask = Integer.reverse(0);
    private static int tagValue = (6 >>> 1 | 6 << ~1 + 1) & ~0;
    private static int writeTagByte = Integer.reverse(-1073741824);
    private static int printPrefixCode = Integer.reverse(0);
    private static long printKeyA = Long.reverse(-6136315622927447143L);
    private static long printKeyB = Long.reverse(-9079256848778919936L);
    private static int decryptedSize = (134217728 >>> 219 | 134217728 << -219) & ~0;
    private static int encryptedSize = 1048576 >>> 244 | 1048576 << -244;

    public IntegerInfo(DataInputStream in, int index) throws IOException {
        super(index);
        this.value = in.readInt();
    }

    public int hashCode() {
        return value;
    }

    public int getTag() {
        return tagValue;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte(writeTagByte);
        out.writeInt(value);
    }

    public IntegerInfo(int v, int index) {
        super(index);
        value = v;
    }

    public void print(PrintWriter out) {
        out.print(callSite(printPrefixCode, printKeyA ^ printKeyB));

        out.println(value);
    }

    public boolean equals(Object obj) {
        return (obj instanceof IntegerInfo)
                && ((IntegerInfo)obj).value == value ? (equalsTrueMask & 1) != 0 : (equalsFalseMask & 1) != 0;
    }

    public int copy(ConstPool cp, ConstPool dest, Map<String,String> classnames) {
        return dest.addIntegerInfo(value);
    }

    static {
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        initEncrypted();
    }

    // Bootstrap method: binds the call site to the string decryption method.
    private static Object _1104438458(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(IntegerInfo.class, "_1760773625",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", IntegerInfo.class.getClassLoader()));

            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/IntegerInfo:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String _1760773625(int idx, long decryptBits) {
        try {
            long keyLong = decryptBits ^ 0x41L ^ 0x90351168bbe86142L;

            if (decrypted[idx] == null) {
                Cipher cipher;
                SecretKeyFactory kf;

                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    kf = SecretKeyFactory.getInstance("DES");
                } catch (Exception cause) {
                    throw new RuntimeException("javassist/bytecode/IntegerInfo");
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
            keyBits = -7362438042051220651L;
            long decryptBits = keyBits ^ 0x90351168bbe86142L;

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
                        encrypted[0] = "xRqbJ5jSy+ToG96X8tVGsQ==";
                        break;

                    case 1:
                        encrypted[0] = "xRqbJ5jSy+R/DDELwYM6wg==";
                        break;

                    case 2:
                        encrypted[0] = "cYV2sFXc1sI=";
                        break;

                    case 4:
                        encrypted[0] = "c/Kdz3chW5E7RSG0GbCyPQ==";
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
                components = new Object[] {MethodHandles.lookup(), "172047531", callSiteType()};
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
                MethodHandle handle = MethodHandles.lookup().findStatic(IntegerInfo.class,
                        "_1104438458", bootstrapType());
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
