/*
 * Redefines classes in a JVM reached through a JDI attaching connector on a given port. The
 * constructor attaches and prepares a method-entry request filtered to the Trigger class, left
 * disabled. Each reload turns class names into ReferenceTypes, stores the bytes in newClassFiles,
 * enables the request and calls trigger.doSwap. A one-shot thread started just before waits for
 * the event, calls redefineClasses, clears the pending map and resumes the suspended thread.
 * Message texts, the connector name and the argument names are stored as Base64 DES ciphertext and
 * decrypted lazily through cached method-handle call sites.
 */
package javassist.util;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.MethodEntryRequest;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A utility class for redefining or reloading a class.  This is
 * a wrapper of a JPDA VirtualMachine object.
 *
 * @see #reload(String, byte[])
 * @see #reload(Map)
 */
@SuppressWarnings({ "unused", "null" })
public class HotSwapper {
    // Connection to the target VM, set once by the constructor; every JDI call in this class goes
    // through it.
    private VirtualMachine jvm;
    /* A method-entry event
     */
    private MethodEntryRequest request;
    // Pending redefinition, non-null only between reload2 storing it and hotswap consuming it;
    // reload2 treats a value still present after doSwap as a failed swap.
    private Map<ReferenceType,byte[]> newClassFiles;
    // Serves as the monitor that serialises reload2 calls and as the object whose method entry the
    // request waits for.
    private Trigger trigger;
    private static final String HOST_NAME = "localhost";
    // Class filter for the method-entry request, so only methods entered on Trigger produce
    // events.
    private static final String TRIGGER_NAME;

    // Decrypted strings by index, filled on first use by _981601532; a null slot means not yet
    // decrypted.
    private static String[] decodedCache;

    // Base64 ciphertexts by index, filled once by initEncryptedStrings during class
    // initialisation.
    private static String[] encodedStrings;

    private static long desKeyBits;

    static {
        // Eight slots, indices 0 to 7, one per decodeStringN helper.
        int stringCount = 8;
        decodedCache = new String[stringCount];
        encodedStrings = new String[stringCount];
        // The arrays must exist before this call fills encodedStrings. The decode key fields are
        // not compile-time constants and are declared further down, so they are still zero while
        // this block runs; nothing here may decrypt a string.
        initEncryptedStrings();
        TRIGGER_NAME = Trigger.class.getName();
    }

    // Scans every connector known to the JDI virtual machine manager and returns the first whose
    // name matches exactly.
    private Connector findConnector(String connector)
        throws IOException
    {
        List<Connector> connectors = Bootstrap.virtualMachineManager().allConnectors();
        Iterator<Connector> iter = connectors.iterator();
        while (iter.hasNext()) {
            Connector con = iter.next();
            if (con.name().equals(connector))
                return con;
        }

        // Reached only when no connector has the requested name; the decrypted prefix is followed
        // by the name that was looked for.
        throw new IOException(
            decodeString0(decode0Index, decode0KeyA ^ decode0KeyB) + connector);
    }

    /**
     * Constructs a <code>HotSwapper</code> object connected to
     * the Java VM at the given port number.
     *
     * @param port          port number
     */
    public HotSwapper(int port) throws IOException, IllegalConnectorArgumentsException {
        // Passes the port on as its decimal string, so 8000 becomes "8000".
        this(Integer.toString(port));
    }

    /**
     * Creates a <code>MethodEntryRequest</code>.
     *
     * @return a method-entry request on the trigger Class.
     */
    private static MethodEntryRequest methodEntryRequests(
                        EventRequestManager manager, String classpattern) {
        // JDI creates new event requests disabled, so no events arrive until reload2 enables this
        // one.
        MethodEntryRequest mereq = manager.createMethodEntryRequest();
        mereq.addClassFilter(classpattern);
        // Only the thread that entered the filtered method is suspended, and it stays paused until
        // the daemon resumes the event set, so redefinition completes before that thread
        // continues.
        mereq.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        return mereq;
    }

    // Looks up a loaded class in the target VM by fully qualified name and throws if none is
    // loaded; classes that are not loaded yet cannot be redefined.
    private ReferenceType toRefType(String className) {
        List<ReferenceType> list = jvm.classesByName(className);
        if (list == null || list.isEmpty())
            throw new RuntimeException(
                decodeString1(decode1Index, decode1KeyA ^ decode1KeyB)
                + className);

        // firstIndex evaluates to zero, so when several loaders have a class with this name the
        // first ReferenceType in the JDI list is used.
        return list.get(firstIndex);
    }

