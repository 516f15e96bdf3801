/*
 * Represents a class to be inspected, edited and written out, where the base behaviors answer from
 * fixed static values that subclasses can override: queries return empty arrays, null or a flag,
 * and the setters and add or remove methods first run checkModify. The static initializer sizes
 * the two text caches, fills the encoded table through loadEncryptedStrings, and then builds the
 * nine shared primitive-type singletons, whose texts come from the decodeString helpers. Each
 * decodeString helper links one slot of Linkage.cells to a MutableCallSite whose target is
 * decrypt, so the exception, toString and file-path texts pass through that call site and the
 * per-index cache in decryptedStrings. Output flows from writeFile through makeFileOutput,
 * DelayedFileOutputStream and toBytecode, while toClass and detach hand their work to the
 * ClassPool from getClassPool().
 */
package javassist;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.bytecode.ClassFile;
import javassist.bytecode.Descriptor;
import javassist.compiler.AccessorMaker;
import javassist.expr.ExprEditor;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * An instance of <code>CtClass</code> represents a class.
 *
 * @see ClassPool
 */
public abstract class CtClass {

    /**
     * Shared int singleton built in the static initializer and stored at primitiveTypes slot 4;
     * like the other primitive statics it is public and non-final, so any code can reassign it
     * after initialization.
     */
    public static CtClass intType;
    /**
     * Set to null by the static initializer; nothing else in this class reads or writes it.
     */
    public static String debugDump;
    /**
     * Shared float singleton, primitiveTypes slot 6.
     */
    public static CtClass floatType;
    /**
     * Shared void singleton, slot 8; unlike the other eight it is built with null getter and
     * descriptor texts.
     */
    public static CtClass voidType;
    /**
     * Shared char singleton, slot 1.
     */
    public static CtClass charType;
    /**
     * Shared short singleton, slot 3.
     */
    public static CtClass shortType;
    /**
     * Shared byte singleton, slot 2.
     */
    public static CtClass byteType;
    /**
     * Shared long singleton, slot 5.
     */
    public static CtClass longType;

    /**
     * The version number of this release.
     */
    public static final String version = "3.28.0-GA";

    /**
     * Lookup table of the nine primitive singletons, sized by primitiveTypeCount:
     * Integer.reverse(-1879048192) mirrors 0x90000000, whose top bits 1001 become the low bits
     * 1001, giving 9. Slots are filled in declaration order, boolean 0 through void 8, by the slot
     * fields below.
     */
    static CtClass[] primitiveTypes;

    static final String javaLangObject = "java.lang.Object";

    /**
     * Shared double singleton, slot 7.
     */
    public static CtClass doubleType;

    /**
     * Fully qualified name of this class; written by the constructor and setName, read by getName,
     * getSimpleName and getPackageName, the last two of which call lastIndexOf on it and so need
     * it non-null.
     */
    protected String qualifiedName;

    /**
     * Shared boolean singleton, slot 0, and the first type the static initializer builds.
     */
    public static CtClass booleanType;

    // cache of decoded strings and their encoded sources
    private static String[] decryptedStrings;
    /**
     * Encoded source text per index, 52 entries sized by encryptedCount; filled once by
     * loadEncryptedStrings during static initialization and afterwards only read, by decrypt, when
     * an index has no cached result yet.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned at the start of loadEncryptedStrings and read right after to derive the key that
     * method prepares.
     */
    private static long keySeed;

    /**
     * Index and key inputs for the two lines main prints. Throughout this block, x >>> n | x << -n
     * (with ~n + 1 equal to -n) rotates x right by n mod 32, & ~0 leaves a value unchanged, and
     * Integer.reverse mirrors the bit order; keys named A and B are XORed together at the call,
     * and masks are ANDed onto their index.
     */
    private static int mainFirstIndex = Integer.reverse(-1946157056);
    private static int mainFirstMask = Integer.reverse(-1);
    private static long mainFirstKey = Long.reverse(399801083662011572L);
    private static int mainSecondIndex = Integer.reverse(1275068416);
    private static long mainSecondKeyA = Long.reverse(5876178230544534708L);
    private static long mainSecondKeyB = Long.reverse(6052837899185946624L);
    private static int toStringPrefixIndex = (8388608 >>> 85 | 8388608 << ~85 + 1) & ~0;
    private static long toStringPrefixKeyA = Long.reverse(5876178230544534708L);
    private static long toStringPrefixKeyB = Long.reverse(6052837899185946624L);
    private static int toStringMiddleIndex = 5242880 >>> 180 | 5242880 << -180;
    private static long toStringMiddleKeyA = Long.reverse(5876178230544534708L);
    private static long toStringMiddleKeyB = Long.reverse(6052837899185946624L);
    private static int toStringSuffixIndex = Integer.reverse(1610612736);
    private static long toStringSuffixKeyA = Long.reverse(5876178230544534708L);
    private static long toStringSuffixKeyB = Long.reverse(6052837899185946624L);
    /**
     * Evaluates to 0, since shifting 0 in either direction gives 0, so isModified reports false.
     */
    private static int modifiedFlag = 0 >>> 28 | 0 << ~28 + 1;
    /**
     * Integer.reverse moves bit 31 of Integer.MIN_VALUE to bit 0, giving 1; isFrozen therefore
     * returns true and checkModify throws.
     */
    private static int frozenFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Text index and key for the message checkModify appends after the class name.
     */
    private static int checkModifyIndex = Integer.reverse(0);
    private static long checkModifyKey = Long.reverse(399801083662011572L);
    /**
     * Inputs for the text that precedes the class name in the exception thrown by defrost.
     */
    private static int defrostIndex = (-536870912 >>> 189 | -536870912 << ~189 + 1) & ~0;
    private static long defrostKeyA = Long.reverse(5876178230544534708L);
    private static long defrostKeyB = Long.reverse(6052837899185946624L);
    /**
     * Like the type-test flags that follow it, this works out to 0, so isPrimitive, isArray,
     * isInterface, isAnnotation and isEnum all return false in this class.
     */
    private static int primitiveFlag = 0 >>> 237 | 0 << ~237 + 1;
    private static int arrayFlag = Integer.reverse(0);
    /**
     * Inputs for the annotation type name that isKotlin passes to hasAnnotation.
     */
    private static int kotlinIndex = 11534336 >>> 114 | 11534336 << ~114 + 1;
    private static long kotlinKeyA = Long.reverse(5876178230544534708L);
    private static long kotlinKeyB = Long.reverse(6052837899185946624L);
    /**
     * Rotating 8192 (2^13) right by 141 mod 32 = 13 places gives 1, and the left-shift part, 19
     * places, carries the bit past position 31 to 0; so this is 1 and subtypeOf answers true for a
     * matching class.
     */
    private static int sameTypeResult = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
    /**
     * Evaluates to 0, the answer subtypeOf gives when neither identity nor name matches.
     */
    private static int otherTypeResult = Integer.reverse(0);
    /**
     * Character code passed to lastIndexOf in getSimpleName; packageSeparator and dotChar hold the
     * same value, so simple name, package name and file path all split on one character.
     */
    private static int simpleNameSeparator = Integer.reverse(1946157056);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so getSimpleName starts one character after the
     * separator it found.
     */
    private static int separatorLength = Integer.reverse(Integer.MIN_VALUE);
    private static int packageSeparator = Integer.reverse(1946157056);
    /**
     * 0, the start offset of the substring getPackageName returns.
     */
    private static int packageStart = Integer.reverse(0);
    private static int interfaceFlag = Integer.reverse(0);
    private static int annotationTypeFlag = Integer.reverse(0);
    private static int enumFlag = (0 >>> 236 | 0 << -236) & ~0;
    /**
     * 0, so getModifiers returns no modifier bits whatever setModifiers was given.
     */
    private static int modifiers = Integer.reverse(0);
    /**
     * 0, so hasAnnotation returns false for every name and isKotlin follows it.
     */
    private static int annotationFlag = 0 >>> 51 | 0 << ~51 + 1;
    /**
     * This and the other count fields down to declaredMethodCount evaluate to 0, so each array
     * getter built on them returns a new empty array on every call rather than null.
     */
    private static int annotationCount = 0 >>> 149 | 0 << -149;
    private static int availableAnnotationCount = (0 >>> 242 | 0 << ~242 + 1) & ~0;
    private static int nestedClassCount = Integer.reverse(0);
    /**
     * 0, so subclassOf returns false for any argument.
     */
    private static int subclassFlag = Integer.reverse(0);
    private static int interfaceCount = Integer.reverse(0);
    /**
     * Index, mask and key for the text placed between the behavior name and the class name in
     * getEnclosingMethod's exception.
     */
    private static int enclosingMethodIndex = 197132288 >>> 54 | 197132288 << -54;
    private static int enclosingMethodMask = (-1 >>> 137 | -1 << -137) & ~0;
    private static long enclosingMethodKey = Long.reverse(399801083662011572L);
    private static int nestedClassIndex = Integer.reverse(201326592);
    private static long nestedClassKey = Long.reverse(399801083662011572L);
    private static int fieldCount = 0 >>> 106 | 0 << -106;
    private static int declaredFieldCount = Integer.reverse(0);
    private static int declaredBehaviorCount = Integer.reverse(0);
    private static int constructorCount = 0 >>> 171 | 0 << ~171 + 1;
    /**
     * Inputs for the message of the NotFoundException thrown by getConstructor.
     */
    private static int getConstructorIndex = 721420288 >>> 248 | 721420288 << -248;
    private static long getConstructorKeyA = Long.reverse(5876178230544534708L);
    private static long getConstructorKeyB = Long.reverse(6052837899185946624L);
    private static int declaredConstructorCount = Integer.reverse(0);
    private static int methodCount = Integer.reverse(0);
    private static int declaredMethodCount = Integer.reverse(0);
    /**
     * Inputs for the message of the CannotCompileException thrown by makeClassInitializer.
     */
    private static int classInitializerIndex = Integer.reverse(-1275068416);
    private static long classInitializerKeyA = Long.reverse(5876178230544534708L);
    private static long classInitializerKeyB = Long.reverse(6052837899185946624L);
    /**
     * 0, so detach re-caches a displaced entry with false as its flag.
     */
    private static int cacheFlag = Integer.reverse(0);
    /**
     * 1 via Integer.reverse, so stopPruning returns true whatever it is passed.
     */
    private static int pruningFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Inputs for the default directory name used by writeFile().
     */
    private static int writeFileIndex = (3264 >>> 38 | 3264 << -38) & ~0;
    private static long writeFileKeyA = Long.reverse(5876178230544534708L);
    private static long writeFileKeyB = Long.reverse(6052837899185946624L);
    /**
     * Same character code as the name separators; makeFileOutput replaces each occurrence of it in
     * the class name with the platform file separator.
     */
    private static int dotChar = Integer.reverse(1946157056);
    /**
     * Inputs for the text makeFileOutput appends after the converted class name.
     */
    private static int fileSuffixIndex = 524288 >>> 146 | 524288 << ~146 + 1;
    private static long fileSuffixKeyA = Long.reverse(5876178230544534708L);
    private static long fileSuffixKeyB = Long.reverse(6052837899185946624L);
    /**
     * 0, the start of the directory substring in makeFileOutput.
     */
    private static int zeroIndex = 0 >>> 19 | 0 << ~19 + 1;
    /**
     * Inputs for the one directory path for which makeFileOutput skips mkdirs.
     */
    private static int skippedDirIndex = 24576 >>> 109 | 24576 << ~109 + 1;
    private static int skippedDirMask = -1 >>> 66 | -1 << -66;
    private static long skippedDirKey = Long.reverse(399801083662011572L);
    /**
     * Inputs for the directory used by debugWriteFile().
     */
    private static int debugDirIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long debugDirKey = Long.reverse(399801083662011572L);
    /**
     * 1 via Integer.reverse, so debugWriteFile passes true to stopPruning.
     */
    private static int debugPruneFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Inputs for the message of the CannotCompileException thrown by toBytecode(DataOutputStream).
     */
    private static int toBytecodeIndex = (23552 >>> 9 | 23552 << ~9 + 1) & ~0;
    private static long toBytecodeKeyA = Long.reverse(5876178230544534708L);
    private static long toBytecodeKeyB = Long.reverse(6052837899185946624L);
    /**
     * Inputs for the text that precedes the class name in makeUniqueName's exception.
     */
    private static int uniqueNameIndex = 4 >>> 63 | 4 << -63;
    private static long uniqueNameKeyA = Long.reverse(5876178230544534708L);
    private static long uniqueNameKeyB = Long.reverse(6052837899185946624L);
    /**
     * Integer.reverse(738197504) mirrors 0x2C000000 into 0x34, giving 52 cache slots, the same
     * count as encryptedCount, so every encoded index has a cache slot.
     */
    private static int decryptedCount = Integer.reverse(738197504);
    /**
     * Rotating 26 right by 255 mod 32 = 31 gives 0 from the right shift and 26 << 1 = 52 from the
     * left shift, so 52 encoded slots, matching the indexes 0 to 51 that loadEncryptedStrings
     * fills.
     */
    private static int encryptedCount = 26 >>> 255 | 26 << ~255 + 1;
    /**
     * 9, by the same bit mirroring as above; it must exceed the highest slot field, voidSlot,
     * which is 8.
     */
    private static int primitiveTypeCount = Integer.reverse(-1879048192);

