/*
 * Models a constant-pool entry that refers to a class member through two pool indices: one for the
 * class entry and one for the name-and-type entry. An entry is built from values or read from a
 * class-file stream, and it is written back in the same layout. To copy an entry into another
 * pool, the code first copies the two referenced entries and then lets a subclass create the new
 * entry; entries are compared by index pair and runtime class. The label text that print writes
 * comes from two call sites that are linked lazily through a bootstrap method and reach a routine
 * that decrypts Base64 DES text from a static table and caches it, while Linkage keeps each link
 * outcome in a shared atomic slot array.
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

abstract class MemberrefInfo extends ConstInfo {
    /**
     * Pool indices of the class entry and of the name-and-type entry, each read and written as a
     * two-byte value.
     */
    int classIndex, nameAndTypeIndex;

    public MemberrefInfo(int cindex, int ntindex, int thisIndex) {
        super(thisIndex);

        classIndex = cindex;
        nameAndTypeIndex = ntindex;
    }

    public MemberrefInfo(DataInputStream in, int thisIndex) throws IOException {
        super(thisIndex);

        // The class index is read before the name-and-type index, and write emits them in the same
        // order, so the two must stay in step.
        classIndex = in.readUnsignedShort();
        nameAndTypeIndex = in.readUnsignedShort();
    }

    public abstract String getTagName();

    /**
     * Called by copy with indices that are already valid in dest; its return value is the index
     * that copy hands back.
     */
    protected abstract int copy2(ConstPool dest, int cindex, int ntindex);

    public void print(PrintWriter out) {
        // Label text is not stored in the entry; linkedText0 and linkedText1 fetch it through
        // lazily linked call sites, each call passing a table index and a key value.
        out.print(getTagName() + linkedText0(prefixIndex, prefixKey));
        out.print(classIndex);
        out.print(linkedText1(suffixBits & suffixMask, suffixKey));
        out.println(nameAndTypeIndex);
    }

    public int copy(ConstPool src, ConstPool dest, Map<String, String> map) {
        // Referenced entries are copied first so that their new indices in dest are known before
        // copy2 adds the member entry; the same map is passed to each copy.
        int classIndex2 = src.getItem(classIndex).copy(src, dest, map);
        int ntIndex2 = src.getItem(nameAndTypeIndex).copy(src, dest, map);
        return copy2(dest, classIndex2, ntIndex2);
    }

    public void write(DataOutputStream out) throws IOException {
        // The layout is one tag byte followed by two big-endian shorts, matching the stream
        // constructor.
        out.writeByte(getTag());
        out.writeShort(classIndex);
        out.writeShort(nameAndTypeIndex);
    }

    public int hashCode() {
        // Mixes the same two indices that equals compares, so equal entries hash alike.
        return classIndex << hashShift ^ nameAndTypeIndex;
    }

    public boolean equals(Object obj) {
        if (obj instanceof MemberrefInfo) {
            MemberrefInfo mri = (MemberrefInfo)obj;
            // The runtime-class check keeps entries of different subclasses apart even when both
            // indices match.
            return mri.classIndex == classIndex
                   && mri.nameAndTypeIndex == nameAndTypeIndex
                   && mri.getClass() == this.getClass() ? true : false;
        }
        else
            return false;
    }

    // Bootstrap that links a call site to the string decryptor.
    private static Object _698381780(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Links to the decrypting method _1397256730 and adapts it to the requested type with
            // asType; the name argument s appears only in the error message.
            return new MutableCallSite(lookup.findStatic(MemberrefInfo.class, "_1397256730", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", MemberrefInfo.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/MemberrefInfo" + ":" + s + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String _1397256730(int index, long seedValue) {
        try {
            // The key seed is the caller's value XORed with 40 and a constant fixed in this
            // method.
            long seed = seedValue ^ 40L ^ 0x580850f75538f20eL;
            // A filled slot is returned without touching the cipher; only an empty slot is
            // decrypted and stored.
            if (decoded[index] == null) {
                Cipher cipher = null;
                SecretKeyFactory factory = null;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/MemberrefInfo");
                }
                byte[] keyBytes = new byte[8];
                // Splits the 64-bit seed into eight key bytes, most significant first; for seed
                // 0x0102030405060708 and i = 3, shifting left 24 bits and then right 56 gives
                // 0x04.
                keyBytes[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (seed << 8 * i >>> 56);
                }
                // The IV is a fresh zero-filled 8-byte array, one DES block in size.
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded to bytes, decrypted with its padding removed, and
                // turned into a String using the platform default charset.
                decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
            }
            return decoded[index];
        } catch (Throwable tr) {
            // rethrow lets any failure, checked or not, escape unchanged instead of being wrapped.
            throw rethrow(tr);
        }
    }

    private static int hashShift = Integer.MIN_VALUE >>> 187 | Integer.MIN_VALUE << ~187 + 1;
    private static int equalTrue = Integer.reverse(Integer.MIN_VALUE);
    private static int equalFalse = Integer.reverse(0);
    private static int notInstanceResult = (0 >>> 123 | 0 << ~123 + 1) & ~0;
    private static int prefixIndex = (0 >>> 39 | 0 << ~39 + 1) & ~0;
    private static long prefixKey = Long.reverse(598870454625774128L);
    private static int suffixBits = Integer.reverse(Integer.MIN_VALUE);
    private static int suffixMask = (-1 >>> 79 | -1 << ~79 + 1) & ~0;
    private static long suffixKey = Long.reverse(598870454625774128L);
    private static int cacheSize = (4 >>> 193 | 4 << ~193 + 1) & ~0;
    /**
     * Plain-text cache indexed like encoded; a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decoded = new String[cacheSize];
    private static int encodedSize = 512 >>> 40 | 512 << ~40 + 1;
    /**
     * Base64 ciphertexts that _1397256730 reads by index.
     */
    private static String[] encoded = new String[encodedSize];
    private static long seed = 888421159949431352L;

    static {
        // This static block comes after the field initializers, so decoded, encoded and seed
        // already exist when initEncoded runs; placing it above them would leave encoded null.
        initEncoded();
    }

    // Fills the table of encrypted strings.
    private static void initEncoded() {
        try {
            long seed = MemberrefInfo.seed ^ 0x580850f75538f20eL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 1, cursor = 0; cursor < i; ++cursor) {
                switch (cursor) {
                    case 0:
                        encoded[0] = "Ffud6MUOgrA=";
                        encoded[1] = "EEX5R9HFAiPxeUhwXupJEQ==";
                        break;
                    case 1:
                        encoded[0] = "6gaCEBsBXTU=";
                        encoded[1] = "EEX5R9HFAiPRA8IQ6KQUyj8SBRzmCL9v";
                        break;
                    case 2:
                        encoded[0] = "OcaeSIpDcx2UiM+1s+dQnA==";
                        break;
                    case 4:
                        encoded[0] = "aA/zK0U47TQ=";
                        break;
                }
            }
        } catch (Throwable tr) {
            throw rethrow(tr);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so t is thrown as it is; the RuntimeException return type only
        // lets callers write throw rethrow(t).
        throw (T) t;
    }

    private static String linkedText0(int p0, long p1) {
        // Slot 0 holds the call site for the first label; it is built on first use and reused
        // afterwards.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MemberrefInfo.bootstrapHandle();
                Object result = Linkage.site(bootstrap, MethodHandles.lookup(), "-1939402431", MemberrefInfo.linkedType());
                // A failed link is stored as well, so later calls rethrow the same error instead
                // of retrying.
                cell = Linkage.keep(0, result, null);
            } catch (LinkageError e) {
                cell = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match the target type
            // exactly, which linkedType and the check in Linkage.site ensure.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by both linkedText methods.
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(MemberrefInfo.class, "_698381780", MemberrefInfo.bootstrapType());
                cell = Linkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // they are stored.
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Lookup, name and type go in and an Object comes out, the shape findStatic must match for
        // _698381780.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType linkedType() {
        Class<?>[] params = {int.class, long.class};
        // Requested type of every linked target, (int, long) to String, the same shape as
        // _1397256730.
        return MethodType.methodType(String.class, params);
    }

    private static String linkedText1(int p0, long p1) {
        // Same lazy linking as linkedText0, but cached in slot 2 with a different name argument.
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MemberrefInfo.bootstrapHandle();
                Object result = Linkage.site(bootstrap, MethodHandles.lookup(), "1803399578", MemberrefInfo.linkedType());
                cell = Linkage.keep(2, result, null);
            } catch (LinkageError e) {
                cell = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * One link outcome, either a value or an error to rethrow; its fields never change once set.
     */
    private static final class Linkage {
        /**
         * Three slots: 0 and 2 hold the label call sites and 1 holds the bootstrap handle.
         */
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError e) {
            // Only the first outcome stored in a slot is kept; a caller whose store is refused
            // gets the stored one back, so all threads see one outcome.
            cells.compareAndSet(index, null, new Linkage(value, e));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on each use.
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The result must be a CallSite whose target type equals args[2], the requested
                // type; Errors pass through and other throwables are wrapped as
                // BootstrapMethodError.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                MethodHandle target = ((CallSite) value).getTarget();
                if (!target.type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with Lookup first; the bootstrap's result then
                // goes through an identity handle of type args[2], which converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle constant = MethodHandles.identity((Class<?>) args[2]);
                Object value = bootstrap.invokeWithArguments(args);
                return constant.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The cause is the inner cause when one exists, else the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast throw as rethrow, used for failures raised while invoking a
            // call-site target.
            throw (T) t;
        }
    }
}
