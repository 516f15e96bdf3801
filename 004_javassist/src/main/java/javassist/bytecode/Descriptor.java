/*
 * Converts between JVM type descriptors such as "(I[Ljava/lang/String;)V", Java or JVM class names
 * and Javassist CtClass objects, and edits descriptors by renaming class references, adding a
 * parameter, changing the return type, counting parameters and sizing their stack words. The
 * parsers walk a descriptor one character at a time: each '[' adds an array dimension, 'L' runs up
 * to the next ';', and any other letter is a one-character primitive. The private toCtClass is the
 * shared step behind getParameterTypes, getReturnType and toCtClass(String, ClassPool). String
 * literals that several methods need come from a per-class table: each site$ method links a call
 * site once through Linkage$ to a decoder that Base64-decodes and DES-decrypts one slot and caches
 * the result. Iterator steps through a descriptor one type at a time, and PrettyPrinter renders a
 * descriptor in dotted, readable form.
 */
package javassist.bytecode;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtPrimitiveType;
import javassist.NotFoundException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static members. The static initializer must fill encodedStrings before any site$
 * lookup runs, because the decoder reads a slot from that array the first time the slot is
 * requested.
 */
public class Descriptor {

    /**
     * Cache of decoded table text, indexed by slot. An entry stays null until its first lookup and
     * is then reused.
     */
    private static String[] strings;

    /**
     * Base64 text for each slot, written once by initStrings during class initialization.
     */
    private static String[] encodedStrings;

    /**
     * Assigned in initStrings and combined there with a constant to form a DES key. No other
     * method reads it.
     */
    private static long stringSeed;

    // key handed to every lookup in the string table
    private static final long STRING_KEY = Long.reverse(8326325833060970783L);

    static {
        // Both arrays have 37 entries because the Descriptor methods request slots 0 to 36.
        strings = new String[37];
        encodedStrings = new String[37];
        // Has to follow the array allocation, since initStrings stores into encodedStrings.
        initStrings();
    }

    /**
     * Adds the class as a new last parameter by writing "L<name>;" just before the first ')'. Dots
     * become slashes, so appendParameter("a.B", "(I)V") gives "(ILa/B;)V". If there is no ')' at
     * all, the input comes back unchanged.
     */
    public static String appendParameter(final String classname,
            final String desc) {
        final int i = desc.indexOf(')');
        if (i < 0) {
            return desc;
        } else {
            final StringBuffer newdesc = new StringBuffer();
            newdesc.append(desc.substring(0, i));
            newdesc.append('L');
            newdesc.append(classname.replace('.', '/'));
            newdesc.append(';');
            newdesc.append(desc.substring(i));
            return newdesc.toString();
        }
    }

    /**
     * Resolves every parameter of a method descriptor to a CtClass through the pool, or returns
     * null when desc does not start with '('. numOfParameters sizes the array first. Then
     * toCtClass fills one slot per call and returns the index just past that type. The loop ends
     * when the call that lands on ')' returns -1, because toPrimitiveClass(')') is null, and that
     * call writes nothing. For "(I[Ljava/lang/String;)V" the calls start at 1, 2 and 21, return 2,
     * 21 and -1, and fill two slots. "()V" yields an empty array.
     */
    public static CtClass[] getParameterTypes(final String desc,
            final ClassPool cp) throws NotFoundException {
        if (desc.charAt(0) != '(') {
            return null;
        } else {
            final int n = numOfParameters(desc);
            final CtClass[] args = new CtClass[n];
            int count = 0;
            int pos = 1;
            do {
                // count++ runs on every call, including the final -1 call, but toCtClass returns
                // before it stores anything, so args is never indexed past n-1.
                pos = toCtClass(cp, desc, pos, args, count++);
            } while (pos > 0);
            return args;
        }
    }

    /**
     * Works like the String overload, but toDescriptor encodes the type. A primitive therefore
     * becomes its single letter and an array keeps its '[' prefix, instead of every type being
     * wrapped in L...;.
     */
    public static String appendParameter(final CtClass type,
            final String descriptor) {
        final int i = descriptor.indexOf(')');
        if (i < 0) {
            return descriptor;
        } else {
            final StringBuffer newdesc = new StringBuffer();
            newdesc.append(descriptor.substring(0, i));
            toDescriptor(newdesc, type);
            newdesc.append(descriptor.substring(i));
            return newdesc.toString();
        }
    }

    /**
     * Maps one descriptor letter to the matching CtClass primitive constant. Any other character,
     * including 'L', '[' and ')', leaves type null. toCtClass relies on that null to stop, and
     * PrettyPrinter.readType calls getName on the result without checking it.
     */
    static CtClass toPrimitiveClass(final char c) {
        CtClass type = null;
        switch (c) {
        case 'Z':
            type = CtClass.booleanType;
            break;
        case 'C':
            type = CtClass.charType;
            break;
        case 'B':
            type = CtClass.byteType;
            break;
        case 'S':
            type = CtClass.shortType;
            break;
        case 'I':
            type = CtClass.intType;
            break;
        case 'J':
            type = CtClass.longType;
            break;
        case 'F':
            type = CtClass.floatType;
            break;
        case 'D':
            type = CtClass.doubleType;
            break;
        case 'V':
            type = CtClass.voidType;
            break;
        }
        return type;
    }

    /**
     * Builds "(" + each parameter's descriptor + ")" + the return type's descriptor. A null
     * paramTypes gives an empty parameter list. A null returnType stops the result at ')', which
     * is how ofParameters gets a bare parameter list. Every type goes through toDescriptor, so
     * arrays and primitives are encoded the same way here as in of(CtClass).
     */
    public static String ofMethod(final CtClass returnType,
            final CtClass[] paramTypes) {
        final StringBuffer desc = new StringBuffer();
        desc.append('(');
        if (paramTypes != null) {
            final int n = paramTypes.length;
            for (int i = 0; i < n; ++i) {
                toDescriptor(desc, paramTypes[i]);
            }
        }

        desc.append(')');
        if (returnType != null) {
            toDescriptor(desc, returnType);
        }

        return desc.toString();
    }

