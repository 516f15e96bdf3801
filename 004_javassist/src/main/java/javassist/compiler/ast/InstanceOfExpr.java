/*
 * Represents an instanceof expression node in the compiler AST. It reuses the cast-expression
 * layout of type, array dimension and operand, and sends visitors to atInstanceOfExpr. Its tag
 * text is built from two strings stored as Base64 DES ciphertext. Each string is fetched through a
 * MutableCallSite bound to decryptString, built once per slot in Linkage.cells. The static
 * initializer must fill the ciphertext table before any tag is requested, and decrypted text is
 * cached in decoded.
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

public class InstanceOfExpr extends CastExpr {
  private static final long serialVersionUID = 1;
  
  public InstanceOfExpr(ASTList className, int dim, ASTree expr) {
    super(className, dim, expr);
  }
  
  public void accept(Visitor v) throws CompileError {
    v.atInstanceOfExpr(this);
  }
  
  public String getTag() {
    // The result is the first decrypted piece, the cast type code, the second piece and the array
    // dimension, in that order.
    return decryptFirst(tagIndexA, tagKeyA) + this.castType + decryptSecond(tagIndexB, tagKeyB) + this.arrayDim;
  }
  
  public InstanceOfExpr(int type, int dim, ASTree expr) {
    super(type, dim, expr);
  }
  
  // Bootstrap: binds a call site to decryptString.
  private static Object makeCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Finds decryptString by its (int, long) to String descriptor and adapts it with asType to the
    // requested site type. Any failure is wrapped with the class path, site name and type in the
    // message.
    try {
      return new MutableCallSite(lookup.findStatic(InstanceOfExpr.class, "decryptString", 
            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", 
              InstanceOfExpr.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException("javassist/compiler/ast/InstanceOfExpr:" + name + ":" + type.toString(), e);
    } 
  }
  
  // Decrypts and caches the string table entry at the given index.
  private static String decryptString(int index, long key) {
    try {
      // The caller's key is XORed with two constants to get the DES key; this runs on every call,
      // even when the entry is already cached.
      long derivedKey = key ^ 0x5bL ^ 0x984cbe0b5f3698bbL;
      // Only an empty slot triggers decryption; later calls return the cached string without using
      // a cipher.
      if (decoded[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
          cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
          keyFactory = SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
          throw new RuntimeException("javassist/compiler/ast/InstanceOfExpr");
        } 
        // Splits the 64-bit key into 8 bytes, most significant first: for 0x0102030405060708, byte
        // 0 is 0x01, and for j = 3 the left shift by 24 brings 0x04 to the top, so byte 3 is 0x04.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(int)(derivedKey >>> 56L);
        for (int j = 1; j < 8; j++)
          keyBytes[j] = (byte)(int)((derivedKey << j * 8) >>> 56L); 
        // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fixed eight zero bytes.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The plaintext bytes become a String in the platform default charset; an index outside
        // the table throws ArrayIndexOutOfBoundsException, which rethrow passes on.
        decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
      } 
      return decoded[index];
    } catch (Throwable undeclared) {
      // rethrow lets checked cipher exceptions escape undeclared, because the generic cast is
      // erased.
      throw rethrow(undeclared);
    } 
  }
  
  /**
   * Cache of decrypted strings, indexed like encoded.
   */
  private static String[] decoded = new String[2];
  
  /**
   * Base64 ciphertexts set by initEncoded; getTag reads indexes 0 and 1.
   */
  private static String[] encoded = new String[2];
  
  private static long seed;
  
  static {
    // Runs after the two arrays above are created, because static initializers run in textual
    // order.
    initEncoded();
  }
  
  // Fills the table of encrypted strings.
  private static void initEncoded() {
    try {
      seed = 1513379607795771473L;
      long l = seed;
      long key = l ^ 0x984cbe0b5f3698bbL;
      Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
      byte[] bs = new byte[8];
      bs[0] = (byte)(int)(key >>> 56L);
      for (int j = 1; j < 8; j++)
        bs[j] = (byte)(int)((key << j * 8) >>> 56L); 
      instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
      // With count at 1 the loop runs only round 0, so case 0 sets both table entries.
      int count = 1;
      for (int round = 0; round < count; round++) {
        switch (round) {
          case 0:
            encoded[0] = "67MNwk8Glk6Ze5VndcJrhQ==";
            encoded[1] = "ccmJCcHdsNI=";
            break;
          case 1:
            encoded[0] = "67MNwk8Glk6m9HlroeO72w==";
            encoded[1] = "mFD0a895OSk=";
            break;
          case 2:
            encoded[0] = "h0+qcZd9PMmT7Et+OwGaCQ==";
            break;
          case 4:
            encoded[0] = "i5gGDm/XFg4=";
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
   * rethrow throws any Throwable unchecked. Linkage keeps either a linked value or the
   * LinkageError from linking it, in three cells: 0 for the first tag site, 1 for the bootstrap
   * handle and 2 for the second tag site.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; } private static final class Linkage extends Object { static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);
    
    final Object value;
    
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet lets only the first stored Linkage for a cell win, and losers read the winner
     * back, so all callers share one site or one error.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * A failed link is stored rather than retried, so every later call rethrows the same error.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * arguments are lookup, name and expected type. The result must be a CallSite whose target
     * type equals that type, or a ClassCastException or WrongMethodTypeException is raised; these
     * are wrapped in BootstrapMethodError, while Errors pass through unchanged.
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
     * The bootstrap must take at least two parameters with Lookup first. Its result goes through
     * identity of the class in arguments[2], which casts it to that class.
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
     * A LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField map to their Error forms, anything else becomes IncompatibleClassChangeError,
     * and the cause is attached.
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
  
  private static String decryptFirst(int index, long key) {
    // Cell 0 holds the site for the first tag piece, linked once through bootstrapHandle and
    // makeCallSite.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, 
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-677216010", 
              stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      } 
    } 
    try {
      // invokeExact needs exactly the (int, long) to String type, which stringSiteType supplies
      // and site checks.
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    } 
  }
  
  /**
   * Resolves makeCallSite once into cell 1; reflective failures become LinkageErrors through
   * failure and are stored for later calls.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, 
            MethodHandles.lookup().findStatic(InstanceOfExpr.class, 
              "makeCallSite", bootstrapType()), null);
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
   * Must match makeCallSite exactly, (Lookup, String, MethodType) to Object, because findStatic
   * matches the full type.
   */
  private static MethodType bootstrapType() {
    Class[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType stringSiteType() {
    Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }
  
  private static int tagIndexA = 0;
  
  /**
   * Long.reverse flips the bit order, and decryptString XORs the result further to get the DES
   * key.
   */
  private static long tagKeyA = Long.reverse(5770587991145250984L);
  
  private static int tagIndexB = 1;
  
  private static long tagKeyB = Long.reverse(5770587991145250984L);
  
  /**
   * Works like decryptFirst but links through cell 2, so each piece has its own site while both
   * share the decoded cache.
   */
  private static String decryptSecond(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, 
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), 
              "-2025071495", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      } 
    } 
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    } 
  }
}
