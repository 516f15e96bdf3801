/*
 * Represents one exception-table entry (a catch or finally clause) of a method's bytecode. It
 * reports the caught type and whether the entry is a finally clause. insertBefore compiles source
 * statements and appends them to the method's code. The appended block stores the caught
 * exception, runs the statements, reloads the exception and jumps to the old handler, and the
 * entry's handler pc is then pointed at the new block. The static initializer fills a table of
 * Base64, DES-encrypted strings, and lookups decrypt them lazily through method-handle call sites
 * cached in Linkage, including the local-variable name used for the caught exception.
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
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.ExceptionTable;
import javassist.bytecode.MethodInfo;
import javassist.compiler.CompileError;
import javassist.compiler.Javac;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * catch節を表す。
 */
public class Handler extends Expr {
    /**
     * Position of this entry in etable; every catchType and handlerPc lookup goes through it.
     */
    private int index;
    /**
     * Exception table of the enclosing method; insertBefore rewrites this entry's handler pc in
     * place.
     */
    private ExceptionTable etable;

    /**
     * Name under which insertBefore records the local that holds the caught exception, so inserted
     * source can refer to it; set once by the static initializer.
     */
    private static String EXCEPTION_NAME;

    /**
     * Cache of decrypted strings, indexed like ENCODED; a null slot means it has not been
     * decrypted yet.
     */
    private static String[] DECODED;
    /**
     * Base64 ciphertexts written by initEncodedTable and read by _1906830649.
     */
    private static String[] ENCODED;

    private static long DES_KEY_SEED;

    /**
     * Java int shifts use only the low five bits of the distance and long shifts the low six, so
     * these expressions rotate their operand; isFinally reads only the low bit of the first two,
     * and insertBefore tests EDITED_FLAG and RETURN_FLAG only for being non-zero.
     */
    private static int FINALLY_WHEN_NO_TYPE = ((2 >>> 129 )| (2 << - 129 )) & 0xFFFFFFFF;
    private static int FINALLY_WHEN_TYPED = Integer.reverse(0);
    private static int MESSAGE_CODE = ( 0 >>> 229 )| ( 0 << (0 - 229 ));
    private static int MESSAGE_MASK = Integer.reverse(-1);
    private static long MESSAGE_KEY = Long.reverse(-6155828769122021705L);
    private static int EDITED_FLAG = ((1 >>> 224 )| (1 << (0 - 224 ))) & 0xFFFFFFFF;
    private static int STACK_DEPTH = Integer.reverse(-2147483648);
    private static int RETURN_FLAG = (0 >>> 167 )| (0 << - 167);
    private static int OP_GOTO = ((21889024 >>> 177)|(21889024 << - 177)) & 0xFFFFFFFF;
    private static int GOTO_ADJUST = (32 >>> 133 )| (32 << - 133 );
    private static int DECODED_COUNT = ((134217728 >>> 186 )| (134217728 << ((0 - 186 )))) & 0xFFFFFFFF;
    private static int ENCODED_COUNT = ( 64 >>> 229 )| ( 64 << (0 - 229 ));
    private static int EXCEPTION_SITE_INDEX = (262144 >>> 146 )| (262144 << ((0 - 146 )));
    private static long KEY_PART_A = Long.reverse(-2264718691073913161L);
    private static long KEY_PART_B = Long.reverse(5332261958806667264L);

    /**
     * Field initializers above run first in textual order, so the counts and key parts are set
     * before this block uses them.
     */
    static
    {
        DECODED = new String[DECODED_COUNT];
        ENCODED = new String[ENCODED_COUNT];
        // ENCODED must be sized and filled before linkExceptionName decrypts from it, or the
        // lookup fails with a NullPointerException.
        initEncodedTable();
        EXCEPTION_NAME = linkExceptionName(
            EXCEPTION_SITE_INDEX,
            KEY_PART_A ^ KEY_PART_B
        );
    }
    /**
     * 未実装。常に RuntimeException を投げる。
     */
    public void replace(String s) 
        throws CannotCompileException
    {
        // The message text comes from call-site slot 2 via linkMessage; the exception is thrown
        // whatever s holds.
        throw new RuntimeException(
            linkMessage(
                MESSAGE_CODE & MESSAGE_MASK,
                MESSAGE_KEY
            )
        );
    }

