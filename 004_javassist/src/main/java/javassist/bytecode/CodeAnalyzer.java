/*
 * Computes the maximum operand-stack depth of one method's bytecode by walking its instructions
 * from a worklist, and builds the text of its BadBytecode messages through lazily linked call
 * sites. computeMaxStack gives every code byte one slot in an int array and marks the entry and
 * each exception handler as queued. It then calls visitBytecode on each queued slot. visitBytecode
 * walks straight-line code, records each instruction's incoming depth, applies the stack effect
 * from visitInst, and lets processBranch queue jump targets through checkTarget. Sweeps repeat
 * until no slot is queued, and the largest recorded depth, less the base, is returned.
 */
package javassist.bytecode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance is bound to the CodeAttribute given at construction. computeMaxStack allocates its
 * working array on every call, so calling it again starts from a fresh state.
 */
class CodeAnalyzer implements Opcode {
    /**
     * visitInst reads field, method and invokedynamic descriptors from this pool to size stack
     * effects that depend on types.
     */
    private ConstPool constPool;
    private CodeAttribute codeAttr;

    /**
     * Queues the entry and every exception handler start before the first sweep, so code reached
     * only through a handler is still visited. Handlers get HANDLER_MARK rather than ENTRY_MARK,
     * because a handler starts with the thrown exception already on the stack.
     */
    private void initStack(int[] stack, CodeAttribute ca) {
        stack[ENTRY_INDEX] = ENTRY_MARK;
        ExceptionTable et = ca.getExceptionTable();
        if (et != null) {
            int size = et.size();
            for (int i = HANDLER_START; i < size; ++i)
                stack[et.handlerPc(i)] = HANDLER_MARK;
        }
    }

    /**
     * Walks from a queued index in code order until control cannot fall through. jsrDepth is a
     * small holder shared with processBranch: the first jsr or ret in this walk stores a depth
     * there, and later ones must match it.
     */
    private void visitBytecode(CodeIterator ci, int[] stack, int index) throws BadBytecode {
        // The array has one slot per code byte, so its length is the code length used for the
        // bounds checks in checkTarget.
        int codeLength = stack.length;
        ci.move(index);
        // A queued slot holds the negated incoming depth, so negating it again gives the depth to
        // start from.
        int stackDepth = -stack[index];
        int[] jsrDepth = new int[JSR_DEPTH_LENGTH];
        jsrDepth[JSR_DEPTH_INDEX] = JSR_DEPTH_INITIAL;
        while (ci.hasNext()) {
            index = ci.next();
            // The slot gets the depth on entry, before the effect is applied. Writing a positive
            // value also clears the slot's queued state.
            stack[index] = stackDepth;
            int op = ci.byteAt(index);
            stackDepth = visitInst(op, ci, index, stackDepth);
            // A depth below MIN_STACK_DEPTH after an effect means the code pops more than was
            // pushed. The message ends with the offending index.
            if (stackDepth < MIN_STACK_DEPTH)
                throw new BadBytecode(stringSite0(DEPTH_CODE, DEPTH_KEY) + index);
            // Targets queued by processBranch are not followed here. A later pass of the sweep in
            // computeMaxStack walks them.
            if (processBranch(op, ci, index, codeLength, stack, stackDepth, jsrDepth) || isEnd(op))
                break;
            // the return address pushed by jsr is gone once the subroutine returns
            if (op == DECREMENT_OP_A || op == DECREMENT_OP_B)
                --stackDepth;
        }
    }

    /**
     * The pool is cached so that visitInst can resolve descriptors without going back through the
     * attribute.
     */
    public CodeAnalyzer(CodeAttribute ca) {
        this.codeAttr = ca;
        this.constPool = ca.getConstPool();
    }

    /**
     * Matches the return-family opcodes and athrow, which have no successor in code order. The
     * boolean result comes from testing END_ON_MATCH or END_OTHERWISE against zero.
     */
    private static boolean isEnd(int opcode) {
				return opcode >= RETURN_FIRST && opcode <= RETURN_LAST || opcode == OP_ATHROW ? (
            END_ON_MATCH != 0) :
            END_OTHERWISE != 0;
    }

