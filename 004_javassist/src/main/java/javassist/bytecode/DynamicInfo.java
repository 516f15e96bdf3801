/*
 * Models a dynamic constant-pool entry: two unsigned 16-bit indexes, one for a bootstrap method
 * and one for a name-and-type entry, which it reads from a stream, writes back, hashes, compares
 * and copies into another pool. Its print text comes from two strings stored in encrypted,
 * Base64-encoded form that are decrypted on first use and cached. The printing methods reach the
 * decryptor through call sites linked lazily by the nested Linkage holder. Linkage keeps each link
 * result, or its failure, in one shared three-slot array, so each site is built at most once.
 */
package javassist.bytecode;

import java.io.DataInputStream;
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

class DynamicInfo extends ConstInfo {
   /**
    * Index of the bootstrap method; it is read and written as an unsigned short, so the range is 0
    * to 65535.
    */
   int bootstrap;
   /**
    * Index of the name-and-type entry in the same pool, with the same 0 to 65535 range.
    */
   int nameAndType;
   static final int tag = 17;
   // decrypted strings, filled on first use
   private static String[] decoded;
   // encrypted strings
   private static String[] encoded;
   private static long seed;
   private static int hashShift = Integer.reverse(134217728);
   private static int matchFlag = (16777216 >>> 24 | 16777216 << ~24 + 1) & ~0;
   private static int mismatchFlag = 0 >>> 232 | 0 << ~232 + 1;
   private static int otherFlag = Integer.reverse(0);
   private static int tagValue = 35651584 >>> 21 | 35651584 << ~21 + 1;
   private static int writeTag = Integer.reverse(-2013265920);
   private static int prefixIndex = Integer.reverse(0);
   private static long prefixKeyA = Long.reverse(-5128107884823340511L);
   private static long prefixKeyB = Long.reverse(-4035225266123964416L);
   private static int suffixIndex = Integer.reverse(Integer.MIN_VALUE);
   private static long suffixKeyA = Long.reverse(-5128107884823340511L);
   private static long suffixKeyB = Long.reverse(-4035225266123964416L);
   private static int cacheSize = 256 >>> 135 | 256 << ~135 + 1;
   /**
    * The array sizes above are set by field initializers, which run before the static block below
    * because they appear earlier in the class.
    */
   private static int tableSize = 33554432 >>> 248 | 33554432 << -248;

   static {
      decoded = new String[cacheSize];
      encoded = new String[tableSize];
      // Runs after both arrays exist, since it stores into encoded.
      initStrings();
   }

   /**
    * Reads the two indexes in the same order that write emits them.
    */
   public DynamicInfo(DataInputStream in, int index) throws IOException {
      super(index);
      this.bootstrap = in.readUnsignedShort();
      this.nameAndType = in.readUnsignedShort();
   }

   public DynamicInfo(int bootstrap, int ntIndex, int index) {
      super(index);
      this.bootstrap = bootstrap;
      this.nameAndType = ntIndex;
   }

   public int hashCode() {
      // The bootstrap index is shifted before the XOR so that swapping the two index values does
      // not always give the same hash.
      return (this.bootstrap << hashShift ^ this.nameAndType);
   }

   public int copy(ConstPool src, ConstPool dest, Map<String, String> classnames) {
      // The name-and-type entry is copied into dest first, and its new index there is used; the
      // bootstrap index is kept unchanged.
      return dest.addDynamicInfo(this.bootstrap, src.getItem(this.nameAndType
      ).copy(src, dest, classnames));
   }

   // bootstrap method for the string call sites
   private static Object _593236423(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Looks up decode by its (int, long) to String descriptor, adapts the handle to the
         // requested type and wraps it in a mutable call site; any lookup failure becomes a
         // RuntimeException naming the class, the call name and the type.
         return new MutableCallSite(lookup.findStatic(
         DynamicInfo.class, "decode", MethodType
         .fromMethodDescriptorString("(IJ)Ljava/lang/String;",
         DynamicInfo.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException("javassist/bytecode/DynamicInfo:" +
         name + ":" +
         type.toString(), e);
      }
   }

   // decrypts and caches the string at the given index
   private static String decode(int index, long key) {
      try {
         // The caller's key is mixed with fixed constants to give the 64-bit value whose bytes
         // form the DES key.
         long mixed = key ^ 0x13L ^ 0xaa00aab30a151518L;
         // Decrypts only on a cache miss; an index outside the arrays throws
         // ArrayIndexOutOfBoundsException, which is rethrown unchanged.
         if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
               cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               factory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               throw new RuntimeException("javassist/bytecode/DynamicInfo");
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);

            // Fills key bytes from most to least significant: for b = 2, shifting left by 16 and
            // then right by 56 leaves the third-highest byte of mixed.
            for (int b = 1; b < 8; b++) {
               keyBytes[b] = (byte) (int) (mixed <<
               b * 8 >>> 56);
            }

            // Uses CBC mode with an all-zero 8-byte IV, so the stored text is Base64-decoded and
            // then decrypted in one doFinal call.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(
            new DESKeySpec(keyBytes)), new IvParameterSpec(
            new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder()
            .decode(encoded[index])));
         }

