/*
 * Represents a conditional expression as a three-element list: the condition, then the
 * then-branch, then the else-branch. Each getter and setter walks head and tail to its position.
 * getTag returns one string, fetched through a lazily linked call site that runs decryptString,
 * which DES-decrypts the Base64 entry stored by the static initializer. Linkage caches the call
 * site and the bootstrap handle, or the error from linking them, in two atomic cells.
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

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CondExpr extends ASTList {
	private static final long serialVersionUID = 1L;

	/**
	 * Lazily filled cache that runs parallel to encryptedStrings; the static initializer gives
	 * both arrays length 1.
	 */
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;
	/**
	 * Assigned in initEncryptedStrings before that method derives its key.
	 */
	private static long cipherKeySeed;

    public void accept(Visitor v) throws CompileError { v.atCondExpr(this); }

    public ASTree condExpr() { return head(); }

    /**
     * The then-branch is the head of the first tail, as built by the constructor.
     */
    public ASTree thenExpr() { return tail().head(); }

    /**
     * The else-branch is the head of the second tail.
     */
    public ASTree elseExpr() { return tail().tail().head(); }

    public CondExpr(ASTree cond, ASTree thenp, ASTree elsep) {
        // Nests the lists so that condition, then and else sit in the first three positions.
        super(cond, new ASTList(thenp, new ASTList(elsep)));
    }

    public void setCond(ASTree t) { setHead(t); }

    public void setElse(ASTree t) { tail().tail().setHead(t); }

    public void setThen(ASTree t) { tail().setHead(t); }
    /**
     * Integer.reverse(0) is 0, so getTag reads entry 0.
     */
    private static int tagInt = Integer.reverse(0);

    private static long tagLong = Long.reverse(2670909635597845200L);

    /**
     * Only the first call decrypts; later calls return the cached string.
     */
    public String getTag() { return getTagSite(tagInt,tagLong); }


    
   // Links a call site to decryptString.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
   		try {
   			 // Finds decryptString as (int, long) -> String and adapts it to the requested type.
   			 // name appears only in the error message.
   			 return new MutableCallSite(lookup.findStatic(CondExpr.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CondExpr.class.getClassLoader())).asType(type));
   		} catch (Exception e) { throw new RuntimeException("javassist/compiler/ast/CondExpr" + ":" + name + ":" + type.toString(), e); }
   }


   private static int decryptedStringCount;
   private static int encryptedStringCount;

   // Decrypts the string at the given index once and caches it.
   private static String decryptString(int idx, long seed) {
   
		try {
		 // The seed is XORed with 8 and a constant to form the key material.
		 seed = seed ^ 8L ^ 0x4a8e58ea0e7d7210L;
		 if (decryptedStrings[idx] == null) {
			Cipher cipher;
			SecretKeyFactory kf;
			try {
				cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				kf = SecretKeyFactory.getInstance("DES");
			} catch (Exception e) { throw new RuntimeException("javassist/compiler/ast/CondExpr"); }
			// The bytes come out big-endian: a seed of 0x1122334455667788 yields the bytes 11
			// through 88, one per shift step.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
			  keyBytes[i] = (byte) (seed << (i*8) >>> 56);
			}
			// DES in CBC mode with an all-zero IV. doFinal strips the PKCS5 padding, and failures
			// propagate through sneakyThrow.
			cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])));
		 }
		 return decryptedStrings[idx];
		} catch (Throwable t) { throw sneakyThrow(t);  }
   }


	static {
		// Shift distances are taken mod 32. 203 becomes 11, so 2048 >>> 11 = 1. ~203 + 1 is -203,
		// which becomes 21, and 2048 << 21 overflows to 0. The count is 1.
		decryptedStringCount = 2048 >>> 203 | (2048 << ~203 + 1) & ~0;
		// 174 becomes 14, so 16384 >>> 14 = 1. -174 becomes 18, and 16384 << 18 overflows to 0.
		// The count is 1.
		encryptedStringCount = 16384 >>> 174 | (16384 << ~174 + 1) & ~0;
		decryptedStrings = new String[decryptedStringCount];
		encryptedStrings = new String[encryptedStringCount];
		// Runs after allocation, because it writes into encryptedStrings.
		initEncryptedStrings();
	}

	private static void initEncryptedStrings() {
		 try {
			cipherKeySeed = 811315446348187820L;
			// Same constant as decryptString, without the XOR with 8.
			long seed = cipherKeySeed ^ 0x4a8e58ea0e7d7210L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
			  keyBytes[i] = (byte) (seed << (i*8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// A single pass with i = 0 stores the one slot.
			for (int i = 0; i < 1; i++) {
				switch (i) {
					case 0:
					 encryptedStrings[0] = "tp2Vfyy/6jY=";
					 break;
					case 1:
					 encryptedStrings[0] = "jJ0J4/Pq68w=";
					 break;
					case 2:
					 encryptedStrings[0] = "LmqgjsmkOWrWGbFizTYQpw==";
					 break;
					case 4:
					 encryptedStrings[0] = "GUClxZ6628oITYz1Z8xavA==";
					 break;
				}
			}
		 } catch (Throwable t) { throw sneakyThrow(t);  }
	}

	/**
	 * The erased cast rethrows a checked Throwable without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	  throw (T) t;
	}
private static String getTagSite(int index, long seed) {
        // Cell 0 holds the linked call site or the error from linking it.
        Object linked = javassist.compiler.ast.CondExpr.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = javassist.compiler.ast.CondExpr.Linkage.keep(0, javassist.compiler.ast.CondExpr.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-982049641", linkageType()), null);
            } catch (LinkageError error) {
                // The cached error is rethrown by every later call.
                linked = javassist.compiler.ast.CondExpr.Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact types (int, long) -> String; the arguments and the
            // String cast provide them.
            return (String)((CallSite)((Linkage) linked).get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw javassist.compiler.ast.CondExpr.Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to bootstrap, found with bootstrapType.
        Object linked = javassist.compiler.ast.CondExpr.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = javassist.compiler.ast.CondExpr.Linkage.keep(1, MethodHandles.lookup().findStatic(CondExpr.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Converts the reflective exception into the matching LinkageError before caching
                // it.
                linked = javassist.compiler.ast.CondExpr.Linkage.keep(1, null, javassist.compiler.ast.CondExpr.Linkage.failure(failure));
            } catch (LinkageError error) {
                linked = javassist.compiler.ast.CondExpr.Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)((Linkage) linked).get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkageType() {
        // Matches decryptString and getTagSite.
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }


    private static final class Linkage {
        /**
         * There are two cells: 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first compareAndSet from null succeeds, and every caller returns the stored
            // entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2].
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
                // The bootstrap handle needs at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The identity handle converts the result to the class in arguments[2], or a
                    // failure is wrapped below.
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
                // The default is IncompatibleClassChangeError, and the disjoint checks below
                // replace it for a matching subtype. The cause is set to the original cause, or to
                // the exception itself when it has none.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
