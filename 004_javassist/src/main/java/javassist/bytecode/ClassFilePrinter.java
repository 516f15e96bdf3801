/*
 * Prints a readable dump of a ClassFile to a PrintWriter. It writes the version and access-flag
 * header, the class line, the interfaces, and then each field, each method and the class's own
 * attributes. printAttributes handles each attribute list and calls itself again for the
 * attributes nested inside a Code attribute. Every literal piece of output text comes from one of
 * the decodeN methods. Each of those links a call site once through the nested Linkage class and
 * the bootstrap method, and then calls decrypt. decrypt turns a Base64 entry in encryptedStrings
 * into text with DES and caches it in decryptedStrings.
 */
package javassist.bytecode;

import java.io.PrintWriter;
import java.lang.invoke.MethodType;
import java.util.List;

import javassist.Modifier;

/**
 * A utility class for printing the contents of <code>ClassFile</code>
 * in a human-readable form.
 */
public class ClassFilePrinter {
  /**
   * Prints the contents of <code>class</code> file to the standard
   * output stream.
   */
  public static void print(ClassFile cf) {
    // The writer wraps System.out and is never closed, so System.out stays open. When autoFlush is
    // non-zero, each println flushes, so the output shows up without an explicit flush.
    print(cf, new PrintWriter(System.out, autoFlush != 0x0));
  }

  /**
   * Writes everything in a fixed order: the header, the class line, the interfaces, the fields,
   * the methods and then the class attributes. Blank lines go between the sections. Each decodeN
   * call takes an int that selects a string slot and a long that decrypt uses to derive its key.
   */
  public static void print(ClassFile cf, PrintWriter out) {
    // The raw access flags are masked before AccessFlag.toModifier converts them, so the modifier
    // words printed on the next lines come only from the bits that are kept.
    int mod = AccessFlag.toModifier(cf.getAccessFlags() & accessFlagMask);
    // The major version comes before the minor version, and the flags are printed as unmasked
    // hexadecimal. As a result, bits that the mask removed from the modifier text still show up
    // here.
    out.println(decode20(c01 & c02, c03) + cf.major
        + decode21(c04, c05 ^ c06) + cf.minor
        + decode22(c07, c08 ^ c09) + Integer.toHexString(cf.getAccessFlags()));
    // Modifier.toString gives the modifier words, and the class name and superclass name follow
    // them. An empty modifier string simply leaves the line starting with the decoded prefix.
    out.println(Modifier.toString(mod) + decode23(c10 & c11, c12)
        + cf.getName() + decode24(c13, c14) + cf.getSuperclass());

    // A null array and an empty array both skip the whole interface line, so no stray empty line
    // is printed for a class with no interfaces.
    String[] infs = cf.getInterfaces();
    if (infs != null && infs.length > 0) {
      out.print(decode25(c15 & c16, c17));
      // One entry, at index c18, is printed right after the leading text, and the loop below
      // appends the entries starting at index c19.
      out.print(infs[c18]);
      for (int i = c19; i < infs.length; i++) {
        // Each later interface gets its own decoded prefix from decode26, so the entries on the
        // line are joined without a trailing separator.
        out.print(decode26(c20 & c21, c22) + infs[i]);
      }

      // This ends the interface line; the unconditional println after the if block adds the blank
      // line that separates the sections.
      out.println();
    }

    out.println();

    // Fields are printed in the order the list returns them. Each one gets a modifiers, name and
    // descriptor line, followed by its attributes.
    List<FieldInfo> fields = cf.getFields();
    for (FieldInfo finfo : fields) {
      int acc = finfo.getAccessFlags();
      // The flags go through toModifier without the class-level mask, so each field's modifiers
      // reflect all of its access bits.
      out.println(Modifier.toString(AccessFlag.toModifier(acc))
          + decode27(c23, c24 ^ c25) + finfo.getName()
          + decode28(c26, c27 ^ c28) + finfo.getDescriptor());

      // This char must differ from both classSignatureKind and methodSignatureKind, so a Signature
      // attribute here is parsed as a field signature.
      printAttributes(finfo.getAttributes(), out, (char) fieldAttributeKind);
    }

    out.println();
    // Each method works like a field, but it also gets a blank line after its attributes, which
    // keeps one method's dump apart from the next.
    List<MethodInfo> methods = cf.getMethods();
    for (MethodInfo minfo : methods) {
      int acc = minfo.getAccessFlags();
      // The descriptor is printed raw. Any generic form of it shows up only through a Signature
      // attribute, when printAttributes prints one.
      out.println(Modifier.toString(AccessFlag.toModifier(acc))
          + decode29(c30, c31 ^ c32) + minfo.getName()
          + decode30(c33, c34 ^ c35) + minfo.getDescriptor());

      // This char must equal methodSignatureKind, so Signature attributes parse as method
      // signatures, including those reached through the Code attribute.
      printAttributes(minfo.getAttributes(), out, (char) methodAttributeKind);
      out.println();
    }

    // A blank line separates the last method from the class-level attributes that follow.
    out.println();
    // This char must equal classSignatureKind, so a class-level Signature attribute parses as a
    // class signature.
    printAttributes(cf.getAttributes(), out, (char) classAttributeKind);
  }

