package javassist.tools.web;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Base64.Decoder;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A class used for viewing a Web site.
 *
 * <p>The following command invokes an application
 * program foo.Bar:
 *
 * <pre>
 * java -classpath javassist.jar
 *    javassist.tools.web.Viewer host port foo.Bar arg1 arg2 ...
 * </pre>
 *
 * <p>The class files used by foo.Bar are obtained from the http server
 * on the given host and port.
 * The arguments "arg1..." are passed on to foo.Bar.
 */
public class Viewer extends ClassLoader {
    private String server;
    private int port;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static long cipherKey;

    private static int minArgCount = 3;

    private static int hostArgIndex = 0x0 / 8046 >>> 0x1f;

    private static int portArgIndex = 1;

    private static int argCountOffset = 3;

    private static int argsCopyStart = 3;

    private static int copyDestStart = 0x44126e52 * 0;

    private static int copyLengthOffset = 3;

    private static int classArgIndex = 2;

    private static int usageMessageIndex = 4;

    private static long usageKeyA = Long.reverse(1517479773541897507L);

    private static long usageKeyB = Long.reverse(4323455642275676160L);

    private static int runNameIndex = 0xc / 0x18;

    private static long runNameKeyA = Long.reverse(1517479773541897507L);

    private static long runNameKeyB = Long.reverse(4323455642275676160L);

    private static int runParamTypesLength = 1;

    private static int zeroIndex = 0x8 * 0;

    private static int runArgsLength = 1;

    private static int runArgsIndex = 0x59 / 97;

    private static int prefixIndexA = 1;

    private static int prefixMaskA = -1;

    private static long prefixKeyA = Long.reverse(2958631654300456227L);

    private static int prefixIndexB = 2;

    private static long prefixKeyB = Long.reverse(2958631654300456227L);

    private static int nameIndex = 3;

    private static int nameMask = -1;

    private static long nameKey = Long.reverse(2958631654300456227L);

    private static int defineOffset = 0x333 * 0;

    private static int protocolIndex = 5;

    private static long protocolKeyA = Long.reverse(1517479773541897507L);

    private static long protocolKeyB = Long.reverse(4323455642275676160L);

    private static int pathPrefixIndex = 6;

    private static int pathPrefixMask = -1;

    private static long pathPrefixKey = Long.reverse(2958631654300456227L);

    private static int dotChar = 46;

    private static int slashChar = 47;

    private static int pathSuffixIndex = 7;

    private static long pathSuffixKeyA = Long.reverse(1517479773541897507L);

    private static long pathSuffixKeyB = Long.reverse(4323455642275676160L);

    private static int initialLength = 0x30 - 0b110000;

    private static int errorPrefixIndex = 8;

    private static long errorPrefixKey = Long.reverse(2958631654300456227L);

    private static int readBufferSize = 4096;

    private static int readSizeInit = 0xfcaeaa0c - 0xfcaeaa0c;

    private static int readLengthInit = 0;

    private static int growFactor = 2;

    private static int copySrcStart = 0 / 45;

    private static int copyDestZero = 0;

    private static int copyResultSrc = 0xde4cb >>> 0x16 >>> 0xb;

    private static int copyResultDest = 0xa54759ec - 0xa54759ec;

    private static int decodedCacheSize = 9;

    private static int encodedCacheSize = 9;

    static {
        // Both arrays must exist before initStringTables writes into encodedStrings. Their size of
        // 9 covers indices 0 to 8.
        Viewer.decodedStrings = (new String[Viewer.decodedCacheSize]);
        Viewer.encodedStrings = (new String[Viewer.encodedCacheSize]);
        initStringTables();
    }

    /**
     * Constructs a class loader.  A Viewer instance can be used as
     * ClassLoader instance.
     *
     * @param host host name of the http server.
     * @param p    port number of the http server.
     */
    public Viewer(String host, int p) {
        this.server = host;
        this.port = p;
    }

    /**
     * Already-loaded classes are returned first, so defineClass is never asked to define the same
     * name twice from this method. There is no parent-first delegation; findClass decides where
     * each name comes from.
     */
    protected synchronized Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        Class<?> c = this.findLoadedClass(name);
        if (c == null) {
            c = this.findClass(name);
        }

