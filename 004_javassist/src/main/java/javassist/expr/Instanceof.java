/*
 * Represents one instanceof instruction found in a method body, and lets callers read its
 * right-side class or swap the instruction for compiled source. getType reads the two-byte
 * constant pool index that follows the opcode. replace compiles a statement with Javac: the tested
 * object becomes the parameter, the result is a boolean, and $proceed is handled by
 * ProceedForInstanceof, which emits the original instruction again. The strings the code needs are
 * fetched through nameSite, paramsSite, errorSite and messageSite. Each links a MutableCallSite
 * once into a shared Linkage slot, then calls decryptString, which DES-decrypts a Base64 entry and
 * caches it by index.
 */
package javassist.expr;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.MethodInfo;
import javassist.compiler.CompileError;
import javassist.compiler.Javac;
import javassist.compiler.JvstCodeGen;
import javassist.compiler.JvstTypeChecker;
import javassist.compiler.ProceedHandler;
import javassist.compiler.ast.ASTList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** An <code>instanceof</code>.
 *
 * <p>See the super class's document, {@link Expr}.
 */
public class Instanceof extends Expr {
    /**
     * Cache of decrypted text by index; a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts filled by initStrings, at the same indexes as decryptedCache.
     */
    private static String[] encryptedStrings;
    /**
     * Set in initStrings and XORed with a constant there to build the DES key bytes.
     */
    private static long cipherKey;

    /**
     * Integer.reverse moves MIN_VALUE's single top bit to bit 0, giving 1, the offset from the
     * opcode to its two-byte class index.
     */
    private static int typeIndexOffset = Integer.reverse(Integer.MIN_VALUE);
    /**
     * This is a rotation whose shift counts are taken mod 32: 188 becomes 28 and -188 becomes 4.
     * So 2^28 >>> 28 = 1, and 2^28 << 4 overflows to 0; the value is 1.
     */
    private static int replaceIndexOffset = 268435456 >>> 188 | 268435456 << -188;
    /**
     * 98 mod 32 = 2, so 4 >>> 2 = 1 and 4 << 30 overflows to 0. The & ~0 keeps every bit, so the
     * value is one parameter.
     */
    private static int paramCount = (4 >>> 98 | 4 << -98) & ~0;
    /**
     * Zero stays zero under any rotation, so the parameter goes in array slot 0.
     */
    private static int paramIndex = 0 >>> 138 | 0 << -138;
    /**
     * Also 0: nameSite reads cache entry 0.
     */
    private static int nameSalt = 0 >>> 222 | 0 << -222;
    /**
     * Used only as nameKeyLow ^ nameKeyHigh, the key argument passed with nameSalt to nameSite.
     */
    private static long nameKeyLow = Long.reverse(-5747513874968434769L);
    private static long nameKeyHigh = Long.reverse(8214565720323784704L);
    /**
     * Reversed top bit gives 1, so paramsSite reads cache entry 1.
     */
    private static int paramsSalt = Integer.reverse(Integer.MIN_VALUE);
    private static long paramsKeyLow = Long.reverse(-5747513874968434769L);
    private static long paramsKeyHigh = Long.reverse(8214565720323784704L);
    /**
     * 148 mod 32 = 20, and ~148 + 1 = -148 becomes 12. So 2^20 rotates to 1, and the flag tests as
     * true.
     */
    private static int paramsFlag = (1048576 >>> 148 | 1048576 << ~148 + 1) & ~0;
    /**
     * Evaluates to 1, so recordReturnType receives true.
     */
    private static int returnFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 524288 = 2^19 and 243 mod 32 = 19, so this rotates to 1 and storeStack receives true.
     */
    private static int storeFlag = (524288 >>> 243 | 524288 << -243) & ~0;
    /**
     * 24576 = 3·2^13. The >>> 13 gives 3 and the << 19 overflows to 0, so the value is 3: the byte
     * length of the instruction (opcode plus two-byte index) that replace0 overwrites.
     */
    private static int replaceLength = 24576 >>> 13 | 24576 << -13;
    /**
     * 99 mod 32 = 3, so 16 >>> 3 = 2 and 16 << 29 overflows; errorSite reads cache entry 2.
     */
    private static int errorSalt = (16 >>> 99 | 16 << -99) & ~0;
    private static long errorKeyLow = Long.reverse(-5747513874968434769L);
    private static long errorKeyHigh = Long.reverse(8214565720323784704L);
    /**
     * Reversing 0xC0000000 moves its two top bits to bits 0 and 1, giving a size of 3.
     */
    private static int decryptedCount = Integer.reverse(-1073741824);
    /**
     * 193 mod 32 = 1, so 6 >>> 1 = 3, while 6 << 31 drops both set bits; the size is 3.
     */
    private static int encryptedCount = (6 >>> 193 | 6 << -193) & ~0;

