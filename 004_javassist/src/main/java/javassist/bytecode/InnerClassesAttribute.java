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

/**
 * <code>InnerClasses_attribute</code>.
 */
public class InnerClassesAttribute extends AttributeInfo {
    /**
     * The name of this attribute <code>"InnerClasses"</code>.
     */
    public static final String tag = "InnerClasses";

    //Callsite Obfuscation
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long cipherKey;
    private static int site0Index = 0;
    private static long site0KeyA = Long.reverse(-6675031462096159142L);
    private static long site0KeyB = Long.reverse(-5188146770730811392L);
    private static int site1Index = 1;
    private static long site1Key = Long.reverse(1971879822455193178L);
    private static int decodedCount = 2;
    private static int encodedCount = 2;

    private static int emptyLength = 2;
    private static int initialCount = 0;
    private static int ctorCountOffset = 0;
    private static int tableCountOffset = 0;
    private static int innerClassReadStride = 8;
    private static int innerClassReadOffset = 2;
    private static int innerClassWriteStride = 8;
    private static int innerClassWriteOffset = 2;
    private static int outerClassReadStride = 8;
    private static int outerClassReadOffset = 4;
    private static int outerClassWriteStride = 8;
    private static int outerClassWriteOffset = 4;
    private static int innerNameReadStride = 8;
    private static int innerNameReadOffset = 6;
    private static int innerNameWriteStride = 8;
    private static int innerNameWriteOffset = 6;
    private static int accessFlagsReadStride = 8;
    private static int accessFlagsReadOffset = 8;
    private static int accessFlagsWriteStride = 8;
    private static int accessFlagsWriteOffset = 8;
    private static int findFirstIndex = 0;
    private static int notFound = -1;

    static {
        // Both arrays must exist before initEncodedStrings fills encodedStrings. Every constructor
        // decodes through these arrays, so they must be ready before any instance is built.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable rawError) throws T {
		throw (T) rawError;
	}

