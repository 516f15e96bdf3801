/*
 * Represents a string-valued annotation member whose text lives in a constant pool as a UTF-8
 * entry, referenced by valueIndex. getValue and setValue read and add that entry, and write passes
 * the text to an AnnotationsWriter. The fixed strings used by toString and by the pool-only
 * constructor are stored Base64-encoded and DES-encrypted: the static initializer fills
 * encryptedStrings, and each read goes through a lazily linked MutableCallSite whose target is
 * decryptString, which decrypts an index on first use and caches the result. Linkage keeps, per
 * slot of a four-slot atomic array, either the linked object or the LinkageError raised while
 * linking, so a link failure is thrown again on every later call instead of being retried.
 */
package javassist.bytecode.annotation;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.bytecode.ConstPool;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringMemberValue extends MemberValue {
  /**
   * The three constructors cast INDEX_TAG, STRING_TAG and DEFAULT_TAG to char and pass them as the
   * MemberValue tag; each is computed by bit operations during class initialization.
   */
  private static int INDEX_TAG = Integer.reverse(-838860800);
  
  private static int STRING_TAG = (7536640 >>> 112 | 7536640 << -112) & ~0;
  
  private static int DEFAULT_TAG = Integer.reverse(-838860800);
  
  private static int INIT_INT = Integer.reverse(1073741824);
  
  private static long INIT_LONG_A = Long.reverse(194266582189290701L);
  private static long INIT_LONG_B = Long.reverse(-2882303761517117440L);
  
  private static int PREFIX_INT_A = Integer.reverse(0);
  private static int PREFIX_INT_B = Integer.reverse(-1);
  
  private static long PREFIX_LONG = Long.reverse(-2688037179327826739L);
  
  private static int SUFFIX_INT = Integer.reverse(Integer.MIN_VALUE);
  private static long SUFFIX_LONG_A = Long.reverse(194266582189290701L);
  private static long SUFFIX_LONG_B = Long.reverse(-2882303761517117440L);
  
  private static int CACHE_SIZE = Integer.reverse(-1073741824);
  
  private static int ENCRYPTED_SIZE = Integer.reverse(-1073741824);
  
  /**
   * Plaintext by index: an entry stays null until decryptString first decrypts it and is then
   * reused, so decryptedCache and encryptedStrings must both cover any index passed in.
   */
  private static String[] decryptedCache = new String[CACHE_SIZE];
  
  private static String[] encryptedStrings = new String[ENCRYPTED_SIZE];
  
  private static long keyBits;
  
  /**
   * Constant pool index of the UTF-8 entry holding this member's string, set either by setValue or
   * directly by the index constructor.
   */
  int valueIndex;
  
  Class<?> getType(ClassLoader cl) { return String.class; }
  
  static {
    // Must run before any decryption, because decryptString reads encryptedStrings, which is
    // filled here.
    initEncryptedStrings();
  }
  
  /**
   * Bootstrap for the decryption call sites: it resolves decryptString as a static
   * (int,long)String handle, adapts it to the requested type and wraps it in a MutableCallSite.
   * The name argument appears only in the failure message.
   */
  private static Object _1002263416(MethodHandles.Lookup lookup, String name, MethodType type) { try {
      return 
        new MutableCallSite(lookup
          .findStatic(StringMemberValue.class, "decryptString", 
            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", StringMemberValue.class
              .getClassLoader())).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException("javassist/bytecode/annotation/StringMemberValue:" + name + ":" + type
          .toString(), exception);
    }  }
  
  /** Decrypts and caches the string stored at the given index. */
  private static String decryptString(int index, long key) { try {
      // The caller's key is folded with two fixed constants to form the DES key material; this is
      // computed even on a cache hit but is only used on a miss.
      long keyValue = key ^ 
        0x1BL ^ 
        0x9F2C5071B6F03F5DL;
      if (decryptedCache[index] == null) {
        Cipher cipher; SecretKeyFactory factory; try {
          cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
          factory = SecretKeyFactory.getInstance("DES");
        } catch (Exception exception) {
          throw new RuntimeException("javassist/bytecode/annotation/StringMemberValue");
        } 
        // Splits keyValue into eight bytes, most significant first: shifting left by i*8 and then
        // unsigned right by 56 isolates byte i, so 0x0102030405060708 gives keyBytes 01, 02, … 08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(int)(keyValue >>> 56L);
        for (int i = 1; i < 8; i++)
          keyBytes[i] = (byte)(int)(keyValue << i * 8 >>> 56L); 
        // Mode 2 is Cipher.DECRYPT_MODE; the cipher uses CBC with a fixed IV of eight zero bytes
        // and PKCS5 padding.
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Base64-decodes the stored text, decrypts it and builds a String with the platform
        // default charset, then caches it so later calls skip the cipher entirely.
        decryptedCache[index] = new String(cipher.doFinal(
              Base64.getDecoder().decode(encryptedStrings[index])));
      } 
      return decryptedCache[index];
    } catch (Throwable throwable) { throw rethrow(throwable); }
  }
  
  private static void initEncryptedStrings() { try {
      // Fixed key material, derived here the same way as in decryptString but without the extra
      // 0x1B fold.
      keyBits = -5535776086262788800L;
      long keyValue = keyBits ^ 0x9F2C5071B6F03F5DL;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(keyValue >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(keyValue << i * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With steps at 1 the loop runs a single pass for step 0, which stores ciphertexts at
      // indices 0 to 2.
      for (int step = 0, steps = 1; step < steps; ) {
        switch (step) {
          case 0:
            encryptedStrings[0] = "zXqhYjuEctY=";
            encryptedStrings[1] = "zXqhYjuEctY=";
            encryptedStrings[2] = "abOmHn6wlKg=";
            break;
          case 1:
            encryptedStrings[0] = "nRNZXO6pSyM=";
            encryptedStrings[1] = "eR9agZ0U8+U=";
            encryptedStrings[2] = "texlHGMxGGs=";
            break;
          case 2:
            encryptedStrings[0] = "s03zqe0FwfgqwYZwUL9XZaaY9r/vVOk+";
            break;
          case 4:
            encryptedStrings[0] = "YEd560tbNoG+uMsk8iHpVg==";
            break;
          default:
            break;
        } 
        step++;
      } 
    } catch (Throwable throwable) { throw rethrow(throwable); }
  }
  
  /**
   * The unchecked cast to T, which is inferred as RuntimeException, lets any Throwable, checked or
   * not, leave unchanged; the RuntimeException return type only lets callers write throw
   * rethrow(t). Slot 0 of Linkage holds the call site for toString's prefix.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; } private static String decryptPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-95205513", decryptSiteType()), null);
      } catch (LinkageError error) {
        // Storing the LinkageError as well means every later call throws that same error from
        // Linkage.get instead of linking again.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int,long)String signature; decryptSiteType supplies it, and
      // the int and long parameters here match it.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.<RuntimeException>pass(throwable);
    } 
  }
  /**
   * Slot 1 caches the handle to the bootstrap method, shared by all three decrypt call sites.
   * Reflective failures are first turned into a LinkageError by Linkage.failure and then cached.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, 
            MethodHandles.lookup().findStatic(StringMemberValue.class, "_1002263416", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle)linked.get();
  }
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, 
        String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  private static MethodType decryptSiteType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  /**
   * Slot 2: the call site for the text that toString appends after the value.
   */
  private static String decryptSuffix(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-553774500", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.<RuntimeException>pass(throwable);
    } 
  }
  /**
   * Slot 3: the call site for the default string that the pool-only constructor stores.
   */
  private static String decryptInit(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1861048057", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.<RuntimeException>pass(throwable);
    } 
  } private static final class Linkage { final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    /**
     * compareAndSet installs an entry only into an empty slot, so a thread that loses a race
     * receives the winner's entry and all threads see one result.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    /**
     * The arguments are lookup, name and type, so arguments[2] is the expected MethodType. A
     * result that is not a CallSite, or whose target has another type, is rejected; any non-Error
     * is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)made).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    /**
     * Requires a bootstrap that takes at least two parameters, the first a Lookup; its result
     * passes through identity on the class in arguments[2], which converts the result to that
     * class or throws.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap
          .type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    /**
     * A cause that is already a LinkageError is returned as is. Otherwise each later check
     * replaces the IncompatibleClassChangeError default, so a NoSuchMethodException becomes a
     * NoSuchMethodError, with the original's cause, or the exception itself, as the cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        error = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        error = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        error = new NoSuchFieldError(thrown.getMessage()); 
      error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return error;
    }
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T)thrown; } }
  /**
   * Reads the value from the pool on every call; the decrypted prefix and suffix are cached after
   * their first use.
   */
  public String toString() {
    return 
      decryptPrefix(PREFIX_INT_A & PREFIX_INT_B, PREFIX_LONG) + 
      getValue() + 
      decryptSuffix(SUFFIX_INT, SUFFIX_LONG_A ^ SUFFIX_LONG_B);
  }
  
  public StringMemberValue(ConstPool cp) {
    super((char)DEFAULT_TAG, cp);
    // Adds the decrypted default string to the pool and points valueIndex at it.
    setValue(decryptInit(INIT_INT, INIT_LONG_A ^ INIT_LONG_B));
  }
  
  /**
   * Ignores the loader, pool and method and returns the stored string.
   */
  Object getValue(ClassLoader loader, ClassPool pool, Method method) { return getValue(); }
  
  public void accept(MemberValueVisitor visitor) {
    visitor.visitStringMemberValue(this);
  }
  
  /**
   * Relies on cp holding a UTF-8 entry at valueIndex, which the index constructor does not check.
   */
  public String getValue() {
    return this.cp.getUtf8Info(this.valueIndex);
  }
  
  /**
   * Only valueIndex changes; the entry it referred to before is not removed from the pool.
   */
  public void setValue(String newValue) {
    this.valueIndex = this.cp.addUtf8Info(newValue);
  }
  
  /**
   * Takes an existing pool index as given, so getValue later reads whatever entry sits there.
   */
  public StringMemberValue(int index, ConstPool cp) {
    super((char)INDEX_TAG, cp);
    this.valueIndex = index;
  }
  
  public StringMemberValue(String str, ConstPool cp) {
    super((char)STRING_TAG, cp);
    setValue(str);
  }
  
  /**
   * Passes the text read from cp, not valueIndex, to the writer's constValueIndex.
   */
  public void write(AnnotationsWriter writer) throws IOException {
    writer.constValueIndex(getValue());
  }
}
