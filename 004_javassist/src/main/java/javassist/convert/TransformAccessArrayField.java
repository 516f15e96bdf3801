/*
 * Rewrites array element loads and stores in a method body into invokestatic calls to replacement
 * methods on a configured class, and does all of this in initialize while transform leaves each
 * position alone. For each of the eight load opcodes (46–53) and eight store opcodes (79–86),
 * getMethodName picks a name from the supplied names object, a get...Signature method supplies the
 * descriptor, and replace turns the one-byte opcode into invokestatic, adding a checkcast for
 * object loads when stack analysis gives an element type. Frames from the bytecode Analyzer are
 * built lazily at the first opcode-50 instruction and read through offset, which grows with each
 * inserted gap; clean drops both. Descriptors and two comparison strings are kept DES-encrypted,
 * decrypted on demand through lazily linked method-handle call sites and cached per index.
 */
package javassist.convert;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.CodeConverter;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.analysis.Analyzer;
import javassist.bytecode.analysis.Frame;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TransformAccessArrayField extends Transformer {
    /**
     * Supplies one replacement method name per array opcode; getMethodName reads it for every
     * candidate instruction.
     */
    private final CodeConverter.ArrayAccessReplacementMethodNames names;
    /**
     * Class declaring the replacement static methods; replace adds it to the constant pool as the
     * owner of each new methodref.
     */
    private final String methodClassname;
    /**
     * Analyzer results for the current method, indexed by bytecode position as it stood at
     * analysis time; null until the first opcode-50 instruction, and again after clean.
     */
    private Frame[] frames;
    /**
     * Bytes inserted since the frames were analysed, so pos - offset maps a current position back
     * to its analysed index; -1 after clean means there are no frames and stops updatePos from
     * counting.
     */
    private int offset;
    /**
     * Cache of decrypted strings, one slot per encodedStrings index, filled on first use by
     * _627397648.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written once by initEncodedStrings during class initialisation.
     */
    private static String[] encodedStrings;
    /**
     * Seed from which initEncodedStrings derives its DES key; as a field initializer above the
     * static block it is already set when that block runs.
     */
    private static long KEY_SEED = 2807001388188075719L;
    /**
     * Opcode that triggers frame analysis in initialize; equal to LOAD_OPCODE_4, the object-array
     * load, the only case whose replacement reads frames.
     */
    private static int FRAME_OPCODE = 50;
    /**
     * JVM array load opcodes 46 to 53 (iaload through saload), mapped by getMethodName in this
     * order to int, long, float, double, object, byte-or-boolean, char and short reads.
     */
    private static final int LOAD_OPCODE_0 = 46;
    private static final int LOAD_OPCODE_1 = 47;
    private static final int LOAD_OPCODE_2 = 48;
    private static final int LOAD_OPCODE_3 = 49;
    private static final int LOAD_OPCODE_4 = 50;
    private static final int LOAD_OPCODE_5 = 51;
    private static final int LOAD_OPCODE_6 = 52;
    private static final int LOAD_OPCODE_7 = 53;
    /**
     * Array store opcodes 79 to 86 (iastore through sastore), mapped in the same type order to the
     * write names.
     */
    private static final int STORE_OPCODE_0 = 79;
    private static final int STORE_OPCODE_1 = 80;
    private static final int STORE_OPCODE_2 = 81;
    private static final int STORE_OPCODE_3 = 82;
    private static final int STORE_OPCODE_4 = 83;
    private static final int STORE_OPCODE_5 = 84;
    private static final int STORE_OPCODE_6 = 85;
    private static final int STORE_OPCODE_7 = 86;
    /**
     * OFFSET_RESET and OFFSET_THRESHOLD are both -1, so after clean updatePos stops adjusting
     * offset until initFrames sets it to OFFSET_START.
     */
    private static int OFFSET_RESET = -1;
    private static int OFFSET_START = 0;
    private static int OFFSET_THRESHOLD = -1;
    /**
     * Same value as LOAD_OPCODE_4, so only object-array loads can get a checkcast after the call.
     */
    private static int CAST_TRIGGER_OPCODE = 50;
    /**
     * 8 & -1 evaluates to 8, the encodedStrings index of the type name for which no checkcast is
     * emitted.
     */
    private static int SKIP_TYPE_PART_A = 8;
    private static int SKIP_TYPE_PART_B = -1;
    private static long SKIP_TYPE_KEY = Long.reverse(-8835676197676503196L);
    private static int NOP_OPCODE = 0;
    /**
     * Gap sizes add to the one byte freed by the original opcode: 5 + 1 gives six bytes for
     * invokestatic plus checkcast, 2 + 1 gives three for invokestatic alone.
     */
    private static int GAP_LENGTH_WITH_CAST = 5;
    private static int GAP_LENGTH_PLAIN = 2;
    private static int GAP_ALIGN = 0;
    private static int INVOKESTATIC_OPCODE = 184;
    /**
     * Layout inside the rewritten bytes: the methodref index follows invokestatic at +1, checkcast
     * starts at +3 and its class index at +4.
     */
    private static int METHODREF_OPERAND_OFFSET = 1;
    private static int CHECKCAST_OPCODE = 192;
    private static int CAST_TYPE_OFFSET = 3;
    private static int CAST_INDEX_OFFSET = 4;
    /**
     * Index of the string compared against each chosen method name; a match makes getMethodName
     * return null so replace leaves that instruction unchanged.
     */
    private static int NULL_NAME_SKIP = 9;
    private static long NULL_NAME_KEY_A = Long.reverse(7349874591868649472L);
    private static long NULL_NAME_KEY_B = Long.reverse(-2062262358111277212L);
    /**
     * Each LOAD_n_INT and STORE_n_INT is an encodedStrings index, and each key pair is XORed into
     * the salt for that index; LOAD_50 gets its index as 10 & -1, which is 10.
     */
    private static int LOAD_50_INT_A = 10;
    private static int LOAD_50_INT_B = -1;
    private static long LOAD_50_KEY = Long.reverse(-8835676197676503196L);
    private static int LOAD_51_INT = 11;
    private static long LOAD_51_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_51_KEY_B = Long.reverse(-2062262358111277212L);
    private static int LOAD_52_INT = 12;
    private static long LOAD_52_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_52_KEY_B = Long.reverse(-2062262358111277212L);
    private static int LOAD_49_INT = 13;
    private static long LOAD_49_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_49_KEY_B = Long.reverse(-2062262358111277212L);
    private static int LOAD_48_INT = 14;
    private static long LOAD_48_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_48_KEY_B = Long.reverse(-2062262358111277212L);
    private static int LOAD_46_INT = 15;
    private static long LOAD_46_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_46_KEY_B = Long.reverse(-2062262358111277212L);
    private static int LOAD_53_INT = 16;
    private static long LOAD_53_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_53_KEY_B = Long.reverse(-2062262358111277212L);
    private static int LOAD_47_INT = 17;
    private static long LOAD_47_KEY_A = Long.reverse(7349874591868649472L);
    private static long LOAD_47_KEY_B = Long.reverse(-2062262358111277212L);
    /**
     * Store indexes run 0 to 7 and load indexes 10 to 17, leaving 8 for the skipped cast type and
     * 9 for the skipped method name.
     */
    private static int STORE_83_INT = 0;
    private static long STORE_83_KEY_A = Long.reverse(7349874591868649472L);
    private static long STORE_83_KEY_B = Long.reverse(-2062262358111277212L);
    private static int STORE_84_INT = 1;
    private static long STORE_84_KEY_A = Long.reverse(7349874591868649472L);
    private static long STORE_84_KEY_B = Long.reverse(-2062262358111277212L);
    private static int STORE_85_INT = 2;
    private static long STORE_85_KEY_A = Long.reverse(7349874591868649472L);
    private static long STORE_85_KEY_B = Long.reverse(-2062262358111277212L);
    private static int STORE_82_INT = 3;
    private static long STORE_82_KEY_A = Long.reverse(7349874591868649472L);
    private static long STORE_82_KEY_B = Long.reverse(-2062262358111277212L);
    private static int STORE_81_INT = 4;
    private static long STORE_81_KEY_A = Long.reverse(7349874591868649472L);
    private static long STORE_81_KEY_B = Long.reverse(-2062262358111277212L);
    private static int STORE_79_INT = 5;
    private static long STORE_79_KEY = Long.reverse(-8835676197676503196L);
    private static int STORE_86_INT = 6;
    private static long STORE_86_KEY = Long.reverse(-8835676197676503196L);
    private static int STORE_80_INT = 7;
    private static long STORE_80_KEY_A = Long.reverse(7349874591868649472L);
    private static long STORE_80_KEY_B = Long.reverse(-2062262358111277212L);
    /**
     * Both arrays hold 18 entries, covering indexes 0 to 17 used by the lookups.
     */
    private static int DECODED_CACHE_SIZE = 18;
    private static int ENCODED_STRINGS_SIZE = 18;

    /**
     * Only stores the target class and names; no constant-pool, frame or decryption work happens
     * until initialize.
     */
    public TransformAccessArrayField(Transformer next, String methodClassname, CodeConverter.ArrayAccessReplacementMethodNames names) throws NotFoundException {
        super(next);
        this.methodClassname = methodClassname;
        this.names = names;
    }

    // Replaces array loads and stores with calls to the replacement methods.
    @Override
    public void initialize(ConstPool cp, CtClass clazz, MethodInfo minfo) throws CannotCompileException {
        // Walks the code attribute once and rewrites it in place through this same iterator.
        CodeIterator iterator = minfo.getCodeAttribute().iterator();
        while (iterator.hasNext()) {
            try {
                int pos = iterator.next();
                int c = iterator.byteAt(pos);
                // Frames must exist before replace calls getTopType for an object-array load;
                // initFrames analyses only once, so later opcode-50 instructions reuse that
                // result.
                if (c == FRAME_OPCODE) {
                    initFrames(clazz, minfo);
                }
                if (c == LOAD_OPCODE_0 || c == LOAD_OPCODE_1 || c == LOAD_OPCODE_2
                        || c == LOAD_OPCODE_3 || c == LOAD_OPCODE_4 || c == LOAD_OPCODE_5
                        || c == LOAD_OPCODE_6 || c == LOAD_OPCODE_7) {
                    // Loads and stores differ only in where the descriptor comes from; replace
                    // decides from the configured names whether anything is rewritten.
                    pos = replace(cp, iterator, pos, c, getLoadReplacementSignature(c));
                }
                else if (c == STORE_OPCODE_0 || c == STORE_OPCODE_1 || c == STORE_OPCODE_2
                        || c == STORE_OPCODE_3 || c == STORE_OPCODE_4 || c == STORE_OPCODE_5
                        || c == STORE_OPCODE_6 || c == STORE_OPCODE_7) {
                    pos = replace(cp, iterator, pos, c, getStoreReplacementSignature(c));
                }
            }
            catch (Exception e) {
                // Any Exception from the rewrite or from decryption reaches the caller as a
                // CannotCompileException.
                throw new CannotCompileException(e);
            }
        }
    }

    // Drops the analysed frames.
    @Override
    public void clean() {
        // Resetting offset to -1 makes the next initialize re-analyse frames and stops updatePos
        // from counting gaps against stale frames.
        frames = null;
        offset = OFFSET_RESET;
    }

    @Override
    public int transform(CtClass cc, int pos, CodeIterator iterator, ConstPool cp) throws BadBytecode {
        // All rewriting is done in initialize, so the per-instruction pass returns the position
        // unchanged.
        return pos;
    }

    /**
     * Links cell 0 on first use: builds a call site through bootstrapHandle and stores it, or
     * stores the LinkageError so each later call rethrows it; the site's target then decrypts the
     * string for index with salt. Used for store opcode 79 with index 5.
     */
    private static String intWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string reaches the bootstrap, which uses it only in its failure
                // message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1051773371", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String, which the
            // cast and argument types provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap method _1820214221; a reflective failure is turned
     * into a matching LinkageError and cached like any other.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TransformAccessArrayField.class, "_1820214221", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape of the bootstrap method looked up by
     * bootstrapHandle.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the type each call site must report; Linkage.site rejects a site whose
     * target type differs.
     */
    private static MethodType signatureType() {
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Bootstrap for every string call site: finds _627397648 by the descriptor
     * (IJ)Ljava/lang/String;, adapts it to mt and wraps it in a MutableCallSite, so all sites
     * share one decryption routine keyed by their index argument.
     */
    private static Object _1820214221(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            MethodType localMethodType = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", TransformAccessArrayField.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(TransformAccessArrayField.class, "_627397648", localMethodType).asType(mt));
        } catch (Exception localException) {
            // The message carries the class, site name and type so a failing site can be told
            // apart.
            throw new RuntimeException("javassist/convert/TransformAccessArrayField" + ":" + name + ":" + mt.toString(), localException);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String _627397648(int index, long salt) {
        try {
            // The salt is XORed with two fixed constants; only the result is used as key material.
            long mixedKey = salt ^ 0x66L ^ 0xc237068f7749ab39L;
            if (decodedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e) {
                    throw new RuntimeException("javassist/convert/TransformAccessArrayField");
                }
                // Key bytes are mixedKey in big-endian order: byte 0 is bits 63–56, and for i = 1
                // the left shift by 8 followed by the unsigned shift by 56 leaves bits 55–48, and
                // so on to byte 7.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(mixedKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Stored text is Base64-decoded first, then decrypted with PKCS5 padding removed,
                // and the bytes become a String in the platform default charset.
                decodedStrings[index] = new String(cipher.doFinal((Base64.getDecoder().decode(encodedStrings[index]))));
            }
            return decodedStrings[index];
        } catch (Throwable t) {
            // Any failure, such as bad padding, leaves unwrapped through the call site to the
            // lookup method's caller.
            throw sneakyThrow(t);
        }
    }

    /**
     * Because the walk is forward, every gap counted in offset lies before pos; e.g. after one
     * plain replacement added two bytes, an instruction now at 20 reads frames[18].
     */
    private Frame getFrame(int pos) throws BadBytecode {
        return frames[pos - offset];
    }

    private int updatePos(int pos, int length) {
        // Counts gaps only once frames exist; initFrames resets offset to 0, so gaps inserted
        // before analysis are already part of the analysed code.
        if (offset > OFFSET_THRESHOLD) {
            offset += length;
        }
        // pos + length is the byte right after the gap, where the former opcode sat and the last
        // byte of the new sequence now is.
        return pos + length;
    }

    /**
     * Replaces the one-byte array opcode at pos with invokestatic
     * methodClassname.methodName(desc), followed for object loads by a checkcast to the element
     * type seen in the frame after the load. Returns pos unchanged when no name applies or the
     * element type is unknown, otherwise the position of the last byte written.
     */
    private int replace(ConstPool cp, CodeIterator iterator, int pos, int c, String desc) throws BadBytecode {
        String castType = null;
        String methodName = getMethodName(c);
        if (methodName != null) {
            if (c == CAST_TRIGGER_OPCODE) {
                // The frame at the next instruction describes the stack after the load, so its top
                // is the loaded element's type.
                castType = getTopType(iterator.lookAhead());
                if (castType == null) {
                    // With no known element type the load is left in place rather than replaced by
                    // a call whose result could not be cast.
                    return pos;
                }
                String skipType = skipCastTypeName(SKIP_TYPE_PART_A & SKIP_TYPE_PART_B, SKIP_TYPE_KEY);
                // For the type at index 8 the call's return value is used without a checkcast, and
                // the shorter gap is inserted.
                if (skipType.equals(castType)) {
                    castType = null;
                }
            }
            // The opcode byte becomes NOP first; it ends up right after the gap and is overwritten
            // by the final operand byte in both layouts.
            iterator.writeByte(NOP_OPCODE, pos);
            int pos1;
            int index;
            // Gap goes before the opcode; gap.position is where it starts, and updatePos later
            // uses gap.length as reported by the iterator.
            CodeIterator.Gap gap = iterator.insertGapAt(pos, castType != null ? GAP_LENGTH_WITH_CAST : GAP_LENGTH_PLAIN, GAP_ALIGN != 0);
            pos1 = gap.position;
            index = cp.addClassInfo(methodClassname);
            int methodref = cp.addMethodrefInfo(index, methodName, desc);
            iterator.writeByte(INVOKESTATIC_OPCODE, pos1);
            // The two-byte methodref index fills +1 and +2; in the plain layout +2 is the former
            // opcode byte.
            iterator.write16bit(methodref, pos1 + METHODREF_OPERAND_OFFSET);
            if (castType != null) {
                index = cp.addClassInfo(castType);
                // Checkcast starts at +3 with its class index in +4 and +5, +5 being the former
                // opcode byte.
                iterator.writeByte(CHECKCAST_OPCODE, pos1 + CAST_TYPE_OFFSET);
                iterator.write16bit(index, pos1 + CAST_INDEX_OFFSET);
            }
            // offset grows by the gap so later getFrame lookups still hit the analysed positions.
            pos = updatePos(pos1, gap.length);
        }
        return pos;
    }

    /**
     * Same lazy linking as intWriteSignature, using cell 2; used for store opcode 80 with index 7.
     */
    private static String longWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2116654706", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 3; used for store opcode 81 with index 4.
     */
    private static String floatWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1681603582", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 4; used for store opcode 82 with index 3.
     */
    private static String doubleWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2112928927", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 5; used for store opcode 83 with index 0.
     */
    private static String objectWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2103691915", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 6; used for store opcode 84 with index 1.
     */
    private static String byteOrBooleanWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1971298499", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 7; used for store opcode 85 with index 2.
     */
    private static String charWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "435403254", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 8; used for store opcode 86 with index 6.
     */
    private static String shortWriteSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1447442217", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 9; replace calls it with index 8 for each object-array load that has
     * a known element type.
     */
    private static String skipCastTypeName(int index, long salt) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2137081240", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 10; getMethodName calls it with index 9 for every candidate
     * instruction, and after the first call the string comes from the cache.
     */
    private static String noOpMethodName(int index, long salt) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1633430072", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 11; used for load opcode 46 with index 15.
     */
    private static String intReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1968433365", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 12; used for load opcode 47 with index 17.
     */
    private static String longReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "660598877", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 13; used for load opcode 48 with index 14.
     */
    private static String floatReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1539193376", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 14; used for load opcode 49 with index 13.
     */
    private static String doubleReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "279782809", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 15; used for load opcode 50 with index 10.
     */
    private static String objectReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1206369794", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 16; used for load opcode 51 with index 11.
     */
    private static String byteOrBooleanReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1912835992", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 17; used for load opcode 52 with index 12.
     */
    private static String charReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-639667378", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking with cell 18; used for load opcode 53 with index 16.
     */
    private static String shortReadSignature(int index, long salt) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-875253108", signatureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Selects the replacement method name for an array opcode from names, returning null when the
     * configured name equals the string at index 9, so that opcode type is left untouched.
     */
    private String getMethodName(int c) {
        String methodName = null;
        switch (c) {
            case LOAD_OPCODE_0:
                methodName = names.intRead();
                break;
            case LOAD_OPCODE_1:
                methodName = names.longRead();
                break;
            case LOAD_OPCODE_2:
                methodName = names.floatRead();
                break;
            case LOAD_OPCODE_3:
                methodName = names.doubleRead();
                break;
            case LOAD_OPCODE_4:
                methodName = names.objectRead();
                break;
            case LOAD_OPCODE_5:
                methodName = names.byteOrBooleanRead();
                break;
            case LOAD_OPCODE_6:
                methodName = names.charRead();
                break;
            case LOAD_OPCODE_7:
                methodName = names.shortRead();
                break;
            case STORE_OPCODE_0:
                methodName = names.intWrite();
                break;
            case STORE_OPCODE_1:
                methodName = names.longWrite();
                break;
            case STORE_OPCODE_2:
                methodName = names.floatWrite();
                break;
            case STORE_OPCODE_3:
                methodName = names.doubleWrite();
                break;
            case STORE_OPCODE_4:
                methodName = names.objectWrite();
                break;
            case STORE_OPCODE_5:
                methodName = names.byteOrBooleanWrite();
                break;
            case STORE_OPCODE_6:
                methodName = names.charWrite();
                break;
            case STORE_OPCODE_7:
                methodName = names.shortWrite();
                break;
        }
        // The salt is the XOR of the two NULL_NAME keys.
        if (methodName.equals(noOpMethodName(NULL_NAME_SKIP, NULL_NAME_KEY_A ^ NULL_NAME_KEY_B))) {
            methodName = null;
        }
        return methodName;
    }

    /**
     * Descriptor for the write replacement of store opcode c, decrypted from indexes 0 to 7; any
     * other opcode raises BadBytecode carrying c.
     */
    private String getStoreReplacementSignature(int c) throws BadBytecode {
        switch (c) {
            case STORE_OPCODE_0:
                return intWriteSignature(STORE_79_INT, STORE_79_KEY);
            case STORE_OPCODE_1:
                return longWriteSignature(STORE_80_INT, STORE_80_KEY_A ^ STORE_80_KEY_B);
            case STORE_OPCODE_2:
                return floatWriteSignature(STORE_81_INT, STORE_81_KEY_A ^ STORE_81_KEY_B);
            case STORE_OPCODE_3:
                return doubleWriteSignature(STORE_82_INT, STORE_82_KEY_A ^ STORE_82_KEY_B);
            case STORE_OPCODE_4:
                return objectWriteSignature(STORE_83_INT, STORE_83_KEY_A ^ STORE_83_KEY_B);
            case STORE_OPCODE_5:
                return byteOrBooleanWriteSignature(STORE_84_INT, STORE_84_KEY_A ^ STORE_84_KEY_B);
            case STORE_OPCODE_6:
                return charWriteSignature(STORE_85_INT, STORE_85_KEY_A ^ STORE_85_KEY_B);
            case STORE_OPCODE_7:
                return shortWriteSignature(STORE_86_INT, STORE_86_KEY);
            default:
                throw new BadBytecode(c);
        }
    }

    /**
     * Descriptor for the read replacement of load opcode c, decrypted from indexes 10 to 17; any
     * other opcode raises BadBytecode carrying c.
     */
    private String getLoadReplacementSignature(int c) throws BadBytecode {
        switch (c) {
            case LOAD_OPCODE_0:
                return intReadSignature(LOAD_46_INT, LOAD_46_KEY_A ^ LOAD_46_KEY_B);
            case LOAD_OPCODE_1:
                return longReadSignature(LOAD_47_INT, LOAD_47_KEY_A ^ LOAD_47_KEY_B);
            case LOAD_OPCODE_2:
                return floatReadSignature(LOAD_48_INT, LOAD_48_KEY_A ^ LOAD_48_KEY_B);
            case LOAD_OPCODE_3:
                return doubleReadSignature(LOAD_49_INT, LOAD_49_KEY_A ^ LOAD_49_KEY_B);
            case LOAD_OPCODE_4:
                // 10 & -1 evaluates to 10.
                return objectReadSignature(LOAD_50_INT_A & LOAD_50_INT_B, LOAD_50_KEY);
            case LOAD_OPCODE_5:
                return byteOrBooleanReadSignature(LOAD_51_INT, LOAD_51_KEY_A ^ LOAD_51_KEY_B);
            case LOAD_OPCODE_6:
                return charReadSignature(LOAD_52_INT, LOAD_52_KEY_A ^ LOAD_52_KEY_B);
            case LOAD_OPCODE_7:
                return shortReadSignature(LOAD_53_INT, LOAD_53_KEY_A ^ LOAD_53_KEY_B);
            default:
                throw new BadBytecode(c);
        }
    }

    /**
     * Returns the JVM internal name, e.g. java/lang/String, of the value on top of the stack at
     * pos, or null when no frame exists there or the top value has no CtClass.
     */
    private String getTopType(int pos) throws BadBytecode {
        Frame frame = getFrame(pos);
        if (frame == null) {
            return null;
        }
        CtClass clazz = frame.peek().getCtClass();
        return clazz != null ? Descriptor.toJvmName(clazz) : null;
    }

    /**
     * Analyses once per method: a non-null frames array is kept until clean, and offset restarts
     * at 0 because the analysis already reflects any gaps inserted so far.
     */
    private void initFrames(CtClass clazz, MethodInfo minfo) throws BadBytecode {
        if (frames == null) {
            frames = new Analyzer().analyze(clazz, minfo);
            offset = OFFSET_START;
        }
    }

    /**
     * Throws t through an erased generic cast so checked exceptions leave without being declared;
     * the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Fills encodedStrings with the Base64 ciphertexts; phase is 0 and the loop runs once, so only
     * the first case's assignments take effect.
     */
    private static void initEncodedStrings() {
        try {
            // Builds a DES cipher the same way as _627397648, from KEY_SEED XORed with the same
            // constant; the strings below are stored still encrypted.
            long keyMaterial = KEY_SEED ^ 0xc237068f7749ab39L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(int)(keyMaterial << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int phase = 0;
            for (int round = 0; round < 1; round++) {
                switch (phase) {
                case 0: {
                    // Each slot number is the index passed by the lookup methods, e.g.
                    // intWriteSignature(5, ...) decrypts entry 5.
                    encodedStrings[0] = "q518/ccl3ouHn7rslLKS6ysSt6a9AIUCzi4d6U+Z+/X1Y5R20Pcepzq+izBKb85z";
                    encodedStrings[1] = "q518/ccl3ouHn7rslLKS665ImSmyW2QG";
                    encodedStrings[2] = "q518/ccl3ouHn7rslLKS68kTbWLCdjp3";
                    encodedStrings[3] = "q518/ccl3ouHn7rslLKS6zzVnY053Su1";
                    encodedStrings[4] = "q518/ccl3ouHn7rslLKS69cFHNgIMKfY";
                    encodedStrings[5] = "q518/ccl3ouHn7rslLKS6/47FAuLzRkD";
                    encodedStrings[6] = "q518/ccl3ouHn7rslLKS6yzxgn905hoE";
                    encodedStrings[7] = "q518/ccl3ouHn7rslLKS62kD2OtDOdgT";
                    encodedStrings[8] = "4d3kG2ELpnEZsPd7ttx75o6Y5Np4cl1b";
                    encodedStrings[9] = "sL/xoO9x0Yw=";
                    encodedStrings[10] = "q518/ccl3ouHn7rslLKS66FzA0v8iRQW3HSmmQ787rZxoIpI1AlGFw==";
                    encodedStrings[11] = "q518/ccl3ouHn7rslLKS64ljREobMPGU";
                    encodedStrings[12] = "q518/ccl3ouHn7rslLKS6+PvyFhO9kcp";
                    encodedStrings[13] = "q518/ccl3ouHn7rslLKS62uOW8lWBKvN";
                    encodedStrings[14] = "q518/ccl3ouHn7rslLKS60Q0opfQ6nDO";
                    encodedStrings[15] = "q518/ccl3ouHn7rslLKS66YhgD5iKNWJ";
                    encodedStrings[16] = "q518/ccl3ouHn7rslLKS6zORxOVamPsU";
                    encodedStrings[17] = "q518/ccl3ouHn7rslLKS6x9ZY2sJ6vBk";
                    break;
                }
                case 1: {
                    encodedStrings[0] = "q518/ccl3ouHn7rslLKS6ysSt6a9AIUCzi4d6U+Z+/X1Y5R20Pcep2t6tbGfKEBt";
                    encodedStrings[1] = "q518/ccl3ouHn7rslLKS63wqdji49NT41sGQGHoM254=";
                    encodedStrings[2] = "q518/ccl3ouHn7rslLKS6y7n53oEcqy43hxbD5zimw4=";
                    encodedStrings[3] = "q518/ccl3ouHn7rslLKS67NNosVx8nZliBCU0E4alS0=";
                    encodedStrings[4] = "q518/ccl3ouHn7rslLKS6/HFGvP5jysjxeiTrKqXBAg=";
                    encodedStrings[5] = "q518/ccl3ouHn7rslLKS62bqgRjY9ECpHKoCqpGsS4U=";
                    encodedStrings[6] = "q518/ccl3ouHn7rslLKS6zC/fP2xPe9bp1T8SdSW2j0=";
                    encodedStrings[7] = "q518/ccl3ouHn7rslLKS61GiRJqiVoYvTSVyyEmuzHE=";
                    encodedStrings[8] = "4d3kG2ELpnEZsPd7ttx75vq0MlkXdZ07";
                    encodedStrings[9] = "sgb8aEyxmGI=";
                    encodedStrings[10] = "q518/ccl3ouHn7rslLKS66FzA0v8iRQW3HSmmQ787rajZZT1AI8zTNW56ofoqGf7";
                    encodedStrings[11] = "q518/ccl3ouHn7rslLKS6xZwgSH8QndtyEESxut9hQw=";
                    encodedStrings[12] = "q518/ccl3ouHn7rslLKS61K6w5Q+LBBaRLnLXXGbNWM=";
                    encodedStrings[13] = "q518/ccl3ouHn7rslLKS6wv0u6MzB34NO8i1X+uhvoo=";
                    encodedStrings[14] = "q518/ccl3ouHn7rslLKS6zZy8djb7qmAPc2/DjWTI98=";
                    encodedStrings[15] = "q518/ccl3ouHn7rslLKS6/3OOp6JBekivAtl4sGWsKU=";
                    encodedStrings[16] = "q518/ccl3ouHn7rslLKS633zM804MP39T1aMJ5I3kkQ=";
                    encodedStrings[17] = "q518/ccl3ouHn7rslLKS64vQq3jvkcwtvkjmbvO8faw=";
                    break;
                }
                case 2: {
                    encodedStrings[0] = "HTS2j4QqmcX0UXmgbu59Xg==";
                    break;
                }
                case 4: {
                    encodedStrings[0] = "5xxRq2wdEsw=";
                    break;
                }
                default: {
                    break;
                }
                }
            }
        }
        catch (Throwable t) {
            // A missing DES provider or a key failure escapes unwrapped, and since this runs from
            // the static initializer, class initialisation fails.
            throw sneakyThrow(t);
        }
    }

    static {
        // Both arrays must exist before initEncodedStrings writes into them and before any
        // decryption reads them.
        decodedStrings = new String[DECODED_CACHE_SIZE];
        encodedStrings = new String[ENCODED_STRINGS_SIZE];
        initEncodedStrings();
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * Slots 0 to 18: slot 1 holds the bootstrap handle, and slots 0 and 2 to 18 hold the
         * string call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(19);
        /**
         * Only one of value and error is meaningful; get throws error when it is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals the requested type; Errors pass through and anything else
         * becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that must take at least two parameters starting with Lookup, then
         * passes its result through an identity handle for the class in args[2], casting it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * compareAndSet installs only into an empty cell, so when threads race, the first stored
         * Linkage wins and every caller gets that one back, whether it holds a value or an error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage candidate = new Linkage(value, error);
            cells.compareAndSet(cell, null, candidate);
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on each use, so a site that failed to link is never
            // retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise later checks override the
         * IncompatibleClassChangeError default, e.g. NoSuchMethodException becomes
         * NoSuchMethodError, with the original cause attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError failure;
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) failure = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) failure = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) failure = new NoSuchFieldError(e.getMessage());
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the string call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
