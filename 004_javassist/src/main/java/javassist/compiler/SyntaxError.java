/*
 * Reports a syntax error at the lexer's current position. The message is built from two decoded
 * texts placed around the source text near that position. Two entries of Base64 data are decoded
 * on demand with DES-CBC and cached per index. lookupText and lookupSuffix each link their own
 * call site in separate Linkage cells, and both share the bootstrap handle kept in a third cell.
 * Every cell keeps either its linked object or the LinkageError raised, and it rethrows that error
 * on each later use.
 */
package javassist.compiler;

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
 * A syntax error detected while parsing a Java program.
 */
public class SyntaxError extends CompileError {
	private static final long serialVersionUID = 1L;

	/**
     * Constructs a SyntaxError instance representing an error
     * detected at the current position of <code>lex</code>.
     */
    public SyntaxError(Lex lex) {
        // zeroIndex & maskValue is 0 & -1, which is 0. Text 0 goes first, then the text around the
        // lexer, then text 1.
        super(lookupText(zeroIndex & maskValue, seedValue) + lex.getTextAround() + (lookupSuffix(suffixIndex, suffixSeed)),
                lex);
    }

    // Decryption code.
	private static String[] decryptedCache = new String[Integer.reverse(1073741824)];
	/**
	 * Integer.reverse moves bit 30 to bit 1, giving 2: one slot for each message part.
	 */
	private static String[] encryptedData = new String[Integer.reverse(1073741824)];
	private static long secretKey;
	/**
	 * Rotating zero by any distance gives 0.
	 */
	private static int zeroIndex = Integer.rotateRight((((0 >>> 225) | (0 << 225))), 225);
	/**
	 * Reversing all-ones bits gives -1, so masking with it leaves an index unchanged.
	 */
	private static int maskValue = Integer.reverse(-1);
	private static long seedValue = Long.reverse(-868004061356003204L);
	/**
	 * 1024 >>> 138 shifts by 10, giving 1. 1024 << -138 shifts by 22 and overflows to 0. The
	 * result selects entry 1.
	 */
	private static int suffixIndex = 1024 >>> 138 | 1024 << -138;
	/**
	 * It is equal to seedValue, so both parts derive the same key.
	 */
	private static long suffixSeed = Long.reverse(-868004061356003204L);
	
	static {
		// Runs after the field initializers above, so both arrays already exist.
		initData();
	}
	