    protected Handler(ExceptionTable et, int nth, CodeIterator it, 
                      CtClass declaring, MethodInfo m)
    {
        // The expression's position is the handler pc, so the iterator and line number refer to
        // the first instruction of the catch code.
        super(et.handlerPc(nth), it, declaring, m);
        etable = et;
        index = nth;
    }

    public boolean isFinally() {
        // A catch type of 0 means the entry catches every throwable, as a finally clause compiles;
        // the result is then the low bit of FINALLY_WHEN_NO_TYPE, otherwise the low bit of
        // FINALLY_WHEN_TYPED.
        return etable.catchType(index) == 0 ?
            (FINALLY_WHEN_NO_TYPE & 1) != 0 :
            (FINALLY_WHEN_TYPED & 1) != 0;
    }

    /**
     * catch .. 節を含むメソッドを返す。
     */
    public CtBehavior where() { return super.where(); }

    /**
     * そのcatchが捕捉するクラスの型を返す。
     * finallyの場合は null を返す。
     */
    public CtClass getType() throws NotFoundException {
        int type = etable.catchType(index);
        if (type == 0)
            return null;
        else {
            ConstPool cp = getConstPool();
            // A non-zero catch type is a constant-pool class entry; the name is resolved in the
            // declaring class's ClassPool, which throws NotFoundException if the class is absent.
            String name = cp.getClassInfo(type);
            return thisClass.getClassPool().getCtClass(name);
        }
    }

    /**
     * catch節の行番号を返す。
     */
    public int getLineNumber() {
        return super.getLineNumber();
    }

    public CtClass[] mayThrow() { return super.mayThrow(); }

    /**
     * catch節の先頭に文を挿入する。
     * 
     * <p>挿入される文は捕捉された例外を参照することができる。
     *
     * @param src   挿入されるJavaコード。
     */
    public void insertBefore(String src) throws CannotCompileException {
        edited = EDITED_FLAG != 0;

        ConstPool cp = getConstPool();
        CodeAttribute ca = iterator.get();
        Javac jv = new Javac(thisClass);
        Bytecode b = jv.getBytecode();
        // The JVM enters a handler with the thrown object as the only operand-stack item, so the
        // compiled block starts with that item on the stack.
        b.setStackDepth(STACK_DEPTH);
        // Starting from the method's current max locals keeps new variables from overwriting
        // existing slots.
        b.setMaxLocals(ca.getMaxLocals());

        try {
            CtClass type = getType();
            // type is null for a catch-all entry; the slot it returns is where the exception is
            // kept while src runs.
            int var = jv.recordVariable(type, EXCEPTION_NAME);

            /* type is null when the handler catches any exception
             */
            jv.recordReturnType(type, RETURN_FLAG != 0);
            // Storing first takes the exception off the stack; the later aload puts it back, so
            // the old handler sees the same stack it expected.
            b.addAstore(var);
            jv.compileStmnt(src);
            b.addAload(var);

            // Read at call time, so repeated insertBefore calls chain: each new block jumps to
            // whatever handler the previous call installed.
            int oldHandler = etable.handlerPc(index);
            b.addOpcode(OP_GOTO);
            // The offset is the old handler pc minus the position the goto will have once appended
            // (old code length plus its position in b), plus GOTO_ADJUST. For example, with code
            // length 100, old handler 40 and currentPc 6, the offset is -66 + GOTO_ADJUST.
            b.addIndex(oldHandler - iterator.getCodeLength()
                       - b.currentPc() + GOTO_ADJUST);

            // Taken after compiling so they cover what the inserted statements need.
            maxStack = b.getMaxStack();
            maxLocals = b.getMaxLocals();
            int pos = iterator.append(b.get());
            // Exception entries produced by compiling src are shifted by pos so they refer to the
            // appended code.
            iterator.append(b.getExceptionTable(), pos);
            // Exceptions now enter the new block first; the old handler code stays in place and is
            // reached through the goto.
            etable.setHandlerPc(index, pos);
        }
        catch (NotFoundException e) {
            // Both a missing catch class and a compile error surface to callers as
            // CannotCompileException.
            throw new CannotCompileException(e);
        }
        catch (CompileError e) {
            throw new CannotCompileException(e);
        }
    }

