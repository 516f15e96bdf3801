/*
 * Holds a class's NestHost attribute, whose info is one two-byte constant-pool index of the nest
 * host class. Instances come from parsing a class file or from copy(), which re-resolves that
 * index into another ConstPool. The attribute name handed to AttributeInfo is not a literal:
 * linkSite builds a call site once, and the call site's target decrypts a Base64 DES string into
 * the cache slot. The static block must finish before any constructor runs, because it sets the
 * offsets and sizes and fills the encoded array.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The <code>NestHost</code> attribute.
 */
public class NestHostAttribute extends AttributeInfo {

    /**
     * The name of this attribute.
     */
    public static final String tag = "NestHost";

    /**
     * Decrypted strings, filled on first request by _104743319; one slot, since cacheSize works
     * out to 1.
     */
    private static String[] cache;

    /**
     * Base64 ciphertexts indexed like cache, written once by initEncodedStrings during class
     * initialisation.
     */
    private static String[] encoded;

    private static long keyBits;

    private static int siteIndex;

    private static long siteSeed;

    private static int infoLength;

    private static int hostIndexOffsetWrite;

    private static int hostIndexOffset;

    private static int hostIndexOffsetRead;

    private static int cacheSize;

    private static int encodedSize;

    /**
     * Reads the host index at offset 0, copies that constant into newCp (renaming classes through
     * classnames), and wraps the new index in a fresh two-byte attribute.
     */
    @Override
    public AttributeInfo copy(ConstPool newCp, Map<String, String> classnames) {
        byte[] src = get();

        int hostIndex = ByteArray.readU16bit(src, hostIndexOffset);
        int newHostIndex = getConstPool().copy(hostIndex, newCp, classnames);

        return new NestHostAttribute(newCp, newHostIndex);
    }

    /**
     * Builds a new attribute whose name comes from the decrypted slot 0 and whose info is
     * infoLength (2) bytes holding hostIndex.
     */
    private NestHostAttribute(ConstPool cp, int hostIndex) {
        super(cp, linkSite(siteIndex, siteSeed), new byte[infoLength]);
        ByteArray.write16bit(hostIndex, get(), hostIndexOffsetWrite);
    }

    /**
     * Parses the attribute from a class file stream; n is the name index already read by the
     * caller.
     */
    NestHostAttribute(ConstPool cp, int n, DataInputStream in) throws IOException {
        super(cp, n, in);
    }

    /**
     * Reads the u16 host class index from the start of info (hostIndexOffsetRead is 0).
     */
    public int hostClassIndex() {
        return ByteArray.readU16bit(info, hostIndexOffsetRead);
    }
    static {
        // Each rotate-style expression shifts by the count mod 32. For example, infoLength is
        // 65536 >>> 15 | 65536 << 17, which gives 2 because the left term overflows to 0;
        // siteIndex and the offsets come out 0.
        siteIndex = 0 >>> 159 | 0 << ~159 + 1;
        siteSeed = Long.reverse( - 4873578713302973869L);
        infoLength = 65536 >>> 207 | 65536 << ~207 + 1;
        hostIndexOffsetWrite = (0 >>> 203 | 0 << ~203 + 1) & ~0;
        hostIndexOffset = Integer.reverse(0);
        hostIndexOffsetRead = (0 >>> 241 | 0 << -241) & ~0;
        // Reversing the bit pattern 0x80000000 gives 1, and encodedSize also rotates 1024 down to
        // 1, so both arrays have a single slot.
        cacheSize = Integer.reverse( -2147483648);
        encodedSize = 1024 >>> 234 | 1024 << -234;
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        // Must run after both arrays exist, since it stores into encoded[0].
        initEncodedStrings();
    }