    // Runs on the event thread once the method-entry event arrives. If redefineClasses throws,
    // newClassFiles is never cleared, so reload2 sees the leftover map and reports failure.
    void hotswap() {
        Map<ReferenceType,byte[]> map = newClassFiles;
        jvm.redefineClasses(map);
        newClassFiles = null;
    }

    /**
     * Reloads a single class.
     * 
     * @param className     the name of the class to be reloaded.
     * @param classFile     the contents of the <code>.class</code> file.
     */
    public void reload(String className, byte[] classFile) {
        // Resolving the name first means an unloaded class throws before any request is enabled or
        // thread started.
        ReferenceType classtype = toRefType(className);
        Map<ReferenceType,byte[]> map = new HashMap<ReferenceType,byte[]>();
        map.put(classtype, classFile);
        // The class name becomes the suffix of the failure message if the swap does not happen.
        reload2(map, className);
    }

    /**
     * Constructs a <code>HotSwapper</code> object connected to
     * the VM at the given port number.
     *
     * @param port          port number.
     */
    public HotSwapper(String port) throws IOException, IllegalConnectorArgumentsException {
        jvm = null;
        request = null;
        newClassFiles = null;
        trigger = new Trigger();

        // Looks the connector up by its decrypted name and casts it; a connector of another kind
        // would fail here with ClassCastException.
        AttachingConnector connector = (AttachingConnector)findConnector(
                decodeString2(decode2Index, decode2Key));
        Map<String,Connector.Argument> arguments = connector.defaultArguments();
        // Fills two of the connector's default arguments by decrypted name: one gets a decrypted
        // value, the other the port string.
        arguments.get(decodeString4(decode4Index, decode4Key))
            .setValue(
                decodeString3(decode3Index, decode3KeyA ^ decode3KeyB));
        arguments.get(decodeString5(decode5Index, decode5KeyA ^ decode5KeyB))
            .setValue(port);
        // Attaching opens the debugger connection; the request is created only after that, and is
        // left disabled.
        jvm = connector.attach(arguments);
        EventRequestManager manager = jvm.eventRequestManager();
        request = methodEntryRequests(manager, TRIGGER_NAME);
    }

    /**
     * Reloads given classes.
     * 
     * @param classFiles    pairs of a class name and
     *                      contents of its <code>.class</code> file.
     */
    public void reload(Map<String,byte[]> classFiles) {
        // Every name is resolved before anything is swapped, so one unloaded class aborts the
        // whole batch with no change made.
        Map<ReferenceType,byte[]> map = new HashMap<ReferenceType,byte[]>();
        String className = null;
        for (Map.Entry<String,byte[]> e: classFiles.entrySet()) {
            // Ends as the last key in iteration order, which is used only in the failure message.
            className = e.getKey();
            map.put(toRefType(className), e.getValue());
        }

        // An empty map leaves className null, and the method returns without starting a thread or
        // swapping anything.
        if (className != null)
            reload2(map, className + decodeString6(decode6Index, decode6Key));
    }

    /*
     * Blocks until the next event set arrives from the target VM.
     */
    EventSet waitEvent() throws InterruptedException {
        // Blocks the calling thread, which is the daemon; an interrupt surfaces as
        // InterruptedException and ends that thread quietly.
        EventQueue queue = jvm.eventQueue();
        EventSet e = queue.remove();
        return e;
    }

    private static final int decode1Index = (16 >>> 36 | 16 << -36);

    private static final long decode1KeyA = Long.reverse(-7990826208932230657L);

    private static final long decode1KeyB = Long.reverse(-1297036692682702848L);

    private static final int firstIndex = (0 >>> 24 | 0 << ~24 + 1) & ~0;

