/*
 * Represents a keyword token in the compiler AST: it stores the token id, returns it from get, and
 * sends visitors to atKeyword. Its toString prefix is stored as Base64 DES ciphertext and fetched
 * through a MutableCallSite bound to decryptString. That site, or its linking error, is kept in
 * Linkage.cells slot 0, and slot 1 caches the bootstrap handle. The static initializer fills the
 * one-entry ciphertext table before decryption can run.
 */
package javassist.compiler.ast;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.compiler.CompileError;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Keyword extends ASTree {
  protected int tokenId;
  
  private static final long serialVersionUID = 1L;
  
  public int get() {
    return this.tokenId;
  }
  
  public Keyword(int token) {
    this.tokenId = token;
  }
  
  public String toString() {
    // indexMask is -1, so the AND leaves tagIndexA at 0; the result is the decrypted prefix
    // followed by the token id in decimal.
    return decryptName(tagIndexA & indexMask, tagKeyA) + this.tokenId;
  }
  
  public void accept(Visitor v) throws CompileError {
    v.atKeyword(this);
  }
  
  // Bootstrap: binds a call site to decryptString.
  private static Object makeCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up decryptString with the (IJ) String descriptor and adapts it to the site type.
      // Lookup errors carry the class path, site name and type.
      return new MutableCallSite(lookup.findStatic(Keyword.class, "decryptString", 
            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Keyword.class
              .getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException("javassist/compiler/ast/Keyword:" + name + ":" + type.toString(), e);
    } 
  }
  
  // Decrypts and caches the string table entry at the given index.
  private static String decryptString(int index, long key) {
    try {
      // XOR with two constants turns the caller's key into the DES key before the cache is
      // checked.
      long derivedKey = key ^ 0x46L ^ 0x89ef762126d05d34L;
      // A null slot is the only case that decrypts; after the first success the cached text is
      // returned directly.
      if (decoded[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
          cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
          keyFactory = SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
          throw new RuntimeException("javassist/compiler/ast/Keyword");
        } 
        // Byte j takes bits 63-8j down to 56-8j, so 0x0A0B0C0D0E0F1011 gives 0x0A first and 0x11
        // last.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
        for (int j = 1; j < 8; j++)
          keyBytes[j] = (byte)(int)((derivedKey << j * 8) >>> 56L); 
        // Opens the cipher for decryption (mode 2) with an IV of eight zero bytes.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Decoding from Base64, decrypting, and building a String with the default charset; a bad
        // index fails on the array access.
        decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
      } 
      return decoded[index];
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    } 
  }
  
  private static int tagIndexA = 0;
  
  /**
   * All bits set, so masking an index with it never changes that index.
   */
  private static int indexMask = -1;
  
  /**
   * Long.reverse reverses the bit order; decryptString derives the actual key from this value.
   */
  private static long tagKeyA = Long.reverse(-3160971832154362385L);
  
  /**
   * Links slot 0 once; a LinkageError raised while linking is stored, so later calls fail the same
   * way without relinking.
   */
  private static String decryptName(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), 
              MethodHandles.lookup(), "-1958892295", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      } 
    } 
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    } 
  }
  
  /**
   * One cached plaintext per ciphertext, at matching indexes.
   */
  private static String[] decoded = new String[1];
  
  private static String[] encoded = new String[1];
  
  private static long seed;
  
  static {
    // Runs after decoded and encoded are allocated, because static initializers run in source
    // order.
    initEncoded();
  }
  
  // Fills the table of encrypted strings.
  private static void initEncoded() {
    try {
      seed = -597229437185981331L;
      long l = seed;
      long key = l ^ 0x89ef762126d05d34L;
      Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
      byte[] bs = new byte[8];
      bs[0] = (byte)(int)(key >>> 56L);
      for (int j = 1; j < 8; j++)
        bs[j] = (byte)(int)((key << j * 8) >>> 56L); 
      instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
      // count is 1, so only case 0 runs and sets the single table entry.
      int count = 1;
      for (int round = 0; round < count; round++) {
        switch (round) {
          case 0:
            encoded[0] = "EGKoEBzAs3I=";
            break;
          case 1:
            encoded[0] = "ahClNpMio64=";
            break;
          case 2:
            encoded[0] = "U5kvchAFYxI=";
            break;
          case 4:
            encoded[0] = "FyJc+Sarn1P179CctdEwpw==";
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
   * rethrow throws any Throwable without declaring it. Linkage stores a linked object or its
   * LinkageError in two cells: 0 for the toString site and 1 for the bootstrap handle.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; } private static final class Linkage extends Object { static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
    
    final Object value;
    
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only the first value for a cell sticks; racing callers get back whatever was stored first.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * Rethrows the stored linking error on every use rather than retrying.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * Calls the bootstrap with lookup, name and type. It checks that the result is a CallSite
     * whose target type equals the requested type, wrapping non-Error failures in
     * BootstrapMethodError.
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
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }
    
    /**
     * Checks the bootstrap starts with a Lookup parameter, then casts its result through identity
     * of the class given as arguments[2].
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2)
          throw new BootstrapMethodError(); 
        if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      } 
    }
    
    /**
     * Converts reflective failures to LinkageErrors, keeping an existing LinkageError cause and
     * otherwise picking the Error matching the exception type.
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
    
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    } }
  
  /**
   * Finds makeCallSite once and caches the handle or the mapped error in cell 1.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, 
            MethodHandles.lookup().findStatic(Keyword.class, "makeCallSite", 
              bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, 
            Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      } 
    } 
    return (MethodHandle)linked.get();
  }
  
  /**
   * Must equal makeCallSite's exact signature for findStatic to succeed.
   */
  private static MethodType bootstrapType() {
    Class[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }
  
  /**
   * Type every decrypting call site must have, so the invokeExact call in decryptName matches it.
   */
  private static MethodType stringSiteType() {
    Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }
}
