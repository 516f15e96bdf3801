/*
 * Represents a new expression in the AST in one of three forms: object creation with a class name
 * and arguments, a primitive-typed array creation, or an object array created by makeObjectArray.
 * The list keeps the class name on the left (null for primitive arrays), then a cell whose head is
 * the arguments or array sizes, then an optional cell holding the array initializer. getTag
 * returns one of two strings decrypted on demand, chosen by newArray. Each string comes from its
 * own lazily linked call site; both sites share one bootstrap handle, and Linkage keeps the three
 * results in an atomic array.
 */
package javassist.compiler.ast;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Base64;

import javassist.compiler.CompileError;
import javassist.compiler.TokenId;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NewExpr extends ASTList implements TokenId {
	/**
	 * True for both array forms and false for plain object creation; makeObjectArray sets it after
	 * construction.
	 */
	protected boolean newArray;
	private static final long serialVersionUID = 1L;
	/**
	 * Element type token for primitive arrays; the class-name constructor sets it to
	 * defaultArrayType instead.
	 */
	protected int arrayType;
	private static final String[] decryptedCache;
	private static final String[] encryptedStrings;
	private static long keySeed;
	private static final int defaultNewArrayFlag;
	private static final int defaultArrayType;
	private static final int newArrayFlag;
	private static final int objectArrayFlag;
	private static final int arrayTagBase;
	private static final int arrayTagMask;
	private static final long arrayTagKey;
	private static final int scalarTagIndex;
	private static final long scalarTagKeyA;
	private static final long scalarTagKeyB;
	private static final int decryptedSize;
	private static final int encryptedSize;

	public NewExpr(final int type, final ASTList arraySize, final ArrayInit init) {
		// The left slot is null because a primitive array has no class name. arraySize is wrapped
		// in its own cell so that getArguments and getArraySize find it at getRight().getLeft().
		super(null, new ASTList(arraySize));
		newArray = newArrayFlag != 0;
		arrayType = type;
		// The initializer is appended as a new trailing cell, which getInitializer reads back
		// through getRight().getRight().
		if (init != null)
			ASTList.append(this, init);
	}

	public boolean isArray() {
		return newArray;
	}

	@Override
	protected String getTag() {
		// arrayTagBase & arrayTagMask is 0 & -1 = 0, so array tags come from entry 0 through
		// call-site cell 0. Other tags come from entry 1 through cell 2, using the key
		// scalarTagKeyA ^ scalarTagKeyB.
		return newArray ? linkName(arrayTagBase & arrayTagMask, arrayTagKey)
				: linkScalarTag(scalarTagIndex, scalarTagKeyA ^ scalarTagKeyB);
	}

	public ASTList getClassName() {
		return (ASTList) getLeft();
	}

	public ASTList getArguments() {
		return (ASTList) getRight().getLeft();
	}

	public ASTList getArraySize() {
		// Shares its slot with getArguments; for arrays that cell holds the sizes.
		return getArguments();
	}

	public int getArrayType() {
		return arrayType;
	}

	public static NewExpr makeObjectArray(final ASTList className, final ASTList arraySize, final ArrayInit init) {
		// Built through the class-name constructor, so arrayType keeps defaultArrayType and
		// newArray stays false until the next line sets it.
		final NewExpr e = new NewExpr(className, arraySize);
		e.newArray = objectArrayFlag != 0;
		if (init != null)
			ASTList.append(e, init);
		return e;
	}

	public NewExpr(final ASTList className, final ASTList args) {
		super(className, new ASTList(args));
		newArray = defaultNewArrayFlag != 0;
		arrayType = defaultArrayType;
	}

	public ArrayInit getInitializer() {
		final ASTree t = getRight().getRight();
		// Without an initializer there is no third cell, and null is returned.
		if (t == null)
			return null;
		else
			return (ArrayInit) t.getLeft();
	}

	@Override
	public void accept(final Visitor v) throws CompileError {
		v.atNewExpr(this);
	}

	static {
		// There are two entries: index 0 for the array tag and index 1 for the other tag.
		decryptedSize = 2;
		encryptedSize = 2;
		decryptedCache = new String[decryptedSize];
		encryptedStrings = new String[encryptedSize];

		initStrings();

		defaultNewArrayFlag = 0;

		// Used as arrayType for object creation and object arrays; only primitive arrays take the
		// type passed to their constructor.
		defaultArrayType = 307;

		newArrayFlag = 1;

		objectArrayFlag = 1;

		arrayTagBase = 0;

		arrayTagMask = -1;

		arrayTagKey = Long.reverse(8406892797261236657L);

		scalarTagIndex = 1;

		// getTag XORs the two reversed constants to form the key for entry 1, and the decryptor
		// then removes its own masks.
		scalarTagKeyA = Long.reverse(-4131128565338224207L);

		scalarTagKeyB = Long.reverse(-5620492334958379008L);
	} // Initialization block

	// Bootstrap method: links the call site to the string decryption method
	private static Object _636695728(final MethodHandles.Lookup lookup,
			final String methodName, final MethodType methodType) {
		try {
			// Finds the decryptor by its (int, long) to String descriptor and adapts it to the
			// requested site type; methodName only feeds the error message.
			final java.lang.invoke.MethodHandle mh = lookup.findStatic(NewExpr.class, "_589334136",
					MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NewExpr.class.getClassLoader()));
			final MutableCallSite mcs = new MutableCallSite(mh.asType(methodType));
			return mcs;
		} catch (final Exception e) {
			throw new RuntimeException("javassist/compiler/ast/NewExpr:" + methodName + ":" + methodType.toString(), e);
		}
	}

	// Decrypts the string at the given index once and caches it
	private static String _589334136(int index, long key) {
		try {
			// Follows the same scheme as MethodDecl's decryptor but uses 0x4d and a different
			// mask, so keys from one class do not fit the other.
			final long keyInt = (key ^ 0x4dL) ^ 0xe91493efecf25858L;
			if (decryptedCache[index] == null) {
				Cipher cipher = null;
				SecretKeyFactory skf = null;
				try {
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					skf = SecretKeyFactory.getInstance("DES");
				} catch (final Exception e) {
					throw new RuntimeException("javassist/compiler/ast/NewExpr");
				}
				final byte[] keyArray = new byte[8];
				keyArray[0] = (byte) (keyInt >>> 56);
				for (int i = 1; i < 8; i++)
					keyArray[i] = (byte) (keyInt << i * 8 >>> 56);
				cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArray)),
						new IvParameterSpec(new byte[8]));
				// Once an entry is cached, later calls for the same index skip the cipher
				// entirely.
				decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
			}
			return decryptedCache[index];
		} catch (final Throwable t) {
			// Passes the failure on unchanged, including checked exceptions, through the generic
			// cast in rethrow.
			throw rethrow(t);
		}
	}

	private static void initStrings() {
		try {
			// Derive the DES key and initialize the cipher
			keySeed = -8245015901660588701L;
			long keyInt = keySeed ^ 0xe91493efecf25858L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			byte[] keyArray = new byte[8];
			keyArray[0] = (byte) (keyInt >>> 56);
			for (int i = 1; i < 8; i++)
				keyArray[i] = (byte) (keyInt << i * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArray)),
					new IvParameterSpec(new byte[8]));
			// With count 1 only case 0 runs, which fills both entries that getTag reads.
			int count = 1;
			for (int j = 0; j < count; j++) {
				switch (j) {
					case 0:
						encryptedStrings[0] = "MaDvT+U3ZyA=";
						encryptedStrings[1] = "V9MPnkFXRzE=";
						break;
					case 1:
						encryptedStrings[0] = "OiVdzCDpHlhHYW+67wFy0Q==";
						encryptedStrings[1] = "MMief1/0BG4=";
						break;
					case 2:
						encryptedStrings[0] = "iBhZvXihqcyV37EC5XxVFQ==";
						break;
					case 4:
						encryptedStrings[0] = "ezJl8bxThtuCGJhn5h/NDf+DS+vj4q4Z";
						break;
					default:
						break;
				}
			}
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The cast to T lets checked exceptions pass without declaration; the RuntimeException return
	 * allows throw rethrow(t) at call sites.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}

	// Resolves an encrypted string through a lazily linked call site
	private static String linkName(final int a, final long b) {
		// Cell 0 caches the call site for entry 0. The first caller links it; a LinkageError
		// during linking is stored, so later calls rethrow it.
		javassist.compiler.ast.NewExpr.Linkage linkage =
				javassist.compiler.ast.NewExpr.Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(0, javassist.compiler.ast.NewExpr.Linkage.site(javassist.compiler.ast.NewExpr.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "235932378", javassist.compiler.ast.NewExpr.siteType()), null);
			} catch (java.lang.LinkageError failure) {
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(0, null, failure);
			}
		}
		try {
			// Linkage.site has already confirmed the target type equals siteType, which
			// invokeExact requires exactly.
			return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
		} catch (java.lang.Throwable throwable) {
			throw javassist.compiler.ast.NewExpr.Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		// Cell 1 holds the bootstrap handle, shared by both call sites, so the lookup happens at
		// most once after it succeeds or fails.
		javassist.compiler.ast.NewExpr.Linkage linkage =
				javassist.compiler.ast.NewExpr.Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(javassist.compiler.ast.NewExpr.class, "_636695728", javassist.compiler.ast.NewExpr.bootstrapType()), null);
			} catch (java.lang.ReflectiveOperationException failure) {
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(1, null, javassist.compiler.ast.NewExpr.Linkage.failure(failure));
			} catch (java.lang.LinkageError failure) {
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(1, null, failure);
			}
		}
		return (java.lang.invoke.MethodHandle) linkage.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		java.lang.Class[] params = new java.lang.Class[3];
		// The indices evaluate to 0 and 1 (1 & 1 is 1, so 1 - 1 is 0), which gives the order
		// Lookup, String, MethodType.
		params[(0 + (1 - (1 & 1)))] = java.lang.invoke.MethodHandles.Lookup.class;
		params[(1 + (1 - 1))] = java.lang.String.class;
		params[2] = java.lang.invoke.MethodType.class;
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class, params);
	}

	private static java.lang.invoke.MethodType siteType() {
		return java.lang.invoke.MethodType.methodType(java.lang.String.class, new java.lang.Class[] { int.class, long.class });
	}

	// Resolves an encrypted string through a second lazily linked call site
	private static java.lang.String linkScalarTag(final int a, final long b) {
		// Works like linkName but uses cell 2, so the non-array tag gets a separate call site
		// built from the shared bootstrap handle in cell 1.
		javassist.compiler.ast.NewExpr.Linkage linkage =
				javassist.compiler.ast.NewExpr.Linkage.cells.get(2);
		if (linkage == null) {
			try {
				// The site name differs from linkName's but the bootstrap uses it only in error
				// messages; both sites target the same decryptor.
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(2, javassist.compiler.ast.NewExpr.Linkage.site(javassist.compiler.ast.NewExpr.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-1252442780", javassist.compiler.ast.NewExpr.siteType()), null);
			} catch (java.lang.LinkageError failure) {
				linkage = javassist.compiler.ast.NewExpr.Linkage.keep(2, null, failure);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
		} catch (java.lang.Throwable throwable) {
			throw javassist.compiler.ast.NewExpr.Linkage.pass(throwable);
		}
	}

	private static final class Linkage {
		/**
		 * Three cells: 0 and 2 for the two call sites and 1 for the bootstrap handle.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<javassist.compiler.ast.NewExpr.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<javassist.compiler.ast.NewExpr.Linkage>((1 + 1 + 1));
		final java.lang.Object value;
		final java.lang.LinkageError error;
		Linkage(java.lang.Object value, java.lang.LinkageError error) {
			super();
			this.value = value;
			this.error = error;
		}
		static javassist.compiler.ast.NewExpr.Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
			// Only the first stored entry survives a race; every caller returns whatever the cell
			// holds afterwards.
			javassist.compiler.ast.NewExpr.Linkage.cells.compareAndSet(index, null, new javassist.compiler.ast.NewExpr.Linkage(value, error));
			return javassist.compiler.ast.NewExpr.Linkage.cells.get(index);
		}
		java.lang.Object get() {
			// A stored linking error is thrown again on each use instead of relinking.
			if ((error != null)) {
				throw error;
			}
			return value;
		}
		static java.lang.Object site(java.lang.invoke.MethodHandle boot, java.lang.Object... args) {
			try {
				java.lang.Object callSite = boot.invokeWithArguments(args);
				if ((callSite instanceof java.lang.invoke.CallSite)) {
					// A mismatched target type, like any non-Error throwable here, surfaces as a
					// BootstrapMethodError, which the callers store as a LinkageError.
					if ((!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2]))) {
						throw new java.lang.invoke.WrongMethodTypeException();
					}
				} else {
					throw new java.lang.ClassCastException();
				}
				return callSite;
			} catch (java.lang.Error error) {
				throw error;
			} catch (java.lang.Throwable throwable) {
				throw new java.lang.BootstrapMethodError(throwable);
			}
		}
		static java.lang.Object constant(java.lang.invoke.MethodHandle boot, java.lang.Object... args) {
			try {
				// Proceeds only when the handle takes at least two parameters with Lookup first;
				// otherwise a BootstrapMethodError is thrown.
				if (!((boot.type().parameterCount() < 2) || (!(boot.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class)))) {
					return java.lang.invoke.MethodHandles.identity(((java.lang.Class)(args[2]))).invoke(boot.invokeWithArguments(args));
				} else {
					throw new java.lang.BootstrapMethodError();
				}
			} catch (java.lang.Error error) {
				throw error;
			} catch (java.lang.Throwable throwable) {
				throw new java.lang.BootstrapMethodError(throwable);
			}
		}
		static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
			// Maps reflective exceptions to the LinkageError subtype of the same kind, or
			// IncompatibleClassChangeError for any other kind, keeping the cause chain.
			if ((e.getCause() instanceof java.lang.LinkageError)) {
				return ((java.lang.LinkageError) e.getCause());
			}
			java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
			if ((e instanceof java.lang.IllegalAccessException)) {
				error = new java.lang.IllegalAccessError(e.getMessage());
			};
			if ((e instanceof java.lang.NoSuchMethodException)) {
				error = new java.lang.NoSuchMethodError(e.getMessage());
			};
			if ((e instanceof java.lang.NoSuchFieldException)) {
				error = new java.lang.NoSuchFieldError(e.getMessage());
			};
			error.initCause(((e.getCause() == null) ? e : e.getCause()));
			return error;
		}
		static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable x) throws T {
			throw ((T) x);
		}
	}

}