    /**
     * Replaces each whole reference "L<oldname>;" with "L<newname>;". Both names must already be
     * in slash form, because they are compared as raw text. The indexOf check at the start returns
     * desc untouched when oldname does not occur anywhere. Otherwise the scan keeps head (the
     * start of text not yet copied) and i (where to look for the next 'L').
     */
    public static String rename(final String desc, final String oldname,
            final String newname) {
        if (desc.indexOf(oldname) < 0) {
            return desc;
        } else {
            final StringBuffer newdesc = new StringBuffer();
            int head = 0;
            int i = 0;
            for (;;) {
                // After the start or after a ';', the next 'L' in a descriptor is always the start
                // of a reference, because primitive letters, '[' and parentheses are never 'L'. An
                // 'L' inside a class name is skipped by the else branch below.
                final int j = desc.indexOf('L', i);
                if (j < 0) {
                    break;
                } else if (desc.startsWith(oldname, j + 1)
                        && desc.charAt(j + oldname.length() + 1) == ';') {
                    // Copies the unchanged text since the last replacement before writing the new
                    // reference.
                    newdesc.append(desc.substring(head, j));
                    newdesc.append('L');
                    newdesc.append(newname);
                    newdesc.append(';');
                    // Skips 'L', the name and ';'. For oldname "a/B" found at j = 1, head and i
                    // become 1 + 3 + 2 = 6.
                    head = i = j + oldname.length() + 2;
                } else {
                    // Not a match, so the scan jumps past this reference's ';'. That stops letters
                    // inside the name from being read as a new reference.
                    i = desc.indexOf(';', j) + 1;
                    // indexOf returned -1, so i is 0. There is no terminating ';', and the scan
                    // stops.
                    if (i < 1) {
                        break;
                    }
                }
            }

            // A replacement always moves head past at least "L;", so a head of 0 means nothing was
            // replaced and the original string is returned instead of the empty buffer.
            if (head == 0) {
                return desc;
            } else {
                final int len = desc.length();
                // Appends whatever follows the last replacement, such as the return type.
                if (head < len) {
                    newdesc.append(desc.substring(head, len));
                }
                return newdesc.toString();
            }
        }
    }

    /**
     * Puts the class in front of the existing parameters. The result is the text of slot 0, then
     * the slashed class name and ';', then desc minus its leading '('. A desc that does not start
     * with '(' is returned unchanged. An empty desc throws from charAt(0).
     */
    public static String insertParameter(final String classname,
            final String desc) {
        if (desc.charAt(0) != '(') {
            return desc;
        } else {
            return site$0(0, STRING_KEY) + classname.replace('.', '/')
                    + ';' + desc.substring(1);
        }
    }

    /**
     * Converts dots to slashes, so "java.lang.String" becomes "java/lang/String".
     */
    public static String toJvmName(final String classname) {
        return classname.replace('.', '/');
    }

    /**
     * Turns a single field descriptor into a readable type name. Leading '[' characters are
     * counted, an 'L' reference has its slashes turned into dots, and each primitive letter maps
     * to a fixed table string. The descriptor must be used up exactly. Every counted dimension
     * then appends the slot 12 text once.
     */
    public static String toClassName(final String descriptor) {
        int arrayDim = 0;
        int i = 0;
        char c;
        // Counts leading '[' and leaves c on the element character and i on its index. A
        // descriptor made only of '[' throws StringIndexOutOfBoundsException.
        for (c = descriptor.charAt(0); c == '['; c = descriptor.charAt(i)) {
            ++arrayDim;
            ++i;
        }

        String name;
        if (c == 'L') {
            // Searches for ';' from the 'L' itself, then moves i past 'L' for the substring.
            // Setting i to end leaves i on the last character consumed, which is what the length
            // check below expects.
            final int end = descriptor.indexOf(';', i++);
            name = descriptor.substring(i, end).replace('/', '.');
            i = end;
        } else if (c == 'V') {
            name = site$1(1, STRING_KEY);
        } else if (c == 'I') {
            name = site$2(2, STRING_KEY);
        } else if (c == 'B') {
            name = site$3(3, STRING_KEY);
        } else if (c == 'J') {
            name = site$4(4, STRING_KEY);
        } else if (c == 'D') {
            name = site$5(5, STRING_KEY);
        } else if (c == 'F') {
            name = site$6(6, STRING_KEY);
        } else if (c == 'C') {
            name = site$7(7, STRING_KEY);
        } else if (c == 'S') {
            name = site$8(8, STRING_KEY);
        } else {
            // Any character other than 'L' or the nine letters, including '(' in a method
            // descriptor, throws with the slot 10 text followed by the descriptor. site$9 is
            // called with slot 10 and site$10 with slot 9. The index argument picks the slot, not
            // the method's number.
            if (c != 'Z') {
                throw new RuntimeException(site$9(10, STRING_KEY) + descriptor);
            }
            name = site$10(9, STRING_KEY);
        }

        // For a primitive, i still points at its letter, so exactly one character must remain
        // after the dimensions. "II" has i = 0 and length 2, so it throws with the slot 11 text.
        if (i + 1 != descriptor.length()) {
            throw new RuntimeException(site$11(11, STRING_KEY) + descriptor);
        }

        if (arrayDim == 0) {
            return name;
        } else {
            // Traced with "[[Ljava/lang/String;": arrayDim is 2, end is 19 and the length is 20,
            // so the check passes. The dotted name then gets the slot 12 text appended twice.
            final StringBuffer sbuf = new StringBuffer(name);
            do {
                sbuf.append(site$12(12, STRING_KEY));
            } while (--arrayDim > 0);
            return sbuf.toString();
        }
    }

    /**
     * Drops the first dim characters, which removes that many array levels when dim is at most the
     * count of leading '['. For example, ("[[I", 1) gives "[I".
     */
    public static String toArrayComponent(final String desc, final int dim) {
        return desc.substring(dim);
    }

    /**
     * An array class needs its full descriptor (for example one starting with '['). Any other
     * class just has the dots in its name turned into slashes.
     */
    public static String toJvmName(final CtClass clazz) {
        if (clazz.isArray()) {
            return of(clazz);
        } else {
            return toJvmName(clazz.getName());
        }
    }

    /**
     * A constructor descriptor is a method descriptor with a void return.
     */
    public static String ofConstructor(final CtClass[] paramTypes) {
        return ofMethod(CtClass.voidType, paramTypes);
    }

