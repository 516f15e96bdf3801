/*
 * Serves one class file held in memory as a class path. openClassfile and find answer only for the
 * stored class name, and the URL that find builds carries its own stream handler, so opening it
 * returns the same bytes. The strings used by toString and find are kept encrypted. They are
 * fetched through stringSite0, stringSite1 and stringSite2, each of which links once, through
 * bootstrapHandle and the bootstrap method, to a MutableCallSite that targets the decryption
 * method. The static initializer runs after the field initializers above it, so the array sizes
 * exist before initEncryptedValues fills the encrypted values.
 */
package javassist;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A class path provided by a memory image of a class file.
 */
public class ByteArrayClassPath implements ClassPath {
    /**
     * The only name this path answers for, matched with equals, so case and every character must
     * agree.
     */
    protected String classname;
    /**
     * Held by reference, as the constructor stores it; each stream and the content length read
     * this array directly.
     */
    protected byte[] classfile;
       /**
        * Links call-site cell 0 on first use, keeping either the site or the LinkageError, so
        * later calls skip linking and a failed link rethrows the same error each time.
        */
       private static String stringSite0(int index, long key) {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1460832261", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int,long)String shape, which site already checked against
         // stringSiteType; any throwable from the target escapes unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }


    // Bootstrap method: binds a call site to the string decryption method.
    private static Object _1745024231(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds the decryption method by its descriptor and adapts it to the requested type; a
         // lookup failure becomes a RuntimeException naming the class, the site name and the type.
         return new MutableCallSite(lookup.findStatic(ByteArrayClassPath.class, "_863424307", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ByteArrayClassPath.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException("javassist/ByteArrayClassPath:" + name + ":" + type.toString(), e);
      }
   }


    // Decrypts the string at the given index once and caches it.
    private static String _863424307(int index, long key) {
      try {
         // Removes the mask from the caller's key; initEncryptedValues applies the same constant
         // to its own key.
         key ^= 0x76L ^ 0xcb7ad631b56f4396L;
         // Each index is decrypted at most once per cached value; later calls return the stored
         // String.
         if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
               cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               factory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               throw new RuntimeException("javassist/ByteArrayClassPath");
            }
            // Packs the 64-bit key big-endian into eight bytes; for example, key
            // 0x0102030405060708 gives bytes 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte)(key << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, then decrypts it; a bad padding or key exception
            // passes to the caller through rethrow.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])));
         }
         return decryptedCache[index];
      } catch (Throwable thrown) {
         // Rethrows the original throwable, checked or not, without wrapping it.
         throw rethrow(thrown);
      }
   }

