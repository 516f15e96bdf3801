/*
 * Holds one class-file attribute as a constant-pool name index plus its raw body bytes, and
 * supplies static helpers that read, look up, remove, copy, rename, size and write lists of
 * attributes. Reading goes through read, which takes the u2 name index, resolves it to text in the
 * pool, and hands the stream to a specific subclass constructor when that text equals a string
 * returned by one of the attributeName helpers, or to the generic stream constructor when none
 * match. Each attributeName helper lazily links a call site, kept in the shared Linkage cells,
 * whose target is decrypt; decrypt turns Base64 DES text from ENCRYPTED into strings cached in
 * DECRYPTED. The static initializer must fill ENCRYPTED before read runs, and the instance hooks
 * for renaming and collecting class names do nothing unless a subclass overrides them.
 */
package javassist.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An <code>attribute_info</code> structure in the constant pool.
 *
 * @see CodeAttribute
 * @see LineNumberAttribute
 * @see LocalVariableAttribute
 * @see LocalVariableTypeAttribute
 * @see MethodParametersAttribute
 * @see SyntheticAttribute
 * @see SignatureAttribute
 * @see AnnotationsAttribute
 * @see TypeAnnotationsAttribute
 * @see ParameterAnnotationsAttribute
 * @see AnnotationDefaultAttribute
 * @see ConstantAttribute
 * @see ExceptionsAttribute
 * @see InnerClassesAttribute
 * @see EnclosingMethodAttribute
 * @see StackMapTable
 * @see StackMap
 */
public class AttributeInfo {
    /**
     * Index into constPool of the UTF-8 entry naming this attribute; write emits it as the u2
     * header field and getName resolves it back to text.
     */
    int name;
    /**
     * Attribute body without the 6-byte name and length header; write derives the u4 length field
     * from this array's length, so replacing it through set also changes the written length.
     */
    byte[] info;
    /**
     * Pool that name indexes into; copy resolves the name here before adding it to the target
     * pool.
     */
    protected ConstPool constPool;
        /**
         * Cache of decoded strings, one slot per ENCRYPTED index; a null slot means decrypt has
         * not yet produced that entry.
         */
        private static String[] DECRYPTED;
        /**
         * Base64 text written by initStrings during class initialization and decoded on demand by
         * decrypt at the same index.
         */
        private static String[] ENCRYPTED;
        /**
         * Assigned in initStrings and XORed there with the same fixed mask that decrypt applies to
         * its seed.
         */
        private static long KEY;

    /**
     * Returns the attribute name.
     */
    public String getName() { return constPool.getUtf8Info(name); }

    /**
     * Returns a constant pool table.
     */
    public ConstPool getConstPool() { return constPool; }

    /**
     * Constructs an <code>attribute_info</code> structure.
     * This is equivalent to <code>AttributeInfo(cp, n, null)</code>.
     *
     * @param cp        constant pool table.
     * @param attrname  attribute name.
     */
    protected AttributeInfo(ConstPool cp, String attrname) {
        // Passes a null body, so info stays null until set is called; write, length and copy all
        // read info.length and need a body first.
        this(cp, attrname, (byte[])null);
    }

    /**
     * This method is invoked when the class name is changed.
     *
     * @param classnames        pairs of replaced and substituted
     *                          class names.
     *                          The old name and the new name must be
     *                          JVM-internal ones.
     */
    void renameClass(Map<String,String> classnames) {}

    /**
     * Constructs an <code>attribute_info</code> structure.
     *
     * @param cp        constant pool table.
     * @param attrname  attribute name.
     * @param attrinfo  <code>attribute_info</code> given as an array of bytes.
     */
    public AttributeInfo(ConstPool cp, String attrname, byte[] attrinfo) {
        // The int returned by cp.addUtf8Info is stored as the name index; the array is kept by
        // reference, so later changes the caller makes to it show up in this attribute.
        this(cp, cp.addUtf8Info(attrname), attrinfo);
    }

    /**
     * Constructs an <code>attribute_info</code> structure.
     *
     * @param cp        constant pool table.
     * @param n         attribute name (the index into the constant pool).
     * @param in        source data.
     */
    protected AttributeInfo(ConstPool cp, int n, DataInputStream in)
        throws IOException
    {
        // Pool and name index are stored before any body byte is read, so the caller must already
        // have consumed the u2 name from the stream.
        constPool = cp;
        name = n;
        // The u4 attribute_length is read as a signed int, so declared lengths of 2^31 or more
        // come back negative.
        int len = in.readInt();
        // Negative lengths are rejected here instead of reaching the array allocation in readInfo.
        if (len < 0)
            throw new IOException("invalid attribute length: " + len);

        // Reading through readInfo means a huge declared length on a short stream fails with an
        // end-of-stream exception after only modest allocation, instead of allocating the full
        // length up front.
        info = readInfo(in, len);
    }

