/*
 * Fetches class-file bytes over a URL connection from a configured host, port and directory,
 * either through the static fetchClass or through find and openClassfile, which first filter by
 * package prefix. Every path turns the dotted class name into a slash path under the directory,
 * appends a decoded suffix and opens the URL through fetchClass0. Text constants are kept
 * Base64-encoded and DES-encrypted in encodedStrings; _28369602 decodes each index once and caches
 * it in decodedStrings. Each decryptN helper reaches that decoder through a MutableCallSite built
 * by the bootstrap _893214396, and linkage results, failures included, are memoized in
 * Linkage.cells.
 */
package javassist;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A <code>ClassPath</code> for loading a class file through
 * a URL connection to a remote server.
 */
public class URLClassPath implements ClassPath {
    /**
     * When non-null, only class names starting with this prefix are looked up; null turns the
     * filter off.
     */
    protected String packageName;
    protected int port;
    protected String hostname;
    protected String directory;

    /**
     * Opens a connection for fetching the class file.
     * 
     * @param host               the host name of the server.
     * @param port               the port number of the requests.
     * @param directory  the directory including the class files.
     * @param classname  the class name
     * @return the contents of the class file.
     * @exception IOException
     *              if a class-file could not be obtained
     */
    public static byte[] fetchClass(String host, int port, String directory, String classname) throws IOException {
        // A name like "a.b.C" becomes directory + "a/b/C" + the suffix decoded from slot 0;
        // fetchClass0 connects before returning, so network failures surface here as IOException.
        URLConnection con = fetchClass0(host, port, directory + classname.replace('.', '/')
                + decrypt0(0, Long.reverse(-8068519668366264483L)));
        // getContentLength is -1 when the server sends no length, which sends the branch below to
        // read the stream to its end.
        int clen = con.getContentLength();
        InputStream in = con.getInputStream();
        byte[] classfile;
        try {
            if (clen <= 0)
                classfile = ClassPoolTail.readStream(in);
            else {
                classfile = new byte[clen];
                int n = 0;
                // A read may return fewer bytes than asked, so this loops until the buffer is
                // full; with clen 1000, reads of 600 and then 400 end with n at 1000. A -1 before
                // that means the stream ended early, and the decoded message plus the class name
                // is thrown.
                do {
                    int r = in.read(classfile, n, clen - n);
                    if (r < 0)
                        throw new IOException(decrypt1(1, Long.reverse(-8068519668366264483L)) + classname);
                    n += r;
                } while (n < clen);
            }

        }
        finally {
            // Runs on success and on the early-end exception alike; only the stream is closed
            // here.
            in.close();
        }

        return classfile;
    }

    @Override
    public URL find(String classname) {
        // Opens the stream only to prove the resource exists, then closes it and returns the
        // connection's URL; a package mismatch or any IOException gives null instead of an
        // exception.
        try {
            URLConnection con = openClassfile0(classname);
            if (con == null)
                return null;

            InputStream is = con.getInputStream();
            if (is == null)
                return null;

            is.close();
            return con.getURL();
        }
        catch (IOException e) {
            return null;
        }
    }

    @Override
    public InputStream openClassfile(String classname) {
        // The returned stream belongs to the caller, who must close it; a package mismatch or
        // IOException gives null.
        try {
            URLConnection con = openClassfile0(classname);
            if (con == null)
                return null;
            else
                return con.getInputStream();
        }
        catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Joins host, a decoded separator from slot 2, port and directory.
        return hostname + decrypt2(2, Long.reverse(-8068519668366264483L)) + port + directory;
    }

    /**
     * Constructs a URL-based search path.
     * 
     * @param host the host name of the server.
     * @param port the port number of the requests.
     * @param directory the directory name including class files.
     * @param packageName the package name including class files.
     */
    public URLClassPath(String host, int port, String directory, String packageName) {
        // No checks are made; a null packageName simply disables the prefix filter in
        // openClassfile0.
        hostname = host;
        this.port = port;
        this.directory = directory;
        this.packageName = packageName;
    }