    // Holding the trigger monitor keeps a second reload from overwriting newClassFiles or enabling
    // the request while one swap is in progress.
    private void reload2(Map<ReferenceType,byte[]> map, String msg) {
        synchronized (trigger) {
            // Starting the listener before enabling the request ensures a thread is already
            // waiting on the event queue when the event is posted.
            startDaemon();
            newClassFiles = map;
            request.enable();
            // Entering a Trigger method matches the enabled request. With the suspend policy
            // above, this thread can be held until the daemon has run hotswap and resumed the
            // event set.
            trigger.doSwap();
            // Disabling right away keeps later Trigger calls outside a reload from producing
            // events and suspending threads.
            request.disable();
            Map<ReferenceType,byte[]> ncf = newClassFiles;
            // Still non-null means hotswap did not run or redefineClasses failed; the map is
            // cleared so the next reload starts clean.
            if (ncf != null) {
                newClassFiles = null;
                throw new RuntimeException(
                    decodeString7(decode7Index, decode7KeyA ^ decode7KeyB) + msg);
            }
        }
    }

    private static final int decode7Index = 112 >>> 4 | 112 << -4;

    private static final long decode7KeyA = Long.reverse(-7990826208932230657L);

    private static final long decode7KeyB = Long.reverse(-1297036692682702848L);

    private void deleteEventRequest(EventRequestManager manager,
                                            MethodEntryRequest request) {
        manager.deleteEventRequest(request);
    }

    private void startDaemon() {
        // A new thread is created for each reload; it handles a single event set and then ends.
        new Thread() {
            // Problems are printed to stderr rather than thrown, because an exception here would
            // only end this thread; reload2 detects failure from newClassFiles.
            private void errorMsg(Throwable e) {
                System.err.print("HotSwapper: ");
                e.printStackTrace(System.err);
            }

            public void run() {
                EventSet events = null;
                try {
                    events = waitEvent();
                }
                catch (InterruptedException e) { return; }
                catch (Exception e) { errorMsg(e); return; }

                try {
                    EventIterator iter = events.eventIterator();
                    // Stops at the first method-entry event so hotswap runs once per set, even if
                    // the set holds several events.
                    while (iter.hasNext()) {
                        Event event = iter.nextEvent();
                        if (event instanceof MethodEntryEvent) {
                            hotswap();
                            break;
                        }
                    }
                }
                catch (Throwable e) { errorMsg(e); }

                // Kept in its own try so the event set is resumed even after a failed swap;
                // otherwise the thread that entered Trigger would stay suspended.
                try {
                    events.resume();
                }
                catch (Exception e) { errorMsg(e); }
            }
        }
        .start();
    }

    private static final int decode2Index = (Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1) & ~0;
    private static final long decode2Key = Long.reverse(9158881172094618111L);
    private static final int decode4Index = (12582912 >>> 22 | 12582912 << ~22 + 1);
    private static final long decode4Key = Long.reverse(9158881172094618111L);
    private static final int decode3Index = 4;
    private static final long decode3KeyA = Long.reverse(-7990826208932230657L);
    private static final long decode3KeyB = Long.reverse(-1297036692682702848L);
    private static final int decode5Index = 5;
    private static final long decode5KeyA = Long.reverse(-7990826208932230657L);
    private static final long decode5KeyB = Long.reverse(-1297036692682702848L);
    private static final int decode0Index = 0;
    private static final long decode0KeyA = Long.reverse(-7990826208932230657L);
    private static final long decode0KeyB = Long.reverse(-1297036692682702848L);
    private static final int decode6Index = (12582912 >>> 213 | 12582912 << ~213 + 1) & ~0;
    private static final long decode6Key = Long.reverse(9158881172094618111L);

