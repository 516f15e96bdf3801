/*
 * Reports an identifier that the compiler could not resolve, keeping the name and the expression
 * it came from. The exception message is the name prefixed by a text that is decoded on demand.
 * The static initializer sizes the two arrays and fills the Base64 data. On first use, lookupText
 * links a MutableCallSite whose target is the DES-CBC decoding method, and later calls reuse the
 * stored site. Each Linkage cell keeps either the linked object or the LinkageError it raised, so
 * a failed link fails the same way on every later call.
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

import javassist.compiler.ast.ASTree;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This exception is thrown when an identifier repesents neither a field name
 * nor a local variable name.  For example, if the identifier appears in the
 * source program as
 * 
 *      <p><code>4 + </code><i>identifier</i>
 * 
 * <p>where the operand of <code>+</code> has a primitive type like
 * <code>int</code>.
 */
public class NoFieldException extends CompileError {
	private static final long serialVersionUID = 1L;
	/* The name of the field or variable.
     */
    private String fieldName;
    /*
     * The expression including the identifier.
     */
    private ASTree expr;

    public ASTree getExpr() {
		return expr;
	}

	public String getField() {
		return fieldName;
	}

	// Decryption code.
	private static String[] decryptedCache;
	private static String[] encryptedData;
	private static long secretKey;
	/**
	 * Shift distances on int are masked to their low five bits, so both shifts of zero give 0, and
	 * the constructor reads entry 0.
	 */
	private static int zeroIndex = 0 >>> 228 | 0 << -228;
	private static long seedValue = Long.reverse(-111350306043933122L);
	/**
	 * 256 >>> 136 shifts by 136 & 31 = 8, giving 1. 256 << -136 shifts by 24, giving 2^32, which
	 * overflows int to 0. The cache therefore has one slot.
	 */
	private static int cacheSize = (256 >>> 136 | 256 << -136) & ~0;
    /**
     * 2^21 >>> 117 shifts by 21, giving 1. ~117 + 1 is -117, masked to 11, and 2^21 << 11
     * overflows to 0. The result is a size of 1.
     */
    private static int dataSize = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
	
	static {
		// These fields are declared above the block, so they are already set when it runs, and
		// initData can index encryptedData.
		decryptedCache = new String[cacheSize];
		encryptedData = new String[dataSize];
		initData();
	}
	
