/*
 * Represents a method or constructor declaration as an AST list whose left element holds the
 * modifiers, whose second element is the return declarator, and whose later sublists hold the
 * parameters, the throws list and the body, each read at a position fixed in the static block.
 * Visitors are dispatched through atMethodDecl. isConstructor compares the declarator's variable
 * name with a string recovered at run time. linkName lazily links a MutableCallSite through a
 * bootstrap method, and that call site's target decrypts a Base64 DES ciphertext stored by
 * initStrings and caches the text. Linkage records each linking result or error once in an atomic
 * array, so later calls reuse it.
 */
package javassist.compiler.ast;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Base64;

import javassist.compiler.CompileError;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MethodDecl extends ASTList {
	private static final long serialVersionUID = 1L;
	public static final String initName = "<init>";
	/**
	 * Holds plain texts indexed like encryptedStrings; an entry stays null until it is first
	 * decrypted.
	 */
	private static final String[] decryptedCache;
	private static final String[] encryptedStrings;
	/**
	 * Assigned only in initStrings, where it is XORed with the same mask the decryptor uses to
	 * form the DES key.
	 */
	private static long keySeed;
	private static final int ctorNameIndex;
	private static final long ctorNameKey;
	private static final int ctorFlagWhenNamed;
	private static final int ctorFlagOtherwise;
	private static final int paramsIndex;
	private static final int throwsIndex;
	private static final int bodyIndex;
	private static final int decryptedCacheSize;
	private static final int encryptedSize;

	/**
	 * Reads the head of the sublist at paramsIndex, which the static block sets to 2, so this only
	 * works once that block has run.
	 */
	public ASTList getParams() {
		return (ASTList) sublist(paramsIndex).head();
	}

	public MethodDecl(final ASTree _head, final ASTList _tail) {
		super(_head, _tail);
	}

	public ASTList getThrows() {
		return (ASTList) sublist(throwsIndex).head();
	}

	@Override
	public void accept(final Visitor v) throws CompileError {
		v.atMethodDecl(this);
	}

	/**
	 * The declarator is the head of the tail, which is the second element of this list.
	 */
	public Declarator getReturn() {
		return (Declarator) this.tail().head();
	}

	public ASTList getModifiers() {
		return (ASTList) getLeft();
	}

	public boolean isConstructor() {
		Symbol sym = getReturn().getVariable();
		// linkName(0, ctorNameKey) returns decrypted entry 0, and a null symbol name just compares
		// unequal. A match gives ctorFlagWhenNamed 1, so 1 & 1 is 1 and the result is true;
		// otherwise ctorFlagOtherwise 0 gives 0 & 1 = 0 and false.
		if (sym != null && linkName(ctorNameIndex, ctorNameKey).equals(sym.get())) {
			return (ctorFlagWhenNamed & 1) != 0;
		} else
			return (ctorFlagOtherwise & 1) != 0;
	}

	public Stmnt getBody() {
		return (Stmnt) sublist(bodyIndex).head();
	}

	static {
		// The arrays must exist before initStrings fills encryptedStrings, while the index and key
		// constants below are assigned after it, so initStrings must not read them.
		decryptedCacheSize = 1;
		encryptedSize = 1;
		decryptedCache = new String[decryptedCacheSize];
		encryptedStrings = new String[encryptedSize];

		initStrings();

		ctorNameIndex = 0;

		// Long.reverse flips the bit order, and the result is passed unchanged to the decryptor,
		// which XORs it with 1 and a fixed mask to form the key.
		ctorNameKey = Long.reverse(-6564299979675341426L);

		ctorFlagWhenNamed = 1;

		ctorFlagOtherwise = 0;

		paramsIndex = 2;

		throwsIndex = 3;

		bodyIndex = 4;
	} // Initialization block

	// Bootstrap method: links the call site to the string decryption method
	private static Object _103714659(final MethodHandles.Lookup lookup,
			final String methodName, final MethodType methodType) {
		try {
			// Finds the decryptor by its (int, long) to String descriptor and adapts it to the
			// requested call-site type; methodName appears only in the error message.
			final java.lang.invoke.MethodHandle mh = lookup.findStatic(MethodDecl.class, "_560089528",
					MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
							MethodDecl.class.getClassLoader()));
			final MutableCallSite mcs = new MutableCallSite(mh.asType(methodType));
			return mcs;
		} catch (final Exception e) {
			throw new RuntimeException("javassist/compiler/ast/MethodDecl:" + methodName + ":" + methodType.toString(),
					e);
		}
	}

	// Decrypts the string at the given index once and caches it
	private static String _560089528(int index, long key) {
		try {
			// Removes the two XOR masks applied to the key argument, so only the matching key
			// passed by isConstructor rebuilds the key array used at encryption.
			final long keyInt = (key ^ 1L) ^ 0x657305d218dc1c26L;
			if (decryptedCache[index] == null) {
				Cipher cipher = null;
				SecretKeyFactory skf = null;
				try {
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					skf = SecretKeyFactory.getInstance("DES");
				} catch (final Exception e) {
					throw new RuntimeException("javassist/compiler/ast/MethodDecl");
				}
				final byte[] keyArray = new byte[8];
				// Splits the long into eight bytes, most significant first. For i = 1 the shift
				// left by 8 drops the top byte and the unsigned shift right by 56 leaves the
				// second-highest byte; i = 7 leaves the lowest byte.
				keyArray[0] = (byte) (keyInt >>> 56);
				for (int i = 1; i < 8; i++)
					keyArray[i] = (byte) (keyInt << i * 8 >>> 56);
				// The IV is a fixed eight-byte array, so a given ciphertext decrypts to the same
				// text on every run.
				cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArray)),
						new IvParameterSpec(new byte[8]));
				// The decrypted bytes become a String in the platform default charset.
				decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
			}
			return decryptedCache[index];
		} catch (final Throwable t) {
			// Rethrows any failure, checked or not, without wrapping it.
			throw rethrow(t);
		}
	}

	private static void initStrings() {
		try {
			// Derive the DES key and initialize the cipher
			keySeed = 8194046743039928100L;
			long keyInt = keySeed ^ 0x657305d218dc1c26L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			byte[] keyArray = new byte[8];
			keyArray[0] = (byte) (keyInt >>> 56);
			for (int i = 1; i < 8; i++)
				keyArray[i] = (byte) (keyInt << i * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyArray)),
					new IvParameterSpec(new byte[8]));
			// With count 1 only case 0 runs, so encryptedStrings[0] ends up holding the first
			// literal.
			int count = 1;
			for (int j = 0; j < count; j++) {
				switch (j) {
					case 0:
						encryptedStrings[0] = "JKg8rjHmjZM=";
						break;
					case 1:
						encryptedStrings[0] = "TJcZVPpHSQjrtvY8eYLFXQ==";
						break;
					case 2:
						encryptedStrings[0] = "K+A5f5d1lWCkdV1JK/Ugxw==";
						break;
					case 4:
						encryptedStrings[0] = "d2nuIa+J+rY=";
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
	 * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
	 * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats the
	 * branch as ending.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}

	// Resolves an encrypted string through a lazily linked call site
	private static String linkName(final int a, final long b) {
		// Cell 0 holds the linked call site. The first caller builds it through bootstrapHandle
		// and Linkage.site; if a LinkageError occurs, that error is stored instead, so later calls
		// rethrow it rather than retry.
		javassist.compiler.ast.MethodDecl.Linkage linkage =
				javassist.compiler.ast.MethodDecl.Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = javassist.compiler.ast.MethodDecl.Linkage.keep(0, javassist.compiler.ast.MethodDecl.Linkage.site(javassist.compiler.ast.MethodDecl.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "1709216866", javassist.compiler.ast.MethodDecl.siteType()), null);
			} catch (java.lang.LinkageError failure) {
				linkage = javassist.compiler.ast.MethodDecl.Linkage.keep(0, null, failure);
			}
		}
		try {
			// invokeExact needs the target type to be exactly (int, long) to String, which
			// Linkage.site has already checked against siteType.
			return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(a, b);
		} catch (java.lang.Throwable throwable) {
			throw javassist.compiler.ast.MethodDecl.Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		// Cell 1 caches the handle to the bootstrap method, and Linkage.failure turns a reflective
		// lookup failure into the matching LinkageError.
		javassist.compiler.ast.MethodDecl.Linkage linkage =
				javassist.compiler.ast.MethodDecl.Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = javassist.compiler.ast.MethodDecl.Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(javassist.compiler.ast.MethodDecl.class, "_103714659", javassist.compiler.ast.MethodDecl.bootstrapType()), null);
			} catch (java.lang.ReflectiveOperationException failure) {
				linkage = javassist.compiler.ast.MethodDecl.Linkage.keep(1, null, javassist.compiler.ast.MethodDecl.Linkage.failure(failure));
			} catch (java.lang.LinkageError failure) {
				linkage = javassist.compiler.ast.MethodDecl.Linkage.keep(1, null, failure);
			}
		}
		return (java.lang.invoke.MethodHandle) linkage.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		java.lang.Class[] params = new java.lang.Class[3];
		// The index expressions evaluate to 0 and 1: 1 & 1 is 1, so 0 + (1 - 1) is 0 and 1 + (1 -
		// 1) is 1, which gives the order Lookup, String, MethodType.
		params[(0 + (1 - (1 & 1)))] = java.lang.invoke.MethodHandles.Lookup.class;
		params[(1 + (1 - 1))] = java.lang.String.class;
		params[2] = java.lang.invoke.MethodType.class;
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class, params);
	}

	private static java.lang.invoke.MethodType siteType() {
		return java.lang.invoke.MethodType.methodType(java.lang.String.class, new java.lang.Class[] { int.class, long.class });
	}

	private static final class Linkage {
		static final java.util.concurrent.atomic.AtomicReferenceArray<javassist.compiler.ast.MethodDecl.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<javassist.compiler.ast.MethodDecl.Linkage>((1 + 1));
		final java.lang.Object value;
		final java.lang.LinkageError error;
		Linkage(java.lang.Object value, java.lang.LinkageError error) {
			super();
			this.value = value;
			this.error = error;
		}
		static javassist.compiler.ast.MethodDecl.Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
			// compareAndSet stores a value only while the cell is empty, so when threads race the
			// first result wins and every caller gets back that stored entry.
			javassist.compiler.ast.MethodDecl.Linkage.cells.compareAndSet(index, null, new javassist.compiler.ast.MethodDecl.Linkage(value, error));
			return javassist.compiler.ast.MethodDecl.Linkage.cells.get(index);
		}
		java.lang.Object get() {
			// A stored error is rethrown on each access, so a failed link is never retried.
			if ((error != null)) {
				throw error;
			}
			return value;
		}
		static java.lang.Object site(java.lang.invoke.MethodHandle boot, java.lang.Object... args) {
			try {
				java.lang.Object callSite = boot.invokeWithArguments(args);
				if ((callSite instanceof java.lang.invoke.CallSite)) {
					// Rejects a call site whose target type differs from the type in args[2]; that
					// exception, like any non-Error, becomes a BootstrapMethodError.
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
				// Requires at least two parameters with Lookup first; the identity handle on the
				// class in args[2] casts the bootstrap result to that type.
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
			// A LinkageError cause is returned as it is. Otherwise the exception kind selects
			// IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
			// IncompatibleClassChangeError, with the original cause, or the exception itself,
			// attached.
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
