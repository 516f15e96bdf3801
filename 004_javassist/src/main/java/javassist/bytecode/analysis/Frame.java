/*
 * Holds the abstract state at one point of a bytecode analysis: an array of local-variable types
 * and an operand stack of types whose live depth is top. merge folds another frame into this one
 * slot by slot and reports whether any slot changed, while mergeStack does the same for the stack
 * alone and fails when the depths differ. Exception messages and the pieces of toString come from
 * the linkedText methods. Each links a MutableCallSite once and then calls a static method that
 * DES-decrypts one of ten Base64 texts, with a key built from the long it receives. The decrypted
 * texts are cached in static arrays shared by every frame.
 */
package javassist.bytecode.analysis;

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

public class Frame {
    /**
     * One slot per local-variable index. Null means no type is recorded yet, and merge fills such
     * a slot with the other frame's type.
     */
    private Type[] locals;

    /**
     * Sized to the maximum depth when the frame is built. Only entries below top are live; pop and
     * clearStack leave old types in the slots above it.
     */
    private Type[] stack;

    /**
     * Number of live stack entries, which is also the slot the next push writes; 0 means the stack
     * is empty.
     */
    private int top;

    /**
     * Package-private flags with plain setters and getters. copy and copyStack do not carry them,
     * so a copy starts with both false.
     */
    private boolean jsrMerged;

    private boolean retMerged;

    /**
     * Both arrays start full of nulls and top starts at 0, so a new frame has no typed locals and
     * an empty stack; the sizes never change afterwards.
     */
    public Frame(int locals, int stack) {
        this.locals = new Type[locals];
        this.stack = new Type[stack];
    }

    public int localsLength() {
        return locals.length;
    }

    public Type getLocal(int index) {
        return locals[index];
    }

    public Type getStack(int index) {
        return stack[index];
    }

    /**
     * Returns -1 for an empty stack, so callers must check the result before using it as an index.
     */
    public int getTopIndex() {
        return top - 1;
    }

    public void setLocal(int index, Type type) {
        locals[index] = type;
    }

    /**
     * Writes the slot directly without moving top, so a slot at or above top stays out of reach of
     * peek, merge and toString.
     */
    public void setStack(int index, Type type) {
        stack[index] = type;
    }

    void setJsrMerged(boolean b) {
        jsrMerged = b;
    }

    boolean isJsrMerged() {
        return jsrMerged;
    }

    void setRetMerged(boolean b) {
        retMerged = b;
    }

    boolean isRetMerged() {
        return retMerged;
    }

    public Type peek() {
        // An empty stack throws with the message at string index 7; peek never changes top.
        if (top < 1) throw new IndexOutOfBoundsException(linkedText7(7, STRING_KEY_A));
        return stack[top - 1];
    }

    public Type pop() {
        if (top < 1) throw new IndexOutOfBoundsException(linkedText6(6, STRING_KEY_A));
        // Decrements top before reading, so the returned entry is the last one pushed; its slot is
        // not cleared.
        return stack[--top];
    }

    public void push(Type type) {
        // There is no capacity check, so pushing past the size given to the constructor fails with
        // ArrayIndexOutOfBoundsException.
        stack[top++] = type;
    }

    // Note, this will clear out TOP types for wide values.
    public void clearStack() {
        // Only the depth is reset; old entries stay in the array, where getStack and copy can
        // still reach them.
        top = 0;
    }

    // Merge the other frame into this one, return true if anything changed
    public boolean merge(Frame other) {
        boolean changed = false;
        // The loop runs over this frame's locals length, so other must have at least as many
        // locals. If this slot is null and other holds a type, that type is adopted and counts as
        // a change; if both are null, nothing happens.
        for (int i = 0; i < locals.length; ++i) {
            if (locals[i] != null) {
                Type prev = locals[i];
                locals[i] = prev.merge(other.locals[i]);
                // A slot counts as changed when the merged type differs by equals from the
                // previous one, or when it reports popChanged.
                if (!locals[i].equals(prev) || locals[i].popChanged())
                    changed = true;
            } else if (other.locals[i] != null) {
                locals[i] = other.locals[i];
                changed = true;
            }
        }

        // mergeStack runs even when the locals already changed, so both parts are always merged
        // and the result is their OR.
        if (mergeStack(other))
            changed = true;

        return changed;
    }

