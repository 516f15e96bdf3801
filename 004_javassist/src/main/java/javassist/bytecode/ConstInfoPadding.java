/*
 * Models a constant-pool entry whose tag evaluates to 0 and that writes no bytes. It copies itself
 * by asking the destination pool for a new entry of the same kind, and it prints a line of text
 * built at run time. That text is stored Base64-encoded and DES-encrypted in encryptedStrings.
 * print() calls linkedDecrypt, which builds a MutableCallSite once through a bootstrap method
 * found by reflection, then invokes decryptString through it. The static initializer must finish
 * first, because it creates both string arrays and fills encryptedStrings. Linkage keeps the
 * bootstrap handle and the call site, or the error from building either, in two shared atomic
 * cells.
 */
package javassist.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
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

/**
 * Instances hold only the index passed to ConstInfo; every other field is static and shared by all
 * instances.
 */
class ConstInfoPadding extends ConstInfo {
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;
   /**
    * Shifting zero either way gives zero, so getTag() returns 0.
    */
   private static int tag = 0 >>> 18 | 0 << -18;
   /**
    * Evaluates to 0, the only slot in both string arrays.
    */
   private static int printIndex = 0 >>> 19 | 0 << -19;

    /**
     * Used only XORed with keyPartB, in print(), to form the key argument for decryptString.
     */
    private static long keyPartA = Long.reverse(-121662480454839098L);

    private static long keyPartB = Long.reverse(4035225266123964416L);

    /**
     * Integer.reverse moves the sign bit to bit 0, so decryptedSize is 1.
     */
    private static int decryptedSize = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Shift counts are taken modulo 32: 64 >>> 70 acts as 64 >>> 6 = 1, and 64 << -70 acts as 64
     * << 26, which overflows to 0, so encryptedSize is 1.
     */
    private static int encryptedSize = (64 >>> 70 | 64 << ~70 + 1) & ~0;

   @Override
   public int getTag() {
      return tag;
   }

   public ConstInfoPadding(int thisIndex) {
      super(thisIndex);
   }

   @Override
   public void print(PrintWriter out) {
      // The key is rebuilt on every call, but decryptString caches by index, so only the first
      // print() decrypts.
      long k = keyPartA ^ keyPartB;
      out.println(linkedDecrypt(printIndex, k));
   }

   @Override
   public void write(DataOutputStream out) throws IOException {
   }

   @Override
   public int copy(ConstPool src, ConstPool dest, Map<String, String> map) {
      // Returns the index that the destination pool assigns; src and map are not read.
      return dest.addConstInfoPadding();
   }

   static {
      // The arrays must exist before initEncrypted stores into encryptedStrings.
      decryptedStrings = new String[decryptedSize];
      encryptedStrings = new String[encryptedSize];
      initEncrypted();
   }

