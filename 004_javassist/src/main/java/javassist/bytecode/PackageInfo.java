/*
 * Models a constant-pool entry with tag 20 that holds one field, the pool index of a UTF-8 name.
 * It reads and writes that entry as a tag byte plus an unsigned 16-bit index, and copies it
 * between pools by re-adding the name string. The label that print writes is stored as Base64 DES
 * ciphertext: the static initializer sizes and fills the arrays, and print reaches decrypt through
 * a MutableCallSite built on first use. Linkage cells keep the call site and the bootstrap handle
 * once, so later calls reuse them or rethrow the same recorded LinkageError.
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

class PackageInfo extends ConstInfo {
    static final int tag = 20;
    /**
     * Index into the owning ConstPool of the UTF-8 entry naming the package; it is also the hash
     * code and the only key equals compares.
     */
    int name;

    public PackageInfo(int name, int index) {
        super(index);
        this.name = name;
    }

    /**
     * Reads only the unsigned 16-bit name index and no tag byte, so the stream must already sit
     * just past the tag.
     */
    public PackageInfo(DataInputStream in, int index) throws IOException {
        super(index);
        this.name = in.readUnsignedShort();
    }

    public int getTag() {
        return tag;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte(tag);
        // writeShort keeps only the low 16 bits, so an index above 65535 would be written
        // truncated.
        out.writeShort(this.name);
    }

    public void print(PrintWriter out) {
        // The label text is stored encrypted and resolved through a call site.
        out.print(invokeDecrypt(cellIndex & indexMask, siteKey));
        out.println(this.name);
    }

    public int hashCode() {
        return this.name;
    }

    public boolean equals(Object obj) {
        if (obj instanceof PackageInfo
                && ((PackageInfo) obj).name == this.name) {
            // equalFlag evaluates to 1 because shift distances are taken mod 32: 2 >>> 65 shifts
            // by 1 giving 1, and 2 << -65 shifts by 31 and overflows to 0. So this returns true.
            return (0x1 & equalFlag) != 0;
        }
        // unequalFlag is 0, so null, any other type, or a PackageInfo with a different index all
        // yield false.
        return (0x1 & unequalFlag) != 0;
    }

    public String getPackageName(ConstPool cp) {
        return cp.getUtf8Info(this.name);
    }

    public int copy(ConstPool src, ConstPool dest, Map<String, String> map) {
        // Indices are pool-relative, so the name is read as a string from src and added to dest,
        // and its new index is used for the package entry whose dest index is returned.
        String nt = src.getUtf8Info(this.name);
        int ntn = dest.addUtf8Info(nt);
        return dest.addPackageInfo(ntn);
    }

    /**
     * Decrypted strings by slot, filled lazily by decrypt.
     */
    private static String[] cache;

    /**
     * Base64 ciphertext by slot, filled once during class initialization by initEncrypted.
     */
    private static String[] encrypted;

    private static long key;

    private static int equalFlag = 2 >>> 65 | 2 << -65;

    private static int unequalFlag = 0 >>> 176 | 0 << -176;

    private static int cellIndex = 0 >>> 128 | 0 << 128;

    private static int indexMask = Integer.reverse(-1);

    private static long siteKey = Long.reverse(-1666930582697994495L);

    /**
     * Reversing Integer.MIN_VALUE moves its single set bit to bit 0, giving 1, so cache has one
     * slot.
     */
    private static int cacheSize = Integer.reverse(-2147483648);

    /**
     * 1024 >>> 42 shifts by 10 giving 1, and 1024 << -42 shifts by 22 and overflows to 0, so
     * encryptedSize is 1.
     */
    private static int encryptedSize = 1024 >>> 42 | 1024 << -42;

    /**
     * Bootstrap: finds static decrypt (int, long) -> String, adapts it to the requested type and
     * wraps it in a MutableCallSite. Any lookup failure becomes a RuntimeException naming the
     * requested name and type.
     */
    private static Object _1056136627(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            return new MutableCallSite(paramLookup
                    .findStatic(PackageInfo.class, "decrypt",
                            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", PackageInfo.class.getClassLoader()))
                    .asType(paramMethodType));
        } catch (Exception clsNotFound) {
            throw (new RuntimeException("javassist/bytecode/PackageInfo:" + paramString + ":" + paramMethodType.toString(),
                    clsNotFound));
        }
    }

    private static String decrypt(int paramInt, long paramLong) {
        try {
            // The key material comes from the caller's key XORed with two fixed constants.
            long l = paramLong ^ 0x2AL ^ 0x58E5EB9E291C1C2DL;
            // A slot is decrypted only while its cache entry is null; racing threads may both
            // decrypt it and each store the same text.
            if (cache[paramInt] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception clsNotFound) {
                    throw (new RuntimeException("javassist/bytecode/PackageInfo"));
                }
                // Splits l into 8 bytes, most significant first: byte b is (l << 8b) >>> 56, so b
                // = 1 takes bits 55 to 48.
                byte[] arrayOfByte = new byte[8];
                arrayOfByte[0] = (byte) (int) (l >>> 56L);
                for (byte b = 1; b < 8; b++)
                    arrayOfByte[b] = (byte) (int) (l << b * 8 >>> 56L);
                // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
                cipher.init(2, secretKeyFactory
                        .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
                cache[paramInt] = new String(
                        cipher.doFinal(Base64.getDecoder().decode(encrypted[paramInt])));
            }
            return cache[paramInt];
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchecked, so callers see the cipher exception
            // itself rather than a wrapper.
            throw rethrow(throwable);
        }
    }

    private static void initEncrypted() {
        int i = 1;
        // With i fixed at 1 the loop runs once, for b = 0, which stores the first ciphertext in
        // slot 0.
        for (byte b = 0; b < i; b++) {
            switch (b) {
                case 0:
                    encrypted[0] = "TkxIAzw/PSQ4u3YHcD7ZeA==";
                    break;
                case 1:
                    encrypted[0] = "TkxIAzw/PSTQnn83gefjGg==";
                    break;
                case 2:
                    encrypted[0] = "qu3Sgo2JJj8=";
                    break;
                case 4:
                    encrypted[0] = "+ejtDGIk9xU=";
                    break;
                default:
                    break;
            }
        }
    }

    private static void initialize() {
        try {
            key = -9157875770151158979L;
            // Builds a DES decrypt cipher from key the same way decrypt builds one from its
            // derived value.
            long l1 = key ^ 0x58E5EB9E291C1C2DL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte) (int) (l1 >>> 56L);
            for (byte b = 1; b < 8; b++)
                arrayOfByte[b] = (byte) (int) (l1 << b * 8 >>> 56L);
            cipher.init(2, secretKeyFactory
                    .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            long l2 = 0L;
            char c = '\001';
            // The counter starts at 0 and case 0 moves it to 1, so initEncrypted runs once before
            // the loop exits.
            while (l2 < c) {
                long l = l2;
                switch ((int) l) {
                    case 0:
                        initEncrypted();
                        l2 = (l2 + 1);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static {
        // Both arrays must exist before initialize writes into encrypted. Their sizes come from
        // static fields that precede this block in textual order and so are already set.
        cache = new String[cacheSize];
        encrypted = new String[encryptedSize];
        initialize();
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause. The return
     * type lets callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    private static String invokeDecrypt(int paramInt, long paramLong) {
        // Slot 0 holds the call site. On first use it is built by the bootstrap with a lookup, a
        // name and the (int, long) -> String type, and a LinkageError is stored instead so every
        // later call fails the same way.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1024952016", decryptType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        try {
            // invokeExact needs exact static types: int and long arguments and a String cast on
            // the result.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(paramInt, paramLong);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null)
            try {
                // Reflective failures are turned by Linkage.failure into the matching LinkageError
                // before being stored in slot 1.
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PackageInfo.class, "_1056136627", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class clazz1 = MethodHandles.Lookup.class, clazz2 = String.class;
        return MethodType.methodType(Object.class, new Class[]{clazz1, clazz2, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object param1Object, LinkageError param1LinkageError) {
            this.value = param1Object;
            this.error = param1LinkageError;
        }

        static Linkage keep(int param1Int, Object param1Object, LinkageError param1LinkageError) {
            // compareAndSet keeps only the first Linkage stored in a slot; a racing thread's value
            // is dropped and both threads return the stored one.
            cells.compareAndSet(param1Int, null, new Linkage(param1Object, param1LinkageError));
            return cells.get(param1Int);
        }

        Object get() {
            // A recorded failure is rethrown on every get, so a failed link is never retried.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle param1MethodHandle, Object... param1VarArgs) {
            try {
                Object object = param1MethodHandle.invokeWithArguments(param1VarArgs);
                // The bootstrap must return a CallSite whose target type equals the third
                // argument. Errors pass through unchanged, and any other throwable becomes a
                // BootstrapMethodError.
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) object).getTarget().type().equals(param1VarArgs[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle param1MethodHandle, Object... param1VarArgs) {
            try {
                // Requires at least two parameters with Lookup first. The result is passed through
                // an identity handle for the class given as the third argument, which casts it to
                // that type.
                if (param1MethodHandle.type().parameterCount() < 2 || param1MethodHandle.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) param1VarArgs[2]).invoke(param1MethodHandle
                        .invokeWithArguments(param1VarArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException param1ReflectiveOperationException) {
            LinkageError linkageError;
            // A LinkageError cause is returned as is. Otherwise the mapping is IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError by exception type, defaulting to
            // IncompatibleClassChangeError, with the original cause chained.
            if (param1ReflectiveOperationException.getCause() instanceof LinkageError)
                return (LinkageError) param1ReflectiveOperationException.getCause();
            linkageError = new IncompatibleClassChangeError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(param1ReflectiveOperationException.getMessage());
            if (param1ReflectiveOperationException instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(param1ReflectiveOperationException.getMessage());
            linkageError.initCause((param1ReflectiveOperationException.getCause() == null)
                    ? param1ReflectiveOperationException :
                    param1ReflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable param1Throwable) throws T {
            throw (T) param1Throwable;
        }
    }
}
