/*
 * Represents one checkcast instruction found in a method body and lets a caller read its target
 * type or replace it with compiled source. replace reads the two-byte constant pool index after
 * the opcode and sets up a Javac with the stack value as the single parameter and $_ as the
 * result. A ProceedForCast handler re-emits the original checkcast, and the new bytecode is
 * spliced over the three-byte instruction. Some names and messages come from static decode
 * helpers, each of which lazily links a MutableCallSite to a decode method that decrypts a Base64
 * entry filled in by the class's static initializer. Cast and ProceedForCast each keep their own
 * tables and share the Linkage cell array, where each helper owns one slot.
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

/**
 * An expression for a type cast.
 */
public class Cast extends Expr {
    /**
     * pos is the bytecode offset of the instruction and i the iterator over the code that holds
     * it; both go to Expr unchanged.
     */
    protected Cast(int pos, CodeIterator i, CtClass declaring,
                   MethodInfo m)
    {
        super(pos, i, declaring, m);
    }

    /**
     * Returns the line number of the source line containing the cast.
     */
    @Override
    public int getLineNumber() {
        return super.getLineNumber();
    }

    /**
     * Returns Expr's result unchanged.
     */
    @Override
    public CtClass[] mayThrow() {
        return super.mayThrow();
    }

    /**
     * Returns the source file containing the cast.
     */
    @Override
    public String getFileName() {
        return super.getFileName();
    }

    /**
     * Returns the {@code CtBehavior} containing the cast.
     */
    @Override
    public CtBehavior where() { return super.where(); }

    /**
     * Returns the type to which the stack-top value is cast.
     */
    public CtClass getType() throws NotFoundException {
        ConstPool cp = getConstPool();
        int pos = currentPos;
        // A checkcast is one opcode byte followed by a two-byte constant pool index, so the index
        // is read at pos + 1. The class entry there names the target type, which is then resolved
        // through the declaring class's pool.
        int index = iterator.u16bitAt(pos + 1);
        String name = cp.getClassInfo(index);
        return thisClass.getClassPool().getCtClass(name);
    }

    /**
     * Replaces the cast with the bytecode compiled from the given statement.
     * The value on the stack is passed as a parameter and the value of
     * {@code $_} has the type returned by {@code getType()}.
     *
     * @param statement		a statement computing the value of {@code $_}.
     */
    @Override
    public void replace(String statement) throws CannotCompileException {
        thisClass.getClassFile();
        getConstPool();
        int pos = currentPos;
        // This is the same index getType reads; ProceedForCast reuses it so that $proceed emits a
        // checkcast against the same constant pool entry.
        int index = iterator.u16bitAt(pos + 1);
        Javac jc = new Javac(thisClass);
        ClassPool cp = thisClass.getClassPool();
        CodeAttribute ca = iterator.get();
        try {
            // $1 is the single value that was on the stack. Its class comes from a decoded name
            // resolved through the class pool, and a missing class surfaces as the
            // NotFoundException caught below.
            CtClass[] params
              = new CtClass[] { cp.get(decodeParamClassName(0,
                      Long.reverse(8437369925342180692L) ^ Long.reverse(-1729382256910270464L))) };
            CtClass retType = getType();
            // New locals start at the current max locals, so the stored stack value and $_ never
            // overwrite a slot the method already uses.
            int varNo = ca.getMaxLocals();
            // withinStatic() tells the compiler whether the enclosing method is static; the
            // parameters are laid out from varNo upward.
            jc.recordParams(decodeThisClassName(1, Long.reverse(-7127070386850253484L)), params,
                            true, varNo,
                            withinStatic());
            // recordReturnType returns the local slot that holds $_, typed as the cast's target.
            int retVarNo = jc.recordReturnType(retType, true);
            jc.recordProceed(new ProceedForCast(index, retType));
            checkResultValue(retType, statement);
            Bytecode bytecode = jc.getBytecode();
            // storeStack emits code that pops the value being cast into the slots starting at
            // varNo. It must come before the compiled statement, which reads that value as $1.
            storeStack(params, true, varNo, bytecode);
            // Makes the local variables in scope at pos known to the compiler for the statement.
            jc.recordLocalVariables(ca, pos);
         
            // the following initialization is needed to avoid
            // an error check by the verifier.
            bytecode.addConstZero(retType);
            bytecode.addStore(retVarNo, retType);
         
            jc.compileStmnt(statement);
            // Pushing $_ leaves the stack as the checkcast would have left it: one value of the
            // target type.
            bytecode.addLoad(retVarNo, retType);
            // 3 is the length of the replaced instruction: the opcode plus its two-byte index.
            replace0(pos, bytecode, 3);
        }
        catch (CompileError e) { throw new CannotCompileException(e); }
        catch (NotFoundException e) { throw new CannotCompileException(e); }
        catch (BadBytecode e) {
            // A bytecode error is reported with a decoded message in place of the original
            // exception.
            throw new CannotCompileException(decodeErrorMessage(2,
                    Long.reverse(8437369925342180692L) ^ Long.reverse(-1729382256910270464L)));
        }
    }