	private static String _887742042(int mode, long key) {
		try {
			final long cipherKey = key ^ 0x1dL ^ 0xf1b29421f36562aaL;

			// Each slot is decoded once and cached. mode must be 0 or 1, the size of
			// decodedStrings. Two threads may both decode the same slot and store the same result.
			if (decodedStrings[mode] == null) {
		    	Cipher cipher;
		    	SecretKeyFactory secretKeyFactory;

		        try {
		            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		            secretKeyFactory = SecretKeyFactory.getInstance("DES");
		        } catch (Exception throwable) {
		            throw new RuntimeException("javassist/bytecode/InnerClassesAttribute");
		        }

		        byte[] keyBytes = new byte[8];

		        // The long is split big-endian into the 8-byte DES key: key 0x0102030405060708
		        // gives bytes 01 02 ... 08.
		        keyBytes[0] = (byte)(cipherKey >>> 56);
		        for (int i = 1; i < 8; ++i) {
		            keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
		        }

		        // CBC runs with an all-zero 8-byte IV, so decoding depends only on the key and the
		        // stored text.
		        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

		        decodedStrings[mode] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[mode])));
		    }

		    return decodedStrings[mode];
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private static Object _1083158671(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			// The handle is adapted with asType to the type requested at the call site, so
			// Linkage.site's type check can pass.
			return new MutableCallSite(lookup.findStatic(InnerClassesAttribute.class, "_887742042", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", InnerClassesAttribute.class.getClassLoader())).asType(type));
		} catch (Exception throwable) {
			throw new RuntimeException("javassist/bytecode/InnerClassesAttribute:" + name + ":" + type.toString(), throwable);
		}
	}

	private static void initEncodedStrings() {
        try {
        	cipherKey = 6520592831699073733L;
            long key = cipherKey ^ 0xf1b29421f36562aaL;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 1, j = 0; j < i; ++j) {
                switch (j) {
	                case 0: {
	                	encodedStrings[0] = "FBWH8r/IpZ0af6g7eUIEfA==";
	                	encodedStrings[1] = "FBWH8r/IpZ0af6g7eUIEfA==";
	                    break;
	                }
	                case 1: {
	                	encodedStrings[0] = "FBWH8r/IpZ2/PdJCeyeiKGMaGml+cb+f";
	                	encodedStrings[1] = "FBWH8r/IpZ2PKlfLJu7t4g==";
	                    break;
	                }
	                case 2:
	                	encodedStrings[0] = "Vif1NpFHTV8=";
	                    break;
	                case 4:
	                	encodedStrings[0] = "pc6tcDmEzOkLgBV17o/v5A==";
	                    break;
	                default:
	                    break;
                }
            }
        } catch (Throwable rawError) {
            throw rethrow(rawError);
        }
    }

	private static String linkedDecrypt(int mode, long key) {
		// The call site is created lazily on first use and shared afterwards through its slot in
		// Linkage.cells.
		Linkage linked = Linkage.cells.get(Linkage.CALLSITE_decrypt);
		if (linked == null) {
			try {
				linked = Linkage.keep(Linkage.CALLSITE_decrypt, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1198523279", decryptType()), null);
			} catch (LinkageError linkage) {
				linked = Linkage.keep(Linkage.CALLSITE_decrypt, null, linkage);
			}
		}
		try {
			// invokeExact needs the call's static type to be exactly (int, long) -> String, as
			// given by decryptType(). The String cast is part of that signature.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(mode, key);
		} catch (Throwable failure) {
			throw Linkage.pass(failure);
		}
	}

	private static String linkedString(int mode, long key) {
		// This path has its own slot, so its call site is linked independently of linkedDecrypt.
		Linkage linked = Linkage.cells.get(Linkage.CALLSITE_string);
		if (linked == null) {
			try {
				linked = Linkage.keep(Linkage.CALLSITE_string, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1583613811", decryptType()), null);
			} catch (LinkageError linkage) {
				linked = Linkage.keep(Linkage.CALLSITE_string, null, linkage);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(mode, key);
		} catch (Throwable failure) {
			throw Linkage.pass(failure);
		}
	}

	private static MethodType decryptType() {
		return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	private static MethodHandle bootstrapHandle() {
		Linkage step = Linkage.cells.get(Linkage.HANDLE_bootstrap);
		if (step == null) {
			try {
				// The bootstrap handle is looked up once. A ReflectiveOperationException is turned
				// into a LinkageError so it can be cached in the same form.
				step = Linkage.keep(Linkage.HANDLE_bootstrap, MethodHandles.lookup().findStatic(InnerClassesAttribute.class, "_1083158671", bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
				step = Linkage.keep(Linkage.HANDLE_bootstrap, null, Linkage.failure(failure));
			} catch (LinkageError linkage) {
				step = Linkage.keep(Linkage.HANDLE_bootstrap, null, linkage);
			}
		}
		return (MethodHandle) step.get();
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

		static final int CALLSITE_decrypt = 0;
		static final int HANDLE_bootstrap = 1;
		static final int CALLSITE_string = 2;

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int position, Object value, LinkageError error) {
			// Only the first value stored in a slot is kept; a thread that loses the race gets the
			// winner's result. A failure is cached too, so linking is attempted once per slot.
			cells.compareAndSet(position, null, new Linkage(value, error));
			return cells.get(position);
		}

		Object get() {
			// A cached linkage failure is thrown again on every use rather than retrying.
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object site = bootstrap.invokeWithArguments(arguments);
				// The bootstrap result must be a CallSite whose target type equals the requested
				// MethodType (arguments[2]); otherwise invokeExact below could not be applied.
				if (!(site instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
			throw (T) failure;
		}

		static LinkageError failure(ReflectiveOperationException failure) {
			// A cause that is already a LinkageError is returned as is. Otherwise the reflective
			// exception maps to the matching error, with IncompatibleClassChangeError as the
			// default. The original cause is kept.
			if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
			LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException) linkage = new IllegalAccessError(failure.getMessage());
			if (failure instanceof NoSuchMethodException) linkage = new NoSuchMethodError(failure.getMessage());
			if (failure instanceof NoSuchFieldException) linkage = new NoSuchFieldError(failure.getMessage());
			linkage.initCause(failure.getCause() == null ? failure : failure.getCause());
			return linkage;
		}
	}

    /**
     * Constructs an <code>InnerClasses_attribute</code> read from a class file.
     */
    InnerClassesAttribute(ConstPool cp, int n, DataInputStream in) throws IOException {
        super(cp, n, in);
    }

    /**
     * Constructs an <code>InnerClasses_attribute</code>.
     */
    private InnerClassesAttribute(ConstPool cp, byte[] info) {
        super(cp, linkedDecrypt(site0Index, site0KeyA ^ site0KeyB), info);
    }

    /**
     * Constructs an empty <code>InnerClasses_attribute</code>.
     */
    public InnerClassesAttribute(ConstPool cp) {
        super(cp, linkedString(site1Index, site1Key),
              new byte[emptyLength]);
        // The empty table is a single 2-byte count of 0 with no entries.
        ByteArray.write16bit(initialCount, get(), ctorCountOffset);
    }

    /**
     * Returns the number of member classes and is equal to
     * <code>inner_classes_length</code>.
     */
    public int tableLength() {
        return ByteArray.readU16bit(get(), tableCountOffset);
    }

    /**
     * Returns the <code>inner_class_info_index</code> at the specified position in the
     * <code>classes</code> table.
     *
     * @see #innerClass(int)
     */
    public int innerClassIndex(int nth) {
        // Every entry is 8 bytes after a 2-byte count, so entry nth begins at 2 + nth * 8. Its
        // fields sit at +0 (inner class), +2 (outer class), +4 (inner name) and +6 (flags). Entry
        // 1's inner name is read at 1 * 8 + 6 = 14.
        return ByteArray.readU16bit(get(), nth * innerClassReadStride + innerClassReadOffset);
    }

    /**
     * Returns the <code>inner_class_info_index</code> at the specified position in the
     * <code>classes</code> table by name.
     *
     * @return the class name. basically this is for backward
     *         compatibility.
     * @see #innerClassIndex(int)
     * @see ConstPool#getClassInfo(int)
     */
    public String innerClass(int nth) {
        int i = innerClassIndex(nth);
        // Index 0 marks an absent entry and maps to null without consulting the pool.
        if (i == 0)
            return null;
        else
            return constPool.getClassInfo(i);
    }

    /**
     * Changes the <code>inner_class_info_index</code> at the specified position in the
     * <code>classes</code> table.
     */
    public void setInnerClassIndex(int nth, int index) {
        ByteArray.write16bit(index, get(), nth * innerClassWriteStride + innerClassWriteOffset);
    }

    /**
     * Returns the <code>outer_class_info_index</code> at the specified position in the
     * <code>classes</code> table.
     *
     * @return zero if this class is not an inner/nested class
     * @see #outerClass(int)
     */
    public int outerClassIndex(int nth) {
        return ByteArray.readU16bit(get(), nth * outerClassReadStride + outerClassReadOffset);
    }

    /**
     * Returns the <code>outer_class_info_index</code> at the specified position in the
     * <code>classes</code> table by name.
     *
     * @return the class name. basically this is for backward
     *         compatibility.
     * @return null if this class is an anonymous class.
     * @see #outerClassIndex(int)
     * @see ConstPool#getClassInfo(int)
     */
    public String outerClass(int nth) {
        int i = outerClassIndex(nth);
        if (i == 0)
            return null;
        else
            return constPool.getClassInfo(i);
    }

    /**
     * Changes the <code>outer_class_info_index</code> at the specified position in the
     * <code>classes</code> table.
     */
    public void setOuterClassIndex(int nth, int index) {
        ByteArray.write16bit(index, get(), nth * outerClassWriteStride + outerClassWriteOffset);
    }

    /**
     * Returns the <code>inner_name_index</code> at the specified position in the
     * <code>classes</code> table.
     *
     * @return zero if this class is an anonymous class.
     * @see #innerName(int)
     */
    public int innerNameIndex(int nth) {
        return ByteArray.readU16bit(get(), nth * innerNameReadStride + innerNameReadOffset);
    }

    /**
     * Returns the <code>inner_name_index</code> at the specified position in the
     * <code>classes</code> table by name.
     *
     * @return the class name. basically this is for backward
     *         compatibility.
     * @see #innerNameIndex(int)
     * @see ConstPool#getUtf8Info(int)
     */
    public String innerName(int nth) {
        int i = innerNameIndex(nth);
        if (i == 0)
            return null;
        else
            return constPool.getUtf8Info(i);
    }

    /**
     * Changes the <code>inner_name_index</code> at the specified position in the
     * <code>classes</code> table.
     */
    public void setInnerNameIndex(int nth, int index) {
        ByteArray.write16bit(index, get(), nth * innerNameWriteStride + innerNameWriteOffset);
    }

    /**
     * Returns the <code>inner_class_access_flags</code> at the specified position in the
     * <code>classes</code> table.
     */
    public int accessFlags(int nth) {
        return ByteArray.readU16bit(get(), nth * accessFlagsReadStride + accessFlagsReadOffset);
    }

    /**
     * Changes the <code>inner_class_access_flags</code> at the specified position in the
     * <code>classes</code> table.
     */
    public void setAccessFlags(int nth, int flags) {
        ByteArray.write16bit(flags, get(), nth * accessFlagsWriteStride + accessFlagsWriteOffset);
    }

    /**
     * Returns the index of the specified entry in the <code>classes</code> table.
     *
     * @param name a fully-qualified class name
     * @return -1 if not found.
     */
    public int find(String name) {
        int n = tableLength();
        for (int i = findFirstIndex; i < n; i++)
            if (name.equals(innerClass(i)))
                return i;

        return notFound;
    }

    /**
     * Appends the specified entry to the <code>classes</code> tabel.
     *
     * @param inner   the fully-qualified name of the inner class.
     * @param outer   the fully-qualified name of the outer class.
     *                Specify <code>null</code> if this class is an anonymous class.
     * @param name    the simple name of this inner class.
     *                Specify <code>null</code> if this class is an anonymous class.
     * @param flags   the access flags of the inner class.
     *                See <code>AccessFlag</code>.
     */
    public void append(String inner, String outer, String name, int flags) {
        int i = constPool.addClassInfo(inner);
        int o = constPool.addClassInfo(outer);
        int n = constPool.addUtf8Info(name);
        append(i, o, n, flags);
    }

    /**
     * Appends the specified entry to the <code>classes</code> tabel.
     *
     * @param inner   the <code>inner_class_info_index</code>.
     * @param outer   the <code>outer_class_info_index</code>.
     *                Specify <code>0</code> if this class is an anonymous class.
     * @param name    the <code>inner_name_index</code>.
     *                Specify <code>0</code> if this class is an anonymous class.
     * @param flags   the access flags of the inner class.
     *                See <code>AccessFlag</code>.
     */
    public void append(int inner, int outer, int name, int flags) {
        byte[] data = get();
        int len = data.length;
        byte[] newData = new byte[len + 8];
        // the count at offset 0 is written separately below
        for (int i = 2; i < len; i++) {
            newData[i] = data[i];
        }

        int n = ByteArray.readU16bit(data, 0);
        ByteArray.write16bit(n + 1, newData, 0);
        ByteArray.write16bit(inner, newData, len);
        ByteArray.write16bit(outer, newData, len + 2);
        ByteArray.write16bit(name, newData, len + 4);
        ByteArray.write16bit(flags, newData, len + 6);
        set(newData);
    }

    /**
     * Removes an entry from the <code>classes</code> table.
     *
     * @param nth the index in the <code>classes</code> table, starting from 0.
     * @return   the current size of the <code>classes</code> table if the specified
     *           entry is not included in this attribute, the new size otherwise.
     */
    public int remove(int nth) {
        byte[] data = get();
        int len = data.length;
        // A body shorter than 10 bytes holds no complete entry, so this returns 0 whatever the
        // stored count says.
        if (len < 10) {
            return 0;
        }

        int n = ByteArray.readU16bit(data, 0);
        // Entry nth starts at 2 + nth * 8; nth 1 starts at byte 10.
        int nthPos = 2 + nth * 8;

        // An index at or past the count leaves the data untouched and returns the unchanged count.
        if (n <= nth) {
            return n;
        }

        byte[] newData = new byte[len - 8];
        ByteArray.write16bit(n - 1, newData, 0);

        int i = 2;
        int j = 2;
        while (i < len) {
            // Skips exactly the 8 bytes of the removed entry, so later entries shift down by one
            // slot.
            if (i == nthPos) {
                i += 8;
                continue;
            }

            newData[j++] = data[i++];
        }

        set(newData);
        return n - 1;    // the new table size
    }

    /**
     * Makes a copy.  Class names are replaced according to the
     * given <code>Map</code> object.
     *
     * @param newCp		the constant pool table used by the new copy.
     * @param classnames	pairs of replaced and substituted
     *				class names.
     */
    @Override
    public AttributeInfo copy(ConstPool newCp, Map<String,String> classnames) {
        byte[] data = get();
        byte[] newData = new byte[data.length];
        ConstPool cp = getConstPool();
        // attr wraps newData before the loop below fills in the entries.
        InnerClassesAttribute attr = new InnerClassesAttribute(newCp, newData);
        int n = ByteArray.readU16bit(data, 0);

        ByteArray.write16bit(n, newData, 0);
        int j = 2;
        // Every index is re-created in newCp because the new attribute refers to that pool; the
        // classnames map is passed on for the copy.
        for (int i = 0; i < n; i++) {
            int innerClass = ByteArray.readU16bit(data, j);
            int outerClass = ByteArray.readU16bit(data, j + 2);
            int innerName = ByteArray.readU16bit(data, j + 4);
            int innerAccess = ByteArray.readU16bit(data, j + 6);

            // Index 0 means the field is absent (an anonymous class or no outer class). It is
            // written back as 0 instead of being looked up in the pool.
            if (innerClass != 0) {
                innerClass = cp.copy(innerClass, newCp, classnames);
            }

            ByteArray.write16bit(innerClass, newData, j);
            if (outerClass != 0) {
                outerClass = cp.copy(outerClass, newCp, classnames);
            }

            ByteArray.write16bit(outerClass, newData, j + 2);
            if (innerName != 0) {
                innerName = cp.copy(innerName, newCp, classnames);
            }

            ByteArray.write16bit(innerName, newData, j + 4);
            // Access flags are plain bits, not pool indices, so they are copied unchanged.
            ByteArray.write16bit(innerAccess, newData, j + 6);
            j += 8;
        }

        return attr;
    }
}