    /**
     * Example: for iconst_1, iconst_2, iadd, ireturn, the incoming depths recorded are 1, 2, 3 and
     * 2 (base 1). The maximum is 3, and removing the base gives 2.
     */
    public int computeMaxStack() throws BadBytecode {
        CodeIterator ci = this.codeAttr.iterator();
        int length = ci.getCodeLength();
        // stack[i]: 0 = unvisited, < 0 = queued with depth -stack[i], > 0 = visited; depths count from a base of 1
        int[] stack = new int[length];
        // Refreshed before scanning, so visitInst resolves descriptors against the pool the
        // attribute holds at this point.
        this.constPool = codeAttr.getConstPool();
        initStack(stack, this.codeAttr);
        boolean repeat = false;
        // Whole sweeps repeat because a walk can queue a target at a lower index that the current
        // sweep has already passed, for example a backward goto.
        do {
            repeat = NO_PASS != 0;
            for (int i = SCAN_START; i < length; ++i) {
                if (stack[i] < 0) {
                    repeat = PASS_CHANGED != 0;
                    // visitBytecode overwrites this slot with a positive depth, so the same index
                    // is not walked again unless a branch queues it anew.
                    visitBytecode(ci, stack, i);
                }
            }
        } while (repeat);

        // Only visited slots hold positive depths. Unreachable bytes keep 0 and never raise the
        // maximum.
        int maxStack = MAX_START;
        for (int i = SUM_START; i < length; ++i) {
            if (stack[i] > maxStack) {
                maxStack = stack[i];
            }
        }

        // Converts the base-counted depth back into a count of stack slots.
        return maxStack - STACK_BASE;
    }

    /**
     * Queues an unvisited target with the current depth. Otherwise the target's existing depth,
     * queued or visited, must equal the current one, because each instruction may have only one
     * depth whatever path reaches it. Example: branches reaching index 20 with depths 3 and 4 make
     * the second one throw.
     */
    private void checkTarget(int opIndex, int target, int codeLength, int[] stack, int stackDepth) throws BadBytecode {
        // Rejects targets outside [0, codeLength). The message ends with the index of the
        // branching instruction.
        if (target < 0 || codeLength <= target)
            throw new BadBytecode(stringSite4(TARGET_CODE_A, TARGET_KEY_A) + opIndex);
        int d = stack[target];
        if (d == 0) {
            stack[target] = -stackDepth;
        } else if (d != stackDepth && d != -stackDepth)
            throw new BadBytecode(
                stringSite1(TARGET_CODE_B, TARGET_KEY_B) + stackDepth + stringSite2(TARGET_CODE_C, TARGET_KEY_C) +
                                 d + stringSite3(TARGET_CODE_D, TARGET_KEY_D) + opIndex);
    }