    private static URLConnection fetchClass0(String hostname, int port, String filename) throws IOException {
        URL url;
        try {
            // The four-argument URL constructor takes protocol (decoded from slot 3), host, port
            // and file; a MalformedURLException is rethrown as IOException with a message decoded
            // from slot 4.
            url = new URL(decrypt3(3, Long.reverse(-8068519668366264483L)), hostname, port, filename);
        }
        catch (MalformedURLException e) {
            throw new IOException(decrypt4(4,
                    Long.reverse(-1871566581104461987L) ^ Long.reverse(8502796096475496448L)));
        }

        // connect is called here so that connection failures are raised now, inside callers such
        // as find and openClassfile that turn them into null.
        URLConnection con = url.openConnection();
        con.connect();
        return con;
    }

    private URLConnection openClassfile0(String classname) throws IOException {
        // A plain string prefix test, so a package "a.b" also accepts "a.bc.X".
        if (packageName != null)
            if (!classname.startsWith(packageName))
                return null;

        // Same name mapping as fetchClass, but the suffix comes from slot 5.
        String jarname = directory + classname.replace('.', '/')
                + decrypt5(5, Long.reverse(-8068519668366264483L));
        return fetchClass0(hostname, port, jarname);
    }

    // Bootstrap for the string call sites, bound to the decoding method below.
    private static Object _893214396(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds _28369602 with type (int, long) String, adapts it with asType to the type the
        // caller asked for and wraps it in a MutableCallSite; a failed lookup or adaptation
        // becomes a RuntimeException naming the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(URLClassPath.class, "_28369602",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", URLClassPath.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException("javassist/URLClassPath:" + name + ":" + type.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String _28369602(int index, long id) {
        try {
            // The key is id XORed with two constants; the 64-bit result is then split big-endian
            // into eight bytes, so k = 0x0102030405060708 gives bytes 01 through 08.
            long k = id ^ 0x6eL;
            k = k ^ 0x5446043c67138e29L;
            // Decoding happens only on the first request for an index; there is no lock, so two
            // threads may both decode and each stores its result in the slot.
            if (decodedStrings[index] == null) {
                Cipher __cipher;
                javax.crypto.SecretKeyFactory __skf;
                try {
                    // A fresh Cipher is made per decode because a Cipher instance holds state
                    // between init and doFinal.
                    __cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    __skf = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e) {
                    throw new RuntimeException("javassist/URLClassPath");
                }

                byte[] __kb = new byte[8];
                __kb[0] = (byte) (k >>> 56);
                for (int q = 1; q < 8; ++q)
                    __kb[q] = (byte) (k << q * 8 >>> 56);

                // CBC with an all-zero IV; doFinal strips PKCS5 padding, and the String is built
                // with the platform default charset.
                __cipher.init(Cipher.DECRYPT_MODE, __skf.generateSecret(new DESKeySpec(__kb)), new IvParameterSpec(new byte[8]));
                decodedStrings[index] = new String(__cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
            }
            return decodedStrings[index];

        } catch (Throwable t) {
            // The original Throwable is rethrown unchanged, checked or not, without wrapping.
            throw rethrow(t);
        }
    }

    private static void initEncodedStrings() {
        try {
            keyBits = -4977212189917355929L;

            // The cipher is prepared the same way as in _28369602, from keyBits instead of a
            // per-call id.
            long k = keyBits;
            k = k ^ 0x5446043c67138e29L;

            Cipher __cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            javax.crypto.SecretKeyFactory __skf = SecretKeyFactory.getInstance("DES");

            byte[] __kb = new byte[8];
            __kb[0] = (byte) (k >>> 56);
            for (int q = 1; q < 8; ++q)
                __kb[q] = (byte) (k << q * 8 >>> 56);

            __cipher.init(Cipher.DECRYPT_MODE, __skf.generateSecret(new DESKeySpec(__kb)), new IvParameterSpec(new byte[8]));
            // With j fixed at 1 the loop runs once, with a = 0, so the case 0 entries are the ones
            // that fill all six slots.
            for (int a = 0, j = 1; a < j; ++a) {
                switch (a) {
                    case 0:
                        encodedStrings[0] = "s1Pc2EA4IPc=";
                        encodedStrings[1] = "MEHJlQxGXerNUx14XczYfXWKkoDkNPEC";
                        encodedStrings[2] = "k48CV/nQRNw=";
                        encodedStrings[3] = "OQPmBwJ+h4o=";
                        encodedStrings[4] = "W6C1YoVF2rJAd1MGIC6CkQ==";
                        encodedStrings[5] = "s1Pc2EA4IPc=";
                        break;
                    case 1:
                        encodedStrings[0] = "2DfG7zHUw0J11spT3l2h5g==";
                        encodedStrings[1] = "MEHJlQxGXerNUx14XczYfa5BFEbNJVaILW19QEmYjvc=";
                        encodedStrings[2] = "QeGvPODMZ4E=";
                        encodedStrings[3] = "dsS5kWV8Dz4=";
                        encodedStrings[4] = "W6C1YoVF2rINAqZMbfQ0mw==";
                        encodedStrings[5] = "WpjoP81WDxFttdizzI9GLw==";
                        break;
                    case 2:
                        encodedStrings[0] = "LSYf04exFqM=";
                        break;
                    case 4:
                        encodedStrings[0] = "x3ofZmVRUP9o4VkPKofrTnye6naQt4lw";
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception leave a method that doesn't declare it; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cache of decoded text, parallel to encodedStrings by index; both hold six entries.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keyBits;

    static {
        // Both arrays must exist before initEncodedStrings fills them, and the static initializer
        // finishes before any decryptN call can run.
        decodedStrings = new String[6];
        encodedStrings = new String[6];
        initEncodedStrings();
    }

    // Each of the following methods links its own call site lazily and returns the decoded string.
    private static String decrypt0(int a0, long a1) {
        // Cell 0 holds this helper's call site; the first call links it through the bootstrap with
        // type (int, long) String. A LinkageError is stored in the cell, so later calls rethrow it
        // from get instead of retrying.
        Linkage site = Linkage.cells.get(0);
        if (site == null)
            try {
                site = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1185116757", siteType()),
                        null);
            } catch (LinkageError e) { site = Linkage.keep(0, null, e); }
        try {
            // invokeExact needs the exact types: an int and a long in, and the cast to String out,
            // matching siteType; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that every decryptN helper shares; a reflective
        // failure is turned into the matching LinkageError by failure.
        Linkage site = Linkage.cells.get(1);
        if (site == null)
            try {
                site = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(URLClassPath.class, "_893214396",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                site = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) { site = Linkage.keep(1, null, e); }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String decrypt1(int a0, long a1) {
        // Same as decrypt0 but with cell 2; cells 0 and 2 to 6 belong to decrypt0 to decrypt5, and
        // cell 1 to the bootstrap, seven in total.
        Linkage site = Linkage.cells.get(2);
        if (site == null)
            try {
                site = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1920731896", siteType()),
                        null);
            } catch (LinkageError e) { site = Linkage.keep(2, null, e); }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt2(int a0, long a1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null)
            try {
                site = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1210850846", siteType()),
                        null);
            } catch (LinkageError e) { site = Linkage.keep(3, null, e); }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt3(int a0, long a1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null)
            try {
                site = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1030797346", siteType()),
                        null);
            } catch (LinkageError e) { site = Linkage.keep(4, null, e); }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt4(int a0, long a1) {
        Linkage site = Linkage.cells.get(5);
        if (site == null)
            try {
                site = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1724864037", siteType()),
                        null);
            } catch (LinkageError e) { site = Linkage.keep(5, null, e); }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt5(int a0, long a1) {
        Linkage site = Linkage.cells.get(6);
        if (site == null)
            try {
                site = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "417957130", siteType()),
                        null);
            } catch (LinkageError e) { site = Linkage.keep(6, null, e); }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {
        /**
         * Seven slots, matching the cell indices used by the helpers above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps whichever result was stored first, and reading the cell back
            // hands losing threads the winner's entry.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link stays failed.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object _res = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested type; Errors pass through unchanged and any other Throwable is
                // wrapped in BootstrapMethodError.
                if (!(_res instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) _res).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return _res;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; the identity handle on the
                // class in arguments[2] then casts the bootstrap result to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError, with the cause, or else the exception itself,
            // attached.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError _error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                _error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                _error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                _error = new NoSuchFieldError(e.getMessage());
            _error.initCause(e.getCause() == null ? e : e.getCause());
            return _error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same unchecked rethrow as the outer rethrow, used by the decryptN helpers to pass
            // invocation failures through unchanged.
            throw (T) t;
        }
    }
}
