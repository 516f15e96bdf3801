/*
 * Represents a cast in the syntax tree. The left child is the class-name list, which is null when
 * a type code is given instead, and the right child is a one-element list that wraps the operand.
 * castType and arrayDim describe the target type. getTag builds a label from castType and arrayDim
 * plus two strings. Each string comes from a lazily linked call site that runs decryptString,
 * which DES-decrypts a Base64 entry that the static initializer stored in encryptedStrings.
 * Linkage cells cache each linked handle, or the error from linking it, so linking happens at most
 * once per cell.
 */
package javassist.compiler.ast;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.compiler.CompileError;
import javassist.compiler.TokenId;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CastExpr extends ASTList implements TokenId {
    /**
     * Type code, taken from the first constructor's argument or set to defaultCastType by the
     * class-name constructor.
     */
    protected int castType;
    /**
     * Array dimension count from either constructor; getTag appends it last.
     */
    protected int arrayDim;
    private static final long serialVersionUID = 1L;

	/**
	 * Lazily filled cache that runs parallel to encryptedStrings; the static initializer sizes
	 * both arrays to 2.
	 */
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;
	/**
	 * Assigned in initEncryptedStrings before that method derives its key.
	 */
	private static long cipherKeySeed;

	/**
	 * Integer.reverse mirrors the bit order, so this evaluates to 307.
	 */
	private static int defaultCastType = Integer.reverse(-864026624);


    public int getArrayDim() {
        return arrayDim;
    }

    public CastExpr(int type, int dim, ASTree expr) {
        // Wrapping the operand in its own one-element ASTList makes getOprand and setOprand reach
        // it through getRight().getLeft(). The left child is null because no class name is given.
        super(null, new ASTList(expr));
        castType = type;
        arrayDim = dim;
    }

    /**
     * getRight() is the wrapper list built by the constructor, so its left child is the operand.
     */
    public ASTree getOprand() { return getRight().getLeft(); }

    public void setOprand(ASTree t) { getRight().setLeft(t); }

    // "left" is Type_signature.  It may be null if the cast type is
    // a base type.
    public ASTList getClassName() { return (ASTList)getLeft(); }

    public int getType() { return castType; }

    public void accept(Visitor v) throws CompileError {
        v.atCastExpr(this);
    }

    public CastExpr(ASTList className, int dim, ASTree expr) {
        super(className, new ASTList(expr));
        // Every class-name cast gets the same code (307), whichever class is named.
        castType = defaultCastType;
        arrayDim = dim;
    }
		/**
		 * Integer.reverse(0) is 0, so the prefix reads entry 0.
		 */
		private static int tagPrefixInt = Integer.reverse(0);

		/**
		 * Seed handed to decryptString; the suffix passes the same value.
		 */
		private static long tagPrefixLong = Long.reverse(-4026496890205777331L);

		/**
		 * Reversing Integer.MIN_VALUE (only the top bit set) gives 1, so the suffix reads entry 1.
		 */
		private static int tagSuffixInt = Integer.reverse(Integer.MIN_VALUE);

		private static long tagSuffixLong = Long.reverse(-4026496890205777331L);

    /**
     * Concatenates the prefix string, castType in decimal, the suffix string and arrayDim. Only
     * the first call for each index decrypts; later calls read the cache.
     */
    public String getTag() { return getTagPrefix(tagPrefixInt,tagPrefixLong) + castType + getTagSuffix(tagSuffixInt,tagSuffixLong) + arrayDim; }


    
   // Links a call site to decryptString.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
   		try {
   			 // Looks up decryptString as (int, long) -> String and adapts it to the requested
   			 // type. name appears only in the error message.
   			 return new MutableCallSite(lookup.findStatic(CastExpr.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CastExpr.class.getClassLoader())).asType(type));
   		} catch (Exception e) { throw new RuntimeException("javassist/compiler/ast/CastExpr" + ":" + name + ":" + type.toString(), e); }
   }


   private static int decryptedStringCount;
   private static int encryptedStringCount;

   // Decrypts the string at the given index once and caches it.
   private static String decryptString(int idx, long seed) {
   
		try {
		 // The caller's seed is XORed with two constants to form the 64-bit key material.
		 seed = seed ^ 0x17L ^ 0x8a7e9e728ede6b24L;
		 if (decryptedStrings[idx] == null) {
			Cipher cipher;
			SecretKeyFactory kf;
			try {
				cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				kf = SecretKeyFactory.getInstance("DES");
			} catch (Exception e) { throw new RuntimeException("javassist/compiler/ast/CastExpr"); }
			// The key bytes are taken big-endian: a seed of 0x0102030405060708 gives the bytes 01
			// through 08. Shifting left by i*8 drops the higher bytes, and >>> 56 keeps the next
			// one.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
			  keyBytes[i] = (byte) (seed << (i*8) >>> 56);
			}
			// DES in CBC mode with an all-zero IV. doFinal strips the PKCS5 padding, and a padding
			// or key failure propagates through sneakyThrow.
			cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// new String(byte[]) decodes with the platform default charset.
			decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])));
		 }
		 return decryptedStrings[idx];
		} catch (Throwable t) { throw sneakyThrow(t);  }
   }


	static {
		// Java takes shift distances mod 32. 234 becomes 10, so 2048 >>> 10 = 2. -234 becomes 22,
		// and 2048 << 22 overflows to 0. The count is 2.
		decryptedStringCount = 2048 >>> 234 | (2048 << -234);
		// 4 >>> 1 = 2. -1 becomes 31, and 4 << 31 = 0. & ~0 changes nothing, so the count is 2.
		encryptedStringCount = 4 >>> 1 | (4 << -1) & ~0;
		decryptedStrings = new String[decryptedStringCount];
		encryptedStrings = new String[encryptedStringCount];
		// Must run after both arrays exist, because it writes into encryptedStrings.
		initEncryptedStrings();
	}

	private static void initEncryptedStrings() {
		 try {
			cipherKeySeed = -5599231874955151356L;
			// Uses the same constant as decryptString but without the extra 0x17.
			long seed = cipherKeySeed ^ 0x8a7e9e728ede6b24L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
			  keyBytes[i] = (byte) (seed << (i*8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The loop runs once with i = 0, so case 0 stores both slots.
			for (int i = 0; i < 1; i++) {
				switch (i) {
					case 0:
					 encryptedStrings[0] = "Wa+MKBYNobA=";
					 encryptedStrings[1] = "GCrSJV6ykPQ=";
					 break;
					case 1:
					 encryptedStrings[0] = "YFoTy6n5ce0=";
					 encryptedStrings[1] = "mBQgc5Tc3Kc=";
					 break;
					case 2:
					 encryptedStrings[0] = "Te92X1X2tn5kLKs9x7nuNjUGJ9Xa0gFv";
					 break;
					case 4:
					 encryptedStrings[0] = "NZzzZQ5WbXc=";
					 break;
				}
			}
		 } catch (Throwable t) { throw sneakyThrow(t);  }
	}

	/**
	 * The cast to T is erased, which lets a checked Throwable leave without a throws clause. The
	 * RuntimeException return type lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	  throw (T) t;
	}
private static String getTagPrefix(int index, long seed) {
        // Cell 0 holds either the linked call site or the error from linking it.
        Object linked = javassist.compiler.ast.CastExpr.Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string reaches bootstrap only for its error message. site checks the
                // returned target against linkageType.
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(0, javassist.compiler.ast.CastExpr.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1245256951", linkageType()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call rethrow it instead of retrying.
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact static types (int, long) -> String, which the argument
            // types and the String cast supply; any mismatch throws WrongMethodTypeException.
            return (String)((CallSite)((Linkage) linked).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged, including checked exceptions.
            throw javassist.compiler.ast.CastExpr.Linkage.pass(thrown);
        }
    }

   private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that getTagPrefix and getTagSuffix share.
        Object linked = javassist.compiler.ast.CastExpr.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(1, MethodHandles.lookup().findStatic(CastExpr.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // failure turns the reflective exception into a matching LinkageError before it is
                // cached.
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(1, null, javassist.compiler.ast.CastExpr.Linkage.failure(failure));
            } catch (LinkageError error) {
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)((Linkage) linked).get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: a Lookup, a name and a requested MethodType.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkageType() {
        // (int, long) -> String, the signature of decryptString and of both tag helpers.
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

private static String getTagSuffix(int index, long seed) {
        // Cell 2 holds the suffix call site, separate from the prefix in cell 0.
        Object linked = javassist.compiler.ast.CastExpr.Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(2, javassist.compiler.ast.CastExpr.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "500350756", linkageType()), null);
            } catch (LinkageError error) {
                linked = javassist.compiler.ast.CastExpr.Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)((Linkage) linked).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw javassist.compiler.ast.CastExpr.Linkage.pass(thrown);
        }
    }


    private static final class Linkage {
        /**
         * There are three cells: 0 for the prefix site, 1 for the bootstrap handle and 2 for the
         * suffix site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer win. A thread that loses the race
            // returns the winner's entry, so all callers see one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get() {
            // The stored error is rethrown on every get rather than being wrapped again.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested type.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap handle whose first parameter is a Lookup and that takes at
                // least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The result goes through an identity handle for the class in arguments[2]. A
                    // mismatched reference then fails with ClassCastException, which is wrapped
                    // below.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The default is IncompatibleClassChangeError. The three checks below are for
                // disjoint types, so at most one replaces it. The cause is set to the original
                // cause, or to the exception itself when it has none.
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Rethrows any Throwable unchecked, like sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
