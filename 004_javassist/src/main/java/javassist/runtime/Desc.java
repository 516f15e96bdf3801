/*
 * Resolves Class objects from JVM type descriptors and class names, using the current thread's
 * context class loader when a global flag or a per-thread flag asks for it. getType and getParams
 * pass the descriptor to a recursive scanner. The scanner counts types on the way down and fills
 * the result array on the way back up. Error texts come from six helpers that each link a call
 * site once, store it in a shared AtomicReferenceArray and invoke it to decrypt and cache one
 * string by table index. The static initializer must fill the ciphertext table before any message
 * is built.
 */
package javassist.runtime;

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
 * Static helpers that resolve Class objects from type descriptors
 * and class names.
 */
public class Desc {
	private static final ThreadLocal<Boolean> USE_CONTEXT_CLASS_LOADER_LOCALLY;
	private static final int contextLoaderDefault = 0;
	private static final int localContextEnabled = 1;
	/**
	 * A flag variable for special service.  If true, 
	 * the static methods in this class use
	 * the context class loader for loading a class.
	 * The default value is false.
	 */
	public static boolean useContextClassLoader;
	/**
	 * Obtains a class object specified by a given descriptor.
	 */
	public static Class<?> getType(String desc) {
		// Start 0 and count 0 parse the whole descriptor. "I" gives [int.class] and passes the
		// length check. "II" gives two elements and fails it. An empty string, or an unknown first
		// character, gives a zero-length array and also fails.
		Class<?>[] result = getType(desc, desc.length(), getTypeStart, getTypeCount);
		if (result != null && result.length == expectedLength) {
			return result[firstIndex];
		}
		// The error text is table entry 0; the key passed is the XOR of the two constants.
		throw new RuntimeException(typeMessage(typeErrorIndex, typeErrorKeyA ^ typeErrorKeyB));
	}
	private static final int getTypeStart = 0;
	private static final int getTypeCount = 0;
	private static final int expectedLength = 1;
	private static final int typeErrorIndex = 0;
	private static final long typeErrorKeyA = Long.reverse(-7823808541504396677L);
	private static final long typeErrorKeyB = Long.reverse(1152921504606846976L);
	private static final int firstIndex = 0;
	private static final int nextStartStep = 1;
	private static final int nextCountStep = 1;
	private static final int arrayChar = '[';
	private static final int objectChar = 'L';
	/**
	 * Affects only the calling thread; the value stays on that thread until
	 * resetUseContextClassLoaderLocally is called on it.
	 */
	public static void setUseContextClassLoaderLocally() {
		USE_CONTEXT_CLASS_LOADER_LOCALLY.set(localContextEnabled != 0);
	}
	/**
	 * remove() returns the thread to the ThreadLocal's initialValue, which is false.
	 */
	public static void resetUseContextClassLoaderLocally() {
		USE_CONTEXT_CLASS_LOADER_LOCALLY.remove();
	}
	/**
	 * With both flags off, the one-argument Class.forName loads through this class's defining
	 * loader. Otherwise the thread's context loader is used, and initializeFlag 1 makes forName
	 * initialize the class.
	 */
	private static Class<?> getClassObject(String clazz) throws ClassNotFoundException {
		String s = clazz;
		// The global flag is read first; the thread-local get() cannot return null because
		// initialValue supplies false.
		if (!useContextClassLoader && !USE_CONTEXT_CLASS_LOADER_LOCALLY.get()) return Class.forName(s);
		boolean b = initializeFlag != 0;
		ClassLoader l = Thread.currentThread().getContextClassLoader();
		return Class.forName(s, b, l);
	}
	private static final int initializeFlag = 1;
	/**
	 * Obtains a Class object for the given name.
	 * 
	 * @param clazz		the fully qualified class name
	 */
	public static Class<?> getClazz(String clazz) {
		try {
			return getClassObject(clazz);
		} catch (ClassNotFoundException e) {
			// Wraps the class name and the global flag value between three decrypted pieces, table
			// indices 1, 2 and 3 (1 & -1 is 1), and keeps the ClassNotFoundException as the cause.
			throw new RuntimeException(classMessage(classErrorIndex & classErrorFlags, classErrorKey) + clazz
					+ loaderMessage(loaderErrorIndex, loaderErrorKey) + Boolean.toString(useContextClassLoader)
					+ flagMessage(flagErrorIndex, flagErrorKeyA ^ flagErrorKeyB), e);
		}
	}
	private static final int classErrorIndex = 1;
	private static final int classErrorFlags = -1;
	private static final long classErrorKey = Long.reverse(-8976730046111243653L);
    private static final int loaderErrorIndex = 2;
    private static final long loaderErrorKey = Long.reverse(-8976730046111243653L);
    private static final int flagErrorIndex = 3;
    private static final long flagErrorKeyA = Long.reverse(-7823808541504396677L);
    private static final long flagErrorKeyB = Long.reverse(1152921504606846976L);
	/**
	 * Obtains parameter types specified by a given descriptor.
	 */
	public static Class<?>[] getParams(String desc) {
		// Only the leading '(' is checked; scanning then starts at index 1 with count 0. For
		// "(ILjava/lang/String;)V" the ')' at index 20 ends the scan, giving [int, String], so the
		// return type is not included.
		if (desc.charAt(paramIndex) != openParen) throw new RuntimeException(paramsMessage(paramsErrorIndex, paramsErrorKeyA ^ paramsErrorKeyB));
		return getType(desc, desc.length(), typeStart, typeCount);
	}
	private static final int paramIndex = 0;
	private static final int openParen = '(';
	private static final int paramsErrorIndex = 4;
	private static final long paramsErrorKeyA = Long.reverse(-7823808541504396677L);
	private static final long paramsErrorKeyB = Long.reverse(1152921504606846976L);
	// parameter types start right after the opening parenthesis
	private static final int typeStart = 1;
	private static final int typeCount = 0;
	/**
	 * Each level reads one type code at start and recurses on the rest with num + 1. The deepest
	 * level allocates the array, sized to the number of types read. While unwinding, each level
	 * stores its own type at index num. Scanning stops at the end of the string or at any
	 * character that is not a type code.
	 */
	private static Class<?>[] getType(String desc, int descLen, int start, int num) {
		if (start >= descLen) return new Class[num];
		Class<?> prim;
		char c = desc.charAt(start);
		switch (c) {
			case 'B' : prim = Byte.TYPE; break;
			case 'C' : prim = Character.TYPE; break;
			case 'D' : prim = Double.TYPE; break;
			case 'F' : prim = Float.TYPE; break;
			case 'I' : prim = Integer.TYPE; break;
			case 'J' : prim = Long.TYPE; break;
			case 'L' :
			case '[' :
				return getClassType(desc, descLen, start, num);
			case 'S' : prim = Short.TYPE; break;
			case 'V' : prim = Void.TYPE; break;
			case 'Z' : prim = Boolean.TYPE; break;
			// A non-type character such as ')' ends the list; the array length equals the number
			// of types read before it.
			default: return new Class[num];
		}
		// The recursion must return first, because only the deepest call knows the final array
		// size.
		Class<?>[] result = getType(desc, descLen, start + nextStartStep, num + nextCountStep);
		result[num] = prim;
		return result;
	}
	/**
	 * Handles object and array types for getType, with the same start/num contract, and returns
	 * the array built by the rest of the scan.
	 */
	private static Class<?>[] getClassType(String desc, int descLen, int start, int num) {
		int i;
		// Skips the array dimensions; for "[[I" i stops at 2, on the element code.
		for (i = start; desc.charAt(i) == arrayChar; i++);
		// For an object element, i moves to its ';'. For a primitive element, i stays on the
		// element character.
		if (desc.charAt(i) == objectChar) {
			int semicolon = desc.indexOf(semicolonChar, i);
			// Without a closing ';' the scan throws IndexOutOfBoundsException with table entry 5
			// as its message.
			if (semicolon < 0) throw new IndexOutOfBoundsException(indexMessage(indexErrorIndex, indexErrorKeyA ^ indexErrorKeyB));
			i = semicolon;
		}
		// A plain object type keeps only the text between 'L' and ';', so "Ljava/lang/String;"
		// gives "java/lang/String". Array types keep everything through i, so "[I" stays "[I" and
		// "[Ljava/lang/String;" keeps its 'L' and ';', which is the name form Class.forName takes
		// for arrays.
		String cname = desc.charAt(start) == objectStartChar ? desc.substring(start + objectPrefixLength, i) : desc.substring(start, i + endOffset);
		// The next type begins just past i, which is past the ';' or past the primitive element
		// character.
		Class<?>[] result = getType(desc, descLen, i + endStep, num + endCountStep);
		try {
			// Slashes become dots, so "java/lang/String" is loaded as "java.lang.String".
			result[num] = getClassObject(cname.replace((char) slashChar, (char) dotChar));
			return result;
		} catch (ClassNotFoundException e) {
			// The new exception carries only the message text, not the ClassNotFoundException as
			// its cause.
			throw new RuntimeException(e.getMessage());
		}
	}
	private static final int semicolonChar = ';';
	private static final int indexErrorIndex = 5;
	private static final long indexErrorKeyA = Long.reverse(-7823808541504396677L);
	private static final long indexErrorKeyB = Long.reverse(1152921504606846976L);
	private static final int objectStartChar = 'L';
	private static final int objectPrefixLength = 1;
	private static final int endOffset = 1;
	private static final int endStep = 1;
	private static final int endCountStep = 1;
	private static final int slashChar = '/';
	private static final int dotChar = '.';
	/**
	 * Both tables have six slots, matching the highest table index used (5).
	 */
	private static final int stringCacheSize = 6;
	private static final int encryptedStringCount = 6;
	/**
	 * Cache of decrypted texts by table index; a null slot means not yet decrypted.
	 */
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;
	private static long seed;
	static {
		decryptedStrings = new String[stringCacheSize];
		encryptedStrings = new String[encryptedStringCount];
		initEncryptedStrings();
		useContextClassLoader = contextLoaderDefault != 0;
		USE_CONTEXT_CLASS_LOADER_LOCALLY = new ThreadLocal<Boolean>() {
			private static final int localContextDefault = 0;
			@Override
			protected Boolean initialValue() { return localContextDefault != 0; }
		};
	}
	/**
	 * The generic cast lets any Throwable, checked or not, leave a method that declares none.
	 * Callers write "throw rethrow(e)" so the compiler treats that path as ending.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	/**
	 * Builds a DES key from the seed, initializes a CBC cipher and stores the Base64 ciphertexts
	 * in their slots. Any failure, such as a missing DES provider, is rethrown as is from the
	 * static initializer.
	 */
	private static void initEncryptedStrings() {
		try {
			seed = -2430414177685457207L;
			long key = seed ^ 0xa087a65de018d18L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] k = new byte[8];
            // The key is split big-endian: k[0] is bits 63 to 56, and shifting left by 8*j and
            // then right by 56 leaves byte j.
            k[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                k[j] = (byte) ((key << j * 8) >>> 56);
            }
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
			for (int i = 0; i < 1; i++) {
				switch (i) {
				case 0:
					encryptedStrings[0] = "Iz5M0wkYnaoYuLyKw+9kkETCkGl3pAld";
					encryptedStrings[1] = "z14qfRN1wXfunTpumKE2sYRVo/+62xb1dcLooC3cbi4w2vYZgUTGu1hDn9v5jmgn";
					encryptedStrings[2] = "cH682Zwq8T8vu1+KVSp2uqlAsEjcEbdSFNUz6uGz9Lk=";
					encryptedStrings[3] = "p5V75oBxVdk=";
					encryptedStrings[4] = "1/53Yoq14FEkwGdGkGHGE+qBO4MBhzya";
					encryptedStrings[5] = "G5sB+AYHceEkNV7/QpmRUg==";
					break;
				case 1:
					encryptedStrings[0] = "Iz5M0wkYnaoYuLyKw+9kkCInL1IbfyU17CNgZ66Cqb0=";
					encryptedStrings[1] = "z14qfRN1wXfunTpumKE2sYRVo/+62xb1dcLooC3cbi4w2vYZgUTGu+myXEEsMc1bSjgp3MnuMCI=";
					encryptedStrings[2] = "cH682Zwq8T8vu1+KVSp2uqlAsEjcEbdS3Q7fw/vSes093rBigyR64A==";
					encryptedStrings[3] = "llpEWt1rmxU=";
					encryptedStrings[4] = "1/53Yoq14FEkwGdGkGHGE1EPx3DGmVv3QL5r/qB9A/w=";
					encryptedStrings[5] = "G5sB+AYHceHAhncEXpSLcISwUa8jqCIu";
					break;
				case 2:
					encryptedStrings[0] = "gt7rLu43FNxqmRkzeMXUXg==";
					break;
				case 4:
					encryptedStrings[0] = "PpbWLklIVxguIDrn5R3MaQ==";
					break;
				default:
					break;
				}
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	/**
	 * Links cell 0 on first use, then calls its target with the given index and key. Cells 2 to 6
	 * in the helpers below follow the same steps. The numeric name string reaches the bootstrap
	 * method only for its error text.
	 */
	private static String typeMessage(int index, long key) {
		Linkage linked = Linkage.cells.get(pool0BootstrapIndex);
		if (linked == null) {
			try {
				// keep uses compareAndSet, so threads racing here all end up with whichever
				// Linkage was stored first. A stored LinkageError makes every later get() throw
				// that same error.
				linked = Linkage.keep(pool0BootstrapIndex, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-346604354", callSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(pool0BootstrapIndex, null, error);
			}
		}
		try {
			// invokeExact needs the exact type (int,long)String, hence the int and long arguments
			// and the String cast; site() has already checked that the target has this type.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Same steps as typeMessage, using cell 2; getClazz calls it with table index 1.
	 */
	private static String classMessage(int index, long key) {
		Linkage linked = Linkage.cells.get(pool1BootstrapIndex);
		if (linked == null) {
			try {
				linked = Linkage.keep(pool1BootstrapIndex, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "196828789", callSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(pool1BootstrapIndex, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Same steps, using cell 3; getClazz calls it with table index 2.
	 */
	private static String loaderMessage(int index, long key) {
		Linkage linked = Linkage.cells.get(pool2BootstrapIndex);
		if (linked == null) {
			try {
				linked = Linkage.keep(pool2BootstrapIndex, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1061239333", callSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(pool2BootstrapIndex, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Same steps, using cell 4; getClazz calls it with table index 3.
	 */
	private static String flagMessage(int index, long key) {
		Linkage linked = Linkage.cells.get(pool3BootstrapIndex);
		if (linked == null) {
			try {
				linked = Linkage.keep(pool3BootstrapIndex, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "33989656", callSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(pool3BootstrapIndex, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Same steps, using cell 5; getParams calls it with table index 4.
	 */
	private static String paramsMessage(int index, long key) {
		Linkage linked = Linkage.cells.get(pool4BootstrapIndex);
		if (linked == null) {
			try {
				linked = Linkage.keep(pool4BootstrapIndex, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1649014283", callSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(pool4BootstrapIndex, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Same steps, using cell 6; getClassType calls it with table index 5.
	 */
	private static String indexMessage(int index, long key) {
		Linkage linked = Linkage.cells.get(pool5BootstrapIndex);
		if (linked == null) {
			try {
				linked = Linkage.keep(pool5BootstrapIndex, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1846979594", callSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(pool5BootstrapIndex, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
	/**
	 * Cells 0 and 2 to 6 hold the six message call sites and cell 1 holds the bootstrap handle, so
	 * the shared array needs seven cells.
	 */
	private static final int pool0BootstrapIndex = 0;
	private static final int pool1BootstrapIndex = 2;
	private static final int pool2BootstrapIndex = 3;
	private static final int pool3BootstrapIndex = 4;
	private static final int pool4BootstrapIndex = 5;
	private static final int pool5BootstrapIndex = 6;
	private static final int bootstrapCount = 7;
	// Lazily linked call sites and the bootstrap handle, kept once per cell.
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(bootstrapCount);
		final Object value;
		final LinkageError failure;
		Linkage(Object value, LinkageError failure) {
			this.value = value;
			this.failure = failure;
		}
		/**
		 * The first value stored for an index wins; later calls return that winner instead of
		 * their own.
		 */
		static Linkage keep(int index, Object value, LinkageError failure) {
			cells.compareAndSet(index, null, new Linkage(value, failure));
			return cells.get(index);
		}
		Object get() {
			// A recorded linkage failure is thrown again on every access instead of retrying the
			// lookup.
			if (failure != null) throw failure;
			return value;
		}
		/**
		 * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
		 * type equals args[2]. Errors pass through unchanged; other throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static CallSite site(MethodHandle bootstrap, Object... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				CallSite site = (CallSite) made;
				if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
		 * parameters. Passing its result through an identity handle on the class in args[2] makes
		 * a value of the wrong type fail.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		/**
		 * Turns a reflective exception into the matching LinkageError subtype, reusing its cause
		 * when that cause already is one.
		 */
		static LinkageError failure(ReflectiveOperationException refl) {
			if (refl.getCause() instanceof LinkageError) return (LinkageError) refl.getCause();
			LinkageError error = new IncompatibleClassChangeError(refl.getMessage());
			if (refl instanceof IllegalAccessException) error = new IllegalAccessError(refl.getMessage());
            if (refl instanceof NoSuchMethodException) error = new NoSuchMethodError(refl.getMessage());
            if (refl instanceof NoSuchFieldException) error = new NoSuchFieldError(refl.getMessage());
            error.initCause(refl.getCause() != null ? refl.getCause() : refl);
            return error;
		}
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
	/**
	 * The handle is looked up once; a lookup failure is converted and cached, so each later call
	 * throws the same error.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(bootstrapHandleIndex);
		if (linked == null) {
			try {
				linked = Linkage.keep(bootstrapHandleIndex, MethodHandles.lookup().findStatic(Desc.class, "_1348884960", bootstrapType()), null);
			} catch (ReflectiveOperationException refl) {
				linked = Linkage.keep(bootstrapHandleIndex, null, Linkage.failure(refl));
			} catch (LinkageError error) {
				linked = Linkage.keep(bootstrapHandleIndex, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	/**
	 * (Lookup, String, MethodType)Object is the bootstrap shape; site() passes the arguments in
	 * that order.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] args = new Class<?>[3];
		args[0] = MethodHandles.Lookup.class;
		args[1] = String.class;
		args[2] = MethodType.class;
		return MethodType.methodType(Object.class, args);
	}
	private static MethodType callSiteType() {
		Class<?>[] args = new Class<?>[2];
		args[0] = Integer.TYPE;
		args[1] = Long.TYPE;
		return MethodType.methodType(String.class, args);
	}
	/**
	 * Returns a MutableCallSite whose target is the decryption method adapted to the requested
	 * type. The name argument appears only in the wrapped exception's message.
	 */
	private static Object _1348884960(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(Desc.class, "_1563212634", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Desc.class.getClassLoader())).asType(type));
		} catch (Exception ex) {
			throw new RuntimeException("javassist/runtime/Desc:" + name + ":" + type.toString(), ex);
		}
	}
	// Decrypts the string at index i once and caches it.
	private static String _1563212634(int i, long l) {
		// The per-call key is the passed key XOR 8 XOR the same constant the initializer uses, and
		// it is split into bytes the same way.
		long key = l ^ 8L ^ 0xa087a65de018d18L;
		// The check is not synchronized, so two threads may both decrypt one slot; each stores the
		// same text.
		if (decryptedStrings[i] == null) {
			try {
				Cipher cipher;
				SecretKeyFactory factory;
				try {
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					factory = SecretKeyFactory.getInstance("DES");
				} catch (Exception e) {
					throw new RuntimeException("javassist/runtime/Desc");
				}
				byte[] k = new byte[8];
				k[0] = (byte) (key >>> 56);
				for (int j = 1; j < 8; j++) {
					k[j] = (byte) ((key << j * 8) >>> 56);
				}
				// CBC uses a zero IV, and doFinal strips the PKCS5 padding.
				cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
				// The plaintext bytes are turned into a String with the platform default charset.
				decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
			} catch (Throwable e) {
				throw rethrow(e);
			}
		}
		return decryptedStrings[i];
	}
	private static final int bootstrapHandleIndex = 1;
}
