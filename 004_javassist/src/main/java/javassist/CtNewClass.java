/*
 * Creates a new class or interface from scratch in a class pool, building a fresh ClassFile with
 * the given name and either a superclass or, for an interface, one superinterface. It tracks
 * whether any constructor exists. When bytecode is first written with none, it copies each
 * inheritable superclass constructor, keeping the parameter and exception types. Its message
 * strings are held as Base64 DES ciphertext and decrypted on first use through a method-handle
 * call site that is linked lazily and cached. The static initializer must fill the string tables
 * before any message lookup.
 */
package javassist;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.ClassFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CtNewClass extends CtClassType {
	/**
	 * True once a constructor has been added, or from the start for interfaces; toBytecode reads
	 * it to decide whether to inherit constructors.
	 */
	protected boolean hasConstructor;
	
	
	
	
	/**
	 * Decryption cache, indexed like encryptedStrings; a null entry means that string has not been
	 * decrypted yet.
	 */
	private static String[] decryptedStrings;
	/**
	 * Base64 ciphertext entries, written by initStrings.
	 */
	private static String[] encryptedStrings;
	private static long key;
	
	
	
	
	/**
	 * These constants are computed by bit operations during class initialization. Below they serve
	 * as boolean flags (compared with zero), array sizes or indices, loop bounds, or key parts.
	 */
	private static int CHANGED_INIT = Integer.reverse(Integer.MIN_VALUE);
	private static int INTERFACE_COUNT = 4194304 >>> 22 | 4194304 << ~22 + 1;
	private static int INTERFACE_INDEX = Integer.reverse(0);
	private static int EXTEND_TAG = Integer.reverse(Integer.MIN_VALUE);
	private static long EXTEND_KEY = Long.reverse(-6704392377061548462L);
	private static int ADD_CONSTRUCTOR_FLAG = (536870912 >>> 125 | 536870912 << -125) & ~0;
	private static int TO_BYTECODE_FLAG = Integer.reverse(Integer.MIN_VALUE);
	private static int CONSTRUCTORS_ADDED_INIT = Integer.reverse(0);
	private static int LOOP_START = 0 >>> 121 | 0 << ~121 + 1;
	private static int MODIFIER_MASK = Integer.reverse(-536870912);
	private static int EXPECTED_MIN_COUNT = Integer.reverse(Integer.MIN_VALUE);
	private static int MESSAGE_INDEX = (0 >>> 76 | 0 << ~76 + 1) & ~0;
	private static long MESSAGE_KEY_A = Long.reverse(-7569083505516683694L);
	private static long MESSAGE_KEY_B = Long.reverse(3746994889972252672L);
	private static int PRIVATE_INHERITABLE = Integer.reverse(0);
	private static int NULL_PACKAGE_BOTH = (134217728 >>> 59 | 134217728 << -59) & ~0;
	private static int NULL_PACKAGE_MIXED = Integer.reverse(0);
	private static int OTHER_INHERITABLE = Integer.reverse(Integer.MIN_VALUE);
	private static int DECRYPTED_SIZE = 2048 >>> 74 | 2048 << -74;
	private static int ENCRYPTED_SIZE = (8388608 >>> 182 | 8388608 << -182) & ~0;
	static {
		// Both arrays must exist before initStrings writes encryptedStrings and before any lookup
		// reads decryptedStrings.
		decryptedStrings = new String[DECRYPTED_SIZE];
		encryptedStrings = new String[ENCRYPTED_SIZE];
		initStrings();
	}

	/**
	 * Decides whether a superclass constructor with modifiers mod may be copied. For private and
	 * non-package access the answer comes from flag constants; for package access it depends on
	 * both package names.
	 */
	private boolean isInheritable(int mod, CtClass superclazz) {
		if (Modifier.isPrivate(mod))
			return PRIVATE_INHERITABLE != 0;
		else if (Modifier.isPackage(mod)) {
			String pname = this.getPackageName(), pname2 = superclazz.getPackageName();
			// The null check comes before equals, so a class in the default package cannot cause a
			// NullPointerException. A non-null pname against a null pname2 gives false.
			if (pname == null)
				return pname2 == null ? (NULL_PACKAGE_BOTH & 1) != 0 : (NULL_PACKAGE_MIXED & 1) != 0;
			else
				return pname.equals(pname2);
		}
		else
			return OTHER_INHERITABLE != 0;
	}

	CtNewClass(String name, ClassPool cp, boolean isInterface, CtClass superclass) {
		super(name, cp);
		String superName;
		this.wasChanged = CHANGED_INIT != 0;
		// Interfaces record no superclass name in the ClassFile.
		if (!isInterface && superclass != null)
			superName = superclass.getName();
		else
			superName = null;

		this.classfile = new ClassFile(isInterface, name, superName);
		// For an interface, the given superclass becomes its only listed interface.
		if (isInterface && superclass != null) {
			String[] ss = new String[INTERFACE_COUNT];
			ss[INTERFACE_INDEX] = superclass.getName();
			this.classfile.setInterfaces(ss);
		}

		this.setModifiers(Modifier.setPublic(this.getModifiers()));
		// Marking interfaces as already having a constructor keeps toBytecode from synthesizing
		// constructors for them.
		this.hasConstructor = isInterface;
	}

	public void inheritAllConstructors() throws CannotCompileException, NotFoundException {
		CtClass superclazz = this.getSuperclass();
		CtConstructor[] cs = superclazz.getDeclaredConstructors();
		// n counts the constructors actually copied, so that the check after the loop can reject a
		// superclass that yields too few.
		int n = CONSTRUCTORS_ADDED_INIT;
		for (int i = LOOP_START; i < cs.length; i++) {
			CtConstructor c = cs[i];
			int mod = c.getModifiers();
			if (isInheritable(mod, superclazz)) {
				// Builds a constructor with the same parameter and exception types, declared in
				// this class.
				CtConstructor cons = CtNewConstructor.make(c.getParameterTypes(), c.getExceptionTypes(), this);
				cons.setModifiers(mod & MODIFIER_MASK);
				// addConstructor also sets hasConstructor as a side effect.
				this.addConstructor(cons);
				++n;
			}
		}

		// If fewer constructors than EXPECTED_MIN_COUNT were copied, the build fails with a
		// message that ends in the superclass name.
		if (n < EXPECTED_MIN_COUNT)
			throw new CannotCompileException(extendSite(MESSAGE_INDEX, MESSAGE_KEY_A ^ MESSAGE_KEY_B) + superclazz.getName());
	}

	public void toBytecode(DataOutputStream out) throws CannotCompileException, IOException {
		if (!this.hasConstructor) {
			try {
				// Inheritance runs only on the first write that finds no constructor; a missing
				// superclass surfaces as NotFoundException and is wrapped below.
				this.inheritAllConstructors();
				this.hasConstructor = TO_BYTECODE_FLAG != 0;
			}
			catch (NotFoundException e) {
				throw new CannotCompileException(e);
			}

		}

		super.toBytecode(out);
	}

	protected void extendToString(StringBuffer buffer) {
		if (this.hasConstructor)
			buffer.append(messageSite(EXTEND_TAG, EXTEND_KEY));

		super.extendToString(buffer);
	}

	/**
	 * The flag is set before delegating, so it stays set even if the superclass call throws.
	 */
	public void addConstructor(CtConstructor c) throws CannotCompileException {
		this.hasConstructor = ADD_CONSTRUCTOR_FLAG != 0;
		super.addConstructor(c);
	}
	
	
	
	
	
	// Bootstrap method that binds a string call site to the decrypting method.
	private static Object _72381405(MethodHandles.Lookup lookup, String s, MethodType type) {
		try {
			// Resolves the static decrypting method, adapts it to the requested call-site type,
			// and wraps it in a MutableCallSite.
			return new MutableCallSite(lookup.findStatic(CtNewClass.class, "_1536668618", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CtNewClass.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException("javassist/CtNewClass" + ":" + s + ":" + type.toString(), e);
		}
	}
			
	// Decrypts the string at the given index once and caches it.
	private static String _1536668618(int index, long k) {
		try {
			// Forms the DES key from k with two XORs.
			final long derivedKey = (k ^ 0x2cL) ^ 0xff909c9949fd5d5dL;
        
    
			if (decryptedStrings[index] == null) {
				Cipher cipher;
				SecretKeyFactory keyFactory;
				try {
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					keyFactory = SecretKeyFactory.getInstance("DES");
	
				} catch (Exception e) {
					throw new RuntimeException("javassist/CtNewClass");
				}
				byte[] keyBytes = new byte[8];
	
				// The key bytes are big-endian: byte 0 is the top 8 bits. For b = 1 the value is
				// shifted left 8 bits and then right 56, which leaves the second-highest byte.
				keyBytes[0] = (byte) (derivedKey >>> 56);
	
				for (int b = 1; b < 8; b++)
	
				{
					keyBytes[b] = (byte) ((derivedKey << b * 8) >>> 56);
				}
				cipher.init(Cipher.DECRYPT_MODE,
	
						keyFactory.generateSecret(new DESKeySpec(keyBytes)),
	
						new IvParameterSpec(new byte[8]));
	
				// Base64-decodes the entry, decrypts it, and builds a String with the platform
				// default charset; the result is cached for later calls.
				decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
	
			}
	
			return decryptedStrings[index];
		} catch (Throwable t) {
			// Rethrows the original throwable unchecked, without wrapping it.
			throw rethrow(t);
		}
	}
	
	private static void initStrings() {
		try {
			key = 5366907921939345257L;
	
			// The key here is derived with a single XOR, whereas the per-call path also XORs its
			// argument with another constant.
			long derivedKey = key ^ 0xff909c9949fd5d5dL;
	
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	
			byte[] keyBytes = new byte[8];
	
			keyBytes[0] = (byte) (derivedKey >>> 56);
	
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
			}
	
			cipher.init(Cipher.DECRYPT_MODE,
					keyFactory
							.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
	
			// Since j is 1, the switch runs only for i = 0, so case 0 sets both entries.
			for (int i = 0, j = 1; i < j; i++)
				switch (i) {
		            case 0:
					encryptedStrings[0] = ("gt+p7PkuY1T1nD2womsZJ6N0IoAgo1i4nl1+7NaNPi4=");
					encryptedStrings[1] = ("dOPUAUosxyNxRlMDWpqVFA==");
					break;
		            case 1:
					encryptedStrings[0] =("gt+p7PkuY1T1nD2womsZJ6N0IoAgo1i44bytiO5z/UvvEEW26bDfeA==");
					encryptedStrings[1] =("dOPUAUosxyO5P2JitnKdZ95TQW2e88ni");
					break;
		            case 2:
					encryptedStrings[0] =("lv+oFOTIvAWQKyMRJC7VMg==");
					break;
		            case 4:
					encryptedStrings[0] =("AOOfC6spG5y4IvyLhD4uDA==");
					break;
		            default:
					break;
				}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}		
	
	/**
	 * The unchecked generic cast lets any Throwable escape without a throws clause. The
	 * RuntimeException return type lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	
	/**
	 * Uses cache slot 0: it links a call site through the bootstrap handle once, then invokes its
	 * target.
	 */
	private static String extendSite(int index, long k) {
		CallSiteCache linked = CallSiteCache.cache.get(0);
		if (linked == null) {
			try {
				// The name argument reaches the bootstrap as s, which appears only in its error
				// message.
				linked = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "1437560505", stringSiteType()), null);
			} catch (LinkageError e) {
				// A linkage failure is cached, so every later call rethrows that same error
				// through getValue.
				linked = CallSiteCache.store(0, null, e);
			}
		}

		try {
			// invokeExact requires the exact (int, long)String type; stringSiteType supplies it,
			// and the String cast matches the return type.
			return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, k);
		} catch (Throwable e) {
			throw CallSiteCache.passThrough(e);
		}
	}
	
	/**
	 * Uses cache slot 1 to resolve the bootstrap method once.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache linked = CallSiteCache.cache.get(1);
		if (linked == null) {
			try {
				linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(CtNewClass.class, "_72381405", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// Reflective failures are turned into the matching LinkageError before they are
				// cached.
				linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
			} catch (LinkageError e) {
				linked = CallSiteCache.store(1, null, e);
			}
		}

		return (MethodHandle) linked.getValue();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}
	
	private static MethodType stringSiteType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}
	
	/**
	 * Does the same as extendSite but with its own cache slot 2, so each site links independently.
	 */
	private static String messageSite(int index, long k) {
		CallSiteCache linked = CallSiteCache.cache.get(2);
		if (linked == null) {
			try {
				linked = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "159628549", stringSiteType()), null);
			} catch (LinkageError e) {
				linked = CallSiteCache.store(2, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.getValue()).getTarget().invokeExact(index, k);
		} catch (Throwable e) {
			throw CallSiteCache.passThrough(e);
		}
	}
	
	// Holds a linked value or the linkage error for each call site slot.
	private static final class CallSiteCache {
		/**
		 * Slot 0 serves extendSite, slot 1 the bootstrap handle and slot 2 messageSite.
		 */
		static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache store(int cell, Object value, LinkageError error) {
			// Only the first store into an empty slot succeeds. Reading the slot back makes a
			// thread that loses the race use the winner's entry.
			cache.compareAndSet(cell, null, new CallSiteCache(value, error));
			return cache.get(cell);
		}

		/**
		 * Returns the cached value, or throws the cached linkage error in its place.
		 */
		Object getValue() {
			if (error != null)
				throw error;

			return value;
		}

		/**
		 * args are the lookup, name and type. The result must be a CallSite whose target type
		 * equals args[2].
		 */
		static Object createCallSite(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite))
					throw new ClassCastException();

				if (!((CallSite) callSite).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();

				return callSite;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object createConstant(MethodHandle bootstrap, Object... args) {
			try {
				// Requires the bootstrap to take at least two parameters, the first a Lookup. The
				// bootstrap result is then passed through an identity handle for the type in
				// args[2].
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();

				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Uses an existing LinkageError cause when there is one. Otherwise it maps each reflective
		 * exception to its error counterpart, defaulting to IncompatibleClassChangeError.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();

			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				error = new NoSuchFieldError(e.getMessage());

			// The cause becomes the original cause if present, else the exception itself.
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		/**
		 * The same unchecked rethrow trick as rethrow, used for failures from call-site
		 * invocation.
		 */
		static <T extends Throwable> RuntimeException passThrough(Throwable e) throws T {
			throw (T) e;
		}
	}
}