    /**
     * Queues every target this instruction can jump to and returns whether the straight-line walk
     * stops after it. Branch offsets are relative to the opcode's own index. For example, a goto
     * at index 10 with offset -6 targets index 4.
     */
    private boolean processBranch(int opcode, CodeIterator ci, int index, int codeLength, int[] stack, int stackDepth, int[] jsrDepth)
        throws BadBytecode {
				int target;
				// Conditional branches take a signed 16-bit offset. The target is queued, and
				// control falls to the final return so the walk continues on the fall-through
				// path.
				if (opcode >= BRANCH_FIRST && opcode <= BRANCH_LAST || opcode == OP_IFNULL || opcode == OP_IFNONNULL) {
						target = index + ci.s16bitAt(index + BRANCH_OFFSET);
						checkTarget(index, target, codeLength, stack, stackDepth);
        } else
            switch (opcode) {
            // goto (167) takes a signed 16-bit offset and has no fall-through, so the walk ends.
            case 167:
                target = index + ci.s16bitAt(index + GOTO_OFFSET);
                checkTarget(index, target, codeLength, stack, stackDepth);
                return GOTO_RESULT != 0;

            // goto_w (200) does the same with a signed 32-bit offset.
            case 200:
                target = index + ci.s32bitAt(index + GOTO_W_OFFSET);
                checkTarget(index, target, codeLength, stack, stackDepth);
                return GOTO_W_RESULT != 0;

            // jsr (168) and jsr_w (201) queue the subroutine start. Their offsets are 16-bit and
            // 32-bit respectively.
            case 168:
            case 201:
                if (opcode == OP_JSR)
                    target = index + ci.s16bitAt(index + JSR_OFFSET);
                else
                    target = index + ci.s32bitAt(index + JSR_W_OFFSET);
                checkTarget(index, target, codeLength, stack, stackDepth);
                // jsrDepth still holding the initial value set by visitBytecode means no jsr or
                // ret has been seen in this walk, so the current depth is stored.
                if (jsrDepth[JSR_FIRST_INDEX] < 0) {
                    jsrDepth[JSR_SLOT] = stackDepth;
                    return JSR_STORE_RESULT != 0;
                } else if (stackDepth == jsrDepth[JSR_CHECK_INDEX])
                    return JSR_MATCH_RESULT != 0;
                else
                    throw new BadBytecode(
                        stringSite5(JSR_CODE_A & JSR_MASK_A, JSR_KEY_A) + stackDepth + stringSite6(JSR_CODE_B & JSR_MASK_B, JSR_KEY_B) +
                                         jsrDepth[JSR_DEPTH_ZERO]);

            // ret (169) stores or checks its depth, shifted by RET_OFFSET or RET_ADJUST, against
            // the same slot as jsr. This keeps the depths around a subroutine consistent within
            // one walk.
            case 169:
                if (jsrDepth[RET_INDEX] < 0) {
                    jsrDepth[RET_SLOT] = stackDepth + RET_OFFSET;
                    return RET_STORE_RESULT != 0;
                } else if (stackDepth + RET_ADJUST == jsrDepth[RET_CHECK_INDEX])
                    return RET_MATCH_RESULT != 0;
                else
                    throw new BadBytecode(stringSite7(RET_CODE_A, RET_KEY_A ^ RET_KEY_B) + stackDepth + stringSite8(RET_CODE_B, RET_KEY_C) +
                                         jsrDepth[RET_DEPTH_INDEX]);

            // tableswitch (170) and lookupswitch (171) both begin with a 4-byte default offset
            // after padding.
            case 170:
            case 171:
                // switch operands start at the next 4-byte boundary
                int index2 = (index & SWITCH_MASK) + SWITCH_BASE;
                // Example of the padding: a switch opcode at index 5 has its operands at 8. One at
                // index 4 also has its operands at 8, since its opcode byte fills index 4. The
                // default target is relative to the opcode's index.
                target = index + ci.s32bitAt(index2);
                checkTarget(index, target, codeLength, stack, stackDepth);
                if (opcode == OP_LOOKUPSWITCH) {
                    // For lookupswitch, npairs follows the default. Each 8-byte pair holds a match
                    // key and then an offset. Starting 12 bytes in skips the default, npairs and
                    // the first key, landing on the first offset.
                    int npairs = ci.s32bitAt(index2 + NPAIRS_OFFSET);
                    for (index2 += 12; npairs > PAIR_START; --npairs) {
                        target = index + ci.s32bitAt(index2);
                        checkTarget(index, target, codeLength, stack, stackDepth);
                        index2 += 8;
                    }
                } else {
                    // For tableswitch, low and high follow the default, then high - low + 1
                    // offsets of 4 bytes each, starting 12 bytes in. For example, low 2 and high 5
                    // give 4 targets.
                    int low = ci.s32bitAt(index2 + LOW_OFFSET);
                    int high = ci.s32bitAt(index2 + HIGH_OFFSET);
                    int n = high - low + RANGE_ADJUST;
                    for (index2 += 12; n > TABLE_START; --n) {
                        target = index + ci.s32bitAt(index2);
                        checkTarget(index, target, codeLength, stack, stackDepth);
                        index2 += 4;
                    }
                }

                // A switch has no fall-through, so the walk ends. Every successor is reached
                // through a queued target.
                return SWITCH_RESULT != 0;

            // Any other opcode continues to the next instruction.
            default:
                return DEFAULT_RESULT != 0;
            }
				return DEFAULT_RESULT != 0;
    }