    /**
     * Compiles $proceed(x) inside the replacement statement. It holds the target type and the
     * constant pool index of the original checkcast.
     */
    static class ProceedForCast implements ProceedHandler {
        CtClass retType;
        int index;

        ProceedForCast(int i, CtClass t) {
            index = i;
            retType = t;
        }

        @Override
        public void doit(JvstCodeGen gen, Bytecode bytecode, ASTList args)
            throws CompileError
        {
            // $proceed for a cast takes exactly one argument; any other count fails compilation
            // with a decoded message.
            if (gen.getMethodArgsLength(args) != 1)
                throw new CompileError(decodeErrorMessage(0,
                        Long.reverse(-2666568221083032706L) ^ Long.reverse(1873497444986126336L)));
            // Compiles the single argument onto the stack; the one-slot arrays are sized for that
            // one argument.
            gen.atMethodArgs(args, new int[1], new int[1],
                             new String[1]);
            // checkcast
            bytecode.addOpcode(192);
            // addIndex writes the two-byte class index after opcode 192, rebuilding the same
            // three-byte checkcast that replace removed.
            bytecode.addIndex(index);
            // Sets the expression type to the target class so surrounding code compiles against
            // it.
            gen.setType(retType);
        }

        @Override
        public void setReturnType(JvstTypeChecker c, ASTList args)
            throws CompileError
        {
            // The type-checking pass mirrors doit without emitting code: it visits the argument
            // and declares the result type.
            c.atMethodArgs(args, new int[1], new int[1],
                           new String[1]);
            c.setType(retType);
        }

        /**
         * decodedStrings caches decrypted text by index, and encodedStrings holds the Base64
         * input. Both have one slot here, so only index 0 is valid.
         */
        private static String[] decodedStrings = new String[1];
        private static String[] encodedStrings = new String[1];
        /**
         * initStrings XORs seed with this class's constant to form a key.
         */
        private static final long seed = 9134426756672814939L;

        /**
         * Bootstrap for the decode call site. It resolves this class's own decode(int, long) and
         * adapts it to the requested type, so a caller asking for (int, long)String gets decode
         * directly. The name argument appears only in the failure message.
         */
        private static Object bootstrap(MethodHandles.Lookup caller, String name,
                                        MethodType type) {
            Class<?> decoderClass = ProceedForCast.class;
            MethodType decoderType;
            MethodHandle decoder;
            CallSite site;

            try {
                decoderType = MethodType.fromMethodDescriptorString
                        ("(IJ)Ljava/lang/String;", decoderClass.getClassLoader());

                decoder = caller.findStatic(decoderClass, "decode",
                                            decoderType);

                // Linkage.site later checks the returned site's target type against the requested
                // type.
                site = new MutableCallSite(decoder.asType(type));
            }

            catch (Exception e) {
                throw new RuntimeException("javassist/expr/Cast$ProceedForCast"
                                           + ":" + name + ":" + type.toString(), e);
            }

            return site;
        }

