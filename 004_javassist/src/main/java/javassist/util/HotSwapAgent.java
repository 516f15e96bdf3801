/*
 * Redefines already loaded classes at runtime by loading an agent into the running JVM itself. On
 * the first redefine call, startAgent writes a temporary JAR whose manifest names this class and
 * whose only entry is this class's own bytecode, obtained from the default ClassPool. It then
 * attaches to its own process, loads the JAR and polls the static instrumentation field until
 * agentmain fills it. After that, redefinition goes through Instrumentation.redefineClasses. The
 * fixed strings used along the way come from the siteN methods: each links a call site once to a
 * method that Base64-decodes and DES-decrypts one entry of encryptedStrings and caches the result
 * in decryptedStrings.
 */
package javassist.util;

import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * <code>HotSwapAgent</code> enables Javassist to perform
 * class definitions at runtime without any extra work
 * by the user to set up an agent.
 */

public class HotSwapAgent {
    /**
     * Set only by agentmain, which premain also reaches, and stays null until an agent load in
     * this VM succeeds; startAgent treats a non-null value as "agent ready" and returns
     * immediately on later calls.
     */
    private static Instrumentation instrumentation = null;

    private static long desKeySeed;

    /**
     * Lazily filled cache, indexed like encryptedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 ciphertexts written once by initStrings during class initialization and read by the
     * decrypt method by index.
     */
    private static String[] encryptedStrings;

    /**
     * Each siteN call below takes one of these index fields, ANDed with its mask field where one
     * exists, to pick the table slot. The seed argument is either the single seed field or seedA
     * XOR seedB, and the decrypt method turns it into the DES key.
     */
    private static int site0Index = Integer.reverse(0);
    private static long site0SeedA = Long.reverse(8333276917679203843L);
    private static long site0SeedB = Long.reverse(-4035225266123964416L);
    private static int site1Index = Integer.reverse(Integer.MIN_VALUE);
    private static long site1SeedA = Long.reverse(8333276917679203843L);
    private static long site1SeedB = Long.reverse(-4035225266123964416L);
    private static int site2Index = Integer.reverse(1073741824);
    private static long site2SeedA = Long.reverse(8333276917679203843L);
    private static long site2SeedB = Long.reverse(-4035225266123964416L);
    private static int site3Index = 96 >>> 5 | 96 << -5;
    private static int site3Mask = (-1 >>> 238 | -1 << -238) & ~0;
    private static long site3Seed = Long.reverse(-4925320385299536381L);
    private static int site4Index = Integer.reverse(536870912);
    private static int site4Mask = (-1 >>> 3 | -1 << -3) & ~0;
    private static long site4Seed = Long.reverse(-4925320385299536381L);
    private static int site5Index = (5 >>> 96 | 5 << ~96 + 1) & ~0;
    private static int site5Mask = Integer.reverse(-1);
    private static long site5Seed = Long.reverse(-4925320385299536381L);
    private static int site6Index = Integer.reverse(1610612736);
    private static long site6SeedA = Long.reverse(8333276917679203843L);
    private static long site6SeedB = Long.reverse(-4035225266123964416L);
    private static int site7Index = Integer.reverse(-536870912);
    private static long site7SeedA = Long.reverse(8333276917679203843L);
    private static long site7SeedB = Long.reverse(-4035225266123964416L);
    private static int site8Index = Integer.reverse(268435456);
    private static long site8Seed = Long.reverse(-4925320385299536381L);
    private static int site9Index = 18 >>> 65 | 18 << ~65 + 1;
    private static long site9SeedA = Long.reverse(8333276917679203843L);
    private static long site9SeedB = Long.reverse(-4035225266123964416L);
    private static int site10Index = (1342177280 >>> 251 | 1342177280 << -251) & ~0;
    private static int site10Mask = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
    private static long site10Seed = Long.reverse(-4925320385299536381L);
    private static int site11Index = -1073741822 >>> 126 | -1073741822 << -126;
    private static long site11Seed = Long.reverse(-4925320385299536381L);
    private static int site12Index = (98304 >>> 205 | 98304 << -205) & ~0;
    private static long site12Seed = Long.reverse(-4925320385299536381L);
    /**
     * These counts size the two tables; they must cover every index the site methods pass, since
     * initStrings writes slots 0 through 12.
     */
    private static int decryptedStringCount = 13631488 >>> 20 | 13631488 << -20;
    private static int encryptedStringCount = 3328 >>> 104 | 3328 << -104;