    /**
     * Integer constants for array indices, operand offsets, opcodes and results used above. The
     * result constants are turned into booleans by testing them against zero.
     */
    private static final int NO_PASS = Integer.reverse(0);
    private static final int SCAN_START = (0 >>> 11 | 0 << ~11 + 1) & ~0;
    private static final int PASS_CHANGED = (2097152 >>> 245 | 2097152 << -245) & ~0;
    private static final int MAX_START = 512 >>> 41 | 512 << -41;
    private static final int SUM_START = (0 >>> 64 | 0 << ~64 + 1) & ~0;
    private static final int STACK_BASE = 16777216 >>> 184 | 16777216 << ~184 + 1;
    private static final int ENTRY_INDEX = Integer.reverse(0);
    private static final int ENTRY_MARK = Integer.reverse(-1);
    private static final int HANDLER_START = Integer.reverse(0);
    private static final int HANDLER_MARK = Integer.reverse(Integer.MAX_VALUE);
    private static final int JSR_DEPTH_LENGTH = Integer.reverse(Integer.MIN_VALUE);
    private static final int JSR_DEPTH_INDEX = (0 >>> 159 | 0 << -159) & ~0;
    private static final int JSR_DEPTH_INITIAL = Integer.reverse(-1);
    private static final int MIN_STACK_DEPTH = 16384 >>> 206 | 16384 << ~206 + 1;
    private static final int DEPTH_CODE = 0 >>> 210 | 0 << ~210 + 1;
    /**
     * Each long key is passed together with a code to a stringSite method, which returns a piece
     * of message text.
     */
    private static final long DEPTH_KEY = Long.reverse(-7580170854081320321L);
    private static final int DECREMENT_OP_A = (-2147483638 >>> 188 | -2147483638 << ~188 + 1) & ~0;
    private static final int DECREMENT_OP_B = (26345472 >>> 49 | 26345472 << -49) & ~0;
    private static final int BRANCH_FIRST = -1728053248 >>> 184 | -1728053248 << -184;
    private static final int BRANCH_LAST = Integer.reverse(1694498816);
    private static final int OP_IFNULL = (1660944384 >>> 183 | 1660944384 << ~183 + 1) & ~0;
    private static final int OP_IFNONNULL = Integer.reverse(-486539264);
    private static final int BRANCH_OFFSET = 536870912 >>> 221 | 536870912 << -221;
    private static final int GOTO_OFFSET = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
    private static final int GOTO_RESULT = (16384 >>> 46 | 16384 << -46) & ~0;
    private static final int GOTO_W_OFFSET = Integer.reverse(Integer.MIN_VALUE);
    private static final int GOTO_W_RESULT = (2097152 >>> 181 | 2097152 << -181) & ~0;
    private static final int OP_JSR = (44040192 >>> 178 | 44040192 << -178) & ~0;
    private static final int JSR_OFFSET = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
    private static final int JSR_W_OFFSET = Integer.reverse(Integer.MIN_VALUE);
    private static final int JSR_FIRST_INDEX = (0 >>> 35 | 0 << ~35 + 1) & ~0;
    private static final int JSR_SLOT = 0 >>> 48 | 0 << -48;
    private static final int JSR_STORE_RESULT = Integer.reverse(0);
    private static final int JSR_CHECK_INDEX = Integer.reverse(0);
    private static final int JSR_MATCH_RESULT = Integer.reverse(0);
    private static final int JSR_CODE_A = 1073741825 >>> 190 | 1073741825 << ~190 + 1;
    private static final int JSR_MASK_A = -1 >>> 12 | -1 << -12;
    private static final long JSR_KEY_A = Long.reverse(-7580170854081320321L);
    private static final int JSR_CODE_B = (1536 >>> 104 | 1536 << ~104 + 1) & ~0;
    private static final int JSR_MASK_B = -1 >>> 241 | -1 << ~241 + 1;
    private static final long JSR_KEY_B = Long.reverse(-7580170854081320321L);
    private static final int JSR_DEPTH_ZERO = (0 >>> 164 | 0 << ~164 + 1) & ~0;
    private static final int RET_INDEX = Integer.reverse(0);
    private static final int RET_SLOT = Integer.reverse(0);
    private static final int RET_OFFSET = 65536 >>> 176 | 65536 << -176;
    private static final int RET_STORE_RESULT = Integer.reverse(0);
    private static final int RET_ADJUST = Integer.reverse(Integer.MIN_VALUE);
    private static final int RET_CHECK_INDEX = Integer.reverse(0);
    private static final int RET_MATCH_RESULT = Integer.reverse(Integer.MIN_VALUE);
    private static final int RET_CODE_A = (7168 >>> 106 | 7168 << -106) & ~0;
    private static final long RET_KEY_A = Long.reverse(-4409636716412491137L);
    private static final long RET_KEY_B = Long.reverse(6052837899185946624L);
    private static final int RET_CODE_B = (524288 >>> 80 | 524288 << -80) & ~0;
    private static final long RET_KEY_C = Long.reverse(-7580170854081320321L);
    private static final int RET_DEPTH_INDEX = Integer.reverse(0);
    private static final int SWITCH_MASK = Integer.reverse(1073741823);
    private static final int SWITCH_BASE = Integer.reverse(536870912);
    private static final int OP_LOOKUPSWITCH = Integer.reverse(-721420288);
    private static final int NPAIRS_OFFSET = 8388608 >>> 117 | 8388608 << -117;
    private static final int PAIR_START = 0 >>> 43 | 0 << ~43 + 1;
    private static final int LOW_OFFSET = (2 >>> 31 | 2 << -31) & ~0;
    private static final int HIGH_OFFSET = 536870912 >>> 154 | 536870912 << ~154 + 1;
    private static final int RANGE_ADJUST = Integer.reverse(Integer.MIN_VALUE);
    private static final int TABLE_START = (0 >>> 191 | 0 << -191) & ~0;
    private static final int SWITCH_RESULT = Integer.reverse(Integer.MIN_VALUE);
    private static final int DEFAULT_RESULT = (0 >>> 240 | 0 << ~240 + 1) & ~0;
    private static final int TARGET_CODE_A = (131072 >>> 17 | 131072 << -17) & ~0;
    private static final long TARGET_KEY_A = Long.reverse(-7580170854081320321L);
    private static final int TARGET_CODE_B = (65536 >>> 79 | 65536 << -79) & ~0;
    private static final long TARGET_KEY_B = Long.reverse(-7580170854081320321L);
    private static final int TARGET_CODE_C = (50331648 >>> 88 | 50331648 << -88) & ~0;
    private static final long TARGET_KEY_C = Long.reverse(-7580170854081320321L);
    private static final int TARGET_CODE_D = Integer.reverse(536870912);
    private static final long TARGET_KEY_D = Long.reverse(-7580170854081320321L);
    private static final int RETURN_FIRST = (11008 >>> 166 | 11008 << ~166 + 1) & ~0;
    private static final int RETURN_LAST = 362496 >>> 43 | 362496 << -43;
    private static final int OP_ATHROW = Integer.reverse(-50331648);
    private static final int END_ON_MATCH = (1024 >>> 138 | 1024 << -138) & ~0;
    private static final int END_OTHERWISE = (0 >>> 228 | 0 << ~228 + 1) & ~0;
    private static final int GET_FIELD_ADJUST = Integer.reverse(Integer.MIN_VALUE);
    private static final int PUT_FIELD_ADJUST = Integer.reverse(Integer.MIN_VALUE);
    private static final int INVOKE_VIRTUAL_OFFSET = (32768 >>> 175 | 32768 << ~175 + 1) & ~0;
    private static final int INVOKE_VIRTUAL_ADJUST = (1024 >>> 74 | 1024 << ~74 + 1) & ~0;
    private static final int INVOKE_STATIC_OFFSET = Integer.reverse(Integer.MIN_VALUE);
    private static final int INVOKE_INTERFACE_OFFSET = 4 >>> 2 | 4 << ~2 + 1;
    private static final int INVOKE_INTERFACE_ADJUST = 1048576 >>> 244 | 1048576 << -244;
    private static final int INVOKE_DYNAMIC_OFFSET = 268435456 >>> 28 | 268435456 << ~28 + 1;
    private static final int ATHROW_STACK = Integer.reverse(Integer.MIN_VALUE);
    private static final int MULTIANEWARRAY_BASE = Integer.reverse(Integer.MIN_VALUE);
    private static final int MULTIANEWARRAY_DIM_OFFSET = Integer.reverse(-1073741824);
    private static final int WIDE_OFFSET = (262144 >>> 146 | 262144 << -146) & ~0;
    private static final int FIELD_INDEX_OFFSET = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Returns the depth after instruction op, given the depth before it. Most opcodes use their
     * fixed STACK_GROW entry. Field and invoke opcodes consult the constant pool instead, because
     * their effect depends on a descriptor's size.
     */
    private int visitInst(int op, CodeIterator ci, int index, int stack) throws BadBytecode {
        int stack1;
        switch (op) {
        // getstatic (178) pushes the field's value, whose size in slots comes from getFieldSize.
        case 178:
            stack1 = stack + getFieldSize(ci, index);
            break;
        // putstatic (179) pops a value of the same size.
        case 179:
            stack1 = stack - getFieldSize(ci, index);
            break;
        // getfield (180) also pops the object reference. For a long field the change is 2 - 1 =
        // +1.
        case 180:
            stack1 = stack + (getFieldSize(ci, index) - GET_FIELD_ADJUST);
            break;
        // putfield (181) pops the value and the reference. For a long field the change is -(2 + 1)
        // = -3.
        case 181:
            stack1 = stack - (getFieldSize(ci, index) + PUT_FIELD_ADJUST);
            break;
        // invokevirtual (182) and invokespecial (183) apply the descriptor's net size from
        // Descriptor.dataSize, then INVOKE_VIRTUAL_ADJUST removes the receiver.
        case 182:
        case 183:
            String desc = this.constPool.getMethodrefType(ci.u16bitAt(index + INVOKE_VIRTUAL_OFFSET));
            stack1 = stack + (Descriptor.dataSize(desc) - INVOKE_VIRTUAL_ADJUST);
            break;
        // invokestatic (184) has no receiver, so only the descriptor's net size applies.
        case 184:
            desc = this.constPool.getMethodrefType(ci.u16bitAt(index + INVOKE_STATIC_OFFSET));
            stack1 = stack + Descriptor.dataSize(desc);
            break;
        // invokeinterface (185) resolves its index through the interface-method entry and also
        // removes the receiver.
        case 185:
            desc = this.constPool.getInterfaceMethodrefType(ci.u16bitAt(index + INVOKE_INTERFACE_OFFSET));
            stack1 = stack + (Descriptor.dataSize(desc) - INVOKE_INTERFACE_ADJUST);
            break;
        // invokedynamic (186) has no receiver. Its type comes from the invokedynamic entry.
        case 186:
            desc = this.constPool.getInvokeDynamicType(ci.u16bitAt(index + INVOKE_DYNAMIC_OFFSET));
            stack1 = stack + Descriptor.dataSize(desc);
            break;
        // athrow (191) sets the depth outright instead of adjusting it. isEnd then ends the walk.
        case 191:
            stack1 = ATHROW_STACK;
            break;
        // wide (196) is followed by the real opcode, whose table entry gives the effect.
        case 196:
            op = ci.byteAt(index + WIDE_OFFSET);
            stack1 = stack + STACK_GROW[op];
            break;
        // multianewarray (197) pops one count per dimension, read from its dimensions byte, and
        // pushes the new array.
        case 197:
            stack1 = stack + (MULTIANEWARRAY_BASE - ci.byteAt(index + MULTIANEWARRAY_DIM_OFFSET));
            break;
        default:
            stack1 = stack + STACK_GROW[op];
        }

        return stack1;
    }