    private static String[] decryptedCache;
    private static String[] encryptedValues;
    private static long initKey;
    /**
     * Fills encryptedValues and must run after both arrays are allocated in the static block; any
     * failure propagates out of class initialization.
     */
    private static void initEncryptedValues() {
      try {
         initKey = -2023221819596329713L;
         long key = initKey ^ 0xcb7ad631b56f4396L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << 8 * i >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         for (int i = 0; i < 1; i++) {
            switch (i) {
               case 0:
                  encryptedValues[0] = "bEK+MpVPIls=";
                  encryptedValues[1] = "N6dQoDbVr0A=";
                  encryptedValues[2] = "QFLgGxGkcZGrxZwzTLCYwkWslKd08Fb724Y91HeOhcQ=";
                  break;
               case 1:
                  encryptedValues[0] = "BHQO1ktdeodg12VWdffdag==";
                  encryptedValues[1] = "uqkizKelXqKY64aW03QuqQ==";
                  encryptedValues[2] = "QFLgGxGkcZGrxZwzTLCYwkWslKd08Fb75VezirXz+jw=";
                  break;
               case 2:
                  encryptedValues[0] = "ZhB+GMbtlB9NHAtVYWuPSg==";
                  break;
               case 4:
                  encryptedValues[0] = "YtTy9flT8t5odeQ6qKJ4Uw==";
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
     * Lets a checked throwable escape undeclared, because T is inferred as unchecked; the
     * RuntimeException return type lets callers write throw rethrow(...) so the compiler sees the
     * path ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }


    /**
     * Index and key pairs for the three string sites, derived with shifts and bit reversals; the
     * key passed in must match the one expected for that index.
     */
    private static int toStringIndex = (0 >>> 165 | 0 << ~165 + 1) & ~0;
    private static long toStringKey = Long.reverse(-7010938318791100473L);
    private static int dotChar = Integer.reverse(1946157056);
    private static int slashChar = Integer.reverse(-201326592);
    private static int suffixIndexBits = Integer.reverse(Integer.MIN_VALUE);
    private static int suffixIndexMask = Integer.reverse(-1);
    private static long suffixKey = Long.reverse(-7010938318791100473L);
    private static int urlPrefixIndex = (65536 >>> 143 | 65536 << -143) & ~0;
    private static long urlKeyA = Long.reverse(-1102215607681009721L);
    private static long urlKeyB = Long.reverse(7926335344172072960L);

    /**
     * Array lengths, computed by shifts whose distances Java masks to their low bits;
     * encryptedValues must be long enough for the indices that initEncryptedValues writes.
     */
    private static int decryptedCacheSize = 12 >>> 66 | 12 << ~66 + 1;
    private static int encryptedValuesSize = 201326592 >>> 186 | 201326592 << -186;

    static {
      decryptedCache = new String[decryptedCacheSize];
      encryptedValues = new String[encryptedValuesSize];
      initEncryptedValues();
   }

   @Override
   public InputStream openClassfile(String classname) {
      // A null or different name yields null rather than an exception, and each call returns a
      // fresh stream positioned at the start.
      return this.classname.equals(classname) ? new ByteArrayInputStream(this.classfile) : null;
   }

    @Override
    public String toString() {
      // Prefixes the class name with the decrypted string at toStringIndex.
      return this.stringSite0(toStringIndex, toStringKey) + this.classname;
   }

   @Override
   public URL find(String classname) {
      if (this.classname.equals(classname)) {
         // Swaps every occurrence of the character in dotChar for the one in slashChar, then
         // appends the decrypted suffix.
         String dotToSlash = classname.replace((char)dotChar, (char)slashChar);
         dotToSlash += this.stringSite1(suffixIndexBits & suffixIndexMask, suffixKey);
         try {
            // A null context means the decrypted prefix plus the path must form a complete URL;
            // the custom handler keeps reads in memory, and a malformed result yields null.
            return new URL((URL)null, this.stringSite2(urlPrefixIndex, urlKeyA ^ urlKeyB) + dotToSlash, new BytecodeURLStreamHandler());
         } catch (MalformedURLException e) {
            return null;
         }
      } else {
         return null;
      }
   }

    /**
     * Connection over the outer classfile; connect has nothing to open, and each getInputStream
     * call returns a new stream.
     */
    private class BytecodeURLConnection extends URLConnection {
      @Override
      public void connect() throws IOException {
      }

      @Override
      public InputStream getInputStream() throws IOException {
         return new ByteArrayInputStream(ByteArrayClassPath.this.classfile);
      }

      @Override
      public int getContentLength() {
         return ByteArrayClassPath.this.classfile.length;
      }

      protected BytecodeURLConnection(URL url) {
         super(url);
      }
   }

    private class BytecodeURLStreamHandler extends URLStreamHandler {
      @Override
      protected URLConnection openConnection(URL u) {
         // Binds each connection to this ByteArrayClassPath instance, so the URL reads the bytes
         // of the path that created it.
         return ByteArrayClassPath.this.new BytecodeURLConnection(u);
      }
   }

   /**
    * Stores the name and array as given; later changes to the array show through openClassfile and
    * find.
    */
   public ByteArrayClassPath(String name, byte[] classfile) {
      this.classname = name;
      this.classfile = classfile;
   }

    /**
     * Holds either a linked value or the LinkageError from linking it, in one of four shared
     * cells: 0, 2 and 3 for the string sites and 1 for the bootstrap handle.
     */
    private static final class CallLinkage {
      final Object value;
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);
      final LinkageError error;

      CallLinkage(Object value, LinkageError err) {
         this.value = value;
         this.error = err;
      }


      static CallLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first record for a cell is installed; a thread that loses the race gets the
         // winner's record, so every caller sees one outcome.
         cells.compareAndSet(cell, (CallLinkage)null, new CallLinkage(value, error));
         return (CallLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Accepts the bootstrap result only if it is a CallSite whose target type equals
       * arguments[2]; an Error passes through unchanged, and any other throwable is wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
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
            // Requires a bootstrap that takes a Lookup first and has at least two parameters, then
            // casts its result to the class in arguments[2] through an identity handle.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }


      /**
       * Maps a reflective failure to the matching linkage error; for example, a
       * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
       * exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            // Keeps the deepest available cause so the reason for the failure is not lost.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }


      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   private static String stringSite2(int index, long key) {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "643734411", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }


   /**
    * Resolves the bootstrap method once into cell 1; a reflective failure is stored as a
    * LinkageError and rethrown by get on every call.
    */
   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ByteArrayClassPath.class, "_1745024231", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, (Object)null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }


   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int,long)String type each string site must have; site compares the target against it.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking scheme as stringSite0, using cell 2; find uses it for the suffix.
    */
   private static String stringSite1(int index, long key) {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2084028965", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

}
