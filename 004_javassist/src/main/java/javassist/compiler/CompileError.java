/*
 * Checked exception raised by the compiler, carrying a reason string and, when one is given, the
 * Lex where the error arose. getMessage returns the reason alone, while toString and the
 * NotFoundException constructor put fixed text in front of it. That text is stored DES-encrypted
 * and Base64-encoded, and it is decrypted lazily through MutableCallSites bootstrapped by
 * _195937013 onto decryptString, then cached per index. Linkage keeps, in three atomic slots, the
 * two call sites and the shared bootstrap handle, or the LinkageError raised while building any of
 * them.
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

import javassist.CannotCompileException;
import javassist.NotFoundException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CompileError extends Exception {
  private static final long serialVersionUID = 1L;
  
  /**
   * NOT_FOUND_INT and NOT_FOUND_LONG are the index and key that the NotFoundException constructor
   * passes to decryptNotFoundPrefix.
   */
  private static int NOT_FOUND_INT = Integer.reverse(0);
  
  private static long NOT_FOUND_LONG = Long.reverse(-6134800831195638601L);
  
  /**
   * Java masks int shift distances to their low five bits, so a shift by 103 acts as a shift by 7;
   * toString combines this index with the XOR of the two longs below as its key.
   */
  private static int TO_STRING_INT = 128 >>> 103 | 128 << ~103 + 1;
  
  private static long TO_STRING_LONG_A = Long.reverse(4529723086417695927L);
  private static long TO_STRING_LONG_B = Long.reverse(-7782220156096217088L);
  
  private static int CACHE_SIZE = (32 >>> 4 | 32 << ~4 + 1) & ~0;
  
  private static int ENCRYPTED_SIZE = 16 >>> 227 | 16 << -227;
  
  private static String[] decryptedCache = new String[CACHE_SIZE];
  
  private static String[] encryptedStrings = new String[ENCRYPTED_SIZE];
  
  private static long keyBits;
  
  /**
   * Null whenever the error was built without a Lex, which includes every delegating constructor.
   */
  private Lex lex;
  private String reason;
  
  static {
    // Fills encryptedStrings before any decryption can read it.
    initEncryptedStrings();
  }
  
  /**
   * Bootstrap that resolves decryptString, adapts it to the requested call-site type and wraps it
   * in a MutableCallSite; the name argument appears only in the failure message.
   */
  private static Object _195937013(MethodHandles.Lookup lookup, String name, MethodType type) { try {
      return 
        new MutableCallSite(lookup
          .findStatic(CompileError.class, "decryptString", 
            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CompileError.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException("javassist/compiler/CompileError:" + name + ":" + type
          .toString(), exception);
    }  }
  
  /** Decrypts and caches the string stored at the given index. */
  private static String decryptString(int index, long key) { try {
      // The caller's key is folded with 0x29 and a fixed constant to give the DES key material.
      long keyValue = key ^ 
        0x29L ^ 
        0xFC8ABC9FD6E41745L;
      if (decryptedCache[index] == null) {
        Cipher cipher; SecretKeyFactory factory; try {
          cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
          factory = SecretKeyFactory.getInstance("DES");
        } catch (Exception exception) {
          throw new RuntimeException("javassist/compiler/CompileError");
        } 
        // Splits keyValue into eight bytes, most significant first; for example,
        // 0xFF00000000000000 gives keyBytes[0] = -1 as a byte and zeros everywhere else.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(int)(keyValue >>> 56L);
        for (int i = 1; i < 8; i++)
          keyBytes[i] = (byte)(int)(keyValue << i * 8 >>> 56L); 
        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Base64-decodes the stored text, decrypts it and caches the plaintext, so later calls
        // with this index skip the cipher.
        decryptedCache[index] = new String(cipher.doFinal(
              Base64.getDecoder().decode(encryptedStrings[index])));
      } 
      return decryptedCache[index];
    } catch (Throwable throwable) { throw rethrow(throwable); }
  }
  
  private static void initEncryptedStrings() { try {
      // The same derivation as decryptString, but without the 0x29 fold.
      keyBits = -1357823108652516484L;
      long keyValue = keyBits ^ 0xFC8ABC9FD6E41745L;
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(keyValue >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(keyValue << i * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With steps at 1 only step 0 runs, storing ciphertexts at indices 0 and 1.
      for (int step = 0, steps = 1; step < steps; ) {
        switch (step) {
          case 0:
            encryptedStrings[0] = "Pc81RU3UDeVl+OPDxj+2uA==";
            encryptedStrings[1] = "atu7rH1ettwo7Y7PEuKAYQ==";
            break;
          case 1:
            encryptedStrings[0] = "Pc81RU3UDeUaZWnUPGL01w==";
            encryptedStrings[1] = "atu7rH1ettzQ5mrKFerI17l+OdoK7I4Y";
            break;
          case 2:
            encryptedStrings[0] = "8SAIlA4/KFoBtDGnilKsOA==";
            break;
          case 4:
            encryptedStrings[0] = "Umc47lLfzljlGN6+exiuSA==";
            break;
          default:
            break;
        } 
        step++;
      } 
    } catch (Throwable throwable) { throw rethrow(throwable); }
  }
  
  /**
   * The generic cast lets checked throwables escape undeclared. Slot 0 holds the call site that
   * supplies the NotFoundException message prefix.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; } private static String decryptNotFoundPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1474538781", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.<RuntimeException>pass(throwable);
    } 
  }
  /**
   * Slot 1 caches the bootstrap handle shared by both call sites; reflective failures are
   * converted by Linkage.failure before they are cached.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, 
            MethodHandles.lookup().findStatic(CompileError.class, "_195937013", bootstrapType()), null);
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
   * Slot 2: the call site for toString's prefix.
   */
  private static String decryptToStringPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-340201058", decryptSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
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
     * The first entry stored in a slot wins; callers always get back whatever the slot holds after
     * the attempt.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }
    /**
     * arguments[2] is the requested MethodType, and a call site whose target type differs from it
     * is rejected with WrongMethodTypeException.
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
     * Checks that the bootstrap's first parameter is a Lookup, then converts its result to the
     * class in arguments[2].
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
     * The later instanceof checks override the IncompatibleClassChangeError default, so only the
     * most specific matching error is returned.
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
  public CompileError(String s, Lex l) {
    this.reason = s;
    this.lex = l;
  }
  /**
   * Returns the bare reason with no prefix, unlike toString.
   */
  public String getMessage() {
    return this.reason;
  }
  /**
   * Delegates to the String constructor, so lex is null; a null message from e appears as "null"
   * after the prefix.
   */
  public CompileError(NotFoundException e) {
    this(decryptNotFoundPrefix(NOT_FOUND_INT, NOT_FOUND_LONG) + e
        .getMessage());
  }
  public CompileError(CannotCompileException e) {
    this(e.getReason());
  }
  public Lex getLex() {
    return this.lex;
  }
  /**
   * The first call links and decrypts the prefix; later calls reuse the cached text.
   */
  public String toString() {
    return decryptToStringPrefix(TO_STRING_INT, TO_STRING_LONG_A ^ TO_STRING_LONG_B) + this.reason;
  }
  
  public CompileError(String s) {
    this.reason = s;
    this.lex = null;
  }
}
