/*
 * Models a constant-pool entry with tag 15, the method-handle kind, holding a reference kind and
 * the pool index of the referenced member. It reads and writes the class-file layout of one kind
 * byte followed by a two-byte index. To copy itself into another pool, it copies the referenced
 * entry and re-adds a handle entry with the same kind; entries are compared by kind and index. The
 * text that print puts around the two numbers is fetched through two lazily linked call sites that
 * reach a routine decrypting Base64 DES text from a static table into a cache, and link outcomes,
 * including failures, are kept in a shared atomic slot array for reuse.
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

class MethodHandleInfo extends ConstInfo {
    static final int tag = 15;
    /**
     * refKind occupies one unsigned byte in the stream; refIndex is a two-byte pool index.
     */
    int refKind, refIndex;

    public MethodHandleInfo(DataInputStream in, int index)
        throws IOException {
        super(index);
        refKind = in.readUnsignedByte();
        // Kind comes before index, the same order write uses after the tag byte.
        refIndex = in.readUnsignedShort();
    }

    public MethodHandleInfo(int kind, int referenceIndex, int index) {
        super(index);
        refKind = kind;
        refIndex = referenceIndex;
    }

    public int getTag() { return tag; }

    public void print(PrintWriter out) {
        // Labels come from linkedText0 and linkedText1; the second call's key is two constants
        // XORed together.
        out.print(linkedText0(printIndex1, printKey0));
        out.print(refKind);
        out.print(linkedText1(printIndex2, printKey1 ^ printKey2));
        out.println(refIndex);
    }

    public int copy(ConstPool src, ConstPool dest, Map<String, String> map) {
        // The referenced entry is copied first to learn its index in dest; refKind is kept
        // unchanged, and the index returned by addMethodHandleInfo is passed back.
        int index = src.getItem(refIndex).copy(src, dest, map);
        return dest.addMethodHandleInfo(refKind, index);
    }

    public void write(DataOutputStream out) throws IOException {
        // Writes three fields: the tag byte, the kind byte, then the index as a big-endian short.
        out.writeByte(tag);
        out.writeByte(refKind);
        out.writeShort(refIndex);
    }

    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal entries share a hash.
        return (refKind << hashShift) ^ refIndex;
    }

    public boolean equals(Object obj) {
        if (obj instanceof MethodHandleInfo) {
            MethodHandleInfo mh = (MethodHandleInfo)obj;
            // Only kind and index are compared once instanceof has accepted the object.
            return mh.refKind == refKind && mh.refIndex == refIndex;
        }
        else
            return false;
    }

    // Bootstrap that links a call site to the string decryptor.
    private static Object _262681595(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Returns a call site whose target is _875681282 adapted with asType; s is used only
            // in the failure message.
            return new MutableCallSite(lookup.findStatic(MethodHandleInfo.class, "_875681282", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", MethodHandleInfo.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/MethodHandleInfo" + ":" + s + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String _875681282(int index, long seedValue) {
        try {
            // XORs the caller's value with 83 and a fixed constant to form the 64-bit key seed.
            long seed = seedValue ^ 83L ^ 0x566d43a96c1e6ab1L;
            // Cached plain text is returned directly; decryption happens only while the slot is
            // still null.
            if (decoded[index] == null) {
                Cipher cipher = null;
                SecretKeyFactory factory = null;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/MethodHandleInfo");
                }
                byte[] keyBytes = new byte[8];
                // Big-endian split of the seed: with 0x1122334455667788, keyBytes[0] is 0x11 and i
                // = 7 gives (seed << 56) >>> 56 = 0x88.
                keyBytes[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (seed << 8 * i >>> 56);
                }
                // CBC mode with a fresh zero-filled 8-byte IV, one DES block long.
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The decrypted bytes become a String in the default charset and fill the cache
                // slot.
                decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
            }
            return decoded[index];
        } catch (Throwable tr) {
            // Failures propagate through rethrow without being wrapped.
            throw rethrow(tr);
        }
    }

    private static int hashShift = Integer.reverse(0x08000000);
    private static int equalTrue = Integer.reverse(Integer.MIN_VALUE);
    private static int equalFalse = Integer.reverse(0);
    private static int notInstanceResult = 0 >>> 4 | 0 << -4;
    private static int tagByte = Integer.reverse(0xF0000000);
    private static int writeTag = (0x780 >>> 103 | 0x780 << -103) & ~0;
    private static int printIndex1 = Integer.reverse(0);
    private static long printKey0 = Long.reverse(-4869037379119020907L);
    private static int printIndex2 = Integer.reverse(Integer.MIN_VALUE);
    private static long printKey1 = Long.reverse(8533675111935575189L);
    private static long printKey2 = Long.reverse(-3891110078048108544L);
    /**
     * decoded and encoded are built from the same length expression, so each ciphertext index has
     * a cache slot.
     */
    private static String[] decoded = new String[Integer.reverse(0x40000000)];
    private static String[] encoded = new String[Integer.reverse(0x40000000)];
    private static long seed = -6259790379958290834L;

    static {
        // Runs after every static field above has been set, which initEncoded relies on for
        // encoded and seed.
        initEncoded();
    }

    // Fills the table of encrypted strings.
    private static void initEncoded() {
        try {
            long seed = MethodHandleInfo.seed ^ 0x566d43a96c1e6ab1L;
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
                        encoded[0] = "ro6u/CxaeCkZu/soqyub+A==";
                        encoded[1] = "KOVVYMlrYxiJ4Js7knINxQ==";
                        break;
                    case 1:
                        encoded[0] = "ro6u/CxaeCkExqmMghIb3qLifmaN+Hvj";
                        encoded[1] = "KOVVYMlrYxja4IAJA2U2Wg==";
                        break;
                    case 2:
                        encoded[0] = "KMwkYyD6I3iht1mxpKmx6Q2AKlE1muNm";
                        break;
                    case 4:
                        encoded[0] = "cwFMGczEhNcPN+TQC0is2MA9dM3NjVFy";
                        break;
                }
            }
        } catch (Throwable tr) {
            throw rethrow(tr);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The generic cast is erased at run time, so the throwable leaves exactly as it was passed
        // in.
        throw (T) t;
    }

    private static String linkedText0(int p0, long p1) {
        // Slot 0 caches the first label's call site; an empty slot triggers linking.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandleInfo.bootstrapHandle();
                Object result = Linkage.site(bootstrap, MethodHandles.lookup(), "1418935684", MethodHandleInfo.linkedType());
                // keep may return another thread's stored outcome instead of this one.
                cell = Linkage.keep(0, result, null);
            } catch (LinkageError e) {
                cell = Linkage.keep(0, null, e);
            }
        }
        try {
            // The call is exact: (int, long) to String must match the target's type, which was
            // checked when the site was linked.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to _262681595, looked up once and shared by both labels.
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(MethodHandleInfo.class, "_262681595", MethodHandleInfo.bootstrapType());
                cell = Linkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                // A ReflectiveOperationException is mapped to a LinkageError so that each stored
                // failure is a LinkageError.
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Lookup, String and MethodType to Object, the signature findStatic must find on
        // _262681595.
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType linkedType() {
        Class<?>[] params = {int.class, long.class};
        // Requested type for both links and the type Linkage.site checks the target against.
        return MethodType.methodType(String.class, params);
    }

    private static String linkedText1(int p0, long p1) {
        // Slot 2 holds the second label's call site, linked like slot 0 but with its own name
        // string.
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = MethodHandleInfo.bootstrapHandle();
                Object result = Linkage.site(bootstrap, MethodHandles.lookup(), "1788316009", MethodHandleInfo.linkedType());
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
     * Pairs a link value with its error and owns the shared slot table; instances are immutable.
     */
    private static final class Linkage {
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError e) {
            // compareAndSet from null keeps the first outcome, and the read after it returns
            // whichever outcome was stored.
            cells.compareAndSet(index, null, new Linkage(value, e));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every use.
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // Rejects a result that is not a CallSite, or one whose target type differs from
                // args[2].
                if (!(value instanceof CallSite)) throw new ClassCastException();
                MethodHandle target = ((CallSite) value).getTarget();
                if (!target.type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Non-Error throwables are wrapped in BootstrapMethodError; Errors are rethrown as
                // they are.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle constant = MethodHandles.identity((Class<?>) args[2]);
                Object value = bootstrap.invokeWithArguments(args);
                // The identity handle on args[2] converts the bootstrap result to the requested
                // class.
                return constant.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Prefers a LinkageError cause; otherwise the exception class selects a matching
            // error, defaulting to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the inner cause if present, else the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The erased cast lets a target's failure escape unwrapped to the caller of
            // linkedText0 or linkedText1.
            throw (T) t;
        }
    }
}
