/*
 * Models an array type inside a ClassPool. Modifiers, component type, interfaces and subtype tests
 * are worked out from the array's name and its component. Methods, constructors and the superclass
 * come from a class that the pool looks up under a name computed at runtime. That name, and the
 * name compared in subtypeOf, are produced by resolveSuperclassName and resolveObjectName. These
 * link a MutableCallSite to decryptString once and keep it in Linkage.cells. decryptString turns
 * Base64 text, stored by the static block, into a String with DES and caches it per index, so the
 * static block must run before any name is resolved.
 */
package javassist;

final class CtArray extends CtClass {
	protected ClassPool pool;
	private CtClass[] interfaces = null;
	/**
	 * encryptedStrings holds Base64 ciphertext and decryptedCache the matching plaintext at the
	 * same index; the static block gives both CACHE_SIZE slots.
	 */
	private static String[] encryptedStrings, decryptedCache;
	private static long keySeed;
	
	/**
	 * Integer.reverse moves the sign bit down to bit 0, so ARRAY_FLAG is 1 and isArray answers
	 * true.
	 */
	private static int ARRAY_FLAG = Integer.reverse(-2147483648);
	/**
	 * Reversing 0xE0000000 gives 0x7, the public, private and protected bits of
	 * java.lang.reflect.Modifier.
	 */
	private static int COMPONENT_MODIFIER_MASK = Integer.reverse(-536870912);
	/**
	 * 16 is Modifier.FINAL, so every array reports itself as final.
	 */
	private static int BASE_MODIFIERS = 16;
	private static int TRUE_FLAG_A = 1;
	private static int TRUE_FLAG_B = 1;
	private static int FALSE_FLAG = 0;
	private static int INTERFACE_SUBTYPE_FLAG = 1;
	private static int COMPONENT_START = Integer.reverse(0);
	/**
	 * Reversing 0x40000000 gives 2, the length of the trailing "[]" that getComponentType strips
	 * from the name.
	 */
	private static int COMPONENT_END_OFFSET = Integer.reverse(1073741824);
	/**
	 * Reversing the sign bit gives 1, the string slot that subtypeOf compares class names against.
	 */
	private static int INDEX_ONE = Integer.reverse(-2147483648);
	private static int SITE_INDEX = 0;
	private static int CACHE_SIZE = 2;
	private static int ZERO_START = Integer.reverse(0);
	private static long siteSeedA = Long.reverse(3303590445722530997L);
	private static long siteSeedB = Long.reverse(2871244881494963381L);
	private static long siteSeedC = Long.reverse(720575940379279360L);

	@Override
	public int getModifiers() {
		// Only the access bits of the component are added to FINAL; for example, a public
		// component gives 16 | 1 = 17. If the component cannot be found, just 16 is returned.
		int m = BASE_MODIFIERS;
		try {
			m |= getComponentType().getModifiers() & COMPONENT_MODIFIER_MASK;
		} catch (NotFoundException e) {
			// component type unknown: keep the base modifiers
		}
		return m;
	}

	@Override
	public boolean isArray() {
		return ARRAY_FLAG != 0;
	}

	@Override
	public CtClass getSuperclass() throws NotFoundException {
		// Resolves slot 0 with the key code siteSeedB ^ siteSeedC, then looks that name up in the
		// pool; a NotFoundException from the pool reaches the caller.
		return pool.get(resolveSuperclassName(SITE_INDEX, siteSeedB ^ siteSeedC));
	}

	@Override
	public CtMethod getMethod(String name, String desc) throws NotFoundException {
		CtClass superclass = getSuperclass();
		return superclass.getMethod(name, desc);
	}

	@Override
	public CtMethod[] getMethods() {
		try {
			CtClass superclass = getSuperclass();
			return superclass.getMethods();
		} catch (NotFoundException e) {
			// If the superclass cannot be found, the CtClass defaults are returned instead of an
			// exception.
			return super.getMethods();
		}
	}

	/**
	 * Constructor for CtArray.
	 * 
	 * Should not be called from outside of this package.
	 */
	CtArray(String name, ClassPool cp) {
		super(name);
		this.pool = cp;
	}

	@Override
	public ClassPool getClassPool() {
		return pool;
	}

