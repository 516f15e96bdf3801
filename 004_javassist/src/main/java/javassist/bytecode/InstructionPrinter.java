/*
 * Turns the bytecode of a Javassist method into text and writes one line per instruction to a
 * PrintStream: the instruction's offset, then a description of the instruction. print walks the
 * code attribute with a CodeIterator and passes each offset to instructionString. That method
 * looks up the mnemonic in the shared opcode table and adds the decoded operands, using helpers
 * for constant-pool references, switch tables, newarray element types and wide forms. Every fixed
 * piece of text comes from a linkedText method. Each one links a call site once, keeps it in the
 * shared LinkedText cell array, then calls decryptString with a table index and SITE_KEY.
 * decryptString decrypts the matching Base64 entry, which the static initializer filled in, and
 * caches the result per index.
 */
package javassist.bytecode;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CtMethod;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class InstructionPrinter implements Opcode {
   /**
    * Destination of print; it is set once by the constructor, and only instance printing writes to
    * it.
    */
   private final PrintStream stream;
   /**
    * Mnemonic table indexed by opcode value, copied from Mnemonic.OPCODE at class initialization;
    * its length is the bound that instructionString checks before any lookup.
    */
   private static final String[] opcodes;
   /**
    * Per-index cache of decrypted text, 74 slots that all start null; decryptString fills a slot
    * on the first request for that index and returns the stored string afterwards.
    */
   private static String[] decodedStrings;
   /**
    * Base64 ciphertexts indexed by the same numbers as decodedStrings; the static initializer
    * allocates it before initEncodedStrings writes into it, or those writes would hit a null
    * array.
    */
   private static String[] encodedStrings;
   /**
    * Set by initEncodedStrings before it derives its own key from this value.
    */
   private static long keyBits;
   // Key passed along with every string index to the linked call sites.
   private static final long SITE_KEY = Long.reverse(4337081317156642598L);

   /**
    * Convenience entry point: builds a throwaway printer around the stream and prints the method's
    * instructions, so a caller does not need to keep an instance.
    */
   public static void print(CtMethod method, PrintStream stream) {
      (new InstructionPrinter(stream)).print(method);
   }

   /**
    * Builds the text for a Fieldref constant at the given pool index by interleaving table strings
    * 0 to 4 with the index, the owning class name, the field name and the field's type descriptor,
    * in that order; ConstPool does the lookups, so an index that is not a Fieldref fails inside
    * ConstPool.
    */
   private static String fieldInfo(ConstPool pool, int index) {
      return linkedText0(0, SITE_KEY)
         + index
         + linkedText1(1, SITE_KEY)
         + pool.getFieldrefClassName(index)
         + linkedText2(2, SITE_KEY)
         + pool.getFieldrefName(index)
         + linkedText3(3, SITE_KEY)
         + pool.getFieldrefType(index)
         + linkedText4(4, SITE_KEY);
   }

   /**
    * Same layout as fieldInfo but for Methodref constants, using table strings 5 to 9 around the
    * index, class name, method name and method descriptor; the invokevirtual, invokespecial and
    * invokestatic branches of instructionString use it.
    */
   private static String methodInfo(ConstPool pool, int index) {
      return linkedText5(5, SITE_KEY)
         + index
         + linkedText6(6, SITE_KEY)
         + pool.getMethodrefClassName(index)
         + linkedText7(7, SITE_KEY)
         + pool.getMethodrefName(index)
         + linkedText8(8, SITE_KEY)
         + pool.getMethodrefType(index)
         + linkedText9(9, SITE_KEY);
   }

   /**
    * Class constant text: table strings 10 and 11 around the pool index, followed by the class
    * name from getClassInfo; used by ldc for tag 7 and by the new, anewarray, checkcast and
    * multianewarray branches.
    */
   private static String classInfo(ConstPool pool, int index) {
      return linkedText10(10, SITE_KEY)
         + index
         + linkedText11(11, SITE_KEY)
         + pool.getClassInfo(index);
   }

   /**
    * The stream is stored as given; nothing is written until print is called.
    */
   public InstructionPrinter(PrintStream stream) {
      this.stream = stream;
   }

   /**
    * Describes the constant loaded by an ldc-family instruction by switching on its constant-pool
    * tag, so the operand width is the caller's concern and only the entry's kind matters here.
    */
   private static String ldc(ConstPool pool, int index) {
      // Tags follow the class-file format: 3 integer, 4 float, 5 long, 6 double, 7 class, 8
      // string, matching the ConstPool getter used in each branch.
      int tag = pool.getTag(index);
      switch(tag) {
         // The table indexes passed in these branches do not follow the linkedText method numbers;
         // for example linkedText12 is called with index 15, and that index alone picks the table
         // entry.
         case 3:
            return linkedText12(15, SITE_KEY)
               + index
               + linkedText13(16, SITE_KEY)
               + pool.getIntegerInfo(index);
         case 4:
            return linkedText14(17, SITE_KEY)
               + index
               + linkedText15(18, SITE_KEY)
               + pool.getFloatInfo(index);
         case 5:
            return linkedText16(19, SITE_KEY)
               + index
               + linkedText17(20, SITE_KEY)
               + pool.getLongInfo(index);
         case 6:
            return linkedText18(21, SITE_KEY)
               + index
               + linkedText19(22, SITE_KEY)
               + pool.getDoubleInfo(index);
         // A class constant reuses classInfo, so ldc of a class prints exactly like the operand of
         // new or checkcast.
         case 7:
            return classInfo(pool, index);
         // The string branch wraps the value between two pieces of text, one at each end, unlike
         // the numeric branches, which end with the value itself.
         case 8:
            return linkedText20(12, SITE_KEY)
               + index
               + linkedText21(13, SITE_KEY)
               + pool.getStringInfo(index)
               + linkedText22(14, SITE_KEY);
      }

      // Any other tag, such as a method handle or method type constant, reaches this line and
      // fails with the tag number in the message.
      throw new RuntimeException(linkedText23(23, SITE_KEY) + tag);
   }

   /**
    * Renders a tableswitch whose opcode sits at index: the default target comes first, then one
    * entry per key from low to high, each giving the key and its absolute target.
    */
   private static String tableSwitch(CodeIterator iter, int index) {
      StringBuffer buffer = new StringBuffer(linkedText24(24, SITE_KEY));
      // operands start at the next 4-byte boundary after the opcode
      int address = (index & -4) + 4;
      buffer.append(linkedText26(25, SITE_KEY))
         .append(index + iter.s32bitAt(address))
         .append(linkedText25(26, SITE_KEY));
      address += 4;
      int lowerBound = iter.s32bitAt(address);
      address += 4;
      int upperBound = iter.s32bitAt(address);
      // Number of jump entries; for low 1 and high 3 it is 3, giving 12 bytes of offsets and
      // entries labeled 1, 2 and 3. If high is below low the count is zero or negative and the
      // loop below does not run.
      int difference = upperBound - lowerBound + 1;
      address += 4;

      // lowerBound is reused as the running key, so it is advanced in step with address, one key
      // per 4-byte offset.
      for(int end = address + 4 * difference; address < end; ++lowerBound) {
         int offset = iter.s32bitAt(address);
         int target = offset + index;
         buffer.append(linkedText29(27, SITE_KEY))
            .append(lowerBound)
            .append(linkedText28(28, SITE_KEY))
            .append(target)
            .append(linkedText27(29, SITE_KEY));
         address += 4;
      }

      // Overwrites the final character of whatever text was appended last, so the closing brace
      // replaces the last entry's trailing character or, with no entries, the last character of
      // the default part.
      buffer.setCharAt(buffer.length() - 1, '}');
      return buffer.toString();
   }

   /**
    * Maps the one-byte element-type operand of newarray to text; the JVM specification defines
    * codes 4 to 11 for the primitive types boolean, char, float, double, byte, short, int and
    * long.
    */
   private static String arrayInfo(int arrayType) {
      switch(arrayType) {
         case 4:
            return linkedText30(30, SITE_KEY);
         case 5:
            return linkedText31(31, SITE_KEY);
         case 6:
            // The table indexes here do not run in code order: codes 6 and 7 use entries 36 and
            // 37, while codes 8 to 11 use 32 to 35.
            return linkedText32(36, SITE_KEY);
         case 7:
            return linkedText33(37, SITE_KEY);
         case 8:
            return linkedText34(32, SITE_KEY);
         case 9:
            return linkedText35(33, SITE_KEY);
         case 10:
            return linkedText36(34, SITE_KEY);
         case 11:
            return linkedText37(35, SITE_KEY);
         default:
            // A code outside 4 to 11 is not a valid newarray operand and raises a RuntimeException
            // with a fixed message.
            throw new RuntimeException(linkedText38(38, SITE_KEY));
      }
   }

   /**
    * Formats the single instruction at pos as its mnemonic plus decoded operands; callers must
    * pass the offset of an opcode and not of an operand byte, because the operand reads assume
    * that layout. Instructions without a case here print as the bare mnemonic.
    */
   public static String instructionString(CodeIterator iter, int pos, ConstPool pool) {
      // byteAt returns the byte as an unsigned value from 0 to 255, so the negative check only
      // guards against an unusual iterator, while the length check rejects values beyond the
      // mnemonic table.
      int opcode = iter.byteAt(pos);
      if (opcode < opcodes.length && opcode >= 0) {
         String opstring = opcodes[opcode];
         switch(opcode) {
            // bipush: the operand is read with byteAt, which is unsigned, so a pushed value of -1
            // would print as 255.
            case 16:
               return opstring
                  + linkedText39(41, SITE_KEY)
                  + iter.byteAt(pos + 1);
            // sipush: its two-byte operand is read signed, so negative constants print with their
            // sign.
            case 17:
               return opstring
                  + linkedText40(42, SITE_KEY)
                  + iter.s16bitAt(pos + 1);
            // ldc has a one-byte pool index, while ldc_w and ldc2_w below use a two-byte unsigned
            // index; both widths go through ldc to describe the same kinds of constant.
            case 18:
               return opstring
                  + linkedText41(43, SITE_KEY)
                  + ldc(pool, iter.byteAt(pos + 1));
            case 19:
            case 20:
               return opstring
                  + linkedText42(44, SITE_KEY)
                  + ldc(pool, iter.u16bitAt(pos + 1));
            // Loads (21 to 25) and stores (54 to 58) that carry a one-byte local variable index;
            // the short forms such as iload_0 fall to the default case and print as the mnemonic
            // alone.
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
               return opstring
                  + linkedText43(45, SITE_KEY)
                  + iter.byteAt(pos + 1);
            // iinc prints its local index, read unsigned, and its increment, read signed, so an
            // increment byte of 0xFF shows as -1.
            case 132:
               return opstring
                  + linkedText44(47, SITE_KEY)
                  + iter.byteAt(pos + 1)
                  + linkedText45(48, SITE_KEY)
                  + iter.signedByteAt(pos + 2);
            // Conditional branches, including ifnull and ifnonnull: the signed 16-bit offset is
            // added to pos, so an if at 20 with offset -8 prints target 12.
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 198:
            case 199:
               return opstring
                  + linkedText46(46, SITE_KEY)
                  + (iter.s16bitAt(pos + 1) + pos);
            // goto and jsr use the same relative 16-bit offset as the conditional branches but
            // take a separate piece of text from the table.
            case 167:
            case 168:
               return opstring
                  + linkedText47(49, SITE_KEY)
                  + (iter.s16bitAt(pos + 1) + pos);
            // ret names the local variable that holds the return address, read with a one-byte
            // unsigned index here.
            case 169:
               return opstring
                  + linkedText48(50, SITE_KEY)
                  + iter.byteAt(pos + 1);
            // Both switch forms have variable length and alignment padding, so they are handed to
            // their own formatters, which read the operands from the iterator.
            case 170:
               return tableSwitch(iter, pos);
            case 171:
               return lookupSwitch(iter, pos);
            // getstatic, putstatic, getfield and putfield all carry a two-byte Fieldref index.
            case 178:
            case 179:
            case 180:
            case 181:
               return opstring
                  + linkedText49(51, SITE_KEY)
                  + fieldInfo(pool, iter.u16bitAt(pos + 1));
            case 182:
            case 183:
            case 184:
               return opstring
                  + linkedText50(52, SITE_KEY)
                  + methodInfo(pool, iter.u16bitAt(pos + 1));
            // invokeinterface is followed by a count byte and a zero byte after its index; only
            // the two-byte index is used here.
            case 185:
               return opstring
                  + linkedText51(53, SITE_KEY)
                  + interfaceMethodInfo(pool, iter.u16bitAt(pos + 1));
            // invokedynamic prints only the raw two-byte pool index, without resolving the
            // constant-pool entry.
            case 186:
               return opstring
                  + linkedText52(54, SITE_KEY)
                  + iter.u16bitAt(pos + 1);
            case 187:
               return opstring
                  + linkedText53(55, SITE_KEY)
                  + classInfo(pool, iter.u16bitAt(pos + 1));
            // The newarray operand is an element-type code, not a pool index, so it goes to
            // arrayInfo.
            case 188:
               return opstring
                  + linkedText54(56, SITE_KEY)
                  + arrayInfo(iter.byteAt(pos + 1));
            case 189:
            case 192:
               return opstring
                  + linkedText55(57, SITE_KEY)
                  + classInfo(pool, iter.u16bitAt(pos + 1));
            // wide changes the operand width of the next opcode, so the whole instruction,
            // including the modified opcode, is decoded in wide.
            case 196:
               return wide(iter, pos);
            case 197:
               return opstring
                  + linkedText56(58, SITE_KEY)
                  + classInfo(pool, iter.u16bitAt(pos + 1));
            // goto_w and jsr_w use a signed 32-bit offset relative to pos; for example 0x00010000
            // from pos 4 prints 65540.
            case 200:
            case 201:
               return opstring
                  + linkedText57(59, SITE_KEY)
                  + (iter.s32bitAt(pos + 1) + pos);
            default:
               return opstring;
         }
      } else {
         // The message combines two table strings with the opcode value and its offset, so a bad
         // byte can be found in the code.
         throw new IllegalArgumentException(linkedText58(39, SITE_KEY) + opcode + linkedText59(40, SITE_KEY) + pos);
      }
   }

   /**
    * Prints every instruction of the method in code order, one println per instruction; nothing is
    * printed when the method has no code attribute, as with abstract and native methods.
    */
   public void print(CtMethod method) {
      // The const pool and code attribute both come from this single MethodInfo, so the indexes
      // read from the code resolve against the same pool.
      MethodInfo minfo = method.getMethodInfo2();
      ConstPool pool = minfo.getConstPool();
      CodeAttribute code = minfo.getCodeAttribute();
      if (code == null) {
         return;
      }

      CodeIterator iterator = code.iterator();

      while(iterator.hasNext()) {
         int pos;
         try {
            // next returns the offset of the current instruction and moves past it, so
            // instructionString can read operands after that offset while the iterator is already
            // at the following instruction.
            pos = iterator.next();
         } catch (BadBytecode e) {
            // BadBytecode is a checked exception; wrapping it lets print keep a signature with no
            // throws clause, at the cost of stopping at the first bad instruction, after earlier
            // lines have already been written.
            throw new RuntimeException(e);
         }

         // Each output line is the offset, a fixed separator from the table, then the formatted
         // instruction.
         this.stream.println(pos + linkedText60(60, SITE_KEY) + instructionString(iterator, pos, pool));
      }
   }

   /**
    * Renders a lookupswitch at index: the default target first, then one entry per match/offset
    * pair in the order stored, with every target made absolute by adding index.
    */
   private static String lookupSwitch(CodeIterator iter, int index) {
      StringBuffer buffer = new StringBuffer(linkedText61(61, SITE_KEY));
      // operands start at the next 4-byte boundary after the opcode
      int address = (index & -4) + 4;
      buffer.append(linkedText63(62, SITE_KEY))
         .append(index + iter.s32bitAt(address))
         .append(linkedText62(63, SITE_KEY));
      address += 4;
      // Number of pairs; each pair is 8 bytes, so 3 pairs end 24 bytes after the count, and a
      // count of zero leaves the loop empty.
      int npairs = iter.s32bitAt(address);
      address += 4;
      int end = address + npairs * 8;

      for(; address < end; address += 8) {
         int match = iter.s32bitAt(address);
         // The pair's offset follows its 4-byte match value, so both are read from the same base
         // before address moves on by 8.
         int offset = iter.s32bitAt(address + 4);
         int target = offset + index;
         buffer.append(linkedText66(64, SITE_KEY))
            .append(match)
            .append(linkedText65(65, SITE_KEY))
            .append(target)
            .append(linkedText64(66, SITE_KEY));
      }

      // As in tableSwitch, this replaces the last appended character with the closing brace,
      // whether that came from a pair or from the default part.
      buffer.setCharAt(buffer.length() - 1, '}');
      return buffer.toString();
   }

   /**
    * Formats a wide instruction: the byte after the wide prefix is the real opcode, and the next
    * two bytes hold an unsigned 16-bit local variable index, so indexes above 255 can be shown.
    */
   private static String wide(CodeIterator iter, int index) {
      int opcode = iter.byteAt(index + 1);
      int localIndex = iter.u16bitAt(index + 2);
      switch(opcode) {
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 54:
         case 55:
         case 56:
         case 57:
         case 58:
         case 132:
         case 169:
            // The mnemonic comes from the modified opcode, not from wide itself, followed by a
            // table string and the widened index.
            return opcodes[opcode] + linkedText67(67, SITE_KEY) + localIndex;
         default:
            // Any other opcode after wide is rejected with a RuntimeException, because only
            // local-variable instructions may follow the prefix.
            throw new RuntimeException(linkedText68(68, SITE_KEY));
      }
   }

   /**
    * InterfaceMethodref version of methodInfo, using table strings 69 to 73 around the index,
    * interface class name, method name and descriptor; only the invokeinterface branch calls it.
    */
   private static String interfaceMethodInfo(ConstPool pool, int index) {
      return linkedText69(69, SITE_KEY)
         + index
         + linkedText70(70, SITE_KEY)
         + pool.getInterfaceMethodrefClassName(index)
         + linkedText71(71, SITE_KEY)
         + pool.getInterfaceMethodrefName(index)
         + linkedText72(72, SITE_KEY)
         + pool.getInterfaceMethodrefType(index)
         + linkedText73(73, SITE_KEY);
   }

   // Bootstrap for the string call sites; binds them to the decrypting method.
   private static Object _198647998(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves decryptString from its descriptor, taking an int and a long and returning a
         // String, then adapts it to the requested call-site type. Every site therefore ends at
         // the same method, and the index argument alone chooses the string.
         return new MutableCallSite(lookup.findStatic(InstructionPrinter.class, "decryptString", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", InstructionPrinter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The site name and type are only used here, to identify which link failed; any lookup or
         // adaptation error becomes a RuntimeException.
         throw new RuntimeException("javassist/bytecode/InstructionPrinter:" + name + ":" + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches the result.
   private static String decryptString(int index, long key) {
      try {
         // Every caller passes SITE_KEY, so all indexes decrypt under one key; table entries with
         // identical ciphertext therefore give identical text, because a fixed zero IV is used.
         long keyValue = key ^ 0x58L ^ 0xD148E4458FDA9FC0L;
         // Decryption happens once per index; after the slot is filled, later calls return the
         // cached string without touching the cipher.
         if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
               // Failure to obtain the DES cipher or key factory becomes a RuntimeException
               // carrying only the class path, which drops the provider's original exception.
               cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
               keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
               throw new RuntimeException("javassist/bytecode/InstructionPrinter");
            }

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first: byte 0 is bits 63 to
            // 56, and byte i is produced by shifting left 8*i bits and then unsigned right 56, so
            // i = 1 gives bits 55 to 48.
            keyBytes[0] = (byte)(keyValue >>> 56);
            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; with CBC, a zero IV and PKCS5 padding, each entry
            // decrypts on its own, so entries can be decoded in any order.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The decrypted bytes become a String with the platform default charset, and the
            // result is stored before being returned so concurrent callers see either null or
            // finished text.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
         }

         return decodedStrings[index];
      } catch (Throwable thrown) {
         // rethrow lets any Throwable leave this method unchanged, including checked ones such as
         // bad padding, without declaring them.
         throw rethrow(thrown);
      }
   }

   // Fills the table of encrypted strings.
   private static void initEncodedStrings() {
      try {
         // keyBits is written here at class initialization, before the key bytes below are derived
         // from it.
         keyBits = 7276507365096426596L;
         long keyValue = keyBits ^ 0xD148E4458FDA9FC0L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Same most-significant-first byte split as in decryptString, applied to this method's
         // own derived value.
         keyBytes[0] = (byte)(keyValue >>> 56);
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With parts set to one, the loop runs once with part 0, the branch that fills all 74
         // slots.
         int parts = 1;

         for(int part = 0; part < parts; ++part) {
            switch(part) {
               case 0:
                  // Entries are indexed the same way as decodedStrings; each one is decrypted
                  // later on demand by decryptString, not here.
                  encodedStrings[0] = "3/f/xBw8rt0=";
                  encodedStrings[1] = "ZzsSbpkuHN66Lz4E/5SwpQ==";
                  encodedStrings[2] = "D82zN0dwZso=";
                  encodedStrings[3] = "Jh6whBHdWUI=";
                  encodedStrings[4] = "CzqoDzAr1wU=";
                  encodedStrings[5] = "3/f/xBw8rt0=";
                  encodedStrings[6] = "RfpryVAEJr31fq5N0WFchQ==";
                  encodedStrings[7] = "D82zN0dwZso=";
                  encodedStrings[8] = "Jh6whBHdWUI=";
                  encodedStrings[9] = "CzqoDzAr1wU=";
                  encodedStrings[10] = "3/f/xBw8rt0=";
                  encodedStrings[11] = "oD3kWb5hO2hv4Mlsc2RMXg==";
                  encodedStrings[12] = "3/f/xBw8rt0=";
                  encodedStrings[13] = "1O7eeAhR7j0=";
                  encodedStrings[14] = "4ZVHSerYzcI=";
                  encodedStrings[15] = "3/f/xBw8rt0=";
                  encodedStrings[16] = "L5Gm4VaFUe8=";
                  encodedStrings[17] = "3/f/xBw8rt0=";
                  encodedStrings[18] = "w4orc9jz0D2Tz7Smb7RzxQ==";
                  encodedStrings[19] = "3/f/xBw8rt0=";
                  encodedStrings[20] = "k91LrfV4XjOWlqzs4tn4sg==";
                  encodedStrings[21] = "3/f/xBw8rt0=";
                  encodedStrings[22] = "X3v6HukBUropJvoV9lmY/Q==";
                  encodedStrings[23] = "/U3eFmt8bk2hOOs8+0PLyQ==";
                  encodedStrings[24] = "g/wym/8Daf1H0b0SEJQkHQ==";
                  encodedStrings[25] = "PvGiOGjrJ14G+p3U5DiFTQ==";
                  encodedStrings[26] = "h6kADXjBiSg=";
                  encodedStrings[27] = "YH2g4g3sio8=";
                  encodedStrings[28] = "NrX9/sxrITI=";
                  encodedStrings[29] = "h6kADXjBiSg=";
                  encodedStrings[30] = "c8bU00DoKaE=";
                  encodedStrings[31] = "1O5bMRal43o=";
                  encodedStrings[32] = "sibqHy+PCFQ=";
                  encodedStrings[33] = "ZbCcH7SAtEQ=";
                  encodedStrings[34] = "gK9vuhxVD5A=";
                  encodedStrings[35] = "JlRqU/bNiDM=";
                  encodedStrings[36] = "KkzFEdZ5Juw=";
                  encodedStrings[37] = "ni2EoXnaHjg=";
                  encodedStrings[38] = "OR3PyxGPqkaAx6TGPy/q1ZtljpIphe7n";
                  encodedStrings[39] = "OR3PyxGPqkYOcZsRY8NLBE1ndXFM54bDlqwiJ+fQnnY=";
                  encodedStrings[40] = "AOPU/jWcVkQ=";
                  encodedStrings[41] = "Qw1vAooJqvw=";
                  encodedStrings[42] = "Qw1vAooJqvw=";
                  encodedStrings[43] = "Qw1vAooJqvw=";
                  encodedStrings[44] = "Qw1vAooJqvw=";
                  encodedStrings[45] = "Qw1vAooJqvw=";
                  encodedStrings[46] = "Qw1vAooJqvw=";
                  encodedStrings[47] = "Qw1vAooJqvw=";
                  encodedStrings[48] = "vWODz506wkY=";
                  encodedStrings[49] = "Qw1vAooJqvw=";
                  encodedStrings[50] = "Qw1vAooJqvw=";
                  encodedStrings[51] = "Qw1vAooJqvw=";
                  encodedStrings[52] = "Qw1vAooJqvw=";
                  encodedStrings[53] = "Qw1vAooJqvw=";
                  encodedStrings[54] = "Qw1vAooJqvw=";
                  encodedStrings[55] = "Qw1vAooJqvw=";
                  encodedStrings[56] = "Qw1vAooJqvw=";
                  encodedStrings[57] = "Qw1vAooJqvw=";
                  encodedStrings[58] = "Qw1vAooJqvw=";
                  encodedStrings[59] = "Qw1vAooJqvw=";
                  encodedStrings[60] = "NrX9/sxrITI=";
                  encodedStrings[61] = "DfEB+UJm6poaYy89mm9s0A==";
                  encodedStrings[62] = "PvGiOGjrJ14G+p3U5DiFTQ==";
                  encodedStrings[63] = "h6kADXjBiSg=";
                  encodedStrings[64] = "YH2g4g3sio8=";
                  encodedStrings[65] = "NrX9/sxrITI=";
                  encodedStrings[66] = "h6kADXjBiSg=";
                  encodedStrings[67] = "Qw1vAooJqvw=";
                  encodedStrings[68] = "OR3PyxGPqkZb3adWHkeXEJ1RcSM7h1Zp";
                  encodedStrings[69] = "3/f/xBw8rt0=";
                  encodedStrings[70] = "RfpryVAEJr31fq5N0WFchQ==";
                  encodedStrings[71] = "D82zN0dwZso=";
                  encodedStrings[72] = "Jh6whBHdWUI=";
                  encodedStrings[73] = "CzqoDzAr1wU=";
                  break;
               case 1:
                  encodedStrings[0] = "J4V8/vJXVCA=";
                  encodedStrings[1] = "ZzsSbpkuHN4TWwPEkiL0Aw==";
                  encodedStrings[2] = "KTiSM6uaMFk=";
                  encodedStrings[3] = "HU+GzBJJn64=";
                  encodedStrings[4] = "oKS8IgpKeCk=";
                  encodedStrings[5] = "CXHMjT5rb80=";
                  encodedStrings[6] = "RfpryVAEJr0Ms6ZomhY67A==";
                  encodedStrings[7] = "NR7HqgWAa4Q=";
                  encodedStrings[8] = "kKdAZEW1nSM=";
                  encodedStrings[9] = "NCBCWByuocE=";
                  encodedStrings[10] = "0qmKczQ+HYU=";
                  encodedStrings[11] = "oD3kWb5hO2iPBq1G1ygq/A==";
                  encodedStrings[12] = "9760unwioqs=";
                  encodedStrings[13] = "rBPvFP0jM/U=";
                  encodedStrings[14] = "em8Kagj6R1s=";
                  encodedStrings[15] = "l8ta2ERQfds=";
                  encodedStrings[16] = "UlqGF6/hhof1Uh80su269Q==";
                  encodedStrings[17] = "+jkISEnEOUY=";
                  encodedStrings[18] = "w4orc9jz0D187XC5Xxz9Lg==";
                  encodedStrings[19] = "VgYRzW7bhHg=";
                  encodedStrings[20] = "k91LrfV4XjM8q2yEDiBvvg==";
                  encodedStrings[21] = "SrZnMzAUmVg=";
                  encodedStrings[22] = "X3v6HukBUrriNeOh2DFlgA==";
                  encodedStrings[23] = "/U3eFmt8bk0JJDEAMs/4Cg==";
                  encodedStrings[24] = "g/wym/8Daf2s1owcvAlvniWvU/WFdZDe";
                  encodedStrings[25] = "PvGiOGjrJ148pn0UCIPpPA==";
                  encodedStrings[26] = "CS+E3DJXtjo=";
                  encodedStrings[27] = "iyldsq+NSvs=";
                  encodedStrings[28] = "gsgpyiKN9BQ=";
                  encodedStrings[29] = "+AT3eUnRD2o=";
                  encodedStrings[30] = "NDTzjoeEp3Nqwa9TtUxcfg==";
                  encodedStrings[31] = "W5ehb6U2akvP5reboi9UnA==";
                  encodedStrings[32] = "sRMxDe0Wwpo=";
                  encodedStrings[33] = "8r9ESpqrTur5gMahxzJA4Q==";
                  encodedStrings[34] = "WSE/F1mkoe0=";
                  encodedStrings[35] = "epglgN0dKPU6QsDuqFw3TQ==";
                  encodedStrings[36] = "LIOd+FlwVHT1BCP7N3zenw==";
                  encodedStrings[37] = "NNtw1q2+wJ4a6gL2y/K6Ww==";
                  encodedStrings[38] = "OR3PyxGPqkaAx6TGPy/q1X6qBysPC94+";
                  encodedStrings[39] = "OR3PyxGPqkYOcZsRY8NLBE1ndXFM54bDwC2SRL8MxkY=";
                  encodedStrings[40] = "mYQz8J+ptiQPjE4qieNR3g==";
                  encodedStrings[41] = "dsSmN/M5KiM=";
                  encodedStrings[42] = "CoZ+AG3y49g=";
                  encodedStrings[43] = "V7N0kwgjfpI=";
                  encodedStrings[44] = "LPvzB/n28N0=";
                  encodedStrings[45] = "8cqGmBhKriY=";
                  encodedStrings[46] = "XwEfS8a58qQ=";
                  encodedStrings[47] = "p0KX+Nd5WcE=";
                  encodedStrings[48] = "X80rwdHx51Q=";
                  encodedStrings[49] = "Mp+f80AYOcE=";
                  encodedStrings[50] = "EyVR9GKqqbU=";
                  encodedStrings[51] = "EovJLCjsN74=";
                  encodedStrings[52] = "NJgRwRG1cwk=";
                  encodedStrings[53] = "PSaeyCJouxk=";
                  encodedStrings[54] = "UtjDTGjKQRQ=";
                  encodedStrings[55] = "CcyNAXC/aiA=";
                  encodedStrings[56] = "YXUz9GCFiYk=";
                  encodedStrings[57] = "W4SFSVK3Taw=";
                  encodedStrings[58] = "tDk5Fqr0c3I=";
                  encodedStrings[59] = "whtQiM2zHNA=";
                  encodedStrings[60] = "vlitR46olPg=";
                  encodedStrings[61] = "DfEB+UJm6pqitQjYTOqE30M+ld5iyyvr";
                  encodedStrings[62] = "PvGiOGjrJ14jtnaOUe6WQQ==";
                  encodedStrings[63] = "MIhSWbvM+Eg=";
                  encodedStrings[64] = "d1t3W+GbKOA=";
                  encodedStrings[65] = "9P8ga0qZ+KA=";
                  encodedStrings[66] = "kkmS7Z37W9g=";
                  encodedStrings[67] = "Y2xBANDcFlE=";
                  encodedStrings[68] = "OR3PyxGPqkZb3adWHkeXEH47hfiSfjhq4Am87w51hnE=";
                  encodedStrings[69] = "C/MAVxPDHfg=";
                  encodedStrings[70] = "RfpryVAEJr1hPDtjROcDvw==";
                  encodedStrings[71] = "7tdN4jfavXA=";
                  encodedStrings[72] = "4fMAnB19oD0=";
                  encodedStrings[73] = "bSJbXl6ELBE=";
                  break;
               case 2:
                  encodedStrings[0] = "CuZCIXqnHsDMR0Vf+8rKUWWdLQP5Pl1M";
                  break;
               case 4:
                  encodedStrings[0] = "XeOY9LrQpMwWSuLs1nF4QA==";
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure while filling the table is passed on as it is; because this runs in the
         // static initializer, the class then fails to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * Generic sneaky throw: the cast to T is erased, so the Throwable is thrown as-is while the
    * compiler treats it as unchecked. The declared RuntimeException return type lets callers write
    * throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each linkedText method links its call site once and then returns the string for the given index.
   private static String linkedText0(int index, long key) {
      // Cell 0 belongs to this method; the first call links the site, and later calls read the
      // stored result from the atomic array without linking again.
      LinkedText linked = LinkedText.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap receives a lookup, a site name and the (int, long) to String type; the
            // name only appears in bootstrap error messages and does not change which string is
            // returned.
            linked = LinkedText.keep(0, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1360739781", siteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored in the cell too, so every later call throws the same
            // error instead of trying to link again.
            linked = LinkedText.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the exact static type, taking an int and a long and returning a
         // String, which the cast to String supplies; the site's target was adapted to this type
         // during bootstrap.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target raised, checked or not, without wrapping it.
         throw LinkedText.pass(thrown);
      }
   }

   private static MethodHandle methodHandle() {
      // The bootstrap handle is cached in cell 1, shared by every linkedText method, which is why
      // the other call sites use cells 2 to 74.
      LinkedText linked = LinkedText.cells.get(1);
      if (linked == null) {
         try {
            // Finds the bootstrap method by name with the type (Lookup, String, MethodType) to
            // Object, as built by bootstrapType.
            linked = LinkedText.keep(1, MethodHandles.lookup().findStatic(InstructionPrinter.class, "_198647998", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is first converted to the matching LinkageError, so the cell
            // always holds that error type.
            linked = LinkedText.keep(1, null, LinkedText.failure(error));
         } catch (LinkageError error) {
            linked = LinkedText.keep(1, null, error);
         }
      }

      // Throws the stored LinkageError if the lookup failed; otherwise it returns the handle.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Bootstrap signature in the standard order for linking a call site: lookup, name, then the
      // requested type.
      MethodType type = MethodType.methodType(Object.class, new Class<?>[]{
         MethodHandles.Lookup.class, String.class, MethodType.class
      });
      return type;
   }

   private static MethodType siteType() {
      // Call-site type: the int table index and the long key in, String out. LinkedText.site
      // compares the linked target's type against this value.
      MethodType type = MethodType.methodType(String.class, new Class<?>[]{
         Integer.TYPE, Long.TYPE
      });
      return type;
   }

   private static String linkedText1(int index, long key) {
      // Cell 2; fieldInfo calls this with index 1, the piece placed between the pool index and the
      // field's class name.
      LinkedText linked = LinkedText.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkedText.keep(2, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1388045595", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText2(int index, long key) {
      // Cell 3, index 2; fieldInfo places this between the class name and the field name.
      LinkedText linked = LinkedText.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkedText.keep(3, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1727060776", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText3(int index, long key) {
      // Cell 4, index 3; fieldInfo places this between the field name and the field type.
      LinkedText linked = LinkedText.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkedText.keep(4, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1084139549", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText4(int index, long key) {
      // Cell 5, index 4; the final piece of fieldInfo, after the type descriptor.
      LinkedText linked = LinkedText.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkedText.keep(5, LinkedText.site(methodHandle(), MethodHandles.lookup(), "950216301", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText5(int index, long key) {
      // Cell 6, index 5; the opening piece of methodInfo, before the pool index.
      LinkedText linked = LinkedText.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkedText.keep(6, LinkedText.site(methodHandle(), MethodHandles.lookup(), "28029166", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText6(int index, long key) {
      // Cell 7, index 6; methodInfo places this between the index and the class name.
      LinkedText linked = LinkedText.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkedText.keep(7, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1728123099", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText7(int index, long key) {
      // Cell 8, index 7; methodInfo places this between the class name and the method name.
      LinkedText linked = LinkedText.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkedText.keep(8, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1484212221", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText8(int index, long key) {
      // Cell 9, index 8; methodInfo places this between the method name and its descriptor.
      LinkedText linked = LinkedText.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkedText.keep(9, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1325751372", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText9(int index, long key) {
      // Cell 10, index 9; the closing piece of methodInfo.
      LinkedText linked = LinkedText.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkedText.keep(10, LinkedText.site(methodHandle(), MethodHandles.lookup(), "859446025", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText10(int index, long key) {
      // Cell 11, index 10; the opening piece of classInfo.
      LinkedText linked = LinkedText.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkedText.keep(11, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-345932089", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText11(int index, long key) {
      // Cell 12, index 11; classInfo places this between the pool index and the class name.
      LinkedText linked = LinkedText.cells.get(12);
      if (linked == null) {
         try {
            linked = LinkedText.keep(12, LinkedText.site(methodHandle(), MethodHandles.lookup(), "238733312", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText12(int index, long key) {
      // Cell 13, called with index 15 rather than 12; the first piece of ldc's integer branch.
      LinkedText linked = LinkedText.cells.get(13);
      if (linked == null) {
         try {
            linked = LinkedText.keep(13, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-2137661177", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText13(int index, long key) {
      // Cell 14, index 16; ldc's integer branch places this between the index and the value.
      LinkedText linked = LinkedText.cells.get(14);
      if (linked == null) {
         try {
            linked = LinkedText.keep(14, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-469438374", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText14(int index, long key) {
      // Cell 15, index 17; opens ldc's float branch.
      LinkedText linked = LinkedText.cells.get(15);
      if (linked == null) {
         try {
            linked = LinkedText.keep(15, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-216750139", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText15(int index, long key) {
      // Cell 16, index 18; ldc's float branch places this between the index and the value.
      LinkedText linked = LinkedText.cells.get(16);
      if (linked == null) {
         try {
            linked = LinkedText.keep(16, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1763849239", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText16(int index, long key) {
      // Cell 17, index 19; opens ldc's long branch.
      LinkedText linked = LinkedText.cells.get(17);
      if (linked == null) {
         try {
            linked = LinkedText.keep(17, LinkedText.site(methodHandle(), MethodHandles.lookup(), "810086559", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText17(int index, long key) {
      // Cell 18, index 20; ldc's long branch places this before the value.
      LinkedText linked = LinkedText.cells.get(18);
      if (linked == null) {
         try {
            linked = LinkedText.keep(18, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1440868712", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText18(int index, long key) {
      // Cell 19, index 21; opens ldc's double branch.
      LinkedText linked = LinkedText.cells.get(19);
      if (linked == null) {
         try {
            linked = LinkedText.keep(19, LinkedText.site(methodHandle(), MethodHandles.lookup(), "2034672328", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText19(int index, long key) {
      // Cell 20, index 22; ldc's double branch places this before the value.
      LinkedText linked = LinkedText.cells.get(20);
      if (linked == null) {
         try {
            linked = LinkedText.keep(20, LinkedText.site(methodHandle(), MethodHandles.lookup(), "898477713", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText20(int index, long key) {
      // Cell 21, index 12; opens ldc's string branch, which uses the lower table entries 12 to 14.
      LinkedText linked = LinkedText.cells.get(21);
      if (linked == null) {
         try {
            linked = LinkedText.keep(21, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-452370478", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText21(int index, long key) {
      // Cell 22, index 13; ldc's string branch places this between the index and the string value.
      LinkedText linked = LinkedText.cells.get(22);
      if (linked == null) {
         try {
            linked = LinkedText.keep(22, LinkedText.site(methodHandle(), MethodHandles.lookup(), "63993636", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText22(int index, long key) {
      // Cell 23, index 14; closes ldc's string branch after the value.
      LinkedText linked = LinkedText.cells.get(23);
      if (linked == null) {
         try {
            linked = LinkedText.keep(23, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-843038646", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText23(int index, long key) {
      // Cell 24, index 23; the prefix of the exception message for an unsupported constant tag in
      // ldc.
      LinkedText linked = LinkedText.cells.get(24);
      if (linked == null) {
         try {
            linked = LinkedText.keep(24, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-708537188", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText24(int index, long key) {
      // Cell 25, index 24; the initial contents of the tableSwitch buffer.
      LinkedText linked = LinkedText.cells.get(25);
      if (linked == null) {
         try {
            linked = LinkedText.keep(25, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1563086242", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText25(int index, long key) {
      // Cell 26, but called with index 26; tableSwitch appends it after the default target.
      LinkedText linked = LinkedText.cells.get(26);
      if (linked == null) {
         try {
            linked = LinkedText.keep(26, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1681866873", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText26(int index, long key) {
      // Cell 27, called with index 25; tableSwitch appends it before the default target, so the
      // method numbers and indexes are swapped relative to linkedText25.
      LinkedText linked = LinkedText.cells.get(27);
      if (linked == null) {
         try {
            linked = LinkedText.keep(27, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1816219366", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText27(int index, long key) {
      // Cell 28, index 29; ends each tableswitch entry, and its last character is what the final
      // setCharAt replaces.
      LinkedText linked = LinkedText.cells.get(28);
      if (linked == null) {
         try {
            linked = LinkedText.keep(28, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1332492781", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText28(int index, long key) {
      // Cell 29, index 28; tableSwitch places this between an entry's key and its target.
      LinkedText linked = LinkedText.cells.get(29);
      if (linked == null) {
         try {
            linked = LinkedText.keep(29, LinkedText.site(methodHandle(), MethodHandles.lookup(), "636984968", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText29(int index, long key) {
      // Cell 30, index 27; starts each tableswitch entry, before the key.
      LinkedText linked = LinkedText.cells.get(30);
      if (linked == null) {
         try {
            linked = LinkedText.keep(30, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1560547178", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText30(int index, long key) {
      // Cell 31, index 30; arrayInfo's text for element code 4.
      LinkedText linked = LinkedText.cells.get(31);
      if (linked == null) {
         try {
            linked = LinkedText.keep(31, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1547924886", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText31(int index, long key) {
      // Cell 32, index 31; arrayInfo's text for element code 5.
      LinkedText linked = LinkedText.cells.get(32);
      if (linked == null) {
         try {
            linked = LinkedText.keep(32, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1170452610", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText32(int index, long key) {
      // Cell 33, index 36; arrayInfo's text for element code 6.
      LinkedText linked = LinkedText.cells.get(33);
      if (linked == null) {
         try {
            linked = LinkedText.keep(33, LinkedText.site(methodHandle(), MethodHandles.lookup(), "881636848", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText33(int index, long key) {
      // Cell 34, index 37; arrayInfo's text for element code 7.
      LinkedText linked = LinkedText.cells.get(34);
      if (linked == null) {
         try {
            linked = LinkedText.keep(34, LinkedText.site(methodHandle(), MethodHandles.lookup(), "883629140", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText34(int index, long key) {
      // Cell 35, index 32; arrayInfo's text for element code 8.
      LinkedText linked = LinkedText.cells.get(35);
      if (linked == null) {
         try {
            linked = LinkedText.keep(35, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1045434102", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText35(int index, long key) {
      // Cell 36, index 33; arrayInfo's text for element code 9.
      LinkedText linked = LinkedText.cells.get(36);
      if (linked == null) {
         try {
            linked = LinkedText.keep(36, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-458636483", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText36(int index, long key) {
      // Cell 37, index 34; arrayInfo's text for element code 10.
      LinkedText linked = LinkedText.cells.get(37);
      if (linked == null) {
         try {
            linked = LinkedText.keep(37, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-852551752", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText37(int index, long key) {
      // Cell 38, index 35; arrayInfo's text for element code 11.
      LinkedText linked = LinkedText.cells.get(38);
      if (linked == null) {
         try {
            linked = LinkedText.keep(38, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1218192161", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText38(int index, long key) {
      // Cell 39, index 38; the message of the exception arrayInfo throws for a code outside 4 to
      // 11.
      LinkedText linked = LinkedText.cells.get(39);
      if (linked == null) {
         try {
            linked = LinkedText.keep(39, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1322894740", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText39(int index, long key) {
      // Cell 40, index 41; the separator between the mnemonic and the operand for bipush.
      LinkedText linked = LinkedText.cells.get(40);
      if (linked == null) {
         try {
            linked = LinkedText.keep(40, LinkedText.site(methodHandle(), MethodHandles.lookup(), "772269047", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText40(int index, long key) {
      // Cell 41, index 42; the separator for sipush.
      LinkedText linked = LinkedText.cells.get(41);
      if (linked == null) {
         try {
            linked = LinkedText.keep(41, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1663170962", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText41(int index, long key) {
      // Cell 42, index 43; the separator for ldc with a one-byte index.
      LinkedText linked = LinkedText.cells.get(42);
      if (linked == null) {
         try {
            linked = LinkedText.keep(42, LinkedText.site(methodHandle(), MethodHandles.lookup(), "715689049", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText42(int index, long key) {
      // Cell 43, index 44; the separator shared by ldc_w and ldc2_w.
      LinkedText linked = LinkedText.cells.get(43);
      if (linked == null) {
         try {
            linked = LinkedText.keep(43, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1495631902", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText43(int index, long key) {
      // Cell 44, index 45; the separator for loads and stores that take a local index.
      LinkedText linked = LinkedText.cells.get(44);
      if (linked == null) {
         try {
            linked = LinkedText.keep(44, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-876270677", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(44, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText44(int index, long key) {
      // Cell 45, index 47; iinc places this between the mnemonic and the local index.
      LinkedText linked = LinkedText.cells.get(45);
      if (linked == null) {
         try {
            linked = LinkedText.keep(45, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1099620209", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(45, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText45(int index, long key) {
      // Cell 46, index 48; iinc places this between the local index and the signed increment.
      LinkedText linked = LinkedText.cells.get(46);
      if (linked == null) {
         try {
            linked = LinkedText.keep(46, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1102488202", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText46(int index, long key) {
      // Cell 47, index 46; the separator before the absolute target of conditional branches.
      LinkedText linked = LinkedText.cells.get(47);
      if (linked == null) {
         try {
            linked = LinkedText.keep(47, LinkedText.site(methodHandle(), MethodHandles.lookup(), "981420612", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(47, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText47(int index, long key) {
      // Cell 48, index 49; the separator before the absolute target of goto and jsr.
      LinkedText linked = LinkedText.cells.get(48);
      if (linked == null) {
         try {
            linked = LinkedText.keep(48, LinkedText.site(methodHandle(), MethodHandles.lookup(), "262869908", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(48, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText48(int index, long key) {
      // Cell 49, index 50; the separator before ret's local index.
      LinkedText linked = LinkedText.cells.get(49);
      if (linked == null) {
         try {
            linked = LinkedText.keep(49, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-634937988", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(49, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText49(int index, long key) {
      // Cell 50, index 51; the separator before the fieldInfo text of the field instructions.
      LinkedText linked = LinkedText.cells.get(50);
      if (linked == null) {
         try {
            linked = LinkedText.keep(50, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1536127250", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(50, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText50(int index, long key) {
      // Cell 51, index 52; the separator before methodInfo for the three non-interface invokes.
      LinkedText linked = LinkedText.cells.get(51);
      if (linked == null) {
         try {
            linked = LinkedText.keep(51, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1273623229", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(51, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText51(int index, long key) {
      // Cell 52, index 53; the separator before invokeinterface's resolved reference.
      LinkedText linked = LinkedText.cells.get(52);
      if (linked == null) {
         try {
            linked = LinkedText.keep(52, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-2039174000", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(52, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText52(int index, long key) {
      // Cell 53, index 54; the separator before invokedynamic's raw pool index.
      LinkedText linked = LinkedText.cells.get(53);
      if (linked == null) {
         try {
            linked = LinkedText.keep(53, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-759679599", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(53, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText53(int index, long key) {
      // Cell 54, index 55; the separator before new's class text.
      LinkedText linked = LinkedText.cells.get(54);
      if (linked == null) {
         try {
            linked = LinkedText.keep(54, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-40227204", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(54, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText54(int index, long key) {
      // Cell 55, index 56; the separator before newarray's element-type text.
      LinkedText linked = LinkedText.cells.get(55);
      if (linked == null) {
         try {
            linked = LinkedText.keep(55, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-2073778394", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(55, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText55(int index, long key) {
      // Cell 56, index 57; the separator shared by anewarray and checkcast.
      LinkedText linked = LinkedText.cells.get(56);
      if (linked == null) {
         try {
            linked = LinkedText.keep(56, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1352616260", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(56, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText56(int index, long key) {
      // Cell 57, index 58; the separator before multianewarray's class text.
      LinkedText linked = LinkedText.cells.get(57);
      if (linked == null) {
         try {
            linked = LinkedText.keep(57, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-84726746", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(57, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText57(int index, long key) {
      // Cell 58, index 59; the separator before the 32-bit branch target of goto_w and jsr_w.
      LinkedText linked = LinkedText.cells.get(58);
      if (linked == null) {
         try {
            linked = LinkedText.keep(58, LinkedText.site(methodHandle(), MethodHandles.lookup(), "523940622", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(58, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText58(int index, long key) {
      // Cell 59, index 39; the first part of the IllegalArgumentException message for an opcode
      // outside the table, placed before the opcode value.
      LinkedText linked = LinkedText.cells.get(59);
      if (linked == null) {
         try {
            linked = LinkedText.keep(59, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1725015453", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(59, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText59(int index, long key) {
      // Cell 60, index 40; placed between the bad opcode and its position in that exception
      // message.
      LinkedText linked = LinkedText.cells.get(60);
      if (linked == null) {
         try {
            linked = LinkedText.keep(60, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1591081498", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(60, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText60(int index, long key) {
      // Cell 61, index 60; print places this between each offset and the instruction text.
      LinkedText linked = LinkedText.cells.get(61);
      if (linked == null) {
         try {
            linked = LinkedText.keep(61, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-839115548", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(61, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText61(int index, long key) {
      // Cell 62, index 61; the initial contents of the lookupSwitch buffer.
      LinkedText linked = LinkedText.cells.get(62);
      if (linked == null) {
         try {
            linked = LinkedText.keep(62, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-402762159", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(62, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText62(int index, long key) {
      // Cell 63, called with index 63; lookupSwitch appends it after the default target.
      LinkedText linked = LinkedText.cells.get(63);
      if (linked == null) {
         try {
            linked = LinkedText.keep(63, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-841206840", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(63, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText63(int index, long key) {
      // Cell 64, called with index 62; lookupSwitch appends it before the default target.
      LinkedText linked = LinkedText.cells.get(64);
      if (linked == null) {
         try {
            linked = LinkedText.keep(64, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-1068433858", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(64, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText64(int index, long key) {
      // Cell 65, index 66; ends each lookupswitch pair, and its last character is replaced by the
      // closing brace after the final pair.
      LinkedText linked = LinkedText.cells.get(65);
      if (linked == null) {
         try {
            linked = LinkedText.keep(65, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1501708959", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(65, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText65(int index, long key) {
      // Cell 66, index 65; lookupSwitch places this between a pair's match value and its target.
      LinkedText linked = LinkedText.cells.get(66);
      if (linked == null) {
         try {
            linked = LinkedText.keep(66, LinkedText.site(methodHandle(), MethodHandles.lookup(), "2052596280", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(66, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText66(int index, long key) {
      // Cell 67, index 64; starts each lookupswitch pair, before the match value.
      LinkedText linked = LinkedText.cells.get(67);
      if (linked == null) {
         try {
            linked = LinkedText.keep(67, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-305443035", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(67, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText67(int index, long key) {
      // Cell 68, index 67; wide places this between the modified mnemonic and the 16-bit local
      // index.
      LinkedText linked = LinkedText.cells.get(68);
      if (linked == null) {
         try {
            linked = LinkedText.keep(68, LinkedText.site(methodHandle(), MethodHandles.lookup(), "2015429558", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(68, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText68(int index, long key) {
      // Cell 69, index 68; the message of the exception wide throws for an opcode that cannot
      // follow the prefix.
      LinkedText linked = LinkedText.cells.get(69);
      if (linked == null) {
         try {
            linked = LinkedText.keep(69, LinkedText.site(methodHandle(), MethodHandles.lookup(), "241640741", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(69, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText69(int index, long key) {
      // Cell 70, index 69; the opening piece of interfaceMethodInfo.
      LinkedText linked = LinkedText.cells.get(70);
      if (linked == null) {
         try {
            linked = LinkedText.keep(70, LinkedText.site(methodHandle(), MethodHandles.lookup(), "1857848076", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(70, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText70(int index, long key) {
      // Cell 71, index 70; interfaceMethodInfo places this between the index and the interface
      // class name.
      LinkedText linked = LinkedText.cells.get(71);
      if (linked == null) {
         try {
            linked = LinkedText.keep(71, LinkedText.site(methodHandle(), MethodHandles.lookup(), "953806604", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(71, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText71(int index, long key) {
      // Cell 72, index 71; interfaceMethodInfo places this between the class name and the method
      // name.
      LinkedText linked = LinkedText.cells.get(72);
      if (linked == null) {
         try {
            linked = LinkedText.keep(72, LinkedText.site(methodHandle(), MethodHandles.lookup(), "585030593", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(72, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText72(int index, long key) {
      // Cell 73, index 72; interfaceMethodInfo places this between the method name and its
      // descriptor.
      LinkedText linked = LinkedText.cells.get(73);
      if (linked == null) {
         try {
            linked = LinkedText.keep(73, LinkedText.site(methodHandle(), MethodHandles.lookup(), "-317999672", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(73, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   private static String linkedText73(int index, long key) {
      // Cell 74, the last of the 75 cells, index 73; the closing piece of interfaceMethodInfo.
      LinkedText linked = LinkedText.cells.get(74);
      if (linked == null) {
         try {
            linked = LinkedText.keep(74, LinkedText.site(methodHandle(), MethodHandles.lookup(), "484568469", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkedText.keep(74, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkedText.pass(thrown);
      }
   }

   static {
      // Both arrays must exist before initEncodedStrings runs, and their length of 74 covers table
      // indexes 0 to 73, the full range the linkedText callers pass.
      decodedStrings = new String[74];
      encodedStrings = new String[74];
      initEncodedStrings();
      // The opcode table is assigned last, so it is set only after the string table has been
      // filled successfully.
      opcodes = Mnemonic.OPCODE;
   }

   // Holds the outcome of linking one call site: the linked value or the error raised while linking.
   private static final class LinkedText {
      /**
       * 75 cells: 0 for linkedText0, 1 for the shared bootstrap handle, and 2 to 74 for
       * linkedText1 to linkedText73. Each cell is written at most once, through compareAndSet.
       */
      static final AtomicReferenceArray<LinkedText> cells = new AtomicReferenceArray<>(75);
      /**
       * Either the linked object, a CallSite or the bootstrap MethodHandle, or null when error is
       * set.
       */
      final Object value;
      final LinkageError error;

      LinkedText(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes a result only if the cell is still empty, then returns what the cell holds; when
       * two threads link the same site at once, both use whichever result was stored first, and
       * the other one is discarded.
       */
      static LinkedText keep(int location, Object value, LinkageError linkageError) {
         cells.compareAndSet(location, null, new LinkedText(value, linkageError));
         return cells.get(location);
      }

      /**
       * Replays a stored linkage failure on every call rather than returning null, so a site that
       * failed once keeps failing with the same error object.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap with (lookup, name, type) and checks the result, following invokedynamic
       * linkage rules. The result must be a CallSite whose target type equals the requested type
       * in arguments[2]; otherwise linking fails.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The adapted decryptString target matches siteType here because the bootstrap applied
            // asType with that same type.
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            // Any other Throwable, including the two exceptions thrown above, is wrapped in
            // BootstrapMethodError, so callers only see LinkageError subtypes and store them in a
            // cell.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Runs a bootstrap that produces a constant and converts the result to the class given in
       * arguments[2]: identity of that class, applied through invoke, casts a reference or unboxes
       * a primitive, failing if the value does not fit.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // A bootstrap with fewer than two parameters, or one whose first parameter is not a
            // Lookup, is rejected before it is invoked.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective lookup failure into a LinkageError: a LinkageError cause is returned
       * as it is; otherwise the exception type chooses IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError, with IncompatibleClassChangeError for anything else.
       */
      static LinkageError failure(ReflectiveOperationException reflectEx) {
         if (reflectEx.getCause() instanceof LinkageError) {
            return (LinkageError)reflectEx.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(reflectEx.getMessage());
            if (reflectEx instanceof IllegalAccessException) {
               error = new IllegalAccessError(reflectEx.getMessage());
            }

            if (reflectEx instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reflectEx.getMessage());
            }

            if (reflectEx instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reflectEx.getMessage());
            }

            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself, so the original stack trace stays available.
            error.initCause(reflectEx.getCause() == null ? reflectEx : reflectEx.getCause());
            return error;
         }
      }

      /**
       * Same erased-generic rethrow as InstructionPrinter.rethrow: the exception leaves unchanged,
       * and the RuntimeException return type only lets callers write throw pass(x).
       */
      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T) exception;
      }
   }
}