    static {
        // Static field initializers above run first, in textual order, so both counts are set
        // here. Both arrays must exist before initStrings writes entries 0 to 2.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // getLineNumber(), getFileName(), and where() are already implemented
    // in Expr.

    /**
     * Returns the line number of the source line containing this expression.
     */
    @Override
public int getLineNumber() { return super.getLineNumber(); }

    @Override
public String getFileName() { return super.getFileName(); }

    /**
     * Delegates unchanged to Expr.
     */
    @Override
public CtClass[] mayThrow() { return super.mayThrow(); }

    @Override
public CtBehavior where() { return super.where(); }

    /**
     * pos is the instruction's offset in the code. Expr keeps it as currentPos, together with the
     * iterator that getType and replace read from.
     */
    protected Instanceof(int pos, CodeIterator i, CtClass declaring,
                         MethodInfo m)
    {
        super(pos, i, declaring, m);
    }

    /**
     * Returns the type that the right-side operand type.
     * 该方法返回 instanceof 操作符右侧的类型。
     * @return  the class type specified by a type name,
     * a class name, or an array type name.
     *
     * @see javassist.ClassPool#getCtClass(String)
     */
    public CtClass getType() throws NotFoundException {
        ConstPool cp = getConstPool();
        int pos = currentPos;
        // If the opcode sits at offset 10, bytes 11 and 12 hold the class entry's index.
        int index = iterator.u16bitAt(pos + typeIndexOffset);
        String name = cp.getClassInfo(index);
        // Throws NotFoundException when the pool cannot supply a class of that name.
        return thisClass.getClassPool().getCtClass(name);
    }

    /**
     * 让 instanceof 表达式被给定语句取而代之。
     */
    @Override
public void replace(String statement) throws CannotCompileException {
        thisClass.getClassFile();   // called only for its side effect
        getConstPool();
        int pos = currentPos;
        // This is the same operand getType reads. It is kept so that $proceed emits a reference to
        // the same class.
        int index = iterator.u16bitAt(pos + replaceIndexOffset);
        // The compiler is bound to thisClass, so the statement compiles in the context of the
        // declaring class.
        Javac jc = new Javac(thisClass);
        ClassPool cp = thisClass.getClassPool();
        CodeAttribute ca = iterator.get();
        try {
            // A one-element array, because the tested reference is the statement's only parameter.
            CtClass[] params = new CtClass[paramCount];
            // The parameter's class name comes from cache entry 0. A missing class raises
            // NotFoundException, which is wrapped below.
            params[paramIndex] = cp.get(nameSite(nameSalt, nameKeyLow ^ nameKeyHigh));
            CtClass retType = CtClass.booleanType;
            // New locals start at max locals so they never overwrite the method's existing
            // variables.
            int paramVar = ca.getMaxLocals();
            jc.recordParams(paramsSite(paramsSalt, paramsKeyLow ^ paramsKeyHigh), params, paramsFlag != 0,
                            paramVar, withinStatic());
            // Returns the local slot that holds the statement's result value.
            int retVar
                = jc.recordReturnType(retType, returnFlag != 0);
            // The handler receives the same class index, so $proceed reproduces the original test.
            jc.recordProceed(new ProceedForInstanceof(index));
            jc.recordType(getType());
            checkResultValue(retType, statement);

            Bytecode bytecode = jc.getBytecode();
            // Pops the reference the instanceof would have tested into locals from paramVar
            // upward. This must come before the statement so the parameter holds a value.
            storeStack(params, storeFlag != 0, paramVar, bytecode);
            // Lets the statement refer to the method's local variables as they stand at pos.
            jc.recordLocalVariables(ca, pos);
            // Stores false (zero) in the result slot first, so the slot is defined on every path
            // even if the statement never assigns it.
            bytecode.addConstZero(retType);
            bytecode.addStore(retVar, retType);

            jc.compileStmnt(statement);
            // Leaves a boolean on the stack exactly where instanceof left its int result, so the
            // code that follows sees the same stack shape.
            bytecode.addLoad(retVar, retType);
            // Overwrites the three bytes at pos with the generated code.
            replace0(pos, bytecode, replaceLength);
        }
        catch (CompileError e) { throw new CannotCompileException(e); }
        catch (NotFoundException e) { throw new CannotCompileException(e); }
        catch (BadBytecode e) {
            // The BadBytecode's own message is not used; the text comes from cache entry 2.
            throw new CannotCompileException(errorSite(errorSalt, errorKeyLow ^ errorKeyHigh));
        }
    }

    /**
     *  Handles <code>$proceed</code> for an <code>instanceof</code>.
     */
    static class ProceedForInstanceof implements ProceedHandler {
        /**
         * Constant pool index of the class from the replaced instruction, written after the opcode
         * in doit.
         */
        int index;

        ProceedForInstanceof(int i) { index = i; }

        /**
         * This nested class keeps its own cache, ciphertexts and key, separate from the outer
         * class's fields.
         */
        private static String[] decryptedCache;
        private static String[] encryptedStrings;
        private static long cipherKey;

        /**
         * Reversed top bit gives 1: $proceed takes exactly one argument.
         */
        private static int expectedArgCount = Integer.reverse(Integer.MIN_VALUE);
        private static int messageSalt = Integer.reverse(0);
        /**
         * Key argument passed with messageSalt to messageSite.
         */
        private static long messageKey = Long.reverse(7423784083779235214L);
        /**
         * 148 mod 32 = 20, so 2^20 rotates to 1; the argument-type array has one slot.
         */
        private static int argTypeCount = 1048576 >>> 148 | 1048576 << -148;
        private static int argDimCount = Integer.reverse(Integer.MIN_VALUE);
        /**
         * 2^18, and 114 mod 32 = 18, so this rotates to 1.
         */
        private static int argNameCount = (262144 >>> 114 | 262144 << -114) & ~0;
        /**
         * 1619001344 = 193·2^23 and 247 mod 32 = 23, so the value is 193 (0xC1), the JVM
         * instanceof opcode; the << 9 part overflows to 0.
         */
        private static int instanceofOpcode = (1619001344 >>> 247 | 1619001344 << -247) & ~0;
        private static int returnTypeCount = Integer.reverse(Integer.MIN_VALUE);
        private static int returnDimCount = Integer.reverse(Integer.MIN_VALUE);
        /**
         * 2^19, and 243 mod 32 = 19, gives 1.
         */
        private static int returnNameCount = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        /**
         * 196 mod 32 = 4, so 16 >>> 4 = 1 and 16 << 28 overflows; the cache has one entry.
         */
        private static int decryptedCount = (16 >>> 196 | 16 << ~196 + 1) & ~0;
        private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);

        static {
            decryptedCache = new String[decryptedCount];
            encryptedStrings = new String[encryptedCount];
            initStrings();
        }

        @Override
public void doit(JvstCodeGen gen, Bytecode bytecode, ASTList args)
            throws CompileError
        {
            // Any argument count other than one fails compilation, with the message from cache
            // entry 0.
            if (gen.getMethodArgsLength(args) != expectedArgCount) {
                throw new CompileError(messageSite(messageSalt, messageKey));
            }

            // Compiles the single argument onto the stack. The one-element arrays receive its
            // type, array dimension and class name.
            gen.atMethodArgs(args, new int[argTypeCount], new int[argDimCount],
                             new String[argNameCount]);
            // The opcode plus the two-byte index rebuild the three-byte instruction that replace
            // removed.
            bytecode.addOpcode(instanceofOpcode);
            bytecode.addIndex(index);
            // Tells the code generator that the 0/1 int on the stack is a boolean.
            gen.setType(CtClass.booleanType);
        }

        @Override
public void setReturnType(JvstTypeChecker c, ASTList args)
            throws CompileError
        {
            // Type-checking pass that mirrors doit: it checks the single argument, then reports a
            // boolean result.
            c.atMethodArgs(args, new int[returnTypeCount], new int[returnDimCount],
                           new String[returnNameCount]);
            c.setType(CtClass.booleanType);
        }
        
        private static String decryptString(int i, long l) {
        try {
          // The key is the argument XORed with two constants; only the cache lookup depends on i.
          long l1 = l ^ 0x17L ^ 0x4d536d57cc3998e0L;
          // Decrypts only on the first request for an index; later calls return the cached String.
          if(decryptedCache[i]==null){
              javax.crypto.Cipher c0;
              javax.crypto.SecretKeyFactory v;
              try{
                 c0 = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                 v = javax.crypto.SecretKeyFactory.getInstance("DES");
              }catch (Exception e) {
                 throw new RuntimeException("javassist/expr/Instanceof$ProceedForInstanceof");
              }
              // Splits l1 into eight bytes, most significant first: byte j takes bits 63−8j down
              // to 56−8j.
              byte[] a = new byte[8]; a[0] = (byte) (l1 >>> 56);for(int j=1; j<8; j+=1)a[j] = (byte) (l1 << (j*8) >>> 56);
              c0.init(javax.crypto.Cipher.DECRYPT_MODE, v.generateSecret(new javax.crypto.spec.DESKeySpec(a)),new javax.crypto.spec.IvParameterSpec(new byte[8]));

           // Base64-decodes, decrypts and strips PKCS5 padding. new String(byte[]) then uses the
           // platform default charset.
           decryptedCache[i] = new String(c0.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
          }
         return decryptedCache[i];
        } catch (Throwable e) {
          // Propagates any Throwable, checked ones included, without wrapping.
          throw rethrow(e);
        }
      }

      private static void initStrings() {
        try {
          cipherKey = 8193238808190869745L;

          // Key bytes are built from this value the same way decryptString builds them from its
          // argument.
          final long transport =cipherKey^0x4d536d57cc3998e0L;


          javax.crypto.Cipher t = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
            javax.crypto.SecretKeyFactory v = javax.crypto.SecretKeyFactory.getInstance("DES");
            byte[] a = new byte[8];
            a[0] = (byte) (transport >>> 56);
            for(int j=1; j<8; j++){
                a[j] = (byte) (transport << (j*8) >>> 56);
            }
            t.init(javax.crypto.Cipher.DECRYPT_MODE,
                    v.generateSecret(new javax.crypto.spec.DESKeySpec(a)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8])
            );

          // The loop runs once with i = 0, so case 0 fills entry 0.
          for(int i=0; i<1; i++){
              switch (i){
                  case 0: encryptedStrings[0] = "fecJcLjXuM19mqjhRrChxw15Wj9XQNe5DuJ8GhACOZLEC5Vw+GJbIBK5OdSOMFmOS1ff6qSjC19RzfWCkBg+rA=="; break;
                  case 1: encryptedStrings[0] = "fecJcLjXuM19mqjhRrChxw15Wj9XQNe5DuJ8GhACOZLEC5Vw+GJbIBK5OdSOMFmOS1ff6qSjC19vla6KNzKgrQ=="; break;
                  case 2: encryptedStrings[0] = "pNKtZtlW+pikGO3utWS3DA=="; break;
                  case 4: encryptedStrings[0]="a6IVzsH79V5GhvxIv5fUGw==";break;
                  default: break;
              }
          }
        } catch (Throwable e) {
          throw rethrow(e);
        }

    }

    /**
     * Builds a MutableCallSite whose target is decryptString(int, long) adapted by asType to the
     * requested type. The name appears only in the error message.
     */
    private static Object _1185017888(
            MethodHandles.Lookup lookup,
            String name,
            MethodType type) {

        try {
            MutableCallSite site = new MutableCallSite(
                    lookup.findStatic(
                            ProceedForInstanceof.class,
                            "decryptString",
                            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", ProceedForInstanceof.class.getClassLoader()
                            )
                    ).asType(type)
            );

            return site;
        } catch (Exception e) {
            throw new RuntimeException("javassist/expr/Instanceof$ProceedForInstanceof" + ":" + name + ":" + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    /**
     * Uses Linkage slot 4. The first call links the site. A stored LinkageError is rethrown by get
     * on this and every later call.
     */
    private static String messageSite(int salt, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = siteType();
                linkage = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), lookup, "-299861224", type), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        CallSite site = (CallSite)linkage.get();
        try {
            // invokeExact needs the exact (int, long)String shape, which siteType guarantees, and
            // the cast fixes the return type.
            return (String)site.getTarget().invokeExact(salt, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Uses slot 5. Reflective failures become LinkageErrors so they are cached and rethrown the
     * same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = lookupType();
                linkage = Linkage.keep(5,
                        lookup.findStatic(ProceedForInstanceof.class, "_1185017888", type), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(5, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Matches the (Lookup, String, MethodType)Object signature of _1185017888.
     */
    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    }


    /**
     * Holds, per slot, either the linked value or the error raised while linking it.
     */
    private static final class Linkage {
        /**
         * Six slots: 0 to 3 serve the outer class's methods, and 4 and 5 serve
         * ProceedForInstanceof.
         */
        final static AtomicReferenceArray<Linkage> cells
                = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored result win. A thread that loses the race reads the
         * winner's entry, so every caller of a slot sees one outcome.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored error on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }

        /**
         * Reuses a LinkageError cause if there is one. Otherwise it maps IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions to their Error types, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                x = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                x = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                x = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying cause when present, otherwise the exception itself.
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        /**
         * params are (lookup, name, type), so params[2] is the type the site's target must match.
         * Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... params) {
            try {
                Object x = bootstrap.invokeWithArguments(params);
                if (!(x instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)x).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }
                return x;
            } catch (Error x) {
                throw x;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. Its result is passed through identity on the Class in params[2], which
         * converts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... params) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle m = MethodHandles.identity((Class<?>)params[2]);
                Object x = bootstrap.invokeWithArguments(params);
                return m.invoke(x);
            } catch (Error x) {
                throw x;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
    } // Linkage


    /**
     * Same as the nested bootstrap, but it targets the outer class's decryptString.
     */
    private static Object _1783474176(MethodHandles.Lookup lookup, String name, MethodType type) {

        try {
            MutableCallSite site = new MutableCallSite(
                    lookup.findStatic(
                            Instanceof.class,
                            "decryptString",
                            MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                                    Instanceof.class.getClassLoader())).asType(type));

            return site;
        } catch (Exception e) {
            throw new RuntimeException("javassist/expr/Instanceof" + ":" + name + ":" + type.toString(), e);
        }
    }

    private static String decryptString(int i, long l) {
        try {
            // Uses different constants from the nested version, so each class derives its own key
            // from the same kind of argument.
            long l1 = l ^ 0x4eL ^ 0x246281ebc1cd256cL;
            if (decryptedCache[i]==null){
                Cipher c0;
                SecretKeyFactory v;
                try {
                    c0 = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                    v = SecretKeyFactory.getInstance("DES");
                } catch (Exception ex) {
                    throw new RuntimeException("javassist/expr/Instanceof");
                }
                byte[] a = new byte[8];
                a[0] = (byte) (l1 >>> 56);
                for (int j = 1; j < 8; j += 1) a[j] = (byte) (l1 << (j * 8) >>> 56);
                c0.init(javax.crypto.Cipher.DECRYPT_MODE, v.generateSecret(new DESKeySpec(a)), new IvParameterSpec(new byte[8]));
                decryptedCache[i] = new String(c0.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
            }
            return decryptedCache[i];
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Entries written here line up with the salts: nameSalt 0, paramsSalt 1, errorSalt 2.
     */
    private static void initStrings() {
        try {
            cipherKey = -728167893528921075L;
            final long transport = cipherKey ^ 0x246281ebc1cd256cL;
            final Cipher t = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory v = SecretKeyFactory.getInstance("DES");
            byte[] a = new byte[8];
            a[0] = (byte) (transport >>> 56);
            for (int j = 1; j < 8; j += 1) {
                a[j] = (byte) (transport << (j * 8) >>> 56);
            }
            t.init(Cipher.DECRYPT_MODE, v.generateSecret(new DESKeySpec(a)), new IvParameterSpec(new byte[8]));
            // A single iteration with i = 0, so only case 0 runs, filling entries 0 to 2.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = "+GHNJeLgo694IHdj35qvb4XGOaHijJ9b";
                        encryptedStrings[1] = "+GHNJeLgo694IHdj35qvb4XGOaHijJ9b";
                        encryptedStrings[2] = "MM6aeWXJrTVxyUAbUMEOcA==";
                        break;
                    case 1:
                        encryptedStrings[0] = "+GHNJeLgo694IHdj35qvb1fpeK5k3ltP";
                        encryptedStrings[1] = "+GHNJeLgo694IHdj35qvb97X1tUhpaQ/";
                        encryptedStrings[2] = "MM6aeWXJrTVUqQLxK3nY/sh5aBjX8ahy";
                        break;
                    case 2:
                        encryptedStrings[0] = "rfJ4J/8NUlekL1d2gvqTKw==";
                        break;
                    case 4:
                        encryptedStrings[0] = "ar92QIFWyK2HIrxy636xXw==";
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    /**
     * Uses slot 2, and is reached with paramsSalt 1 to obtain the first argument to recordParams.
     */
    private static String paramsSite(int salt, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = siteType();
                linkage = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), lookup, "-714995779", type), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        CallSite site = (CallSite)linkage.get();
        try {
            return (String)site.getTarget().invokeExact(salt, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Uses slot 3, and is reached with errorSalt 2 to obtain the BadBytecode message.
     */
    private static String errorSite(int salt, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = siteType();
                linkage = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), lookup, "-134545513", type), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        CallSite site = (CallSite)linkage.get();
        try {
            return (String)site.getTarget().invokeExact(salt, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Uses slot 0, and is reached with nameSalt 0 to obtain the parameter's class name.
     */
    private static String nameSite(int salt, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = siteType();
                linkage = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), lookup, "-359591575", type), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        CallSite site = (CallSite)linkage.get();
        try {
            return (String)site.getTarget().invokeExact(salt, key);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Uses slot 1 and is shared by all three outer sites, so the bootstrap is looked up only once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = lookupType();
                linkage = Linkage.keep(1,
                        lookup.findStatic(Instanceof.class, "_1783474176", type), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The (int, long)String shape of every decryptString call site.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }}