  /**
   * Prints one attribute list, choosing the layout by the attribute's runtime type. Code
   * attributes are checked first, and anything that no branch matches falls through to the generic
   * name, length and class line. The kind argument is passed unchanged into the nested call, so
   * nested Signature attributes use the same grammar as the attributes that contain them.
   */
  static void printAttributes(List<AttributeInfo> list, PrintWriter out, char kind) {
    // A null list prints nothing. This lets callers pass getAttributes() results straight through
    // without checking them first.
    if (list == null)
      return;
    for (AttributeInfo ai : list) {
    	// The order of these instanceof tests decides the branch. A type matched by an earlier
    	// test never reaches a later one.
    	if(ai instanceof CodeAttribute) {
            CodeAttribute ca = (CodeAttribute)ai;
            out.println(decode0(c38, c39 ^ c40) + ai.getName()
              + decode1(c41, c42) + ai.getClass().getName());
            // This prints the maximum stack depth, the number of locals and the exception-table
            // entry count on one line. The table itself is not expanded; only its size is shown.
            out.println(decode2(c43, c44 ^ c45) + ca.getMaxStack()
              + decode3(c46, c47) + ca.getMaxLocals()
              + decode4(c48 & c49, c50) + ca.getExceptionTable().size()
              + decode5(c51 & c52, c53));
            // The nested attributes of the Code attribute are printed between this line and the
            // one after the recursive call.
            out.println(decode6(c54, c55 ^ c56));
            // This recursion goes only one level deep for typical input, since Code attributes
            // hold attributes such as StackMapTable and not further Code attributes. However, the
            // method itself sets no depth limit.
            printAttributes(ca.getAttributes(), out, kind);
            out.println(decode7(c57, c58));
        }
        else if(ai instanceof AnnotationsAttribute) {
            // Annotation attributes are printed with their own toString, so the format of this
            // line depends on that class.
            out.println(decode8(c59, c60 ^ c61) + ai.toString());
        }
        else if (ai instanceof ParameterAnnotationsAttribute) {
            out.println(decode9(c62 & c63, c64) + ai.toString());
        }
        else if (ai instanceof StackMapTable) {
            // StackMapTable has a static printer that writes its frames directly to out, so the
            // surrounding lines mark where that output starts and ends.
            out.println(decode10(c65, c66));
            StackMapTable.Printer.print((StackMapTable)ai, out);
            out.println(decode11(c67 & c68, c69));
        }
        else if (ai instanceof StackMap) {
            // StackMap prints itself through its own print method, with decoded marker lines
            // before and after the frame dump.
            out.println(decode12(c70, c71 ^ c72));
            ((StackMap)ai).print(out);
            out.println(decode13(c73, c74 ^ c75));
        }
        else if (ai instanceof SignatureAttribute) {
          SignatureAttribute sa = (SignatureAttribute)ai;
          // The raw signature is always printed first. If parsing fails, the raw text is still
          // shown.
          String sig = sa.getSignature();
          out.println(decode14(c76, c77 ^ c78) + sig);
          String s;
          try {
              // kind selects the signature grammar. Callers must pass classSignatureKind for class
              // attributes and methodSignatureKind for method attributes, and any other char is read
              // as a field signature.
              if (kind == classSignatureKind) // class attribute
                  s = SignatureAttribute.toClassSignature(sig).toString();
              else if (kind == methodSignatureKind) // method attribute
                  s = SignatureAttribute.toMethodSignature(sig).toString();
              else // field attribute
                  s = SignatureAttribute.toFieldSignature(sig).toString();

              // The parsed form comes from the toString of the signature object, which gives the
              // structure that the parser found.
              out.println(decode15(c81 & c82, c83) + s);
          }
          catch (BadBytecode e) {
              // Only BadBytecode is caught, and a fixed message replaces the parsed line. Any
              // other exception thrown during parsing leaves printAttributes.
              out.println(decode16(c84 & c85, c86));
          }
      }
      else
          out.println(decode17(c87, c88 ^ c89) + ai.getName()
              + decode18(c90, c91 ^ c92) + ai.get().length
              + decode19(c93, c94 ^ c95) + ai.getClass().getName());
    }
  }