    public boolean mergeStack(Frame other) {
        boolean changed = false;

        // The depths must match. For example, tops of 2 and 3 throw with the message at string
        // index 8 before any slot is touched.
        if (top != other.top)
            throw new RuntimeException(linkedText8(8, STRING_KEY_B));

        for (int i = 0; i < top; ++i) {
            // A null stack slot here stays null and does not count as a change, unlike a null
            // local, which takes the other frame's type.
            if (stack[i] != null) {
                Type prev = stack[i];
                Type merged = prev.merge(other.stack[i]);
                // BOGUS means the two types could not be joined. The slot index is appended to the
                // message, so slot 2 ends it with "2". Slots below i may already have been updated
                // when this throws.
                if (merged == Type.BOGUS)
                    throw new RuntimeException(linkedText9(9, STRING_KEY_B) + i);
                stack[i] = merged;
                if (!stack[i].equals(prev) || stack[i].popChanged())
                    changed = true;
            }
        }

        return changed;
    }

    public Frame copy() {
        // Copies references to the Type objects, so the two frames share them, and copies every
        // stack slot, including stale ones above top.
        Frame frame = new Frame(locals.length, stack.length);
        System.arraycopy(locals, 0, frame.locals, 0, locals.length);
        System.arraycopy(stack, 0, frame.stack, 0, stack.length);
        frame.top = top;
        return frame;
    }

    public Frame copyStack() {
        // The copy keeps all of its locals null; only the stack and top are carried over.
        Frame frame = new Frame(locals.length, stack.length);
        System.arraycopy(stack, 0, frame.stack, 0, stack.length);
        frame.top = top;
        return frame;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Layout: text 0, locals separated by text 2 with a null local shown as text 1, then text
        // 3, the live stack entries separated by text 4, and finally text 5. Each number is the
        // string index passed as the first argument.
        buffer.append(linkedText0(0, STRING_KEY_A));

        for (int i = 0; i < locals.length; ++i) {
            buffer.append(locals[i] == null ? linkedText1(1, STRING_KEY_B) : locals[i].toString());
            if (i < locals.length - 1) buffer.append(linkedText2(2, STRING_KEY_B));
        }

        buffer.append(linkedText3(3, STRING_KEY_A));

        for (int i = 0; i < top; ++i) {
            // append(Object) goes through String.valueOf, so a null stack entry prints as "null".
            buffer.append(stack[i]);
            if (i < top - 1) buffer.append(linkedText4(4, STRING_KEY_B));
        }

        buffer.append(linkedText5(5, STRING_KEY_A));

        return buffer.toString();
    }

    static {
        // Both arrays must exist before initEncryptedStrings stores into them; their ten slots
        // match string indexes 0 to 9.
        decryptedStrings = new String[10];
        encryptedStrings = new String[10];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites; looked up by name.
    private static Object _1112624476(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the (int, long) to String decryption method and adapts it to the requested
            // type with asType. The name argument is used only in the error message.
            return new MutableCallSite(lookup.findStatic(Frame.class, "_1286453838", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Frame.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException("javassist/bytecode/analysis/Frame" + ":" + name + ":" + type.toString(), e);
        }
    }

    // Decrypts the string at index i once and caches it.
    private static String _1286453838(int i, long k) {
        try {
            // Mixes the caller's key with two fixed constants. The eight bytes of the result, from
            // most significant to least, form the DES key: k >>> 56 gives the top byte and k << 8
            // >>> 56 the next.
            k ^= 0x5dL ^ 0x838d61cb6137ccb7L;
            // Each index is decrypted only once; a later call with the same i returns the cached
            // text whatever key it passes.
            if (decryptedStrings[i] == null) {
                Cipher  cipher;
                SecretKeyFactory skf;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf    = SecretKeyFactory.getInstance("DES");
                } catch (Exception ex) {
                    // A missing cipher or key factory becomes a RuntimeException carrying only the
                    // class name, without the original cause.
                    throw new RuntimeException("javassist/bytecode/analysis/Frame");
                }
                DESKeySpec  dks = new DESKeySpec(new byte[]{(byte) (k >>> 56), (byte) (k << 8 >>> 56), (byte) (k << 16 >>> 56), (byte) (k << 24 >>> 56), (byte) (k << 32 >>> 56), (byte) (k << 40 >>> 56), (byte) (k << 48 >>> 56), (byte) (k << 56 >>> 56)});
                cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(dks), new IvParameterSpec(new byte[8]));
                // Decodes the Base64 text, decrypts it in CBC mode with PKCS5 padding, and turns
                // the bytes into a String with the platform default charset.
                decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])));
            }
            return decryptedStrings[i];
        } catch (Throwable t) {
            // Passes any Throwable, checked ones included, on unchanged.
            throw rethrow(t);
        }
    }

    private static long stringKey;