    /**
     * 修正されるClassfileを含むソースファイルの名前を返す。
     */
    public String getFileName() { return super.getFileName(); }

    /**
     * Bootstrap method: wraps _1906830649 in a MutableCallSite, adapted with asType to the
     * requested type t. Any lookup failure becomes a RuntimeException naming the class, m and t.
     */
    private static Object _1768681411(MethodHandles.Lookup l, 
                                      String m,
                                      MethodType t)
    {
        Object callSite;
        try {
            callSite = new MutableCallSite(
                l.findStatic(
                    Handler.class,
                    "_1906830649",
                    MethodType.fromMethodDescriptorString(
                        "(IJ)"+"Ljava/lang/String;",
                        Handler.class.getClassLoader()
                    )
                ).asType(t)
            );
        } catch (Exception e) {
            throw new RuntimeException("javassist/expr/Handler:" + m + ':' + t.toString(), e);
        }
        return callSite;
    }

    private static String _1906830649(final int index, final long seed)
    {
    try
    {
        // The key is the seed XORed with two constants, so callers pass different seeds to reach
        // the same key.
        long key = (seed ^ 0x52L) ^ 0x8bc2c5129b4584aaL;
        // Only the first request for an index decrypts; later requests return the cached string.
        if(DECODED[index] == null)
        {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try
            {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = SecretKeyFactory.getInstance("DES");
            }
            catch(Exception ex)
            {
                throw new RuntimeException("javassist/expr/Handler");
            }
            byte keyBytes[] = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for(int i = 1; i < 8; i++)
            {
                // Shifting left by i*8 drops the higher bytes, and >>> 56 keeps the top one, so
                // bytes come out big-endian: key 0x0102030405060708 gives 01, 02, … 08.
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }
            IvParameterSpec ivparameterspec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), ivparameterspec);
            // The plaintext bytes are turned into a String with the platform default charset.
            DECODED[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCODED[index])));
        }
        return DECODED[index];
    } catch(Throwable throwable) {
        // rethrowUnchecked never returns; the throw keyword only satisfies the compiler, and the
        // original throwable propagates unchanged, checked or not.
        throw rethrowUnchecked(throwable);
    }
    }

    private static void initEncodedTable()
    {
    try
    {
        // Key derivation matches _1906830649 but starts from DES_KEY_SEED directly.
        DES_KEY_SEED = -1337469658246657785L;
        long key = DES_KEY_SEED ^ 0x8bc2c5129b4584aaL;
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        byte keyBytes[] = new byte[8];
        keyBytes[0] = (byte)(int)(key >>> 56);
        for(int i = 1; i < 8; i++)
        {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
        }
        IvParameterSpec ivparameterspec = new IvParameterSpec(new byte[8]);
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), ivparameterspec);
        for(int step = 0; step < 1; step++)
        {
            switch(step)
            {
            case 0:
                ENCODED[0] = "AgvGPbA8RqIcSoA132EXJlQqr+4+NZSZ";
                ENCODED[1] = "7mtzkhThI+s=";
                break;
            case 1:
                ENCODED[0] = "AgvGPbA8RqIcSoA132EXJhEov+CJkpls";
                ENCODED[1] = "mfeRbKW7Mo8=";
                break;
            case 2:
                ENCODED[0] = "dfRDff0YKOQ=";
                break;
            case 4:
                ENCODED[0] = "NJHS1wCWSpwsLTz4FOD5ww==";
                break;
            }
        }
    } catch(Throwable throwable) {
        throw rethrowUnchecked(throwable);
    }
    }

    /**
     * At call sites T is inferred as RuntimeException, so the unchecked cast lets a checked
     * throwable escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T
    {
        throw (T) e;
    }

    /**
     * Resolves call site slot 0 on first use by running the bootstrap with type (int,long)String.
     * A LinkageError is cached as well, so later calls rethrow it from get().
     */
    private static String linkExceptionName(
        final int p0,
        final long p1
    )
    {
        Linkage linked = Linkage.cells.get(0);
        if(linked == null)
        {
            try
            {
                linked = Linkage.keep(
                    0,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "-408500890",
                        callSiteType()
                    ),
                    null
                );
            }
            catch(LinkageError le)
            {
                linked = Linkage.keep(0, null, le);
            }
        }
        try
        {
            // invokeExact needs exactly (int,long)String at the call, which the int and long
            // parameters and the String cast supply.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(
                p0,
                p1
            );
        } catch(Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Slot 1 caches the handle to _1768681411, shared by both call-site lookups.
        Linkage linked = Linkage.cells.get(1);
        if(linked == null)
        {
            try
            {
                linked = Linkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(
                        Handler.class,
                        "_1768681411",
                        bootstrapType()
                    ),
                    null
                );
            }
            catch(ReflectiveOperationException re)
            {
                // Reflective failures become the matching LinkageError subclass, so get() can
                // rethrow them on every later call.
                linked = Linkage.keep(1, null, Linkage.failure(re));
            }
            catch(LinkageError le)
            {
                linked = Linkage.keep(1, null, le);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType()
    {
        Class paramTypes[]={MethodHandles.Lookup.class, String.class, MethodType.class};
        // Signature of _1768681411: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType callSiteType()
    {
        Class paramTypes[]={int.class,long.class};
        // Type every call site target must have, checked in Linkage.site.
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String linkMessage(
        final int p0,
        final long p1
    )
    {
        // Same scheme as linkExceptionName, using slot 2.
        Linkage linked = Linkage.cells.get(2);
        if(linked == null)
        {
            try
            {
                linked = Linkage.keep(
                    2,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "-723252560",
                        callSiteType()
                    ),
                    null
                );
            }
            catch(LinkageError le)
            {
                linked = Linkage.keep(2, null, le);
            }
        }
        try
        {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(
                p0,
                p1
            );
        } catch(Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError that resolving it raised. The three cells
     * are the exception-name call site (0), the bootstrap handle (1) and the message call site
     * (2).
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error)
        {
            // compareAndSet keeps the first Linkage stored, and losing threads read back the
            // winner, so all callers see one result.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return (Linkage)cells.get(index);
        }

        Object get()
        {
            if(error != null)
            {
                // A cached failure is rethrown on every call rather than retried.
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and expected type; the result must be a CallSite whose target
         * type equals args[2]. Errors pass through, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args)
        {
            try
            {
                Object o = boot.invokeWithArguments(args);
                if(!(o instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                if(!((CallSite)o).getTarget().type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch(Error e)
            {
                throw e;
            }
            catch(Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args)
        {
            try
            {
                if(boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class)
                {
                    return MethodHandles.identity((Class)args[2]).invoke(boot.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            }
            catch(Error e)
            {
                throw e;
            }
            catch(Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the cause is already a LinkageError it is returned as is; otherwise, for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and
         * IncompatibleClassChangeError is used for other types.
         */
        static LinkageError failure(ReflectiveOperationException e)
        {
            if(e.getCause() instanceof LinkageError)
            {
                return (LinkageError)e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException)
            {
                le = new IllegalAccessError(e.getMessage());
            }
            if(e instanceof NoSuchMethodException)
            {
                le = new NoSuchMethodError(e.getMessage());
            }
            if(e instanceof NoSuchFieldException)
            {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The cause is e's own cause when present, else e itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used for throwables raised by invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T
        {
            throw (T) t;
        }
    }
}
