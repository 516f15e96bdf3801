/*
 * Builds and reads a class-file attribute that records the class, and optionally the method,
 * enclosing a class, stored as a byte array holding two 16-bit constant pool indexes. The
 * attribute names and the text returned when no method is recorded are not literals: they come
 * from Base64 DES-encrypted entries in encryptedStrings, which _5597277 decrypts on first use and
 * keeps in decryptedCache. Callers reach that routine through MutableCallSite objects built by the
 * bootstrap method _522365604 and stored, together with any linkage failure, in the Linkage cells.
 * The static block must size both arrays and run initStrings before any constructor or methodName
 * call reads them.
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

public class EnclosingMethodAttribute extends AttributeInfo {
    /**
     * Public name constant; the constructors do not read it and take their attribute name from
     * tagString or secondTagString instead.
     */
    public static final String tag = "EnclosingMethod";
    
    /**
     * Plaintext per slot, filled lazily by _5597277; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    
    /**
     * Base64 ciphertexts written by initStrings and indexed by the same slot number as
     * decryptedCache.
     */
    private static String[] encryptedStrings;
    
    /**
     * Set in initStrings and XORed there with a fixed constant to form a DES key.
     */
    private static long keySeed;
    
    /**
     * Slot passed to tagString that selects the encrypted entry used as the attribute name by the
     * four-argument constructor.
     */
    private static int initialSiteTag = 0 >>> 203 | 0 << ~203 + 1;
    
    /**
     * XORed with keyLow at the call, giving the long that _5597277 turns into its DES key.
     */
    private static long keyHigh = Long.reverse(4359043585476893800L);
    
    private static long keyLow = Long.reverse(7349874591868649472L);
    
    /**
     * Length of the value array built by the four-argument constructor; every index field below
     * must fall inside it.
     */
    private static int valueLength = Integer.reverse(536870912);
    
    private static int zeroIndex = (0 >>> 222 | 0 << -222) & ~0;
    
    /**
     * Right shift applied to the class index so that the byte cast keeps its upper part.
     */
    private static int classHighShift = 128 >>> 196 | 128 << ~196 + 1;
    
    private static int classLowIndex = 8 >>> 195 | 8 << -195;
    
    private static int methodHighIndex = Integer.reverse(1073741824);
    
    private static int methodHighShift = (128 >>> 228 | 128 << ~228 + 1) & ~0;
    
    private static int methodLowIndex = (3145728 >>> 244 | 3145728 << -244) & ~0;
    
    /**
     * Slot selecting the attribute name used by the class-only constructor.
     */
    private static int secondSiteTag = (256 >>> 39 | 256 << -39) & ~0;
    
    private static long secondKeyHigh = Long.reverse(4359043585476893800L);
    
    private static long secondKeyLow = Long.reverse(7349874591868649472L);
    
    /**
     * Stored as the method index when no method is recorded; shifting zero either way yields zero,
     * which is what methodName and copy test for.
     */
    private static int noMethodIndex = 0 >>> 197 | 0 << -197;
    
    private static int secondLength = Integer.reverse(536870912);
    
    private static int secondZeroIndex = (0 >>> 180 | 0 << ~180 + 1) & ~0;
    
    private static int secondClassShift = (131072 >>> 46 | 131072 << -46) & ~0;
    
    private static int secondClassLowIndex = Integer.reverse(-2147483648);
    
    private static int secondMethodHighIndex = Integer.reverse(1073741824);
    
    private static int secondMethodShift = Integer.reverse(268435456);
    
    private static int secondMethodLowIndex = Integer.reverse(-1073741824);
    
    /**
     * Offsets that classIndex and methodIndex pass to readU16bit; they must match where the
     * constructors write each index's bytes.
     */
    private static int classIndexOffset = Integer.reverse(0);
    
    private static int methodIndexOffset = Integer.reverse(1073741824);
    
    /**
     * Masked with fullMask and passed to noMethodName as the slot of the text returned for a zero
     * method index.
     */
    private static int noMethodSiteTag = (16 >>> 164 | 16 << -164) & ~0;
    
    private static int fullMask = (-1 >>> 144 | -1 << -144) & ~0;
    
    private static long noMethodKey = Long.reverse(6520771406614731880L);
    
    /**
     * Sizes of the two string arrays; every slot number used above must be smaller than them.
     */
    private static int decryptedCacheSize = Integer.reverse(-1073741824);
    
    private static int encryptedStringsSize = Integer.reverse(-1073741824);
    
    static {
        // Static fields receive their initializers in textual order before this block runs, so the
        // sizes are set, and the arrays must exist before initStrings writes into
        // encryptedStrings.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        initStrings();
    }
    
    public EnclosingMethodAttribute(ConstPool cp, String className, String methodName, String methodDesc) {
        // The superclass needs the attribute name first, so it is resolved through the call site
        // before any constant pool entry is added.
        super(cp, tagString(initialSiteTag, keyHigh ^ keyLow));
      int ci = cp.addClassInfo(className);
      // Name and descriptor share one NameAndType entry, so a single index covers both, and
      // methodName and methodDescriptor later read its two halves.
      int ni = cp.addNameAndTypeInfo(methodName, methodDesc);
      byte[] bvalue = new byte[valueLength];
      // Each index is written as two bytes; a cast to byte keeps only the low 8 bits, so ci = 300
      // (0x12C) stores 0x2C in the low slot while the shifted value supplies the rest, which
      // readU16bit reassembles.
      bvalue[zeroIndex] = (byte)(ci >>> classHighShift);
      bvalue[classLowIndex] = (byte)ci;
      bvalue[methodHighIndex] = (byte)(ni >>> methodHighShift);
      bvalue[methodLowIndex] = (byte)ni;
      set(bvalue);
    }
    
    public EnclosingMethodAttribute(ConstPool cp, String className) {
        super(cp, secondTagString(secondSiteTag, secondKeyHigh ^ secondKeyLow));
    
      int ci = cp.addClassInfo(className);
    
      // No NameAndType entry is added here; the zero index marks a class that is not enclosed by a
      // method.
      int ni = noMethodIndex;
    
      byte[] bvalue = new byte[secondLength];
      bvalue[secondZeroIndex] = (byte)(ci >>> secondClassShift);
      bvalue[secondClassLowIndex] = (byte)ci;
      bvalue[secondMethodHighIndex] = (byte)(ni >>> secondMethodShift);
      bvalue[secondMethodLowIndex] = (byte)ni;
      set(bvalue);
    }
    
    public String className() {
      return getConstPool().getClassInfo(classIndex());
    }
    
    public String methodName() {
      ConstPool cp = getConstPool();
      int mi = methodIndex();
      // Index zero is never a valid constant pool entry, so instead of a lookup the decrypted
      // placeholder text is returned.
      if (mi == 0)
          return noMethodName(noMethodSiteTag & fullMask, noMethodKey); 
      int ni = cp.getNameAndTypeName(mi);
      return cp.getUtf8Info(ni);
    }
    
    public String methodDescriptor() {
      ConstPool cp = getConstPool();
      int mi = methodIndex();
      // Reads the descriptor half of the NameAndType entry whose name half methodName reads.
      int ti = cp.getNameAndTypeDescriptor(mi);
      return cp.getUtf8Info(ti);
    }
    
    public int methodIndex() {
      // Reads an unsigned big-endian 16-bit value from the current attribute bytes, so the result
      // is between 0 and 65535.
      return ByteArray.readU16bit(get(), methodIndexOffset);
    }
    
    public int classIndex() {
      return ByteArray.readU16bit(get(), classIndexOffset);
    }
    
    @Override
    public AttributeInfo copy(ConstPool newCp, Map<String, String> classnames) {
      // Copying re-adds the class and method by name into newCp, so the copy's indexes are valid
      // there and need not equal the originals; a zero index takes the class-only path because
      // methodDescriptor would otherwise look up entry zero.
      if (methodIndex() == 0)
          return new EnclosingMethodAttribute(newCp, className()); 
      return new EnclosingMethodAttribute(newCp, className(), methodName(), methodDescriptor());
    }
    
    /**
     * Used when parsing a class file: the superclass reads the body from the stream with n as the
     * name index, and the accessors interpret those bytes later.
     */
    EnclosingMethodAttribute(ConstPool cp, int n, DataInputStream in) throws IOException {
      super(cp, n, in);
    }
    
    /**
     * Looks up _5597277 as (int, long) returning String, adapts it to the requested type and wraps
     * it in a MutableCallSite; the name s appears only in the error message.
     */
    private static Object _522365604(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EnclosingMethodAttribute.class, "_5597277", 
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;"
                    , EnclosingMethodAttribute.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                 "javassist/bytecode/EnclosingMethodAttribute" + ":" + s + ":" + type.toString(), e);
        }
    }
    
    // Decrypts the string at the given index once and caches the result.
    private static String _5597277(int siteTag, long callingSite) {
        try {
            // The caller's long is XORed with two fixed constants to get the value whose eight
            // bytes form the DES key.
            long l2 = callingSite ^ 0x66L ^ 0xb2bd706e15bb36a8L;
            // Decrypts only on the first request for a slot; later calls return the cached string.
            if (decryptedCache[siteTag] == null) {
                Cipher cipher = null;
                SecretKeyFactory factory = null;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/EnclosingMethodAttribute");
                }
                // Key bytes are taken big-endian: l2 = 0x0102030405060708 gives keysrc {1, 2, 3,
                // 4, 5, 6, 7, 8}, since shifting left by i*8 and then >>> 56 isolates byte i.
                byte[] keysrc = new byte[8];
                keysrc[0] = (byte)(int)(l2 >>> 56);
                for (int i = 1; i < 8; i++)
                    keysrc[i] = (byte)(int)(l2 << i * 8 >>> 56); 
                // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the DES block size
                // that CBC requires.
                cipher.init(2, factory.generateSecret(new DESKeySpec(keysrc)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded to ciphertext, decrypted with the PKCS5 padding
                // removed, and turned into a String with the platform default charset.
                decryptedCache[siteTag] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[siteTag])));
            } 
            return decryptedCache[siteTag];
        } catch (Throwable undeclared) {
            // Any failure, checked or not, is rethrown unchanged rather than wrapped.
            throw rethrow(undeclared);
        }
    }
    
    private static void initStrings() {
        try {
            keySeed = 1601543267520249404L;
            
            // Builds a cipher the same way _5597277 does, with keySeed in place of the caller's
            // long.
            long l = keySeed ^ 0xb2bd706e15bb36a8L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keysrc = new byte[8];
            keysrc[0] = (byte)(int)(l >>> 56);
            for (int i = 1; i < 8; i++)
                keysrc[i] = (byte)(int)(l << i * 8 >>> 56); 
            cipher.init(2, factory.generateSecret(new DESKeySpec(keysrc)), new IvParameterSpec(new byte[8]));
            int started = 1;
            // With started at 1 the loop runs once, for n = 0, filling slots 0 to 2 that _5597277
            // later reads by slot number.
            for (int n = 0; n < started; n++) {
                switch (n) {
                    case 0:
                        encryptedStrings[0] = "54/eF9TGc2mXR4UOakYfpQ==";
                        encryptedStrings[1] = "6nrU4+05Ojnz0DMw/4Cv0Q==";
                        encryptedStrings[2] = "54/eF9TGc2mXR4UOakYfpQ==";
                        break;
                    case 1:
                        encryptedStrings[0] = "54/eF9TGc2mRXZy2KacLfukWUYLQdnId";
                        encryptedStrings[1] = "6nrU4+05OjnWznXa3U4v1Q==";
                        encryptedStrings[2] = "54/eF9TGc2nDvYroc2PasWqL0ZqfJLyE";
                        break;
                    case 2:
                        encryptedStrings[0] = "YYNhupX38c6plna6wxfAKQ==";
                        break;
                    case 4:
                        encryptedStrings[0] = "mwzmuKGRlmCe/X4kyQQalQ==";
                        break;
                    default:
                        break;
                } 
            } 
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Casting to the inferred type lets a checked throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler treats that
     * path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
            throw (T)th;
        }
    private static String tagString(int i, long j) {
        Linkage site;
            // Cell 0 holds this call site once built; the first caller creates it, and a
            // LinkageError is stored instead so every later call rethrows the same error from
            // get().
            Linkage holder = Linkage.cells.get(0);
            if (holder == null) {
              try {
                site = Linkage.keep(0,
                    Linkage.site(
                      bootstrapHandle(),
                      MethodHandles.lookup(),
                      "-68991668", stringSiteType()),  null);
              } catch (LinkageError error) {
                site = Linkage.keep(0, null, error);
              } 
            } else {
              site = holder;
            } 
            try {
                // invokeExact needs the exact (int, long) String type, which the argument types
                // and the String cast supply and Linkage.site has checked against stringSiteType.
                return
                    (String)((CallSite)site.get()).getTarget().invokeExact(i, j);
            } catch (Throwable t) {
                throw Linkage.<RuntimeException>pass(t);
            } 
        }
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by the three string sites; reflective failures
        // are turned into a LinkageError by failure so they can be stored.
        Linkage holder = Linkage.cells.get(1);
        if (holder == null) {
          try {
            holder = Linkage.keep(1,
              MethodHandles.lookup().findStatic(
                  EnclosingMethodAttribute.class,
                  "_522365604",
                  bootstrapType()),  null);
          } catch (ReflectiveOperationException roe) {
            holder = Linkage.keep(1, null,  
            Linkage.failure(roe));
          } catch (LinkageError error) {
            holder = Linkage.keep(1, null,  error);
          } 
        } 
        return (MethodHandle) holder.get();
      }
    private static MethodType bootstrapType() {
            // Matches the signature of _522365604 so findStatic can locate it.
            Class<?>[] arr = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, arr);
        }
    private static MethodType stringSiteType() {
        Class<?>[] arr = {int.class, long.class};
            return MethodType.methodType(String.class, arr);
        }
    private static String noMethodName(int i, long j) {
        Linkage site;
            // Same lazy pattern as tagString, using cell 2 and its own call site.
            Linkage holder = Linkage.cells.get(2);
            if (holder == null) {
              try {
                site = Linkage.keep(2,
                    Linkage.site(
                      bootstrapHandle(),
                      MethodHandles.lookup(),
                      "-309380103", stringSiteType()),  null);
              } catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
              } 
            } else {
              site = holder;
            } 
            try {
                return
                    (String)((CallSite)site.get()).getTarget().invokeExact(i, j);
            } catch (Throwable t) {
                throw Linkage.<RuntimeException>pass(t);
            } 
        }
    private static String secondTagString(int i, long j) {
        Linkage site;
            // Same lazy pattern again, using cell 3.
            Linkage holder = Linkage.cells.get(3);
            if (holder == null) {
              try {
                site = Linkage.keep(3,
                    Linkage.site(
                      bootstrapHandle(),
                      MethodHandles.lookup(),
                      "96749658", stringSiteType()),  null);
              } catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
              } 
            } else {
              site = holder;
            } 
            try {
                return
                    (String)((CallSite)site.get()).getTarget().invokeExact(i, j);
            } catch (Throwable t) {
                throw Linkage.<RuntimeException>pass(t);
            } 
        }
    /**
     * Holds either a linked value or the error from linking it, so a failure is replayed on later
     * calls rather than retried.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(4);
        
        final Object value;
        
        final LinkageError error;
        
        Linkage(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
        }
        
        static Linkage keep(int which, Object value, LinkageError error) {
          // compareAndSet keeps whichever Linkage reached the cell first; a thread that loses the
          // race gets the winner back from cells.get, so all callers share one result.
          cells.compareAndSet(which, (EnclosingMethodAttribute.Linkage)null, new EnclosingMethodAttribute.Linkage(value, error));
          return cells.get(which);
        }
        
        Object get() {
          // A stored error is thrown on every access, not only the first.
          if (this.error != null)
            throw this.error; 
          return this.value;
        }
        
        static Object site(MethodHandle bootstrap, Object... args) {
          try {
            // args are the lookup, the name and the expected type, so args[2] is the MethodType
            // the target's type must equal.
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite))
              throw new ClassCastException();
            if (!((CallSite)site).getTarget().type()
              .equals(args[2]))
              throw new WrongMethodTypeException(); 
            return site;
          } catch (Error ex) {
            throw ex;
          } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
          } 
        }
        
        static Object constant(MethodHandle bootstrap, Object... args) {
          try {
            // Accepts only bootstraps with at least two parameters and a Lookup first; the result
            // is passed through an identity handle of the class in args[2], which converts it to
            // that type.
            if (bootstrap.type().parameterCount() < 2 || bootstrap
              .type().parameterType(0) != MethodHandles.Lookup.class)
              throw new BootstrapMethodError(); 
            return MethodHandles.identity((Class<?>)args[2])
              .invoke(bootstrap.invokeWithArguments(args));
          } catch (Error ex) {
            throw ex;
          } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
          } 
        }
        
        static LinkageError failure(ReflectiveOperationException roe) {
          // A LinkageError cause is returned as is; otherwise each later instanceof check
          // overrides the IncompatibleClassChangeError default, and the cause is set to roe's own
          // cause, or to roe when it has none.
          if (roe.getCause() instanceof LinkageError)
            return (LinkageError)roe.getCause(); 
          LinkageError result = new IncompatibleClassChangeError(roe.getMessage());
          if (roe instanceof IllegalAccessException)
            result = new IllegalAccessError(roe.getMessage()); 
          if (roe instanceof NoSuchMethodException)
            result = new NoSuchMethodError(roe.getMessage()); 
          if (roe instanceof NoSuchFieldException)
            result = new NoSuchFieldError(roe.getMessage()); 
          result.initCause((roe.getCause() == null) ? (Throwable)roe : roe.getCause());
          return result;
        }
        
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
          // Same unchecked rethrow as rethrow, so call sites can write throw Linkage.pass(t).
          throw (T)e;
        }
      }
}
