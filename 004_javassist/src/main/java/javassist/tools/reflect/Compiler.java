/*
 * Command-line tool that makes the named classes reflective with Javassist and writes them back
 * out. main checks that arguments exist, and parse groups them into CompiledClass entries, where
 * each option and its value attach to the class name before it. processClasses then runs
 * Reflection over the default ClassPool: it makes every class reflective first, and only then
 * calls onLoad and writes each class file. All message texts come from DES-encrypted Base64
 * strings. Each stringSite method links a call site once, and its target decrypts the entry at a
 * given index and caches it. Link state is shared through the Linkage cells.
 */
package javassist.tools.reflect;

import java.io.PrintStream;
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

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and methods. The string tables are filled by the static initializer
 * before main or any stringSite method can run.
 */
public class Compiler
{
    /**
     * Cache of decrypted texts, indexed like encodedStrings. A null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts. Both arrays have 12 slots, matching the indexes 0 to 11 used by the
     * stringSite calls.
     */
    private static String[] encodedStrings;
    private static long desKeyBits;

    static
    {
        // The arrays must exist before initEncryptedStrings writes into them, so the allocation
        // comes first.
        decodedStrings = new String[12];
        encodedStrings = new String[12];
        initEncryptedStrings();
    }

    private static void processClasses(CompiledClass[] t, int N)
            throws Exception
    {
        // A single Reflection instance is started on the pool once and reused for every entry, so
        // all classes share the same pool state.
        Reflection implementor = new Reflection();
        ClassPool pool = ClassPool.getDefault();
        implementor.start(pool);
        for (int i = 0; i < N; ++i)
        {
            // pool.get throws if the class cannot be found, which aborts the whole run before any
            // file is written.
            CtClass c = pool.get(t[i].classname);
            // An entry with neither a metaobject nor a class object is only reported on standard
            // error and left unchanged.
            if (t[i].metaobject == null && t[i].classobject == null)
                System.err.println(c.getName() + stringSite0(6, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L)));
            else
            {
                // When only one of the two names was given, the missing one is filled with a
                // default text (index 0 for the metaobject, index 1 for the class object).
                String mobj = t[i].metaobject == null ? stringSite1(0, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L)) : t[i].metaobject;
                String cobj = t[i].classobject == null ? stringSite2(1, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L)) : t[i].classobject;
                // makeReflective returning false is reported with a message around the class name,
                // but processing continues.
                if (!implementor.makeReflective(c, pool.get(mobj), pool.get(cobj)))
                    System.err.println(stringSite3(2, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L)) + c.getName() + stringSite4(3, Long.reverse(6178068587608988652L)));

                // The summary line is printed after the makeReflective call whatever it returned,
                // naming the class, metaobject and class object.
                System.err.println(c.getName() + stringSite5(4, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L)) + mobj + stringSite6(5, Long.reverse(6178068587608988652L)) + cobj);
            }
        }

        // The second pass starts only after every entry has gone through makeReflective, so onLoad
        // and writeFile see the pool with all changes applied.
        for (int i = 0; i < N; ++i)
        {
            implementor.onLoad(pool, t[i].classname);
            // Writes the modified bytecode of the class as a class file through CtClass.writeFile.
            pool.get(t[i].classname).writeFile();
        }
    }

    /**
     * Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, giving 1. main
     * treats fewer than one parsed class as an error.
     */
    private static final int minimumEntries = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reversing the bits of this value yields 11, the slot of the parse error message passed to
     * stringSite11.
     */
    private static final int parseErrorIndex = Integer.reverse(-805306368);
    /**
     * parseErrorKey and parseErrorMask are XOR-ed together at the call site, giving the same key
     * value as the other calls that use this pair of reversed constants.
     */
    private static final long parseErrorKey = Long.reverse(-8665795784204166164L);
    private static final long parseErrorMask = Long.reverse(-3314649325744685056L);
    /**
     * Shift distances are taken mod 32, so this ORs -1 shifted right by 14 with -1 shifted left by
     * 18. The result is all ones, so lastIndex is -1.
     */
    private static final int lastIndex = -1 >>> +622 | -1 << -622 & ~0;
    /**
     * Every shift of zero is zero, so argStart is 0.
     */
    private static final int argStart = 0 >>> -701 | 0 << +701 & ~0;
    /**
     * As with lastIndex, both shifts of -1 OR back to all ones, so a bad option makes parse return
     * -1.
     */
    private static final int badOptionError = -1 >>> +356 | -1 << -356 & ~0;

    /**
     * Fills result from the front and returns how many classes were stored, or -1 on a malformed
     * argument. result must have at least args.length slots, since each argument adds at most one
     * entry.
     */
    private static int parse(String[] args, CompiledClass[] result)
    {
        // n is the index of the last class stored. Because it starts at -1, an option seen before
        // any class name can be detected.
        int n = lastIndex;
        for (int i = argStart; i < args.length; ++i)
        {
            String a = args[i];
            // This option sets the metaobject of the most recent class and consumes the next
            // argument as its value.
            if (a.equals(stringSite7(7, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L))))
            {
                // The added term evaluates to 1 (2^27 rotated by 5 bits wraps to 1), so the check
                // requires both a preceding class and one more argument. Otherwise the returned
                // expression, all ones, means -1.
                if (n < 0
                        || i + (134217728 >>> +443 | 134217728 << -443 & ~0) >= args.length)
                    return -1 >>> +467 | -1 << -467;
                else
                {
                    // The pre-increment skips the consumed value, so the loop's own increment
                    // moves on to the argument after it.
                    result[n].metaobject = args[++i];
                }
            }
            else if (a.equals(stringSite8(8, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L))))
            {
                // Same rule as for the metaobject option: there must be a class before it and a
                // value after it, otherwise parse returns -1.
                if (n < 0
                        || i + 1 >= args.length)
                    return (-1 >>> +414 | -1 << -414) & ~0;
                else
                {
                    result[n].classobject = args[++i];
                }

            }
            else if (a.charAt((0 >>> +277 | 0 << -277) & (48 >>> +302 | 48 << -302)) == Integer.reverse(-1275068416))
                return badOptionError;
            else
            {
                // Any other argument starts a new entry with both names null. processClasses later
                // supplies defaults or skips the entry.
                CompiledClass cc = new CompiledClass();
                cc.classname = a;
                cc.metaobject = null;
                cc.classobject = null;
                result[++n] = cc;
            }
        }

        // 1 shifted by 32 in either direction is still 1, so this returns n + 1, the count of
        // classes. Example: for arguments A, then the index-7 option text, M, then B, result[0] is
        // A with metaobject M, result[1] is B, and the return value is 2.
        return n + (1 >>> +32 | 1 << -32 & ~0);
    }

    /**
     * Prints the two usage lines stored at indexes 9 and 10.
     */
    private static void help(PrintStream out)
    {
        out.println(stringSite9(9, Long.reverse(-8665795784204166164L) ^ Long.reverse(-3314649325744685056L)));
        out.println(stringSite10(10, Long.reverse(6178068587608988652L)));
    }

    public static void main(String[] args)
            throws Exception
    {
        // With no arguments, usage is printed and nothing is parsed, so parse never sees an empty
        // array.
        if (args.length == 0)
        {
            help(System.err);
            return;
        }

        // Sized to args.length because that is the upper bound on classes parse can store.
        CompiledClass[] entries = new CompiledClass[args.length];
        int n = parse(args, entries);
        // Catches both the -1 error return and a zero count. Only when at least one class was
        // parsed does processing begin.
        if (n < minimumEntries)
        {
            System.err.println(stringSite11(parseErrorIndex, parseErrorKey ^ parseErrorMask));
            return;
        }

        processClasses(entries, n);
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object _541595850(MethodHandles.Lookup lookup, String name, MethodType type)
    {
        try
        {
            // The lookup's name is used only in the error text. The returned site always targets
            // _623277422, adapted with asType to the type the caller requested.
            return new MutableCallSite(lookup.findStatic(Compiler.class, "_623277422", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Compiler.class.getClassLoader())).asType(type));
        }
        catch (Exception e)
        {
            throw new RuntimeException("javassist/tools/reflect/Compiler:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts and caches the encoded string at the given index.
    private static String _623277422(int index, long key)
    {
        try
        {
            // The index-specific key is mixed with two constants to get the 64-bit DES key
            // material. The same derivation without the extra constant is used in
            // initEncryptedStrings.
            long desKey = key ^ 0x4bL ^ 0x64445e3a7520902eL;
            // Decryption happens only on the first request for an index. Later calls return the
            // cached String.
            if (decodedStrings[index] == null)
            {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try
                {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e)
                {
                    throw new RuntimeException("javassist/tools/reflect/Compiler");
                }
                // Splits the long into eight big-endian bytes. For i = 1, shifting left by 8 and
                // then unsigned right by 56 isolates bits 55 to 48.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (desKey >>> 56);
                for (int i = 1; i < 8; i++)
                {
                    keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE. The ciphertext is Base64-decoded before doFinal,
                // and the bytes are turned into a String with the platform default charset.
                cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
            }
            return decodedStrings[index];
        }
        catch (Throwable thrown)
        {
            // Any failure, including a padding or key error, is rethrown unchanged through rethrow
            // rather than wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs once from the static initializer, filling encodedStrings. A failure here propagates out
     * of class initialization.
     */
    private static void initEncryptedStrings()
    {
        try
        {
            desKeyBits = 4024940793609797089L;
            // Builds the same DES key bytes and cipher setup as _623277422. The cipher itself is
            // not used to decrypt anything in this method.
            long desKey = desKeyBits ^ 0x64445e3a7520902eL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++)
            {
                keyBytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first block of encoded strings is loaded.
            int blockCount = 1;
            for (int block = 0; block < blockCount; block++)
            {
                switch (block)
                {
                    case 0:
                    {
                        // Each slot holds Base64 text whose decrypted form is obtained later, on
                        // demand, through the matching index.
                        encodedStrings[0] = "oX8AqPzG9YHVcN72+sTwQ+STiPwXWb2Qh6wSoNFNW0YoBWzcmak6pA==";
                        encodedStrings[1] = "oX8AqPzG9YHVcN72+sTwQ+STiPwXWb2QCf9p6JQT4P/GG1rnULyklA==";
                        encodedStrings[2] = "/obKZEBaHOrD8/8K9s6CFw==";
                        encodedStrings[3] = "yWA//i9QTzNnRa0qaGXDiw3VF25odWjgNeFprhzJij84NmWLagJBcg==";
                        encodedStrings[4] = "xjNXACF3PNU=";
                        encodedStrings[5] = "cnjvNQFPkBU=";
                        encodedStrings[6] = "4CO+3bsYawnSlXK3dZAK/SpsX8DZoAZT";
                        encodedStrings[7] = "wK8g8+b2AdY=";
                        encodedStrings[8] = "JsyOggAr+mU=";
                        encodedStrings[9] = "5rjOOmXDmjAo3/s7pErM5D1IFz/n4uuwBmhvSo4aDuokH8oQffe9kDxxlfIWax+b";
                        encodedStrings[10] = "++RZOdXMktCyeDdEvRR23NAx6qPqRrJocdxu7Mavt1mp6P4ZTV56EYY40Yinc3ETEY7l64qSjv7d3DDrsUGbeXjIa/Fr/qpB";
                        encodedStrings[11] = "F4eysmd2SjE/GxvSJDYMwg==";

                        break;
                    }
                    case 1:
                    {
                        encodedStrings[0] = "oX8AqPzG9YHVcN72+sTwQ+STiPwXWb2Qh6wSoNFNW0ZtKFysEtb+DQ==";
                        encodedStrings[1] = "oX8AqPzG9YHVcN72+sTwQ+STiPwXWb2QCf9p6JQT4P9LGN2+n62GVAZDyZRgLxP5";
                        encodedStrings[2] = "/obKZEBaHOo7UQzHuAOQ8g==";
                        encodedStrings[3] = "yWA//i9QTzNnRa0qaGXDiw3VF25odWjgNeFprhzJij/WEiH6kpVsfw==";
                        encodedStrings[4] = "fnidG6Z3GLU=";
                        encodedStrings[5] = "OJenHUx0GLQ=";
                        encodedStrings[6] = "4CO+3bsYawnSlXK3dZAK/RVYbDWOTsIs";
                        encodedStrings[7] = "Sb5MixyOuR0=";
                        encodedStrings[8] = "S4bdEAFxGmw=";
                        encodedStrings[9] = "5rjOOmXDmjAo3/s7pErM5D1IFz/n4uuwBmhvSo4aDuokH8oQffe9kHTpybCsfzMhc0Mik17wETc=";
                        encodedStrings[10] = "++RZOdXMktCyeDdEvRR23NAx6qPqRrJocdxu7Mavt1mp6P4ZTV56EYY40Yinc3ETEY7l64qSjv7d3DDrsUGbeSFKRah42XjZ";
                        encodedStrings[11] = "F4eysmd2SjG7aCUQ3xSRKqjT5v6s4WlW";

                        break;
                    }
                    case 2:
                    {
                        encodedStrings[0] = "wBDxzAuvcC23G7YhM3XphA==";
                        break;
                    }
                    case 4:
                    {
                        encodedStrings[0] = "YCNPLUsTDftlYIHF++yQXg==";
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Declares an unchecked type parameter so any Throwable, checked or not, can be thrown without
     * a throws clause. Callers write throw rethrow(...) so the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Serves index/key pairs through a lazily linked call site kept in cell 0. Cell 1 is taken by
     * the bootstrap handle, so stringSite1 through stringSite11 use cells 2 to 12.
     */
    private static String stringSite0(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x0);
        // Linking happens on first use only. A LinkageError is stored in the cell too, so every
        // later call rethrows the same error instead of retrying.
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(0x0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1816706861", callSiteType()), null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x0, null, e);
            }
        }
        try
        {
            // invokeExact needs the exact (int, long) to String signature. This holds because
            // Linkage.site has already checked that the target type equals callSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up _541595850 once and caches either the handle or the converted lookup error in cell
     * 1. Every stringSite method shares it.
     */
    private static MethodHandle bootstrapHandle()
    {
        Linkage linked = Linkage.cells.get(0x1);
        if (linked == null)
        {
            try
            {
                MethodHandle handle = MethodHandles.lookup().findStatic(Compiler.class, "_541595850", bootstrapType());
                linked = Linkage.keep(0x1, handle, null);
            }
            catch (ReflectiveOperationException e)
            {
                linked = Linkage.keep(0x1, null, Linkage.failure(e));
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of _541595850: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have, taking the index and key and returning the text.
     */
    private static MethodType callSiteType()
    {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links cell 2 the same way as stringSite0 and serves the default metaobject text.
     */
    private static String stringSite1(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x2);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1349876869", callSiteType());
                linked = Linkage.keep(0x2, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x2, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and serves the default class object text at index 1.
     */
    private static String stringSite2(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x3);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "690679093", callSiteType());
                linked = Linkage.keep(0x3, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x3, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4. It supplies the text placed before the class name when makeReflective fails.
     */
    private static String stringSite3(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x4);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1479589205", callSiteType());
                linked = Linkage.keep(0x4, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x4, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5 for the text placed after the class name in that failure message.
     */
    private static String stringSite4(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x5);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1760666129", callSiteType());
                linked = Linkage.keep(0x5, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x5, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 for the text between the class name and the metaobject in the summary line.
     */
    private static String stringSite5(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x6);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1684208186", callSiteType());
                linked = Linkage.keep(0x6, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x6, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7 for the text between the metaobject and the class object in the summary line.
     */
    private static String stringSite6(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x7);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "300491972", callSiteType());
                linked = Linkage.keep(0x7, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x7, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8. parse compares arguments with this text to recognize the metaobject option.
     */
    private static String stringSite7(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x8);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "792095020", callSiteType());
                linked = Linkage.keep(0x8, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x8, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9 for the text that selects the class object option in parse.
     */
    private static String stringSite8(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0x9);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2144180665", callSiteType());
                linked = Linkage.keep(0x9, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0x9, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10 for the first usage line.
     */
    private static String stringSite9(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0xA);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1786029071", callSiteType());
                linked = Linkage.keep(0xA, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0xA, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11 for the second usage line.
     */
    private static String stringSite10(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0xB);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "74142749", callSiteType());
                linked = Linkage.keep(0xB, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0xB, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 for the message main prints when parse yields fewer than one class.
     */
    private static String stringSite11(int index, long key)
    {
        Linkage linked = Linkage.cells.get(0xC);
        if (linked == null)
        {
            try
            {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-95649888", callSiteType());
                linked = Linkage.keep(0xC, callSite, null);
            }
            catch (LinkageError e)
            {
                linked = Linkage.keep(0xC, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * An immutable holder for one linking result: either a value or the LinkageError that
     * prevented it.
     */
    private static final class Linkage
    {
        /**
         * 13 cells: cell 1 for the bootstrap handle, and cell 0 plus cells 2 to 12 for the twelve
         * string call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell, so when threads race, the first stored
         * result wins. Each caller gets that stored result back, not necessarily its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error)
        {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached linking error on every call, so a failed link fails consistently.
         */
        Object get()
        {
            if (this.error != null)
            {
                throw this.error;
            }
            else
            {
                return this.value;
            }
        }

        /**
         * arity is the lookup, name and type passed on to the bootstrap method. The result must be
         * a CallSite whose target type equals arity[2], otherwise a ClassCastException or
         * WrongMethodTypeException is raised.
         */
        static Object site(MethodHandle bootstrap, Object... arity)
        {
            try
            {
                Object site = bootstrap.invokeWithArguments(arity);
                if (!(site instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                else if (!((CallSite) site).getTarget().type().equals(arity[2]))
                {
                    throw new WrongMethodTypeException();
                }
                else
                {
                    return site;
                }
            }
            catch (Error error)
            {
                // Errors pass through unchanged. Any other Throwable, including the two check
                // exceptions above, becomes a BootstrapMethodError.
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arity)
        {
            try
            {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                else
                {
                    return MethodHandles.identity((Class<?>) arity[2]).invoke(bootstrap.invokeWithArguments(arity));
                }
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError. If the cause is
         * already a LinkageError, it is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException e)
        {
            if (e.getCause() instanceof LinkageError)
            {
                return (LinkageError) e.getCause();
            }
            else
            {
                // The default is IncompatibleClassChangeError. The later checks override it for
                // access, missing method and missing field failures, so the most specific matching
                // type is kept.
                LinkageError out = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException)
                {
                    out = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException)
                {
                    out = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException)
                {
                    out = new NoSuchFieldError(e.getMessage());
                }
                // The cause is attached so the original failure stays visible in stack traces.
                if (e.getCause() != null)
                {
                    out.initCause(e.getCause());
                }
                else
                {
                    out.initCause(e);
                }

                return out;
            }
        }

        /**
         * Same unchecked rethrow as Compiler.rethrow, used to let call-site failures escape the
         * stringSite methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T
        {
            throw (T) e;
        }
    }
}
