/*
 * Holds a constant-pool string entry, which stores only the index of the Utf8 entry holding the
 * text, and reads and writes it as a one-byte tag followed by a two-byte index. Copying looks up
 * that index's text in the source pool and adds the text to the destination pool. The label that
 * print writes is produced at runtime. callSite lazily links, through bootstrap, a MutableCallSite
 * whose target is decryptString, and decrypt turns the single Base64 entry filled in by the static
 * initializer into text with DES, then caches it. Linkage cells keep the linked call site and the
 * bootstrap handle, or the error raised while linking them.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * <code>CONSTANT_string_info</code> structure.
 * 
 * <p>A <code>CONSTANT_String_info</code> object represents a 
 * string literal in the constant pool of a class file.
 */
class StringInfo extends ConstInfo {
    /**
     * Tag value written as the first byte by write and returned by getTag.
     */
    static final int tag = 8;
    /**
     * Constant-pool index of the Utf8 entry with the text; it is read as an unsigned 16-bit value,
     * so it ranges from 0 to 65535.
     */
    int string;

    /**
     * Reads no tag byte, so the stream must already be positioned just past it.
     */
    public StringInfo(DataInputStream in, int n) throws IOException {
        super(n);
        string = in.readUnsignedShort();
    }

    /**
     * Constructs <code>CONSTANT_String_Info</code>.
     * @param str       index of <code>CONSTANT_Utf8_Info</code> structure
     *                  representing the string.
     * @param thisIndex the index into the constant pool table.
     */
    public StringInfo(int str, int thisIndex) {
        super(thisIndex);
        string = str;
    }

    public int getTag() { 
        return tag;
    }

    /**
     * Writes three bytes: the tag, then the index. writeShort keeps only the low 16 bits, so an
     * index above 65535 would be truncated.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeByte(tag);
        out.writeShort(string);
    }

    /**
     * Goes through the text rather than the index, so the result is whatever index dest gives that
     * string, which can differ from this.string.
     */
    public int copy(ConstPool src, ConstPool dest, Map<String, String> map) {
        return dest.addStringInfo(src.getUtf8Info(string));
    }

    /**
     * Compares only the Utf8 indexes, never the text. With matchResult equal to 1 and
     * noMatchResult equal to 0, equal indexes give true, different indexes give false, and a
     * non-StringInfo argument also gives false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof StringInfo) {
            StringInfo si = (StringInfo)obj;
            return si.string == this.string ? ( (matchResult & 1) != 0) : ( (noMatchResult & 1) != 0);
        } else
            return ( (noMatchResult & 2) != 0);
    }

    /**
     * Int shift counts use only their low five bits, so 114 acts as 18 and -114 acts as 14. Since
     * 262144 is 2^18, this gives 1 | 0 = 1.
     */
    private static int matchResult = 262144 >>> 114 | 262144 << -114;
    /**
     * Integer.reverse(0) is 0, so both bits that equals tests are clear.
     */
    private static int noMatchResult = Integer.reverse(0);
    /**
     * Agrees with equals, because both depend only on the index.
     */
    public int hashCode() { return string; }

    public void print(PrintWriter out) {

        // The key passed is printKeyA ^ printKeyB. print writes the resolved label with no
        // newline, so the index follows on the same line.
        out.print( callSite( printIndex, printKeyA ^ printKeyB ) );
        out.println(string);
    }
    /**
     * Reverses to 0, the only slot in the string tables.
     */
    private static int printIndex = Integer.reverse(0);
    private static long printKeyA = Long.reverse(2343046038367819182L );
    private static long printKeyB = Long.reverse(7349874591868649472L );