         return decoded[index];
      } catch (Throwable thrown) {
         // Throws the original throwable, checked ones included, with no wrapping.
         throw rethrow(thrown);
      }
   }

   private static void initStrings() {
      try {
         seed = -8909917978381604067L;
         long key = seed ^ 0xaa00aab30a151518L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int b = 1; b < 8; b++) {
            keyBytes[b] = (byte) (int) (key <<
            b * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(
         new DESKeySpec(keyBytes)), new IvParameterSpec(
         new byte[8]));
         // The step loop stores the ciphertexts that decode later reads by index.
         int count = 1;

         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encoded[0] = "e5ZlK0qkr9xUmc72Qgizhw==";
                  encoded[1] = "1HjxU2QCoBJsaTThUi16NQ==";
                  break;
               case 1:
                  encoded[0] = "e5ZlK0qkr9yfpt5RscHd0g==";
                  encoded[1] = "1HjxU2QCoBLm+LE6wFQijS1cbvmdMNBn";
                  break;
               case 2:
                  encoded[0] = "1NjxRZo8v29KK7AoWaIP2w==";
                  break;
               case 4:
                  encoded[0] = "D+Ai2GA0RmI=";
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is erased at runtime, so any Throwable leaves undeclared; the RuntimeException
    * return type lets callers write throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int index, long key) {
      // Slot 0 of the shared array holds this method's call site once it is linked.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // A LinkageError from building the site is stored too, so every later call throws that
            // same error.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "963077935", decoderType()),
            null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) to String type, which Linkage.site has already
         // checked against the target.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to the bootstrap method, which both string sites share.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DynamicInfo.class, "_593236423", bootstrapType()),
            null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into matching LinkageError subclasses before they are
            // stored.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as stringSite0 but uses slot 2, so each site links separately.
    */
   private static String stringSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1880507381", decoderType()),
            null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   public void write(DataOutputStream out) throws IOException {
      // Emits a tag byte and then the two indexes as 16-bit values, the layout the stream
      // constructor reads back.
      out.writeByte(writeTag);
      out.writeShort(this.bootstrap);
      out.writeShort(this.nameAndType);
   }

   public int getTag() {
      return tagValue;
   }

   public boolean equals(Object obj) {
      if (obj instanceof DynamicInfo) {
         DynamicInfo iv = (DynamicInfo)obj;
         // The result for equal indexes is the low bit of matchFlag, and for unequal ones the low
         // bit of mismatchFlag.
         return iv.bootstrap == this.bootstrap && iv
         .nameAndType == this.nameAndType
         ? (matchFlag & 1) != 0
         : (mismatchFlag & 1) != 0;
      } else {
         // Objects that are not DynamicInfo give otherFlag != 0.
         return otherFlag != 0;
      }
   }

   public void print(PrintWriter out) {
      // Each key argument is the XOR of two stored halves; the result is a decrypted text printed
      // around the bootstrap index.
      out.print(stringSite0(prefixIndex, prefixKeyA ^ prefixKeyB));
      out.print(this.bootstrap);
      out.print(stringSite1(suffixIndex, suffixKeyA ^ suffixKeyB));
      out.println(this.nameAndType);
   }

   // lazily linked call site or handle, or the error from linking it
   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * Slots: 0 for the stringSite0 call site, 1 for the bootstrap handle, 2 for the stringSite1
       * call site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first result stored; when threads race, each one returns
         // whatever won the slot.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored linking failure is thrown again on every access instead of retrying the
            // link.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] must be the expected MethodType; any result that is not a CallSite, or whose
       * target type differs, is rejected.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through as they are; other throwables are wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap taking at least two parameters with a Lookup first; the result
            // is then passed through an identity handle typed by the class in arguments[2].
            if (bootstrap.type().parameterCount() <
            2 || bootstrap.type()
            .parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException reflect) {
         // A LinkageError cause is returned directly; otherwise the exception type picks the error
         // class, starting from IncompatibleClassChangeError.
         if (reflect.getCause() instanceof LinkageError) {
            return (LinkageError) reflect.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(reflect.getMessage());
            if (reflect instanceof IllegalAccessException) {
               error = new IllegalAccessError(reflect.getMessage());
            }

            if (reflect instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reflect.getMessage());
            }

            if (reflect instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reflect.getMessage());
            }

            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            error.initCause(reflect.getCause() == null ? reflect
            : reflect.getCause());
            return error;
         }
      }

      /**
       * Throws the given throwable without wrapping, in the same way as rethrow in the outer
       * class.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
