/*
 * Models a method's parameter-annotations attribute as a raw byte body. getAnnotations parses it
 * into one Annotation array per parameter, setAnnotations re-encodes such arrays through
 * AnnotationsWriter, and copy and renameClass rewrite it through AnnotationsAttribute's Copier and
 * Renamer. toString joins the parsed annotations using four strings kept DES-encrypted in the
 * encoded table. Each of those strings comes from a stringSite method that, on first use, links a
 * MutableCallSite through bootstrap to injection0, which decrypts one entry and caches it in
 * decoded. Linkage cells keep each linked site, or its linkage error, so later calls reuse the
 * first outcome.
 */
package javassist.bytecode;

import java.io.DataInputStream;

import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.AnnotationsWriter;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ParameterAnnotationsAttribute extends AttributeInfo {
    /**
     * Attribute name a class file uses for parameter annotations that reflection can see at run
     * time; invisibleTag names the variant kept out of reflection.
     */
    public static final java.lang.String visibleTag = "RuntimeVisibleParameterAnnotations";
    public static final java.lang.String invisibleTag = "RuntimeInvisibleParameterAnnotations";

    // Fills the table of encrypted strings that injection0 decrypts on demand.
    private static void initStrings() {
        // Fixed seed for this class's table; XORed with the constant below, it gives the 64-bit
        // value that ci is keyed with.
        javassist.bytecode.ParameterAnnotationsAttribute.key = 5397003344569598331L;
        long k0 = javassist.bytecode.ParameterAnnotationsAttribute.key;
        long k1 = k0;
        long k2 = k1;
        long k3 = k2 ^ 0x46cee9bfddd21802L;
        try {
            Cipher ci = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyAsBytes = new byte[8];
            // Splits k3 most significant byte first: byte i is k3 shifted left by 8*i bits and
            // then cut to its top byte by >>> 56, so keyAsBytes[1] receives bits 55 to 48.
            keyAsBytes[0] = (byte)(k3 >>> 56);
            for (int i = 1;
                 i < 8;
                 i++) {
                keyAsBytes[i] = (byte)(k3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and CBC needs the fresh eight-byte IV passed here.
            ci.init(2, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
            // With the bound (int)i < 1 the body runs once, for i = 0, and case 0 stores the four
            // Base64 texts at indices 0 to 3 that injection0 later decrypts.
            for (long i = 0L;
                 (int)i < 1;
                 i = i + 1L) {
                switch ((int)i) {
                    case 0:
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[0] = "KUR1LSgneTg=";
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[1] = "IplUhtDX0PU=";
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[2] = "B7V6N7OyvBpNf15SIN7jww==";
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[3] = "mgXhOU/OuCw=";
                        break;
                    case 1:
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[0] = "4wwOhqNhPBI=";
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[1] = "HxCBz/nPMhE=";
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[2] = "B7V6N7OyvBpmCFjgi+4Ybg==";
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[3] = "sgcjAqVyZpc=";
                        break;
                    case 2:
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[0] = "M5y6aIv85sYg3G/UnymCAmbNO3trNgBq";
                        break;
                    case 4:
                        javassist.bytecode.ParameterAnnotationsAttribute.encoded[0] = "a+z6zEYqWYBQxoUG/xRw8Q==";
                        break;
                }
            }
        }
        catch (java.lang.Throwable t) {
            // rethrow lets any failure, checked or not, leave the static initializer without being
            // declared or wrapped here.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static java.lang.String injection0(int index, long seed) {
        // The DES key is seed XOR 0x4b XOR the class constant, so each caller must pass the seed
        // that pairs with its index; the k copies only carry the value along.
        try {
            long k0 = seed;
            long k1 = k0;
            long k2 = k1;
            long k3 = k2 ^ 0x4bL;
            long k4 = k3;
            long k5 = k4;
            long k6 = k5 ^ 0x46cee9bfddd21802L;
            // Only an empty decoded slot triggers decryption; once it is filled, later calls
            // return the cached string directly.
            if (javassist.bytecode.ParameterAnnotationsAttribute.decoded[index] == null) {
                Cipher ci;
                SecretKeyFactory skf;
                try {
                    ci = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                }
                catch (java.lang.Exception e) {
                    // A missing cipher or key-factory provider becomes a RuntimeException naming
                    // this class, and the original cause is not attached.
                    throw new java.lang.RuntimeException("javassist/bytecode/ParameterAnnotationsAttribute");
                }
                byte[] keyAsBytes = new byte[8];
                keyAsBytes[0] = (byte)(k6 >>> 56);
                int i = 1;
                while (i < 8) {
                    // Same most-significant-first byte split as in initStrings, applied to k6.
                    keyAsBytes[i] = (byte)(k6 << i * 8 >>> 56);
                    i = i + 1;
                }
                ci.init(2, skf.generateSecret(new DESKeySpec(keyAsBytes)), new IvParameterSpec(new byte[8]));
                // Base64-decodes encoded[index], decrypts it and strips the PKCS5 padding, then
                // builds the string with the platform default charset; an index outside the tables
                // throws ArrayIndexOutOfBoundsException, which rethrow passes on.
                javassist.bytecode.ParameterAnnotationsAttribute.decoded[index] = new java.lang.String(ci.doFinal(java.util.Base64.getDecoder().decode(javassist.bytecode.ParameterAnnotationsAttribute.encoded[index])));
            }
            return javassist.bytecode.ParameterAnnotationsAttribute.decoded[index];
        }
        catch (java.lang.Throwable t) {
            throw rethrow(t);
        }
    }

    // Links a call site to injection0, adapted to the requested type.
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            // Finds injection0 by its (int, long) to String descriptor and adapts it with asType
            // to the requested type; the MutableCallSite lets Linkage.site read and check the
            // target.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(ParameterAnnotationsAttribute.class, "injection0",
                    java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                    ParameterAnnotationsAttribute.class.getClassLoader())).asType(type));
        }
        catch (java.lang.Exception e) {
            // The site name is used only in this message, so a failure reports class, name and
            // requested type together.
            throw new java.lang.RuntimeException("javassist/bytecode/ParameterAnnotationsAttribute:" + name + ":" + type.toString(), e);
        }
    }

    /**
     * Under erasure the cast is unchecked, so any Throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw rethrow(t) to end a branch.
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T)t;
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * Shared slots indexed by site: 0, 2, 3 and 4 belong to the four string sites, and 1 holds
         * the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<javassist.bytecode.ParameterAnnotationsAttribute.Linkage> cells;
        /**
         * A cell stores either the linked object or the LinkageError that linking raised.
         */
        final java.lang.Object value;
        final java.lang.LinkageError error;

        Linkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static javassist.bytecode.ParameterAnnotationsAttribute.Linkage keep(int key, java.lang.Object value, java.lang.LinkageError error) {
            // compareAndSet installs a cell only into an empty slot and the re-read returns
            // whichever cell won, so racing first callers share one site and a stored error is
            // never replaced by a retry.
            javassist.bytecode.ParameterAnnotationsAttribute.Linkage.cells.compareAndSet(key, null, new javassist.bytecode.ParameterAnnotationsAttribute.Linkage(value, error));
            return Linkage.cells.get(key);
        }

        java.lang.Object get() {
            // A stored error is rethrown on every access, so a failed link keeps failing the same
            // way.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
            try {
                // args are the lookup, the site name and the expected MethodType; the result must
                // be a CallSite whose target type equals args[2], which makes the later
                // invokeExact calls safe from type mismatch.
                java.lang.Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite)cs).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return cs;
            }
            catch (java.lang.Error ex) {
                throw ex;
            }
            catch (java.lang.Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bsm, java.lang.Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                java.lang.invoke.MethodHandle getter = java.lang.invoke.MethodHandles.identity((java.lang.Class<?>)args[2]);
                return getter.invoke(bsm.invokeWithArguments(args));
            }
            catch (java.lang.Error ex) {
                throw ex;
            }
            catch (java.lang.Throwable ex) {
                throw new java.lang.BootstrapMethodError(ex);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException flw) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError whose cause is that exception, and unmatched types fall back to
            // IncompatibleClassChangeError.
            if (flw.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError)flw.getCause();
            }
            java.lang.LinkageError lleFlw = new java.lang.IncompatibleClassChangeError(flw.getMessage());
            if (flw instanceof java.lang.IllegalAccessException) {
                lleFlw = new java.lang.IllegalAccessError(flw.getMessage());
            }
            if (flw instanceof java.lang.NoSuchMethodException) {
                lleFlw = new java.lang.NoSuchMethodError(flw.getMessage());
            }
            if (flw instanceof java.lang.NoSuchFieldException) {
                lleFlw = new java.lang.NoSuchFieldError(flw.getMessage());
            }
            lleFlw.initCause(flw.getCause() == null ? flw : flw.getCause());
            return lleFlw;
        }

        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
            // Rethrows whatever the decrypting target threw, without wrapping it or declaring it.
            throw (T)t;
        }

        static {
            // Five slots: four string sites plus the bootstrap handle.
            cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        }
    }

    /**
     * Size of the empty body that the two-argument constructor allocates.
     */
    private static int initialLength = Integer.reverse(0x80000000);
    private static int countIndex = Integer.reverse(0);
    private static int countMask = 0xff0000 >>> 16 | 0xff0000 << ~16 + 1;
    private static int startIndex = (0 >>> 193 | 0 << -193) & ~0;
    /**
     * innerStartIndex, outerStartIndex, innerIndex and startIndex all evaluate to 0, so each loop
     * starts at the first element.
     */
    private static int innerStartIndex = Integer.reverse(0);
    private static int outerStartIndex = Integer.reverse(0);
    private static int innerIndex = (0 >>> 100 | 0 << -100) & ~0;
    private static int stringIndex0 = Integer.reverse(0);
    /**
     * keyA ^ keyB is the seed that toString passes with stringIndex0; injection0 XORs it further
     * into the DES key.
     */
    private static long keyA = Long.reverse(-2413554323737778350L);
    private static long keyB = Long.reverse(-3314649325744685056L);

    @Override
    public java.lang.String toString() {
        // Parses the body afresh, so a malformed body makes toString throw the RuntimeException
        // from getAnnotations.
        Annotation[][] all = this.getAnnotations();
        java.lang.StringBuilder sbuf = new java.lang.StringBuilder();
        Annotation[][] params = all;
        int length = params.length;
        int i = outerStartIndex;
        while (i < length) {
            Annotation[] anno = params[i];
            Annotation[] annos = anno;
            int count = annos.length;
            int j = innerIndex;
            while (j < count) {
                Annotation annotation = annos[j];
                // Each annotation is followed by the stringIndex0 string, and each parameter's
                // group by the stringSite1 string, so a parameter with no annotations still adds
                // that group suffix.
                sbuf.append(annotation.toString()).append(stringSite0(stringIndex0, javassist.bytecode.ParameterAnnotationsAttribute.keyA ^ javassist.bytecode.ParameterAnnotationsAttribute.keyB));
                ++j;
            }
            sbuf.append(stringSite1(javassist.bytecode.ParameterAnnotationsAttribute.stringIndex1, javassist.bytecode.ParameterAnnotationsAttribute.stringKey1));
            ++i;
        }
        // The joined text goes through String.replaceAll, so the stringSite2 text acts as a
        // regular expression and the stringSite3 text as a replacement in which $ and backslash
        // are special.
        return sbuf.toString().replaceAll(stringSite2(javassist.bytecode.ParameterAnnotationsAttribute.stringIndex2, javassist.bytecode.ParameterAnnotationsAttribute.keyC ^ javassist.bytecode.ParameterAnnotationsAttribute.keyD), stringSite3(javassist.bytecode.ParameterAnnotationsAttribute.stringIndex3, javassist.bytecode.ParameterAnnotationsAttribute.stringKey3));
    }

    @Override
    public AttributeInfo copy(ConstPool newCp, java.util.Map<java.lang.String, java.lang.String> classnames) {
        // Copier gets the body, the current pool, newCp and classnames; parameters() walks the
        // layout before close() yields the bytes for the new attribute, which keeps this
        // attribute's name.
        AnnotationsAttribute.Copier copier = new javassist.bytecode.AnnotationsAttribute.Copier(this.info, this.constPool, newCp, classnames);
        try {
            copier.parameters();
            return new ParameterAnnotationsAttribute(newCp, this.getName(), copier.close());
        }
        catch (Exception e) {
            // Only the exception's text survives; the original is not attached as the cause.
            throw new RuntimeException(e.toString());
        }
    }

    public Annotation[][] getAnnotations() {
        try {
            // Each call builds a new Parser over the current body; changes to the returned arrays
            // reach the stored bytes only through setAnnotations.
            return new AnnotationsAttribute.Parser(this.info, this.constPool).parseParameters();
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public void setAnnotations(Annotation[][] annotations) {
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        AnnotationsWriter writer = new AnnotationsWriter(output, this.constPool);
        try {
            // Writes the parameter count first, then each parameter's annotation count followed by
            // its annotations; a null outer array or element throws NullPointerException before
            // set runs, so the old body stays.
            int n = annotations.length;
            writer.numParameters(n);
            Annotation[][] params = annotations;
            int length = params.length;
            int i = startIndex;
            while (i < length) {
                Annotation[] anno = params[i];
                writer.numAnnotations(anno.length);
                int j = innerStartIndex;
                while (j < anno.length) {
                    anno[j].write(writer);
                    ++j;
                }
                ++i;
            }
            writer.close();
        }
        catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        // The body is replaced only after all writing succeeds, so an IOException leaves the old
        // bytes in place.
        this.set(output.toByteArray());
    }

    public ParameterAnnotationsAttribute(ConstPool cp, java.lang.String attrname) {
        // Java zero-fills the new array, so numParameters reports no parameters until
        // setAnnotations replaces the body.
        this(cp, attrname, new byte[initialLength]);
    }

    public int numParameters() {
        // Reads the count byte at countIndex, the first value setAnnotations writes, and masks it
        // with countMask.
        return this.info[countIndex] & countMask;
    }

    ParameterAnnotationsAttribute(ConstPool cp, int n, DataInputStream in) throws java.io.IOException {
        super(cp, n, in);
    }

    @Override
    void renameClass(java.util.Map<java.lang.String, java.lang.String> classnames) {
        // Renamer is handed the body array itself together with the current pool; failures are
        // wrapped with their cause kept.
        AnnotationsAttribute.Renamer renamer = new javassist.bytecode.AnnotationsAttribute.Renamer(this.info, this.getConstPool(), classnames);
        try {
            renamer.parameters();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void getRefClasses(java.util.Map<java.lang.String, java.lang.String> classnames) {
        // Runs the same Renamer walk over the map that renameClass performs.
        this.renameClass(classnames);
    }

    public ParameterAnnotationsAttribute(ConstPool cp, java.lang.String attrname, byte[] info) {
        super(cp, attrname, info);
    }

    @Override
    void renameClass(java.lang.String oldname, java.lang.String newname) {
        // Wraps the single pair in a map so that one Renamer pass serves both overloads.
        java.util.Map<java.lang.String, java.lang.String> map = new java.util.HashMap<>();
        map.put(oldname, newname);
        this.renameClass(map);
    }

    private static java.lang.String stringSite0(int idx, long key) {
        // Cell 0 holds this site. The first call links it through bootstrapHandle and siteType,
        // and later calls reuse the stored CallSite or rethrow the stored error.
        javassist.bytecode.ParameterAnnotationsAttribute.Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "959536790", siteType()), null);
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String shape, which Linkage.site
            // checked against siteType during linking.
            return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap for all four sites; a reflective lookup failure is
        // turned into a LinkageError by failure and stored, so every later call rethrows it.
        javassist.bytecode.ParameterAnnotationsAttribute.Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ParameterAnnotationsAttribute.class, "bootstrap", bootstrapType()), null);
            }
            catch (java.lang.ReflectiveOperationException flw) {
                linked = Linkage.keep(1, null, javassist.bytecode.ParameterAnnotationsAttribute.Linkage.failure(flw));
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle)linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // (Lookup, String, MethodType) to Object must match bootstrap's signature, or findStatic
        // fails and the resulting NoSuchMethodError is cached.
        Class<?> c[] = {
            java.lang.invoke.MethodHandles.Lookup.class,
            java.lang.String.class,
            java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, c);
    }

    private static java.lang.invoke.MethodType siteType() {
        // (int, long) to String mirrors injection0; every string site is linked and invoked with
        // this shape.
        Class<?> c[] = {
            Integer.TYPE,
            Long.TYPE
        };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, c);
    }

    /**
     * Index and seed that toString passes to stringSite1 after each parameter.
     */
    private static int stringIndex1 = (512 >>> 201 | 512 << ~201 + 1) & ~0;
    private static long stringKey1 = Long.reverse(901095002006906706L);
    private static java.lang.String stringSite1(int idx, long key) {
        // Same lazy linking as stringSite0, stored in cell 2.
        javassist.bytecode.ParameterAnnotationsAttribute.Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "758625608", siteType()), null);
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * stringIndex2 together with keyC ^ keyD selects the regular expression that toString applies.
     */
    private static int stringIndex2 = 4096 >>> 235 | 4096 << -235;
    private static long keyC = Long.reverse(-2413554323737778350L);
    private static long keyD = Long.reverse(-3314649325744685056L);
    private static java.lang.String stringSite2(int idx, long key) {
        // Same lazy linking, stored in cell 3.
        javassist.bytecode.ParameterAnnotationsAttribute.Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "-1051919962", siteType()), null);
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Index and seed for the replacement text that toString uses.
     */
    private static int stringIndex3 = (192 >>> 6 | 192 << -6) & ~0;
    private static long stringKey3 = Long.reverse(901095002006906706L);
    private static java.lang.String stringSite3(int idx, long key) {
        // Same lazy linking, stored in cell 4.
        javassist.bytecode.ParameterAnnotationsAttribute.Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "1085891559", siteType()), null);
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (java.lang.Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * decoded needs a slot for each index the four string sites pass, and encoded must hold
     * indices 0 to 3, which initStrings writes.
     */
    private static int decodedSize = 128 >>> 101 | 128 << ~101 + 1;
    private static int encodedSize = Integer.reverse(536870912);
    private static java.lang.String[] decoded = new java.lang.String[decodedSize];
    private static java.lang.String[] encoded = new java.lang.String[encodedSize];
    /**
     * Assigned only in initStrings.
     */
    private static long key;

    static {
        // Runs after every static field above is initialized, so encoded already exists when
        // initStrings fills it.
        initStrings();
    }
}