    /**
     * Looks up decryptString, adapts it to the requested type and wraps it in a MutableCallSite.
     * Any failure is rethrown as a RuntimeException that names the class, the call name and the
     * type.
     */
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup,java.lang.String string,java.lang.invoke.MethodType methodType) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(StringInfo.class,"decryptString",java.lang.invoke.MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",StringInfo.class.getClassLoader())).asType(methodType));
        } catch (java.lang.Exception exception) {
            throw new java.lang.RuntimeException("javassist/bytecode/StringInfo:".concat(string).concat(":").concat(methodType.toString()), exception);
        }
    }
    /**
     * XORs the key with 0x66 before decrypt sees it, so this value differs from decrypt's input in
     * its low bits.
     */
    private static String decryptString(int index,long value) {
        return decrypt(index, value ^ 0x66L);
    }

    // Decrypts and caches the string at the given index; the DES key is derived from the given value.
    private static String decrypt(int index,long key) {
        // The first call for an index decodes and caches the text. Later calls return the cached
        // string, so the key only matters on the first call.
        try {
            long keyBits = key ^ 0xb10bed933ecaf695L;
            if (decryptedCache[index] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");

                } catch (Exception e)  {
                    throw new RuntimeException("javassist/bytecode/StringInfo");
                }
                java.security.Key secretKey = null;
                byte[] cipherKey = new byte[8];
                // Fills the key bytes most significant first. Byte j comes from shifting the
                // wanted byte to the top of the long, then down to the bottom eight bits.
                cipherKey[0] = (byte) (keyBits >>> 7 * 8);
                for (int j = 1; j < cipherKey.length; j++) {
                    cipherKey[j] = (byte) (keyBits << j * 8 >>> 7 * 8);
                }
                // DESKeySpec takes the first eight bytes as the key material.
                secretKey = secretKeyFactory.generateSecret(new DESKeySpec(cipherKey));

                AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, secretKey, paramSpec);
                // Decodes the Base64 text, decrypts it, strips PKCS5 padding and builds a String
                // with the platform default charset. If the padding is invalid, doFinal throws,
                // and the exception propagates.
                decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }
            return decryptedCache[index];
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchecked, so callers see, for example, a
            // BadPaddingException itself rather than a wrapper.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shift counts wrap modulo 32: 32 >>> 37 is 1 and 32 << -37 is 0. In the next line, & binds
     * tighter than |, giving 1 | 0. So each table holds a single entry at index 0.
     */
    private static String[] decryptedCache = new String[32 >>> 37 | 32 << ~37 + 1];
    private static String[] encryptedStrings = new String[4194304 >>> 214 | 4194304 << -214 & ~0];
    private static long key = 8478926372001292548L;

    // Prepares the cipher and fills in the encrypted string table.
    private static void initEncryptedStrings() {
        try {
            // Derives the DES key and sets up the cipher the same way decrypt does. The table
            // itself is filled with stored Base64 text, which is decoded later on demand.
            long keyBits = key ^ 0xb10bed933ecaf695L;

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            java.security.Key secretKey = null;
            byte[] cipherKey = new byte[8];
            cipherKey[0] = (byte) (keyBits >>> 7 * 8);
            for (int j = 1; j < cipherKey.length; j++) {
                cipherKey[j] = (byte) (keyBits << j * 8 >>> 7 * 8);
            }
            secretKey = secretKeyFactory.generateSecret(new DESKeySpec(cipherKey));
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, paramSpec);
            // The loop runs once, with i equal to 0, so entry 0 gets the text from the first case.
            for (int i = 0; i < 1; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = "DYYAWvcL5ErzHWsXLhzIew==";
                        break;
                    case 1:
                        encryptedStrings[0] = "DYYAWvcL5ErelXx/p8qLYQ==";
                        break;
                    case 2:
                        encryptedStrings[0] = "AaEOwqP8NR/pzS4rJbIF2Q==";
                        break;
                    case 4:
                        encryptedStrings[0] = "JDBsQ955QE+14Ukul5l6tA==";
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static {
        // Must finish before any print, because decrypt reads encryptedStrings[0].
        initEncryptedStrings();
    }
    /**
     * The cast to T is unchecked and erased, so the throwable escapes unchanged whether or not it
     * is checked. The return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
        /**
         * Cell 0 caches the linked call site, so bootstrap normally runs only once. A LinkageError
         * is stored instead and rethrown on every later call. The numeric string is the call name
         * and appears only in bootstrap's error message.
         */
        private static String callSite(int index,long key) {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(0, Linkage.site(StringInfo.bootstrapHandle(), MethodHandles.lookup(), String.valueOf(1281189016), StringInfo.callSiteType()), null);
      } catch (LinkageError error) {
        linkage = Linkage.keep(0, null, error);
      } 
    }
    try {
      // invokeExact needs exactly the (int,long)String shape, which callSiteType supplies and site
      // checks against the target.
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw Linkage.pass(throwable);
    } 
  }
  
  /**
   * Caches the bootstrap handle in cell 1 the same way. A ReflectiveOperationException is first
   * turned into the matching LinkageError by failure.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(StringInfo.class, "bootstrap", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError error) {
        linkage = Linkage.keep(1, null, error);
      } 
    }
    return (MethodHandle)linkage.get();
  }
  
  /**
   * Matches bootstrap's signature: Lookup, String and MethodType in, Object out.
   */
  private static MethodType bootstrapType() {
    Class[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType callSiteType() {
    Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }
  
  // Lazily linked call site or method handle, remembering a linkage failure.
  private static final class Linkage {
    final Object value;
    
    /**
     * Non-null when linking failed; get then throws it instead of returning value.
     */
    final LinkageError error;
    
    /**
     * Cell 0 holds the call site and cell 1 the bootstrap handle. Each cell is set at most once
     * and is never cleared.
     */
    final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * Only the first store into a cell wins. The returned Linkage is whatever the cell holds
     * afterwards, which may have come from another thread.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * arguments[2] is the requested MethodType. A result that is not a CallSite, or a target of
     * another type, raises an exception. Errors pass through, and any other throwable is wrapped
     * in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      Object object;
      try {
        object = bootstrap.invokeWithArguments(arguments);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)object).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
      return object;
    }
    
    /**
     * Requires a bootstrap that takes at least two parameters, the first being Lookup. The result
     * is passed through an identity handle for the class in arguments[2], which converts it to
     * that type.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Returns the cause if it is already a LinkageError. Otherwise access, method and field
     * failures become the matching Error, anything else becomes IncompatibleClassChangeError, and
     * the original is kept as the cause.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      linkageError.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
      return linkageError;
    }
    
    /**
     * Same unchecked rethrow as sneakyThrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
  
}