    /**
     * Reads the field-ref index operand after the opcode and returns the size in slots of that
     * field's type.
     */
    private int getFieldSize(CodeIterator ci, int index) {
        String desc = this.constPool.getFieldrefType(ci.u16bitAt(index + FIELD_INDEX_OFFSET));
        return Descriptor.dataSize(desc);
    }

    /*
     * string decryption
     */

    private static String[] decryptedStrings = new String[Integer.reverse(-1879048192)];

    /**
     * Base64 ciphertexts, indexed like decryptedStrings and filled by initEncryptedStrings.
     */
    private static String[] encryptedStrings = new String[Integer.reverse(-1879048192)];

    private static long baseKey;

    static {
        // Fills encryptedStrings before any message can be requested, since _760890884 reads from
        // it.
        initEncryptedStrings();
    }

    // bootstrap for the string call sites
    private static Object _1866359065(final MethodHandles.Lookup lookup,
                                      String name,
                                      MethodType callSiteType){
        // Binds every call site to _760890884, whose (int, long) -> String type is adapted with
        // asType to the site's type. The name is used only in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(CodeAnalyzer.class, "_760890884", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                                                                                                                                                                                        CodeAnalyzer.class.getClassLoader())).asType(callSiteType));
        }catch(Exception e){
            throw new RuntimeException("javassist/bytecode/CodeAnalyzer:" + name + ":" + callSiteType.toString(), e);
        }
    }

    /**
     * Returns message text i, decrypting it once and caching the result in decryptedStrings. The
     * long is XORed with fixed values, and its eight bytes, most significant first, form the DES
     * key. Decryption uses CBC mode with PKCS5 padding and a fixed IV.
     */
    private static String _760890884(int i, long l) {
        try {
            l ^= 0x2aL ^ 0x8b13c33d954cf61L;
            // There is no locking here, so two threads asking for the same slot may both decrypt
            // it.
            if (decryptedStrings[i] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    secretKeyFactory = SecretKeyFactory.getInstance("DES");
                } catch (Exception e) {
                    throw new RuntimeException("javassist/bytecode/CodeAnalyzer");
                }
                // Byte j holds bits 63-8j down to 56-8j of the long: the left shift drops the
                // higher bytes and >>> 56 keeps the next one.
                byte[] deskey = new byte[8];
                deskey[0] = (byte) (l >>> 56);
                for (int j = 1; j < 8; j++) {
                    deskey[j] = (byte) (l << j * 8 >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(deskey)), new IvParameterSpec(new byte[8]));
                decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
            }

            return decryptedStrings[i];
        } catch (java.lang.Throwable e) {
            // Any failure, including checked crypto exceptions, leaves unwrapped through rethrow.
            throw rethrow(e);
        }
    }

    /**
     * Sets baseKey and stores the Base64 ciphertexts in encryptedStrings. Any failure propagates
     * unwrapped out of static initialization.
     */
    private static void initEncryptedStrings() {
        try {
            baseKey = -120069347073084605L;
            long defaultKey = baseKey ^ 0x8b13c33d954cf61L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] deskey = new byte[8];
            deskey[0] = ((byte) (defaultKey >>> 56));
            for (int i = 1; i < 8; i++) {
                deskey[i] = ((byte) (defaultKey << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(deskey)), new IvParameterSpec(new byte[8]));
            int limit = 1;
            for (int k = 0; k < limit; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = "6iZX6UbEisv+FXWEk0WdE06Y0PXIEd7F";

                        encryptedStrings[1] = "zYJkCZfvZVVZywA5kZDWQaljW/dTI+jD";

                        encryptedStrings[2] = "O+mMbO4SrM347I0EiQfh/gf3LB4iG5pk";

                        encryptedStrings[3] = "QTFKYbWBszE=";

                        encryptedStrings[4] = "EKIxqq3AEno=";

                        encryptedStrings[5] = "Ao3fjU0hBSxC1jvwQI5XO8JNI5ydbvp5dpoPPnaEeRcncR9/JkFgOoz4Sz5Wpi9DBqcnAy2xd+o=";

                        encryptedStrings[6] = "QTFKYbWBszE=";

                        encryptedStrings[7] = "Ao3fjU0hBSxC1jvwQI5XO8JNI5ydbvp5dpoPPnaEeRcncR9/JkFgOsUxz5FCLdp4UHS5JdfSu0g=";

                        encryptedStrings[8] = "QTFKYbWBszE=";


                        break;
                    case 1:
                        encryptedStrings[0] = "6iZX6UbEisv+FXWEk0WdExJP8xhutjsS";

                        encryptedStrings[1] = "zYJkCZfvZVVZywA5kZDWQSEVsEDILLBZE7HyrN1BU1s=";

                        encryptedStrings[2] = "O+mMbO4SrM347I0EiQfh/qyU6/9bgY+N";

                        encryptedStrings[3] = "k7FrQlaK6hw=";

                        encryptedStrings[4] = "SQSkFOjWRKi08MUXMHn1Xw==";

                        encryptedStrings[5] = "Ao3fjU0hBSxC1jvwQI5XO8JNI5ydbvp5dpoPPnaEeRcncR9/JkFgOoz4Sz5Wpi9DN8SIYLLMn8Y=";

                        encryptedStrings[6] = "2lZ0/QsfP4M=";

                        encryptedStrings[7] = "Ao3fjU0hBSxC1jvwQI5XO8JNI5ydbvp5dpoPPnaEeRcncR9/JkFgOsUxz5FCLdp4i60gdkHOMAU=";

                        encryptedStrings[8] = "4+BMseLYLiI=";


                        break;
                    case 2:
                        encryptedStrings[0] = "3JSfy5Jpwb2rprmer4Xib7eVdAnwn2Z7";

                        break;
                    case 4:
                        encryptedStrings[0] = "bu6iRObW1HkqkB1H8l/0Iw==";

                        break;
                }
            }
        } catch (java.lang.Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws t unchanged. The cast to T is unchecked and erased, so checked exceptions need no
     * declaration. The return type lets callers write throw rethrow(e) so the compiler sees the
     * path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{
        throw (T) t;
    }

    /**
     * Returns a message piece through the call site cached in cell 0, creating it on first use
     * from the bootstrap handle, a lookup, a name and the (int, long) -> String type. A
     * LinkageError during creation is cached as well, so later calls rethrow it rather than
     * retrying.
     */
    private static String stringSite0(int place, long key){

        _callsite0 ret = _callsite0.cells.get(0);
        if(ret == null) {
            try {
                // keep uses compareAndSet, so concurrent first calls all end up with the same
                // stored entry.
                ret = _callsite0.keep(0, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "-109297152", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(0, null, callsite_linkage_cause);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) -> String type, which site checked when
            // the site was created.
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError that stopped linking. cells
     * has ten slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 9 hold the sites of
     * stringSite0 to stringSite8.
     */
    private final static class _callsite0{

        final static AtomicReferenceArray<_callsite0> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        _callsite0(Object val, LinkageError err){
            this.value=val;
            this.error=err;
        }

        /**
         * Stores a new holder only when the cell is empty, then returns whatever the cell holds.
         * The first writer wins, and later results are discarded.
         */
        final static _callsite0 keep(int cell, Object val, LinkageError err){
            _callsite0.cells.compareAndSet(cell, null, new _callsite0(val,err));
            return _callsite0.cells.get(cell);
        }

        /**
         * Rethrows the cached linkage failure on every call, or otherwise returns the value.
         */
        final Object get(){
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap and requires it to yield a CallSite whose target type equals args[2],
         * the requested type. Errors pass through unchanged, and other throwables become
         * BootstrapMethodError.
         */
        final static Object site(MethodHandle boot, Object... args){
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a bootstrap that must take at least two parameters, a Lookup first. The result is
         * passed through an identity handle for the class in args[2], which converts it to that
         * type.
         */
        final static Object constant(MethodHandle boot, Object... args){
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching linkage error: access, missing method
         * or missing field, with IncompatibleClassChangeError otherwise. A LinkageError cause is
         * returned as it is.
         */
        final static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * The same unchecked rethrow as rethrow, used for throwables raised by invokeExact.
         */
        final static <T extends Throwable>RuntimeException pass(Throwable e) throws T{
            throw (T) e;
        }

    }

    /**
     * Looks up _1866359065 once and caches the handle in cell 1. A lookup failure is cached as a
     * LinkageError, so every later call throws the same error.
     */
    private static MethodHandle _bootstrap0(){
        _callsite0 ret = _callsite0.cells.get(1);
        if(ret == null) {
            try {
                ret = _callsite0.keep(1, MethodHandles.lookup().findStatic(CodeAnalyzer.class, "_1866359065", _bootstrapType()), null);
            } catch (ReflectiveOperationException bootstrap_linkage) {
                ret = _callsite0.keep(1, null, _callsite0.failure(bootstrap_linkage));
            } catch (LinkageError bootstrap_linkage) {
                ret = _callsite0.keep(1, null, bootstrap_linkage);
            }
        }
        return (MethodHandle) ret.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, matching _1866359065 exactly as findStatic requires.
     */
    private static MethodType _bootstrapType() {
        Class<?>[] types = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The (int, long) -> String type shared by every call site and compared by site against each
     * bootstrap result.
     */
    private static MethodType _callsiteType0(){
        Class<?>[] types = new Class<?>[]{ int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same pattern as stringSite0, with its own call site cached in cell 2.
     */
    private static String stringSite1(int place, long key){

        _callsite0 ret = _callsite0.cells.get(2);
        if(ret == null) {
            try {
                ret = _callsite0.keep(2, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "729353374", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(2, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 3.
     */
    private static String stringSite2(int place, long key){

        _callsite0 ret = _callsite0.cells.get(3);
        if(ret == null) {
            try {
                ret = _callsite0.keep(3, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "-1570293103", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(3, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 4.
     */
    private static String stringSite3(int place, long key){

        _callsite0 ret = _callsite0.cells.get(4);
        if(ret == null) {
            try {
                ret = _callsite0.keep(4, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "1524871559", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(4, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 5. checkTarget uses it for the
     * out-of-range message.
     */
    private static String stringSite4(int place, long key){

        _callsite0 ret = _callsite0.cells.get(5);
        if(ret == null) {
            try {
                ret = _callsite0.keep(5, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "-1536185337", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(5, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 6. It serves the first part of the
     * jsr depth message.
     */
    private static String stringSite5(int place, long key){

        _callsite0 ret = _callsite0.cells.get(6);
        if(ret == null) {
            try {
                ret = _callsite0.keep(6, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "-1223985760", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(6, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 7.
     */
    private static String stringSite6(int place, long key){

        _callsite0 ret = _callsite0.cells.get(7);
        if(ret == null) {
            try {
                ret = _callsite0.keep(7, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "-916633142", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(7, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 8. It serves the first part of the
     * ret depth message.
     */
    private static String stringSite7(int place, long key){

        _callsite0 ret = _callsite0.cells.get(8);
        if(ret == null) {
            try {
                ret = _callsite0.keep(8, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "408353658", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(8, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }

    /**
     * Same pattern as stringSite0, with its site cached in cell 9, the last of the ten cells.
     */
    private static String stringSite8(int place, long key){

        _callsite0 ret = _callsite0.cells.get(9);
        if(ret == null) {
            try {
                ret = _callsite0.keep(9, _callsite0.site(_bootstrap0(), MethodHandles.lookup(), "810696299", _callsiteType0()), null);
            } catch (LinkageError callsite_linkage_cause) {
                ret = _callsite0.keep(9, null, callsite_linkage_cause);
            }
        }
        try {
            return (String) ((CallSite) ret.get()).getTarget().invokeExact(place, key);
        } catch (Throwable callsite_invoke_throwable) {
            throw _callsite0.pass(callsite_invoke_throwable);
        }
    }



}
