/*
 * Defines the checked exception raised when bytecode is invalid. It has constructors for a plain
 * message, an opcode, a method with its cause, and a message with a cause. The opcode and method
 * constructors get fixed message text from siteText0, siteText1 and siteText2. Each of these links
 * one call site through Linkage, which boots through _1382609609 to _360853421. That method
 * decrypts a Base64 DES ciphertext from encryptedStrings and caches the plain text in
 * decryptedStrings at the same index. Both arrays are sized and filled by the static block, so it
 * must finish before any text is requested.
 */
package javassist.bytecode;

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
 * Thrown when bytecode is found to be invalid.
 */
public class BadBytecode extends Exception {
   /**
    * Cache of decrypted texts, indexed like encryptedStrings; a null slot means that text has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long stringKey;
   /**
    * Evaluates to 2. A shift of 46 acts as 14 on an int, so 32768 >>> 14 is 2, and the left shift
    * by 18 pushes the single bit out. Masked with allOnesA (-1), it gives index 2 for siteText2.
    */
   private static int siteShiftA = (32768 >>> 46 | 32768 << ~46 + 1);
   private static int allOnesA = Integer.reverse(-1);
   private static long siteKeyA = Long.reverse(779988186736592508L);
   /**
    * Evaluates to 0; masked with allBitsMask (-1), it gives index 0 for siteText0.
    */
   private static int zeroOffset = (0 >>> 118 | 0 << -118);
   private static int allBitsMask = (-1 >>> 39 | -1 << -39) & ~0;
   private static long siteKeyB = Long.reverse(779988186736592508L);
   /**
    * Rotates 2 right by one, because 225 acts as 1, and gives index 1 for siteText1.
    */
   private static int siteShiftB = (2 >>> 225 | 2 << -225);
   private static long siteKeyC = Long.reverse(779988186736592508L);
   /**
    * Integer.reverse of 0xC0000000 is 3, the number of texts; encryptedCount has the same value so
    * both arrays share indices 0 to 2.
    */
   private static int stringCount = Integer.reverse(-1073741824);
   private static int encryptedCount = Integer.reverse(-1073741824);
   static {
      // The arrays must exist before initEncryptedStrings stores into encryptedStrings.
      decryptedStrings = new String[stringCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }
    private static final long serialVersionUID= 1L;
    /**
     * Constructs an BadBytecode exception with the specified detail
     * message. 
     *
     * @param msg  the detail message.
     */
    public BadBytecode(String msg) { super(msg); }

    public BadBytecode(int opcode) {
        // Appends the opcode number to the text at index 2; for example, opcode 202 gives that
        // text followed by "202".
        super(siteText2(siteShiftA & allOnesA, siteKeyA)+ opcode);
    }

    public BadBytecode(MethodInfo minfo, Throwable e) {
        // The message joins the method's string form, text 0, the class name from the method's
        // constant pool, text 1 and the cause's message, and e is kept as the cause. A cause with
        // a null message adds "null" through string concatenation.
        super(minfo.toString()+ siteText0(zeroOffset & allBitsMask, siteKeyB) + minfo.getConstPool().getClassName()+ siteText1(siteShiftB, siteKeyC) + e.getMessage(), e);
    }

    public BadBytecode(String msg, Throwable cause) { super(msg, cause); }

   // Bootstrap for the string call sites: binds them to the decrypting method.
   private static Object _1382609609(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Builds the (int, long) -> String type that _360853421 declares, so findStatic resolves
         // exactly that method.
         MethodType decryptType = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", BadBytecode.class.getClassLoader());
         // asType adapts the decrypting handle to the type the call site asked for, and the
         // MutableCallSite wraps it as the bootstrap result. Apart from the error text, the name
         // argument is not used.
         return new MutableCallSite(lookup.findStatic(BadBytecode.class, "_360853421", decryptType).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException that names the class, the
         // site name and the requested type.
         throw new RuntimeException("javassist/bytecode/BadBytecode:" + name + ":" + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String _360853421(int index, long seed) {
      try {
         // The per-call seed, XORed with a small constant and a fixed 64-bit constant, gives the
         // 64-bit value whose bytes form the DES key.
         long key = seed ^ 0x5dL ^ 0xd50a3ac84f19fd96L;
         // Decryption happens only on the first request for an index; later calls return the
         // cached string.
         if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
               cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               // A missing DES cipher or key factory becomes a RuntimeException that carries only
               // the class name.
               throw new RuntimeException("javassist/bytecode/BadBytecode");
            }

            byte[] keyBytes = new byte[8];
            // The key bytes are taken most significant first: byte 0 is the top eight bits.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
               // Shifting left by i*8 and then right by 56 isolates byte i; for i = 1 this is bits
               // 55 to 48 of key.
               keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new zero-filled eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with PKCS5 padding removed, and turned
            // into a String with the platform default charset.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
         }

         return decryptedStrings[index];
      } catch (Throwable t) {
         // Whatever was thrown, checked or not, leaves unchanged through rethrow.
         throw rethrow(t);
      }
   }

   /**
    * Runs once from the static block and stores the Base64 ciphertexts in encryptedStrings. Any
    * failure escapes through rethrow, which then fails class initialization.
    */
   private static void initEncryptedStrings() {
      try {
         stringKey = 4495145422213925645L;
         // XORs the stored key with the same 64-bit constant that _360853421 uses.
         long key = stringKey ^ 0xd50a3ac84f19fd96L;
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;
         cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count set to 1, the loop runs once, with step 0, and stores the three ciphertexts
         // for indices 0 to 2.
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = "MtFwTrbbhEQ=";
               encryptedStrings[1] = "6bwI0IGysoY=";
               encryptedStrings[2] = "dqDC8V32ndotc8EOQxR1iw==";
               break;
            case 1:
               encryptedStrings[0] = "UDgKAk7TTX8=";
               encryptedStrings[1] = "wrrW9w7C+Ew=";
               encryptedStrings[2] = "dqDC8V32ndpofus/GsbQ+A==";
               break;
            case 2:
               encryptedStrings[0] = "VJ8p/yK8qOPVjYpYQzg1Vw==";
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = "sXac2t3YVexpF3oCXOWgUw==";
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Throws t as the type parameter T. The cast is erased at run time, so the original throwable,
    * checked or not, leaves without being wrapped. The RuntimeException return type lets callers
    * write "throw rethrow(t)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * Returns the text for index under seed through the call site in Linkage cell 0. The site is
    * linked on first use, and every later call reuses it.
    */
   private static String siteText0(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Bootstraps with the lookup, a site name and the (int, long) -> String type. The name
            // only shows up in error text from the bootstrap.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2130208173", stringIntLongType()), null);
         } catch (LinkageError error) {
            // A linking failure is stored in the cell, so every later call throws the same error
            // instead of linking again.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call's static types (int, long) -> String to match the target
         // exactly; Linkage.site has already checked that type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Finds the static _1382609609 once and keeps the handle in cell 1, which all three siteText
    * methods share.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(BadBytecode.class, "_1382609609", lookupBootstrapType());
            linked = Linkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            // A reflective lookup failure is turned into the matching LinkageError before it is
            // stored, so get() can throw it as an Error.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Builds (Lookup, String, MethodType) -> Object, the signature of _1382609609.
    */
   private static MethodType lookupBootstrapType() {
      Class<?>[] parameters = new Class<?>[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Builds (int, long) -> String, the type each call site must have for invokeExact.
    */
   private static MethodType stringIntLongType() {
      Class<?>[] parameters = new Class<?>[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as siteText0, but with its own site in cell 2.
    */
   private static String siteText1(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1430281719", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same as siteText0, but with its own site in cell 3, used by the opcode constructor.
    */
   private static String siteText2(int index, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1855091946", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds a lazily linked call site or handle per cell, or the error raised while linking it.
   private static final class Linkage {
      /**
       * Cells 0, 2 and 3 hold the call sites of siteText0, siteText1 and siteText2, and cell 1
       * holds the bootstrap handle.
       */
      private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      private final Object value;
      private final LinkageError error;

      private Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first Linkage stored in a cell is kept. When threads race, each one reads back
         // the winner, so all callers share one result.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      private Object get() {
         // A cached linking error is thrown again on every access.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and returns the call site it makes.
       */
      private static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType; a site whose target differs from it is
            // rejected.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors such as LinkageError pass through unchanged; any other throwable is wrapped
            // in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      private static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to the LinkageError of the same kind. An existing LinkageError
       * cause is returned as is. Otherwise the result is IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError by type, falling back to IncompatibleClassChangeError.
       */
      private static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original cause if there is one, or else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws the given throwable unchanged, the same way rethrow does, so checked throwables
       * leave undeclared.
       */
      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