   // Bootstrap method; found by name in bootstrapHandle().
   private static Object _1428649532(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         // The call site is bound to the method named "decryptString" with descriptor (IJ)String,
         // then adapted to the requested type. If that method is absent, the lookup throws and the
         // catch wraps it.
         return new MutableCallSite(
            caller.findStatic(ConstInfoPadding.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ConstInfoPadding.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup failure leaves as an unchecked exception naming the class, the call-site
         // name and its type.
         throw new RuntimeException("javassist/bytecode/ConstInfoPadding:" + name + ":" + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String decryptString(int index, long key) {
      try {
         // The caller's key is XORed with two fixed constants, and the eight bytes of the result,
         // high byte first, become the DES key.
         long keyLong = key ^ 0x1cL ^ 0x9cb197bb5069b2cL;
         // The check is not synchronized, so threads that call at the same time may each decrypt
         // the entry and store it.
         if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
               desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               secretKeyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               // Only the class path is reported; the exception from the provider lookup is not
               // attached.
               throw new RuntimeException("javassist/bytecode/ConstInfoPadding");
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);

            // Byte i is keyLong shifted left by 8*i bits and then right by 56; for example, i = 1
            // yields bits 55..48.
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte)(keyLong << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed block of eight zero bytes.
            desCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded and decrypted, its PKCS5 padding is removed, and the
            // bytes become a String in the platform default charset.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
         }

         return decryptedStrings[index];
      } catch (Throwable thrown) {
         // Checked exceptions such as BadPaddingException leave unwrapped, because rethrow does
         // not wrap them.
         throw rethrow(thrown);
      }
   }

   /**
    * Runs once from the static initializer and stores the ciphertext for slot 0.
    */
   private static void initEncrypted() {
      try {
         keySeed = 7145241985184690815L;
         long keyLong = keySeed ^ 0x9cb197bb5069b2cL;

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
                  encryptedStrings[0] = "+tsUqMhpZyc=";
                  break;
               case 1:
                  encryptedStrings[0] = "XUIBPU/s7J5liTZb64ulMQ==";
                  break;
               case 2:
                  encryptedStrings[0] = "8DulcW6MUajLPIL9SsHsLA==";
               default:
                  break;
               case 4:
                  encryptedStrings[0] = "Rinp4FqbzrZC8Ay2KKdG7Isw/KhZT0jg";
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased, so the original throwable propagates; the return type only lets
      // callers write throw rethrow(x).
      throw (T) thrown;
   }

    private static String linkedDecrypt(int n, long l) {
      // Cell 0 holds the call site; when it is still empty, it is built here.
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            // The bootstrap handle comes from cell 1. A LinkageError from either step is cached,
            // so later calls rethrow it instead of retrying.
            Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1086171527", decryptType());
            // If another thread stored first, keep returns that thread's linkage, so all callers
            // share one call site.
            linkage = Linkage.keep(0, object, null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.keep(0, null, linkageError);
         }
      }

      String string;
      try {
         CallSite callSite = (CallSite)linkage.get();
         MethodHandle methodHandle = callSite.getTarget();
         // invokeExact needs the static types int, long and String to match exactly; site() has
         // already checked that the target's type equals decryptType().
         string = (String)methodHandle.invokeExact(n, l);
      } catch (Throwable throwable) {
         // Errors from the cached linkage or from decryption propagate unchanged.
         throw Linkage.pass(throwable);
      }

      return string;
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            // The looked-up name must equal the bootstrap method's declared name; otherwise
            // failure() turns the NoSuchMethodException into a NoSuchMethodError.
            MethodHandle methodHandle = MethodHandles.lookup().findStatic(ConstInfoPadding.class, "_1428649532", bootstrapType());
            linkage = Linkage.keep(1, methodHandle, null);
         } catch (ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError = Linkage.failure(reflectiveOperationException);
            linkage = Linkage.keep(1, null, linkageError);
         } catch (LinkageError linkageError) {
            linkage = Linkage.keep(1, null, linkageError);
         }
      }

      // If the lookup failed, this call and every later one throw the cached LinkageError.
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
     * Cell 0 holds the decrypt call site and cell 1 the bootstrap handle; each cell is set at most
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
     * compareAndSet fills only an empty cell, so the first stored linkage wins a race; the stored
     * linkage is returned, not necessarily the new one.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      Linkage linkage = new Linkage(value, error);
      cells.compareAndSet(cell, null, linkage);
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }

    /**
     * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
     * CallSite whose target type equals arguments[2]. Errors pass through, and any other throwable
     * becomes a BootstrapMethodError.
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
     * Maps a reflective failure to the matching LinkageError: IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A cause that is already
     * a LinkageError is returned as is.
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
      // The new error's cause is the exception's own cause when it has one, and otherwise the
      // exception itself.
      linkageError.initCause((thrown.getCause() != null) ? thrown
          .getCause() : thrown);
      return linkageError;
    }

    /**
     * Same erasure trick as rethrow; the throwable leaves with its original type.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
