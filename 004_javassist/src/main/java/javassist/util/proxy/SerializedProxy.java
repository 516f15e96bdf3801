package javassist.util.proxy;

import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class SerializedProxy implements Serializable {
    private static final long serialVersionUID = 1L;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    /**
     * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, so the interfaces array has one
     * slot fewer than the proxy's interface list.
     */
    private static int interfaceOffset = Integer.reverse(-2147483648);
    /**
     * Zero, so the constructor scans the interfaces from the first one.
     */
    private static int startIndex = 0 >>> 47 | 0 << -47;
    private static int nameIndexBase = Integer.reverse(0);
    /**
     * -20 & 31 = 12, so the mask is 0xFFF | 0xFFFFF000 = -1, and nameIndexBase & nameIndexMask = 0
     * & -1 picks slot 0 for the message.
     */
    private static int nameIndexMask = -1 >>> 20 | -1 << -20;
    private static long nameSeed = Long.reverse(7092329838927768762L);
    /**
     * zeroStart, zeroLength and zeroArgs all reverse 0 to 0: the readResolve loop starts at index
     * 0, and the constructor lookup and call get empty arrays, which selects the no-argument
     * constructor.
     */
    private static int zeroStart = Integer.reverse(0);
    private static int zeroLength = Integer.reverse(0);
    private static int zeroArgs = Integer.reverse(0);
    /**
     * Both string tables hold 1 slot, for the single message text.
     */
    private static int decryptedLength = Integer.reverse(-2147483648);
    private static int encryptedLength = Integer.reverse(-2147483648);
    /**
     * Classes are stored by name, not as Class objects, so readResolve resolves them again by
     * name.
     */
    private String superClass;
    private String[] interfaces;
    /**
     * Passed as it is to ProxyFactory.createClass when the class is rebuilt.
     */
    private byte[] filterSignature;
    /**
     * Serialized along with this object, so the handler's own class must be serializable for
     * writing to succeed.
     */
    private MethodHandler handler;

    /**
     * Java serialization calls this after reading the object, and the returned proxy replaces this
     * object in the deserialized graph.
     */
    Object readResolve() throws ObjectStreamException {
        try {
            final int n = this.interfaces.length;
            final Class[] infs = new Class[n];
            for (int i = zeroStart; i < n; ++i) {
                infs[i] = this.loadClass(this.interfaces[i]);
            }
            final ProxyFactory f = new ProxyFactory();
            f.setSuperclass(this.loadClass(this.superClass));
            f.setInterfaces(infs);
            final Class<?> c = f.createClass(this.filterSignature);
            // The cast to Proxy requires the created class to implement Proxy, which setHandler
            // then depends on.
            final Proxy proxy = (Proxy)c.getConstructor(new Class[zeroLength]).newInstance(new Object[zeroArgs]);
            proxy.setHandler(this.handler);
            return proxy;
        }
        catch (NoSuchMethodException e) {
            throw new InvalidClassException(e.getMessage());
        }
        catch (InvocationTargetException e2) {
            throw new InvalidClassException(e2.getMessage());
        }
        catch (ClassNotFoundException e3) {
            throw new InvalidClassException(e3.getMessage());
        }
        catch (InstantiationException e4) {
            throw new InvalidObjectException(e4.getMessage());
        }
        catch (IllegalAccessException e5) {
            throw new InvalidClassException(e5.getMessage());
        }
    }

    protected Class<?> loadClass(final String className) throws ClassNotFoundException {
        try {
            // The lookup runs inside AccessController.doPrivileged, so reading the context loader
            // and loading the class use this code's own permissions when a security manager is
            // installed.
            return AccessController.doPrivileged((PrivilegedExceptionAction<Class<?>>)new PrivilegedExceptionAction() {
                // Reversing Integer.MIN_VALUE gives 1, so Class.forName initializes the class it
                // loads.
                private static final int initializeFlag = Integer.reverse(-2147483648);
                public Object run() throws Exception {
                    return this.loadTargetClass();
                }
                
                public Class<?> loadTargetClass() throws Exception {
                    // The context loader may be null, in which case Class.forName uses the
                    // bootstrap loader.
                    final ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    return Class.forName(className, initializeFlag != 0, loader);
                }
            });
        }
        catch (PrivilegedActionException pae) {
            // A failed load is rethrown unchecked; its message is the decrypted prefix followed by
            // the class name, and the loader's exception is the cause.
            throw new RuntimeException(messageSite(nameIndexBase & nameIndexMask, nameSeed) + className, pae.getException());
        }
    }

    SerializedProxy(final Class<?> proxy, final byte[] sig, final MethodHandler h) {
        this.filterSignature = sig;
        this.handler = h;
        // Only the superclass name is kept, not the proxy class itself.
        this.superClass = proxy.getSuperclass().getName();
        final Class<?>[] infs = proxy.getInterfaces();
        final int n = infs.length;
        // The array is one shorter than the interface list; the loop stores name i at the same
        // index i and skips names equal to ProxyObject or Proxy, leaving that slot null.
        this.interfaces = new String[n - SerializedProxy.interfaceOffset];
        final String proxyObjectName = ProxyObject.class.getName();
        final String proxyName = Proxy.class.getName();
        for (int i = SerializedProxy.startIndex; i < n; ++i) {
            final String name = infs[i].getName();
            if (!name.equals(proxyObjectName) && !name.equals(proxyName)) {
                this.interfaces[i] = name;
            }
        }
    }

    // Bootstrap for the string call sites; looked up by this name in bootstrapHandle()
    private static Object _435891300(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Binds every site to decrypt through its (int, long) -> String descriptor, adapted to
            // the requested type; name only labels the error message.
            return new MutableCallSite(lookup.findStatic(SerializedProxy.class, "decrypt", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", SerializedProxy.class.getClassLoader())).asType(type));
        }
        catch(Exception exception) {
            throw new RuntimeException("javassist/util/proxy/SerializedProxy:" + name + ":" + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decrypt(final int arrayIndex, final long key) {
        try {
            // The seed is XORed with two constants to give the 64 bits the DES key bytes come
            // from.
            long k = key ^ 0x57L ^ 0x59F392919642BA05L;
            // Decrypts a slot only on its first request; later calls read the cache, and a race
            // stores equal strings.
            if (SerializedProxy.decryptedStrings[arrayIndex] == null) {
                final Cipher dcipher;
                final SecretKeyFactory skf;
                final byte[] buffer = new byte[8];
                try {
                    dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                }
                catch(Exception exception) {
                    throw new RuntimeException("javassist/util/proxy/SerializedProxy");
                }
                // Big-endian split: byte i is bits 63 - 8i down to 56 - 8i, so counter = 1 takes
                // bits 55 to 48.
                buffer[0] = (byte)(k >>> 56);
                for (int counter = 1; counter < 8; ++counter) {
                    buffer[counter] = (byte)(k << counter * 8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, with a freshly allocated 8-byte IV.
                dcipher.init(2, skf.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
                // Base64-decodes, decrypts, strips PKCS5 padding and builds a String with the
                // platform default charset.
                SerializedProxy.decryptedStrings[arrayIndex] = new String(dcipher.doFinal(Base64.getDecoder().decode(SerializedProxy.encryptedStrings[arrayIndex])));
            }
            return SerializedProxy.decryptedStrings[arrayIndex];
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Sets the key seed and fills the encrypted string table
    private static void initStrings() {
        try {
            SerializedProxy.keySeed = 6716710816258766353L;
            final long key = SerializedProxy.keySeed ^ 0x59F392919642BA05L;
            final Cipher dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final byte[] buffer = new byte[8];
            buffer[0] = (byte)(key >>> 56);
            for (int counter0 = 1; counter0 < 8; ++counter0) {
                buffer[counter0] = (byte)(key << counter0 * 8 >>> 56);
            }
            dcipher.init(2, skf.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));
            // The loop runs once, for counter1 = 0, so slot 0 gets the case 0 text.
            final int length = 1;
            for (int counter1 = 0; counter1 < length; ++counter1) {
                switch (counter1) {
                    case 0: {
                        SerializedProxy.encryptedStrings[0] = "CUQMTcUmOIKyEAS8ZC5LpCiKjMMyaMmQ";
                        continue;
                    }
                    case 1: {
                        SerializedProxy.encryptedStrings[0] = "CUQMTcUmOIKyEAS8ZC5LpKIAiZSbOoLgW4hbCxS01AY=";
                        continue;
                    }
                    case 2: {
                        SerializedProxy.encryptedStrings[0] = "533bD6/ASUGaR3aUZb+G+0teHOhDnAZd";
                        continue;
                    }
                    case 4: {
                        SerializedProxy.encryptedStrings[0] = "2SieqDq/cTc=";
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // Throws t unchanged while declaring no checked exception, because T is inferred as an
        // unchecked type at the call site.
        throw (T)t;
    }

    private static String messageSite(final int index, final long seed) {
        // Cell 0 keeps the message site, or the error from linking it, for all later calls.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-713112165", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // The exact (int, long) -> String type was checked against stringType() in site(),
            // which invokeExact requires.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle found by name and type.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SerializedProxy.class, "_435891300", bootstrapType()), null);
            }
            catch (ReflectiveOperationException refectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so get() can
                // rethrow them.
                linked = Linkage.keep(1, null, Linkage.failure(refectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    static {
        // Sizes both tables to 1 before initStrings writes slot 0.
        SerializedProxy.decryptedStrings = new String[SerializedProxy.decryptedLength];
        SerializedProxy.encryptedStrings = new String[SerializedProxy.encryptedLength];
        initStrings();
    }

    // Lazily linked call sites and handles, one per cell
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int i, final Object value, final LinkageError error) {
            // Only the first Linkage stored in a cell is kept; later callers get that one back,
            // whether value or error.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return Linkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                // A stored linking error is thrown again on every call, with no retry.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... parameters) {
            try {
                // parameters hold the lookup, name and type; parameters[2] must equal the target's
                // type.
                final Object value = bootstrap.invokeWithArguments(parameters);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                // Errors pass unchanged; other throwables are wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result is cast to the class in parameters[2] through an identity
                // handle.
                return MethodHandles.identity((Class<?>)parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException reflectiveOperationException) {
            // Returns a LinkageError cause directly; otherwise it maps IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException to the matching error, defaulting to
            // IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause((reflectiveOperationException.getCause() == null) ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            // Two cells: 0 for the message site and 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