  // Encoded operands passed to the string lookups above.
  private static int autoFlush = Integer.reverse(Integer.MIN_VALUE);
  /**
   * Masks the class access flags before they are turned into modifiers.
   */
  private static int accessFlagMask = -524289 >>> 238 | -524289 << ~238 + 1;
  private static int c01 = (671088640 >>> 153 | 671088640 << -153) & ~0;
  private static int c02 = Integer.reverse(-1);
  private static long c03 = Long.reverse(5161183976784941522L);
  private static int c04 = 2688 >>> 167 | 2688 << ~167 + 1;
  private static long c05 = Long.reverse(-7809182950042086958L);
  private static long c06 = Long.reverse(-3170534137668829184L);
  private static int c07 = Integer.reverse(1744830464);
  private static long c08 = Long.reverse(-7809182950042086958L);
  private static long c09 = Long.reverse(-3170534137668829184L);
  private static int c10 = (184 >>> 67 | 184 << -67) & ~0;
  private static int c11 = Integer.reverse(-1);
  private static long c12 = Long.reverse(5161183976784941522L);
  private static int c13 = Integer.reverse(402653184);
  private static long c14 = Long.reverse(5161183976784941522L);
  private static int c15 = Integer.reverse(-1744830464);
  private static int c16 = (-1 >>> 14 | -1 << -14) & ~0;
  private static long c17 = Long.reverse(5161183976784941522L);
  private static int c18 = Integer.reverse(0);
  private static int c19 = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;
  private static int c20 = (832 >>> 69 | 832 << -69) & ~0;
  private static int c21 = Integer.reverse(-1);
  private static long c22 = Long.reverse(5161183976784941522L);
  private static int c23 = Integer.reverse(-671088640);
  private static long c24 = Long.reverse(-7809182950042086958L);
  private static long c25 = Long.reverse(-3170534137668829184L);
  private static int c26 = 7 >>> 222 | 7 << -222;
  private static long c27 = Long.reverse(-7809182950042086958L);
  private static long c28 = Long.reverse(-3170534137668829184L);
  /**
   * Cast to char when passed as the kind for field attributes.
   */
  private static int fieldAttributeKind = Integer.reverse(1711276032);
  private static int c30 = (-805306367 >>> 220 | -805306367 << ~220 + 1) & ~0;
  private static long c31 = Long.reverse(-7809182950042086958L);
  private static long c32 = Long.reverse(-3170534137668829184L);
  private static int c33 = (30 >>> 96 | 30 << ~96 + 1) & ~0;
  private static long c34 = Long.reverse(-7809182950042086958L);
  private static long c35 = Long.reverse(-3170534137668829184L);
  /**
   * Cast to char when passed as the kind for method attributes. The cast has to produce the same
   * value as methodSignatureKind.
   */
  private static int methodAttributeKind = Integer.reverse(-1241513984);
  /**
   * Cast to char when passed as the kind for class attributes. The cast has to produce the same
   * value as classSignatureKind.
   */
  private static int classAttributeKind = (6488064 >>> 240 | 6488064 << ~240 + 1) & ~0;
  private static int c38 = 0 >>> 222 | 0 << -222;
  private static long c39 = Long.reverse(-7809182950042086958L);
  private static long c40 = Long.reverse(-3170534137668829184L);
  private static int c41 = (8388608 >>> 247 | 8388608 << -247) & ~0;
  private static long c42 = Long.reverse(5161183976784941522L);
  private static int c43 = (64 >>> 37 | 64 << -37) & ~0;
  private static long c44 = Long.reverse(-7809182950042086958L);
  private static long c45 = Long.reverse(-3170534137668829184L);
  private static int c46 = Integer.reverse(-1073741824);
  private static long c47 = Long.reverse(5161183976784941522L);
  private static int c48 = 262144 >>> 144 | 262144 << ~144 + 1;
  private static int c49 = Integer.reverse(-1);
  private static long c50 = Long.reverse(5161183976784941522L);
  private static int c51 = Integer.reverse(-1610612736);
  private static int c52 = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
  private static long c53 = Long.reverse(5161183976784941522L);
  private static int c54 = Integer.reverse(1610612736);
  private static long c55 = Long.reverse(-7809182950042086958L);
  private static long c56 = Long.reverse(-3170534137668829184L);
  private static int c57 = Integer.reverse(-536870912);
  private static long c58 = Long.reverse(5161183976784941522L);
  private static int c59 = (512 >>> 198 | 512 << ~198 + 1) & ~0;
  private static long c60 = Long.reverse(-7809182950042086958L);
  private static long c61 = Long.reverse(-3170534137668829184L);
  private static int c62 = Integer.reverse(-1879048192);
  private static int c63 = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
  private static long c64 = Long.reverse(5161183976784941522L);
  private static int c65 = (2560 >>> 168 | 2560 << ~168 + 1) & ~0;
  private static long c66 = Long.reverse(5161183976784941522L);
  private static int c67 = Integer.reverse(-805306368);
  private static int c68 = (-1 >>> 5 | -1 << -5) & ~0;
  private static long c69 = Long.reverse(5161183976784941522L);
  private static int c70 = Integer.reverse(805306368);
  private static long c71 = Long.reverse(-7809182950042086958L);
  private static long c72 = Long.reverse(-3170534137668829184L);
  private static int c73 = (6815744 >>> 179 | 6815744 << -179) & ~0;
  private static long c74 = Long.reverse(-7809182950042086958L);
  private static long c75 = Long.reverse(-3170534137668829184L);
  private static int c76 = Integer.reverse(1879048192);
  private static long c77 = Long.reverse(-7809182950042086958L);
  private static long c78 = Long.reverse(-3170534137668829184L);
  /**
   * Compared with the char kind after the char is widened to int, so only values in char range can
   * ever match.
   */
  private static int classSignatureKind = 792 >>> 227 | 792 << ~227 + 1;
  /**
   * Checked after classSignatureKind. If both fields held the same value, the method branch could
   * never be taken.
   */
  private static int methodSignatureKind = 228589568 >>> 245 | 228589568 << -245;
  private static int c81 = 1920 >>> 167 | 1920 << -167;
  private static int c82 = -1 >>> 117 | -1 << ~117 + 1;
  private static long c83 = Long.reverse(5161183976784941522L);
  private static int c84 = Integer.reverse(134217728);
  private static int c85 = Integer.reverse(-1);
  private static long c86 = Long.reverse(5161183976784941522L);
  private static int c87 = (268435457 >>> 220 | 268435457 << ~220 + 1) & ~0;
  private static long c88 = Long.reverse(-7809182950042086958L);
  private static long c89 = Long.reverse(-3170534137668829184L);
  private static int c90 = 147456 >>> 13 | 147456 << -13;
  private static long c91 = Long.reverse(-7809182950042086958L);
  private static long c92 = Long.reverse(-3170534137668829184L);
  private static int c93 = Integer.reverse(-939524096);
  private static long c94 = Long.reverse(-7809182950042086958L);
  private static long c95 = Long.reverse(-3170534137668829184L);
  /**
   * Sets the length of decryptedStrings.
   */
  private static int c96 = Integer.reverse(-134217728);
  /**
   * Sets the length of encryptedStrings. Both arrays are indexed by the same instr value inside
   * decrypt.
   */
  private static int c97 = Integer.reverse(-134217728);