        /**
         * The key passed in is XORed with two constants before use, so the caller's key and the
         * class constants together form the DES key. Each decrypted string is cached by idx, so
         * each entry is decrypted at most once per cache fill; any failure, checked or not, is
         * rethrown unchanged.
         */
        private static String decode(int idx, long key) {
            try {
                key ^= 0x58L ^ 0xb247143f4e88b630L;
                if (decodedStrings[idx] == null) {
                    Cipher cipher;
                    SecretKeyFactory factory;

                    try {
                        // If DES support cannot be obtained, the exception is replaced by a
                        // RuntimeException carrying only the class name.
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        factory = SecretKeyFactory.getInstance("DES");
                    }

                    catch (Exception e) {
                        throw new RuntimeException("javassist/expr/Cast$ProceedForCast");
                    }

                    byte[] keyBytes = new byte[8];

                    // key bytes are taken from the long, most significant byte first
                    keyBytes[0] = (byte)(key >>> 56);
                    // Byte i is the i-th byte from the top. Shifting left by 8i drops the higher
                    // bytes, and >>> 56 keeps the next one; for i = 1, that keeps bits 48 to 55.
                    for (int i = 1; i < 8; i++) {
                        keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
                    }

                    DESKeySpec keySpec = new DESKeySpec(keyBytes);

                    cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec),
                                new IvParameterSpec(new byte[8]));
                    // The Base64 text is decoded to bytes and decrypted, then turned into a String
                    // with the platform default charset.
                    decodedStrings[idx] = new String(cipher.doFinal
                    (Base64.getDecoder().decode(encodedStrings[idx])));
                }

                return decodedStrings[idx];
            }

            catch (Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * Runs from the static initializer and fills encodedStrings before any decode call can
         * read it.
         */
        private static void initStrings() {
            try {
                Cipher cipher;
                SecretKeyFactory factory;
                byte[] keyBytes = new byte[8];
                long key = seed ^ 0xb247143f4e88b630L;

                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                factory = SecretKeyFactory.getInstance("DES");

                // key bytes are taken from the long, most significant byte first
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);

                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec),
                            new IvParameterSpec(new byte[8]));