    /**
     * Reads <code>len</code> bytes, growing the buffer only as data arrives.
     */
    private static byte[] readInfo(DataInputStream in, int len)
        throws IOException
    {
        // Starts with at most 8192 bytes, so the memory allocated stays within about twice the
        // bytes the stream really delivers, however large len claims to be.
        byte[] buf = new byte[Math.min(len, 8192)];
        // Number of body bytes already read; the loop keeps it equal to buf.length after each
        // pass.
        int pos = 0;
        while (pos < len) {
            // Grows only when the buffer is full, doubling capacity but capping at len; the long
            // multiply stops 2 * buf.length from overflowing int. Example: len 20000 reads 8192,
            // grows to 16384 and reads 8192 more, then grows to 20000 and reads the last 3616.
            if (pos == buf.length)
                buf = Arrays.copyOf(buf, (int)Math.min(len, 2L * buf.length));

            // readFully either fills the rest of the current capacity or throws EOFException,
            // which is why pos can jump straight to buf.length afterwards.
            in.readFully(buf, pos, buf.length - pos);
            pos = buf.length;
        }

        // The loop leaves buf.length equal to len, so no trimming is needed; len 0 allocates an
        // empty array and reads nothing.
        return buf;
    }

    /**
     * Returns a copy of this attribute.
     *
     * @param newCp     constant pool table used by the new copy.
     * @param classnames
     *                  pairs of replaced and substituted
     *                  class names.
     * @return          the copy
     */
    public AttributeInfo copy(ConstPool newCp, Map<String,String> classnames) {
        // Resolves the name through the old pool and re-adds it to newCp via the String
        // constructor; the body is duplicated so the copy and the original never share bytes.
        // classnames is not used here, and the body bytes are copied as they are, with nothing
        // inside them remapped to newCp.
        return new AttributeInfo(newCp, getName(),
                                 Arrays.copyOf(info, info.length));
    }

    /**
     * Removes the first attribute with the given name and returns it.
     */
    static synchronized AttributeInfo remove(List<AttributeInfo> attributes, String name)
    {
        // A null list is treated as holding nothing, so the result is null.
        if (attributes == null) return null;

        // Scans in list order, so the earliest attribute carrying the name is the one taken.
        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo ai = it.next();
            // Names are compared by resolving each attribute's index through its own pool.
            if (ai.getName().equals(name))
                if (attributes.remove(ai))
                    return ai;
        }