        // findClass returns null when the fetch or define fails, and this becomes
        // ClassNotFoundException here.
        if (c == null) {
            throw new ClassNotFoundException(name);
        }
        else {
            if (resolve)
                this.resolveClass(c);

            return c;
        }
    }

    /**
     * Loads the specified class and invokes its static entry method
     * with the given arguments.
     *
     * @param classname the class name.
     * @param args      the arguments passed to the entry method.
     */
    public void run(String classname, String[] args)
            throws Throwable {
        Class<?> c = this.loadClass(classname);
        try {
            String methodName = decodeRunName(runNameIndex, runNameKeyA
                    ^ runNameKeyB);
            Class<?>[] paramTypes = new Class[runParamTypesLength];
            paramTypes[zeroIndex] = String[].class;
            // getDeclaredMethod finds only a method declared by the class itself, not an inherited
            // one. invoke with a null target requires the method to be static.
            Method m = c.getDeclaredMethod(methodName, paramTypes);    // static
            // The whole args array is passed as the single argument, not spread into separate
            // arguments.
            Object[] argv = new Object[runArgsLength];
            argv[runArgsIndex] = args;
            m.invoke(null, argv);
        }
        catch (InvocationTargetException e) {
            // Unwrapping means the caller sees the entry method's own exception rather than the
            // reflection wrapper.
            throw e.getTargetException();
        }
    }

    /**
     * Finds the specified class.  Classes matching the system names are
     * loaded by the system class loader; the others are fetched from
     * the http server.
     */
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> c = null;
        // Names matching these decoded prefixes or name go to the system class loader instead of
        // the server.
        if (name.startsWith(decodeSystemPrefixA(prefixIndexA & prefixMaskA, prefixKeyA))
                || name.startsWith(decodeSystemPrefixB(prefixIndexB, prefixKeyB))
                || name.equals(decodeSystemName(nameIndex & nameMask, nameKey))) {
            return this.findSystemClass(name);
        }
        else
            try {
                byte[] b = this.fetchClass(name);
                if (b != null) {
                    c = this.defineClass(name, b, defineOffset, b.length);
                }
            }
            catch (Exception e) {
            }

        return c;
    }

    /**
     * Returns the host name of the http server.
     */
    public String getServer() {
        return this.server;
    }

    /**
     * Starts a viewer application.
     *
     * @param args the first argument is the host name of the http server,
     *             and the second argument is the port number of
     *             the http server.  The third argument is the class
     *             to run, and the remaining arguments are passed to it.
     */
    public static void main(String[] args) throws Throwable {
        // At least host, port and class name are required. Integer.parseInt throws
        // NumberFormatException for a non-numeric port.
        if (args.length >= minArgCount) {
            Viewer cl = new Viewer(args[hostArgIndex],
                    Integer.parseInt(args[portArgIndex]));
            // args2 holds everything after the class name. Five arguments give args2 = {args[3],
            // args[4]}, and exactly three give an empty array.
            String[] args2 = new String[args.length - argCountOffset];
            System.arraycopy(args, argsCopyStart, args2, copyDestStart,
                    args.length - copyLengthOffset);
            cl.run(args[classArgIndex], args2);
        }
        else {
            System.err.println(decodeUsage(usageMessageIndex, usageKeyA
                    ^ usageKeyB));
        }
    }

    /**
     * Returns the port number of the http server.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Reads a class file from the http server.
     *
     * @param classname a fully-qualified class name.
     */
    protected byte[] fetchClass(String classname) throws Exception {
        // Dots in the class name become slashes between the decoded prefix and suffix, so foo.Bar
        // becomes foo/Bar.
        URL url = new URL(decodeProtocol(protocolIndex, protocolKeyA
                ^ protocolKeyB), this.server, this.port, decodePathPrefix(pathPrefixIndex
                & pathPrefixMask, pathPrefixKey)
                + classname.replace((char) dotChar, (char) slashChar)
                + decodePathSuffix(pathSuffixIndex, pathSuffixKeyA
                ^ pathSuffixKeyB));

        URLConnection con = url.openConnection();
        con.connect();
        int size = con.getContentLength();
        InputStream s = con.getInputStream();

        byte[] b;
        // getContentLength returns -1 when the length is unknown. A reported length of 0 also
        // falls back to readStream.
        if (size <= 0) // if the content-length is not given
            b = this.readStream(s);
        else {
            b = new byte[size];
            int len = initialLength;
            do {
                // read may return fewer bytes than asked, so the loop continues until exactly size
                // bytes are in b.
                int n = s.read(b, len, size - len);
                // A negative count means the stream ended before the declared length was reached.
                if (n < 0) {
                    s.close();
                    throw new IOException(decodeErrorPrefix(errorPrefixIndex,
                            errorPrefixKey)
                            + classname);
                }

                len += n;
            }
            while (len < size);
        }

        s.close();
        return b;
    }

    /**
     * Reads from an input stream.
     */
    private byte[] readStream(InputStream fin) throws IOException {
        // Starts with 4096 bytes and doubles whenever the buffer is full. After 4096 bytes the
        // buffer grows to 8192, and 4096 bytes are copied across.
        byte[] buf = new byte[readBufferSize];
        int size = readSizeInit;
        int len = readLengthInit;
        do {
            // len is 0 on the first pass and -1 only after the loop ends, so only real byte counts
            // are ever added to size.
            size += len;
            // Growing before each read guarantees the read is offered at least one free byte.
            if (buf.length - size <= 0) {
                byte[] newbuf = new byte[buf.length * growFactor];
                System.arraycopy(buf, copySrcStart, newbuf, copyDestZero, size);
                buf = newbuf;
            }

            len = fin.read(buf, size, buf.length - size);
        }
        while (len >= 0);
        // The result is trimmed to the exact number of bytes read. An empty stream yields a
        // zero-length array.
        byte[] result = new byte[size];
        System.arraycopy(buf, copyResultSrc, result, copyResultDest, size);
        return result;
    }

    /**
     * The name argument appears only in the error message. Every site is bound to decryptString,
     * adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(Viewer.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Viewer.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/tools/web/Viewer:" + s + ":" + type.toString(), e);
        }
    }

    private static void initStringTables() {
        try {
            Viewer.cipherKey = -4276040414310109016L;
            long l = Viewer.cipherKey ^ 0x61232fcce7d18301L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
            byte[] k = new byte[8];
            k[0] = ((byte) (int) (l >>> 56));
            for (int i = 1; i < k.length; i++) {
                k[i] = ((byte) (int) (l << (i * 8L) >>> 56));
            }

            SecretKey key = kf.generateSecret(new DESKeySpec(k));
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // With j at 1 the loop body runs once, with k2 = 0. encodedStrings[i] is the source
            // for decodedStrings[i].
            int j = 1;
            for (int k2 = 0; k2 < j; k2++) {
                switch (k2) {
                    default:
                        break;
                    case 2:
                        Viewer.encodedStrings[(0)] = "VCByysTlZwm226sGzjS+Pw==";
                        break;
                    case 1:
                        Viewer.encodedStrings[(0)] = "VrGvZEuGeu8=";
                        Viewer.encodedStrings[(1)] = "cC5Z+VV/wePhTEUljbU9Qg==";
                        Viewer.encodedStrings[(2)] = "BfK/pNQM8zu57g3xpelT7A==";
                        Viewer.encodedStrings[(4)] = "BEBS9E0DPiO4p8qUGaJYDFHWnziYUnjxXF5EPsosxyFIOe5hTT/11Fhluph2Aw+ulVh5gANqNIUctOwbKVyBsM3bN6arfum5";
                        Viewer.encodedStrings[(5)] = "oEi/cOvX0hRkGF6+VKffyQ==";
                        Viewer.encodedStrings[(3)] = "1VNc6hZwEfXWuUwtTVrc4bZA99ECmPH9IvAJUiHLHqI=";
                        Viewer.encodedStrings[(8)] = "8K7ppbar6PRbhld2Wn9xSfDCfRQLQOxxnXg9p7o72nU=";
                        Viewer.encodedStrings[(7)] = "RatLDXpoe+HuBOga8F00Tg==";
                        Viewer.encodedStrings[(6)] = "Z/5xs3JhypQ=";
                        break;
                    case 0:
                        Viewer.encodedStrings[(0)] = "TPmLAsIg/w8=";
                        Viewer.encodedStrings[(1)] = "q4ZvW53CZWw=";
                        Viewer.encodedStrings[(2)] = "lJQ6w71xwdw=";
                        Viewer.encodedStrings[(4)] = "BEBS9E0DPiO4p8qUGaJYDFHWnziYUnjxXF5EPsosxyFIOe5hTT/11Fhluph2Aw+ulVh5gANqNIUctOwbKVyBsPu8f3+VRogR";
                        Viewer.encodedStrings[(5)] = "EJ7RC/loeRA=";
                        Viewer.encodedStrings[(3)] = "1VNc6hZwEfXWuUwtTVrc4bZA99ECmPH9YY2cEit1jJo=";
                        Viewer.encodedStrings[(8)] = "8K7ppbar6PRbhld2Wn9xSfNDrwody1OZ";
                        Viewer.encodedStrings[(6)] = "RGTa6BgBaJE=";
                        Viewer.encodedStrings[(7)] = "Xs5X7mzbWyM=";
                        break;
                    case 4:
                        Viewer.encodedStrings[(0)] = "cS6mlULZgBSRdcShp/jGugxfDO+0FVsC";
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Same unchecked rethrow as in Linkage. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each decoded value is kept in decodedStrings at index i, so decryption runs at most once per
     * index once the value is stored. There is no lock, so two threads may both decode the same
     * index and store equal strings.
     */
    private static String decryptString(int i, long l) {
        try {
            long l2 = l ^ 60L ^ 0x61232fcce7d18301L;

            if (Viewer.decodedStrings[i] == null) {
                Cipher cipher;
                SecretKeyFactory kf;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    kf = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e) {
                    throw new RuntimeException("javassist/tools/web/Viewer");
                }

                // The key bytes are taken big-endian from l2. For example, l2 = 0x0102030405060708
                // gives k = {1, 2, 3, 4, 5, 6, 7, 8}.
                byte[] k = new byte[8];
                k[0] = ((byte) (int) (l2 >>> 56));
                for (int i2 = 1; i2 < k.length; i2++) {
                    k[i2] = ((byte) (int) (l2 << (i2 * 8L) >>> 56));
                }

                SecretKey key = kf.generateSecret(new DESKeySpec(k));
                // The IV is a zero-filled array one cipher block long, matching the one built in
                // initStringTables.
                IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                Decoder dec = Base64.getDecoder();
                Viewer.decodedStrings[i] = new String(cipher
                        .doFinal(dec.decode(Viewer.encodedStrings[i])));
            }

            return Viewer.decodedStrings[i];
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Links slot 0 on first use, then calls through the cached site. The same pattern repeats in
     * each decode method below, each with its own slot.
     */
    private static String decodeRunName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            linked = Linkage.keep(
                0,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "1212345122", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(0, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * The bootstrap handle is cached in slot 1 and shared by every decoder site. A failed lookup
     * is cached as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            linked = Linkage.keep(
                1,
                MethodHandles.lookup().findStatic(Viewer.class, "bootstrap", bootstrapType()),
                null);
        } catch (ReflectiveOperationException failure) {
            linked = Linkage.keep(1, null, Linkage.failure(failure));
        } catch (LinkageError failure) {
            linked = Linkage.keep(1, null, failure);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeSystemPrefixA(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            linked = Linkage.keep(
                2,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "538504597", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(2, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodeSystemPrefixB(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) try {
            linked = Linkage.keep(
                3,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "-1593567465", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(3, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodeSystemName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) try {
            linked = Linkage.keep(
                4,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "-1519294908", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(4, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodeUsage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) try {
            linked = Linkage.keep(
                5,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "-336557246", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(5, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodeProtocol(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) try {
            linked = Linkage.keep(
                6,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "22942160", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(6, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodePathPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) try {
            linked = Linkage.keep(
                7,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "-1701650193", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(7, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodePathSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) try {
            linked = Linkage.keep(
                8,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "-1434043662", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(8, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String decodeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) try {
            linked = Linkage.keep(
                9,
                Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "1652539587", stringSiteType()),
                null);
        } catch (LinkageError failure) {
            linked = Linkage.keep(9, null, failure);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Each slot caches one lazily linked call site or handle. Slot 1 holds the bootstrap
         * handle, and slots 0 and 2 to 9 hold one decoder each. Ten slots cover all of these
         * indices.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored for a slot, so threads racing to
            // link all read back the same Linkage. A failure is stored the same way, so a slot
            // that failed once fails identically on every later call.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage error is thrown again on each access instead of retrying the link.
            if (error != null) throw error;
            return value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // Callers use invokeExact with (int, long) returning String, so the target type
                // must equal the requested type exactly. arguments[2] is that requested
                // MethodType.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype. A cause that is
         * already a LinkageError is returned as is, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) failure = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) failure = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) failure = new NoSuchFieldError(thrown.getMessage());
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return failure;
        }

        /**
         * The unchecked cast lets a checked throwable escape without being declared. The method
         * never returns; the RuntimeException return type only lets callers write "throw".
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }
    }
}