                for (int i = 0; i < 1; ++i) {
                    switch (i) {
                    case 0:
                        encodedStrings[0]
                          = "+Dzj2rvJJ4wIaOEp1N5KEGE/pSvx7QWAY7Cvun8MHali2EltSU6ZmSuXkX0WQTFq"
                              + "EfVE4X2p8PQ=";
                        break;
                    case 1:
                        encodedStrings[0]
                          = "+Dzj2rvJJ4wIaOEp1N5KEGE/pSvx7QWAY7Cvun8MHali2EltSU6ZmSuXkX0WQTFq"
                              + "YGsb4Qe/8czaIG7p7srhdg==";
                        break;
                    case 2:
                        encodedStrings[0]
                          = "59oT/h4Y9NI6ak1uCS5iOQ==";
                        break;
                    case 4:
                        encodedStrings[0]
                          = "eTYyj/rlOH4=";
                        break;
                    default:
                        break;
                    }
                }
            }

            catch (Throwable t) {
                // Failures propagate out of the static initializer, which stops the class from
                // initializing.
                throw rethrow(t);
            }
        }

        static {
            initStrings();
        }

        // Throws the given throwable without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is inferred as an unchecked type at each call, so checked exceptions escape
            // without a throws clause. The RuntimeException return type only lets callers write
            // throw rethrow(t).
            throw (T)thrown;
        }

        /**
         * Uses Linkage cell 4, and bootstrapHandle uses cell 5, apart from the slots Cast uses, so
         * the nested class links to its own decode and tables.
         */
        private static String decodeErrorMessage(int position, long value) {
            Linkage linkage = Linkage.cells.get(4);

            if (linkage == null) {
                try {
                     linkage = Linkage.keep(4,
                       Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1781648023",
                                    siteType()), null);
                }

                catch (LinkageError error) {
                    // A linking failure is cached as well, so later calls rethrow the same error
                    // instead of retrying.
                    linkage = Linkage.keep(4, null, error);
                }
            }

            try {
                // invokeExact needs the call's type to match the site exactly. The (String) cast
                // and the int and long arguments give (int, long)String, the type from siteType.
                return (String)((CallSite)linkage.get()).getTarget().invokeExact
                  (position, value);
            }

            catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        /**
         * Resolves this class's private bootstrap once and caches the handle in cell 5. Reflective
         * failures become the matching LinkageError through Linkage.failure.
         */
        private static MethodHandle bootstrapHandle() {
            Linkage linkage = Linkage.cells.get(5);

            if (linkage == null) {
                try {
                    linkage = Linkage.keep(5,
                      MethodHandles.lookup().findStatic(ProceedForCast.class, "bootstrap",
                                                        bootstrapType()),
                                           null);
                }

                catch (ReflectiveOperationException cause) {
                    linkage = Linkage.keep(5, null, Linkage.failure(cause));
                }

                catch (LinkageError error) {
                    linkage = Linkage.keep(5, null, error);
                }
            }

            return (MethodHandle)linkage.get();
        }

        /**
         * This is (Lookup, String, MethodType)Object, the shape bootstrap declares and the three
         * arguments Linkage.site passes.
         */
        private static MethodType bootstrapType() {
            return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                                         String.class, MethodType.class);
        }

        private static MethodType siteType() {
            return MethodType.methodType(String.class, int.class, long.class);
        }
    }

    /**
     * Three slots, indexed by the position argument of Cast's decode helpers: 0, 1 and 2.
     */
    private static String[] decodedStrings = new String[3];
    private static String[] encodedStrings = new String[3];
    private static long seed = 3075300412571642030L;

    /**
     * Same as ProceedForCast.bootstrap, but resolves Cast.decode, so sites linked here read Cast's
     * tables.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
                                    MethodType type) {
        Class<?> decoderClass = Cast.class;
        MethodType decoderType;
        MethodHandle decoder;
        CallSite site;

        try {
            decoderType = MethodType.fromMethodDescriptorString
                    ("(IJ)Ljava/lang/String;", decoderClass.getClassLoader());

            decoder = caller.findStatic(decoderClass, "decode",
                                        decoderType);

            site = new MutableCallSite(decoder.asType(type));
        }

        catch (Exception e) {
            throw new RuntimeException("javassist/expr/Cast"
                                       + ":" + name + ":" + type.toString(), e);
        }

        return site;
    }

    /**
     * Follows the same scheme as ProceedForCast.decode, with Cast's own constants and three-slot
     * tables. An idx outside 0 to 2 throws ArrayIndexOutOfBoundsException, which is rethrown as
     * is.
     */
    private static String decode(int idx, long key) {
        try {
            key ^= 0x17L ^ 0x1c6884cd69ea7a06L;
            if (decodedStrings[idx] == null) {
                Cipher cipher;
                SecretKeyFactory factory;

                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                }

                catch (Exception e) {
                    throw new RuntimeException("javassist/expr/Cast");
                }

                byte[] keyBytes = new byte[8];

                // key bytes are taken from the long, most significant byte first
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);

                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec),
                            new IvParameterSpec(new byte[8]));
                decodedStrings[idx] = new String(cipher.doFinal
                  (Base64.getDecoder().decode(encodedStrings[idx])));
            }

            return decodedStrings[idx];
        }

        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Fills Cast's three encodedStrings entries from the static initializer, before replace can
     * call any decode helper.
     */
    private static void initStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory factory;
            byte[] keyBytes = new byte[8];
            long key = seed ^ 0x1c6884cd69ea7a06L;

            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            factory = SecretKeyFactory.getInstance("DES");

            // key bytes are taken from the long, most significant byte first
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << (i * 8)) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec),
                        new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                case 0:
                    encodedStrings[0]
                      = "7q+xtkIjRdRoNgzLL5JLDVl2DMASGTW7";
                    encodedStrings[1]
                      = "7q+xtkIjRdRoNgzLL5JLDVl2DMASGTW7";
                    encodedStrings[2]
                      = "K8jhk7mlAdCWLv7zJl2f2w==";
                    break;
                case 1:
                    encodedStrings[0]
                      = "7q+xtkIjRdRoNgzLL5JLDVjHNlPy7k6F";
                    encodedStrings[1]
                      = "7q+xtkIjRdRoNgzLL5JLDXgrHc+GWp5W";
                    encodedStrings[2]
                      = "K8jhk7mlAdAVQ6auhQ5JmA==";
                    break;
                case 2:
                    encodedStrings[0]
                      = "xbKxEirYDfQm7hvd0g+9an1r+shjqW5B";
                    break;
                case 4:
                    encodedStrings[0]
                      = "o16d+BC88O046zz7NUjBoQ==";
                    break;
                default:
                    break;
                }
            }
        }

        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        initStrings();
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Caches one-time linking results, each either a value or the LinkageError raised while
     * producing it. cells has six slots: Cast's helpers use 0 to 3, and ProceedForCast's use 4 and
     * 5.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells
          = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int idx, Object result, LinkageError error) {
            Linkage linkage = new Linkage(result, error);

            // Another thread may have stored its linkage first;
            // return whichever one was kept.
            cells.compareAndSet(idx, null, linkage);
            return cells.get(idx);
        }

        /**
         * Replays a stored failure on every read, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * has exactly the requested type, arguments[2]. Errors pass through as they are; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            }

            catch (Error error) {
                throw error;
            }

            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup. It then passes
         * the bootstrap's result through identity for the class in arguments[2], which casts the
         * result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>)arguments[2]).invoke
                        (bootstrap.invokeWithArguments(arguments));
            }

            catch (Error error) {
                throw error;
            }

            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // Use a linkage error cause as it is; otherwise map the
            // reflective exception to the matching linkage error.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }

            // IncompatibleClassChangeError is the fallback and the checks below replace it. For
            // example, a NoSuchMethodException becomes a NoSuchMethodError with the same message.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the exception's own cause if it has one; otherwise it is
            // the exception itself.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());

            return error;
        }

        // Throws the given throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    /**
     * Owns cell 0 and links a call site to Cast.decode through bootstrap. The string it returns is
     * the parameter class name that replace resolves, and the numeric name given to the bootstrap
     * appears only in error text.
     */
    private static String decodeParamClassName(int position, long value) {
        Linkage linkage = Linkage.cells.get(0);

        if (linkage == null) {
            try {
                 linkage = Linkage.keep(0,
                   Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1284788476",
                                siteType()), null);
            }

            catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact
              (position, value);
        }

        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves Cast's private bootstrap once and caches the handle, or the linking failure, in
     * cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);

        if (linkage == null) {
            try {
                linkage = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(Cast.class, "bootstrap", bootstrapType()),
                                       null);
            }

            catch (ReflectiveOperationException cause) {
                linkage = Linkage.keep(1, null, Linkage.failure(cause));
            }

            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                                     String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Owns cell 2; replace passes the result as the first argument to recordParams.
     */
    private static String decodeThisClassName(int position, long value) {
        Linkage linkage = Linkage.cells.get(2);

        if (linkage == null) {
            try {
                 linkage = Linkage.keep(2,
                   Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-320104486",
                                siteType()), null);
            }

            catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact
              (position, value);
        }

        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Owns cell 3. It is linked only when replace hits a BadBytecode, so that message is decrypted
     * only when that exception occurs.
     */
    private static String decodeErrorMessage(int position, long value) {
        Linkage linkage = Linkage.cells.get(3);

        if (linkage == null) {
            try {
                 linkage = Linkage.keep(3,
                   Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1807236877",
                                siteType()), null);
            }

            catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact
              (position, value);
        }

        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