    /**
     * Inputs for the boolean singleton: four sets of index and key for its name, wrapper, getter
     * and descriptor texts, then opcode, array-type and size values handed unchanged to the
     * CtPrimitiveType constructor, and booleanSlot for its table position.
     */
    private static int booleanNameIndex = 2359296 >>> 50 | 2359296 << -50;
    private static long booleanNameKey = Long.reverse(399801083662011572L);
    private static int booleanWrapperIndex = (655360 >>> 48 | 655360 << -48) & ~0;
    private static long booleanWrapperKeyA = Long.reverse(5876178230544534708L);
    private static long booleanWrapperKeyB = Long.reverse(6052837899185946624L);
    private static int booleanGetterIndex = (1476395008 >>> 187 | 1476395008 << -187) & ~0;
    private static long booleanGetterKeyA = Long.reverse(5876178230544534708L);
    private static long booleanGetterKeyB = Long.reverse(6052837899185946624L);
    private static int booleanDescriptorIndex = (49152 >>> 44 | 49152 << ~44 + 1) & ~0;
    private static int booleanDescriptorMask = Integer.reverse(-1);
    private static long booleanDescriptorKey = Long.reverse(399801083662011572L);
    private static int booleanOpcode = 352256 >>> 235 | 352256 << ~235 + 1;
    private static int booleanArrayType = Integer.reverse(536870912);
    private static int booleanSize = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
    /**
     * 0, since rotating 0 leaves 0, so boolean goes into the first slot.
     */
    private static int booleanSlot = (0 >>> 69 | 0 << -69) & ~0;

    /**
     * Inputs for the char singleton, in the same layout as the boolean group.
     */
    private static int charNameIndex = 13631488 >>> 180 | 13631488 << -180;
    private static int charNameMask = -1 >>> 176 | -1 << ~176 + 1;
    private static long charNameKey = Long.reverse(399801083662011572L);
    private static int charWrapperIndex = (-536870912 >>> 124 | -536870912 << ~124 + 1) & ~0;
    private static long charWrapperKeyA = Long.reverse(5876178230544534708L);
    private static long charWrapperKeyB = Long.reverse(6052837899185946624L);
    private static int charGetterIndex = Integer.reverse(-268435456);
    private static long charGetterKey = Long.reverse(399801083662011572L);
    private static int charDescriptorIndex = Integer.reverse(134217728);
    private static long charDescriptorKey = Long.reverse(399801083662011572L);
    private static int charOpcode = 90177536 >>> 115 | 90177536 << -115;
    private static int charArrayType = 20480 >>> 140 | 20480 << ~140 + 1;
    private static int charSize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so char occupies slot 1.
     */
    private static int charSlot = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Inputs for the byte singleton, same layout.
     */
    private static int byteNameIndex = 34 >>> 65 | 34 << ~65 + 1;
    private static long byteNameKeyA = Long.reverse(5876178230544534708L);
    private static long byteNameKeyB = Long.reverse(6052837899185946624L);
    private static int byteWrapperIndex = Integer.reverse(1207959552);
    private static int byteWrapperMask = (-1 >>> 255 | -1 << ~255 + 1) & ~0;
    private static long byteWrapperKey = Long.reverse(399801083662011572L);
    private static int byteGetterIndex = Integer.reverse(-939524096);
    private static long byteGetterKey = Long.reverse(399801083662011572L);
    private static int byteDescriptorIndex = (83886080 >>> 214 | 83886080 << ~214 + 1) & ~0;
    private static long byteDescriptorKeyA = Long.reverse(5876178230544534708L);
    private static long byteDescriptorKeyB = Long.reverse(6052837899185946624L);
    private static int byteOpcode = 344 >>> 1 | 344 << -1;
    private static int byteArrayType = Integer.reverse(268435456);
    private static int byteSize = 1 >>> 160 | 1 << ~160 + 1;
    /**
     * 1073741824 is 0x40000000 (bit 30), which mirrors to bit 1, giving slot 2.
     */
    private static int byteSlot = Integer.reverse(1073741824);

    /**
     * Inputs for the short singleton, same layout.
     */
    private static int shortNameIndex = 672 >>> 69 | 672 << ~69 + 1;
    private static long shortNameKeyA = Long.reverse(5876178230544534708L);
    private static long shortNameKeyB = Long.reverse(6052837899185946624L);
    private static int shortWrapperIndex = Integer.reverse(1744830464);
    private static long shortWrapperKeyA = Long.reverse(5876178230544534708L);
    private static long shortWrapperKeyB = Long.reverse(6052837899185946624L);
    private static int shortGetterIndex = Integer.reverse(-402653184);
    private static int shortGetterMask = -1 >>> 223 | -1 << ~223 + 1;
    private static long shortGetterKey = Long.reverse(399801083662011572L);
    private static int shortDescriptorIndex = 3145728 >>> 145 | 3145728 << -145;
    private static int shortDescriptorMask = (-1 >>> 133 | -1 << -133) & ~0;
    private static long shortDescriptorKey = Long.reverse(399801083662011572L);
    private static int shortOpcode = Integer.reverse(889192448);
    private static int shortArrayType = 1179648 >>> 49 | 1179648 << -49;
    private static int shortSize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * -1073741824 is 0xC0000000, bits 31 and 30, which mirror to bits 0 and 1, giving slot 3.
     */
    private static int shortSlot = Integer.reverse(-1073741824);

    /**
     * Inputs for the int singleton, same layout.
     */
    private static int intNameIndex = (104857600 >>> 150 | 104857600 << -150) & ~0;
    private static int intNameMask = (-1 >>> 196 | -1 << ~196 + 1) & ~0;
    private static long intNameKey = Long.reverse(399801083662011572L);
    private static int intWrapperIndex = 106496 >>> 204 | 106496 << -204;
    private static int intWrapperMask = Integer.reverse(-1);
    private static long intWrapperKey = Long.reverse(399801083662011572L);
    private static int intGetterIndex = Integer.reverse(-671088640);
    private static long intGetterKey = Long.reverse(399801083662011572L);
    private static int intDescriptorIndex = (58720256 >>> 53 | 58720256 << ~53 + 1) & ~0;
    private static int intDescriptorMask = Integer.reverse(-1);
    private static long intDescriptorKey = Long.reverse(399801083662011572L);
    private static int intOpcode = Integer.reverse(889192448);
    private static int intArrayType = (320 >>> 197 | 320 << ~197 + 1) & ~0;
    private static int intSize = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
    /**
     * 536870912 is 0x20000000 (bit 29), which mirrors to bit 2, giving slot 4.
     */
    private static int intSlot = Integer.reverse(536870912);

    /**
     * Inputs for the long singleton, same layout.
     */
    private static int longNameIndex = Integer.reverse(-1207959552);
    private static long longNameKeyA = Long.reverse(5876178230544534708L);
    private static long longNameKeyB = Long.reverse(6052837899185946624L);
    private static int longWrapperIndex = Integer.reverse(2013265920);
    private static long longWrapperKeyA = Long.reverse(5876178230544534708L);
    private static long longWrapperKeyB = Long.reverse(6052837899185946624L);
    private static int longGetterIndex = Integer.reverse(-134217728);
    private static int longGetterMask = Integer.reverse(-1);
    private static long longGetterKey = Long.reverse(399801083662011572L);
    private static int longDescriptorIndex = 512 >>> 228 | 512 << ~228 + 1;
    private static long longDescriptorKeyA = Long.reverse(5876178230544534708L);
    private static long longDescriptorKeyB = Long.reverse(6052837899185946624L);
    private static int longOpcode = (2834432 >>> 174 | 2834432 << -174) & ~0;
    private static int longArrayType = Integer.reverse(-805306368);
    private static int longSize = 524288 >>> 210 | 524288 << -210;
    /**
     * -1610612736 is 0xA0000000, bits 31 and 29, mirrored to bits 0 and 2, giving slot 5.
     */
    private static int longSlot = Integer.reverse(-1610612736);

    /**
     * Inputs for the float singleton, same layout.
     */
    private static int floatNameIndex = (-2080374784 >>> 58 | -2080374784 << ~58 + 1) & ~0;
    private static int floatNameMask = Integer.reverse(-1);
    private static long floatNameKey = Long.reverse(399801083662011572L);
    private static int floatWrapperIndex = Integer.reverse(1140850688);
    private static int floatWrapperMask = Integer.reverse(-1);
    private static long floatWrapperKey = Long.reverse(399801083662011572L);
    private static int floatGetterIndex = 4480 >>> 7 | 4480 << ~7 + 1;
    private static long floatGetterKeyA = Long.reverse(5876178230544534708L);
    private static long floatGetterKeyB = Long.reverse(6052837899185946624L);
    private static int floatDescriptorIndex = Integer.reverse(603979776);
    private static int floatDescriptorMask = (-1 >>> 238 | -1 << ~238 + 1) & ~0;
    private static long floatDescriptorKey = Long.reverse(399801083662011572L);
    private static int floatOpcode = Integer.reverse(1962934272);
    private static int floatArrayType = Integer.reverse(1610612736);
    private static int floatSize = 4 >>> 162 | 4 << ~162 + 1;
    /**
     * 1610612736 is 0x60000000; shifting right by 60 mod 32 = 28 places leaves 6, and the
     * left-shift part, by 4, pushes every set bit past position 31, so slot 6.
     */
    private static int floatSlot = (1610612736 >>> 60 | 1610612736 << -60) & ~0;