    // Bootstrap method; looked up by name in bootstrapHandle()
    private static Object _2105941381(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle decoder = lookup.findStatic(NestHostAttribute.class, "_104743319", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NestHostAttribute.class.getClassLoader()));
            return new MutableCallSite(decoder.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/NestHostAttribute:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name
    private static String _104743319(int index, long seed) {
        long key = 0;

        key = seed ^ 0x69L ^ 0xdfffa30fdb18db79L;

        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                skf = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/NestHostAttribute");
            }

            // Splits key into eight bytes, most significant first: shifting left by 8*b and then
            // right by 56 isolates byte b.
            byte[] keyBytes = new byte[8];
            int a = 0;
            keyBytes[a++] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[a++] = (byte) (key << 8 * b >>> 56);
            }

            try {
                cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            } catch (Throwable e) {
                throw rethrow(e);
            }

            try {
                // A bad Base64 string or padding failure propagates unchecked through rethrow.
                cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])));
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        return cache[index];
    }

    /**
     * Sets keyBits and fills the encoded table.
     */
    private static void initEncodedStrings() {
        long key = 0;

        keyBits = -3872016977572021676L;

        key = keyBits ^ 0xdfffa30fdb18db79L;

        Cipher cipher;
        SecretKeyFactory skf;

        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            skf = SecretKeyFactory.getInstance("DES");
        } catch (Throwable e) {
            throw rethrow(e);
        }

        byte[] keyBytes = new byte[8];
        int a = 0;
        keyBytes[a++] = (byte) (key >>> 56);
        for (int b = 1; b < 8; b++) {
            keyBytes[a++] = (byte) (key << 8 * b >>> 56);
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (Throwable e) {
            throw rethrow(e);
        }

        // With key0 at 1 the loop body runs once, for i = 0, so case 0 supplies encoded[0].
        int key0 = 1;
        int i = 0;
        while (i < key0) {
            switch (i) {
            case 4:
                encoded[0] = "lYx4ommRE1GUi5eMunr0Ow==";
                break;

            case 0:
                encoded[0] = "JK2yS+Ll2J+2lZfMMSKzMA==";
                break;

            case 2:
                encoded[0] = "WK2BKUWx4Jk=";
                break;

            case 1:
                encoded[0] = "JK2yS+Ll2J/V296nQfzcvg==";
                break;

            }
            i++;
        }
    }

    /**
     * Throws x unchanged; erasure of T lets checked exceptions pass without a throws clause, and
     * the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links cell 0 once through the bootstrap, then invokes the call site target with (index,
     * seed) to obtain the decrypted string. A stored linkage error is rethrown on every later
     * call.
     */
    private static String linkSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "89322986", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Finds the bootstrap method by name and caches the handle, or the mapped LinkageError, in
     * cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NestHostAttribute.class, "_2105941381", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError that prevented linking; cell 0 keeps the
     * call site and cell 1 keeps the bootstrap handle.
     */
    private static final class Linkage {

      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
        // compareAndSet keeps the first result stored, so racing threads all end up using the same
        // Linkage.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
      }

      Object get() {
        if (error != null)
          throw error;
        else
          return value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
       * equals the requested type; non-Error failures are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
        Object made;
        try {
          made = bootstrap.invokeWithArguments(arguments);
          if (!(made instanceof CallSite)) throw new ClassCastException();
          if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
        } catch (Error error) {
          throw error;
        } catch (Throwable error) {
          throw new BootstrapMethodError(error);
        }
        return made;
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
          if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        } catch (Error error) {
          throw error;
        } catch (Throwable error) {
          throw new BootstrapMethodError(error);
        }
      }

      /**
       * Turns a reflective exception into the matching LinkageError, keeping an existing
       * LinkageError cause as is; the default is IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException error) {
        if (error.getCause() instanceof LinkageError)
          return (LinkageError) error.getCause();
        LinkageError result = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
        if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
        if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
        result.initCause(error.getCause() == null ? error : error.getCause());
        return result;
      }

      /**
       * Rethrows error unchecked, in the same way as rethrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        throw (T) error;
      }
    }

}
