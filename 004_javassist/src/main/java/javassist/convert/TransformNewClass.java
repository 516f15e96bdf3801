/*
 * Rewrites object creation in a method's bytecode so that instances of classname are built as
 * instances of newClassName. After initialize resets the per-method state, transform is called
 * once per instruction. A matching new has its class operand swapped and raises a nesting counter.
 * A later constructor call on the old class is then pointed at the same-named constructor of the
 * new class while that counter is positive. Constant-pool entries are added lazily and reused, and
 * the static members decode a message string on demand through a lazily linked call site that
 * caches both the linkage and the text.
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

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TransformNewClass extends Transformer {
  /**
   * Constant-pool index of the replacement class, added on first use and reused for every later
   * match in the same method.
   */
  private int newClassIndex;
  private int newMethodIndex;
  private String newClassName;

  private String classname;
  /**
   * Number of rewritten creations whose constructor call has not been redirected yet, so
   * constructor calls belonging to no rewritten new are left alone.
   */
  private int nested;
  /**
   * Name-and-type index that newMethodIndex was built from, so a new methodref is added only when
   * the constructor signature differs from the previous one.
   */
  private int newMethodNTIndex;

  private static int INITIAL_NESTED = (0 >>> 77 | 0 << ~77 + 1);
  private static long ERR_KEY = Long.reverse(-730418801831454246L);
  private static int NO_INDEX = ((0 >>> 121 | 0 << ~121 + 1) & ~0);
  private static int ERR_CODE_MASK = (-1 >>> 52 | -1 << ~52 + 1);
  private static int OP_DUP = (Integer.reverse(-1711276032));
  private static int STRING_CACHE_SIZE = ((262144 >>> 178 | 262144 << -178) & ~0);
  private static int OP_NEW = ((392167424 >>> 213 | 392167424 << ~213 + 1) & ~0);
  private static long keySeed;
  private static int ERR_CODE_BASE = ((0 >>> 4 | 0 << -4) & ~0);
  private static int ENCRYPTED_CACHE_SIZE = ((16777216 >>> 248 | 16777216 << ~248 + 1) & ~0);
  private static int NEW_DUP_OFFSET = (-2147483647 >>> 63 | -2147483647 << -63);
  /**
   * Decoded strings, indexed like encryptedStrings; a null slot means that entry has not been
   * decoded yet.
   */
  private static String[] decryptedStrings;
  private static int NEW_INDEX_OFFSET = (262144 >>> 82 | 262144 << ~82 + 1);
  private static String[] encryptedStrings;

  public TransformNewClass(Transformer next, String classname,
      String newClassName) {
    super(next);
    this.classname = classname;
    this.newClassName = newClassName;
  }

  /**
   * Must run before transform on each code attribute, because indexes taken from one constant pool
   * mean nothing in another.
   */
  public void initialize(ConstPool cp, CodeAttribute attr) {
    nested = INITIAL_NESTED;
    newMethodNTIndex = newMethodIndex = newClassIndex = NO_INDEX;
  }

  private static int NEW_COUNT_INCREMENT = (Integer.reverse(-2147483648));

  /**
   * Only operands are patched in place and no instruction changes length, so pos is returned as
   * given and the iterator needs no adjustment.
   */
  public int transform(CtClass clazz, int pos, CodeIterator iterator,
      ConstPool cp) throws CannotCompileException {
    int c = iterator.byteAt(pos);
    int index;
    if (c == OP_NEW) {
      // The two bytes after the opcode are a class index in the constant pool; only creations of
      // classname are rewritten.
      index = iterator.u16bitAt(pos + NEW_INDEX_OFFSET);
      if (cp.getClassInfo(index).equals(this.classname)) {
        c = iterator.byteAt(pos + NEW_DUP_OFFSET);
        // The rewrite expects the new to be followed directly by the duplicate instruction, and
        // rejects any other shape instead of leaving a half-converted creation.
        if (c != OP_DUP) {
          // The exception message is produced by callSite from a fixed table index and key.
          throw new CannotCompileException(callSite(ERR_CODE_BASE & ERR_CODE_MASK, ERR_KEY));
        }
        // The class entry is added only while the field still holds zero, so several creations in
        // one method share one entry.
        if (this.newClassIndex == 0) {
          this.newClassIndex = cp.addClassInfo(this.newClassName);
        }

        // Overwrites the class operand of the new in place; the opcode byte stays as it was.
        iterator.write16bit(this.newClassIndex, pos + NEW_INDEX_WRITE_OFFSET);

        // Records one more pending creation, which the matching constructor call below consumes.
        this.nested += NEW_COUNT_INCREMENT;
      }
    } else if (c == OP_INVOKESPECIAL) {
      index = iterator.u16bitAt(pos + INVOKE_INDEX_OFFSET);

      // isConstructor yields zero unless index refers to a constructor of classname.
      int ci = cp.isConstructor(this.classname, index);
      if (ci != 0)
        if (this.nested > 0) {
          int nt = cp.getMethodrefNameAndType(index);

          // Reuses the last methodref when consecutive constructor calls share a name and type,
          // and adds a new one only when the signature changes.
          if (this.newMethodNTIndex != nt) {
            this.newMethodNTIndex = nt;
            this.newMethodIndex = cp.addMethodrefInfo(this.newClassIndex, nt);
          }

          // Points the call at the replacement class's constructor with the same name and type.
          iterator.write16bit(this.newMethodIndex, pos + INVOKE_WRITE_OFFSET);

          // Marks one pending creation as completed.
          this.nested -= NEST_DECREMENT;
        }
    }
    return pos;
  }

  /**
   * Static initializers run in textual order, so this block may rely only on statics declared
   * above it; the two table sizes it reads are.
   */
  static
  {
    decryptedStrings = new String[STRING_CACHE_SIZE];
    encryptedStrings = new String[ENCRYPTED_CACHE_SIZE];
    initKeyAndStrings();
  }

  private static int NEW_INDEX_WRITE_OFFSET = (8388608 >>> 55 | 8388608 << -55);

  /**
   * Bootstrap target: finds decryptString and wraps it in a MutableCallSite adapted to the
   * requested type. A lookup failure becomes a RuntimeException carrying the class, name and type.
   */
  private static Object createCallSite(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType)
  {
    try {
      return new MutableCallSite(paramLookup.findStatic(TransformNewClass.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", TransformNewClass.class.getClassLoader())).asType(paramMethodType));
    }
    catch (Exception localException) {
      throw new RuntimeException("javassist/convert/TransformNewClass" + ":" + paramString + ":" + paramMethodType
        .toString(), localException);
    }
  }
  private static int OP_INVOKESPECIAL = (Integer.reverse(-318767104));
  private static int INVOKE_INDEX_OFFSET = (512 >>> 105 | 512 << ~105 + 1);
  private static int INVOKE_WRITE_OFFSET = ((16 >>> 68 | 16 << ~68 + 1) & ~0);
  private static int NEST_DECREMENT = (134217728 >>> 59 | 134217728 << ~59 + 1);

  // Decrypts the string at the given index with a key derived from paramLong and caches the result.
  private static String decryptString(int paramInt, long paramLong)
  {
    try {
      // The key is paramLong mixed with two constants, but it is used only on the first call for
      // an index; later calls return the cached text whatever key they pass.
      long l2 = (paramLong ^ 0x3E) ^ 0x649FAEEE4722C1C2L;
      if (decryptedStrings[paramInt] == null) {
        Cipher localCipher = null;
        SecretKeyFactory localSecretKeyFactory = null;
        try {
          localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
          localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
        } catch (Exception localException) {
          throw new RuntimeException("javassist/convert/TransformNewClass");
        }
        byte[] arrayOfByte = new byte[8];
        // Shifting left by 8*i and then right by 56 picks byte i counting from the most
        // significant end: i = 0 gives bits 63..56 and i = 7 gives bits 7..0.
        for (int i = 0; i < 8; i++) {
          arrayOfByte[i] = ((byte)(int)(l2 << i * 8 >>> 56));
        }
        // Mode 2 is Cipher.DECRYPT_MODE, with CBC and an eight-byte IV of zeros.
        localCipher.init(2, localSecretKeyFactory
          .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
        // The table entry is Base64 text; its decrypted bytes become a String in the platform
        // default charset.
        decryptedStrings[paramInt] = new String(localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])));
      }
      return decryptedStrings[paramInt];
    } catch (Throwable localThrowable) {
      // Any failure, checked or not, is rethrown unchanged through the unchecked path.
      throw rethrow(localThrowable);
    }
  }

  // Sets up the key and fills the encrypted string table.
  private static void initKeyAndStrings()
  {
    try {
      keySeed = 6601021257362226065L;
      long l1 = keySeed;
      long l2 = l1 ^ 0x649FAEEE4722C1C2L;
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
          encryptedStrings[0] = "9xWKti0my2bxySCBwM3fA+IznlaR7yPqRDmZ4yKDTUuvEYJmkBoD/Q==";

          break;
        case 1:
          encryptedStrings[0] = "9xWKti0my2bxySCBwM3fA+IznlaR7yPqRDmZ4yKDTUsgu8CnQGPvQg==";

          break;
        case 2:
          encryptedStrings[0] = "BYMam57Ddeq/D6uYeMgwiA==";

          break;
        case 4:
          encryptedStrings[0] = "9HRQon61Vlv7qcAheVb3lw==";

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
   * Holds the outcome of one linking step, either a value or the LinkageError it failed with, so a
   * failure is replayed on every later use instead of being retried.
   */
  private static final class Linkage
  {
    final Object value;
    final LinkageError error;
    /**
     * Slot 0 caches the decoding call site and slot 1 the bootstrap handle.
     */
    private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);

    private Linkage(Object paramObject, LinkageError paramLinkageError)
    {
      this.value = paramObject;
      this.error = paramLinkageError;
    }

    /**
     * compareAndSet keeps whichever Linkage arrives first, and the stored cell is returned, so
     * threads that race here all end up with the same result.
     */
    static Linkage keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
      cells.compareAndSet(paramInt, null, new Linkage(paramObject, paramLinkageError));
      return (Linkage)cells.get(paramInt);
    }

    Object get() {
      if (this.error != null) {
        // A recorded failure is thrown again on every read.
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle paramMethodHandle, Object[] paramArrayOfObject) {
      try {
        // Runs the bootstrap handle with lookup, name and type; the result must be a CallSite.
        Object localObject = paramMethodHandle.invokeWithArguments(paramArrayOfObject);

        if (!(localObject instanceof CallSite)) {
          throw new ClassCastException();
        }
        // Slot 2 of the argument array is the requested MethodType, and the target must match it
        // exactly or the later invokeExact would fail.
        if (!((CallSite)localObject).getTarget().type().equals(paramArrayOfObject[2])) {
          throw new WrongMethodTypeException();
        }
        return localObject;
      }
      catch (Error localError)
      {
        // Errors pass through unchanged; any other throwable is wrapped as a BootstrapMethodError.
        throw localError;
      } catch (Throwable localThrowable) {
    	  Object linkobj = new BootstrapMethodError(localThrowable);
          throw (BootstrapMethodError) linkobj;
      }
    }

    /**
     * Checks that the handle takes a Lookup first and at least two parameters, invokes it, and
     * passes the result through an identity handle for the class found in slot 2.
     */
    static Object constant(MethodHandle paramMethodHandle, Object[] paramArrayOfObject) {
      try {
        if ((paramMethodHandle.type().parameterCount() < 2) || 
          (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)paramArrayOfObject[2]).invoke(paramMethodHandle.invokeWithArguments(paramArrayOfObject));
      }
      catch (Error localError)
      {
        throw localError;
      } catch (Throwable localThrowable) {
        throw new BootstrapMethodError(localThrowable);
      }
    }

	/**
	 * Maps a reflective exception to the matching LinkageError subtype, with later checks
	 * overriding earlier ones. A LinkageError cause is returned as is, and otherwise the cause, or
	 * the exception itself, becomes the new error's cause.
	 */
	static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException)
    {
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

    /**
     * Throws the argument unchanged; the declared RuntimeException return lets callers write a
     * throw statement.
     */
    static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T
    {
      throw (T) paramThrowable;
    }
  }

  /**
   * Because the cast to the type variable is erased, any throwable escapes without being declared;
   * the return type lets callers write throw rethrow(t) so the compiler sees the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T
  {
    throw (T) paramThrowable;
  }

  /**
   * Links slot 0 on first use by running the bootstrap handle, then invokes the call site's
   * target. A linking failure is stored too, so later calls fail the same way.
   */
  private static String callSite(int paramInt, long paramLong)
  {
    Linkage localLinkage = (Linkage)Linkage.cells.get(0);
    if (localLinkage == null)
    {
      try {
        localLinkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), new Object[] {MethodHandles.lookup(), "-1225319479", decryptType() }), null);
      } catch (LinkageError localError) {
    	localLinkage = Linkage.keep(0, null, localError);
      }
    }

    try
    {
    	// invokeExact requires exactly (int, long) returning String, which the argument types and
    	// the cast supply.
    	return (String)((CallSite)localLinkage.get()).getTarget().invokeExact(paramInt, paramLong);
    } catch (Throwable localThrowable) {
    	Throwable linkobj = Linkage.pass(localThrowable);
        throw (RuntimeException) linkobj;
    }
  }

  /**
   * Finds createCallSite once and caches the handle or the reflective failure, converted by
   * failure, in slot 1.
   */
  private static MethodHandle bootstrapHandle() {
	LinkageError localNull = null;
    Linkage localObject = (Linkage)Linkage.cells.get(1);
    if (localObject == null)
    {
      try {
        localObject = Linkage.keep(1, MethodHandles.lookup().findStatic(TransformNewClass.class, "createCallSite", lookupType()), null);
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

  /**
   * Type of createCallSite: Lookup, String and MethodType, returning Object.
   */
  private static MethodType lookupType() {
	MethodType localObject = null;
    try {
        localObject = MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    } catch (Throwable localThrowable) {
    	throw rethrow(localThrowable);
    }
    return localObject;
  }

  /**
   * Matches decryptString and the invokeExact call in callSite: int and long, returning String.
   */
  private static MethodType decryptType()
  {
    try {
      return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }
}