    static {
        // Both arrays must exist before initStrings runs, because it writes straight into
        // encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    /**
     * Instances carry no state of their own; instrumentation() below just reads the shared static
     * field.
     */
    public HotSwapAgent() {
    }

    /**
     * Idempotent: once an agent has delivered its Instrumentation, every later call returns at
     * once without building another JAR or attaching again.
     */
    private static void startAgent() throws NotFoundException {
        if (instrumentation != null)
            return;

        try {
            File jarfile = createJarFile();
            // The runtime name is taken up to the first '@' as the process id, e.g. "12345@host"
            // gives "12345"; with no '@', substring throws and the catch below turns that into
            // NotFoundException.
            String nameOfRunningVM = ManagementFactory.getRuntimeMXBean().getName();
            String pid = nameOfRunningVM.substring(0, nameOfRunningVM.indexOf('@'));
            VirtualMachine vm = VirtualMachine.attach(pid);

            // Loading the JAR into this same VM is the only way the field gets set here; success
            // is detected below only by instrumentation becoming non-null.
            vm.loadAgent(jarfile.getAbsolutePath(), null);
            vm.detach();
        }
        catch (Exception e) {
            // Any failure while writing the JAR, attaching or loading is reported as
            // NotFoundException, keeping the original exception as cause.
            throw new NotFoundException(site0(site0Index, site0SeedA ^ site0SeedB), e);
        }

        // Waits at most ten one-second sleeps, so roughly ten seconds, returning as soon as
        // agentmain has stored the instance.
        int sec = 0;
        while (sec < 10) {
            if (instrumentation != null)
                return;         // successfully loaded

            try {
                Thread.sleep(1000);
                sec++;
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag so callers still see it, then stops waiting and
                // falls through to the failure below.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Reached after the ten-second limit or an interrupt, with instrumentation still null.
        throw new NotFoundException(site1(site1Index, site1SeedA ^ site1SeedB));
    }

    /**
     * Returns null until an agent has been loaded in this VM.
     */
    public Instrumentation instrumentation() {
        return instrumentation;
    }

    private static File createJarFile() throws IOException, CannotCompileException, NotFoundException {
        // Prefix and suffix come from the decrypt sites; deleteOnExit removes the file when the
        // JVM exits normally, so each run leaves no JAR behind.
        File jarfile = File.createTempFile(site2(site2Index, site2SeedA ^ site2SeedB),
                site3(site3Index & site3Mask, site3Seed));
        jarfile.deleteOnExit();
        return createJarFile(jarfile);
    }

    /**
     * If the VM cannot redefine classes, this throws before storing inst, so the field stays null
     * and a waiting startAgent eventually times out.
     */
    public static void agentmain(String args, Instrumentation inst) throws Throwable {
        if (!inst.isRedefineClassesSupported())
            throw new RuntimeException(site4(site4Index & site4Mask, site4Seed));

        instrumentation = inst;
    }

    /**
     * Builds the manifest first, because JarOutputStream writes it as soon as it is constructed;
     * the single entry then holds this class's bytecode. An existing file at that path is
     * overwritten.
     */
    private static File createJarFile(File jarfile) throws IOException, CannotCompileException, NotFoundException {
        Manifest manifest = new Manifest();
        Attributes attrs = manifest.getMainAttributes();
        // The main attributes need this version value, or the manifest is written without the
        // other attributes.
        attrs.put(Attributes.Name.MANIFEST_VERSION, site5(site5Index & site5Mask, site5Seed));
        // Both of these attributes take this class's fully qualified name as their value.
        attrs.put(new Attributes.Name(site6(site6Index, site6SeedA ^ site6SeedB)), HotSwapAgent.class.getName());
        attrs.put(new Attributes.Name(site7(site7Index, site7SeedA ^ site7SeedB)), HotSwapAgent.class.getName());
        attrs.put(new Attributes.Name(site8(site8Index, site8Seed)), site9(site9Index, site9SeedA ^ site9SeedB));
        attrs.put(new Attributes.Name(site10(site10Index & site10Mask, site10Seed)), site11(site11Index, site11Seed));

        JarOutputStream jos = null;
        try {
            jos = new JarOutputStream(new FileOutputStream(jarfile), manifest);
            String cname = HotSwapAgent.class.getName();
            // The entry path is the class name with dots turned into slashes, e.g.
            // "javassist.util.HotSwapAgent" becomes "javassist/util/HotSwapAgent", followed by the
            // suffix from site12.
            JarEntry e = new JarEntry(cname.replace('.', '/') + site12(site12Index, site12Seed));
            jos.putNextEntry(e);

            // The default pool must be able to locate this class's class file; otherwise pool.get
            // throws NotFoundException out of this method.
            ClassPool pool = ClassPool.getDefault();
            CtClass clazz = pool.get(cname);
            byte[] byteCode = clazz.toBytecode();
            jos.write(byteCode);
            jos.closeEntry();
        } finally {
            if (jos != null)
                jos.close();
        }

        return jarfile;
    }

    /**
     * Loading at launch time with -javaagent takes the same path as attaching later, so both end
     * with the shared field set.
     */
    public static void premain(String args, Instrumentation inst) throws Throwable {
        agentmain(args, inst);
    }

    /**
     * Convenience form that wraps the single pair into one-element arrays.
     */
    public static void redefine(Class<?> old, CtClass newClass) throws NotFoundException, IOException, CannotCompileException {
        redefine(new Class[] { old }, new CtClass[] { newClass });
    }

    /**
     * Unlike the temporary JAR, a file written here is not deleted at exit, so it can be kept and
     * reused.
     */
    public static File createAgentJarFile(String filename) throws IOException, CannotCompileException, NotFoundException {
        return createJarFile(new File(filename));
    }

    /**
     * old[i] is replaced by newClasses[i], so newClasses must be at least as long as old, or the
     * loop throws ArrayIndexOutOfBoundsException before anything is redefined.
     */
    public static void redefine(Class<?>[] old, CtClass[] newClasses) throws NotFoundException, IOException, CannotCompileException {
        // Ensures instrumentation is non-null before it is used below, or throws
        // NotFoundException.
        startAgent();
        ClassDefinition[] defs = new ClassDefinition[old.length];

        for (int i = 0; i < old.length; ++i) {
            defs[i] = new ClassDefinition(old[i], newClasses[i].toBytecode());
        }

        try {
            // All definitions are applied in a single call. Only these two checked exceptions are
            // translated, keeping message and cause; other exceptions from redefineClasses
            // propagate unchanged.
            instrumentation.redefineClasses(defs);
        }
        catch (ClassNotFoundException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
        catch (UnmodifiableClassException e) {
            throw new CannotCompileException(e.getMessage(), e);
        }
    }

    // Bootstrap: binds each string call site to the decrypting method
    private static Object _413233883(MethodHandles.Lookup l, String s, MethodType mt) {
        try {
            // Resolves the (int,long)String decrypt method and adapts it to the requested type mt;
            // siteType gives exactly that type, so the asType step changes nothing here.
            MethodHandle mh = l.findStatic(HotSwapAgent.class, "_2096795545", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", HotSwapAgent.class.getClassLoader()));
            return new MutableCallSite(mh.asType(mt));
        } catch (Exception e) {
            // The site name and type appear only in this error message, which makes a failed link
            // traceable to its site.
            throw new RuntimeException("javassist/util/HotSwapAgent:" + s + ":" + mt.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index, keyed by the given seed
    private static String _2096795545(int i1, long l1) {
        try {
            // Every site's seed passes through these two XORs before its bytes become the DES key.
            l1 = (l1 ^ 0x13L) ^ 0xfed1c14735607ea4L;
            // Decrypts each index at most once per successful result; two threads arriving
            // together may both decrypt, each storing an equal string.
            if (decryptedStrings[i1] == null) {
                Cipher cipher;
                SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/util/HotSwapAgent");
                }
                byte[] keyBytes = new byte[8];
                // The key bytes are the long's bytes from most to least significant: shifting left
                // by i*8 and keeping the top 8 bits picks byte i. For example, 0x0102030405060708L
                // gives bytes 01, 02, 03, 04, 05, 06, 07, 08; for i = 3, the shift by 24 leaves
                // 0x04 on top.
                keyBytes[0] = (byte) (l1 >>> 56);
                for (int i = 1; i < 8; ++i)
                    keyBytes[i] = (byte) (l1 << (i * 8) >>> 56);
                // CBC with an all-zero IV and PKCS5 padding; a wrong key usually surfaces as a
                // padding failure in doFinal.
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Ciphertext is Base64-decoded first, and the plaintext bytes become a String in
                // the platform default charset.
                decryptedStrings[i1] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i1])));
            }
            return decryptedStrings[i1];
        } catch (Throwable t) {
            // Passes on any failure, checked ones included, unwrapped and without a throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Runs once from the static initializer, so the table is filled before any site method can
     * read it.
     */
    private static void initStrings() {
        try {
            desKeySeed = -4583295811399604786L;
            long key = (desKeySeed ^ 0xfed1c14735607ea4L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i)
                switch (i) {
                // Fills slots 0 through 12, one per site method, matching the indices the sites
                // pass.
                case 0:
                    encryptedStrings[0] = "dpdpVx4O0QckPx/K6Q4m1Q==";
                    encryptedStrings[1] = "dpdpVx4O0QdmY+Q7mAR+iHw9aDMvl8A9";
                    encryptedStrings[2] = "5QGCrdLF1ww=";
                    encryptedStrings[3] = "MIVctQ0Pk8o=";
                    encryptedStrings[4] = "RwUbmJ2xEXs7Gkn3dW7/7eG4SqDCqf8onMqgy1YH60OSois69kNeAVvsf3tPNzUZK0gwFXt+CUo=";
                    encryptedStrings[5] = "bE5bw8DOfBc=";
                    encryptedStrings[6] = "Ml96Iqz92ktGx+xYegUwww==";
                    encryptedStrings[7] = "EZT832vluijsPW4lIcufQA==";
                    encryptedStrings[8] = "uu3eOBZVSVb7n0IDoWPwkgy+s+zYvJyD";
                    encryptedStrings[9] = "b+uXzvszQD8=";
                    encryptedStrings[10] = "nh1qcS+j0qrJahf0XkpXJx4tk93GDXDM";
                    encryptedStrings[11] = "b+uXzvszQD8=";
                    encryptedStrings[12] = "j/1AmMczQro=";
                    break;
                case 1:
                    encryptedStrings[0] = "dpdpVx4O0QeFDPtE1qGvDg==";
                    encryptedStrings[1] = "dpdpVx4O0QdmY+Q7mAR+iPz1fJBY96n2NMBYltW952Y=";
                    encryptedStrings[2] = "uaAtbAmiAVld6r42WmWCpA==";
                    encryptedStrings[3] = "CdOCAJ7nZzMfNSNYf1erXA==";
                    encryptedStrings[4] = "RwUbmJ2xEXs7Gkn3dW7/7eG4SqDCqf8onMqgy1YH60OSois69kNeAVvsf3tPNzUZmejwUNLEnhE=";
                    encryptedStrings[5] = "EDOFlL25Bt8=";
                    encryptedStrings[6] = "Ml96Iqz92ktOqayPBloQqm5OIeaLkXRf";
                    encryptedStrings[7] = "EZT832vluihP34a9+4OmOw==";
                    encryptedStrings[8] = "uu3eOBZVSVb7n0IDoWPwkjKwoUjsTOdPosrLCYu179M=";
                    encryptedStrings[9] = "TjckDfGZ/Y1rfXtIqBXVPA==";
                    encryptedStrings[10] = "nh1qcS+j0qrJahf0XkpXJ7WVOI5odEWV";
                    encryptedStrings[11] = "lIymo4+4dE2acFeHURT49Q==";
                    encryptedStrings[12] = "CD4gy4hupBYWjXONVS7A+w==";
                    break;
                case 2:
                    encryptedStrings[0] = "O0olehIVersD3EJBZSPrDQ==";
                    break;
                case 4:
                    encryptedStrings[0] = "+02GvzOEna8N5XvIIvA9VJex6pWhY3LO";
                    break;
                }
        } catch (Throwable t) {
            // A failure here escapes from the static initializer, which the JVM reports as
            // ExceptionInInitializerError and the class becomes unusable.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast is erased at runtime, so t is thrown as-is while T is inferred as an
     * unchecked type at call sites; the declared return type lets callers write "throw rethrow(t)"
     * so the compiler knows control ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {

        /**
         * Fourteen slots: cell 1 holds the bootstrap handle, cell 0 holds site0, and cells 2 to 13
         * hold site1 to site12.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);

        /**
         * Exactly one of value and error is set; a stored error makes every later use of that cell
         * fail in the same way.
         */
        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer's result is stored, through compareAndSet; every racing thread
         * then returns that same stored cell, so each site is linked to one result for good.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error instance on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in arguments[2]. Errors pass through unchanged, while the
         * ClassCastException and WrongMethodTypeException raised here, like any other non-Error,
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!(((CallSite) made).getTarget().type()).equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                } else {
                    return (MethodHandles.identity((Class<?>) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError: a cause that is
         * already a LinkageError is returned as is, otherwise IncompatibleClassChangeError unless
         * a more specific subclass applies. For example, a NoSuchMethodException with no cause
         * becomes NoSuchMethodError caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError) {
                return (LinkageError) r.getCause();
            }
            LinkageError ret = new IncompatibleClassChangeError(r.getMessage());
            if ((r instanceof IllegalAccessException)) {
                ret = new IllegalAccessError(r.getMessage());
            }
            if ((r instanceof NoSuchMethodException)) {
                ret = new NoSuchMethodError(r.getMessage());
            }
            if ((r instanceof NoSuchFieldException)) {
                ret = new NoSuchFieldError(r.getMessage());
            }
            ret.initCause(r.getCause() == null ? r : r.getCause());
            return ret;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Looks up the bootstrap method once and keeps either the handle or the failure in cell 1, so
     * a failed lookup makes every later site link fail with that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage c = Linkage.cells.get(1);
        if (c == null) {
            try {
                MethodHandle mh = (MethodHandles.lookup().findStatic(
                        HotSwapAgent.class,
                        "_413233883",
                        bootstrapType()
                        ));
                c = Linkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e2) {
                c = Linkage.keep(
                        1, null, Linkage.failure(e2)
                );
            } catch (LinkageError e) {
                c = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * Must match the bootstrap method's signature exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The target type every site is built with; it must equal the decrypt method's signature and
     * the (int,long)String shape used with invokeExact in each site method.
     */
    private static MethodType siteType() {
        return MethodType.methodType(java.lang.String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Shared pattern for all site methods: link once through the bootstrap, store the CallSite or
     * the LinkageError in this site's cell, then call the target. The name string passed on
     * reaches the bootstrap only for its error message. Used for the message when attaching or
     * loading fails.
     */
    private static String site0(int id, long seed) {
        Linkage c = Linkage.cells.get(0);
        if (c == null) {
            try {
                c = Linkage.keep(
                    0,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-459756847",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape, so the String cast and the
            // primitive argument types must stay as written.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking as site0 in cell 2; its string is the message thrown when the agent does not
     * appear in time.
     */
    private static String site1(int id, long seed) {
        Linkage c = Linkage.cells.get(2);
        if (c == null) {
            try {
                c = Linkage.keep(
                    2,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "1861084482",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 3; supplies the temporary JAR's file-name prefix.
     */
    private static String site2(int id, long seed) {
        Linkage c = Linkage.cells.get(3);
        if (c == null) {
            try {
                c = Linkage.keep(
                    3,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-756942536",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 4; supplies the temporary JAR's file-name suffix.
     */
    private static String site3(int id, long seed) {
        Linkage c = Linkage.cells.get(4);
        if (c == null) {
            try {
                c = Linkage.keep(
                    4,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-1561633428",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 5; supplies the message agentmain throws when redefinition is unsupported.
     */
    private static String site4(int id, long seed) {
        Linkage c = Linkage.cells.get(5);
        if (c == null) {
            try {
                c = Linkage.keep(
                    5,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "228525812",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6; supplies the manifest version value.
     */
    private static String site5(int id, long seed) {
        Linkage c = Linkage.cells.get(6);
        if (c == null) {
            try {
                c = Linkage.keep(
                    6,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-61770243",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7; supplies the name of the first manifest attribute whose value is this class's name.
     */
    private static String site6(int id, long seed) {
        Linkage c = Linkage.cells.get(7);
        if (c == null) {
            try {
                c = Linkage.keep(
                    7,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "1816416188",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8; supplies the name of the second manifest attribute whose value is this class's name.
     */
    private static String site7(int id, long seed) {
        Linkage c = Linkage.cells.get(8);
        if (c == null) {
            try {
                c = Linkage.keep(
                    8,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-589597577",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9; supplies the name of a further manifest attribute, whose value comes from site9.
     */
    private static String site8(int id, long seed) {
        Linkage c = Linkage.cells.get(9);
        if (c == null) {
            try {
                c = Linkage.keep(
                    9,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-1096321752",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10; supplies the value stored under site8's attribute name.
     */
    private static String site9(int id, long seed) {
        Linkage c = Linkage.cells.get(10);
        if (c == null) {
            try {
                c = Linkage.keep(
                    10,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "313253732",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11; supplies the name of the last manifest attribute, whose value comes from site11.
     */
    private static String site10(int id, long seed) {
        Linkage c = Linkage.cells.get(11);
        if (c == null) {
            try {
                c = Linkage.keep(
                    11,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "-810438381",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12; supplies the value stored under site10's attribute name.
     */
    private static String site11(int id, long seed) {
        Linkage c = Linkage.cells.get(12);
        if (c == null) {
            try {
                c = Linkage.keep(
                    12,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "1765544647",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13; supplies the suffix appended to the class path to form the JAR entry name.
     */
    private static String site12(int id, long seed) {
        Linkage c = Linkage.cells.get(13);
        if (c == null) {
            try {
                c = Linkage.keep(
                    13,
                    Linkage.site(
                        bootstrapHandle(),
                        new Object[] {
                            MethodHandles.lookup(),
                            "370227494",
                            siteType()
                        }
                    ),
                    null
                );
            } catch (LinkageError e) {
                c = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}
