/*
 * Holds a class's NestMembers attribute: a u16 count followed by that many u16 constant-pool
 * indexes of member classes. Instances are parsed from a class file or built by copy(), which
 * re-resolves every index into another ConstPool. As in the host attribute, the attribute name is
 * obtained by linking a call site whose target decrypts a Base64 DES string into a one-slot cache.
 * The static block must set the offsets and fill the encoded array before any constructor runs.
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

public class NestMembersAttribute extends AttributeInfo {

	/**
	 * Decrypted strings, filled on first use by _1693519746; cacheSize works out to 1.
	 */
	private static String[] cache;

	/**
	 * Base64 ciphertexts, one slot, set by initEncodedStrings during class initialisation.
	 */
	private static String[] encoded;

    private static long keyBits;

    /**
     * Combined with siteIndexMask by AND to choose the cache slot; 0 & -1 gives 0.
     */
    private static int siteIndexBase;

    private static int siteIndexMask;

    private static long siteSeed;

    private static int countOffset;

    private static int countOffsetCopy;

    private static int startIndex;

    private static int firstEntryOffset;

    private static int countOffsetNumber;

    private static int entrySize;

    private static int entryOffset;

    private static int cacheSize;

    private static int encodedSize;

    public static final String tag = "NestMembers";
    /**
     * Parses the attribute from a class file stream; n is the name index already read by the
     * caller.
     */
    NestMembersAttribute(ConstPool cp, int n, DataInputStream in) throws IOException {
        super(cp, n, in);
    }

    /**
     * Entry i sits at i * 2 + 2, past the two-byte count; for example, index 3 reads offset 8.
     */
    public int memberClass(int index) {
        return ByteArray.readU16bit(info, index * entrySize + entryOffset);
    }
    /**
     * Takes ownership of info as given and names the attribute from decrypted slot 0.
     */
    private NestMembersAttribute(ConstPool cp, byte[] info) {
        super(cp, linkSite(siteIndexBase & siteIndexMask, siteSeed), info);
    }

    /**
     * Copies the count, then walks the entries two bytes apart from offset 2, copying each class
     * constant into newCp and writing the new index at the same offset. With a count of 0 the loop
     * does not run and dest holds just the count.
     */
    @Override
    public AttributeInfo copy(ConstPool newCp, Map<String, String> classnames) {
        byte[] src = get();

        // dest matches src in length, so the entries keep their offsets.
        byte[] dest = new byte[src.length];

        ConstPool cp = getConstPool();
        int n = ByteArray.readU16bit(src, countOffset);

        ByteArray.write16bit(n, dest, countOffsetCopy);
        for (int i = startIndex, offset = firstEntryOffset; i < n; i++) {
            int index = ByteArray.readU16bit(src, offset);
            int newIndex = cp.copy(index, newCp, classnames);
            ByteArray.write16bit(newIndex, dest, offset);
            offset += 2;
        }

        return new NestMembersAttribute(newCp, dest);
    }

    /**
     * The count is the u16 at offset 0 of info.
     */
    public int numberOfClasses() {
        return ByteArray.readU16bit(info, countOffsetNumber);
    }
    static {
        // Reversing 0x40000000 moves bit 30 to bit 1, so firstEntryOffset, entrySize and
        // entryOffset are 2. Reversing -1 gives -1, which makes siteIndexMask keep every bit.
        siteIndexBase = Integer.reverse(0);
        siteIndexMask = Integer.reverse( - 1);
        siteSeed = Long.reverse(2446370225178872039L);
        countOffset = Integer.reverse(0);
        countOffsetCopy = Integer.reverse(0);
        startIndex = Integer.reverse(0);
        firstEntryOffset = Integer.reverse(1073741824);
        countOffsetNumber = (0 >>> 220 | 0 << -220) & ~0;
        entrySize = Integer.reverse(1073741824);
        entryOffset = Integer.reverse(1073741824);
        // 268435456 is 2^28; rotating right by 28 (60 mod 32) gives 1, since the left shift by 4
        // overflows to 0.
        cacheSize = 268435456 >>> 60 | 268435456 << ~60 + 1;
        encodedSize = Integer.reverse( -2147483648);
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        // Runs after both arrays exist, since it writes encoded[0].
        initEncodedStrings();
    }

    // Bootstrap method; looked up by name in bootstrapHandle()
    private static Object _284399629(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle decoder = lookup.findStatic(NestMembersAttribute.class, "_1693519746", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", NestMembersAttribute.class.getClassLoader()));
            return new MutableCallSite(decoder.asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/NestMembersAttribute:" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name
    private static String _1693519746(int index, long seed) {
        long key = 0;

        key = seed ^ 0x19L ^ 0x6e251571253d91afL;

        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                skf = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException("javassist/bytecode/NestMembersAttribute");
            }

            // Key bytes are taken most significant first: (key << 8*b) >>> 56 yields byte b.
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
                // Base64 or padding errors escape unchecked through rethrow.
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

        keyBits = -1796787661507997795L;

        key = keyBits ^ 0x6e251571253d91afL;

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

        // key0 is 1, so only i = 0 runs and case 0 stores encoded[0].
        int key0 = 1;
        int i = 0;
        while (i < key0) {
            switch (i) {
            case 4:
                encoded[0] = "dUFAefKsTGAAjy4qggGc7A==";
                break;

            case 0:
                encoded[0] = "s6fPUUQQJtjHPyxaTLmA7w==";
                break;

            case 2:
                encoded[0] = "q1YgZ817BX+dWlZtvd/QPA==";
                break;

            case 1:
                encoded[0] = "s6fPUUQQJtjL5gfaLzmxIg==";
                break;

            }
            i++;
        }
    }

    /**
     * Throws x unchecked through generic erasure; the return type lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links cell 0 once via the bootstrap, then calls the target with (index, seed) for the
     * decrypted string; a stored failure is rethrown each time.
     */
    private static String linkSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "498000227", decodeType()), null);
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
     * Looks up the bootstrap method by name and caches the handle or the mapped LinkageError in
     * cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NestMembersAttribute.class, "_284399629", bootstrapType()), null);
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
     * A value or a LinkageError for each of two cells: 0 holds the call site and 1 holds the
     * bootstrap handle.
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
        // Only the first Linkage stored in a cell survives; every caller returns that one.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
      }

      /**
       * Rethrows a stored linking failure instead of returning null.
       */
      Object get() {
        if (error != null)
          throw error;
        else
          return value;
      }

      /**
       * Requires the bootstrap result to be a CallSite whose target type equals arguments[2];
       * other non-Error failures become BootstrapMethodError.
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
       * Maps reflective exceptions to the matching LinkageError subclass, reusing a LinkageError
       * cause directly.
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
       * Rethrows error without wrapping it, as rethrow does.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        throw (T) error;
      }
    }

}