    /**
     * Inputs for the double singleton, same layout.
     */
    private static int doubleNameIndex = Integer.reverse(-1543503872);
    private static long doubleNameKeyA = Long.reverse(5876178230544534708L);
    private static long doubleNameKeyB = Long.reverse(6052837899185946624L);
    private static int doubleWrapperIndex = -2147483639 >>> 158 | -2147483639 << ~158 + 1;
    private static long doubleWrapperKeyA = Long.reverse(5876178230544534708L);
    private static long doubleWrapperKeyB = Long.reverse(6052837899185946624L);
    private static int doubleGetterIndex = (319488 >>> 173 | 319488 << -173) & ~0;
    private static long doubleGetterKeyA = Long.reverse(5876178230544534708L);
    private static long doubleGetterKeyB = Long.reverse(6052837899185946624L);
    private static int doubleDescriptorIndex = Integer.reverse(335544320);
    private static long doubleDescriptorKeyA = Long.reverse(5876178230544534708L);
    private static long doubleDescriptorKeyB = Long.reverse(6052837899185946624L);
    private static int doubleOpcode = Integer.reverse(-184549376);
    private static int doubleArrayType = Integer.reverse(-536870912);
    private static int doubleSize = Integer.reverse(1073741824);
    /**
     * 114688 is 7 × 2^14; shifting right by 142 mod 32 = 14 gives 7 and the left-shift part
     * overflows past bit 31 to 0, so slot 7.
     */
    private static int doubleSlot = 114688 >>> 142 | 114688 << -142;

    /**
     * Inputs for the void singleton; it has no getter or descriptor inputs because the constructor
     * receives null for both.
     */
    private static int voidNameIndex = Integer.reverse(-1811939328);
    private static int voidNameMask = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
    private static long voidNameKey = Long.reverse(399801083662011572L);
    private static int voidWrapperIndex = Integer.reverse(1409286144);
    private static long voidWrapperKeyA = Long.reverse(5876178230544534708L);
    private static long voidWrapperKeyB = Long.reverse(6052837899185946624L);
    private static int voidOpcode = (1449984 >>> 205 | 1449984 << ~205 + 1) & ~0;
    private static int voidArrayType = Integer.reverse(0);
    private static int voidSize = (0 >>> 21 | 0 << -21) & ~0;
    /**
     * 268435456 is 0x10000000 (bit 28), which mirrors to bit 3, giving slot 8, the last index of
     * primitiveTypes.
     */
    private static int voidSlot = Integer.reverse(268435456);

    static {
        // Both caches must exist before loadEncryptedStrings and before any decode call, since
        // decrypt indexes them directly; their sizes come from the field initializers above, which
        // Java runs first because those declarations precede this block in the text.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before the singletons below are built, because each text they are given is
        // decoded from the table this call fills.
        loadEncryptedStrings();
        debugDump = null;
        // Created before any singleton so each one can be stored as soon as it is built.
        primitiveTypes = new CtClass[primitiveTypeCount];

        // Each text comes from a different decodeString helper, so each helper links its own
        // call-site cell on first use; two-part keys are XORed here and masked indexes ANDed
        // before decrypt mixes in its own fixed XOR. An exception from any decode escapes the
        // static initializer, and the class then fails to initialize.
        booleanType = new CtPrimitiveType(decodeString0(booleanNameIndex, booleanNameKey), 'Z',
                                decodeString1(booleanWrapperIndex, booleanWrapperKeyA ^ booleanWrapperKeyB),
                                decodeString2(booleanGetterIndex, booleanGetterKeyA ^ booleanGetterKeyB),
                                decodeString3(booleanDescriptorIndex & booleanDescriptorMask, booleanDescriptorKey),
                                booleanOpcode, booleanArrayType, booleanSize);
        // Slot 0 is taken first; the following stores fill slots 1 through 8 in order.
        primitiveTypes[booleanSlot] = booleanType;

        charType = new CtPrimitiveType(decodeString4(charNameIndex & charNameMask, charNameKey), 'C',
                                decodeString5(charWrapperIndex, charWrapperKeyA ^ charWrapperKeyB),
                                decodeString6(charGetterIndex, charGetterKey),
                                decodeString7(charDescriptorIndex, charDescriptorKey),
                                charOpcode, charArrayType, charSize);
        primitiveTypes[charSlot] = charType;

        byteType = new CtPrimitiveType(decodeString8(byteNameIndex, byteNameKeyA ^ byteNameKeyB), 'B',
                                decodeString9(byteWrapperIndex & byteWrapperMask, byteWrapperKey),
                                decodeString10(byteGetterIndex, byteGetterKey),
                                decodeString11(byteDescriptorIndex, byteDescriptorKeyA ^ byteDescriptorKeyB),
                                byteOpcode, byteArrayType, byteSize);
        primitiveTypes[byteSlot] = byteType;

        shortType = new CtPrimitiveType(decodeString12(shortNameIndex, shortNameKeyA ^ shortNameKeyB), 'S',
                                decodeString13(shortWrapperIndex, shortWrapperKeyA ^ shortWrapperKeyB),
                                decodeString14(shortGetterIndex & shortGetterMask, shortGetterKey),
                                decodeString15(shortDescriptorIndex & shortDescriptorMask, shortDescriptorKey),
                                shortOpcode, shortArrayType, shortSize);
        primitiveTypes[shortSlot] = shortType;

        intType = new CtPrimitiveType(decodeString16(intNameIndex & intNameMask, intNameKey), 'I',
                                decodeString17(intWrapperIndex & intWrapperMask, intWrapperKey),
                                decodeString18(intGetterIndex, intGetterKey),
                                decodeString19(intDescriptorIndex & intDescriptorMask, intDescriptorKey),
                                intOpcode, intArrayType, intSize);
        primitiveTypes[intSlot] = intType;

        longType = new CtPrimitiveType(decodeString20(longNameIndex, longNameKeyA ^ longNameKeyB), 'J',
                                decodeString21(longWrapperIndex, longWrapperKeyA ^ longWrapperKeyB),
                                decodeString22(longGetterIndex & longGetterMask, longGetterKey),
                                decodeString23(longDescriptorIndex, longDescriptorKeyA ^ longDescriptorKeyB),
                                longOpcode, longArrayType, longSize);
        primitiveTypes[longSlot] = longType;

        floatType = new CtPrimitiveType(decodeString24(floatNameIndex & floatNameMask, floatNameKey), 'F',
                                decodeString25(floatWrapperIndex & floatWrapperMask, floatWrapperKey),
                                decodeString26(floatGetterIndex, floatGetterKeyA ^ floatGetterKeyB),
                                decodeString27(floatDescriptorIndex & floatDescriptorMask, floatDescriptorKey),
                                floatOpcode, floatArrayType, floatSize);
        primitiveTypes[floatSlot] = floatType;

        doubleType = new CtPrimitiveType(decodeString28(doubleNameIndex, doubleNameKeyA ^ doubleNameKeyB), 'D',
                                decodeString29(doubleWrapperIndex, doubleWrapperKeyA ^ doubleWrapperKeyB),
                                decodeString30(doubleGetterIndex, doubleGetterKeyA ^ doubleGetterKeyB),
                                decodeString31(doubleDescriptorIndex, doubleDescriptorKeyA ^ doubleDescriptorKeyB),
                                doubleOpcode, doubleArrayType, doubleSize);
        primitiveTypes[doubleSlot] = doubleType;

        // Void is the only type built with null getter and descriptor arguments.
        voidType = new CtPrimitiveType(decodeString32(voidNameIndex & voidNameMask, voidNameKey), 'V',
                                decodeString33(voidWrapperIndex, voidWrapperKeyA ^ voidWrapperKeyB),
                                null, null,
                                voidOpcode, voidArrayType, voidSize);
        // Last store; after it primitiveTypes holds all nine singletons with no null entry.
        primitiveTypes[voidSlot] = voidType;
    }

    /**
     * Constructs a <code>CtClass</code> object representing either a class
     * or an interface.
     *
     * @param name  class name
     */
    protected CtClass(String name) {
        // Stores the name as given with no check; a null name makes getName return null and
        // getSimpleName or getPackageName throw NullPointerException.
        qualifiedName = name;
    }

    /**
     * Prints two decoded lines to the standard output.
     */
    public static void main(String[] args) {
        // Decodes through call-site cell 50; because main is static, class initialization,
        // including building every primitive singleton, completes before this line runs.
        System.out.println(decodeString49(mainFirstIndex & mainFirstMask, mainFirstKey));
        // Decodes through cell 51, the second-to-last of the 53 cells.
        System.out.println(decodeString50(mainSecondIndex, mainSecondKeyA ^ mainSecondKeyB));
    }

    /**
     * Returns null regardless of name and descriptor.
     */
    CtField getField2(String name, String desc) {
        return null;
    }

    /**
     * Returns true if the class has been changed.
     */
    public boolean isModified() { return modifiedFlag != 0; }

    /**
     * Converts this class to a <code>java.lang.Class</code> object
     * through the given lookup.
     *
     * @param lookup    a lookup for creating a new class
     * @see ClassPool#toClass(javassist.CtClass, java.lang.invoke.MethodHandles.Lookup)
     */
    public Class<?> toClass(MethodHandles.Lookup lookup)
        throws CannotCompileException
    {
        // Passes only this object and the lookup; loading, and any CannotCompileException, comes
        // from the ClassPool returned by getClassPool().
        return getClassPool().toClass(this, lookup);
    }

    /**
     * Converts this class to a <code>java.lang.Class</code> object
     * with the given class loader.
     *
     * @param loader    the class loader used for creating a new class.
     * @see ClassPool#toClass(javassist.CtClass, ClassLoader)
     */
    @Deprecated
    public final Class<?> toClass(ClassLoader loader)
        throws CannotCompileException
    {
        // Passes the loader as given, with null for the other two arguments; unlike the
        // two-argument overload, a null loader is not replaced here.
        return getClassPool().toClass(this, null, loader, null);
    }

    /**
     * Converts this class to a <code>java.lang.Class</code> object
     * with the given class loader and protection domain.
     * If the loader is null, the loader of the class pool is used.
     *
     * @param loader    the class loader used for creating a new class.
     * @param domain    the protection domain for the loaded class.
     * @see ClassPool#toClass(javassist.CtClass, ClassLoader, java.security.ProtectionDomain)
     */
    public Class<?> toClass(ClassLoader loader,
                            ProtectionDomain domain)
        throws CannotCompileException
    {
        ClassPool cp = getClassPool();
        // A null loader is replaced by the pool's own loader before delegating, so callers may
        // pass null to mean the pool default.
        if (loader == null)
            loader = cp.getClassLoader();

        // Null second argument, as in the deprecated overload; the domain passes through
        // unchanged, null included.
        return cp.toClass(this, null, loader, domain);
    }