  /**
   * Holds one cache slot for each index. A null slot means that index has not been deciphered yet.
   */
  private static String[] decryptedStrings = new String[c96];
  /**
   * Filled by initStrings with Base64 text. decrypt reads a slot only the first time its matching
   * cache slot is empty.
   */
  private static String[] encryptedStrings = new String[c97];
  /**
   * Assigned inside initStrings.
   */
  private static long decryptionKey;

  static {
    // Static fields are initialized in the order they appear, so both arrays already exist when
    // this block runs. Moving the block above those fields would make initStrings write into a
    // null array.
    initStrings();
  }

  /**
   * Bootstrap method with the (Lookup, String, MethodType) shape given by bootstrapType. It
   * resolves the static method "decrypt" with descriptor (IJ)Ljava/lang/String; in this class
   * and adapts it to the requested type, so that type must be convertible from (int, long) to
   * String. The method argument appears only in the error message.
   */
  private static Object _1318834008(
      java.lang.invoke.MethodHandles.Lookup lookup, String method, java.lang.invoke.MethodType type) {
    try {
      // A MutableCallSite holds the adapted handle as its target. If the call site type cannot be
      // converted, asType throws, and the catch below wraps that failure.
      return new java.lang.invoke.MutableCallSite(
          lookup.findStatic(
              ClassFilePrinter.class,
              "decrypt",
              java.lang.invoke.MethodType.fromMethodDescriptorString(
                  "(IJ)Ljava/lang/String;", ClassFilePrinter.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // The message joins the class path, the requested name and the type. The original exception
      // is kept as the cause.
      throw new RuntimeException(
          ("javassist/bytecode/ClassFilePrinter:") + (method) + (":") + (type.toString()), e);
    }
  }

  /**
   * Returns the text stored at index instr and deciphers it only on the first request. instr has
   * to be a valid index into both arrays, otherwise the array access throws. The cache is keyed by
   * instr alone, so once a slot is filled, the idx of later calls has no effect.
   */
  private static String decrypt(int instr, long idx) {
    try {
      // The key depends only on idx, through two XORs with fixed values. Calls that use the same
      // idx therefore always build the same key.
      long keyPart2 = (idx ^ 0x2bL) ^ 0xb140f2ccfe294608L;

      // The check and the store are not synchronized. Two threads can both decipher the same slot,
      // but each stores the same result for the same idx.
      if (decryptedStrings[instr] == null) {
        javax.crypto.Cipher cipher;
        javax.crypto.SecretKeyFactory secretKeyFactory;

        try {
          cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
          secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
          // This RuntimeException carries only the class path and does not keep the original
          // exception as its cause.
          throw new RuntimeException("javassist/bytecode/ClassFilePrinter");
        }

        // DES key bytes are the big-endian bytes of the derived long
        byte[] key = new byte[8];

        // The eight key bytes are the long in big-endian order. For example, 0x0102030405060708
        // gives bytes 1 through 8, in that order.
        key[0] = (byte) (keyPart2 >>> 56);

        for (int ii = 1; ii < key.length; ii++) {
          // Shifting left by ii*8 and then unsigned right by 56 pulls out byte ii, counting from
          // the most significant byte. The 0 case is handled separately above.
          key[ii] = (byte) ((keyPart2 << (ii * 8)) >>> 56);
        }

        javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(key);

        java.security.Key k = secretKeyFactory.generateSecret(keySpec);

        // CBC mode uses an all-zero eight-byte IV, so the first cipher block is decrypted without
        // any per-message starting value.
        cipher.init(
            javax.crypto.Cipher.DECRYPT_MODE, k, new javax.crypto.spec.IvParameterSpec(new byte[8]));

        // The Base64 text is decoded to bytes, and doFinal deciphers them and removes the PKCS5
        // padding. The bytes become a String in the platform's default charset, so the result
        // depends on that charset.
        decryptedStrings[instr] =
            new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[instr])));
      }

      return decryptedStrings[instr];
    } catch (Throwable t) {
      // rethrow passes the original Throwable on unchanged, including checked ones such as a
      // padding failure, without wrapping it.
      throw rethrow(t);
    }
  }

