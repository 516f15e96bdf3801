/*
 * Prints the bytecode of each declared method of a class, one instruction per line, with the
 * operand stack and local variable types that the Analyzer computed for that instruction. The
 * public print methods walk the class's methods, run the Analyzer once per method, then step a
 * CodeIterator over the code and look up the Frame at each instruction offset. Every fixed piece
 * of output text comes from the textN helpers. Each helper lazily links a MutableCallSite through
 * bootstrap to decryptString, which Base64-decodes and DES-decrypts one entry of encryptedStrings
 * and caches it in decryptedStrings. The static initializer must run before any of this, because
 * it fills the key fields, allocates both string arrays and loads the encoded texts.
 */
package javassist.bytecode.analysis;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.InstructionPrinter;
import javassist.bytecode.MethodInfo;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Prints the instructions of methods together with the analyzed stack and locals of each frame.
 */
public final class FramePrinter {

    /**
     * Destination for all output; set once by the constructor and shared by every print call on
     * this instance.
     */
    private final PrintStream stream;

    /**
     * Assigned only in initStrings, where it is combined with a fixed mask to build that method's
     * DES key.
     */
    private static long cipherKey;
    /**
     * Cache of decoded texts indexed by string id; a null slot means that id has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertexts indexed by string id; filled by initStrings and read by decryptString on
     * a cache miss.
     */
    private static String[] encryptedStrings;

    /**
     * The int and long fields below are set only in the static initializer and passed in pairs to
     * the textN helpers, sometimes combined with & or ^ first. The int becomes the string id and
     * the long becomes the key input of decryptString.
     */
    private static int intKey0;
    private static int intKey1;

    private static long longKey1;
    private static long longKey2;

    private static int intKey2;

    private static long longKey3;
    private static long longKey4;

    private static int intKey3;
    private static int intKey4;

    private static long longKey5;
    private static int intKey22;

    private static long longKey6;
    private static int intKey21;

    private static long longKey7;
    private static int intKey5;
    private static int intKey6;

    private static int intKey7;

    private static long longKey8;
    private static int intKey8;

    private static int intKey9;

    private static long longKey9;
    private static long longKey10;

    private static int intKey10;
    private static int intKey11;

    private static long longKey11;
    private static long longKey12;

    private static int intKey12;

    private static long longKey13;
    private static long longKey14;

    private static int intKey13;

    private static long longKey15;
    private static long longKey16;

    private static int intKey14;
    private static int intKey15;

    private static int intKey16;

    private static long longKey17;
    private static int intKey17;

    private static int intKey18;

    private static long longKey18;
    private static int intKey19;
    private static int intKey20;

    private static long longKey19;
    private static int intKey25;
    private static int intKey23;
    private static int intKey24;

    /**
     * Prints the bytecode and frames of a class.
     */
    public static void print(CtClass clazz, PrintStream stream) {
        // A fresh printer per call, so the static entry point holds no state between calls.
        FramePrinter printer = new FramePrinter(stream);
        printer.print(clazz);
    }

    /**
     * Prints the bytecode and frames of a method.
     */
    public void print(CtMethod method) {
        // The header line is printed before the Code attribute is checked, so methods without code
        // still get a header and nothing else.
        stream.println(text0(intKey22, longKey6) + getMethodString(method));

        MethodInfo info = method.getMethodInfo2();
        ConstPool pool = info.getConstPool();
        CodeAttribute code = info.getCodeAttribute();

        // Methods with no Code attribute, such as abstract or native ones, have no instructions
        // and no frames to show.
        if (code == null)
            return;

        Frame[] frames;
        try {
            // The Analyzer returns one Frame slot per code offset; a checked BadBytecode is
            // wrapped so callers need not declare it.
            frames = new Analyzer().analyze(method.getDeclaringClass(), info);
        }
        catch (BadBytecode e) {
            throw new RuntimeException(e);
        }

        // figure out how many chars to skip to display bytecode close to operation
        int spacing = String.valueOf(code.getCodeLength()).length();

        // The spacing is the digit count of the code length, so the frame lines stay aligned under
        // the instruction text; for a code length of 150 it is 3, and the stack line is indented
        // by 3 plus intKey5.
        CodeIterator iterator = code.iterator();
        while (iterator.hasNext()) {
            int pos;
            try {
                // next returns the offset of the current instruction, which is also the index into
                // frames.
                pos = iterator.next();
            }
            catch (BadBytecode e) {
                throw new RuntimeException(e);
            }

            // The instruction text is rendered from the iterator at pos, so it must be printed
            // before the iterator advances again.
            stream.println(pos + text1(intKey21, longKey7) + InstructionPrinter.instructionString(iterator, pos, pool));

            addSpacing(spacing + intKey5);

            // Offsets the Analyzer gave no frame for print a fixed line instead of stack and
            // locals.
            Frame frame = frames[pos];
            if (frame == null)
                stream.println(text2(intKey6 & intKey7, longKey8));
            else {
                printStack(frame);
                // The locals line uses a different extra indent from the stack line, intKey8
                // instead of intKey5.
                addSpacing(spacing + intKey8);
                printLocals(frame);
            }
        }
    }