    /**
     * Returns the net change in operand-stack words for a call or a field access. Each parameter
     * subtracts 1, or 2 for a non-array long or double. With withRet, the type after ')' adds 2
     * for J or D, 0 for V and 1 for anything else. For "(IJ[D)Ljava/lang/String;" that is -1 -2 -1
     * +1 = -3. A field descriptor skips the loop, and c is its first character, so "J" gives 2 and
     * "[J" gives 1.
     */
    private static int dataSize(final String desc, final boolean withRet) {
        int n = 0;
        char c = desc.charAt(0);
        if (c == '(') {
            int i = 1;
            for (;;) {
                c = desc.charAt(i);
                if (c == ')') {
                    // Moves c to the first character of the return type so the withRet step can
                    // read it. An array return leaves c at '[' and counts as one word.
                    c = desc.charAt(i + 1);
                    break;
                }

                boolean array = false;
                // Skips the dimension prefix. Any array, even of long or double, is a single
                // reference word.
                for (; c == '['; c = desc.charAt(i)) {
                    array = true;
                    ++i;
                }

                if (c == 'L') {
                    // Jumps just past the reference's ';'. A missing ';' makes indexOf return -1,
                    // so i becomes 0 and the slot 13 text is thrown.
                    i = desc.indexOf(';', i) + 1;
                    if (i <= 0) {
                        throw new IndexOutOfBoundsException(site$13(13, STRING_KEY));
                    }
                } else {
                    ++i;
                }

                // Only a bare long or double takes two words, so "(J[J)V" subtracts 2 and then 1.
                if (!array && (c == 'J' || c == 'D')) {
                    n -= 2;
                } else {
                    --n;
                }
            }
        }

        if (withRet) {
            if (c == 'J' || c == 'D') {
                n += 2;
            } else if (c != 'V') {
                ++n;
            }
        }

        return n;
    }

    /**
     * Appends the descriptor of one CtClass. Arrays recurse on the component type after writing
     * '['. Primitives use CtPrimitiveType's own descriptor, and every other class becomes "L" +
     * slashed name + ";".
     */
    private static void toDescriptor(final StringBuffer desc,
            final CtClass type) {
        if (type.isArray()) {
            desc.append('[');
            try {
                toDescriptor(desc, type.getComponentType());
            } catch (final NotFoundException e) {
                desc.append('L');
                final String name = type.getName();
                desc.append(toJvmName(name.substring(0, name.length() - 2)));
                desc.append(';');
            }
        } else if (type.isPrimitive()) {
            final CtPrimitiveType pt = (CtPrimitiveType) type;
            desc.append(pt.getDescriptor());
        } else {
            desc.append('L');
            desc.append(type.getName().replace('.', '/'));
            desc.append(';');
        }
    }

    /**
     * Compares the two descriptors character by character from index 0 through the first ')' in
     * desc1, and ignores the return types. "(I)V" and "(I)J" are therefore equal. Only desc1 is
     * checked for '(', but a match at index 0 means desc2 starts with '(' too. If desc2 ends
     * before desc1 reaches ')', charAt throws.
     */
    public static boolean eqParamTypes(final String desc1,
            final String desc2) {
        if (desc1.charAt(0) != '(') {
            return false;
        } else {
            int i = 0;
            for (;;) {
                final char c = desc1.charAt(i);
                if (c != desc2.charAt(i)) {
                    return false;
                }
                if (c == ')') {
                    return true;
                }
                ++i;
            }
        }
    }

    /**
     * A wrapper that runs toDescriptor on a fresh buffer, for any kind of CtClass.
     */
    public static String of(final CtClass type) {
        final StringBuffer sbuf = new StringBuffer();
        toDescriptor(sbuf, type);
        return sbuf.toString();
    }

    /**
     * Counts parameter types from index 1 without checking that index 0 is '('. An array prefix is
     * consumed together with its element type, so "([[ILjava/lang/Object;J)V" counts 3. An
     * unterminated reference throws with the slot 14 text.
     */
    public static int numOfParameters(final String desc) {
        int n = 0;
        int i = 1;
        for (;;) {
            char c = desc.charAt(i);
            if (c == ')') {
                return n;
            }

            for (; c == '['; c = desc.charAt(i)) {
                ++i;
            }

            if (c == 'L') {
                i = desc.indexOf(';', i) + 1;
                if (i <= 0) {
                    throw new IndexOutOfBoundsException(site$14(14, STRING_KEY));
                }
            } else {
                ++i;
            }

            ++n;
        }
    }

    /**
     * Counts leading '[' characters: "[[I" gives 2 and "I" gives 0. A string made only of '['
     * throws.
     */
    public static int arrayDimension(final String desc) {
        int dim = 0;
        while (desc.charAt(dim) == '[') {
            ++dim;
        }
        return dim;
    }

    /**
     * Reads one type from index 0 into clazz[0]. If the first character after any '[' is neither
     * 'L' nor a primitive letter, toCtClass returns -1. The input is then treated as a bare class
     * name: slashes become dots and the pool looks it up. So a bare name works here only when its
     * first character is not '[', 'L' or a primitive letter.
     */
    public static CtClass toCtClass(final String desc, final ClassPool cp)
            throws NotFoundException {
        final CtClass[] clazz = new CtClass[1];
        final int res = toCtClass(cp, desc, 0, clazz, 0);
        if (res >= 0) {
            return clazz[0];
        } else {
            return cp.get(desc.replace('/', '.'));
        }
    }

    /**
     * Like the String overload, but puts of(type) after the slot 15 text, so a primitive or array
     * parameter is encoded correctly as the new first parameter.
     */
    public static String insertParameter(final CtClass type,
            final String descriptor) {
        if (descriptor.charAt(0) != '(') {
            return descriptor;
        } else {
            return site$15(15, STRING_KEY) + of(type) + descriptor.substring(1);
        }
    }

    /**
     * Converts slashes to dots, the reverse of toJvmName(String).
     */
    public static String toJavaName(final String classname) {
        return classname.replace('/', '.');
    }

    /**
     * Gives the word count of the parameters alone, as a positive number. "(IJ)V" gives 3.
     */
    public static int paramSize(final String desc) {
        return -dataSize(desc, false);
    }

    /**
     * A null return type makes ofMethod stop after ')'.
     */
    public static String ofParameters(final CtClass[] paramTypes) {
        return ofMethod(null, paramTypes);
    }

    /**
     * Keeps everything up to and including the first ')' and replaces whatever follows with
     * "L<name>;". So ("a.B", "(I)V") gives "(I)La/B;". A desc without ')' is returned as is.
     */
    public static String changeReturnType(final String classname,
            final String desc) {
        final int i = desc.indexOf(')');
        if (i < 0) {
            return desc;
        } else {
            final StringBuffer newdesc = new StringBuffer();
            newdesc.append(desc.substring(0, i + 1));
            newdesc.append('L');
            newdesc.append(classname.replace('.', '/'));
            newdesc.append(';');
            return newdesc.toString();
        }
    }

    /**
     * Delegates to PrettyPrinter, which renders parameter lists but not return types.
     */
    public static String toString(final String desc) {
        return PrettyPrinter.toString(desc);
    }

