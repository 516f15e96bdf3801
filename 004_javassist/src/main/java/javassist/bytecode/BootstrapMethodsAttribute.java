/*
 * Represents a class file BootstrapMethods attribute, held as bytes. The bytes are a 16-bit entry
 * count followed by, for each entry, a 16-bit method handle index, a 16-bit argument count and
 * that many 16-bit argument indices. The public constructor encodes BootstrapMethod objects into
 * this layout. getMethods decodes it into new objects on every call, and copy joins the two to
 * move the entries into another constant pool. The attribute name passed to AttributeInfo comes
 * from siteText0. siteText0 links one call site through Linkage, booting through _1282521059 to
 * _2029252429, which decrypts and caches a text that the static block stores.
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

/**
 * <code>BootstrapMethods_attribute</code>.
 *
 * @see AttributeInfo
 */
public class BootstrapMethodsAttribute extends AttributeInfo {
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long stringKey;
   /**
    * Evaluates to 0, the index that siteText0 is asked for.
    */
   private static int zeroOffset = (0 >>> 28 | 0 << ~28 + 1) & ~0;
   /**
    * keyA XOR keyB is the seed the constructor passes to siteText0.
    */
   private static long keyA = Long.reverse(4015043898742181586L);
   private static long keyB = Long.reverse(5476377146882523136L);
   /**
    * Evaluates to 2, the bytes taken by the leading entry count.
    */
   private static int headerSize = Integer.reverse(1073741824);
   /**
    * Evaluates to 0; the size loop starts at the first entry.
    */
   private static int zeroStart = Integer.reverse(0);
   /**
    * Evaluates to 4: a 37 shift acts as 5, so 128 >>> 5 is 4, and the left shift by 27 pushes the
    * bit out. These are the bytes of an entry's method index and argument count.
    */
   private static int entryHeaderSize = (128 >>> 37 | 128 << ~37 + 1);
   /**
    * Evaluates to 2, the bytes per argument index: 2^29 shifted right by 28 is 2.
    */
   private static int argumentSize = (536870912 >>> 92 | 536870912 << -92);
   private static int zeroPos = Integer.reverse(0);
   /**
    * Evaluates to 2: 2^19 shifted right by 18. The first entry is written just after the count.
    */
   private static int initialPos = (524288 >>> 242 | 524288 << ~242 + 1) & ~0;
   private static int zeroRef = Integer.reverse(0);
   /**
    * Evaluates to 2, the offset of an entry's argument count from its method index.
    */
   private static int refOffset = Integer.reverse(1073741824);
   private static int zeroArg = Integer.reverse(0);
   private static int zeroRead = Integer.reverse(0);
   /**
    * Evaluates to 2, where decoding of the first entry starts.
    */
   private static int readOffset = Integer.reverse(1073741824);
   private static int zeroCount = 0 >>> 64 | 0 << ~64 + 1;
   /**
    * Evaluates to 2, the offset of the argument count within an entry when reading.
    */
   private static int readArgOffset = Integer.reverse(1073741824);
   private static int zeroReadArg = 0 >>> 196 | 0 << ~196 + 1;
   private static int zeroCopy = Integer.reverse(0);
   private static int zeroCopyArg = Integer.reverse(0);
   /**
    * Evaluates to 1, so only index 0 can be cached; encryptedCount below is also 1.
    */
   private static int decryptedCount = (128 >>> 7 | 128 << -7) & ~0;
   private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
   static {
      // Both arrays must exist before initEncryptedStrings stores into encryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }
   /**
    * An entry of the bootstrap methods table.
    */
    public static class BootstrapMethod {
      /**
       * Constant pool index for <code>CONSTANT_MethodHandle</code>,
       * which indicates the behavior of this method.
       */
      public int methodRef;

      /**
       * Constant pool indices for bootstrap method arguments.
       */
      public int[] arguments;

      /**
       * Constructs a <code>BootstrapMethod</code> object.
       * Note that constant pool indices must be valid.
       *
       * @param ref         constant pool index for <code>CONSTANT_MethodHandle</code>.
       * @param args        constant pool indices for bootstrap method arguments.
       */
      public BootstrapMethod(int ref, int[] args) {
         // Both fields are stored as given; args is not copied, so the caller's array and
         // arguments are the same object.
         this.methodRef = ref;
         this.arguments = args;
      }
   }

    /**
     * The attribute name that the class file format uses for this structure.
     */
    public static final String tag = "BootstrapMethods";

    /**
     * Constructs a <code>BootstrapMethods_attribute</code> attribute structure.
     *
     * @param cp              constant pool table
     * @param bootstrapMethods      an array of BootstrapMethod
     */
    public BootstrapMethodsAttribute(ConstPool cp, BootstrapMethod[] bootstrapMethods) {
        // The attribute name comes from the text at index 0, fetched through siteText0 with the
        // seed keyA ^ keyB.
        super(cp, siteText0(zeroOffset, keyA ^ keyB));
        int size = headerSize;

        for(int i = zeroStart; i < bootstrapMethods.length; ++i) {
            // Each entry adds 4 bytes plus 2 per argument. Two entries with 1 and 3 arguments give
            // 2 + (4 + 2) + (4 + 6) = 18 bytes.
            size += entryHeaderSize + bootstrapMethods[i].arguments.length * argumentSize;
        }

        byte[] bvalue = new byte[size];
        // The entry count goes in the first two bytes.
        ByteArray.write16bit(bootstrapMethods.length, bvalue, zeroPos);
        int n = initialPos;

        for(int i = zeroRef; i < bootstrapMethods.length; ++i) {
            ByteArray.write16bit(bootstrapMethods[i].methodRef, bvalue, n);
            // The argument count follows the method index at n + 2, and n then moves past both by
            // 4.
            ByteArray.write16bit(bootstrapMethods[i].arguments.length, bvalue, n + refOffset);
            int[] args = bootstrapMethods[i].arguments;
            n += 4;

            for(int k = zeroArg; k < args.length; ++k) {
                ByteArray.write16bit(args[k], bvalue, n);
                n += 2;
            }
        }

        // Replaces the attribute's bytes with the encoded table.
        this.set(bvalue);
    }

    /**
     * Copies this attribute and returns a new copy.
     */
    @Override
    public AttributeInfo copy(ConstPool newCp, Map<String,String> classnames) {
        // getMethods builds new objects from this attribute's bytes, so changing them in place
        // below leaves this attribute's data unchanged.
        BootstrapMethod[] methods = this.getMethods();
        ConstPool srcCp = this.getConstPool();

        for(int i = zeroCopy; i < methods.length; ++i) {
            BootstrapMethod method = methods[i];
            // srcCp.copy copies the entry into newCp, passing classnames along, and returns its
            // index there; that index replaces the old one.
            method.methodRef = srcCp.copy(method.methodRef, newCp, classnames);

            for(int k = zeroCopyArg; k < method.arguments.length; ++k) {
                method.arguments[k] = srcCp.copy(method.arguments[k], newCp, classnames);
            }
        }

        // Re-encodes the remapped entries into a new attribute bound to newCp.
        return new BootstrapMethodsAttribute(newCp, methods);
    }

    /**
     * Reads the attribute from a class file stream through AttributeInfo; the bytes keep the
     * layout that getMethods decodes.
     */
    BootstrapMethodsAttribute(ConstPool cp, int name_id, DataInputStream in) throws IOException {
        super(cp, name_id, in);
    }

    /**
     * Returns bootstrap methods.
     */
    public BootstrapMethod[] getMethods() {
        byte[] binfo = this.get();
        // Reads the entry count from offset 0; zero entries give an empty array.
        int n = ByteArray.readU16bit(binfo, zeroRead);
        BootstrapMethod[] bootstrapMethods = new BootstrapMethod[n];
        int pos = readOffset;

        for(int i = zeroCount; i < n; ++i) {
            int ref = ByteArray.readU16bit(binfo, pos);
            // The argument count sits two bytes after the method index, and pos then skips both by
            // 4.
            int len = ByteArray.readU16bit(binfo, pos + readArgOffset);
            int[] args = new int[len];
            pos += 4;

            for(int k = zeroReadArg; k < len; ++k) {
                // Each argument index takes two bytes, so pos ends at the start of the next entry.
                args[k] = ByteArray.readU16bit(binfo, pos);
                pos += 2;
            }

            bootstrapMethods[i] = new BootstrapMethod(ref, args);
        }

        return bootstrapMethods;
    }

   // Bootstrap for the string call sites: binds them to the decrypting method.
   private static Object _1282521059(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Builds the (int, long) -> String type that _2029252429 declares, so findStatic resolves
         // exactly that method.
         MethodType decryptType = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", BootstrapMethodsAttribute.class.getClassLoader());
         // Adapts the decrypting handle to the requested type and wraps it as the bootstrap's call
         // site; name only appears in the error text.
         return new MutableCallSite(lookup.findStatic(BootstrapMethodsAttribute.class, "_2029252429", decryptType).asType(type));
      } catch (Exception e) {
         throw new RuntimeException("javassist/bytecode/BootstrapMethodsAttribute:" + name + ":" + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String _2029252429(int index, long seed) {
      try {
         // The seed, XORed with a small constant and a fixed 64-bit constant, gives the 64-bit
         // value whose bytes form the DES key.
         long key = seed ^ 0x32L ^ 0xe7a9f64606da9f0aL;
         // Only the first request for an index decrypts; later calls return the cached string.
         if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
               cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               throw new RuntimeException("javassist/bytecode/BootstrapMethodsAttribute");
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first; byte i is isolated by shifting left i*8
            // and then right 56.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new zero-filled eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and builds a String with the platform
            // default charset.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
         }

         return decryptedStrings[index];
      } catch (Throwable t) {
         // Any throwable leaves unchanged through rethrow.
         throw rethrow(t);
      }
   }

   /**
    * Runs once from the static block to store the Base64 ciphertext; a failure escapes and fails
    * class initialization.
    */
   private static void initEncryptedStrings() {
      try {
         stringKey = 5436131159672233452L;
         long key = stringKey ^ 0xe7a9f64606da9f0aL;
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
         // With count at 1 the loop runs once, with step 0, and fills index 0, the only slot.
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
            case 0:
               encryptedStrings[0] = "X58Crn910F69bJJ/EfJ+5A1UimiBEIMb";
               break;
            case 1:
               encryptedStrings[0] = "X58Crn910F69bJJ/EfJ+5LXWeDvdeR6M";
               break;
            case 2:
               encryptedStrings[0] = "1IFutIH/0y8=";
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = "l9tXtsGjgSjG4ppxB7yFLA==";
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Throws t as the erased type T, so checked throwables leave unwrapped; the return type lets
    * callers write "throw rethrow(t)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   /**
    * Returns the text for index through the call site kept in Linkage cell 0. The site is linked
    * on first use, or a cached link error is thrown again.
    */
   private static String siteText0(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Bootstraps with the lookup, a site name and the (int, long) -> String type; the name
            // only appears in bootstrap error text.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "353227734", stringIntLongType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) -> String type, which Linkage.site verified
         // when linking.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Finds _1282521059 once and keeps the handle, or the error from finding it, in cell 1.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            Object handle = MethodHandles.lookup().findStatic(BootstrapMethodsAttribute.class, "_1282521059", lookupBootstrapType());
            linked = Linkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is converted into the matching LinkageError so get() can throw
            // it.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Builds (Lookup, String, MethodType) -> Object, the signature of _1282521059.
    */
   private static MethodType lookupBootstrapType() {
      Class<?>[] parameters = new Class<?>[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Builds (int, long) -> String, the required type of the call site.
    */
   private static MethodType stringIntLongType() {
      Class<?>[] parameters = new Class<?>[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   // Holds a lazily linked call site or handle per cell, or the error raised while linking it.
   private static final class Linkage {
      /**
       * Cell 0 holds the siteText0 call site and cell 1 the bootstrap handle.
       */
      private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      private final Object value;
      private final LinkageError error;

      private Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first stored Linkage per cell is kept; racing threads all read back the
         // winner.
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
       * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals arguments[2].
       */
      private static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged; other throwables are wrapped in BootstrapMethodError.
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
       * Maps a reflective failure to a LinkageError of the same kind, or returns an existing
       * LinkageError cause. IncompatibleClassChangeError is the fallback.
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

            // The cause is the original cause when present, or else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws the throwable unchanged through an erased cast, so checked throwables leave
       * undeclared.
       */
      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