    /**
     * Converts this class to a <code>java.lang.Class</code> object
     * in the runtime package of the given neighbor class.
     *
     * @param neighbor      a class belonging to the same package as this class.
     * @see ClassPool#toClass(javassist.CtClass, java.lang.Class)
     */
    public Class<?> toClass(Class<?> neighbor) throws CannotCompileException {
        // The neighbor class is passed through; which runtime package and loader result is decided
        // by the pool.
        return getClassPool().toClass(this, neighbor);
    }

    /**
     * Converts this class to a <code>java.lang.Class</code> object.
     *
     * @see ClassPool#toClass(javassist.CtClass)
     */
    public Class<?> toClass() throws CannotCompileException {
        // Delegates with no extra arguments, leaving every choice to the pool.
        return getClassPool().toClass(this);
    }

    /**
     * Returns true if this class is the given class or has the same name.
     */
    public boolean subtypeOf(CtClass clazz) throws NotFoundException {
        // Checks identity first, then names, so a distinct object with the same name still counts;
        // clazz must be non-null, because clazz.getName() runs whenever the objects differ.
        // Example: two objects both named x give (sameTypeResult & 1) = 1, so true; names x and y
        // give (otherTypeResult & 1) = 0, so false.
        return this != clazz && !getName().equals(clazz.getName())
                ? (otherTypeResult & 1) != 0 : (sameTypeResult & 1) != 0;
    }

    /**
     * Does nothing in this class.
     */
    public void rebuildClassFile() {}

    /**
     * Makes the class frozen so that further modifications are not allowed.
     */
    public void freeze() {}

    /**
     * Guard called first by the setters and the add, remove, replace and instrument methods here,
     * and by getClassFile; it throws a RuntimeException whose message is the class name followed
     * by a decoded text. With isFrozen returning true in this class, each such call stops here
     * unless a subclass overrides isFrozen.
     */
    void checkModify() throws RuntimeException {
        if (isFrozen())
            throw new RuntimeException(getName() + decodeString34(checkModifyIndex, checkModifyKey));
    }

    /**
     * Reads frozenFlag, which is 1, so this returns true.
     */
    public boolean isFrozen() { return frozenFlag != 0; }

    void compress() {}

    void incGetCounter() {}

    /**
     * Defrosts the class so that modifications are enabled again.
     */
    public void defrost() { throw new RuntimeException(decodeString41(defrostIndex, defrostKeyA ^ defrostKeyB) + getName()); }

    /**
     * Returns pruningFlag != 0, which is true, and does not look at stop; debugWriteFile keeps
     * this value and passes it back later.
     */
    public boolean stopPruning(boolean stop) { return pruningFlag != 0; }

    public void prune() {}

    /**
     * Returns the class file represented by this <code>CtClass</code> object.
     *
     * @see ClassFile
     */
    public ClassFile getClassFile() {
        // The guard runs before getClassFile2, so when the class counts as frozen this throws
        // instead of returning; getClassFile2 can be called directly without the guard.
        checkModify();
        return getClassFile2();
    }

    /**
     * Undocumented method.  Do not use; internal-use only.
     */
    public ClassFile getClassFile2() { return null; }

    /**
     * Returns the javassist.ClassPool used for obtaining this object.
     *
     * @see ClassPool
     */
    public ClassPool getClassPool() { return null; }

    /**
     * Returns a URL for loading the class.
     */
    public URL getURL() throws NotFoundException {
        // Throws NotFoundException carrying the class name on every call in this class.
        throw new NotFoundException(getName());
    }

    /**
     * Returns true if this object represents a primitive Java type.
     */
    public boolean isPrimitive() { return primitiveFlag != 0; }

    /**
     * Returns true if this object represents an array type.
     */
    public boolean isArray() { return arrayFlag != 0; }

    /**
     * Returns the component type of an array type.
     */
    public CtClass getComponentType() throws NotFoundException {
        // null in this class for any type.
        return null;
    }

    /**
     * Returns the fully-qualified name of the class.
     */
    public String getName() { return qualifiedName; }

    /**
     * Changes the name of the class.
     *
     * @see #getName()
     */
    public void setName(String name) {
        // The guard runs first, so a frozen class keeps its old name even when a valid new one is
        // given.
        checkModify();
        // A null name is ignored and the current name kept.
        if (name != null)
            qualifiedName = name;
    }

    /**
     * Returns the simple name of the class,
     * that is, the class name without package prefix.
     */
    public final String getSimpleName() {
        // Takes everything after the last separator: with the separator at index 3 of a
        // 6-character name, substring(3 + 1) returns the last 2 characters; with no separator,
        // lastIndexOf gives -1 and the whole name is returned.
        String qname = qualifiedName;
        int index = qname.lastIndexOf(simpleNameSeparator);
        if (index < 0)
            return qname;
        else
            return qname.substring(index + separatorLength);
    }

    /**
     * Returns the package name of the class.
     * If the class is in the default package, the package name is null.
     */
    public final String getPackageName() {
        String qname = qualifiedName;
        // Reuses the same separator character: when the last one is at index 3, substring(0, 3)
        // returns the first three characters, while a name with no separator yields null rather
        // than an empty string.
        int index = qname.lastIndexOf(packageSeparator);
        if (index < 0)
            return null;
        else
            return qname.substring(packageStart, index);
    }

    /**
     * Returns true if this object represents an interface.
     */
    public boolean isInterface() { return interfaceFlag != 0; }

    /**
     * Returns true if this object represents an annotation type.
     */
    public boolean isAnnotation() { return annotationTypeFlag != 0; }

    /**
     * Returns true if this object represents an enum.
     */
    public boolean isEnum() { return enumFlag != 0; }

    /**
     * Returns true if this class carries the Kotlin metadata annotation.
     */
    public boolean isKotlin() {
        // The decoded annotation type name goes to hasAnnotation(String), which here ignores its
        // argument and returns false because annotationFlag is 0; the answer changes only where a
        // subclass overrides that method.
        return hasAnnotation(decodeString44(kotlinIndex, kotlinKeyA ^ kotlinKeyB));
    }

    /**
     * Returns the modifiers for this class.
     *
     * @see javassist.Modifier
     */
    public int getModifiers() { return modifiers; }

    /**
     * Returns the interfaces directly implemented by this class.
     */
    public CtClass[] getInterfaces() throws NotFoundException {
        // A new zero-length array on each call (interfaceCount is 0), so callers can iterate
        // without a null check.
        return new CtClass[interfaceCount];
    }

    /**
     * Returns the direct super class of this class.
     */
    public CtClass getSuperclass() throws NotFoundException {
        // null in this class, so callers must handle a missing superclass.
        return null;
    }

    /**
     * Changes the super class of this class.
     *
     * @param clazz the super class.
     */
    public void setSuperclass(CtClass clazz) throws CannotCompileException {
        // Only the guard; the argument is not stored anywhere in this class.
        checkModify();
    }

    /**
     * Sets the interfaces implemented by this class.
     */
    public void setInterfaces(CtClass[] list) {
        // Only the guard; getInterfaces still returns an empty array afterwards.
        checkModify();
    }

    /**
     * Adds an interface.
     */
    public void addInterface(CtClass anInterface) {
        // Only the guard; nothing is added.
        checkModify();
    }

    /**
     * Obtains the class that contains this class as a member.
     */
    public CtClass getDeclaringClass() throws NotFoundException { return null; }

    /**
     * Returns the method or constructor enclosing this class.
     */
    public CtBehavior getEnclosingBehavior() throws NotFoundException {
        // null in this class, which getEnclosingMethod passes on as null.
        return null;
    }

    /**
     * Returns the method in which this class is declared.
     * Throws a <code>NotFoundException</code> if the enclosing
     * behavior is not a method.
     *
     * @see #getEnclosingBehavior()
     */
    @Deprecated
    public final CtMethod getEnclosingMethod() throws NotFoundException {
        // Three outcomes: no enclosing behavior gives null, a CtMethod is returned after the cast,
        // and any other behavior raises NotFoundException whose message joins the behavior's long
        // name, a decoded text and this class's name.
        CtBehavior behavior = getEnclosingBehavior();
        if (behavior == null)
            return null;
        else if (behavior instanceof CtMethod)
            return (CtMethod)behavior;
        else
            throw new NotFoundException(behavior.getLongName()
                                        + decodeString47(enclosingMethodIndex & enclosingMethodMask, enclosingMethodKey)
                                        + getName());
    }

    /**
     * Makes a new public nested class.
     */
    public CtClass makeNestedClass(String name, boolean isStatic) {
        // Throws RuntimeException with the class name followed by a decoded text, before looking
        // at either argument and without calling checkModify.
        throw new RuntimeException(getName() + decodeString48(nestedClassIndex, nestedClassKey));
    }

    /**
     * Obtains the classes declared in this class.
     *
     * @see #getNestedClasses()
     */
    public CtClass[] getDeclaredClasses() throws NotFoundException {
        // Same result as getNestedClasses, so an override of that method changes both.
        return getNestedClasses();
    }

    /**
     * Obtains the classes nested in this class.
     */
    public CtClass[] getNestedClasses() throws NotFoundException {
        // New empty array on each call, since nestedClassCount is 0.
        return new CtClass[nestedClassCount];
    }

    /**
     * Sets the modifiers of this class.
     */
    public void setModifiers(int mod) {
        // Only the guard; getModifiers keeps returning 0.
        checkModify();
    }

    /**
     * Returns true if this class has the annotation type <code>clz</code>.
     *
     * @param clz       the annotation type.
     */
    public boolean hasAnnotation(Class<?> clz) {
        // Uses the name from Class.getName, so a null clz throws NullPointerException here before
        // the String form runs.
        return hasAnnotation(clz.getName());
    }

    /**
     * Returns true if this class has the annotation type <code>typeName</code>.
     *
     * @param typeName          the name of annotation type.
     */
    public boolean hasAnnotation(String typeName) {
        // Ignores the name and returns false, annotationFlag being 0.
        return annotationFlag != 0;
    }

    /**
     * Obtains an annotation of the given type.
     *
     * @param clz               the annotation type.
     */
    public Object getAnnotation(Class<?> clz)
        throws ClassNotFoundException {
        // null in this class, so callers must handle a missing annotation.
        return null;
    }

    /**
     * Returns the annotations associated with this class.
     */
    public Object[] getAnnotations() throws ClassNotFoundException {
        // New empty array on each call; annotationCount is 0.
        return new Object[annotationCount];
    }

    /**
     * Returns the annotations associated with this class,
     * skipping those whose type is not available.
     *
     * @see #getAnnotations()
     */
    public Object[] getAvailableAnnotations() {
        // Same shape as getAnnotations but sized by availableAnnotationCount, also 0, and without
        // the checked exception.
        return new Object[availableAnnotationCount];
    }