  /**
   * Fills encryptedStrings during class initialization. Any Throwable it rethrows happens inside
   * the static initializer. For a non-Error throwable, that surfaces as
   * ExceptionInInitializerError and leaves the class unusable.
   */
  private static void initStrings() {
    try {
      decryptionKey = 5443212761778357705L;

      final long keyPart2 = decryptionKey ^ 0xb140f2ccfe294608L;

      // A missing DES provider fails here, during class initialization, rather than on the first
      // call to decrypt.
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
      javax.crypto.SecretKeyFactory secretKeyFactory = 
          javax.crypto.SecretKeyFactory.getInstance("DES");

      final byte[] key = new byte[8];

      key[0] = (byte) (keyPart2 >>> 56);

      for (int ii = 1; ii < key.length; ii++) {
        key[ii] = (byte) ((keyPart2 << (ii * 8)) >>> 56);
      }

      final javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(key);

      final java.security.Key k = secretKeyFactory.generateSecret(keySpec);

      cipher.init(
          javax.crypto.Cipher.DECRYPT_MODE, k, new javax.crypto.spec.IvParameterSpec(new byte[8]));

      int p = 1;

      for (int i = 0; i < p; i++) {
        switch (i) {
          case 0:
            {
              // Indices 0 through 30 receive Base64 text. Some indices hold identical text, and
              // each of those is still deciphered and cached separately.
              encryptedStrings[0] = "LMdTvf3hNevZxKBDhEyRAg==";
              encryptedStrings[1] = "Pbi+9D10mss=";
              encryptedStrings[2] = "GsCCfGer2b7jxAgj6F7Mcg==";
              encryptedStrings[3] = "tyZ2MGo/8pkQ1X0q9pFF4g==";
              encryptedStrings[4] = "F7dS3s4Pso4=";
              encryptedStrings[5] = "uf69DSxvZ3JpOISnyGHNbg==";
              encryptedStrings[6] = "mSjDgnV5P/8gDzvjNxch/3SjlcDgZYM2";
              encryptedStrings[7] = "mSjDgnV5P/8gDzvjNxch/9SMbixP7XYs";
              encryptedStrings[8] = "1BK1EkwJVsKtJwf0Tt9ZOQ==";
              encryptedStrings[9] = "mbLu9N8ux1TOtOB1ykVjrIKYTDpTXSGHIcLSQTBoXtw=";
              encryptedStrings[10] = "njrtfMjOrXuQ+g/Tj/jYKAWAJx9yaqJS";
              encryptedStrings[11] = "njrtfMjOrXuQ+g/Tj/jYKH0LBZtI99uu";
              encryptedStrings[12] = "njrtfMjOrXutRoOkkPcgRxPRVf2Ayqz5";
              encryptedStrings[13] = "njrtfMjOrXskua9n6p9Uew==";
              encryptedStrings[14] = "7qCxtF9WbExESB+6gy1G9w==";
              encryptedStrings[15] = "TdJ7Vq5ElgG49kZnwAyR5w==";
              encryptedStrings[16] = "TdJ7Vq5ElgEeiwQk+8QVeDnYmoPIwv/n";
              encryptedStrings[17] = "LMdTvf3hNevZxKBDhEyRAg==";
              encryptedStrings[18] = "W8Rn6+FxnUQ=";
              encryptedStrings[19] = "Reuc1Qii6yRpnO1yh173fw==";
              encryptedStrings[20] = "Y+tH5R1Pat4=";
              encryptedStrings[21] = "ERDbvhaycgiQjKWDwCh5GQ==";
              encryptedStrings[22] = "dL5lV9hFKmt7cXLTn+zS+g==";
              encryptedStrings[23] = "04265FOZm7w=";
              encryptedStrings[24] = "Nry+/2lFcdO8yyEqXn/HRQ==";
              encryptedStrings[25] = "gA/OSqL/K8hH7ymFNaiqZA==";
              encryptedStrings[26] = "F7dS3s4Pso4=";
              encryptedStrings[27] = "VykLWI61F14=";
              encryptedStrings[28] = "oXaC6sZJuiY=";
              encryptedStrings[29] = "VykLWI61F14=";
              encryptedStrings[30] = "oXaC6sZJuiY=";

              break;
            }

          case 1:
            {
              encryptedStrings[0] = "LMdTvf3hNesAUWg9BpNe/g==";
              encryptedStrings[1] = "znuFor+6HAM=";
              encryptedStrings[2] = "GsCCfGer2b6stvffm+bOaA==";
              encryptedStrings[3] = "tyZ2MGo/8plZR8js2YViuA==";
              encryptedStrings[4] = "+FFSTfmBGOc=";
              encryptedStrings[5] = "uf69DSxvZ3LVv53ogQG2rIT03dCUHWGR";
              encryptedStrings[6] = "mSjDgnV5P/8gDzvjNxch/6CdvA0GlBMsxrxPWGHwmbo=";
              encryptedStrings[7] = "mSjDgnV5P/8gDzvjNxch/w4KojobIwOzWM5vnWn6Zec=";
              encryptedStrings[8] = "1BK1EkwJVsJyEaQP1RC7qg==";
              encryptedStrings[9] = "mbLu9N8ux1TOtOB1ykVjrIKYTDpTXSGHwT2Pl0Xq05w=";
              encryptedStrings[10] = "njrtfMjOrXuQ+g/Tj/jYKD72T5qobrtkIzr7lkDQ8s8=";
              encryptedStrings[11] = "njrtfMjOrXuQ+g/Tj/jYKOamJ51A1nPC";
              encryptedStrings[12] = "njrtfMjOrXutRoOkkPcgR/4sSOH7LUJz";
              encryptedStrings[13] = "njrtfMjOrXuS9uABnuu8FFu5Aav6QNtO";
              encryptedStrings[14] = "7qCxtF9WbExT2w0SWwWU5A==";
              encryptedStrings[15] = "TdJ7Vq5ElgHebCnVrZVCbw==";
              encryptedStrings[16] = "TdJ7Vq5ElgEeiwQk+8QVeKxsTjT6F0TMII2MsbtUef0=";
              encryptedStrings[17] = "LMdTvf3hNev2S3gQKmF2/A==";
              encryptedStrings[18] = "uLnbzTU7Qeo=";
              encryptedStrings[19] = "Reuc1Qii6yQ2GJDm07h2/g==";
              encryptedStrings[20] = "9FiScvHBSn1eTpRAHqIFMA==";
              encryptedStrings[21] = "ERDbvhaycgiZT2OHYgfKbg==";
              encryptedStrings[22] = "dL5lV9hFKmtXLdOHkdlR4A==";
              encryptedStrings[23] = "ma8bzjoZiYt7UHRgcU5VbQ==";
              encryptedStrings[24] = "Nry+/2lFcdPUbif9RObgdA==";
              encryptedStrings[25] = "gA/OSqL/K8j8UEIqqEEsVWTQ8tQdiJwR";
              encryptedStrings[26] = "WhEMHJOkCX0=";
              encryptedStrings[27] = "MiBN6kxRqUE=";
              encryptedStrings[28] = "SUwubbeF0x4=";
              encryptedStrings[29] = "IYlJm/3OhbM=";
              encryptedStrings[30] = "GWzb6D18Uag=";

              break;
            }

          case 2:
            {
              encryptedStrings[0] = "QmwAaPxYRSRxTY/eW6PZBCfD+m44aWfc";

              break;
            }

          case 4:
            {
              encryptedStrings[0] = "6mGAOMVnTItC95jkG6Ijdw==";

              break;
            }
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Throws t unchanged, checked or not. The generic T is inferred as an unchecked type, so the
   * compiler does not require a throws clause. The RuntimeException return type lets callers write
   * throw rethrow(t) so that the branch visibly ends.
   */
  private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Stores the result of each one-time link step: a call site, a handle, or the LinkageError that
   * linking produced. A failure is kept just like a success, so later calls rethrow the same error
   * without linking again.
   */
  static private final class Linkage {

    /**
     * There are 32 slots. Slot 0 is used by decode0 and slot 1 by bootstrapHandle, and decode1
     * through decode30 use slots 2 through 31. A new user of this array has to pick an index that
     * no other method uses.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(32);

    /**
     * Holds the call site or method handle. It stays null when error is set.
     */
    final Object value;
    final LinkageError error;

    /**
     * Expects exactly one of value and error to carry information, since get checks error first.
     */
    Linkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Only the first value stored in a slot is kept. If two threads race, the loser's result is
     * discarded, and both threads return whatever object ended up in the slot.
     */
    static Linkage keep(int cell, final Object value, final LinkageError link) {
      cells.compareAndSet(cell, null, new Linkage(value, link));
      return cells.get(cell);
    }

    /**
     * Throws the stored LinkageError when there is one. Otherwise it returns the value, which the
     * caller casts to the type it stored.
     */
    Object get() {
      if (error != null) {
        throw error;
      }

      return value;
    }

    /**
     * Calls the bootstrap with the lookup, name and type given in arguments, and then accepts the
     * result only if it is a CallSite. The call site's target type must also equal arguments[2],
     * so arguments must have at least three entries, and the third must be the expected
     * MethodType.
     */
    static Object site(
        final java.lang.invoke.MethodHandle bootstrap, final Object... arguments) {
      try {
        final Object made = bootstrap.invokeWithArguments(arguments);

        if (!(made instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }

        // The types must match exactly and not just be convertible, because the decodeN methods
        // call the target with invokeExact.
        if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }

        return made;
      } catch (final Error t) {
        // Errors such as the LinkageError types pass through unchanged so that callers can catch
        // them. Any other throwable is wrapped in BootstrapMethodError, which is itself a
        // LinkageError.
        throw t;
      } catch (final Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(final java.lang.invoke.MethodHandle bootstrap, final Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (final Error t) {
        throw t;
      } catch (final Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Turns a reflective lookup failure into the matching LinkageError. A cause that is already a
     * LinkageError is returned as is. Otherwise the result starts as IncompatibleClassChangeError,
     * and the more specific checks below replace it.
     */
    static LinkageError failure(final ReflectiveOperationException link) {
      if (link.getCause() instanceof LinkageError) {
        return (LinkageError) link.getCause();
      }

      LinkageError error = new IncompatibleClassChangeError(link.getMessage());

      if (link instanceof IllegalAccessException) {
        error = new IllegalAccessError(link.getMessage());
      }

      // Each check below is independent, and each exception class matches only one of them. For
      // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
      // that exception.
      if (link instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(link.getMessage());
      }

      if (link instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(link.getMessage());
      }

      // The underlying cause is kept when there is one. Otherwise the reflective exception itself
      // is attached, so the stack trace still shows where the lookup failed.
      error.initCause(link.getCause() == null ? link : link.getCause());
      return error;
    }

    /**
     * Works like the outer rethrow: it throws t unchanged and exists only so that callers can
     * write throw in front of the call.
     */
    static <T extends java.lang.Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  /**
   * Gets the cached link from slot 0 and, the first time, builds it by calling the bootstrap
   * handle with a lookup, a name and siteType. Afterwards it calls the call site's target, which
   * forwards to decrypt. It supplies the leading text of the Code attribute line.
   */
  private static String decode0(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(0);

    // A null slot means no thread has linked this site yet. Once a success or a failure is stored,
    // this block is skipped.
    if (link == null) {
      try {
        link =
            Linkage.keep(
                0,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-997630761",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        // Storing the error means that every later call to decode0 throws the same LinkageError
        // from link.get.
        link = Linkage.keep(0, null, error);
      }
    }

    // invokeExact needs the static call signature (int, long)String to match the target exactly.
    // That is why the result is cast to String right at the call.
    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      // Any exception from decrypt, or from the stored link error, goes on unchanged through pass.
      throw Linkage.pass(t);
    }
  }

  /**
   * Finds the bootstrap method once and caches it in slot 1. Every decodeN method calls this
   * first, so a lookup failure is stored here and thrown again on each later attempt.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    Linkage link = Linkage.cells.get(1);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                1,
                java.lang.invoke.MethodHandles.lookup()
                    .findStatic(
                        ClassFilePrinter.class,
                        "_1318834008",
                        bootstrapType()),
                null);
      } catch (final ReflectiveOperationException error) {
        // Reflective failures are turned into LinkageErrors before they are stored, so link.get
        // only ever has a LinkageError to throw.
        link = Linkage.keep(1, null, Linkage.failure(error));
      } catch (final LinkageError error) {
        link = Linkage.keep(1, null, error);
      }
    }

    return (java.lang.invoke.MethodHandle) link.get();
  }

  /**
   * Builds the (Lookup, String, MethodType)Object shape that findStatic needs in order to locate
   * the bootstrap method.
   */
  private static MethodType bootstrapType() {
    Class<?>[] pt =
        new Class<?>[] {
          java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class
        };

    return java.lang.invoke.MethodType.methodType(Object.class, pt);
  }

  /**
   * Gives (int, long)String, which matches decrypt's parameters. Linkage.site checks each call
   * site's target against this type.
   */
  private static MethodType siteType() {
    Class<?>[] pt = new Class<?>[] {int.class, long.class};

    return java.lang.invoke.MethodType.methodType(String.class, pt);
  }

  /**
   * Uses slot 2, and its text sits between the attribute name and the class name on the Code
   * attribute line.
   */
  private static String decode1(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(2);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                2,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "1513924777",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(2, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 3. Its text comes right before the maximum stack depth of a Code attribute.
   */
  private static String decode2(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(3);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                3,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "1960204791",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(3, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 4. Its text comes between the maximum stack depth and the local-variable count.
   */
  private static String decode3(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(4);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                4,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "2058187995",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(4, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 5. Its text comes right before the exception-table entry count.
   */
  private static String decode4(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(5);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                5,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "618984631",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(5, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 6. Its text follows the exception-table count and ends that line of the Code
   * attribute.
   */
  private static String decode5(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(6);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                6,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "1722816467",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(6, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 7. It gives the line printed just before the nested attributes of a Code attribute.
   */
  private static String decode6(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(7);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                7,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-668731505",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(7, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 8. It gives the line printed after the nested Code attributes, once the recursive
   * call returns.
   */
  private static String decode7(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(8);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                8,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-339018268",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(8, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 9. Its text comes before the toString output of an AnnotationsAttribute.
   */
  private static String decode8(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(9);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                9,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "301945283",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(9, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 10. Its text comes before the toString output of a ParameterAnnotationsAttribute.
   */
  private static String decode9(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(10);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                10,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "254119218",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(10, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 11. It gives the line printed just before the StackMapTable dump.
   */
  private static String decode10(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(11);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                11,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "103786452",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(11, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 12. It gives the line printed right after the StackMapTable dump.
   */
  private static String decode11(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(12);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                12,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "549966828",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(12, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 13. It gives the line printed before a StackMap prints itself.
   */
  private static String decode12(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(13);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                13,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-272152595",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(13, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 14. It gives the line printed after the StackMap output.
   */
  private static String decode13(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(14);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                14,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "66287386",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(14, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 15. Its text comes before the raw signature string of a SignatureAttribute.
   */
  private static String decode14(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(15);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                15,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-1726962661",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(15, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 16. Its text comes before the parsed signature, and it is reached only when parsing
   * succeeds.
   */
  private static String decode15(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(16);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                16,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "681266403",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(16, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 17. It gives the whole line printed when parsing a signature throws BadBytecode.
   */
  private static String decode16(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(17);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                17,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "1499275367",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(17, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 18. It starts the generic attribute line, right before the attribute name.
   */
  private static String decode17(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(18);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                18,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "290054874",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(18, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 19. Its text comes before the length of the attribute's raw byte array.
   */
  private static String decode18(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(19);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                19,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "236722932",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(19, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 20. Its text comes before the attribute's runtime class name on the generic line.
   */
  private static String decode19(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(20);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                20,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-1193184821",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(20, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 21. It starts the header line, right before the major version.
   */
  private static String decode20(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(21);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                21,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-397934660",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(21, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 22. Its text comes between the major and minor version numbers.
   */
  private static String decode21(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(22);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                22,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-430902108",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(22, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 23. Its text comes before the hexadecimal access flags on the header line.
   */
  private static String decode22(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(23);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                23,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "947629927",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(23, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 24. Its text comes between the class modifiers and the class name.
   */
  private static String decode23(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(24);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                24,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-1928194107",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(24, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 25. Its text comes between the class name and the superclass name.
   */
  private static String decode24(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(25);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                25,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-1444326276",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(25, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 26. It starts the interface line, right before the first interface printed.
   */
  private static String decode25(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(26);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                26,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "-1052053829",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(26, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 27. It is printed before each interface that the loop adds after the first one.
   */
  private static String decode26(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(27);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                27,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "2079417904",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(27, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 28. Its text comes between a field's modifiers and its name.
   */
  private static String decode27(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(28);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                28,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "712131596",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(28, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 29. Its text comes between a field's name and its descriptor.
   */
  private static String decode28(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(29);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                29,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "1793360051",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(29, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 30. Its text comes between a method's modifiers and its name.
   */
  private static String decode29(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(30);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                30,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "627689231",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(30, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }

  /**
   * Uses slot 31, the last slot in Linkage.cells. Its text comes between a method's name and its
   * descriptor.
   */
  private static String decode30(final int invokeIndx, final long invokeKey) {
    Linkage link = Linkage.cells.get(31);

    if (link == null) {
      try {
        link =
            Linkage.keep(
                31,
                Linkage.site(
                    bootstrapHandle(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "934380341",
                    siteType()),
                null);
      } catch (final LinkageError error) {
        link = Linkage.keep(31, null, error);
      }
    }

    try {
      return (String)
          ((java.lang.invoke.CallSite) link.get())
              .getTarget()
              .invokeExact(invokeIndx, invokeKey);
    } catch (final Throwable t) {
      throw Linkage.pass(t);
    }
  }
}
