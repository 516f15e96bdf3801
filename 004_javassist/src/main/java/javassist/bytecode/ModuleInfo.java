/*
 * Represents a module constant pool entry (tag 19) that holds only the index of a Utf8 entry
 * naming the module. The entry is read from and written to a class file stream as the tag byte
 * followed by that two-byte index, and copy re-creates it in another pool. The print label is not
 * a literal. printModuleName links a call site on first use, and that site's target is
 * decryptString, which decrypts a Base64 DES string stored by the static initializer and caches
 * the plain text. Linkage holds the linked site and the bootstrap handle, or the error from
 * linking them, and every later call reuses them.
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

class ModuleInfo extends ConstInfo {
    static final int tag = 19;
    /**
     * Constant pool index of the Utf8 entry holding the module name. It is read as an unsigned
     * 16-bit value, so it lies between 0 and 65535.
     */
    int name;
    /**
     * Plain-text cache indexed like encodedStrings. A null slot means that string has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 DES ciphertexts, filled by initStrings during class initialization.
     */
    private static String[] encodedStrings;
    private static long desKey;

    public ModuleInfo(DataInputStream in, int index) throws IOException {
        super(index);
        // Only the two-byte name index is read here, so the stream must already be positioned just
        // after the tag byte.
        this.name = in.readUnsignedShort();
    }

    public ModuleInfo(int name, int index) {
        super(index);
        this.name = name;
    }

    @Override // javassist.bytecode.ConstInfo
    public int getTag() {
        return tag;
    }

    @Override // javassist.bytecode.ConstInfo
    public void print(PrintWriter out) {
        // The label comes from decryptString through printModuleName, using string index 0. The
        // seed passes through Long.reverse here, and decryptString then XORs it into the key.
        out.print(printModuleName(0, Long.reverse(2424273354938759024L)));
        out.println(this.name);
    }

    @Override // javassist.bytecode.ConstInfo
    public void write(DataOutputStream out) throws IOException {
        // Tag byte first, then the u2 index, which is the layout the stream constructor reads
        // back.
        out.writeByte(19);
        out.writeShort(this.name);
    }

    @Override // javassist.bytecode.ConstInfo
    public int copy(ConstPool src, ConstPool dest, Map<String, String> classnames) {
        // Indexes are relative to a pool, so the name is resolved to text in src and added to dest
        // before the module entry is created there. classnames is not consulted.
        String mi = src.getUtf8Info(this.name);
        int newName = dest.addUtf8Info(mi);
        return dest.addModuleInfo(newName);
    }

    @Override
    public int hashCode() {
        // Equal entries have equal name indexes, so the index itself is a hash consistent with
        // equals.
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the index, not the text. Two entries naming the same module through different
        // Utf8 indexes are not equal.
        return (obj instanceof ModuleInfo) && ((ModuleInfo) obj).name == this.name;
    }

    public String getModuleName(ConstPool cp) {
        return cp.getUtf8Info(this.name);
    }

    // Bootstrap for the call sites that hand out decrypted string constants.
    private static Object _1657506789(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // Resolves decryptString by the descriptor (int, long) returning String. asType adapts
            // it to the requested type, and Linkage.site later checks that type against the one it
            // passed.
            return new MutableCallSite(lookup.findStatic(ModuleInfo.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ModuleInfo.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // A lookup or adaptation failure is reported with the class, the call-site name and
            // the requested type.
            throw new RuntimeException("javassist/bytecode/ModuleInfo:" + str + ":" + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long seed) {
        try {
            long key = seed ^ 0x4dL ^ 0x454d46ee1d515e47L;
            // Only the first request for an index decrypts. Later calls return the cached text.
            if (decodedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/ModuleInfo");
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                // Splits key into eight bytes, most significant first. Byte i is (key << 8*i) >>>
                // 56, so 0x0102030405060708 gives 01, 02, and so on up to 08.
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the eight bytes built above.
                cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded to ciphertext, decrypted, and turned into a String
                // using the platform default charset.
                decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
            }
            return decodedStrings[index];
        } catch (Throwable t) {
            // Checked exceptions from the cipher calls are rethrown unchanged without being
            // declared.
            throw rethrowUnchecked(t);
        }
    }

    static {
        // The size expression evaluates to 1. For an int, 1 >>> 192 shifts by 192 & 31 = 0 and
        // gives 1, and (-192) & 63 is 0, so 1 << 0 is 1 and 1 | 1 is 1.
        decodedStrings = new String[1 >>> 192 | 1 << ((-192) & 63)];
        encodedStrings = new String[1 >>> 192 | 1 << ((-192) & 63)];
        // Must run after both arrays exist, because it writes into encodedStrings.
        initStrings();
    }

    private static void initStrings() {
        long j;
        try {
            desKey = 1075667591302555081L;
            long key = desKey ^ 0x454d46ee1d515e47L;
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
            // count is 1, so only index 0 is visited and case 0 supplies the single ciphertext.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = "wdAZx+R33qc8M0nX/WT0/w==";
                        break;
                    case 1:
                        encodedStrings[0] = "wdAZx+R33qcUtvu8Lq+iPA==";
                        break;
                    case 2:
                        encodedStrings[0] = "qBe7WwCACTmuy5OMdNZvkA==";
                        break;
                    case 4:
                        encodedStrings[0] = "tKG1O02ERiaUWVWy0i/B2g==";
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
     * T is inferred as an unchecked type at each call, so any Throwable propagates as it is. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String printModuleName(int i, long l) {
        // Cell 0 holds the linked call site. On a miss the site is linked through the bootstrap
        // and stored. If linking fails, the LinkageError is stored instead, so later calls rethrow
        // it without relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "351790504", decryptType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String. That holds because the
            // arguments are an int and a long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            // Passes any Throwable, including one raised inside decryptString, on unchanged.
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method, or the error from finding it.
        Linkage[] site = {Linkage.cells.get(1)};
        if (site[0] == null) {
            try {
                site[0] = Linkage.keep(1, MethodHandles.lookup().findStatic(ModuleInfo.class, "_1657506789", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached and rethrown by get.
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

    // Caches each linked call site or bootstrap handle, or the error from linking it.
    private static final class Linkage {
        /**
         * Index 0 is the string call site and index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final LinkageError error;
        final Object value;

        private Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first Linkage stored in a cell is kept. Threads that lose the compareAndSet
            // discard theirs, and every caller returns the winner read back here.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... parameters) {
            try {
                // Calls the bootstrap with (lookup, name, type). Only a CallSite whose target type
                // equals the requested type, parameters[2], is accepted.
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
            // A LinkageError already carried as the cause is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it with the
            // error that matches the exception type, and since those types are distinct, at most
            // one of them applies.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable original) throws T {
            throw (T) original;
        }
    }
}