    /**
     * Returns the value of the named attribute,
     * or null if it is not found.
     *
     * @param name      attribute name
     */
    public byte[] getAttribute(String name) { return null; }

    /**
     * Adds a named attribute.
     *
     * @param name      attribute name
     * @param data      contents
     * @see #getAttribute(String)
     */
    public void setAttribute(String name, byte[] data) { checkModify(); }

    /**
     * Returns the public constructors.
     *
     * @see #getConstructor(String)
     */
    public CtConstructor[] getConstructors() {
        // Empty array, constructorCount being 0.
        return new CtConstructor[constructorCount];
    }

    /**
     * Returns the constructor with the given signature.
     *
     * @param desc signature
     * @throws NotFoundException        if the constructor is not found.
     * @see Descriptor
     * @see #getConstructors()
     */
    public CtConstructor getConstructor(String desc)
        throws NotFoundException {
        // Throws for every descriptor, with a decoded message that does not include the
        // descriptor.
        throw new NotFoundException(decodeString43(getConstructorIndex, getConstructorKeyA ^ getConstructorKeyB));
    }

    /**
     * Returns the constructors declared in this class.
     *
     * @see #getConstructor(String)
     */
    public CtConstructor[] getDeclaredConstructors() {
        // Empty array, declaredConstructorCount being 0.
        return new CtConstructor[declaredConstructorCount];
    }

    /**
     * Returns the constructor with the given parameter types.
     *
     * @param params    parameter types.
     */
    public CtConstructor getDeclaredConstructor(CtClass[] params)
        throws NotFoundException {
        // Builds a constructor descriptor from the parameter types with Descriptor.ofConstructor
        // and looks it up through getConstructor, so in this class the call ends in that method's
        // NotFoundException.
        String desc = Descriptor.ofConstructor(params);
        return getConstructor(desc);
    }

    /**
     * Returns the class initializer, if any.
     */
    public CtConstructor getClassInitializer() {
        // null, meaning no class initializer is reported.
        return null;
    }

    /**
     * Returns the accessible fields.
     */
    public CtField[] getFields() {
        // Empty array, fieldCount being 0.
        return new CtField[fieldCount];
    }

    /**
     * Returns the field with the specified name.
     *
     * @param name              field name.
     * @throws NotFoundException if the field is not found.
     * @see #getField(String,String)
     */
    public CtField getField(String name) throws NotFoundException {
        // Passes null as the descriptor, the value the two-argument form documents as allowed.
        return getField(name, null);
    }

    /**
     * Returns the field with the specified name and type.
     *
     * @param name              field name.
     * @param desc              field descriptor, or null.
     * @throws NotFoundException if the field is not found.
     * @see #getField(String)
     */
    public CtField getField(String name, String desc)
        throws NotFoundException {
        // Throws with the field name as the message, whatever the descriptor.
        throw new NotFoundException(name);
    }

    /**
     * Returns the fields declared in this class.
     */
    public CtField[] getDeclaredFields() {
        // Empty array, declaredFieldCount being 0.
        return new CtField[declaredFieldCount];
    }

    /**
     * Returns the field with the specified name declared in this class.
     *
     * @param name              field name.
     * @throws NotFoundException if the field is not found.
     */
    public CtField getDeclaredField(String name) throws NotFoundException {
        // Throws with the requested name as the message.
        throw new NotFoundException(name);
    }

    /**
     * Returns the field with the specified name and type declared in this class.
     *
     * @param name              field name.
     * @param desc              field descriptor, or null.
     * @throws NotFoundException if the field is not found.
     */
    public CtField getDeclaredField(String name, String desc) throws NotFoundException {
        // Throws with the requested name; the descriptor does not change the result.
        throw new NotFoundException(name);
    }

    /**
     * Returns the accessible methods.
     */
    public CtMethod[] getMethods() {
        // Empty array, methodCount being 0.
        return new CtMethod[methodCount];
    }

    /**
     * Returns the method with the given name and signature.
     *
     * @param name      method name.
     * @param desc      method descriptor.
     * @throws NotFoundException if the method is not found.
     * @see #getMethods()
     */
    public CtMethod getMethod(String name, String desc)
        throws NotFoundException {
        // Throws with the method name; the descriptor is not part of the message.
        throw new NotFoundException(name);
    }

    /**
     * Returns the methods declared in this class.
     *
     * @see #getDeclaredMethods(String)
     */
    public CtMethod[] getDeclaredMethods() {
        // Empty array, declaredMethodCount being 0.
        return new CtMethod[declaredMethodCount];
    }

    /**
     * Returns the methods with the given name declared in this class.
     *
     * @param name      method name
     * @see #getDeclaredMethods()
     */
    public CtMethod[] getDeclaredMethods(String name) throws NotFoundException {
        // Throws rather than returning an empty array, so callers must catch NotFoundException
        // even for a name with no methods.
        throw new NotFoundException(name);
    }

    /**
     * Returns the method with the given name and parameter types
     * declared in this class.
     *
     * @param name              method name.
     * @param params            a list of the parameter types.
     * @throws NotFoundException if the method is not found.
     */
    public CtMethod getDeclaredMethod(String name, CtClass[] params)
        throws NotFoundException {
        // Throws with the name; the parameter types do not change the result.
        throw new NotFoundException(name);
    }

    /**
     * Returns the method with the given name declared in this class.
     *
     * @param name              method name.
     * @throws NotFoundException if the method is not found.
     */
    public CtMethod getDeclaredMethod(String name) throws NotFoundException {
        // Throws with the name as the message.
        throw new NotFoundException(name);
    }

    /**
     * Returns the methods and constructors declared in this class.
     */
    public CtBehavior[] getDeclaredBehaviors() {
        // Empty array, declaredBehaviorCount being 0.
        return new CtBehavior[declaredBehaviorCount];
    }

    /**
     * Makes an empty class initializer.
     */
    public CtConstructor makeClassInitializer() throws CannotCompileException {
        // Throws CannotCompileException with a decoded message and does not run checkModify first.
        throw new CannotCompileException(decodeString45(classInitializerIndex, classInitializerKeyA ^ classInitializerKeyB));
    }

    /**
     * Adds a constructor.
     *
     * @param cons      a constructor
     */
    public void addConstructor(CtConstructor cons)
        throws CannotCompileException
    {
        // Only the guard; the constructor is not recorded.
        checkModify();
    }

    /**
     * Removes a constructor.
     *
     * @see #addConstructor(CtConstructor)
     */
    public void removeConstructor(CtConstructor m)
        throws NotFoundException
    {
        // Only the guard; NotFoundException is declared but not thrown here.
        checkModify();
    }

    /**
     * Adds a method.
     *
     * @see #removeMethod(CtMethod)
     */
    public void addMethod(CtMethod m) throws CannotCompileException {
        // Only the guard; the method is not recorded.
        checkModify();
    }

    /**
     * Removes a method.
     *
     * @see #addMethod(CtMethod)
     */
    public void removeMethod(CtMethod m) throws NotFoundException {
        // Only the guard; NotFoundException is declared but not thrown here.
        checkModify();
    }

    /**
     * Adds a field without an initializer.
     *
     * @see #addField(CtField,CtField.Initializer)
     */
    public void addField(CtField f) throws CannotCompileException {
        // The cast picks the Initializer overload; a bare null would match both the String and the
        // Initializer forms and fail to compile as ambiguous.
        addField(f, (CtField.Initializer)null);
    }

    /**
     * Adds a field with an initial value given as source text.
     *
     * @param init      initialization expression.
     * @see #addField(CtField,CtField.Initializer)
     */
    public void addField(CtField f, String init)
        throws CannotCompileException
    {
        // Only the guard; the initializer text is not examined.
        checkModify();
    }

    /**
     * Adds a field with an initializer.
     *
     * @param init      the initializer for the added field.
     * @see CtField.Initializer
     */
    public void addField(CtField f, CtField.Initializer init)
        throws CannotCompileException
    {
        // Only the guard; the single-argument addField ends up here.
        checkModify();
    }

    /**
     * Removes a field.
     *
     * @see #addField(CtField,CtField.Initializer)
     */
    public void removeField(CtField f) throws NotFoundException {
        // Only the guard; NotFoundException is declared but not thrown here.
        checkModify();
    }

    /**
     * Returns the generic signature of the class.
     */
    public String getGenericSignature() { return null; }

    /**
     * Sets the generic signature of the class.
     */
    public void setGenericSignature(String sig) { checkModify(); }

    /**
     * Substitutes <code>newName</code> for all occurrences of a class
     * name <code>oldName</code> in the class file.
     *
     * @param oldName   replaced class name.
     * @param newName   substituted class name.
     * @see #replaceClassName(ClassMap)
     */
    public void replaceClassName(String oldName, String newName) {
        // Only the guard; neither name is checked or applied.
        checkModify();
    }

    /**
     * Changes class names appearing in the class file according to
     * the given map.
     *
     * @param map       pairs of replaced and substituted class names.
     */
    public void replaceClassName(ClassMap map) { checkModify(); }

    public String makeUniqueName(String prefix) {
        // Throws RuntimeException whose message is a decoded text followed by the class name.
        throw new RuntimeException(decodeString42(uniqueNameIndex, uniqueNameKeyA ^ uniqueNameKeyB) + getName());
    }

    /**
     * Returns the names of the classes referred to from this class,
     * or null if the class file is not available.
     */
    public synchronized Collection<String> getRefClasses() {
        // Synchronized on this object, so concurrent calls on one instance run one at a time; when
        // getClassFile2 returns null, as it does in this class, the method returns null.
        final ClassFile cf = getClassFile2();
        if (cf != null) {
            // collects every referenced class name as both key and value
            ClassMap cm = new ClassMap() {
                private static final long serialVersionUID = 1L;

                public String put(String oldname, String newname) {
                    return put0(oldname, newname);
                }

                public String get(Object jvmClassName) {
                    // Converts the JVM-form name with toJavaName and stores the result as both key
                    // and value through put0.
                    String n = toJavaName((String)jvmClassName);
                    put0(n, n);
                    // Returns null for every lookup, after recording the name.
                    return null;
                }

                public void fix(String name) {}
            };
            // Hands the collecting map to the class file, which calls back into it while it walks
            // its references.
            cf.getRefClasses(cm);
            // The gathered names are read from the map's values once the walk is done.
            return cm.values();
        }

        // Reached only when getClassFile2 returned null.
        return null;
    }

    /**
     * Undocumented method.  Do not use; for internal use.
     */
    public void instrument(CodeConverter converter)
        throws CannotCompileException
    {
        // Only the guard; the converter is not applied.
        checkModify();
    }

    /**
     * Undocumented method.  Do not use; for internal use.
     */
    public void instrument(ExprEditor editor)
        throws CannotCompileException
    {
        // Only the guard; the editor is not applied.
        checkModify();
    }

    /**
     * Returns the accessor maker of this class.
     *
     * @see javassist.compiler.AccessorMaker
     */
    public AccessorMaker getAccessorMaker() { return null; }

