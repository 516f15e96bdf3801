/*
 * Redirects reads of one field to a static method. For each getfield or getstatic whose
 * constant-pool entry names the field, transform rewrites the instruction in place into a static
 * call on methodClassname.methodName. The field must be declared in fieldClass, or, when the field
 * is not private, inherited from it. The call's descriptor is a decoded prefix followed by the
 * field's type descriptor, and a static read gets a null pushed first so both kinds of read leave
 * the same stack shape. Decoded strings come from a lazily linked call site and a cache, as in
 * TransformNewClass.
 */
package javassist.convert;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TransformReadField extends Transformer
{
  protected String methodClassname;
  /**
   * Private fields cannot be reached through a subclass reference, so for them only an exact class
   * match counts.
   */
  protected boolean isPrivate;
  protected String methodName;
  protected CtClass fieldClass;
  protected String fieldname;
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
  private static long keySeed;

  /**
   * The declaring class, name and privacy are captured here, so later changes to field do not
   * affect matching.
   */
  public TransformReadField(Transformer next, CtField field,
      String methodClassname, String methodName)
  {
    super(next);
    this.fieldClass = field.getDeclaringClass();
    this.fieldname = field.getName();
    this.methodClassname = methodClassname;
    this.methodName = methodName;
    this.isPrivate = Modifier.isPrivate(field.getModifiers());
  }

  /**
   * Decides whether fname, looked up from clazz, resolves to the copy declared in fclass. A class
   * outside fclass's hierarchy and a failed lookup each give a fixed result without further
   * checks.
   */
  static boolean isFieldInSuper(CtClass clazz, CtClass fclass, String fname)
  {
    if (!clazz.subclassOf(fclass)) {
      return ((0 >>> 78 | 0 << ~78 + 1) != 0);
    }
    try
    {
      // getField searches clazz and its supertypes, so the declaring class shows where the name
      // actually resolves.
      CtField f = clazz.getField(fname);
      return f.getDeclaringClass() == fclass ? 
        ((16 >>> 164 | 16 << ~164 + 1) & 1) != 0 : (
        Integer.reverse(0) & 1) != 0;
    }
    catch (NotFoundException e)
    {
      return (Integer.reverse(0) != 0);
    }
  }

  private static int OP_GETFIELD = (1474560 >>> 205 | 1474560 << ~205 + 1); //180
  private static int OP_GETSTATIC = (2848 >>> 68 | 2848 << ~68 + 1);
  private static int INDEX_OFFSET = (1048576 >>> 20 | 1048576 << ~20 + 1);
  private static int OP_STATIC_READ = (23330816 >>> 177 | 23330816 << ~177 + 1);
  private static int GAP_SIZE = (Integer.reverse(-2147483648));
  private static int OP_ACONST_NULL = (Integer.reverse(-2147483648));

  public int transform(CtClass tclazz, int pos, CodeIterator iterator, ConstPool cp)
    throws BadBytecode
  {
    // Every other opcode is left alone and pos is returned unchanged.
    int c = iterator.byteAt(pos);
    if ((c == OP_GETFIELD) || (c == OP_GETSTATIC)) {
      // The two bytes after the opcode are the fieldref index that isField checks.
      int index = iterator.u16bitAt(pos + INDEX_OFFSET);
      String typedesc = isField(tclazz.getClassPool(), cp, this.fieldClass, this.fieldname, this.isPrivate, index);

      if (typedesc != null) {
        // A static read has no receiver on the stack, so push null in its place.
        if (c == OP_STATIC_READ)
        {
          // move sets the iterator at the read so insertGap opens space just before it. next then
          // returns the read's shifted position, so the rewrite below lands on the read and not on
          // the inserted byte.
          iterator.move(pos);
          int pos1 = iterator.insertGap(GAP_SIZE);
          iterator.writeByte(OP_ACONST_NULL, pos1);
          pos = iterator.next();
        }
        // The decoded string from slot 0 is followed by the field's type descriptor to form the
        // accessor's method descriptor.
        String type = callSite(0 >>> 180 | 0 << -180, Long.reverse(-2130853886277925047L) ^ Long.reverse(3746994889972252672L)) + typedesc;

        // Both entries are requested again on each match; the resulting indexes feed the
        // instruction written below.
        int mi = cp.addClassInfo(this.methodClassname);
        int methodref = cp.addMethodrefInfo(mi, this.methodName, type);
        // The opcode and the two-byte operand are overwritten in place, so the instruction keeps
        // its length.
        iterator.writeByte(OP_INVOKESTATIC, pos);
        iterator.write16bit(methodref, pos + METHOD_WRITE_OFFSET);
      }
    }
    // After a static read, pos is the read's shifted position rather than the one passed in.
    return pos;
  }

  /**
   * Returns the field's type descriptor when index names fname and the referenced class is fclass,
   * or, for a non-private field, one that inherits it from fclass. Otherwise it returns null,
   * including when the class is not found in pool.
   */
  static String isField(ClassPool pool, ConstPool cp, CtClass fclass, String fname, boolean is_private, int index) {
    // A cheap name comparison comes first, so class lookups happen only for fieldrefs with the
    // right name.
    if (!cp.getFieldrefName(index).equals(fname)) {
      return null;
    }
    try
    {
      CtClass c = pool.get(cp.getFieldrefClassName(index));
      if ((c == fclass) || (
        (!is_private) && (isFieldInSuper(c, fclass, fname)))) {
        return cp.getFieldrefType(index);
      }
      return null;
    } catch (NotFoundException e) {
    }
    return null;
  }

  private static int OP_INVOKESTATIC = (Integer.reverse(486539264));
  private static int METHOD_WRITE_OFFSET = (Integer.reverse(-2147483648));

  /**
   * Bootstrap target: finds decryptString and wraps it in a MutableCallSite adapted to the
   * requested type. Lookup failures carry the class, name and type in a RuntimeException.
   */
  private static Object createCallSite(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType)
  {
    try {
      return new MutableCallSite(paramLookup.findStatic(TransformReadField.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", TransformReadField.class.getClassLoader())).asType(paramMethodType));
    }
    catch (Exception localException) {
      throw new RuntimeException("javassist/convert/TransformReadField" + ":" + paramString + ":" + paramMethodType
        .toString(), localException);
    }
  }

  // Decrypts the string at the given index with a key derived from paramLong and caches the result.
  private static String decryptString(int paramInt, long paramLong)
  {
    try {
      // The key depends on paramLong only on the first call for an index; afterwards the cached
      // text is returned whatever key is passed.
      long l2 = (paramLong ^ 0x2C) ^ 0x57DAAB3793066100L;
      if (decryptedStrings[paramInt] == null) {
        Cipher localCipher = null;
        SecretKeyFactory localSecretKeyFactory = null;
        try {
          localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
          localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
        } catch (Exception localException) {
          throw new RuntimeException("javassist/convert/TransformReadField");
        }
        byte[] arrayOfByte = new byte[8];
        // Shifting left by 8*i and then right by 56 takes byte i from the most significant end: i
        // = 0 gives bits 63..56 and i = 7 gives bits 7..0.
        for (int i = 0; i < 8; i++) {
          arrayOfByte[i] = ((byte)(int)(l2 << i * 8 >>> 56));
        }
        // Mode 2 is Cipher.DECRYPT_MODE, with CBC and an eight-byte IV of zeros.
        localCipher.init(2, localSecretKeyFactory
          .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
        // Base64 text is decoded and decrypted, then turned into a String with the platform
        // default charset.
        decryptedStrings[paramInt] = new String(localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])));
      }
      return decryptedStrings[paramInt];
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Static initializers run in textual order; the table sizes here are constant expressions, so no
   * later static is needed.
   */
  static
  {
    decryptedStrings = new String[Integer.reverse(-2147483648)];
    encryptedStrings = new String[Integer.reverse(-2147483648)];
    initKeyAndStrings();
  }

  // Sets up the key and fills the encrypted string table.
  private static void initKeyAndStrings()
  {
    try {
      keySeed = -7862400922881247673L;
      long l1 = keySeed;
      long l2 = l1 ^ 0x57DAAB3793066100L;
      Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
      byte[] arrayOfByte = new byte[8];
      for (int i = 0; i < 8; i++) {
        arrayOfByte[i] = ((byte)(int)(l2 << i * 8 >>> 56));
      }
      localCipher.init(2, localSecretKeyFactory
        .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
      // With count at 1 only i = 0 runs, so slot 0 receives the first literal.
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i)
        {
        case 0:
          encryptedStrings[0] = "bEQjoQr3i4OU+IrGoVjAF3BQQEh8GSli";

          break;
        case 1:
          encryptedStrings[0] = "bEQjoQr3i4OU+IrGoVjAF65AMKXIFr2yAkz6uqu319M=";

          break;
        case 2:
          encryptedStrings[0] = "Vkyi2WWD1qZrBJ9CP6/5BA==";

          break;
        case 4:
          encryptedStrings[0] = "SCBTtqvLjV6QcNcF4g9dO/EhJRMvskKA";

          break;
        default:
          break;
        }
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Because the cast to the type variable is erased, any throwable escapes undeclared; the return
   * type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T
  {
    throw (T) paramThrowable;
  }

  /**
   * Links slot 0 on first use through the bootstrap handle and then invokes the target. A stored
   * linking failure makes every later call fail the same way.
   */
  private static String callSite(int paramInt, long paramLong)
  {
    Linkage localLinkage = (Linkage)Linkage.cells.get(0);
    if (localLinkage == null) {
      try {
        localLinkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), new Object[] {MethodHandles.lookup(), "1733358525", decryptType() }), null);
      } catch (LinkageError localError) {
        localLinkage = Linkage.keep(0, null, localError);
      }
    }
    try
    {
      // invokeExact needs exactly (int, long) returning String, which the argument types and the
      // cast supply.
      return (String)((CallSite)localLinkage.get()).getTarget().invokeExact(paramInt, paramLong);
    }
    catch (Throwable localThrowable) {
      throw Linkage.pass(localThrowable);
    }
  }

  /**
   * Finds createCallSite once and caches the handle, or the converted failure, in slot 1.
   */
  private static MethodHandle bootstrapHandle() {
	LinkageError localNull = null;
    Linkage localObject = (Linkage)Linkage.cells.get(1);
    if (localObject == null) {
      try {
        localObject = Linkage.keep(1, MethodHandles.lookup().findStatic(TransformReadField.class, "createCallSite", lookupType()), null);
      }
      catch (ReflectiveOperationException localReflectiveOperationException) {
        localNull = Linkage.failure(localReflectiveOperationException);
        localObject = Linkage.keep(1, null, localNull);
      } catch (LinkageError localError) {
        localObject = Linkage.keep(1, null, localError);
      }
    }
    return (MethodHandle)((Linkage)localObject).get();
  }

  private static MethodType lookupType() {
    MethodType localObject = null;
    try {
      localObject = MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
    return (MethodType)localObject;
  }

  /**
   * Matches decryptString's signature, which site checks against the call site's target type.
   */
  private static MethodType decryptType()
  {
    try {
      return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    } catch (Throwable localThrowable) {
     throw rethrow(localThrowable);
    }
  }

  /**
   * Records a linking result or its LinkageError so that failures are replayed instead of retried.
   */
  private static final class Linkage
  {
    final Object value;
    final LinkageError error;
    /**
     * Slot 0 caches the decoding call site and slot 1 the bootstrap handle.
     */
    private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);

    private Linkage(Object paramObject, LinkageError paramLinkageError) {
      this.value = paramObject;
      this.error = paramLinkageError;
    }

    /**
     * The first Linkage stored wins; concurrent callers all get the stored one.
     */
    static Linkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
      cells.compareAndSet(paramInt, null, new Linkage(paramObject, paramLinkageError));
      return (Linkage)cells.get(paramInt);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle paramMethodHandle, Object[] paramArrayOfObject) {
      try {
        Object localObject = paramMethodHandle.invokeWithArguments(paramArrayOfObject);

        if (!(localObject instanceof CallSite)) {
          throw new ClassCastException();
        }
        // Slot 2 holds the requested type, which the target must match exactly for invokeExact to
        // succeed.
        if (!((CallSite)localObject).getTarget().type().equals(paramArrayOfObject[2])) {
          throw new WrongMethodTypeException();
        }
        return localObject;
      }
      catch (Error localError) {
        throw localError;
      } catch (Throwable localThrowable) {
        Object linkobj = new BootstrapMethodError(localThrowable);
        throw (BootstrapMethodError) linkobj;
      }
    }

    static Object constant(MethodHandle paramMethodHandle, Object[] paramArrayOfObject) {
      try {
        if ((paramMethodHandle.type().parameterCount() < 2) || 
          (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class))
        {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)paramArrayOfObject[2]).invoke(paramMethodHandle.invokeWithArguments(paramArrayOfObject));
      }
      catch (Error localError) {
        throw localError;
      } catch (Throwable localThrowable) {
    	Object linkobj = new BootstrapMethodError(localThrowable);
        throw (BootstrapMethodError) linkobj;
      }
    }

    /**
     * Later instanceof checks override earlier ones. The original cause, or the exception itself,
     * is attached as the cause of the new error.
     */
    static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException) {
      if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
        return (LinkageError)paramReflectiveOperationException.getCause();
      }
      LinkageError localObject = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
      if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
        localObject = new IllegalAccessError(paramReflectiveOperationException.getMessage());
      }
      if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
        localObject = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
      }
      if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
        localObject = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
      }
      ((LinkageError)localObject).initCause(paramReflectiveOperationException.getCause() == null? paramReflectiveOperationException : paramReflectiveOperationException.getCause());
      return (LinkageError)localObject;
    }

	static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T {
      throw (T) paramThrowable;
    }
  }
}