	/*
	 * Use DES-CBC encryption/decryption with an implicit 0-byte IV.
	 */
	private static String _543725041(final int idx, long ctor) {
		// Derives the DES key from ctor by XOR with two constants. Any caller must pass the same
		// seed for the decoded text to match.
		try {
			// Use the secret key to decrypt the message.
			long value = ctor ^ 0x60L ^ 0xb13daf78c745eb4aL;
			// A null slot means this index has not been decoded yet. A filled slot is returned
			// without touching the cipher.
			if (decryptedCache[idx] == null) {
				Cipher encryptCipher;
				SecretKeyFactory keyFactory;
				try {
					encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					keyFactory = SecretKeyFactory.getInstance("DES");
				} catch (Exception e) {
					// A missing DES provider becomes an unchecked exception whose message is only
					// the class path.
					throw new RuntimeException("javassist/compiler/NoFieldException");
	        	}
				// Convert the long into the key bytes.
				byte[] key = new byte[8];
				key[0] = (byte)(value >>> 56);
				for (int i=1;i<8;i++) {
					// Shifting left by i*8 and then unsigned right by 56 isolates byte i from the
					// most significant end. The key array is therefore the big-endian form of
					// value.
					key[i] = (byte)(value << (i * 8) >>> 56);
				}
				DESKeySpec desKey = new DESKeySpec(key);
				encryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKey), new IvParameterSpec(new byte[8]));
				// doFinal strips the PKCS5 padding, and the bytes become a String in the platform
				// default charset.
				decryptedCache[idx] = new String(encryptCipher.doFinal(Base64.getDecoder().decode(encryptedData[idx])));
			}
			return decryptedCache[idx];
		} catch (Throwable thrown) {
			// Passes the original Throwable on unchanged, checked or not.
			throw rethrow(thrown);
		}
	}
	
	private static void initData() {
		try {
			secretKey = 8967644638519635487l;
			long value = secretKey;
			value ^= 0xb13daf78c745eb4aL;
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
	    				// Entry 0 is the data that _543725041 decodes when called with index 0.
	    				encryptedData[0] = "2nKbxqjWzd9CwkaZ0kGmLw==";
	    				break;
	    			case 1:
	    				encryptedData[0] = "2nKbxqjWzd8V8calVxQ2ZlQ1suk4EFo8";
	    				break;
	    			case 2:
	    				encryptedData[0] = "qr7DzX1nfzTH7UTNi2GCpw==";
	    				break;
	    			case 4:
	    				encryptedData[0] = "maJCxQ47D/b+QR8mnIGkDiZcctjZIvcb";
	    				break;
	    			default:
	    				break;
	    		}
	    	}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	private static Object _1384197266(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		try {
			// Finds the static decoding method, adapts it to the requested type and wraps it in a
			// call site. Any failure names the class, the requested name and the type.
			return new MutableCallSite(lookup.findStatic(NoFieldException.class, "_543725041", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NoFieldException.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException("javassist/compiler/NoFieldException" + ":" + name + ":" + type.toString(), e);
		}
	}

	/**
	 * The cast to T is erased, so a checked throwable escapes without a throws clause. The return
	 * type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
    public NoFieldException(String fieldName, ASTree expr) {
        // The message is the decoded text for index 0 with fieldName appended directly.
        super(lookupText(zeroIndex, seedValue) + fieldName);
        this.fieldName = fieldName;
        this.expr = expr;
    }

    private static String lookupText(int p0, long p1) {
      // Cell 0 holds the linked call site. invokeExact needs the exact (int,long)String type that
      // textType supplies.
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
        try {
          // The name string is used by the bootstrap method only inside its failure message.
          linkage = Linkage.store(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1116488584", textType()), null);
        } catch (LinkageError linkError) {
          linkage =  Linkage.store(0, null, linkError);
        }
      }
      try {
        return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable throwable) {
        throw Linkage.rethrowUnchecked(throwable);
      } 
    }
    
    private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap method handle. A reflective failure is turned into a
      // LinkageError by failure.
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null)       
        try {
          linkage = Linkage.store(1, MethodHandles.lookup().findStatic(NoFieldException.class, "_1384197266", bootstrapType()), null);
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
    
    private static final class Linkage {
      /**
       * Slot 0 holds the call site and slot 1 the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      
      final Object value;
      
      final LinkageError error;
      
      Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }
      
      static Linkage store(int cell, Object value, LinkageError error) {
        // compareAndSet from null means the first stored Linkage wins. If two threads race, both
        // get back that winner, so a stored success or failure is never replaced.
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
          // arguments[2] is the requested MethodType. A target of any other type would break the
          // later invokeExact.
          if (!((CallSite)object).getTarget().type().equals(arguments[2]))
            throw new WrongMethodTypeException(); 
          return object;
        } catch (Error error) {
          throw error;
        } catch (Throwable throwable) {
          // Errors pass through as they are, and any other throwable is wrapped as a
          // BootstrapMethodError.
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
        // A cause that is already a LinkageError is returned as it is.
        if (thrown.getCause() instanceof LinkageError)
          return (LinkageError)thrown.getCause(); 
        LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
        if (thrown instanceof IllegalAccessException)
          linkageError = new IllegalAccessError(thrown.getMessage()); 
        if (thrown instanceof NoSuchMethodException)
          linkageError = new NoSuchMethodError(thrown.getMessage()); 
        if (thrown instanceof NoSuchFieldException)
          linkageError = new NoSuchFieldError(thrown.getMessage()); 
        // Later type checks override earlier ones. For example, a NoSuchMethodException with no
        // cause becomes a NoSuchMethodError whose cause is that exception.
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