    /**
     * Returns true if this class extends the given class.
     */
    public boolean subclassOf(CtClass superclass) {
        // Returns false for any argument, subclassFlag being 0.
        return subclassFlag != 0;
    }

    /**
     * Writes a class file for this class under the specified directory.
     * Missing directories are created.
     *
     * @param directoryName     the root of the class hierarchy
     */
    public void writeFile(String directoryName)
        throws CannotCompileException, java.io.IOException {
        // Opening is deferred: the stream from makeFileOutput creates the file only when it is
        // first written, flushed or closed.
        DataOutputStream out = makeFileOutput(directoryName);
        try {
            // If this throws, the finally block still closes the stream, and closing flushes down
            // to DelayedFileOutputStream, which opens the file, so the named file is created even
            // when nothing was written.
            toBytecode(out);
        }
        finally {
            // Closing runs on both paths; an IOException from it replaces any exception thrown by
            // toBytecode.
            out.close();
        }
    }

    /**
     * Writes a class file for this class under the default directory.
     */
    public void writeFile()
        throws NotFoundException, java.io.IOException, CannotCompileException {
        // Uses a decoded default directory and the same path rules as writeFile(String).
        writeFile(decodeString51(writeFileIndex, writeFileKeyA ^ writeFileKeyB));
    }

    /**
     * Converts this class to a byte array.
     *
     * @see #writeFile()
     * @see #toBytecode(DataOutputStream)
     */
    public byte[] toBytecode() throws IOException, CannotCompileException {
        // Collects the class file in memory instead of on disk.
        ByteArrayOutputStream barray = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(barray);
        try {
            toBytecode(out);
        }
        finally {
            // Closing the DataOutputStream flushes it into the byte array before toByteArray reads
            // it; a ByteArrayOutputStream stays readable after close.
            out.close();
        }

        // A fresh copy of everything written above.
        return barray.toByteArray();
    }

    /**
     * Writes the class file represented by this object
     * to the given stream.
     *
     * @param out       output stream for the class file.
     */
    public void toBytecode(DataOutputStream out)
        throws CannotCompileException, IOException
    {
        // Throws in this class, so toBytecode() and writeFile fail with this exception.
        throw new CannotCompileException(decodeString46(toBytecodeIndex, toBytecodeKeyA ^ toBytecodeKeyB));
    }

    /**
     * Removes this <code>CtClass</code> object from the cache of
     * its <code>ClassPool</code>.  If a different object was cached
     * under the same name, it is put back.
     */
    public void detach() {
        // Needs a non-null pool from getClassPool().
        ClassPool cp = getClassPool();
        // Removes whatever is cached under this name, which may be this object, another object, or
        // nothing.
        CtClass obj = cp.removeCached(getName());
        // If the removed entry is not this object it is put back under the same name, with
        // cacheFlag (0) giving false; when it is this object, it stays removed.
        if (obj != this)
            cp.cacheCtClass(getName(), obj, cacheFlag != 0);
    }

    /**
     * Returns a string representation of the object.
     */
    public String toString() {
        // Built as runtime class name, decoded prefix, hash code in hex, decoded middle, whatever
        // extendToString appends, and decoded suffix; StringBuffer is used because extendToString
        // takes one.
        StringBuffer buf = new StringBuffer(getClass().getName());
        buf.append(decodeString38(toStringPrefixIndex, toStringPrefixKeyA ^ toStringPrefixKeyB));
        // Uses hashCode, so an override of hashCode changes this text too.
        buf.append(Integer.toHexString(hashCode()));
        buf.append(decodeString39(toStringMiddleIndex, toStringMiddleKeyA ^ toStringMiddleKeyB));
        extendToString(buf);
        buf.append(decodeString40(toStringSuffixIndex, toStringSuffixKeyA ^ toStringSuffixKeyB));
        return buf.toString();
    }

    /**
     * Invoked by <code>toString()</code>.
     * The subclass of this class should override this method.
     *
     * @see #toString()
     */
    protected void extendToString(StringBuffer buffer) {
        // Appends only the name; overrides can add more between the middle and suffix texts.
        buffer.append(getName());
    }

    /**
     * Writes the class file to the default debug directory.
     *
     * @throws RuntimeException         if writing fails.
     */
    public void debugWriteFile() {
        // Delegates with a decoded default directory.
        debugWriteFile(decodeString35(debugDirIndex, debugDirKey));
    }