        // Reached when no attribute carries the name, so the list is left unchanged.
        return null;
    }

    /**
     * Renames classes in every attribute of the list.
     */
    static void renameClass(List<AttributeInfo> attributes, Map<String,String> classnames)
    {
        // A null list means there is nothing to rename.
        if (attributes == null) return;
        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo ai = it.next();
            // Calls the Map-based instance hook, which does nothing in this class unless a
            // subclass overrides it.
            ai.renameClass(classnames);
        }
    }

    /**
     * Writes every attribute of the list.
     */
    static void writeAll(List<AttributeInfo> attributes, DataOutputStream out)
        throws IOException
    {
        // A null list writes nothing, not even a count; any attribute count has to be written by
        // the caller.
        if (attributes == null) return;
        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo attr = it.next();
            // Attributes are written back to back in list order, each with its own 6-byte header.
            attr.write(out);
        }
    }

    /**
     * Writes this attribute to the output stream.
     */
    void write(DataOutputStream out) throws IOException {
        // The header is a u2 name index then a u4 body length, the 6 bytes that length() adds;
        // writeShort keeps only the low 16 bits of name.
        out.writeShort(name);
        out.writeInt(info.length);
        // An empty body writes only the 6-byte header.
        if (info.length > 0)
            out.write(info);
    }

    /**
     * Sets the "value" field of this attribute.
     *
     * @param newinfo   a new value of the "value" field.
     *                  Its size should match its original size.
     */
    public void set(byte[] newinfo) { info = newinfo; }

    /**
     * Returns the value of the "value" field of this attribute.
     *
     * @return the value of the "value" field.
     */
    public byte[] get() { return info; }

    /**
     * Returns the length of this attribute including its 6-byte header.
     */
    public int length() { return info.length + 6; }

    /**
     * Returns the total length of the given attributes.
     */
    static int getLength(List<AttributeInfo> attributes) {
        // Unlike the other list helpers, no null check is made, so the list must be non-null.
        int size = 0;
        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo attr = (AttributeInfo)it.next();
            // Each entry adds its body length plus 6. Example: bodies of 2 and 10 bytes give 8 +
            // 16 = 24, matching the bytes writeAll emits for that list.
            size += attr.length();
        }

        return size;
    }

    /**
     * Returns the first attribute with the given name, or null.
     */
    static AttributeInfo lookup(List<AttributeInfo> attributes, String name)
    {
        // A null list has no attributes, so the result is null.
        if (attributes == null) return null;

        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo ai = it.next();
            // Returns the first match; later attributes with the same name are never reached.
            if (ai.getName().equals(name))
                return ai;
        }

        // Reached only when no attribute in the list has the name.
        return null;
    }

    /**
     * Collects referenced class names. Does nothing by default.
     */
    void getRefClasses(Map<String,String> classnames) {}

    /**
     * Collects referenced class names from every attribute of the list.
     */
    static void getRefClasses(List<AttributeInfo> attributes, Map<String,String> classnames)
    {
        // A null list means no class names to collect.
        if (attributes == null) return;
        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo ai = it.next();
            // Each attribute adds its own references to the shared map; in this class the hook
            // adds nothing.
            ai.getRefClasses(classnames);
        }
    }

    /**
     * Renames a class in every attribute of the list.
     */
    static void renameClass(List<AttributeInfo> attributes, String oldname, String newname)
    {
        // A null list means there is nothing to rename.
        if (attributes == null) return;
        Iterator<AttributeInfo> it = attributes.iterator();
        while (it.hasNext()) {
            AttributeInfo ai = it.next();
            // Routes to the two-string hook, which is separate from the Map-based renameClass and
            // also does nothing here.
            ai.renameClass(oldname, newname);
        }
    }

    /**
     * This method does nothing.
     */
    void renameClass(String oldname, String newname) {}

    /**
     * Copies every attribute of the list into the given constant pool.
     */
    static List<AttributeInfo> copyAll(List<AttributeInfo> attributes, ConstPool cp)
    {
        // A null list copies to null, not to an empty list, so callers can keep telling the two
        // apart.
        if (attributes == null) return null;
        else {
            // The new list holds fresh copies in the original order and shares no AttributeInfo
            // objects with the source.
            List<AttributeInfo> newList = new ArrayList<AttributeInfo>();
            Iterator<AttributeInfo> it = attributes.iterator();
            while (it.hasNext()) {
                AttributeInfo attr = it.next();
                // Each copy is made with a null rename map, so no class renaming happens while
                // copying.
                newList.add(attr.copy(cp, null));
            }

            return newList;
        }
    }

    /**
     * Constructs an attribute from a name index and raw bytes.
     */
    protected AttributeInfo(ConstPool cp, int attrname, byte[] attrinfo) {
        // Base constructor that the others reach; it stores the pool, the index and the array
        // reference as given, with no checks.
        constPool = cp;
        name = attrname;
        info = attrinfo;
    }

    /**
     * Reads an attribute, creating the matching subclass by name.
     */
    static AttributeInfo read(ConstPool cp, DataInputStream in)
        throws IOException
    {
        // Reads the u2 name index as unsigned, so it lies in 0 to 65535, and resolves it to the
        // attribute's name text.
        int name =  in.readUnsignedShort();
            // The name text is compared below against strings produced by the attributeName
            // helpers.
            String nameStr = cp.getUtf8Info(name);
                // CHAR_INDEX evaluates to 0 because every term shifts zero, so this is the name's
                // first character, which picks the group of candidate names to compare.
                char first = nameStr.charAt(CHAR_INDEX);
            // The groups are tested one after another with no else between them, so a first
            // character that passes an earlier bound but matches nothing there falls through to
            // the next group's test.
            if (first < FIRST_LIMIT_1) {
                // Each candidate comes from an attributeName helper called with two computed
                // arguments, an index into DECRYPTED and a seed for its key; some are combined
                // with & or ^ here, so the stored field values are not themselves the arguments.
                if (nameStr.equals(AttributeInfo.attributeName0(ATTR0_INT & ATTR0_INT_B, ATTR0_LONG))) {
                    // Each match passes the pool, the name index and the stream, positioned just
                    // after the u2 name, to the chosen constructor.
                    return new AnnotationDefaultAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName1(ATTR1_INT, ATTR1_LONG))) {
                    return new BootstrapMethodsAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName2(ATTR2_INT, ATTR2_LONG))) {
                    return new CodeAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName3(ATTR3_INT, ATTR3_LONG ^ ATTR3_LONG_B))) {
                    return new ConstantAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName4(ATTR4_INT & ATTR4_INT_B, ATTR4_LONG))) {
                    return new DeprecatedAttribute(cp, name, in);
                }
            }
        // Second group; it is also reached for first characters above the first bound.
        if (first < FIRST_LIMIT_2) {
                if (nameStr.equals(AttributeInfo.attributeName5(ATTR5_INT, ATTR5_LONG))) {
                    return new EnclosingMethodAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName6(ATTR6_INT, ATTR6_LONG))) {
                    return new ExceptionsAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName7(ATTR7_INT, ATTR7_LONG ^ ATTR7_LONG_B))) {
                    return new InnerClassesAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName8(ATTR8_INT, ATTR8_LONG ^ ATTR8_LONG_B))) {
                    return new LineNumberAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName9(ATTR9_INT, ATTR9_LONG ^ ATTR9_LONG_B))) {
                    return new LocalVariableAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName10(ATTR10_INT & ATTR10_INT_B, ATTR10_LONG))) {
                    return new LocalVariableTypeAttribute(cp, name, in);
                }
        }
        // Third group; it is also reached for first characters that passed the earlier bounds
        // without a match.
        if (first < FIRST_LIMIT_3) {
                if (nameStr.equals(AttributeInfo.attributeName11(ATTR11_INT, ATTR11_LONG))) {
                    return new MethodParametersAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName12(ATTR12_INT, ATTR12_LONG ^ ATTR12_LONG_B))) {
                    return new NestHostAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName13(ATTR13_INT, ATTR13_LONG ^ ATTR13_LONG_B))) {
                    return new NestMembersAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName14(ATTR14_INT, ATTR14_LONG ^ ATTR14_LONG_B))
                     || nameStr.equals(AttributeInfo.attributeName15(ATTR15_INT, ATTR15_LONG ^ ATTR15_LONG_B))) {
                    return new AnnotationsAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName16(ATTR16_INT & ATTR16_INT_B, ATTR16_LONG))
                     || nameStr.equals(AttributeInfo.attributeName17(ATTR17_INT, ATTR17_LONG))) {
                    return new ParameterAnnotationsAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName18(ATTR18_INT, ATTR18_LONG ^ ATTR18_LONG_B))
                     || nameStr.equals(AttributeInfo.attributeName19(ATTR19_INT, ATTR19_LONG))) {
                    return new TypeAnnotationsAttribute(cp, name, in);
                }
        }
        // The last group tests a lower bound rather than an upper one, so a first character must
        // reach FIRST_LIMIT_4 for these names to be compared.
        if (first >= FIRST_LIMIT_4) {
                if (nameStr.equals(AttributeInfo.attributeName20(ATTR20_INT, ATTR20_LONG))) {
                    return new SignatureAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName21(ATTR21_INT & ATTR21_INT_B, ATTR21_LONG))) {
                    return new SourceFileAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName22(ATTR22_INT, ATTR22_LONG ^ ATTR22_LONG_B))) {
                    return new SyntheticAttribute(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName23(ATTR23_INT & ATTR23_INT_B, ATTR23_LONG))) {
                    return new StackMap(cp, name, in);
                }
                else if (nameStr.equals(AttributeInfo.attributeName24(ATTR24_INT, ATTR24_LONG))) {
                    return new StackMapTable(cp, name, in);
                }
            }

        // Any name that matched no candidate falls back to the generic class, which keeps the body
        // as raw bytes read by readInfo.
        return new AttributeInfo(cp, name, in);
    }

        
        /**
         * The constants from here to ATTR24_LONG feed read: CHAR_INDEX picks the character tested,
         * each FIRST_LIMIT bounds it, and each ATTRn group supplies the index and seed passed to
         * attributeNameN.
         */
        private static int CHAR_INDEX = 0>>>25|0<<(- 25);
        private static int FIRST_LIMIT_1 = (1130496>>>14|1130496<<-14)&~0;
        private static int ATTR0_INT = Integer.reverse(0);
        private static int ATTR0_INT_B = -1>>>56|-1<<(- 56);
        private static long ATTR0_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR1_INT = Integer.reverse( - 2147483648);
        private static long ATTR1_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR2_INT = Integer.reverse(1073741824);
        private static long ATTR2_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR3_INT = Integer.reverse(- 1073741824);
        private static long ATTR3_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR3_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR4_INT = Integer.reverse(536870912);
        private static int ATTR4_INT_B = Integer.reverse( - 1);
        private static long ATTR4_LONG = Long.reverse( - 9104313959642851980L);
        private static int FIRST_LIMIT_2 = (-1610612727>>>125|-1610612727<<(~125+1))&~0;
        private static int ATTR5_INT = (83886080>>>56|83886080<<(~56+1))&~0;
        private static long ATTR5_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR6_INT = (24>>>162|24<<-162)&~0;
        private static long ATTR6_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR7_INT = Integer.reverse( - 536870912);
        private static long ATTR7_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR7_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR8_INT = 536870912>>>122|536870912<<(~122+1);
        private static long ATTR8_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR8_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR9_INT = Integer.reverse( - 1879048192);
        private static long ATTR9_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR9_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR10_INT = (1310720>>>17|1310720<<-17)&~0;
        private static int ATTR10_INT_B = -1>>>71|-1<<(- 71);
        private static long ATTR10_LONG = Long.reverse( - 9104313959642851980L);
        private static int FIRST_LIMIT_3 = Integer.reverse( - 905969664);
        private static int ATTR11_INT = Integer.reverse( - 805306368);
        private static long ATTR11_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR12_INT = (12>>>0|12<<-0)&~0;
        private static long ATTR12_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR12_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR13_INT = 208>>>68|208<<(~68+1);
        private static long ATTR13_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR13_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR14_INT = Integer.reverse(1879048192);
        private static long ATTR14_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR14_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR15_INT = Integer.reverse( - 268435456);
        private static long ATTR15_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR15_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR16_INT = Integer.reverse(134217728);
        private static int ATTR16_INT_B = Integer.reverse( - 1);
        private static long ATTR16_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR17_INT = Integer.reverse( - 2013265920);
        private static long ATTR17_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR18_INT = Integer.reverse(1207959552);
        private static long ATTR18_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR18_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR19_INT = (805306369>>>92|805306369<<-92)&~0;
        private static long ATTR19_LONG = Long.reverse( - 9104313959642851980L);
        private static int FIRST_LIMIT_4 = (696254464>>>215|696254464<<-215)&~0;
        private static int ATTR20_INT = 5120>>>232|5120<<(~232+1);
        private static long ATTR20_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR21_INT = 21>>>128|21<<-128;
        private static int ATTR21_INT_B = -1>>>158|-1<<(- 158);
        private static long ATTR21_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR22_INT = (-1342177280>>>91|-1342177280<<-91)&~0;
        private static long ATTR22_LONG = Long.reverse(2280785898349761908L);
        private static long ATTR22_LONG_B = Long.reverse( - 7061644215716937728L);
        private static int ATTR23_INT = 12058624>>>51|12058624<<-51;
        private static int ATTR23_INT_B = Integer.reverse( - 1);
        private static long ATTR23_LONG = Long.reverse( - 9104313959642851980L);
        private static int ATTR24_INT = Integer.reverse(402653184);
        private static long ATTR24_LONG = Long.reverse( - 9104313959642851980L);
        
        /**
         * Sizes of the two string arrays; every index that initStrings writes and every index read
         * passes to a helper must fall below them.
         */
        private static int DECRYPTED_COUNT = Integer.reverse( - 1744830464);
        private static int ENCRYPTED_COUNT = Integer.reverse( - 1744830464);

    static {
        // The arrays are created before initStrings runs because it writes into ENCRYPTED;
        // DECRYPTED starts all null, so each string is decoded on its first request.
        DECRYPTED = new String[DECRYPTED_COUNT];
        ENCRYPTED = new String[ENCRYPTED_COUNT];
        // Runs during class initialization, so the strings used by read are in place before any
        // attribute can be read.
        initStrings();
    }

    // Bootstrap method linking the string call sites to the decryptor.
    private static Object _993814667(MethodHandles.Lookup lookup, String siteName, MethodType type){
        try{
            // Looks up decrypt with type (int, long) to String and adapts it with asType to the
            // type the caller requested; Linkage.site then checks that the call site's target has
            // exactly that type.
            return new MutableCallSite(lookup.findStatic(AttributeInfo.class, "decrypt", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", AttributeInfo.class.getClassLoader())).asType(type));
        }
        catch(Exception e){
            // A lookup failure is wrapped with the class path, site name and type in its message;
            // this is the only place siteName is used.
            throw new RuntimeException("javassist/bytecode/AttributeInfo:"+siteName+":"+type.toString(), e);
        }
    } 
    // Decrypts and caches the string at the given index.
    private static String decrypt(int index, long seed){
        try{
            // The seed is mixed with two fixed masks to form the 64-bit key; index separately
            // selects which entry is decoded.
            long key = seed ^ 0x79L ^ 0xe00259988a626e1cL;
            // Decoding happens only while the slot is null; later calls with the same index return
            // the cached text without touching the cipher.
            if(DECRYPTED[index] == null){
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try{
                    // A new cipher and key factory are obtained for each decode; failure to get
                    // DES support surfaces as a RuntimeException carrying only the class path.
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    keyFactory = SecretKeyFactory.getInstance("DES");
                }
                catch(Exception e){
                    throw new RuntimeException("javassist/bytecode/AttributeInfo");
                }
                byte[] keyBytes = new byte[8];
                // Splits the key big-endian into 8 bytes: byte 0 is the top 8 bits and byte i
                // takes the key shifted left by 8 * i and then right by 56. Example: a key of
                // 0x0102030405060708 gives bytes 01 through 08.
                keyBytes[0] = (byte)(int)(key >>> 56);
                for(int i = 1; i < 8; i++)keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
                // CBC mode uses an 8-byte IV filled with zeros, the initial value of a new byte
                // array.
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // The Base64 text is decoded, decrypted with PKCS5 padding removed, and turned
                // into a String with the platform default charset before caching.
                DECRYPTED[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED[index])));
            }
            // Returns the cached entry, so repeated lookups of one index yield the same String
            // object after the first decode.
            return DECRYPTED[index];
        }
        catch(Throwable thrown){
            // rethrow passes any failure, checked or not, to the caller unchanged.
            throw rethrow(thrown);
        }
    } 
    private static void initStrings(){
        try{
            // KEY is set here and then combined with the mask that decrypt also applies.
            KEY = 3362460476706350584L;
            long key = KEY ^ 0xe00259988a626e1cL;
            // Cipher setup follows the same DES/CBC scheme and key byte layout that decrypt uses.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for(int i = 1; i < 8; i++)keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once with round 0, which fills ENCRYPTED entries 0 to
            // 24 for decrypt to read by index.
            int rounds = 1;
            for(int round = 0; round < rounds; round++){
                switch(round){
                    case 0:
                        ENCRYPTED[0] = "I4gdZohN08IwK5jS3ZQt5BqCtmeKkzpY";
                        ENCRYPTED[1] = "njJVm2fz0RLowQfxwUSm5ywT7tb3Od8e";
                        ENCRYPTED[2] = "4qqBoDeCQuc=";
                        ENCRYPTED[3] = "KxyUuERDKrDOX/qA2P1r/w==";
                        ENCRYPTED[4] = "b7kox8oX7mfq6ldV9jcRfw==";
                        ENCRYPTED[5] = "LFrukxLwLxNh4XWJawqD6g==";
                        ENCRYPTED[6] = "algQu9cqA6JbG/+R7KQbQg==";
                        ENCRYPTED[7] = "44H/YtKzODo6wK8gC2+fhg==";
                        ENCRYPTED[8] = "Qrww9SsYjZ0tXFWE5sVDtw==";
                        ENCRYPTED[9] = "C6+a6axfS7bOOuCph7+AFfunmWbHDZsk";
                        ENCRYPTED[10] = "C6+a6axfS7YKjcgkMFuihWM5TqkmBD1x";
                        ENCRYPTED[11] = "OUl45d3lwxxYegXQavPiLGdsuyhNw/ED";
                        ENCRYPTED[12] = "0aiw2zMBYUwLOUhYsaOgoA==";
                        ENCRYPTED[13] = "qVOvtZXGmljH/Et/kqcjKA==";
                        ENCRYPTED[14] = "k+DphXJFtgzgS1riDaC7NihHgukmy96H/+ASlDfAQkw=";
                        ENCRYPTED[15] = "CPPCIzWX2gqXDTdRGLgw2BDdycXRhJpHRihwQiSEdyc=";
                        ENCRYPTED[16] = "k+DphXJFtgxOicRW1n5PQXDYs7Fl3iNR3FkATG1AwJuMECAN8zx6GQ==";
                        ENCRYPTED[17] = "CPPCIzWX2gqXDTdRGLgw2MRPCLtosU+5RAaFdqGvN1Ruurgx+d/RFA==";
                        ENCRYPTED[18] = "k+DphXJFtgyUm1wjFH82Yf/yuLfWoEpD4xfk+aHJfPE=";
                        ENCRYPTED[19] = "CPPCIzWX2gqXDTdRGLgw2LBKRC4ebK1znQU1B7LyHIo=";
                        ENCRYPTED[20] = "T3P5V+he7iQTMJaePAHaSQ==";
                        ENCRYPTED[21] = "alRjoKMzvD6l1RUlxJp3Jw==";
                        ENCRYPTED[22] = "VJFAeb6QbFHYdf6NL8w/DQ==";
                        ENCRYPTED[23] = "m6aZ7eeZR6yeDsoXmn5ihw==";
                        ENCRYPTED[24] = "m6aZ7eeZR6zKqgjAky0Gow==";
                        break;
                    case 1:
                        ENCRYPTED[0] = "I4gdZohN08IwK5jS3ZQt5JXBpzZybnzr";
                        ENCRYPTED[1] = "njJVm2fz0RLowQfxwUSm588ok9VABbRW";
                        ENCRYPTED[2] = "Qg+WDu8IQoH3EFdo5kelJQ==";
                        ENCRYPTED[3] = "KxyUuERDKrBO4QmircHRpQ==";
                        ENCRYPTED[4] = "b7kox8oX7mdrOE/y/ZW9IA==";
                        ENCRYPTED[5] = "LFrukxLwLxM/EF/ZDRhv0gpJTm/4Q8+D";
                        ENCRYPTED[6] = "algQu9cqA6ItdAWp3b1OCg==";
                        ENCRYPTED[7] = "44H/YtKzODoSZks2CCMhiAH8kcF436uh";
                        ENCRYPTED[8] = "Qrww9SsYjZ1T93RxlEBRyRE4gU3yD7+B";
                        ENCRYPTED[9] = "C6+a6axfS7bOOuCph7+AFZSg2pkx/vfJ";
                        ENCRYPTED[10] = "C6+a6axfS7YKjcgkMFuihWGwGXTOzr5JcY68JCwJbV0=";
                        ENCRYPTED[11] = "OUl45d3lwxxYegXQavPiLBx3acgitBj+";
                        ENCRYPTED[12] = "0aiw2zMBYUybJljZGkit3A==";
                        ENCRYPTED[13] = "qVOvtZXGmljbQA+52BtR7A==";
                        ENCRYPTED[14] = "k+DphXJFtgzgS1riDaC7NihHgukmy96HDfFgiBVFaDk=";
                        ENCRYPTED[15] = "CPPCIzWX2gqXDTdRGLgw2BDdycXRhJpHmSoYElSgkyo=";
                        ENCRYPTED[16] = "k+DphXJFtgxOicRW1n5PQXDYs7Fl3iNR3FkATG1AwJtKGWsVau0hUg==";
                        ENCRYPTED[17] = "CPPCIzWX2gqXDTdRGLgw2MRPCLtosU+5RAaFdqGvN1TwgAMte++hAw==";
                        ENCRYPTED[18] = "k+DphXJFtgyUm1wjFH82Yf/yuLfWoEpDdq/mpnRXsUco/BKKZhFxSg==";
                        ENCRYPTED[19] = "CPPCIzWX2gqXDTdRGLgw2LBKRC4ebK1z3XWEJn5IoUyECYceiG72nQ==";
                        ENCRYPTED[20] = "T3P5V+he7iQic96RJ9/Eow==";
                        ENCRYPTED[21] = "alRjoKMzvD4nNrEbuBuapg==";
                        ENCRYPTED[22] = "VJFAeb6QbFEKXwdXpJEdnQ==";
                        ENCRYPTED[23] = "m6aZ7eeZR6xfBMwyf46/iQ==";
                        ENCRYPTED[24] = "m6aZ7eeZR6z6jlHMDJQfaY4TzCDDCuOZ";
                        break;
                    case 2:
                        ENCRYPTED[0] = "ttdqunFUtqdCys+OToTHmw==";
                        break;
                    case 4:
                        ENCRYPTED[0] = "+LoN2BJbBmjdVeuNZtcMvw==";
                        break;
                }
            }
        }
        catch(Throwable thrown){
            // Any failure during setup propagates unchanged out of the static initializer.
            throw rethrow(thrown);
        }
    } 
    /**
     * Throws the given throwable as it is; the unchecked cast to the type variable T lets a
     * checked exception leave a method that declares none, and callers write throw before the call
     * so the compiler treats that path as ending.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable thrown)throws T{
        throw (T)thrown;
    } 
    private static String attributeName0(int index, long seed){
        // Cell 0 holds this helper's call site; a null cell means it has not been linked yet.
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if(linked == null)
            try{
                // Builds the call site by running the bootstrap with a lookup, a site name and the
                // (int, long) to String type; keep stores it only if the cell is still empty and
                // returns whatever the cell then holds, so threads racing here share one site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-827008095", stringCallType()), null);
            }
            catch(LinkageError error){
                // A linkage failure is stored as well, so every later call rethrows the same error
                // through get instead of retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        try{
            // invokeExact needs the exact (int, long) to String shape, which the String cast and
            // the argument types here provide; the target forwards to decrypt.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            // Failures from decrypt or from a stored linkage error leave unchanged through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Cell 1 caches the handle to the bootstrap method that every attributeName helper shares.
     */
    private static MethodHandle bootstrapHandle(){
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if(linked == null)
            try{
                // The bootstrap is found by name with the standard three-argument shape built by
                // bootstrapType.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AttributeInfo.class, "_993814667", bootstrapType()), null);
            }
            catch(ReflectiveOperationException error){
                // Reflective failures are turned into the matching LinkageError before being
                // cached, so get can throw them as errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch(LinkageError error){
                linked = Linkage.keep(1, null, error);
            }
        // Throws the cached error if the lookup failed; otherwise returns the bootstrap handle.
        return (MethodHandle)linked.get();
    } 
    private static MethodType bootstrapType(){
        // Parameter list of the bootstrap shape: lookup, site name and requested type, returning
        // Object.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    } 
    private static MethodType stringCallType(){
        // Matches decrypt's signature, which every call site target must have exactly for
        // invokeExact to succeed.
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    } 
    /**
     * Same pattern as attributeName0 but with cell 2; each helper numbered N from 1 upward uses
     * cell N + 1.
     */
    private static String attributeName1(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(2);
        if(linked == null)
            try{
                // The site name differs per helper and appears only in bootstrap error messages.
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1580766429", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(2, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Links through cell 3; the returned text is the third candidate compared in read's first
     * group.
     */
    private static String attributeName2(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(3);
        if(linked == null)
            try{
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1020692478", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(3, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Links through cell 4, following the same lazy link, cache and invoke sequence.
     */
    private static String attributeName3(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(4);
        if(linked == null)
            try{
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1237718227", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(4, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName4(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(5);
        if(linked == null)
            try{
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1730597117", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(5, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Links through cell 6; this is the first helper consulted in read's second group.
     */
    private static String attributeName5(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(6);
        if(linked == null)
            try{
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1128543472", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(6, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName6(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(7);
        if(linked == null)
            try{
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "732983034", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(7, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName7(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(8);
        if(linked == null)
            try{
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "298860110", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(8, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName8(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(9);
        if(linked == null)
            try{
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-675565835", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(9, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName9(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(10);
        if(linked == null)
            try{
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "788107047", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(10, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName10(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(11);
        if(linked == null)
            try{
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-100442922", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(11, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Links through cell 12; this is the first helper consulted in read's third group.
     */
    private static String attributeName11(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(12);
        if(linked == null)
            try{
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-244902542", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(12, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName12(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(13);
        if(linked == null)
            try{
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1903938820", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(13, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName13(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(14);
        if(linked == null)
            try{
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1407259735", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(14, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Links through cell 15; its result is one of two names that lead to the same subclass in
     * read.
     */
    private static String attributeName14(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(15);
        if(linked == null)
            try{
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-899865310", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(15, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName15(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(16);
        if(linked == null)
            try{
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1198248801", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(16, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName16(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(17);
        if(linked == null)
            try{
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-573329249", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(17, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName17(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(18);
        if(linked == null)
            try{
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1158263401", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(18, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName18(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(19);
        if(linked == null)
            try{
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1359715256", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(19, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName19(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(20);
        if(linked == null)
            try{
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "351812900", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(20, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Links through cell 21; this is the first helper consulted in read's last group.
     */
    private static String attributeName20(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(21);
        if(linked == null)
            try{
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1037222429", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(21, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName21(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(22);
        if(linked == null)
            try{
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-227583034", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(22, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName22(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(23);
        if(linked == null)
            try{
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "630574615", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(23, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    private static String attributeName23(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(24);
        if(linked == null)
            try{
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-967815790", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(24, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Uses cell 25, the last of the 26 cells in Linkage.cells.
     */
    private static String attributeName24(int index, long seed){
        Linkage linked = (Linkage)Linkage.cells.get(25);
        if(linked == null)
            try{
                // As with the other helpers, a cell already filled by another thread wins over
                // this site.
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2066075917", stringCallType()), null);
            }
            catch(LinkageError error){
                linked = Linkage.keep(25, null, error);
            }
        try{
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown){
            throw Linkage.pass(thrown);
        }
    } 
    /**
     * Write-once holder, one per cell, for either a linked value or the error that linking raised.
     */
    private static final class Linkage{
        /**
         * 26 cells: 0 for attributeName0, 1 for the bootstrap handle, and 2 to 25 for
         * attributeName1 to attributeName24.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(26);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error){
            this.value = value;
            this.error = error;
        } 
        static Linkage keep(int cell, Object value, LinkageError error){
            // compareAndSet against null lets the first stored result win; the re-read then
            // returns that winner even when this call lost the race.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)Linkage.cells.get(cell);
        } 
        Object get(){
            // A stored error is thrown on every access, so a failed link fails the same way each
            // time.
            if(this.error != null)throw this.error;
            return this.value;
        } 
        static Object site(MethodHandle bootstrap, Object... arguments){
            try{
                // The arguments arrive as lookup, site name and type, in that order, so
                // arguments[2] is the requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals the requested
                // type; anything else is rejected.
                if(!(made instanceof CallSite))throw new ClassCastException();
                if(!((CallSite)made).getTarget().type().equals(arguments[2]))throw new WrongMethodTypeException();
                return made;
            }
            catch(Error error){
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        } 
        static Object constant(MethodHandle bootstrap, Object... arguments){
            try{
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)throw new BootstrapMethodError();
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch(Error error){
                throw error;
            }
            catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        } 
        static LinkageError failure(ReflectiveOperationException thrown){
            // A LinkageError cause is returned directly; otherwise the reflective exception's kind
            // picks the error class, with IncompatibleClassChangeError as the default.
            if(thrown.getCause() instanceof LinkageError)return (LinkageError)thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException)error = new IllegalAccessError(thrown.getMessage());
            if(thrown instanceof NoSuchMethodException)error = new NoSuchMethodError(thrown.getMessage());
            if(thrown instanceof NoSuchFieldException)error = new NoSuchFieldError(thrown.getMessage());
            // The new error keeps the original exception's cause when it has one, or the exception
            // itself.
            error.initCause(thrown.getCause() == null?(Throwable)thrown:thrown.getCause());
            return error;
        } 
        static <T extends Throwable>RuntimeException pass(Throwable thrown)throws T{
            // Same unchecked rethrow as the outer rethrow, used by the attributeName helpers.
            throw (T)thrown;
        }
    }
}