	/*
	 * Use DES-CBC encryption/decryption with an implicit 0-byte IV.
	 */
	private static String _1451156790(final int idx, long ctor) {
		try {
			// Use the secret key to decrypt the message.
			long value = ctor ^ 0x58L ^ 0xab11c6ba3829776L;
			// A null slot means this index has not been decoded yet. Once filled, the cached
			// String is returned.
			if (decryptedCache[idx] == null) {
				Cipher encryptCipher;
				SecretKeyFactory keyFactory;
				try {
					encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					keyFactory = SecretKeyFactory.getInstance("DES");
				} catch (Exception e) {
					throw new RuntimeException("javassist/compiler/SyntaxError");
	        	}
				// Convert the long into the key bytes.
				byte[] key = new byte[8];
				key[0] = (byte)(value >>> 56);
				for (int i=1;i<8;i++) {
					// Byte i is taken from the most significant end, so the key is value in
					// big-endian order.
					key[i] = (byte)(value << (i * 8) >>> 56);
				}
				DESKeySpec desKey = new DESKeySpec(key);
				encryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKey), new IvParameterSpec(new byte[8]));
				// doFinal removes the PKCS5 padding, and the String uses the platform default
				// charset.
				decryptedCache[idx] = new String(encryptCipher.doFinal(Base64.getDecoder().decode(encryptedData[idx])));
			}
			return decryptedCache[idx];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	private static void initData() {
		try {
			secretKey = 4471760854003232663l;
			long value = secretKey;
			value ^= 0xab11c6ba3829776l;
			Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Convert the long into the key bytes.
			byte[] key = new byte[8];
			key[0] = (byte)(value >>> 56);
			for (int i=1;i<8;i++) {
				key[i] = (byte)(value << (i * 8) >>> 56);
			}
			DESKeySpec desKey = new DESKeySpec(key);
			encryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKey), new IvParameterSpec(new byte[8]));
	    	for (int _idx_=0;_idx_<1;_idx_++) {
	    		switch (_idx_) {
	    			case 0:
	    				encryptedData[0] = "ldR303z/ytqFUFPROf1F52zy6AkiwDXD";
	    				// Entry 1 is the suffix text that lookupSuffix reads through suffixIndex.
	    				encryptedData[1] = "MKQfk59y7yk=";
	    				break;
	    			case 1:
	    				encryptedData[0] = "ldR303z/ytqFUFPROf1F5zjGsG+FBtqg";
	    				encryptedData[1] = "VMNG8hmYdWc=";
	    				break;
	    			case 2:
	    				encryptedData[0] = "2kp35/bQPpvr8Oyi/1C3TA==";
	    				break;
	    			case 4:
	    				encryptedData[0] = "GlqJNqBJZi4=";
	    				break;
	    			default:
	    				break;
	    		}
	    	}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	private static Object _469541081(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		try {
			// Resolves the decoding method by descriptor and adapts it to the requested type. A
			// failure message includes the name and the type.
			return new MutableCallSite(lookup.findStatic(SyntaxError.class, "_1451156790", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", SyntaxError.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException("javassist/compiler/SyntaxError" + ":" + name + ":" + type.toString(), e);
		}
	}

	/**
	 * The erased cast lets a checked throwable escape unwrapped.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    private static String lookupText(int p0, long p1) {
      // Cell 0 caches the prefix call site. A LinkageError during linking is stored and thrown
      // again on every later call.
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
        try {
          linkage = Linkage.store(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1752986624", textType()), null);
        } catch (LinkageError linkError) {
          linkage = Linkage.store(0, null, linkError);
        }
      }
      try {
        return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable throwable) {
        throw Linkage.rethrowUnchecked(throwable);
      }
    }

    private static MethodHandle bootstrapHandle() {
      // The bootstrap handle is shared by both lookups through cell 1.
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null)
        try {
          linkage = Linkage.store(1, MethodHandles.lookup().findStatic(SyntaxError.class, "_469541081", bootstrapType()), null);
        } catch (ReflectiveOperationException reflectiveOperationException) {
          linkage = Linkage.store(1, null, Linkage.failure(reflectiveOperationException));
        } catch (LinkageError linkError) {
          linkage = Linkage.store(1, null, linkError);
        }
      return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType textType() {
      return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String lookupSuffix(int p0, long p1) {
      // Cell 2 gives the suffix its own call site, linked independently of cell 0.
      Linkage linkage = Linkage.cells.get(2);
      if (linkage == null) {
        try {
          linkage = Linkage.store(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-694445438", textType()), null);
        } catch (LinkageError linkError) {
          linkage = Linkage.store(2, null, linkError);
        }
      }
      try {
        return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable throwable) {
        throw Linkage.rethrowUnchecked(throwable);
      }
    }

    private static final class Linkage {
      /**
       * Slot 0 holds the prefix site, slot 1 the bootstrap handle and slot 2 the suffix site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

      final Object value;

      final LinkageError error;

      Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      static Linkage store(int cell, Object value, LinkageError error) {
        // Only the first store into a null slot takes effect, and every caller receives that
        // stored Linkage.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
      }

      Object get() {
        if (this.error != null)
          throw this.error;
        return this.value;
      }

      static Object callSite(MethodHandle bootstrap, Object... arguments) {
        try {
          Object object = bootstrap.invokeWithArguments(arguments);
          if (!(object instanceof CallSite))
            throw new ClassCastException();
          // The target must match the requested type exactly, or invokeExact would fail.
          if (!((CallSite)object).getTarget().type().equals(arguments[2]))
            throw new WrongMethodTypeException();
          return object;
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
            throw new BootstrapMethodError();
          return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          throw new BootstrapMethodError(throwable);
        }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
        // A cause that is already a LinkageError is reused as it is.
        if (thrown.getCause() instanceof LinkageError)
          return (LinkageError)thrown.getCause();
        LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException)
          linkageError = new IllegalAccessError(thrown.getMessage());
        if (thrown instanceof NoSuchMethodException)
          linkageError = new NoSuchMethodError(thrown.getMessage());
        if (thrown instanceof NoSuchFieldException)
          linkageError = new NoSuchFieldError(thrown.getMessage());
        // The cause is the original exception when it has no cause of its own.
        linkageError.initCause((thrown.getCause() == null) ?
            thrown :
            thrown.getCause());
        return linkageError;
      }

      static<T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T)thrown;
      }
    }
}