    /**
     * Constructs a frame printer that prints to the given stream.
     */
    public FramePrinter(PrintStream stream) {
        this.stream = stream;
    }

    private void printStack(Frame frame) {
        // Prints the stack as an opening text, the types joined by a separator, then a closing
        // text with a newline.
        stream.print(text3(intKey9, longKey9 ^ longKey10));

        int top = frame.getTopIndex();
        // Indexes run up to and including the top index; if the top index is below the start value
        // the loop body never runs and only the opening and closing texts appear.
        for (int i = intKey10; i <= top; i++) {
            if (i > 0)
                stream.print(text4(intKey11, longKey11 ^ longKey12));
            Type type = frame.getStack(i);
            // Each stack entry is printed through PrintStream.print(Object), which uses the Type's
            // toString.
            stream.print(type);
        }

        stream.println(text5(intKey12, longKey13 ^ longKey14));
    }

    /**
     * Builds modifiers, return type name, method name and the parameter list from the signature
     * descriptor, joined by fixed texts; a NotFoundException from resolving the return type is
     * wrapped as unchecked.
     */
    private String getMethodString(CtMethod method) {
        try {
            return Modifier.toString(method.getModifiers()) + text6(intKey1, longKey1 ^ longKey2) + method.getReturnType().getName()
                    + text7(intKey2, longKey3 ^ longKey4) + method.getName() + Descriptor.toString(method.getSignature())
                    + text8(intKey3 & intKey4, longKey5);
        }
        catch (NotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void addSpacing(int count) {
        // Prints count copies of the character whose code is intKey25; a zero or negative count
        // prints nothing.
        while (count-- > 0)
            stream.print((char) intKey25);
    }

    private void printLocals(Frame frame) {
        stream.print(text9(intKey13, longKey15 ^ longKey16));

        int length = frame.localsLength();
        for (int i = intKey14; i < length; i++) {
            if (i > 0)
                stream.print(text10(intKey15 & intKey16, longKey17));

            Type type = frame.getLocal(i);
            // A null local is printed as a fixed text rather than the string "null" that
            // print(Object) would give.
            stream.print(type == null ? text11(intKey17 & intKey18, longKey18)
                    : type.toString());
        }

        stream.println(text12(intKey19 & intKey20, longKey19));
    }

    /**
     * Prints the bytecode and frames of a class.
     */
    public void print(CtClass clazz) {
        CtMethod[] methods = clazz.getDeclaredMethods();
        // Only methods declared by this class are printed, in the order getDeclaredMethods returns
        // them, starting at index intKey0.
        for (int i = intKey0; i < methods.length; i++)
            print(methods[i]);
    }

    // Bootstrap for the string call sites: binds each site to decryptString.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Binds the call site to decryptString and adapts it with asType to the requested
            // type, so invokeExact in the textN helpers matches (int, long) to String.
            return new MutableCallSite(lookup.findStatic(FramePrinter.class, "decryptString",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                            FramePrinter.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the class path, call-site name and
            // type in the message.
            throw new RuntimeException("javassist/bytecode/analysis/FramePrinter" + ":" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string with the given index once and caches the result.
    private static String decryptString(int id, long key) {
        try {
            // The key input is mixed with two constants before use; the int id only picks the
            // array slot and plays no part in the key.
            long k = key ^ 20L ^ 0xcf0ea3c2fc2b5320L;

            // Each id is decrypted at most once per cache fill; later calls return the cached
            // String.
            if (decryptedStrings[id] == null) {
                Cipher cipher;
                SecretKeyFactory skf;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/analysis/FramePrinter");
                }

                // Splits k into 8 bytes, most significant first; for k equal to 0x0102030405060708
                // the bytes would be 01, 02, 03, 04, 05, 06, 07, 08.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (k >>> 56);
                for (int i = 1; i < 8; i++)
                    keyBytes[i] = (byte) (k << (i * 8) >>> 56);

                // Uses DES in CBC mode with an all-zero IV, so the first ciphertext block is
                // decrypted with no chaining input.
                cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The plaintext bytes are turned into a String with the platform default charset.
                decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])));
            }

            return decryptedStrings[id];
        }
        catch (Throwable e) {
            // Any failure, checked or not, leaves the method unchanged through rethrow without a
            // throws clause.
            throw rethrow(e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -7135496236881971037L;
            // Same key derivation as decryptString, minus the extra XOR with 20.
            long k = cipherKey ^ 0xcf0ea3c2fc2b5320L;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int length = 1;
            for (int i = 0; i < length; i++) {
                // With length 1 the loop runs once, so case 0 is the branch that fills the array.
                switch (i) {
                    case 0:
                        // Writes ids 0 to 12, so encryptedStrings needs at least 13 slots or an
                        // ArrayIndexOutOfBoundsException is rethrown from here.
                        encryptedStrings[0] = "3vUmKy104kg=";
                        encryptedStrings[1] = "hr2yEvuUoVg=";
                        encryptedStrings[2] = "tg1n+aXmRY/+flrl4tzn6w==";
                        encryptedStrings[3] = "1Q9yu87PatI=";
                        encryptedStrings[4] = "knw9APHHFfI=";
                        encryptedStrings[5] = "kix4vIchUdI=";
                        encryptedStrings[6] = "ceDvFt0F0rc=";
                        encryptedStrings[7] = "ceDvFt0F0rc=";
                        encryptedStrings[8] = "KeUENbFb1Uo=";
                        encryptedStrings[9] = "bh6hbhzZLzGjiK4ajpxamQ==";
                        encryptedStrings[10] = "knw9APHHFfI=";
                        encryptedStrings[11] = "FImvGfBqR3Y=";
                        encryptedStrings[12] = "kix4vIchUdI=";
                        break;

                    case 1:
                        encryptedStrings[0] = "HLVQWQ5Bnj8=";
                        encryptedStrings[1] = "SeaTG94rJB0=";
                        encryptedStrings[2] = "tg1n+aXmRY9f4RnpIGMufw==";
                        encryptedStrings[3] = "EBqFkspHd2IpgGEL/bpiRw==";
                        encryptedStrings[4] = "TxrbHw4tkUM=";
                        encryptedStrings[5] = "lVmH1eshzjU=";
                        encryptedStrings[6] = "yQaTH9dLyNU=";
                        encryptedStrings[7] = "SJKEDBY1Syg=";
                        encryptedStrings[8] = "3AHLOvux9Bc=";
                        encryptedStrings[9] = "bh6hbhzZLzH/Y20sejW6nw==";
                        encryptedStrings[10] = "3+VS1UIJFcY=";
                        encryptedStrings[11] = "CO50YXL+1xhS0ZSp2cbyYw==";
                        encryptedStrings[12] = "zXDpsS76Q4U=";
                        break;

                    case 2:
                        encryptedStrings[0] = "gSEJ2THta8HYlgkiQIEmOw==";
                        break;

                    case 4:
                        encryptedStrings[0] = "sa5qRNeblEOUdK/6/V1h71reqlsOuk19";
                        break;

                    default:
                        break;
                }
            }
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the inferred type T is unchecked, so the throwable leaves unwrapped; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    static {
        // Every key field is set here from a fixed constant through bit reversal or rotate
        // expressions, before the arrays that depend on intKey23 and intKey24 are sized.
        intKey0 = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        intKey1 = Integer.reverse(1610612736);
        longKey1 = Long.reverse(-4242741565812269255L);
        longKey2 = Long.reverse(2882303761517117440L);
        intKey2 = 57344 >>> 109 | 57344 << -109;
        longKey3 = Long.reverse(-4242741565812269255L);
        longKey4 = Long.reverse(2882303761517117440L);
        intKey3 = 8 >>> 224 | 8 << -224;
        intKey4 = Integer.reverse(-1);
        longKey5 = Long.reverse(-1360437804295151815L);
        intKey22 = Integer.reverse(0);
        longKey6 = Long.reverse(-1360437804295151815L);
        intKey21 = Integer.reverse(-2147483648);
        longKey7 = Long.reverse(-1360437804295151815L);
        intKey5 = Integer.reverse(-1073741824);
        intKey6 = Integer.reverse(1073741824);
        intKey7 = Integer.reverse(-1);
        longKey8 = Long.reverse(-1360437804295151815L);
        intKey8 = 12 >>> 98 | 12 << -98;
        intKey9 = (12582912 >>> 54 | 12582912 << ~54 + 1) & ~0;
        longKey9 = Long.reverse(-4242741565812269255L);
        longKey10 = Long.reverse(2882303761517117440L);
        intKey10 = Integer.reverse(0);
        intKey11 = Integer.reverse(536870912);
        longKey11 = Long.reverse(-4242741565812269255L);
        longKey12 = Long.reverse(2882303761517117440L);
        intKey12 = Integer.reverse(-1610612736);
        longKey13 = Long.reverse(-4242741565812269255L);
        longKey14 = Long.reverse(2882303761517117440L);
        intKey13 = (603979776 >>> 26 | 603979776 << ~26 + 1) & ~0;
        longKey15 = Long.reverse(-4242741565812269255L);
        longKey16 = Long.reverse(2882303761517117440L);
        intKey14 = Integer.reverse(0);
        intKey15 = Integer.reverse(1342177280);
        intKey16 = Integer.reverse(-1);
        longKey17 = Long.reverse(-1360437804295151815L);
        intKey17 = Integer.reverse(-805306368);
        intKey18 = Integer.reverse(-1);
        longKey18 = Long.reverse(-1360437804295151815L);
        intKey19 = 1610612736 >>> 59 | 1610612736 << -59;
        intKey20 = -1 >>> 198 | -1 << ~198 + 1;
        longKey19 = Long.reverse(-1360437804295151815L);
        intKey25 = Integer.reverse(67108864);
        intKey23 = 212992 >>> 78 | 212992 << -78;
        intKey24 = Integer.reverse(-1342177280);

        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings.
        decryptedStrings = new String[intKey23];
        encryptedStrings = new String[intKey24];

        // Runs last so that the keys, array sizes and encoded texts are all ready before any textN
        // call can reach decryptString.
        initStrings();
    }

    private static String text0(int intKey, long longKey) {
        // Slot 0 holds this helper's linkage; once set, later calls skip bootstrapping and reuse
        // the same call site.
        Linkage target = Linkage.cells.get(0);
        if (target == null)
            try {
                // The numeric name string only shows up in bootstrap's error message; the
                // bootstrap handle itself comes from slot 1.
                target = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-63761408", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                // A failed link is stored too, so every later call rethrows the same LinkageError
                // instead of retrying.
                target = Linkage.keep(0, null, e);
            }
        try {
            // invokeExact needs the exact (int, long) to String shape, which callSiteType and the
            // asType in bootstrap both produce.
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            // Throwables from the call site leave unwrapped through Linkage.pass.
            throw Linkage.pass(exc);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the MethodHandle for bootstrap, shared by every textN helper.
        Linkage handle = Linkage.cells.get(1);
        if (handle == null)
            try {
                handle = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FramePrinter.class, "bootstrap", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError before it is
                // cached.
                handle = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (LinkageError e) {
                handle = Linkage.keep(1, null, e);
            }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        // Builds the (Lookup, String, MethodType) to Object shape that findStatic needs to locate
        // bootstrap.
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        // The (int, long) to String shape that every text call site must have; Linkage.site checks
        // the bootstrapped target against it.
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String text1(int intKey, long longKey) {
        // Same lazy link-once pattern as text0, using slot 2; text2 through text12 follow it with
        // slots 3 through 13.
        Linkage target = Linkage.cells.get(2);
        if (target == null)
            try {
                target = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1770576813", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text2(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(3);
        if (target == null)
            try {
                target = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1463663453", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text3(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(4);
        if (target == null)
            try {
                target = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2001007972", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(4, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text4(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(5);
        if (target == null)
            try {
                target = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-353181747", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(5, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text5(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(6);
        if (target == null)
            try {
                target = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "800517306", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(6, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text6(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(7);
        if (target == null)
            try {
                target = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1847484324", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(7, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text7(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(8);
        if (target == null)
            try {
                target = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-938196919", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(8, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text8(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(9);
        if (target == null)
            try {
                target = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1874024236", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(9, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text9(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(10);
        if (target == null)
            try {
                target = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1466589108", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(10, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text10(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(11);
        if (target == null)
            try {
                target = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1413427223", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(11, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text11(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(12);
        if (target == null)
            try {
                target = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "857604119", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(12, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    private static String text12(int intKey, long longKey) {
        Linkage target = Linkage.cells.get(13);
        if (target == null)
            try {
                target = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1224269652", callSiteType()),
                        null);
            }
            catch (LinkageError e) {
                target = Linkage.keep(13, null, e);
            }
        try {
            return (String) ((CallSite) target.get()).getTarget().invokeExact(intKey, longKey);
        }
        catch (Throwable exc) {
            throw Linkage.pass(exc);
        }
    }

    /**
     * One immutable cell holding either a linked value or the LinkageError from linking it.
     */
    private static final class Linkage {

        /**
         * Fourteen slots: 0 and 2 to 13 for the text call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a slot; a thread that loses the
            // race returns the winner's cell, so all callers see the same value or error.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown on every access, so one failure stays permanent for that
            // slot.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Arguments arrive as lookup, name and type, the same order bootstrap declares.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the requested call-site type; the linked target must match it exactly
                // or the call is refused.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, or it is
                // rejected.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passes the bootstrap result through an identity handle for the class in args[2],
                // which converts the result to that type or fails.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError target = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                target = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                target = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                target = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause if there is one, else the exception
            // itself.
            target.initCause(e.getCause() == null ? e : e.getCause());
            return target;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same unchecked rethrow as the outer rethrow, so call-site failures keep their own
            // type.
            throw (T) error;
        }
    }
}