	@Override
	public CtClass getComponentType() throws NotFoundException {
		String name = getName();
		// Drops the last "[]"; for example, "int[][]" becomes "int[]", which the pool resolves
		// again, so nested arrays unwrap one level per call.
		return pool.get(name.substring(COMPONENT_START, name.length() - COMPONENT_END_OFFSET));
	}

	@Override
	public boolean subtypeOf(CtClass clazz) throws NotFoundException {
		// The checks run in order: the base CtClass test, then the name from slot 1, then each
		// interface, then component covariance when the target is an array.
		if (super.subtypeOf(clazz))
			return TRUE_FLAG_A != 0;

		String cname = clazz.getName();
		if (cname.equals(resolveObjectName(INDEX_ONE, siteSeedA)))
			return TRUE_FLAG_B != 0;

		CtClass[] intfs = getInterfaces();
		for (int i = 0; i < intfs.length; i++)
			if (intfs[i].subtypeOf(clazz))
				return INTERFACE_SUBTYPE_FLAG != 0;

		if (clazz.isArray())
			return getComponentType().subtypeOf(clazz.getComponentType());
		else
			return FALSE_FLAG != 0;
	}

	@Override
	public CtConstructor[] getConstructors() {
		try {
			CtClass superclass = getSuperclass();
			return superclass.getConstructors();
		} catch (NotFoundException e) {
			return super.getConstructors();
		}
	}

	@Override
	public CtClass[] getInterfaces() throws NotFoundException {
		// Built once and then reused; the interface list comes from Object[] at runtime, and each
		// interface is looked up by name in this pool.
		if (interfaces == null) {
			final Class<?>[] intfs = Object[].class.getInterfaces();
			interfaces = new CtClass[intfs.length];
			for (int i = ZERO_START; i < intfs.length; ++i)
				interfaces[i] = pool.get(intfs[i].getName());
		}

		return interfaces;
	}