    /*
     * Decrypts the string at the given index on first use and caches it.
     */
    private static String _981601532(int decodeIndex, long seed) {
        try {
            // Combines the per-call seed with two fixed masks; all strings share this formula and
            // differ only in the seed passed by their decodeStringN caller.
            long key = seed ^ 0x77L ^ 0xdc4dfdb7c3ee83f5L;
            // Decrypts only on a cache miss, so each index is decoded at most once in the usual
            // case and later calls return the cached String.
            if (decodedCache[decodeIndex] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    // A missing DES provider is reported as a RuntimeException carrying the class
                    // path name instead of the provider exception.
                    throw new RuntimeException("javassist/util/HotSwapper");
                }

                byte[] keyBytes = new byte[8];
                // Writes the 64-bit key big-endian into eight bytes: byte i is bits 63-8i down to
                // 56-8i, so key 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)((key << i * 8) >>> 56);
                }

                // DES in CBC mode with PKCS5 padding and a fixed eight-byte IV; the Base64 text is
                // decoded to ciphertext before doFinal.
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
                // Decrypted bytes become a String in the platform default charset.
                decodedCache[decodeIndex] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[decodeIndex])));
            }
            return decodedCache[decodeIndex];
        } catch (Throwable t) {
            // Every failure, checked ones included, leaves unchanged through rethrow.
            throw rethrow(t);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desKeyBits = -31123538903082871L;
            long key = desKeyBits ^ 0xdc4dfdb7c3ee83f5L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((key << i * 8) >>> 56);
            }
            cipher.init(
                Cipher.DECRYPT_MODE,
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                case 0:
                    // Each entry is Base64 text whose decoded length is a multiple of eight, the
                    // DES block size that doFinal requires.
                    encodedStrings[0] = "4N4xHSbv/vEqfQRKnar4Og==";
                    encodedStrings[1] = "sGNiY4idYRQKzOEbb8HHww==";
                    encodedStrings[2] = "FG/fP7/OABvRr3UpDYiOLfx9MZ8lyvOvnTlGv04sFxo=";
                    encodedStrings[3] = "RN8Z4RR+/Vuysc0Sd81OxQ==";
                    encodedStrings[4] = "hmH2eVHGnDepSuKLYgXQKg==";
                    encodedStrings[5] = "FY2hURW3pOM=";
                    encodedStrings[6] = "AsCvBq/PuBs=";
                    encodedStrings[7] = "m6buMgwKF05emwOSiNtVOy0wJ5YWSxhi";
                    break;
                case 1:
                    encodedStrings[0] = "4N4xHSbv/vE+6U5kUq3A1A==";
                    encodedStrings[1] = "sGNiY4idYRSclxwWQXh7LdVPzByAG+91";
                    encodedStrings[2] = "FG/fP7/OABvRr3UpDYiOLfx9MZ8lyvOvB6uz9C7ZTw0=";
                    encodedStrings[3] = "RN8Z4RR+/VuVGygHErqwew==";
                    encodedStrings[4] = "hmH2eVHGnDcIbkJJDhukhQ==";
                    encodedStrings[5] = "Zimcv1+4Xpw=";
                    encodedStrings[6] = "GQCnMbIfRyLNwG2RExOa6g==";
                    encodedStrings[7] = "m6buMgwKF05emwOSiNtVO15q4VqGUBBP";
                    break;
                case 2:
                    encodedStrings[0] = "gdank9EAhq8yypWJaS50wA==";
                    break;
                case 4:
                    encodedStrings[0] = "ASHCDg3ywA5jGFOhxlBrX6J/VQXkJ5Tr";
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Casting to the type variable is unchecked and erased, so checked throwables pass through
    // without a throws clause. Declaring a RuntimeException return lets callers write throw
    // rethrow(t) so the compiler sees the path end.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static final int decode0Cell = 0;

    private static final int decode1Cell = 2;

    private static final int decode2Cell = 3;

    private static final int decode3Cell = 4;

    private static final int decode4Cell = 5;

    private static final int decode5Cell = 6;

    private static final int decode6Cell = 7;

    private static final int decode7Cell = 8;

    // Bootstrap for the decode call sites: finds the static decryptor by name with an (int, long)
    // to String descriptor and wraps it in a MutableCallSite adapted to the requested type. Lookup
    // failures become a RuntimeException naming the site and type.
    private static Object _1398585321(
            MethodHandles.Lookup l, String s, MethodType t)
        {
        try {
            return new MutableCallSite(
                l.findStatic(
                    HotSwapper.class,
                    "_981601532",
                    MethodType.fromMethodDescriptorString(
                        "(IJ)Ljava/lang/String;",
                        HotSwapper.class.getClassLoader())).asType(t));
        } catch (java.lang.Exception e) {
            throw new RuntimeException("javassist/util/HotSwapper" + (":" + s) + ":" + t.toString(), e);
        }
        }

    // Decrypts string slot i through call-site cell 0: links on first use, caches the result or
    // the link error, and invokes the target exactly.
    private static String decodeString0(int i, long l) {
        Linkage k = Linkage.cells.get(decode0Cell);
        // A race between threads may link twice, but keep stores only the first result, so every
        // caller uses the same call site.
        if (k==null)
            try {
                k = Linkage.keep(
                    decode0Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "1275866827",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode0Cell,
                    null,
                    e);
        }
        try {
            // invokeExact needs the call type to be exactly (int, long) String. The String cast
            // and the int and long arguments produce that type; changing either throws
            // WrongMethodTypeException.
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    /*
     * Caches a lazily linked call site or the error raised while linking it.
     */
    private static final class Linkage {
        /**
         * Nine slots: index 1 holds the bootstrap handle and 0 and 2 to 8 hold the decode call
         * sites, matching the decodeNCell constants.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);

        /**
         * The linked object, either a MethodHandle or a CallSite; null when error is set.
         */
        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            // Only an empty slot is written, so the first stored Linkage wins; it returns whatever
            // the slot holds afterwards, possibly another thread's entry.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A failed link is remembered and rethrown on every later get, so linking is never
            // retried.
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals that type, args[2]. Errors pass unchanged; any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle h, Object... args) {
            try {
                final Object r = h.invokeWithArguments(args);
                if (!(r instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite)r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle h, Object... args) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((java.lang.Class<?>)args[2]).invoke(h.invokeWithArguments(args));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflection exception into the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, else IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the wrapped exception's cause if it has one, else the
            // exception itself.
            error.initCause(e.getCause()==null?e:e.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, so decode helpers can pass any throwable from
         * invokeExact on without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
        }

    // Finds the bootstrap method once and caches it in cell 1; reflection failures are stored as
    // the LinkageError from failure and rethrown by get.
    private static MethodHandle bootstrapHandle() {
        Linkage k = Linkage.cells.get(1);
        if (k==null)
            try {
                k = Linkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(
                                    HotSwapper.class,
                                    "_1398585321",
                                    bootstrapType()),
                    null);
            } catch(final ReflectiveOperationException e) {
                k = Linkage.keep(
                    1,
                    null,
                    Linkage.failure(e));
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    1,
                    null,
                    e);
        }
        return (java.lang.invoke.MethodHandle)k.get();
        }

    // Builds (Lookup, String, MethodType) to Object, the signature _1398585321 must have for
    // findStatic to find it.
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[3];
        params[0] = MethodHandles.Lookup.class;

        params[1] = String.class;

        params[2] = MethodType.class;

        return MethodType.methodType(
            Object.class,
            params);
        }

    // (int, long) to String, both the call type of the decode sites and the type Linkage.site
    // checks the linked target against.
    private static MethodType decodeType() {
        Class<?>[] params = new Class[2];
        params[0] = int.class;

        params[1] = long.class;

        return MethodType.methodType(
            String.class,
            params);
        }

    // Same linking and invoke steps as decodeString0, using cell 2 and its own site name.
    private static String decodeString1(int i, long l) {
        Linkage k = Linkage.cells.get(decode1Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode1Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "1301214026",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode1Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    // Same steps with cell 3; the constructor uses it for the connector name.
    private static String decodeString2(int i, long l) {
        Linkage k = Linkage.cells.get(decode2Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode2Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "1275468959",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode2Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    // Same steps with cell 4; supplies the value given to one connector argument.
    private static String decodeString3(int i, long l) {
        Linkage k = Linkage.cells.get(decode3Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode3Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "-735857162",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode3Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    // Same steps with cell 5; supplies the name of the connector argument given the decrypted
    // value.
    private static String decodeString4(int i, long l) {
        Linkage k = Linkage.cells.get(decode4Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode4Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "-1318345130",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode4Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    // Same steps with cell 6; supplies the name of the connector argument given the port.
    private static String decodeString5(int i, long l) {
        Linkage k = Linkage.cells.get(decode5Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode5Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "1092309540",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode5Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    // Same steps with cell 7; supplies the suffix added to the last class name in a batch reload
    // message.
    private static String decodeString6(int i, long l) {
        Linkage k = Linkage.cells.get(decode6Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode6Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "1483317743",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode6Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }

    // Same steps with cell 8; supplies the prefix of the message thrown when a swap did not
    // happen.
    private static String decodeString7(int i, long l) {
        Linkage k = Linkage.cells.get(decode7Cell);
        if (k==null)
            try {
                k = Linkage.keep(
                    decode7Cell,
                    Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "824929807",
                        decodeType()),
                    null);
            } catch (final LinkageError e) {
                k = Linkage.keep(
                    decode7Cell,
                    null,
                    e);
        }
        try {
            return (java.lang.String)((CallSite)k.get()).getTarget().invokeExact(i, l);
        } catch (final java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
        }
}
