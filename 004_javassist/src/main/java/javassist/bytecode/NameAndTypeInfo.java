/*
 * Represents a name-and-type constant pool entry (tag 12) that pairs two Utf8 indexes, a member
 * name and a type descriptor. The entry is read and written as the tag byte followed by the two u2
 * indexes. It can be copied into another pool with class names in the descriptor renamed, and it
 * can rename classes in place. The two print labels come from printPrefix and printSuffix. Each
 * links its own call site once, through a shared bootstrap that targets decryptString, which
 * decrypts one of two Base64 DES strings set up at class initialization.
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

class NameAndTypeInfo extends ConstInfo {
    static final int tag = 12;
    /**
     * Index of the Utf8 entry holding the member name.
     */
    int memberName;
    /**
     * Index of the Utf8 entry holding the descriptor. renameClass can replace it, and that changes
     * hashCode.
     */
    int typeDescriptor;
    /**
     * Plain-text cache with one slot per encoded string, filled lazily by decryptString.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long desKey;

    public NameAndTypeInfo(DataInputStream in, int index) throws IOException {
        super(index);
        // Reads the member name and then the descriptor, the same order in which write emits them.
        this.memberName = in.readUnsignedShort();
        this.typeDescriptor = in.readUnsignedShort();
    }

    public NameAndTypeInfo(int mname, int tdesc, int thisIndex) {
        super(thisIndex);
        this.memberName = mname;
        this.typeDescriptor = tdesc;
    }

    @Override // javassist.bytecode.ConstInfo
    public int getTag() {
        return tag;
    }

    @Override // javassist.bytecode.ConstInfo
    public void write(DataOutputStream out) throws IOException {
        // The tag byte 12 comes before the two u2 indexes.
        out.writeByte(12);
        out.writeShort(this.memberName);
        out.writeShort(this.typeDescriptor);
    }

    @Override // javassist.bytecode.ConstInfo
    public void print(PrintWriter out) {
        // Index 0 selects the first label. Both labels use the same seed, the XOR of two reversed
        // constants, so the index alone chooses which ciphertext is decrypted.
        String printPrefix = printPrefix(0, Long.reverse(8565768590370964381L) ^ Long.reverse(5620492334958379008L));
        out.print(printPrefix);
        out.print(this.memberName);
        // Index 1 selects the second label, printed between the two numbers.
        String printSuffix = printSuffix(1, Long.reverse(8565768590370964381L) ^ Long.reverse(5620492334958379008L));
        out.print(printSuffix);
        out.println(this.typeDescriptor);
    }

    @Override // javassist.bytecode.ConstInfo
    public int copy(ConstPool src, ConstPool dest, Map<String, String> classnames) {
        String mname = src.getUtf8Info(this.memberName);
        String tdesc = src.getUtf8Info(this.typeDescriptor);
        // Only the descriptor is renamed through classnames. The member name is copied unchanged.
        String tdesc2 = Descriptor.rename(tdesc, classnames);
        // Both strings are added to dest first, because the new entry must refer to dest's own
        // Utf8 indexes.
        return dest.addNameAndTypeInfo(dest.addUtf8Info(mname), dest.addUtf8Info(tdesc2));
    }

    @Override
    public int hashCode() {
        // Each index is an unsigned 16-bit value, so shifting one above the other keeps distinct
        // pairs distinct. For example, memberName 3 and typeDescriptor 7 give 0x30007, which is
        // 196615.
        return (this.memberName << 16) ^ this.typeDescriptor;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NameAndTypeInfo) {
            NameAndTypeInfo nti = (NameAndTypeInfo) obj;
            // Compares both indexes, the same fields hashCode uses.
            return nti.memberName == this.memberName && nti.typeDescriptor == this.typeDescriptor;
        }
        return false;
    }

    @Override // javassist.bytecode.ConstInfo
    public void renameClass(ConstPool cp, String oldName, String newName, Map<ConstInfo, ConstInfo> map) {
        String desc = cp.getUtf8Info(this.typeDescriptor);
        String desc2 = Descriptor.rename(desc, oldName, newName);
        // A reference comparison: the entry is left alone when Descriptor.rename hands back the
        // same String object.
        if (desc == desc2) {
            return;
        }
        if (map == null) {
            // With no map to keep in step, the descriptor index is simply replaced.
            this.typeDescriptor = cp.addUtf8Info(desc2);
            return;
        }
        // hashCode depends on typeDescriptor, so the entry is removed under its old hash and put
        // back after the change. Otherwise the map would keep it under the old hash and lookups
        // would miss it.
        map.remove(this);
        this.typeDescriptor = cp.addUtf8Info(desc2);
        map.put(this, this);
    }

    @Override // javassist.bytecode.ConstInfo
    public void renameClass(ConstPool cp, Map<String, String> classnames, Map<ConstInfo, ConstInfo> map) {
        String desc = cp.getUtf8Info(this.typeDescriptor);
        // Works like the two-name form, but renames every class listed in classnames in one pass.
        String desc2 = Descriptor.rename(desc, classnames);
        if (desc == desc2) {
            return;
        }
        if (map == null) {
            this.typeDescriptor = cp.addUtf8Info(desc2);
            return;
        }
        // Removal before the change and put after it are needed for the same hash reason as in the
        // two-name form.
        map.remove(this);
        this.typeDescriptor = cp.addUtf8Info(desc2);
        map.put(this, this);
    }

    // Bootstrap for the call sites that hand out decrypted string constants.
    private static Object _852637339(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // The descriptor (IJ)Ljava/lang/String; matches decryptString(int, long). asType
            // adapts that handle to the type the call site requests, and the MutableCallSite wraps
            // the result.
            return new MutableCallSite(lookup.findStatic(NameAndTypeInfo.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NameAndTypeInfo.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Failures carry the class, the site name and the requested type in the message.
            throw new RuntimeException("javassist/bytecode/NameAndTypeInfo:" + str + ":" + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long seed) {
        try {
            // The key is the seed XORed with 0x72 and a fixed 64-bit constant. Both constants
            // differ from those in the other string-holding class.
            long key = seed ^ 0x72L ^ 0xd4693c0d67034c80L;
            // Decryption runs only on the first request for an index, and the cached text is
            // returned after that.
            if (decodedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/NameAndTypeInfo");
                }
                byte[] keyBytes = new byte[8];
                // Lays out key most significant byte first. For example, 0xA1B2C3D4E5F60718 gives
                // A1, B2, C3, D4, E5, F6, 07, 18.
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Decodes the Base64 text, decrypts it, and builds the String with the platform
                // default charset.
                decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
            }
            return decodedStrings[index];
        } catch (Throwable t) {
            // Cipher exceptions escape unchanged, whether checked or not.
            throw rethrowUnchecked(t);
        }
    }

    static {
        // Two slots, one for the prefix label (index 0) and one for the suffix label (index 1).
        decodedStrings = new String[2];
        encodedStrings = new String[2];
        // Runs after the arrays are allocated, because it fills encodedStrings.
        initStrings();
    }

    private static void initStrings() {
        long j;
        try {
            desKey = -5061691309666993298L;
            long key = desKey ^ 0xd4693c0d67034c80L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (true) {
                j = 8;
                if (i >= 8) {
                    break;
                }
                keyBytes[i] = (byte) ((key << (j * i)) >>> 56);
                i++;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count at 1, only index 0 is visited, and case 0 stores both ciphertexts, in
            // slots 0 and 1.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = "e1xDzPxBjPAau+/3egTdjg==";
                        encodedStrings[1] = "LQ2OsifcvqAWMVntKRfIpA==";
                        break;
                    case 1:
                        encodedStrings[0] = "e1xDzPxBjPBOfaUqqfG2jg==";
                        encodedStrings[1] = "LQ2OsifcvqC99YlRIaHDFg==";
                        break;
                    case 2:
                        encodedStrings[0] = "FeB3IUlBK+ulN/r7PsLkH+ja+lEPFDX7";
                        break;
                    case 4:
                        encodedStrings[0] = "3i1KFqBO2wIDiW69Z2rvLA==";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Throws t as it is. T is inferred as unchecked, so checked exceptions need no declaration,
     * and the return type only allows a throw at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String printPrefix(int i, long l) {
        // Cell 0 is the prefix's call site. Once a Linkage is stored, later calls reuse it. A
        // LinkageError from linking is stored in its place and rethrown on each call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a site name and the type (int, long)
                // String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "157478383", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // The int and long arguments and the String cast match the site type exactly, as
            // invokeExact requires.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            // Any Throwable from the target, checked or not, propagates unchanged.
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that both label sites share, so it is looked up once
        // for printPrefix and printSuffix together.
        Linkage[] site = {Linkage.cells.get(1)};
        if (site[0] == null) {
            try {
                site[0] = Linkage.keep(1, MethodHandles.lookup().findStatic(NameAndTypeInfo.class, "_852637339", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures become the matching LinkageError so that get can rethrow
                // them later.
                site[0] = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                site[0] = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) site[0].get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String printSuffix(int i, long l) {
        // Cell 2 is the suffix's own call site, linked independently of cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "975880907", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Caches each linked call site or bootstrap handle, or the error from linking it.
    private static final class Linkage {
        /**
         * Three cells: 0 is the prefix site, 1 the bootstrap handle, and 2 the suffix site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final LinkageError error;
        final Object value;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // The first value stored wins. A losing thread gets back the stored Linkage, so all
            // callers share it.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is thrown again on every read.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... parameters) {
            try {
                // The result must be a CallSite whose target type equals parameters[2], the type
                // passed to the bootstrap.
                Object value = handle.invokeWithArguments(parameters);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... parameters) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) parameters[2]).invoke(handle.invokeWithArguments(parameters));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError carried as the cause is used directly.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // The fallback error, replaced below by the one matching the exception type, if any.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Attaches the underlying cause if present, otherwise the reflective exception.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable original) throws T {
            throw (T) original;
        }
    }
}