	private static Object createCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
		try {
			java.lang.invoke.MethodType siteType = java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CtArray.class.getClassLoader());
			// The bootstrap adapts the decryptString handle to the requested call-site type; any
			// failure is wrapped with the class, site name and type.
			return new java.lang.invoke.MutableCallSite(lookup.findStatic(CtArray.class, "decryptString", siteType).asType(type));
		} catch (Exception e) {
			throw new RuntimeException("javassist/CtArray:" + name + ":" + type.toString(), e);
		}
	}
	
	private static String decryptString(int i, long x) {
		// The DES key depends on the code passed by the call site. The cache is checked first, so
		// the cipher work happens at most once per index.
		long keyA = x ^ 0x50L ^ 0x22b4f655e786a5cfL;
		if (decryptedCache[i] == null) {
			javax.crypto.Cipher cipher;
			javax.crypto.SecretKeyFactory factory;
			try {
				cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
				factory = javax.crypto.SecretKeyFactory.getInstance("DES");
			} catch (Exception e) {
				throw new RuntimeException("javassist/CtArray");
			}
			byte[] key = new byte[8];
            // The key is built big-endian: byte k is taken by shifting keyA left by 8k and then
            // unsigned right by 56.
            key[0] = (byte)((keyA >>> 56) & 0xff);
            for (int k = 1; k < 8; k++) {
                key[k] = (byte)((keyA << (k * 8) >>> 56) & 0xff);
            }
			try {
				cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
						factory.generateSecret(new javax.crypto.spec.DESKeySpec(key)),
						new javax.crypto.spec.IvParameterSpec(new byte[8])
				);
				// Base64 decode, then DES-CBC with a zero IV and PKCS5 unpadding, then a String in
				// the platform default charset.
				decryptedCache[i] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[i])));
			} catch (Exception e) {
				throw rethrow(e);
			}
		}
		return decryptedCache[i];
	}

	private static void initEncryptedStrings() {
		keySeed = -5967738879612216348L;
		long keyA = keySeed ^ 0x22b4f655e786a5cfL;
		javax.crypto.Cipher cipher = null;
		javax.crypto.SecretKeyFactory factory = null;
		try {
			cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
			factory = javax.crypto.SecretKeyFactory.getInstance("DES");
		} catch (Exception e) {
			throw rethrow(e);
		}
		byte[] key = new byte[8];
        key[0] = (byte)((keyA >>> 56) & 0xff);
        for (int i = 1; i < 8; i++) {
            key[i] = (byte)((keyA << (i * 8) >>> 56) & 0xff);
        }
		try {
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
					factory.generateSecret(new javax.crypto.spec.DESKeySpec(key)),
					new javax.crypto.spec.IvParameterSpec(new byte[8])
			);
			// With the loop bound at 1, the switch is entered only with i = 0, which fills slots 0
			// and 1.
			for (int i = 0; i < 1; i++) {
				switch (i) {
				case 0:
		            encryptedStrings[0] = "bw7XRI/8uyxkfpJfv2DbVahdd4IhZLCF";
		            encryptedStrings[1] = "bw7XRI/8uyxkfpJfv2DbVahdd4IhZLCF";
					break;
				case 1:
					encryptedStrings[0] = "bw7XRI/8uyxkfpJfv2DbVdcr/W3GTgYt";
					encryptedStrings[1] = "bw7XRI/8uyxkfpJfv2DbVc6Qv3ZTz0vU";
					break;
				case 2:
					encryptedStrings[0] = "UEMYDR40WQQ=";
					break;
				case 4:
					encryptedStrings[0] = "d7ymPEu8Y9TKEQE/ud+UKg==";
					break;
				}
			}
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	static {
		// Both arrays must exist before initEncryptedStrings writes into them.
		decryptedCache = new String[CACHE_SIZE];
		encryptedStrings = new String[CACHE_SIZE];
        initEncryptedStrings();
	}

	private static String resolveSuperclassName(int slot, long code) {
		// Cell 0 caches the call site. A LinkageError raised while linking is stored too, so every
		// later call throws that same error again.
		Linkage link = Linkage.cells.get(0);
		if (link == null) {
			try {
				link = Linkage.keep(0, Linkage.bootstrap(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-1609950372", siteType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(0, null, error);
			}
		}

		try {
			// invokeExact needs the target to be exactly (int,long)String, and Linkage.bootstrap
			// checked this before the site was stored.
			return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(slot, code);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		// Cell 1 caches the handle to createCallSite. Reflective failures are turned into
		// LinkageErrors by Linkage.failure before they are stored.
		Linkage link = Linkage.cells.get(1);
		if (link == null) {
			try {
				link = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(CtArray.class, "createCallSite", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				link = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				link = Linkage.keep(1, null, error);
			}
		}
		return (java.lang.invoke.MethodHandle) link.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		Class<?>[] parameters = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class };
		// Matches the (Lookup, String, MethodType)Object signature of createCallSite.
		return java.lang.invoke.MethodType.methodType(Object.class, parameters);
	}

	private static java.lang.invoke.MethodType siteType() {
		// (int,long)String, the same type as decryptString.
		Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
		return java.lang.invoke.MethodType.methodType(String.class, parameters);
	}

	private static String resolveObjectName(int slot, long code) {
		// Same steps as resolveSuperclassName, but it uses cell 2 and a different site name.
		Linkage link = Linkage.cells.get(2);
		if (link == null) {
			try {
				link = Linkage.keep(2, Linkage.bootstrap(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "1841960524", siteType()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(2, null, error);
			}
		}

		try {
			return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(slot, code);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static final class Linkage {
		/**
		 * Slot 0 holds the superclass-name site, slot 1 the bootstrap handle and slot 2 the site
		 * used by subtypeOf.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(3);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int slot, Object value, LinkageError error) {
			// compareAndSet keeps the first value stored, so threads that race get back whichever
			// Linkage won, possibly one stored by another thread.
			cells.compareAndSet(slot, null, new Linkage(value, error));
			return cells.get(slot);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object bootstrap(java.lang.invoke.MethodHandle handle, Object... arguments) {
			try {
				// The arguments are the lookup, site name and site type. The result must be a
				// CallSite whose target type equals that site type.
				Object site = handle.invokeWithArguments(arguments);
				if (!(site instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(arguments[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle handle, Object... arguments) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			// A LinkageError cause is returned as is. Otherwise the exception type picks the error
			// subtype, and IncompatibleClassChangeError is the fallback.
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			// The cause is set to the exception's own cause, or to the exception itself when it
			// has none.
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