    /**
     * Maps a type name to its descriptor. The nine names checked first are in slots 16, 18 and so
     * on up to 32. Their Base64 text equals that of slots 1 to 9, so they are exactly the names
     * toClassName gives for V, I, B, J, D, F, C, S and Z. Each match returns the next slot. Any
     * other name is slashed and placed between the slot 34 and slot 35 texts.
     */
    public static String of(final String classname) {
        if (classname.equals(site$16(16, STRING_KEY))) {
            return site$17(17, STRING_KEY);
        }
        if (classname.equals(site$18(18, STRING_KEY))) {
            return site$19(19, STRING_KEY);
        }
        if (classname.equals(site$20(20, STRING_KEY))) {
            return site$21(21, STRING_KEY);
        }
        if (classname.equals(site$22(22, STRING_KEY))) {
            return site$23(23, STRING_KEY);
        }
        if (classname.equals(site$24(24, STRING_KEY))) {
            return site$25(25, STRING_KEY);
        }
        if (classname.equals(site$26(26, STRING_KEY))) {
            return site$27(27, STRING_KEY);
        }
        if (classname.equals(site$28(28, STRING_KEY))) {
            return site$29(29, STRING_KEY);
        }
        if (classname.equals(site$30(30, STRING_KEY))) {
            return site$31(31, STRING_KEY);
        }
        if (classname.equals(site$32(32, STRING_KEY))) {
            return site$33(33, STRING_KEY);
        }
        return site$34(34, STRING_KEY) + toJvmName(classname)
                + site$35(35, STRING_KEY);
    }

    /**
     * Returns the text up to and including the first ')', so "(I)V" gives "(I)".
     */
    public static String getParamDescriptor(final String decl) {
        return decl.substring(0, decl.indexOf(')') + 1);
    }

    /**
     * Renames each reference "L<name>;" whose inner name is a key of the map, and leaves unknown
     * names alone. Keys and values must be in slash form. Every occurrence is replaced on its own,
     * so a name used twice is renamed twice. A null map returns desc unchanged.
     */
    public static String rename(final String desc,
            final Map<String, String> map) {
        if (map == null) {
            return desc;
        } else {
            final StringBuffer newdesc = new StringBuffer();
            int head = 0;
            int i = 0;
            for (;;) {
                final int j = desc.indexOf('L', i);
                if (j < 0) {
                    break;
                }

                // Stops at an 'L' that has no closing ';'. The text from head onwards is then
                // copied unchanged.
                final int k = desc.indexOf(';', j);
                if (k < 0) {
                    break;
                }

                // Moves past this reference whether or not it is renamed, so letters inside the
                // name are never scanned as new references.
                i = k + 1;
                final String name = desc.substring(j + 1, k);
                final String newName = map.get(name);
                if (newName != null) {
                    newdesc.append(desc.substring(head, j));
                    newdesc.append('L');
                    newdesc.append(newName);
                    newdesc.append(';');
                    head = i;
                }
            }

            // A head of 0 means no name was found in the map, so the original string is returned
            // rather than an empty buffer.
            if (head == 0) {
                return desc;
            } else {
                final int len = desc.length();
                if (head < len) {
                    newdesc.append(desc.substring(head, len));
                }
                return newdesc.toString();
            }
        }
    }

    /**
     * Includes the return type. "(I)J" gives -1 + 2 = 1, and "J" as a field descriptor gives 2.
     */
    public static int dataSize(final String desc) {
        return dataSize(desc, true);
    }

    /**
     * Parses the type after the first ')'. V yields the void CtClass through toPrimitiveClass. A
     * desc without ')' returns null, and so does an invalid character after ')', because toCtClass
     * then returns -1 and leaves type[0] unset.
     */
    public static CtClass getReturnType(final String desc, final ClassPool cp)
            throws NotFoundException {
        final int i = desc.indexOf(')');
        if (i < 0) {
            return null;
        } else {
            final CtClass[] type = new CtClass[1];
            toCtClass(cp, desc, i + 1, type, 0);
            return type[0];
        }
    }

    /**
     * Parses one type that starts at i and stores its CtClass in args[n]. It returns the index
     * just past the type, or -1 (leaving args[n] untouched) when the first non-'[' character is
     * neither 'L' nor a primitive letter. A non-array primitive is stored directly. A reference or
     * an array goes through cp.get, which throws NotFoundException for unknown names.
     */
    private static int toCtClass(final ClassPool cp, final String desc, int i,
            final CtClass[] args, final int n) throws NotFoundException {
        int arrayDim = 0;
        char c;
        for (c = desc.charAt(i); c == '['; c = desc.charAt(i)) {
            ++arrayDim;
            ++i;
        }

        int next;
        String name;
        if (c == 'L') {
            // The pre-increment moves i past 'L'. next is the ';' index, and the next++ below
            // leaves it just past ';', which is where the following type starts.
            next = desc.indexOf(';', ++i);
            name = desc.substring(i, next++).replace('/', '.');
        } else {
            final CtClass type = toPrimitiveClass(c);
            if (type == null) {
                return -1;
            }

            next = i + 1;
            // A plain primitive needs no pool lookup and is stored directly.
            if (arrayDim == 0) {
                args[n] = type;
                return next;
            }
            // An array of primitives starts from the primitive's own name and then gets one suffix
            // per dimension.
            name = type.getName();
        }

        if (arrayDim > 0) {
            final StringBuffer sbuf = new StringBuffer(name);
            // Adds the slot 36 text once per dimension. Its Base64 text equals slot 12's, so array
            // names built here match those from toClassName. For "[I" at index 0, the int name
            // gets one suffix and next is 2.
            while (arrayDim-- > 0) {
                sbuf.append(site$36(36, STRING_KEY));
            }
            name = sbuf.toString();
        }

        args[n] = cp.get(name);
        return next;
    }

