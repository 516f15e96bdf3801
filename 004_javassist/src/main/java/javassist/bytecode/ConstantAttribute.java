/*
 * Represents an attribute holding one 16-bit constant-pool index, stored high byte first in a
 * two-byte value. The attribute name passed to AttributeInfo is produced at run time, not written
 * as a literal. linkedDecrypt builds a MutableCallSite once through a bootstrap method and calls
 * decryptString, which DES-decrypts a Base64 entry of encryptedStrings and caches the result. The
 * static initializer sizes and fills the string arrays, so it must finish before any constructor
 * looks up the name. copy() reads the index, lets the source pool copy that entry into the new
 * pool, and wraps the returned index in a fresh attribute.
 */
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

public class ConstantAttribute extends AttributeInfo {
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;
   public static final String tag = "ConstantValue";
   /**
    * Evaluates to 0, the slot decrypted for the attribute name.
    */
   private static int siteIndex = Integer.reverse(0);

    /**
     * Used only XORed with keyPartB, in the public constructor, as the decrypt key.
     */
    private static long keyPartA = Long.reverse(-1931864190580671409L);

    private static long keyPartB = Long.reverse(2882303761517117440L);

    /**
     * Integer.reverse(1 << 30) is 1 << 1, so the value array has two bytes.
     */
    private static int valueLength = Integer.reverse(1073741824);

   /**
    * 0, so the high byte of the index is stored first.
    */
   private static int highByteIndex = Integer.reverse(0);

    /**
     * 143 mod 32 is 15, so 262144 >>> 15 is 8, while the left shift by 17 overflows to 0;
     * byteShift is therefore 8.
     */
    private static int byteShift = (262144 >>> 143 | 262144 << ~143 + 1) & ~0;

   /**
    * 32 >>> 5 is 1 and 32 << 27 overflows to 0, so the low byte is stored at index 1.
    */
   private static int lowByteIndex = (32 >>> 101 | 32 << ~101 + 1) & ~0;

    /**
     * 0, the offset at which getConstantValue reads.
     */
    private static int valueOffset = (0 >>> 67 | 0 << -67) & ~0;

    /**
     * Reversing the sign bit gives 1, and encryptedSize below is 1 for the same reason.
     */
    private static int decryptedSize = Integer.reverse(Integer.MIN_VALUE);

    private static int encryptedSize = Integer.reverse(Integer.MIN_VALUE);

   public ConstantAttribute(ConstPool cp, int index) {
      // The name is decrypted before the super constructor runs, which relies on the static
      // initializer having filled encryptedStrings.
      super(cp, linkedDecrypt(siteIndex, keyPartA ^ keyPartB));
      byte[] bvalue = new byte[valueLength];
      // For index 0x1234, byte 0 gets 0x12 from index >>> 8 and byte 1 gets 0x34; the byte casts
      // drop any bits above 16.
      bvalue[highByteIndex] = (byte)(index >>> byteShift);
      bvalue[lowByteIndex] = (byte)index;
      this.set(bvalue);
   }

   public int getConstantValue() {
      // Reads back the two bytes written by the public constructor as an unsigned value from 0 to
      // 65535.
      return ByteArray.readU16bit(this.get(), valueOffset);
   }

   ConstantAttribute(ConstPool cp, int n, DataInputStream in) throws IOException {
      // Used when parsing; the body comes from the stream instead of being built from an index.
      super(cp, n, in);
   }

   @Override
   public AttributeInfo copy(ConstPool newCp, Map<String, String> classnames) {
      // The referenced entry is copied into newCp, and its index there becomes the new attribute's
      // value.
      int value = this.getConstPool().copy(this.getConstantValue(), newCp, classnames);
      return new ConstantAttribute(newCp, value);
   }

   static {
      // The arrays must exist before initEncrypted stores into encryptedStrings.
      decryptedStrings = new String[decryptedSize];
      encryptedStrings = new String[encryptedSize];
      initEncrypted();
   }