    /**
     * Writes the class file to the specified directory
     * without pruning and defrosts the class afterwards.
     *
     * @throws RuntimeException         if writing fails.
     */
    public void debugWriteFile(String directoryName) {
        try {
            // Passes true (debugPruneFlag is 1) and keeps the returned previous setting for the
            // restore below.
            boolean p = stopPruning(debugPruneFlag != 0);
            writeFile(directoryName);
            // In this class defrost throws RuntimeException, which skips the next line and lands
            // in the catch below.
            defrost();
            // Restores the saved pruning setting, but only when the write and defrost both
            // completed.
            stopPruning(p);
        }
        catch (Exception e) {
            // Every exception, checked or not, is wrapped in RuntimeException, so callers need not
            // declare IOException or CannotCompileException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the target path and returns a stream that has not opened the file yet.
     */
    protected DataOutputStream makeFileOutput(String directoryName) {
        // builds the output path from the directory and the class name
        String filename = directoryName + File.separatorChar
                + getName().replace(
                        (char)dotChar, File.separatorChar)
                + decodeString36(fileSuffixIndex, fileSuffixKeyA ^ fileSuffixKeyB);
        // Locates the directory part of the path; when pos is 0 the only separator is the leading
        // one, so no directory is created.
        int pos = filename.lastIndexOf(File.separatorChar);
        if (pos > 0) {
            // From index 0 up to the last separator, excluding it.
            String dir = filename.substring(zeroIndex, pos);
            // One decoded directory path is skipped; any other parent is created, and the boolean
            // from mkdirs is not checked, so a failure shows up only when the file is opened.
            if (!dir.equals(decodeString37(skippedDirIndex & skippedDirMask, skippedDirKey)))
                new File(dir).mkdirs();
        }

        // Buffering sits above the delayed stream, so small writes gather in the buffer before the
        // file is touched.
        return new DataOutputStream(new BufferedOutputStream(new DelayedFileOutputStream(filename)));
    }

    /**
     * An output stream that opens the named file only on first use.
     */
    static class DelayedFileOutputStream extends OutputStream {
        /**
         * null until the first call that needs it; from then on every call goes to the same
         * FileOutputStream.
         */
        private FileOutputStream file = null;
        /**
         * Path handed to FileOutputStream on first use.
         */
        private String filename;

        /**
         * Stores only the name; nothing touches the file system yet.
         */
        DelayedFileOutputStream(String name) {
            filename = name;
        }

        /**
         * Opens on first use; FileOutputStream creates or truncates the file, so truncation
         * happens at the first write, flush or close, not at construction.
         */
        private void init() throws IOException {
            if (file == null)
                file = new FileOutputStream(filename);
        }

        /**
         * Each write variant opens the file first if needed and then forwards.
         */
        public void write(int b) throws IOException {
            init();
            file.write(b);
        }

        /**
         * Forwards the whole array after opening.
         */
        public void write(byte[] b) throws IOException {
            init();
            file.write(b);
        }

        /**
         * Forwards the slice; bounds are checked by FileOutputStream.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            init();
            file.write(b, off, len);
        }

        /**
         * Flush also opens the file, so flushing a stream that never wrote creates an empty file.
         */
        public void flush() throws IOException {
            init();
            file.flush();
        }

        /**
         * Closing opens first too, so a stream closed without writes still leaves an empty file
         * behind.
         */
        public void close() throws IOException {
            init();
            file.close();
        }
    }

    // bootstrap for the decoding call sites; looked up by name in bootstrapHandle()
    private static Object _1272986889(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument is only used in the error message; every cell links to the same
        // target.
        try {
            // Finds the static decrypt method by name with an (int, long) to String type, resolved
            // through this class's loader, and adapts it with asType to the requested type, which
            // for decodeType is already identical; renaming decrypt breaks every link.
            return new MutableCallSite(lookup.findStatic(CtClass.class, "decrypt",
                    MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", CtClass.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            // Reflection failures become RuntimeException naming the class, requested name and
            // type, which Linkage.site then wraps in BootstrapMethodError.
            throw new RuntimeException("javassist/CtClass:" + name + ":" + type.toString(), e);
        }
    }

    /**
     * Returns the text for one table index, decoding it once and caching it; later calls for that
     * index return the cached string without using the key, so the first key passed for an index
     * decides the cached text.
     */
    private static String decrypt(int index, long key) {
        try {
            // Mixes fixed constants into the caller's key; callers already XOR their two-part keys
            // before the call.
            key = key ^ 0x2aL ^ 0x7a21b28b2960a7e8L;
            // Check-then-write without locking, so two threads can decode the same index at once;
            // both start from the same table entry, and the later assignment is the one kept.
            if (decryptedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory factory;
                try {
                    // DES in CBC mode with PKCS5 padding; a lookup failure becomes a
                    // RuntimeException carrying only the class path, without the original cause.
                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception cause) {
                    throw new RuntimeException("javassist/CtClass");
                }
                // The 64-bit key is split big-endian into 8 bytes: byte i is key << 8i >>> 56.
                // Example: key 0x0102030405060708 gives bytes 01, 02, and so on up to 08.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (int) (key >>> 56);
                // Starts at 1 because byte 0 is set on the line above.
                for (int i = 1; i < keyBytes.length; i++)
                    keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
                // All-zero 8-byte IV; DESKeySpec reads the first 8 bytes of keyBytes.
                cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Base64-decodes the table entry, then decrypts it; doFinal strips the padding,
                // and the String is built with the platform default charset.
                decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
            }
            // Reads back from the cache even on the first call, so callers receive the stored
            // instance.
            return decryptedStrings[index];
        }
        catch (Throwable t) {
            // Any failure, checked or not, leaves unchanged through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Fills encryptedStrings during static initialization, after preparing a cipher from keySeed.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 3256593075698807178L;
            // Same fixed XOR as decrypt, without decrypt's extra 0x2a step.
            long key = keySeed ^ 0x7a21b28b2960a7e8L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++)
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Runs once with i equal to 0, so case 0 writes all 52 entries, indexes 0 through 51;
            // the other cases are not reached.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = "F+PWwB6h5VbyothbX5AwFeTthIa4fKF2";
                        encryptedStrings[1] = "0AKtkAgEUY8=";
                        encryptedStrings[2] = "gcJWNTpr82Y=";
                        encryptedStrings[3] = "0AKtkAgEUY8=";
                        encryptedStrings[4] = "QHKFxx7iIkc=";
                        encryptedStrings[5] = "TprtutJUBg4=";
                        encryptedStrings[6] = "+aqEqWcgxlc=";
                        encryptedStrings[7] = "Bl8g7iCX1ssqCEJSvNONvw==";
                        encryptedStrings[8] = "uiIHDrG0TKhr41cTPr7vW5czNqk4IhYS";
                        encryptedStrings[9] = "PExWKwk52mg=";
                        encryptedStrings[10] = "VC8TKXcm/+itwb9hwEFFhwUUyHuz7hd+";
                        encryptedStrings[11] = "2XDCJ5ykEmLK3Xa5u4KSRg==";
                        encryptedStrings[12] = "O+ZKw4pE0T4=";
                        encryptedStrings[13] = "zKDvFRox4xo=";
                        encryptedStrings[14] = "VC8TKXcm/+h/rnQ4LAGeNAeWX/mWPa0p";
                        encryptedStrings[15] = "ixLJgZ3pD9JFPt+iFkjWig==";
                        encryptedStrings[16] = "82hiOpX/sfc=";
                        encryptedStrings[17] = "mJoGVjHOm5Y=";
                        encryptedStrings[18] = "VC8TKXcm/+i6NeqaI6m7nA==";
                        encryptedStrings[19] = "hnebaZYD1a4LwuSanU76+Q==";
                        encryptedStrings[20] = "2RSdUY8Bf4g=";
                        encryptedStrings[21] = "OHQQUN8FFKI=";
                        encryptedStrings[22] = "VC8TKXcm/+gRDEifhqKB/w==";
                        encryptedStrings[23] = "LwK80WwUzWmMH5cJH+fAsQ==";
                        encryptedStrings[24] = "mZWhZ0xVty0=";
                        encryptedStrings[25] = "Mtz5P+Q2kOY=";
                        encryptedStrings[26] = "VC8TKXcm/+iWuL5pkVJLUmMV9cfYQvAf";
                        encryptedStrings[27] = "bbDW2KAMpS0kMiGHn6LzbA==";
                        encryptedStrings[28] = "MUskryQIPF0=";
                        encryptedStrings[29] = "BhW84dfTsNY=";
                        encryptedStrings[30] = "VC8TKXcm/+ieBxzvvx2R5g==";
                        encryptedStrings[31] = "DkmRe0iUyiuRsXbjq5cfcQ==";
                        encryptedStrings[32] = "LHljq/CtoZQ=";
                        encryptedStrings[33] = "64XOrubtpvI=";
                        encryptedStrings[34] = "VC8TKXcm/+iVlOhbKtfTOQ==";
                        encryptedStrings[35] = "A+S7U2L2/e8pxQTKFlDlOQ==";
                        encryptedStrings[36] = "lQx3VEPp6pI=";
                        encryptedStrings[37] = "NJ3zDM1fwUc=";
                        encryptedStrings[38] = "VC8TKXcm/+jvb2ZUoRFcajMe0hIoxyGj";
                        encryptedStrings[39] = "WlBOEc2IKbVaRpbYPtAQoA==";
                        encryptedStrings[40] = "zFtjbCFuVoA=";
                        encryptedStrings[41] = "RZofkERrDaA=";
                        encryptedStrings[42] = "VC8TKXcm/+gSbyk9ScODGg==";
                        encryptedStrings[43] = "QkX/tiS5kPVskG/x1He2lejZDeTwl0Fn";
                        encryptedStrings[44] = "oGNfVQrZv/yst7RIq3wR3Q==";
                        encryptedStrings[45] = "1QNMmYFcwqi3n3zQDZaPoA==";
                        encryptedStrings[46] = "1QNMmYFcwqi3n3zQDZaPoA==";
                        encryptedStrings[47] = "GPxCd/1Cd4JQV0ORBtBq2Q==";
                        encryptedStrings[48] = "e2EyJmtQZjTlAmHb1AVRyw==";
                        encryptedStrings[49] = "JQ7kUN7dqJKEFekjO81JDvYCeJqCzvMDHRoyUda1C/g=";
                        encryptedStrings[50] = "/5/vDnSN/OymxD5w2DdgU0lqmDhCcDwGVLiVyhwTi6GegcmhT4nrH/u8fKtz/9YVg6yQkqu0ydyuZWaazgZDqg==";
                        encryptedStrings[51] = "0AKtkAgEUY8=";
                        break;
                    case 1:
                        encryptedStrings[0] = "F+PWwB6h5VbyothbX5AwFdTqGrvzBLnW";
                        encryptedStrings[1] = "ZYoijBY5Nu4=";
                        encryptedStrings[2] = "jNIqErmO0+El5sT7JqjP+A==";
                        encryptedStrings[3] = "6MfxFaHUpLw=";
                        encryptedStrings[4] = "fATt2w+DTVQ=";
                        encryptedStrings[5] = "n8+CVK5UZt8=";
                        encryptedStrings[6] = "trhKAThlBTI=";
                        encryptedStrings[7] = "Bl8g7iCX1suL+MkYfj1nuCajD/itthfI";
                        encryptedStrings[8] = "uiIHDrG0TKhr41cTPr7vW2vHQ3hwpDeG";
                        encryptedStrings[9] = "AxDyLHE8pUmDuut0rDDP9A==";
                        encryptedStrings[10] = "VC8TKXcm/+itwb9hwEFFh78Ps/tbacdb";
                        encryptedStrings[11] = "2XDCJ5ykEmJ0oQ0dt442zg==";
                        encryptedStrings[12] = "CjyLMX5T344=";
                        encryptedStrings[13] = "JqaMb74evFu128m1g0lXKg==";
                        encryptedStrings[14] = "VC8TKXcm/+h/rnQ4LAGeNEcOgwiM24hg";
                        encryptedStrings[15] = "ixLJgZ3pD9JsOn0Yaniu1w==";
                        encryptedStrings[16] = "hSmu//Q3+ls=";
                        encryptedStrings[17] = "vXZwX+NqBJ5yuSFt0I/r9w==";
                        encryptedStrings[18] = "VC8TKXcm/+gAdVXLHOL8cufOQVFWDP2/";
                        encryptedStrings[19] = "hnebaZYD1a72t2A11DKBXQ==";
                        encryptedStrings[20] = "MS0+uASYnAQ=";
                        encryptedStrings[21] = "5EZh4MY40YsTVrNAYU/mrw==";
                        encryptedStrings[22] = "VC8TKXcm/+gxQx4Z+x9ybwCvv8IRpON+";
                        encryptedStrings[23] = "LwK80WwUzWnDIOD9eLunRQ==";
                        encryptedStrings[24] = "y+W33AxdS+U=";
                        encryptedStrings[25] = "J6qYmR8g91c=";
                        encryptedStrings[26] = "VC8TKXcm/+iWuL5pkVJLUladk3Eb8RHi";
                        encryptedStrings[27] = "bbDW2KAMpS333A+aR4CDGg==";
                        encryptedStrings[28] = "z1qeTTv2ovs=";
                        encryptedStrings[29] = "FHRLzIyRwOBoumIg6aVntA==";
                        encryptedStrings[30] = "VC8TKXcm/+hFm8vmXFEK1ABHVNQQ2YB8";
                        encryptedStrings[31] = "DkmRe0iUyit8ftBS/LnSIQ==";
                        encryptedStrings[32] = "QJNnVc6Wprw=";
                        encryptedStrings[33] = "T5bbZrz3FE4BntAQyNPCHw==";
                        encryptedStrings[34] = "VC8TKXcm/+jQii9MH2b5NUSp7m8YSVOa";
                        encryptedStrings[35] = "A+S7U2L2/e+GURCgv6PjAw==";
                        encryptedStrings[36] = "kSKkgn565Rw=";
                        encryptedStrings[37] = "crBnpgr8yooGt/kmGh2Fdw==";
                        encryptedStrings[38] = "VC8TKXcm/+jvb2ZUoRFcajezjhFNzzjM";
                        encryptedStrings[39] = "WlBOEc2IKbVwiZU54Fr0eA==";
                        encryptedStrings[40] = "5S9g7rW8lXA=";
                        encryptedStrings[41] = "MUYBm2AfgWYW7TudMq+8vg==";
                        encryptedStrings[42] = "VC8TKXcm/+gc2aLRZidmORhlrCmrkmTL";
                        encryptedStrings[43] = "QkX/tiS5kPVskG/x1He2lbhHb/xXCAfb";
                        encryptedStrings[44] = "oGNfVQrZv/wxL24Ho1cfOBz9Cmh7KsIB";
                        encryptedStrings[45] = "1QNMmYFcwqgvvPf0LnUDGA==";
                        encryptedStrings[46] = "1QNMmYFcwqjryX31gJ5tBA==";
                        encryptedStrings[47] = "GPxCd/1Cd4KEJWK5kfKdz8L5A6U0A67J";
                        encryptedStrings[48] = "e2EyJmtQZjTR3CnkznEqI4ft5GkWpjhI";
                        encryptedStrings[49] = "JQ7kUN7dqJKEFekjO81JDvYCeJqCzvMDrKvpE2k+ilw=";
                        encryptedStrings[50] = "/5/vDnSN/OymxD5w2DdgU0lqmDhCcDwGVLiVyhwTi6GegcmhT4nrH/u8fKtz/9YVg6yQkqu0ydwjKfjdlZUxNw==";
                        encryptedStrings[51] = "QhuWWN23Wto=";
                        break;
                    case 2:
                        encryptedStrings[0] = "klXIqNTPA3VRqY/bEQND+BAWzoTj8xf6";
                        break;
                    case 4:
                        encryptedStrings[0] = "FWeaS2p1FQY=";
                        break;
                    default:
                        break;
                }
            }

        }
        catch (Throwable t) {
            // Errors propagate out of the static initializer and stop class initialization.
            throw rethrow(t);
        }
    }

    /**
     * Generic rethrow: T is inferred as RuntimeException at each call, so the compiler accepts
     * checked exceptions without a throws clause; the cast is erased at runtime and the original
     * throwable propagates. It does not return, and the caller's throw keyword only satisfies flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each decodeString helper has this shape, bound to one cell: link on first use, then invoke.
     * This one uses cell 0 and decodes the boolean singleton's name.
     */
    private static String decodeString0(int argument, long seed) {
        // A non-null cell holds either a linked call site or the linking error, so linking is
        // attempted once per cell.
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                // The bootstrap handle comes from cell 1; the lookup is this class's, and the
                // numeric text becomes the name argument, used only in error messages; keep
                // returns whichever entry won if two threads race.
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-198215167", decodeType()), null);
            }
            catch (LinkageError error) {
                // Stores the LinkageError, which covers BootstrapMethodError from Linkage.site and
                // an error rethrown by bootstrapHandle, so later calls fail the same way without
                // relinking.
                site = Linkage.keep(0, null, error);
            }
        }
        try {
            // get throws a stored error or returns the CallSite; invokeExact needs the call's
            // types to be exactly (int, long) returning String, which the (String) cast and
            // parameter types supply.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            // Whatever decrypt throws passes through unchanged via pass.
            throw Linkage.pass(cause);
        }
    }

    /**
     * The (int, long) to String type each decode site must have; Linkage.site compares every
     * target against it.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Links the bootstrap method once into cell 1 and shares it among all decode helpers.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage created = Linkage.cells.get(1);
        if (created == null) {
            try {
                // Found by name in this class, so renaming _1272986889 or changing its parameter
                // types breaks linking.
                created = Linkage.keep(1, MethodHandles.lookup().findStatic(CtClass.class, "_1272986889", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a matching LinkageError and stored.
                created = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                // Stored the same way, so the failure repeats on later calls.
                created = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if linking failed; that happens inside the caller's try, which
        // then stores the same error in its own cell.
        return (MethodHandle) created.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the argument shape Linkage.site invokes
     * with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same pattern as decodeString0, on cell 4; decodes the boolean descriptor text.
     */
    private static String decodeString3(int argument, long seed) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "301200072", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 2; decodes the boolean wrapper text.
     */
    private static String decodeString1(int argument, long seed) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1014034831", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 3; decodes the boolean getter text.
     */
    private static String decodeString2(int argument, long seed) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-455769212", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 5; decodes the char name.
     */
    private static String decodeString4(int argument, long seed) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "988980857", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 6; decodes the char wrapper text.
     */
    private static String decodeString5(int argument, long seed) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1705028090", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 7; decodes the char getter text.
     */
    private static String decodeString6(int argument, long seed) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1387921719", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 8; decodes the char descriptor text.
     */
    private static String decodeString7(int argument, long seed) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-417450388", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 9; decodes the byte name.
     */
    private static String decodeString8(int argument, long seed) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1414337298", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 10; decodes the byte wrapper text.
     */
    private static String decodeString9(int argument, long seed) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) {
            try {
                site = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1132936635", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 13; decodes the short name.
     */
    private static String decodeString12(int argument, long seed) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) {
            try {
                site = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "834978310", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 11; decodes the byte getter text.
     */
    private static String decodeString10(int argument, long seed) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) {
            try {
                site = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1590880269", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 12; decodes the byte descriptor text.
     */
    private static String decodeString11(int argument, long seed) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) {
            try {
                site = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2089652802", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 14; decodes the short wrapper text.
     */
    private static String decodeString13(int argument, long seed) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) {
            try {
                site = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-891899932", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 15; decodes the short getter text.
     */
    private static String decodeString14(int argument, long seed) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) {
            try {
                site = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1147678028", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 16; decodes the short descriptor text.
     */
    private static String decodeString15(int argument, long seed) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) {
            try {
                site = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-964782148", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 17; decodes the int name.
     */
    private static String decodeString16(int argument, long seed) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) {
            try {
                site = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1288869552", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 18; decodes the int wrapper text.
     */
    private static String decodeString17(int argument, long seed) {
        Linkage site = Linkage.cells.get(18);
        if (site == null) {
            try {
                site = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-545044844", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 19; decodes the int getter text.
     */
    private static String decodeString18(int argument, long seed) {
        Linkage site = Linkage.cells.get(19);
        if (site == null) {
            try {
                site = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1386289709", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 20; decodes the int descriptor text.
     */
    private static String decodeString19(int argument, long seed) {
        Linkage site = Linkage.cells.get(20);
        if (site == null) {
            try {
                site = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1617542987", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 21; decodes the long name.
     */
    private static String decodeString20(int argument, long seed) {
        Linkage site = Linkage.cells.get(21);
        if (site == null) {
            try {
                site = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1405609031", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 22; decodes the long wrapper text.
     */
    private static String decodeString21(int argument, long seed) {
        Linkage site = Linkage.cells.get(22);
        if (site == null) {
            try {
                site = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1112560115", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 23; decodes the long getter text.
     */
    private static String decodeString22(int argument, long seed) {
        Linkage site = Linkage.cells.get(23);
        if (site == null) {
            try {
                site = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-722000606", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 24; decodes the long descriptor text.
     */
    private static String decodeString23(int argument, long seed) {
        Linkage site = Linkage.cells.get(24);
        if (site == null) {
            try {
                site = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1245193140", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 25; decodes the float name.
     */
    private static String decodeString24(int argument, long seed) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) {
            try {
                site = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-899980144", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 26; decodes the float wrapper text.
     */
    private static String decodeString25(int argument, long seed) {
        Linkage site = Linkage.cells.get(26);
        if (site == null) {
            try {
                site = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2063452495", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 27; decodes the float getter text.
     */
    private static String decodeString26(int argument, long seed) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) {
            try {
                site = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1443045710", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 28; decodes the float descriptor text.
     */
    private static String decodeString27(int argument, long seed) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) {
            try {
                site = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "311445419", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 29; decodes the double name.
     */
    private static String decodeString28(int argument, long seed) {
        Linkage site = Linkage.cells.get(29);
        if (site == null) {
            try {
                site = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-437446106", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 30; decodes the double wrapper text.
     */
    private static String decodeString29(int argument, long seed) {
        Linkage site = Linkage.cells.get(30);
        if (site == null) {
            try {
                site = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-876769568", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 31; decodes the double getter text.
     */
    private static String decodeString30(int argument, long seed) {
        Linkage site = Linkage.cells.get(31);
        if (site == null) {
            try {
                site = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1399934268", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 32; decodes the double descriptor text.
     */
    private static String decodeString31(int argument, long seed) {
        Linkage site = Linkage.cells.get(32);
        if (site == null) {
            try {
                site = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "112848585", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 33; decodes the void name.
     */
    private static String decodeString32(int argument, long seed) {
        Linkage site = Linkage.cells.get(33);
        if (site == null) {
            try {
                site = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1819045415", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 34; decodes the void wrapper text, the last one the static initializer needs.
     */
    private static String decodeString33(int argument, long seed) {
        Linkage site = Linkage.cells.get(34);
        if (site == null) {
            try {
                site = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-298274990", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 35; decodes the message checkModify throws, linked the first time a guarded call runs.
     */
    private static String decodeString34(int argument, long seed) {
        Linkage site = Linkage.cells.get(35);
        if (site == null) {
            try {
                site = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-503104520", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 36; decodes the default directory of debugWriteFile().
     */
    private static String decodeString35(int argument, long seed) {
        Linkage site = Linkage.cells.get(36);
        if (site == null) {
            try {
                site = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2012549763", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 37; decodes the suffix appended to file paths in makeFileOutput.
     */
    private static String decodeString36(int argument, long seed) {
        Linkage site = Linkage.cells.get(37);
        if (site == null) {
            try {
                site = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "817118891", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 38; decodes the directory path makeFileOutput does not create.
     */
    private static String decodeString37(int argument, long seed) {
        Linkage site = Linkage.cells.get(38);
        if (site == null) {
            try {
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-480488146", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 39; decodes the toString prefix.
     */
    private static String decodeString38(int argument, long seed) {
        Linkage site = Linkage.cells.get(39);
        if (site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "534229137", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 40; decodes the toString middle text.
     */
    private static String decodeString39(int argument, long seed) {
        Linkage site = Linkage.cells.get(40);
        if (site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "628960364", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 41; decodes the toString suffix.
     */
    private static String decodeString40(int argument, long seed) {
        Linkage site = Linkage.cells.get(41);
        if (site == null) {
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "974764739", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 42; decodes the message prefix used by defrost.
     */
    private static String decodeString41(int argument, long seed) {
        Linkage site = Linkage.cells.get(42);
        if (site == null) {
            try {
                site = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1311377812", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 43; decodes the message prefix used by makeUniqueName.
     */
    private static String decodeString42(int argument, long seed) {
        Linkage site = Linkage.cells.get(43);
        if (site == null) {
            try {
                site = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1282489084", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 44; decodes the message of getConstructor's exception.
     */
    private static String decodeString43(int argument, long seed) {
        Linkage site = Linkage.cells.get(44);
        if (site == null) {
            try {
                site = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1049126455", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 45; decodes the annotation type name checked by isKotlin.
     */
    private static String decodeString44(int argument, long seed) {
        Linkage site = Linkage.cells.get(45);
        if (site == null) {
            try {
                site = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-709861251", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 46; decodes the message of makeClassInitializer's exception.
     */
    private static String decodeString45(int argument, long seed) {
        Linkage site = Linkage.cells.get(46);
        if (site == null) {
            try {
                site = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-743250777", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 47; decodes the message of toBytecode's exception.
     */
    private static String decodeString46(int argument, long seed) {
        Linkage site = Linkage.cells.get(47);
        if (site == null) {
            try {
                site = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "781357871", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 48; decodes the text inside getEnclosingMethod's exception.
     */
    private static String decodeString47(int argument, long seed) {
        Linkage site = Linkage.cells.get(48);
        if (site == null) {
            try {
                site = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1144558529", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 49; decodes the message suffix of makeNestedClass.
     */
    private static String decodeString48(int argument, long seed) {
        Linkage site = Linkage.cells.get(49);
        if (site == null) {
            try {
                site = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-143117347", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 50; decodes main's first line.
     */
    private static String decodeString49(int argument, long seed) {
        Linkage site = Linkage.cells.get(50);
        if (site == null) {
            try {
                site = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "706364151", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 51; decodes main's second line.
     */
    private static String decodeString50(int argument, long seed) {
        Linkage site = Linkage.cells.get(51);
        if (site == null) {
            try {
                site = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "427554588", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Cell 52, the last cell; decodes the default directory of writeFile().
     */
    private static String decodeString51(int argument, long seed) {
        Linkage site = Linkage.cells.get(52);
        if (site == null) {
            try {
                site = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-524602351", decodeType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(argument, seed);
        }
        catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * A lazily linked call site or handle, or the error raised while linking it.
     */
    private static final class Linkage {

        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * The linking failure, or null on success; get checks this first.
         */
        final LinkageError error;

        /**
         * Exactly one of the two arguments is non-null in every call made by this class.
         */
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * 53 cells: 0 for decodeString0, 1 for the bootstrap handle, and 2 to 52 for decodeString1
         * to decodeString51; each starts null and is set at most once.
         */
        static final AtomicReferenceArray<CtClass.Linkage> cells = new AtomicReferenceArray<CtClass.Linkage>(53);

        /**
         * Same unchecked rethrow as CtClass.rethrow, used by the helpers to let decrypt's
         * exceptions out unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // Writes only if the cell is still empty, so a racing thread's earlier result is kept.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            // Reads back, so every caller sees the winning entry rather than its own.
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, the same instance each time.
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Maps a reflective exception to a LinkageError; a LinkageError already set as its cause
         * is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            // Defaults to IncompatibleClassChangeError, replaced by a more specific error for the
            // three known types: a NoSuchMethodException with message m becomes
            // NoSuchMethodError(m).
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static Object constant(final MethodHandle boot, final Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Calls the bootstrap with lookup, name and type, and accepts only a CallSite whose target
         * type equals args[2].
         */
        static Object site(final MethodHandle boot, final Object... args) {
            try {
                final Object call = boot.invokeWithArguments(args);
                // Anything but a CallSite fails; the ClassCastException is wrapped in
                // BootstrapMethodError by the catch below.
                if (!(call instanceof CallSite))
                    throw new ClassCastException();
                // A type mismatch is rejected here, so a stored site always has the type that
                // invokeExact expects.
                if (!((CallSite) call).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return call;
            }
            catch (Error error) {
                // Errors keep their own type.
                throw error;
            }
            catch (Throwable cause) {
                // Everything else becomes BootstrapMethodError, a LinkageError the callers store
                // in their cell.
                throw new BootstrapMethodError(cause);
            }
        }

    }
}