/**
 * The cast to T is erased at run time, so the original throwable is thrown as it is. The
 * RuntimeException return type lets callers write throw rethrow(t).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { throw (T) e; };
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    
    private static void initEncryptedStrings() {
        try {
            stringKey = -1728165031109076849L;
            long k = stringKey ^ 0x838d61cb6137ccb7L;
            Cipher  cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            DESKeySpec dks = new DESKeySpec(new byte[]{(byte) (k >>> 56), (byte) (k << 8 >>> 56), (byte) (k << 16 >>> 56), (byte) (k << 24 >>> 56), (byte) (k << 32 >>> 56), (byte) (k << 40 >>> 56), (byte) (k << 48 >>> 56), (byte) (k << 56 >>> 56)});
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(dks), new IvParameterSpec(new byte[8]));

            // The loop runs only with i equal to 0, so case 0 fills all ten slots.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        // Each slot matches the string index a linkedText caller passes; some
                        // slots hold the same text, such as 2 and 4 or 6 and 7.
                        encryptedStrings[0] = "8fmPix5TZ4xD1s9gUvTCwA==";
                        encryptedStrings[1] = "aEWwlTqj0pM=";
                        encryptedStrings[2] = "lYWxlApv6K4=";
                        encryptedStrings[3] = "inVGlx6zf4sgBc0zKy7vyw==";
                        encryptedStrings[4] = "lYWxlApv6K4=";
                        encryptedStrings[5] = "tmmiJiD8Y4Y=";
                        encryptedStrings[6] = "rOjxthvi3QH8fjPknQqpLQ==";
                        encryptedStrings[7] = "rOjxthvi3QH8fjPknQqpLQ==";
                        encryptedStrings[8] = "m10DI0G0d8qLKgPQ85trv65qtQiQcLmjxVwrvd9nXurH5M1VX7ty8/wEESjyKE1ikB8anVwn7KlmnevQR2J/Rw==";
                        encryptedStrings[9] = "m10DI0G0d8qLKgPQ85trv65qtQiQcLmjxVwrvd9nXurVmn05H7ZGHl12FCz4pIpeDtvAxNMq7A/Agno/cbSoSU2oNkj4NxU1wvtYuybw7SM=";
                        break;
                    case 1:
                        encryptedStrings[0] = "8fmPix5TZ4xP5PQ25cbvNw==";
                        encryptedStrings[1] = "ZjtOEyRRJ9IWjuBKFkYUpQ==";
                        encryptedStrings[2] = "nMKRbkSQ4dY=";
                        encryptedStrings[3] = "inVGlx6zf4uyTuN0D8dh8Q==";
                        encryptedStrings[4] = "NSHaYwyhcAI=";
                        encryptedStrings[5] = "AuWYzjaaqBY=";
                        encryptedStrings[6] = "rOjxthvi3QFZSdphV59V3FLuYQElQVkc";
                        encryptedStrings[7] = "rOjxthvi3QHpQ7lrGZIT+TpS9czTJS9K";
                        encryptedStrings[8] = "m10DI0G0d8qLKgPQ85trv65qtQiQcLmjxVwrvd9nXurH5M1VX7ty8/wEESjyKE1ikB8anVwn7KkbPk2J/be3Cg==";
                        encryptedStrings[9] = "m10DI0G0d8qLKgPQ85trv65qtQiQcLmjxVwrvd9nXurVmn05H7ZGHl12FCz4pIpeDtvAxNMq7A/Agno/cbSoSU2oNkj4NxU1kCqYyyt0aAA=";
                        break;
                    case 2:
                        encryptedStrings[0] = "RfBXu5Q4odfM76p8ijUbHA==";
                        break;
                    case 4:
                        encryptedStrings[0] = "a6axaOzo5OnyjeHNUj8I2FXvSzgT0LS7";
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Caches the outcome of one linking step, either a value or the LinkageError it raised. Cell 1
     * holds the bootstrap handle, and cells 0 and 2 to 10 hold the call sites of linkedText0 to
     * linkedText9.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(11);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race, every one of
            // them gets back the first outcome stored.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A failed link is remembered, so every later use rethrows the same error instead of
            // linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected type. A result that is not a
                // CallSite, or whose target type differs from args[2], throws, and that exception
                // is wrapped in BootstrapMethodError; Errors pass through unwrapped.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException origin) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the default
            // IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError to match the exception type. The cause is set to the origin's
            // cause, or to the origin itself when it has none.
            if (origin.getCause() instanceof LinkageError) return (LinkageError) origin.getCause();
            LinkageError error = new IncompatibleClassChangeError(origin.getMessage());
            if (origin instanceof IllegalAccessException) error = new IllegalAccessError(origin.getMessage());
            if (origin instanceof NoSuchMethodException) error = new NoSuchMethodError(origin.getMessage());
            if (origin instanceof NoSuchFieldException) error = new NoSuchFieldError(origin.getMessage());
            error.initCause(origin.getCause() == null ? origin : origin.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow; the Error type argument only satisfies the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static String linkedText0(int site, long key) {
        // The first call links cell 0 through bootstrapHandle and Linkage.site, and a LinkageError
        // is stored instead of being thrown. invokeExact then calls the target with (site, key),
        // and since its type is (int, long) to String, it returns the cached or newly decrypted
        // text at index site.
        Linkage o = Linkage.cells.get(0);
        if (o == null) {
            try {
                o = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-778098512", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is resolved once. A reflective failure is turned into a
        // LinkageError by failure, so the call-site methods, which catch only LinkageError, can
        // store it.
        Linkage o = Linkage.cells.get(1);
        if (o == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(Frame.class, "_1112624476", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
                o = Linkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                o = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                o = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) o.get();
    }

    private static String linkedText1(int site, long key) {
        // Same scheme as linkedText0 on cell 2; toString uses it for a null local.
        Linkage o = Linkage.cells.get(2);
        if (o == null) {
            try {
                o = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1371688159", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText2(int site, long key) {
        // Cell 3; supplies the separator between locals in toString.
        Linkage o = Linkage.cells.get(3);
        if (o == null) {
            try {
                o = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-685552383", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText3(int site, long key) {
        // Cell 4; supplies the text between the locals and the stack in toString.
        Linkage o = Linkage.cells.get(4);
        if (o == null) {
            try {
                o = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1606041825", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText4(int site, long key) {
        // Cell 5; supplies the separator between stack entries in toString.
        Linkage o = Linkage.cells.get(5);
        if (o == null) {
            try {
                o = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1902430289", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText5(int site, long key) {
        // Cell 6; supplies the closing text of toString.
        Linkage o = Linkage.cells.get(6);
        if (o == null) {
            try {
                o = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-526862807", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText6(int site, long key) {
        // Cell 7; supplies the empty-stack message thrown by pop.
        Linkage o = Linkage.cells.get(7);
        if (o == null) {
            try {
                o = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1261737887", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText7(int site, long key) {
        // Cell 8; supplies the empty-stack message thrown by peek.
        Linkage o = Linkage.cells.get(8);
        if (o == null) {
            try {
                o = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2141154168", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText8(int site, long key) {
        // Cell 9; supplies the depth-mismatch message of mergeStack.
        Linkage o = Linkage.cells.get(9);
        if (o == null) {
            try {
                o = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-552970621", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    private static String linkedText9(int site, long key) {
        // Cell 10; supplies the message to which mergeStack appends the failing slot index.
        Linkage o = Linkage.cells.get(10);
        if (o == null) {
            try {
                o = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1020065580", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                o = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) o.get()).getTarget().invokeExact(site, key);
        } catch (Throwable t) {
            throw Linkage.<Error>pass(t);
        }
    }

    // Keys handed to the string decryption for the message call sites.
    private static final long STRING_KEY_A = Long.reverse(-1073054152746459113L) ^ Long.reverse(-5044031582654955520L);
    /**
     * Passed by toString for texts 1, 2 and 4 and by mergeStack, while STRING_KEY_A goes with
     * texts 0, 3, 5, 6 and 7.
     */
    private static final long STRING_KEY_B = Long.reverse(5412129310667055127L);
}