   // Bootstrap method; found by name in bootstrapHandle().
   private static Object _251791241(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(ConstantAttribute.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ConstantAttribute.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup failure leaves as an unchecked exception carrying the class path, the
         // call-site name and its type.
         throw new RuntimeException("javassist/bytecode/ConstantAttribute:" + name + ":" + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String decryptString(int index, long key) {
      try {
         // The caller's key is XORed with two fixed constants, and the eight bytes of the result,
         // high byte first, form the DES key.
         long keyLong = key ^ 0x14L ^ 0xa2ace103211061eaL;
         // The cache check is not synchronized, so simultaneous first calls may each decrypt the
         // entry and store it.
         if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
               desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               secretKeyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               throw new RuntimeException("javassist/bytecode/ConstantAttribute");
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);

            // Byte i is keyLong shifted left by 8*i bits and then right by 56, so byte 7 is the
            // lowest byte.
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte)(keyLong << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            desCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decoded ciphertext is decrypted and unpadded, then converted using the platform
            // default charset.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
         }

         return decryptedStrings[index];
      } catch (Throwable thrown) {
         // Checked exceptions from the cipher escape undeclared through rethrow.
         throw rethrow(thrown);
      }
   }

   /**
    * Runs once from the static initializer and stores the ciphertext for slot 0.
    */
   private static void initEncrypted() {
      try {
         keySeed = -991877752262685529L;
         long keyLong = keySeed ^ 0xa2ace103211061eaL;

         Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(keyLong >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(keyLong << i * 8 >>> 56);
         }

         desCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int n = 1;

         for (int i = 0; i < n; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = "UOxDOX4Rc8UWkELfA2dgWw==";
                  break;
               case 1:
                  encryptedStrings[0] = "UOxDOX4Rc8XRwToJpvWZG8IA0cpl6lO/";
                  break;
               case 2:
                  encryptedStrings[0] = "HAB5x1bxmH0=";
               default:
                  break;
               case 4:
                  encryptedStrings[0] = "HLcQKVBQYv+JpsKGDywPrw==";
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Erasure makes the cast a no-op, so the caught throwable is rethrown as it was.
      throw (T) thrown;
   }

    private static String linkedDecrypt(int n, long l) {
      // Cell 0 caches the call site; a null cell means it has not been built yet.
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            // The bootstrap handle comes from cell 1. A LinkageError from building either is
            // stored, so every later call fails the same way without retrying.
            Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "608394565", decryptType());
            // When threads race, keep hands back whichever linkage was stored first.
            linkage = Linkage.keep(0, object, null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.keep(0, null, linkageError);
         }
      }

      String string;
      try {
         CallSite callSite = (CallSite)linkage.get();
         MethodHandle methodHandle = callSite.getTarget();
         // The exact (int, long)String shape is guaranteed because site() compared the target type
         // with decryptType().
         string = (String)methodHandle.invokeExact(n, l);
      } catch (Throwable throwable) {
         // Throwables from linkage or decryption propagate with their original type.
         throw Linkage.pass(throwable);
      }

      return string;
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            // The name must match the bootstrap method's declaration, or failure() reports a
            // NoSuchMethodError.
            MethodHandle methodHandle = MethodHandles.lookup().findStatic(ConstantAttribute.class, "_251791241", bootstrapType());
            linkage = Linkage.keep(1, methodHandle, null);
         } catch (ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError = Linkage.failure(reflectiveOperationException);
            linkage = Linkage.keep(1, null, linkageError);
         } catch (LinkageError linkageError) {
            linkage = Linkage.keep(1, null, linkageError);
         }
      }

      // Throws the stored LinkageError on every call once the lookup has failed.
      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] p = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, p);
   }

   private static MethodType decryptType() {
      Class<?>[] p = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, p);
   }

  private static final class Linkage {
    /**
     * Two cells: index 0 for the call site, index 1 for the bootstrap handle, each written at most
     * once.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only an empty cell is filled; the stored value is returned, so racing callers all get the
     * same linkage.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      Linkage linkage = new Linkage(value, error);
      cells.compareAndSet(cell, null, linkage);
      return cells.get(cell);
    }

    /**
     * A linkage holds either a value or an error; an error takes precedence and is thrown on each
     * access.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }

    /**
     * Accepts the bootstrap result only if it is a CallSite whose target type equals arguments[2].
     * Errors pass through, and other throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object object = bootstrap.invokeWithArguments(arguments);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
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
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception type picks
     * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError
     * as the default.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      // The exception's cause, or the exception itself when it has none, becomes the new error's
      // cause.
      linkageError.initCause((thrown.getCause() != null) ? thrown
          .getCause() : thrown);
      return linkageError;
    }

    /**
     * Throws its argument unchanged; the return type lets callers write throw pass(x).
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