    // bootstrap for the string lookups; binds them to the decoding method below
    private static Object _2050814097(final MethodHandles.Lookup lookup,
            final String s, final MethodType type) {
        // Every call site bound here gets the same target, the (int,long)String decoder adapted to
        // the requested type. The name argument s shows up only in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(Descriptor.class, "_2058444205",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                            Descriptor.class.getClassLoader()))
                    .asType(type));
        } catch (final Exception e) {
            // Wraps any lookup failure with the class path, the site name and the requested type.
            throw new RuntimeException("javassist/bytecode/Descriptor:" + s + ":" + type.toString(), e);
        }
    }

    // decodes and caches the string at the given index
    private static String _2058444205(final int i, final long l) {
        try {
            // Derives the DES key from the passed-in key and two constants. Every Descriptor call
            // passes STRING_KEY, so all slots share one key.
            final long key = l ^ 0x2eL ^ 0x5d30276e4d226369L;
            // Decrypts a slot only on its first request and returns the cached string after that.
            // Two threads on a fresh slot may both decrypt it, and each stores an equal string.
            if (strings[i] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                } catch (final Exception e) {
                    throw new RuntimeException("javassist/bytecode/Descriptor");
                }
                // Splits the long into eight bytes, most significant first. Byte b is the key
                // shifted left by 8*b bits and then right by 56, so byte 1 is the second-highest
                // byte.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int b = 1; b < 8; ++b) {
                    keyBytes[b] = (byte) (key << b * 8 >>> 56);
                }
                // Uses DES in CBC mode with PKCS5 padding and a fixed IV. Each slot is decrypted
                // as a separate message.
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                // Decodes the slot from Base64, decrypts it and builds the String with the
                // platform default charset.
                strings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
            }
            return strings[i];
        } catch (final Throwable thrown) {
            // Rethrows any failure unchanged, so checked exceptions from the cipher reach the
            // caller without wrapping.
            throw rethrow$(thrown);
        }
    }

    private static void initStrings() {
        try {
            // Sets the seed that the key below is derived from.
            stringSeed = -536064835277770272L;
            final long key = stringSeed ^ 0x5d30276e4d226369L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; ++b) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            final int parts = 1;
            for (int part = 0; part < parts; ++part) {
                switch (part) {
                case 0:
                    // Every slot uses the same key and IV, so equal Base64 text gives equal
                    // strings. Slots 1 and 16, 12 and 36, and 13 and 14 are such pairs.
                    encodedStrings[0] = "WG5LZRiVdrI=";
                    encodedStrings[1] = "R7Q8iQcUZ1E=";
                    encodedStrings[2] = "6fo2C1RxtzM=";
                    encodedStrings[3] = "pvcNYGRDvTc=";
                    encodedStrings[4] = "QewhjxfzLxg=";
                    encodedStrings[5] = "JemGATfYh9Q=";
                    encodedStrings[6] = "SmQtfEO4klk=";
                    encodedStrings[7] = "DHiUd1au5oc=";
                    encodedStrings[8] = "+TM2W8pVPVo=";
                    encodedStrings[9] = "HkZXSxTSUxU=";
                    encodedStrings[10] = "HMrwyhATrK1zo8aUqchE4em2DsUJygZp";
                    encodedStrings[11] = "Qx/TF7Ht3J/u9fopL+sxKB9syE30o1uW";
                    encodedStrings[12] = "vD2im8IaYyM=";
                    encodedStrings[13] = "HMrwyhATrK3Ob8Qzjqc43A==";
                    encodedStrings[14] = "HMrwyhATrK3Ob8Qzjqc43A==";
                    encodedStrings[15] = "NL0kK1/8V9Q=";
                    encodedStrings[16] = "R7Q8iQcUZ1E=";
                    encodedStrings[17] = "YUb+WTNwxts=";
                    encodedStrings[18] = "6fo2C1RxtzM=";
                    encodedStrings[19] = "xQ/Tw43RzZU=";
                    encodedStrings[20] = "pvcNYGRDvTc=";
                    encodedStrings[21] = "nKGz+Xv3Jm4=";
                    encodedStrings[22] = "QewhjxfzLxg=";
                    encodedStrings[23] = "9qWFXRADpcc=";
                    encodedStrings[24] = "JemGATfYh9Q=";
                    encodedStrings[25] = "c9vwUknaTuQ=";
                    encodedStrings[26] = "SmQtfEO4klk=";
                    encodedStrings[27] = "F7T0w45J0TM=";
                    encodedStrings[28] = "DHiUd1au5oc=";
                    encodedStrings[29] = "o7q6YqKUai8=";
                    encodedStrings[30] = "+TM2W8pVPVo=";
                    encodedStrings[31] = "rrvvyXv7eOU=";
                    encodedStrings[32] = "HkZXSxTSUxU=";
                    encodedStrings[33] = "GHswz5HTsxE=";
                    encodedStrings[34] = "UkxgT/WJ34Q=";
                    encodedStrings[35] = "hPdZ2UdcgBk=";
                    encodedStrings[36] = "vD2im8IaYyM=";
                    break;
                case 1:
                    encodedStrings[0] = "k/3Ruj034Cc=";
                    encodedStrings[1] = "wsb2Hhro+DQTIKQqz/MhBA==";
                    encodedStrings[2] = "1o6ZwYqH9cM=";
                    encodedStrings[3] = "QFI9wkzS878=";
                    encodedStrings[4] = "rPBN/+XwPnk=";
                    encodedStrings[5] = "PBqSEGwipvkLFNULb63xag==";
                    encodedStrings[6] = "EtDGpWtitlo=";
                    encodedStrings[7] = "/HxrKgqY6Iw=";
                    encodedStrings[8] = "N/Wijlbp1IuAYtkq+/XSmw==";
                    encodedStrings[9] = "yxl0bxO08WoLl9sGL8474w==";
                    encodedStrings[10] = "HMrwyhATrK1zo8aUqchE4Z+nnoeaPT/A";
                    encodedStrings[11] = "Qx/TF7Ht3J/u9fopL+sxKEEUsMKGUlQKx5fDlKf3cuQ=";
                    encodedStrings[12] = "v1rcwXc9R4I=";
                    encodedStrings[13] = "HMrwyhATrK0Mggr3WQSAzxtEBiuVgzPj";
                    encodedStrings[14] = "HMrwyhATrK0wtCGBEzOMolXrleuHg8rI";
                    encodedStrings[15] = "doWgkEHUEyA=";
                    encodedStrings[16] = "VYBES2c4pf4=";
                    encodedStrings[17] = "ILJkiLMuej4=";
                    encodedStrings[18] = "BtPbwOuBMFc=";
                    encodedStrings[19] = "KFtSfZrnAaY=";
                    encodedStrings[20] = "Bq+8k3OS+uWDfwIJ0i+scA==";
                    encodedStrings[21] = "sCnIb5sS3/U=";
                    encodedStrings[22] = "Fa26BIE3MRY=";
                    encodedStrings[23] = "UuFVmFkByCY=";
                    encodedStrings[24] = "H/sdcrVTqgGbcarF70OTnw==";
                    encodedStrings[25] = "qRabeSNDhD8=";
                    encodedStrings[26] = "4T/TybxUXkCS7pILDUra+Q==";
                    encodedStrings[27] = "Cd2j8YeC4/w=";
                    encodedStrings[28] = "hieS4HwdaEU=";
                    encodedStrings[29] = "EYkdxWfh5pw=";
                    encodedStrings[30] = "260aJp+88+KactCDu7wQPA==";
                    encodedStrings[31] = "iisTFPnJP90=";
                    encodedStrings[32] = "dOILwp8G6KQADfm2jJY7tw==";
                    encodedStrings[33] = "k/AMpOCrqhI=";
                    encodedStrings[34] = "acShOP31/98=";
                    encodedStrings[35] = "rbybFsmW7mc=";
                    encodedStrings[36] = "fTsE7vY89Lk=";
                    break;
                case 2:
                    encodedStrings[0] = "4fw5dgO2rvg1DFylDYzjVg==";
                    break;
                case 4:
                    encodedStrings[0] = "xGd3xMZ/JGTEKiRQM2H44Q==";
                    break;
                default:
                    break;
                }
            }
        } catch (final Throwable thrown) {
            // A failure here happens during class initialization, so the JVM surfaces it as an
            // initialization error.
            throw rethrow$(thrown);
        }
    }

    /**
     * Throws the given throwable as is through an unchecked generic cast. The RuntimeException
     * return type exists only so callers can write "throw rethrow$(...)". The method itself never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Serves slot requests through cell 0 of Linkage$.cells. On the first call it builds a call
     * site by invoking the bootstrap handle with a lookup, a name and the (int,long)String type,
     * then stores it in the cell. Later calls reuse that call site. The slot that gets decoded is
     * the index argument from the caller.
     */
    private static String site$0(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The numeric name string is handed to the bootstrap, which uses it only in its
                // error message.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1287540316", type$1()),
                        null);
            } catch (final LinkageError error) {
                // A LinkageError is stored in the cell, so later calls rethrow the same error
                // instead of linking again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type. The String cast and the int and
            // long arguments supply it. Changing any of them makes the call throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            // Linkage$.pass rethrows whatever the target throws, without wrapping.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle to this class's bootstrap method. All of Descriptor's site$
     * methods share it. A failed reflective lookup is turned into the matching LinkageError and
     * cached just like a linkage failure.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(Descriptor.class, "_2050814097", type$0()),
                        null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType type$0() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The decoder signature that every Descriptor call site must have.
     */
    private static MethodType type$1() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. toClassName uses it for the V name, slot 1.
     */
    private static String site$1(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "-355311964", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "2123943240", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 4, serving the B name from slot 3.
     */
    private static String site$3(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "844456798", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 5, serving the J name from slot 4.
     */
    private static String site$4(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "-868395674", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 6, serving the D name from slot 5.
     */
    private static String site$5(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1052454948", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 7, serving the F name from slot 6.
     */
    private static String site$6(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "-144865625", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8, serving the C name from slot 7.
     */
    private static String site$7(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "1244108593", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9, serving the S name from slot 8.
     */
    private static String site$8(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1472708386", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 10. toClassName calls it with slot 10 for its message about an unexpected character.
     */
    private static String site$9(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "454205351", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 11. toClassName calls it with slot 9 for the Z name.
     */
    private static String site$10(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "672509172", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12, serving the slot 11 message thrown when a field descriptor has extra characters.
     */
    private static String site$11(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "180657715", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 13, serving toClassName's per-dimension suffix from slot 12.
     */
    private static String site$12(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1405669280", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 14, serving the slot 13 message for an unterminated reference in dataSize.
     */
    private static String site$13(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "-642482689", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 15, serving the slot 14 message for the same case in numOfParameters.
     */
    private static String site$14(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "1637936858", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 16, serving the prefix that insertParameter(CtClass, String) puts before the new
     * parameter.
     */
    private static String site$15(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "812454346", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cells 17 to 34 serve the name and descriptor pairs compared and returned by of(String), one
     * cell per slot from 16 to 33.
     */
    private static String site$16(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "-326869196", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "1305040580", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "1750386425", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1869691292", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1003960444", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "799012931", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$22(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "1401896308", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$23(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1900762835", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$24(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "-637168529", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$25(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1736508169", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$26(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "1409830220", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$27(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "1390956368", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$28(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1365023072", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$29(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30, Linkage$.site(handle$0(), MethodHandles.lookup(), "911794568", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$30(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31, Linkage$.site(handle$0(), MethodHandles.lookup(), "627051816", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$31(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1607902082", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$32(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33, Linkage$.site(handle$0(), MethodHandles.lookup(), "1004707513", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$33(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34, Linkage$.site(handle$0(), MethodHandles.lookup(), "-31313709", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 35, serving the text that of(String) puts before a slashed class name.
     */
    private static String site$34(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35, Linkage$.site(handle$0(), MethodHandles.lookup(), "-702337599", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 36, serving the text that of(String) puts after a slashed class name.
     */
    private static String site$35(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36, Linkage$.site(handle$0(), MethodHandles.lookup(), "-1489881860", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 37, serving toCtClass's per-dimension array suffix from slot 36.
     */
    private static String site$36(final int index, final long key) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37, Linkage$.site(handle$0(), MethodHandles.lookup(), "374167421", type$1()),
                        null);
            } catch (final LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Walks a descriptor one type at a time. index is where the next type begins, and curPos is
     * where the last returned type begins. Each next() call skips a '(' or ')' it meets and sets
     * param to say whether the type is inside the parentheses.
     */
    public static class Iterator {
        private int index;
        private int curPos;
        private String desc;
        private boolean param;
        /**
         * The Iterator has its own one-slot table and its own cells, 38 and 39, apart from the
         * outer class's.
         */
        private static String[] strings;
        private static String[] encodedStrings;
        private static long stringSeed;

        static {
            strings = new String[1];
            encodedStrings = new String[1];
            initStrings();
        }

        /**
         * Checks the character at curPos. An array of long starts with '[' there, so it is not
         * counted as two words.
         */
        public boolean is2byte() {
            final char c = currentChar();
            return c == 'D' || c == 'J';
        }

        /**
         * There are more types while index has not reached the end of the descriptor.
         */
        public boolean hasNext() {
            return index < desc.length();
        }

        /**
         * curPos starts at 0, so currentChar() before the first next() reads the first character.
         */
        public Iterator(final String s) {
            desc = s;
            index = curPos = 0;
            param = false;
        }

        public char currentChar() {
            return desc.charAt(curPos);
        }

        public boolean isParameter() {
            return param;
        }

        /**
         * Returns the start index of the next type and advances past it. For "(IJ)V" the calls
         * return 1, 2 and 4, with param true, true and then false. After that index is 5 and
         * hasNext is false. For "()V" a single call skips both parentheses and returns 2.
         */
        public int next() {
            int nextPos = index;
            char c = desc.charAt(nextPos);
            if (c == '(') {
                ++index;
                c = desc.charAt(++nextPos);
                param = true;
            }

            if (c == ')') {
                ++index;
                c = desc.charAt(++nextPos);
                param = false;
            }

            // Only nextPos moves past '['. index stays put, so curPos points at the first '[' of
            // an array type.
            while (c == '[') {
                c = desc.charAt(++nextPos);
            }

            if (c == 'L') {
                nextPos = desc.indexOf(';', nextPos) + 1;
                if (nextPos <= 0) {
                    // An unterminated reference throws with the text of the Iterator's own slot 0.
                    throw new IndexOutOfBoundsException(site$37(0, Long.reverse(-8316982287642697886L)));
                }
            } else {
                ++nextPos;
            }

            // curPos takes the start after any skipped parentheses, and index moves to the start
            // of the following type.
            curPos = index;
            index = nextPos;
            return curPos;
        }

        // bootstrap for the string lookups; binds them to the decoding method below
        private static Object _701901849(final MethodHandles.Lookup lookup,
                final String s, final MethodType type) {
            // Binds every call site to this class's (int,long)String decoder. The site name
            // appears only in the failure message.
            try {
                return new MutableCallSite(lookup.findStatic(Iterator.class, "_988461611",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                                Iterator.class.getClassLoader()))
                        .asType(type));
            } catch (final Exception e) {
                // Reports the class path, the site name and the requested type when the lookup
                // fails.
                throw new RuntimeException("javassist/bytecode/Descriptor$Iterator:" + s + ":" + type.toString(), e);
            }
        }

        // decodes and caches the string at the given index
        private static String _988461611(final int i, final long l) {
            try {
                // Derives the key from the caller's key and two constants that are specific to
                // Iterator.
                final long key = l ^ 0xcL ^ 0x85b62391590641adL;
                // Decrypts the single slot on first use and caches it, like the outer decoder.
                if (strings[i] == null) {
                    Cipher cipher;
                    SecretKeyFactory keyFactory;
                    try {
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (final Exception e) {
                        // A missing cipher or key factory becomes a RuntimeException with the
                        // class path only.
                        throw new RuntimeException("javassist/bytecode/Descriptor$Iterator");
                    }
                    // Lays out the key most significant byte first, as the outer decoder does.
                    final byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte) (key >>> 56);
                    for (int b = 1; b < 8; ++b) {
                        keyBytes[b] = (byte) (key << b * 8 >>> 56);
                    }
                    cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[8]));
                    // Decrypts with DES/CBC and a fixed IV, and decodes the bytes with the default
                    // charset.
                    strings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return strings[i];
            } catch (final Throwable thrown) {
                // Rethrows any failure unchanged.
                throw rethrow$(thrown);
            }
        }

        private static void initStrings() {
            try {
                // Sets the seed that the key below is derived from.
                stringSeed = 5114659455986051389L;
                final long key = stringSeed ^ 0x85b62391590641adL;
                final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int b = 1; b < 8; ++b) {
                    keyBytes[b] = (byte) (key << b * 8 >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                final int parts = 1;
                for (int part = 0; part < parts; ++part) {
                    switch (part) {
                    case 0:
                        // Stores the Base64 text for the one slot used by next().
                        encodedStrings[0] = "RjIUmSFTVpZWGZfn5G5C9g==";
                        break;
                    case 1:
                        encodedStrings[0] = "RjIUmSFTVpa1Fs9870h4rwdH3+NGQVIt";
                        break;
                    case 2:
                        encodedStrings[0] = "N9kkbOF8AmHIvW7xkmjitA==";
                        break;
                    case 4:
                        encodedStrings[0] = "Y3yUJTo0TtISwrQLc41+ApZ0rJjLcdJ+";
                        break;
                    default:
                        break;
                    }
                }
            } catch (final Throwable thrown) {
                // A failure here aborts Iterator's class initialization.
                throw rethrow$(thrown);
            }
        }

        /**
         * Throws the argument without wrapping. The return type lets callers write "throw
         * rethrow$(...)".
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Serves next()'s message through cell 38. It links once and caches the call site or the
         * error.
         */
        private static String site$37(final int index, final long key) {
            Linkage$ linked = Linkage$.cells.get(38);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(38,
                            Linkage$.site(handle$1(), MethodHandles.lookup(), "1510677800", type$3()), null);
                } catch (final LinkageError error) {
                    linked = Linkage$.keep(38, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            } catch (final Throwable thrown) {
                throw Linkage$.pass(thrown);
            }
        }

        /**
         * Caches the Iterator bootstrap handle in cell 39, turning reflective failures into
         * LinkageErrors.
         */
        private static MethodHandle handle$1() {
            Linkage$ linked = Linkage$.cells.get(39);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(39,
                            MethodHandles.lookup().findStatic(Iterator.class, "_701901849", type$2()), null);
                } catch (final ReflectiveOperationException error) {
                    linked = Linkage$.keep(39, null, Linkage$.failure(error));
                } catch (final LinkageError error) {
                    linked = Linkage$.keep(39, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * The bootstrap signature: (Lookup, String, MethodType) returning Object.
         */
        private static MethodType type$2() {
            final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        /**
         * The (int,long)String signature that the call site target must match exactly.
         */
        private static MethodType type$3() {
            final Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    /**
     * Renders descriptors with dotted class names, primitive names and per-dimension suffixes,
     * through its own one-slot table and cells 40 and 41.
     */
    static class PrettyPrinter {
        private static String[] strings;
        private static String[] encodedStrings;
        private static long stringSeed;

        static {
            strings = new String[1];
            encodedStrings = new String[1];
            initStrings();
        }

        /**
         * A method descriptor becomes "(" plus its parameter types joined with ',' plus ")", and
         * the return type is left out. Any other descriptor is rendered as a single type. For
         * "(I[Ljava/lang/String;)V" the output is the int name, a comma, then "java.lang.String"
         * with one suffix, all inside parentheses.
         */
        static String toString(final String desc) {
            final StringBuffer sbuf = new StringBuffer();
            if (desc.charAt(0) == '(') {
                int pos = 1;
                sbuf.append('(');
                while (desc.charAt(pos) != ')') {
                    // pos is still 1 only before the first parameter, so commas go between types
                    // and never in front of the first.
                    if (pos > 1) {
                        sbuf.append(',');
                    }
                    pos = readType(sbuf, pos, desc);
                }
                sbuf.append(')');
            } else {
                // For a field descriptor the returned position is not needed.
                readType(sbuf, 0, desc);
            }

            return sbuf.toString();
        }

        /**
         * Appends one type starting at pos and returns the index just past it. A reference is
         * copied character by character with '/' turned into '.' until ';'. A primitive letter is
         * written as its CtClass name, and an unknown letter makes getName fail on null.
         */
        static int readType(final StringBuffer sbuf, int pos, final String desc) {
            char c = desc.charAt(pos);
            int arrayDim = 0;
            while (c == '[') {
                ++arrayDim;
                c = desc.charAt(++pos);
            }

            if (c == 'L') {
                for (;;) {
                    int ch = desc.charAt(++pos);
                    if (ch == ';') {
                        break;
                    }
                    if (ch == '/') {
                        ch = '.';
                    }
                    sbuf.append((char) ch);
                }
            } else {
                final CtClass t = Descriptor.toPrimitiveClass(c);
                sbuf.append(t.getName());
            }

            // Appends the suffix once per dimension, after the element name.
            while (arrayDim-- > 0) {
                // The key is built from two reversed constants combined with XOR. The slot is
                // PrettyPrinter's own slot 0.
                sbuf.append(site$38(0, Long.reverse(-6667049525329799958L) ^ Long.reverse(8935141660703064064L)));
            }

            // pos is on the ';' or on the primitive letter, so one more step reaches the next
            // type.
            return pos + 1;
        }

        // bootstrap for the string lookups; binds them to the decoding method below
        private static Object _732790260(final MethodHandles.Lookup lookup,
                final String s, final MethodType type) {
            // Binds every call site to this class's (int,long)String decoder. The site name
            // appears only in the failure message.
            try {
                return new MutableCallSite(lookup.findStatic(PrettyPrinter.class, "_700288104",
                        MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",
                                PrettyPrinter.class.getClassLoader()))
                        .asType(type));
            } catch (final Exception e) {
                // Reports the class path, the site name and the requested type when the lookup
                // fails.
                throw new RuntimeException("javassist/bytecode/Descriptor$PrettyPrinter:" + s + ":" + type.toString(),
                        e);
            }
        }

        // decodes and caches the string at the given index
        private static String _700288104(final int i, final long l) {
            try {
                // Derives the key from the caller's key and two constants that are specific to
                // PrettyPrinter.
                final long key = l ^ 0x3eL ^ 0x5dd6034aaa286389L;
                // Decrypts the single slot on first use and caches it.
                if (strings[i] == null) {
                    Cipher cipher;
                    SecretKeyFactory keyFactory;
                    try {
                        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        keyFactory = SecretKeyFactory.getInstance("DES");
                    } catch (final Exception e) {
                        // A missing cipher or key factory becomes a RuntimeException with the
                        // class path only.
                        throw new RuntimeException("javassist/bytecode/Descriptor$PrettyPrinter");
                    }
                    // Lays out the key most significant byte first.
                    final byte[] keyBytes = new byte[8];
                    keyBytes[0] = (byte) (key >>> 56);
                    for (int b = 1; b < 8; ++b) {
                        keyBytes[b] = (byte) (key << b * 8 >>> 56);
                    }
                    cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                            new IvParameterSpec(new byte[8]));
                    // Decrypts with DES/CBC and a fixed IV, and decodes the bytes with the default
                    // charset.
                    strings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])));
                }
                return strings[i];
            } catch (final Throwable thrown) {
                // Rethrows any failure unchanged.
                throw rethrow$(thrown);
            }
        }

        private static void initStrings() {
            try {
                // Sets the seed that the key below is derived from.
                stringSeed = 6281364235126021829L;
                final long key = stringSeed ^ 0x5dd6034aaa286389L;
                final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int b = 1; b < 8; ++b) {
                    keyBytes[b] = (byte) (key << b * 8 >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));
                final int parts = 1;
                for (int part = 0; part < parts; ++part) {
                    switch (part) {
                    case 0:
                        // Stores the Base64 text for the suffix slot that readType uses.
                        encodedStrings[0] = "M62BB/2WIDw=";
                        break;
                    case 1:
                        encodedStrings[0] = "SK+U+VO5/V4=";
                        break;
                    case 2:
                        encodedStrings[0] = "r9ltGR6AfJ5ytiQHT/ypJg==";
                        break;
                    case 4:
                        encodedStrings[0] = "cGERPywJ/vEIhH85bI4irA==";
                        break;
                    default:
                        break;
                    }
                }
            } catch (final Throwable thrown) {
                // A failure here aborts PrettyPrinter's class initialization.
                throw rethrow$(thrown);
            }
        }

        /**
         * Throws the argument without wrapping. The return type lets callers write "throw
         * rethrow$(...)".
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Serves readType's suffix through cell 40. It links once and caches the call site or the
         * error.
         */
        private static String site$38(final int index, final long key) {
            Linkage$ linked = Linkage$.cells.get(40);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(40,
                            Linkage$.site(handle$2(), MethodHandles.lookup(), "1026286822", type$5()), null);
                } catch (final LinkageError error) {
                    linked = Linkage$.keep(40, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
            } catch (final Throwable thrown) {
                throw Linkage$.pass(thrown);
            }
        }

        /**
         * Caches the PrettyPrinter bootstrap handle in cell 41, turning reflective failures into
         * LinkageErrors.
         */
        private static MethodHandle handle$2() {
            Linkage$ linked = Linkage$.cells.get(41);
            if (linked == null) {
                try {
                    linked = Linkage$.keep(41,
                            MethodHandles.lookup().findStatic(PrettyPrinter.class, "_732790260", type$4()), null);
                } catch (final ReflectiveOperationException error) {
                    linked = Linkage$.keep(41, null, Linkage$.failure(error));
                } catch (final LinkageError error) {
                    linked = Linkage$.keep(41, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * The bootstrap signature: (Lookup, String, MethodType) returning Object.
         */
        private static MethodType type$4() {
            final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        /**
         * The (int,long)String signature that the call site target must match exactly.
         */
        private static MethodType type$5() {
            final Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    // caches each linked call site (or its linkage failure) once per cell
    private static final class Linkage$ {
        /**
         * Holds 42 cells, 0 to 41, one for each site$ and handle$ method across the three classes.
         * Each cell holds either a linked value or the error from linking it.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(42);
        /**
         * Holds the CallSite for a site$ cell or the bootstrap MethodHandle for a handle$ cell.
         */
        final Object value;
        /**
         * When this is non-null, get() throws it and value is ignored.
         */
        final LinkageError error;

        Linkage$(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first result stored in a cell is kept. If two threads link the same cell at
         * once, both may run the bootstrap, but compareAndSet keeps one result and both get that
         * one back.
         */
        static Linkage$ keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached linkage failure on every access, so a failed cell never tries to link
         * again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type in arguments[2]. A wrong kind or type is thrown
         * inside the try and reaches the caller wrapped in BootstrapMethodError. Errors pass
         * through unchanged, and other throwables are wrapped.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first. It invokes
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], so the value is checked against that class. Errors pass through and other
         * failures are wrapped in BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become the matching error type, and anything else becomes IncompatibleClassChangeError.
         * The cause is set to the original cause, or to the exception itself if there is none.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchanged through an unchecked cast. The RuntimeException return
         * type lets callers write "throw Linkage$.pass(...)".
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
