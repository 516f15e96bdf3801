/*
 * Serves class files out of one jar file through the ClassPath interface. The constructor opens
 * the jar once, keeps the names of entries whose names end in a runtime-built suffix, stores the
 * jar's canonical file URL, and closes the jar. find turns a class name into an entry name and
 * builds a URL from a runtime-built format, and openClassfile opens a stream on that URL. Every
 * string literal the class uses is built at runtime: a DES-CBC decryptor reached through lazily
 * linked call sites, cached per accessor in Linkage.cells. The static initializer must finish
 * before any of this, since it fills the constants and arrays those steps read.
 */
package javassist;

import java.io.File;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class JarClassPath implements ClassPath {
    /**
     * Only filled by the constructor with entry names that passed the suffix test; find tests
     * membership by exact string equality, so the name it builds must match an entry name
     * character for character.
     */
    Set<String> jarfileEntries;
    /**
     * Holds the canonical file URL in string form; find passes it as the first argument to the URL
     * format.
     */
    String jarfileURL;
    // Encrypted string Fields
    private static String[] decryptedCache;
    /**
     * Assigned in initEncrypted; the decryption method derives its key from its own argument, not
     * from this field.
     */
    private static long key;
    /**
     * Base64 ciphertexts, one per index; the decryption method reads the entry at the index it is
     * given.
     */
    private static String[] encryptedStrings;

    @Override
    public String toString() {
        // A null jarfileURL means the constructor never reached its final assignment; the label
        // for that case is read through nullLabel, passing nullSeed as the index and the XOR of
        // the two key halves as the key.
        return jarfileURL == null ? nullLabel(nullSeed, nullKeyA ^ nullKeyB) : jarfileURL.toString();
    }

    @Override
    public InputStream openClassfile(String classname) throws NotFoundException {
        // A null from find means the jar has no matching entry, and the method then returns null
        // rather than throwing.
        URL jarURL = find(classname);
        if (null != jarURL) {
            try {
                // When ClassPool.cacheOpenedJarFile is set, the connection keeps its default
                // caching; otherwise caching is set explicitly from useCachesFlag.
                if (ClassPool.cacheOpenedJarFile)
                    return jarURL.openConnection().getInputStream();
                else {
                    URLConnection con = jarURL.openConnection();
                    // setUseCaches takes a boolean, so the int flag is turned into one by
                    // comparing it with zero.
                    con.setUseCaches(useCachesFlag != 0);
                    return con.getInputStream();
                }
            }
            catch (IOException e) {
                // Any IOException while connecting or opening the stream becomes a
                // NotFoundException whose message is a runtime-built prefix followed by the class
                // name.
                throw new NotFoundException(failureMessage(failedOpenKind, errorMsgKeyA ^ errorMsgKeyB) + classname);
            }
        }
        return null;
    }

    @Override
    public URL find(String classname) {
        // Each occurrence of the char separatorFrom becomes separatorTo, and a runtime-built
        // extension is appended; the result is then looked up among the stored entry names.
        String jarname = classname.replace((char) separatorFrom, (char) separatorTo) + classExtension(extSeed, extKeyA ^ extKeyB);
        if (jarfileEntries.contains(jarname))
            try {
                String format = urlFormat(formatSeed, formatKeyA ^ formatKeyB);
                // The argument array is sized by urlArgCount, and index0 and index1 pick the slots
                // for the jar URL and the entry name, so all three must agree with the
                // placeholders in the format string.
                Object[] formatArgs = new Object[urlArgCount];
                formatArgs[index0] = jarfileURL;
                formatArgs[index1] = jarname;
                // A MalformedURLException from this constructor is swallowed, and control falls
                // through to the null return below.
                return new URL(String.format(format, formatArgs));
            }
            catch (MalformedURLException e) {
            }
        return null;
    }

    JarClassPath(String pathname) throws NotFoundException {
        JarFile jarfile = null;
        try {
            // The jar is opened only to list its entries; it is closed in the finally block even
            // on the early return, so later reads reopen it through the URL.
            jarfile = new JarFile(pathname);
            jarfileEntries = new HashSet<>();
            for (JarEntry je: Collections.list(jarfile.entries())) {
                // The suffix is fetched once per entry; after the first call the decrypted value
                // comes from decryptedCache.
                if (je.getName().endsWith(classSuffix(suffixSeed, suffixKeyA ^ suffixKeyB)))
                    jarfileEntries.add(je.getName());
            }
            // getCanonicalFile resolves relative paths and symbolic names, so two JarClassPath
            // objects for the same file get equal URL strings.
            jarfileURL = new File(pathname).getCanonicalFile().toURI().toURL().toString();
            return;
        }
        catch (IOException e) {
        }
        finally {
            if (null != jarfile)
                try {
                    jarfile.close();
                }
                catch (IOException e) {
                }
        }
        // Reached only after an IOException from opening, listing or resolving the file; the
        // exception is dropped and only the path name is reported.
        throw new NotFoundException(pathname);
    }
    /**
     * cacheSize and encryptedSize fix the two array lengths; the seeds are indexes into those
     * arrays.
     */
    private static int suffixSeed, urlArgCount, index0, index1, nullSeed, cacheSize, encryptedSize;

    /**
     * Each key is passed to the decryptor as the XOR of its A and B halves, never as either half
     * alone.
     */
    private static long suffixKeyA, suffixKeyB, errorMsgKeyA, errorMsgKeyB, extKeyA, extKeyB, formatKeyA, formatKeyB, nullKeyA, nullKeyB;

    private static int useCachesFlag, failedOpenKind, separatorFrom, separatorTo, extSeed, formatSeed;

    // Bootstrap that binds a call site to the string decryption method
    private static Object _968916836(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // The target is the static decryptor with descriptor (IJ)Ljava/lang/String; asType
            // adapts it to the requested call-site type, which for this class is (int, long)
            // String.
            return new MutableCallSite(lookup.findStatic(JarClassPath.class, "_1041300942", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", JarClassPath.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup failure is wrapped with the class name, the call-site name and the
            // requested type, so a failed link says which accessor asked for it.
            throw new RuntimeException("javassist/JarClassPath:" + s + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String _1041300942(int index, long key) {
        // The two XORs turn the caller's key into the one DES key for this index; changing either
        // constant changes the derived key.
        key ^= 0x2dL;
        key ^= 0x8278175972c0b8faL;
        // A non-null slot is returned at once, so each index is decrypted at most once per class
        // load.
        if (decryptedCache[index] == null)
            try {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e) {
                    // Missing DES or DES/CBC/PKCS5Padding support is reported as a
                    // RuntimeException carrying only the class name.
                    throw new RuntimeException("javassist/JarClassPath");
                }
                byte[] keyBytes = new byte[8];
                // The bytes are taken big-endian: byte i is bits 63-8i down to 56-8i, so a key of
                // 0x0102030405060708 yields the bytes 01, 02, 03, 04, 05, 06, 07, 08.
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                // The IV is eight zero bytes, so only the key varies between indexes.
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
                // The ciphertext is Base64-decoded before decryption, and the plaintext bytes
                // become a String in the platform default charset.
                decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }
            catch (Throwable t) {
                // Checked exceptions such as a bad padding or key error leave unwrapped through
                // rethrow, despite the method declaring none.
                throw rethrow(t);
            }
        return decryptedCache[index];
    }

    static {
        // Integer.reverse and Long.reverse mirror the bit order of their argument, so each field
        // holds the reversal of the literal written here.
        suffixSeed = Integer.reverse(536870912);
        suffixKeyA = Long.reverse(2795960372953760408L);
        suffixKeyB = Long.reverse(-5476377146882523136L);
        useCachesFlag = Integer.reverse(0);
        failedOpenKind = Integer.reverse(-2147483648);
        errorMsgKeyA = Long.reverse(2795960372953760408L);
        errorMsgKeyB = Long.reverse(-5476377146882523136L);
        separatorFrom = Integer.reverse(1946157056);
        separatorTo = Integer.reverse(-201326592);
        extSeed = Integer.reverse(1073741824);
        extKeyA = Long.reverse(2795960372953760408L);
        extKeyB = Long.reverse(-5476377146882523136L);
        // Java masks int shift counts to their low five bits, so 118 acts as 22 and -118 as 10,
        // and the expression rotates the literal right by 22 bits.
        formatSeed = 12582912 >>> 118 | 12582912 << -118;
        formatKeyA = Long.reverse(2795960372953760408L);
        formatKeyB = Long.reverse(-5476377146882523136L);
        urlArgCount = Integer.reverse(1073741824);
        index0 = Integer.reverse(0);
        // The trailing & -1 keeps every bit, so the value is the rotation of 1 alone.
        index1 = (1 >>> 160 | 1 << -160) & -1;
        nullSeed = 0 >>> 86 | 0 << -86;
        nullKeyA = Long.reverse(2795960372953760408L);
        nullKeyB = Long.reverse(-5476377146882523136L);
        // ~48 + 1 is -48, so this is the same rotation form as the lines above.
        cacheSize = 327680 >>> 48 | 327680 << ~48 + 1;
        encryptedSize = (320 >>> 230 | 320 << -230) & -1;
        // Both lengths must be set before the arrays are made, and the arrays must exist before
        // initEncrypted stores into encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncrypted();
    }

    private static void initEncrypted() {
        try {
            key = 1820122489007420260L;
            // The cipher built from this key is initialized here, but the loop below only stores
            // ciphertexts and decrypts none of them.
            long decryptKey = key ^ 0x8278175972c0b8faL;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the body runs only for i = 0, so the five assignments under
            // case 0 are the values stored.
            for (int i = 0, rounds = 1; i < rounds; i++) {
                switch (i) {
                    case 0 ->
                    {
                        encryptedStrings[0] = "zdbCXWOALks=";
                        encryptedStrings[1] = "aXclR/TGt+he8jrywfP7Oq7BR+x7Hip1";
                        encryptedStrings[2] = "iIm6AmZ+xjQ=";
                        encryptedStrings[3] = "7P+IgZs9xUvjXCNZVZ4DZg==";
                        encryptedStrings[4] = "iIm6AmZ+xjQ=";
                    }
                    case 1 ->
                    {
                        encryptedStrings[0] = "Gi3g4/4Zu2H8eLtYjCoh9A==";
                        encryptedStrings[1] = "aXclR/TGt+he8jrywfP7OvLm4GJj4DqF";
                        encryptedStrings[2] = "+lz17BVfpR0Fc+ORfXrCrg==";
                        encryptedStrings[3] = "7P+IgZs9xUsIvXBT8R9heQ==";
                        encryptedStrings[4] = "h383TeiQx1T9l1QLD2dDXA==";
                    }
                    case 2 ->
                        encryptedStrings[0] = "0wvfuw4fM4czWuEKUVyS9A==";
                    case 4 ->
                        encryptedStrings[0] = "mnSdQDsZPEeSawiuU/NqDDRPGiAbiufB";
                }
            }
        }
        catch (Throwable t) {
            // Because this runs from the static initializer, any failure here fails the class's
            // initialization.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String nullLabel(int seed, long key) {
        // Cell 0 caches the link for this accessor; a null cell means no link has been attempted
        // yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap is invoked by hand with a lookup, a call-site name and the (int,
                // long) String type, in the same order the JVM passes them.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1224401193", callSiteType()), null);
            }
            catch (LinkageError error) {
                // A link failure is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument types and the String cast to match the call-site type
            // exactly; site has already checked that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle itself, which the five string accessors share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(JarClassPath.class, "_968916836", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are first turned into the matching LinkageError so the cell
                // only ever stores that kind of error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String failureMessage(int seed, long key) {
        // Same pattern as nullLabel, using cell 2 and its own call-site name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1122651627", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String classExtension(int seed, long key) {
        // Same pattern as nullLabel, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "667455114", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String urlFormat(int seed, long key) {
        // Same pattern as nullLabel, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1167051277", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String classSuffix(int seed, long key) {
        // Same pattern as nullLabel, using cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-154613329", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Six cells, one per index 0 to 5 used by the accessors above; an empty cell means not yet
         * linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

        Linkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static Linkage keep(int cell, Object v, LinkageError e) {
            // compareAndSet only fills an empty cell, so when threads race the first result stored
            // wins, and every caller returns that stored result, not the one it built.
            cells.compareAndSet(cell, null, new Linkage(v, e));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access to that cell.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals args[2], the
                // requested type, or linking fails.
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            }
            catch (Error e) {
                // Errors pass through unchanged, and any other Throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first; the
                // result is passed through identity on the class in args[2], which casts it to
                // that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as is; otherwise the checks
            // below each replace ex, so the last matching type decides it.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                ex = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                ex = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                ex = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same unchecked-rethrow pattern as rethrow, used by the accessors to pass on whatever
            // the call-site target throws.
            throw (T) t;
        }
    }
}
