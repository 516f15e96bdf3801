/*
 * Generates synthetic members in a class file so compiled code can reach constructors, methods and
 * fields through them: a constructor variant with one extra trailing parameter, static relays to
 * methods, and static field getters and setters. Each public getter first checks a per-instance
 * cache keyed by member name or descriptor plus a per-kind string. Only on a miss does it build a
 * MethodInfo with Bytecode, add it to the class's ClassFile and record it. Accessor names come
 * from a counter that skips names already present in the class file. The fixed strings used in
 * keys, descriptors and names come from siteString helpers, which bind a MutableCallSite through a
 * bootstrap in this class to a routine that DES-decrypts Base64 text loaded by the static
 * initializer and caches each result by index.
 */
package javassist.compiler;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ClassFile;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.ExceptionsAttribute;
import javassist.bytecode.FieldInfo;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.SyntheticAttribute;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * <code>AccessorMaker</code> maintains a list of added accessors for a class.
 * It generates a get accessor, a set accessor, a method accessor, and a
 * constructor accessor.  All these accessors are synthetic; the get, set
 * and method accessors are static methods.
 */
public class AccessorMaker {
	static final String lastParamType = "javassist.runtime.Inner";

	/**
	 * Class whose ClassFile receives every generated accessor; its ClassPool resolves the types
	 * named in descriptors.
	 */
	private CtClass clazz;
	/**
	 * Suffix for the next candidate accessor name; it starts at 1, only grows, and
	 * findAccessorName advances it even for names it rejects.
	 */
	private int uniqueNumber;
	/**
	 * Cache from a per-kind key to what was generated: descriptor Strings for constructors,
	 * accessor-name Strings for methods, and MethodInfo for field getters and setters, so each
	 * caller casts according to its kind.
	 */
	private Map<String, Object> accessors;

	/**
	 * The cache starts empty, so a new maker on a class that already has accessors relies on
	 * findAccessorName to avoid reusing their names.
	 */
	public AccessorMaker(CtClass c) {
		clazz = c;
		uniqueNumber = INITIAL_UNIQUE_NUMBER;
		accessors = new HashMap<String, Object>();
	}

	/**
	 * Returns the descriptor of the constructor accessor.  It generates the
	 * accessor if it has not been generated.
	 *
	 * @param desc	the descripter of the original constructor
	 * @param orig	the original constructor
	 */
	public String getConstructor(CtClass cc, String desc, MethodInfo orig) throws CompileError {
		// The key joins a fixed site string with the original descriptor, so each distinct
		// constructor descriptor gets at most one accessor per maker.
		String key = siteString0(STRING0_INDEX, STRING0_KEY_A ^ STRING0_KEY_B) + desc;
		String consDesc = (String)accessors.get(key);
		if (consDesc != null)
			return consDesc;

		// The accessor's descriptor is the original with one parameter of the class named by the
		// site string appended at the end, which makes it differ from the original constructor's
		// descriptor.
		consDesc = Descriptor.appendParameter(siteString1(STRING1_INDEX, STRING1_KEY), desc);
		ClassFile cf = clazz.getClassFile();
		try {
			ConstPool cp = cf.getConstPool();
			ClassPool pool = clazz.getClassPool();
			MethodInfo minfo = new MethodInfo(cp, siteString2(STRING2_INDEX, STRING2_KEY_A ^ STRING2_KEY_B), consDesc);
			// CTOR_ACCESS_FLAGS evaluates to 0, so no access modifier is set and the member has
			// package access.
			minfo.setAccessFlags(CTOR_ACCESS_FLAGS);
			minfo.addAttribute(new SyntheticAttribute(cp));
			// Copying the exceptions attribute into this constant pool lets the accessor declare
			// the same checked exceptions as the constructor it wraps.
			ExceptionsAttribute ea = orig.getExceptionsAttribute();
			if (ea != null)
				minfo.addAttribute(ea.copy(cp, null));

			// Parameters come from the original descriptor, not consDesc, so the appended trailing
			// parameter is never loaded.
			CtClass[] params = Descriptor.getParameterTypes(desc, pool);
			Bytecode code = new Bytecode(cp);
			// Slot 0 holds the receiver, pushed first so it sits under the arguments for the
			// invokespecial below.
			code.addAload(CTOR_THIS_REG);
			int regno = CTOR_FIRST_REG;
			// addLoad returns the slot width, 2 for long or double and 1 otherwise; for desc (IJ)V
			// the int loads from slot 1 and the long from slot 2, leaving regno at 4.
			for (int i = CTOR_PARAM_START; i < params.length; i++)
				regno += code.addLoad(regno, params[i]);

			// The extra local covers the appended, unloaded reference parameter; in the (IJ)V case
			// it occupies slot 4 and maxLocals becomes 5.
			code.setMaxLocals(regno + CTOR_MAX_LOCALS_EXTRA);
			// Delegates to the original constructor on the same class with the unchanged
			// descriptor, then returns void.
			code.addInvokespecial(clazz, siteString3(STRING3_INDEX, STRING3_KEY), desc);
			code.addReturn(null);
			minfo.setCodeAttribute(code.toCodeAttribute());
			cf.addMethod(minfo);
		}
		catch (CannotCompileException e) { throw new CompileError(e); }
		catch (NotFoundException e)	{ throw new CompileError(e); }

		// The entry is stored only after addMethod succeeds, so a CompileError leaves no cache
		// entry and a later call tries again.
		accessors.put(key, consDesc);
		return consDesc;
	}

	/**
	 * Returns the name of the method accessor.  It generates the accessor
	 * if it has not been generated.
	 *
	 * @param name	the name of the method
	 * @param desc	the descripter of the method
	 * @param accDesc	the descripter of the accessor method
	 * @param orig	the method for which the accessor method is generated.
	 */
	public String getMethodAccessor(String name, String desc, String accDesc, MethodInfo orig) throws CompileError {
		// The key combines name, a site string and the target descriptor, so overloads with
		// different descriptors get separate accessors.
		String key = name + siteString4(STRING4_INDEX, STRING4_KEY_A ^ STRING4_KEY_B) + desc;
		String accName = (String)accessors.get(key);
		if (accName != null)
			return accName;

		ClassFile cf = clazz.getClassFile();
		// The name is reserved before the try block; if generation then fails, the counter has
		// still moved past it.
		accName = findAccessorName(cf);
		try {
			ConstPool cp = cf.getConstPool();
			ClassPool pool = clazz.getClassPool();
			MethodInfo minfo = new MethodInfo(cp, accName, accDesc);
			// METHOD_ACCESS_FLAGS bit-reverses 1<<28 to 8, the JVM static flag, so the accessor is
			// called without an implicit receiver.
			minfo.setAccessFlags(METHOD_ACCESS_FLAGS);
			minfo.addAttribute(new SyntheticAttribute(cp));
			ExceptionsAttribute ea = orig.getExceptionsAttribute();
			if (ea != null)
				minfo.addAttribute(ea.copy(cp, null));

			// Arguments are read from the accessor's own descriptor starting at slot 0; for an
			// invokevirtual target, the first value loaded becomes the receiver.
			CtClass[] params = Descriptor.getParameterTypes(accDesc, pool);
			int regno = METHOD_FIRST_REG;
			Bytecode code = new Bytecode(cp);
			for (int i = METHOD_PARAM_START; i < params.length; i++)
				regno += code.addLoad(regno, params[i]);

			// maxLocals equals the total slot width of the accessor's parameters; for an accessor
			// descriptor (LC;J)V that is 1 + 2 = 3.
			code.setMaxLocals(regno);
			// Reference comparison: the same String object passed as both descriptors selects
			// invokestatic, while any other object, even an equal one, selects invokevirtual on
			// clazz.
			if (desc == accDesc)
				code.addInvokestatic(clazz, name, desc);
			else
				code.addInvokevirtual(clazz, name, desc);

			// The return opcode follows the target's return type, so the accessor hands back
			// whatever the target returns, or nothing for void.
			code.addReturn(Descriptor.getReturnType(desc, pool));
			minfo.setCodeAttribute(code.toCodeAttribute());
			cf.addMethod(minfo);
		}
		catch (CannotCompileException e) { throw new CompileError(e); }
		catch (NotFoundException e) { throw new CompileError(e); }

		accessors.put(key, accName);
		return accName;
	}

	/**
	 * Candidates are a site-string prefix plus uniqueNumber; with a fresh maker and a method
	 * already named prefix+1, the loop rejects it, returns prefix+2 and leaves the counter at 3.
	 */
	private String findAccessorName(ClassFile cf) {
		while (true) {
			String accName = siteString5(STRING5_INDEX, STRING5_KEY_A ^ STRING5_KEY_B) + uniqueNumber;
			// Advancing before the check means this instance never offers a returned name again,
			// even if the caller's generation later fails.
			uniqueNumber += UNIQUE_NUMBER_STEP;
			if (cf.getMethod(accName) == null)
				return accName;
		}
	}

	/**
	 * Returns the method info of a getter for a field.
	 *
	 * @param finfo	the field
	 * @param is_static		true if static getter.
	 */
	public MethodInfo getFieldGetter(FieldInfo finfo, boolean is_static) throws CompileError {
		String fieldName = finfo.getName();
		// The key holds only the field name and a site string, so is_static on a repeat call does
		// not change which cached getter comes back.
		String key = fieldName + siteString6(STRING6_INDEX, STRING6_KEY);
		Object res = accessors.get(key);
		if (res != null)
			return (MethodInfo)res;

		ClassFile cf = clazz.getClassFile();
		// Reserved before the try block, as in getMethodAccessor.
		String accName = findAccessorName(cf);
		try {
			ConstPool cp = cf.getConstPool();
			ClassPool pool = clazz.getClassPool();
			String fieldType = finfo.getDescriptor();
			String accDesc;
			// The instance form embeds the class descriptor between two site strings, matching the
			// object read from slot 0 below; the static form has no such part.
			if (is_static)
				accDesc = siteString7(STRING7_INDEX, STRING7_KEY) + fieldType;
			else
				accDesc = siteString8(STRING8_INDEX, STRING8_KEY_A ^ STRING8_KEY_B) + Descriptor.of(clazz) + siteString9(STRING9_INDEX, STRING9_KEY_A ^ STRING9_KEY_B) + fieldType;

			MethodInfo minfo = new MethodInfo(cp, accName, accDesc);
			// GETTER_ACCESS_FLAGS rotates 1024 right by 7 bits to 8, the static flag, for both
			// static and instance getters.
			minfo.setAccessFlags(GETTER_ACCESS_FLAGS);
			minfo.addAttribute(new SyntheticAttribute(cp));
			Bytecode code = new Bytecode(cp);
			// The static form reads the field directly and loads no local, so it sets no
			// maxLocals.
			if (is_static)
				code.addGetstatic(Bytecode.THIS, fieldName, fieldType);
			else {
				// The instance form reads the object from slot 0, so exactly one local is needed.
				code.addAload(GETTER_THIS_REG);
				code.addGetfield(Bytecode.THIS, fieldName, fieldType);
				code.setMaxLocals(GETTER_MAX_LOCALS);
			}

			// The return opcode follows the field type; for example a J field yields a long
			// return.
			code.addReturn(Descriptor.toCtClass(fieldType, pool));
			minfo.setCodeAttribute(code.toCodeAttribute());
			cf.addMethod(minfo);
			// Unlike the constructor and method paths, the cache holds the MethodInfo itself,
			// stored only after addMethod succeeds.
			accessors.put(key, minfo);
			return minfo;
		}
		catch (CannotCompileException e) { throw new CompileError(e); }
		catch (NotFoundException e) { throw new CompileError(e); }
	}

	/**
	 * Returns the method info of a setter for a field.
	 *
	 * @param finfo	the field
	 * @param is_static		true if static setter.
	 */
	public MethodInfo getFieldSetter(FieldInfo finfo, boolean is_static) throws CompileError {
		String fieldName = finfo.getName();
		// Like the getter key, only the field name and a site string, so is_static does not
		// separate cached setters.
		String key = fieldName + siteString10(STRING10_INDEX, STRING10_KEY_A ^ STRING10_KEY_B);
		Object res = accessors.get(key);
		if (res != null)
			return (MethodInfo)res;

		ClassFile cf = clazz.getClassFile();
		String accName = findAccessorName(cf);
		try {
			ConstPool cp = cf.getConstPool();
			ClassPool pool = clazz.getClassPool();
			String fieldType = finfo.getDescriptor();
			String accDesc;
			// Both forms put fieldType before a closing site string; the instance form also embeds
			// the class descriptor, matching the receiver in slot 0.
			if (is_static)
				accDesc = siteString11(STRING11_INDEX, STRING11_KEY_A ^ STRING11_KEY_B) + fieldType + siteString12(STRING12_INDEX, STRING12_KEY_A ^ STRING12_KEY_B);
			else
				accDesc = siteString13(STRING13_INDEX, STRING13_KEY) + Descriptor.of(clazz) + fieldType + siteString14(STRING14_INDEX, STRING14_KEY_A ^ STRING14_KEY_B);

			MethodInfo minfo = new MethodInfo(cp, accName, accDesc);
			// SETTER_ACCESS_FLAGS is the same bit reversal as METHOD_ACCESS_FLAGS and gives 8, the
			// static flag.
			minfo.setAccessFlags(SETTER_ACCESS_FLAGS);
			minfo.addAttribute(new SyntheticAttribute(cp));
			Bytecode code = new Bytecode(cp);
			int reg;
			if (is_static) {
				// Static form: the new value sits in slot 0, and reg takes its width, 1 or 2,
				// which later becomes maxLocals.
				reg = code.addLoad(STATIC_SETTER_REG, Descriptor.toCtClass(fieldType, pool));
				code.addPutstatic(Bytecode.THIS, fieldName, fieldType);
			}
			else {
				code.addAload(INSTANCE_SETTER_THIS_REG);
				// Instance form: receiver in slot 0, value from slot 1; adding the offset of 1
				// gives maxLocals, so a long field using slots 1 and 2 gives reg 3.
				reg = code.addLoad(INSTANCE_SETTER_REG, Descriptor.toCtClass(fieldType, pool)) + INSTANCE_SETTER_REG_OFFSET;
				code.addPutfield(Bytecode.THIS, fieldName, fieldType);
			}

			// Setters leave nothing on the stack, so a void return ends them.
			code.addReturn(null);
			code.setMaxLocals(reg);
			minfo.setCodeAttribute(code.toCodeAttribute());
			cf.addMethod(minfo);
			accessors.put(key, minfo);
			return minfo;
		}
		catch (CannotCompileException e) { throw new CompileError(e); }
		catch (NotFoundException e)	{ throw new CompileError(e); }
	}

	/**
	 * These constants come from bit reversal or from shift pairs that rotate a 32-bit int; Java
	 * masks int shift counts to 5 bits, and Integer.reverse of MIN_VALUE here is 1.
	 */
	private static int INITIAL_UNIQUE_NUMBER = Integer.reverse(Integer.MIN_VALUE);
	/**
	 * Each STRINGn_INDEX evaluates to n and picks slot n in both string tables; for example 24 >>>
	 * 195 | 24 << -195 rotates right by 3 and yields 3.
	 */
	private static int STRING0_INDEX = (0 >>> 55 | 0 << -55) & ~0;
	/**
	 * Keys are kept in halves joined by XOR at the call site, then XORed again with a fixed mask
	 * inside the decryptor before the DES key is formed.
	 */
	private static long STRING0_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING0_KEY_B = Long.reverse(1441151880758558720L);
	private static int STRING1_INDEX = Integer.reverse(Integer.MIN_VALUE);
	private static long STRING1_KEY = Long.reverse(4617868238603069610L);
	private static int STRING2_INDEX = Integer.reverse(1073741824);
	private static long STRING2_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING2_KEY_B = Long.reverse(1441151880758558720L);
	private static int CTOR_ACCESS_FLAGS = Integer.reverse(0);
	/**
	 * Constructor registers: receiver slot 0, first argument slot 1, loop start 0, and one extra
	 * local.
	 */
	private static int CTOR_THIS_REG = (0 >>> 161 | 0 << ~161 + 1) & ~0;
	private static int CTOR_FIRST_REG = Integer.reverse(Integer.MIN_VALUE);
	private static int CTOR_PARAM_START = Integer.reverse(0);
	private static int CTOR_MAX_LOCALS_EXTRA = Integer.reverse(Integer.MIN_VALUE);
	private static int STRING3_INDEX = 24 >>> 195 | 24 << -195;
	private static long STRING3_KEY = Long.reverse(4617868238603069610L);
	private static int STRING4_INDEX = 2 >>> 223 | 2 << -223;
	private static long STRING4_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING4_KEY_B = Long.reverse(1441151880758558720L);
	private static int METHOD_ACCESS_FLAGS = Integer.reverse(268435456);
	private static int METHOD_FIRST_REG = (0 >>> 238 | 0 << -238) & ~0;
	private static int METHOD_PARAM_START = Integer.reverse(0);
	private static int STRING6_INDEX = (786432 >>> 113 | 786432 << ~113 + 1) & ~0;
	private static long STRING6_KEY = Long.reverse(4617868238603069610L);
	private static int STRING7_INDEX = Integer.reverse(-536870912);
	private static long STRING7_KEY = Long.reverse(4617868238603069610L);
	private static int STRING8_INDEX = Integer.reverse(268435456);
	private static long STRING8_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING8_KEY_B = Long.reverse(1441151880758558720L);
	private static int STRING9_INDEX = 37748736 >>> 86 | 37748736 << -86;
	private static long STRING9_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING9_KEY_B = Long.reverse(1441151880758558720L);
	/**
	 * 1024 rotated right by 7 gives 8, and the left half overflows to 0.
	 */
	private static int GETTER_ACCESS_FLAGS = (1024 >>> 167 | 1024 << -167) & ~0;
	private static int GETTER_THIS_REG = 0 >>> 13 | 0 << ~13 + 1;
	/**
	 * 64 rotated right by 6 gives 1, the single local an instance getter needs.
	 */
	private static int GETTER_MAX_LOCALS = (64 >>> 198 | 64 << -198) & ~0;
	private static int STRING10_INDEX = (5120 >>> 137 | 5120 << ~137 + 1) & ~0;
	private static long STRING10_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING10_KEY_B = Long.reverse(1441151880758558720L);
	private static int STRING11_INDEX = Integer.reverse(-805306368);
	private static long STRING11_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING11_KEY_B = Long.reverse(1441151880758558720L);
	private static int STRING12_INDEX = Integer.reverse(805306368);
	private static long STRING12_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING12_KEY_B = Long.reverse(1441151880758558720L);
	private static int STRING13_INDEX = (425984 >>> 207 | 425984 << ~207 + 1) & ~0;
	private static long STRING13_KEY = Long.reverse(4617868238603069610L);
	private static int STRING14_INDEX = 56 >>> 130 | 56 << -130;
	private static long STRING14_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING14_KEY_B = Long.reverse(1441151880758558720L);
	private static int SETTER_ACCESS_FLAGS = Integer.reverse(268435456);
	/**
	 * Setter registers: static value slot 0; instance receiver slot 0, value slot 1, and an offset
	 * of 1 for the receiver when sizing locals.
	 */
	private static int STATIC_SETTER_REG = 0 >>> 114 | 0 << ~114 + 1;
	private static int INSTANCE_SETTER_THIS_REG = Integer.reverse(0);
	private static int INSTANCE_SETTER_REG = Integer.reverse(Integer.MIN_VALUE);
	private static int INSTANCE_SETTER_REG_OFFSET = Integer.reverse(Integer.MIN_VALUE);
	private static int STRING5_INDEX = (1280 >>> 200 | 1280 << ~200 + 1) & ~0;
	private static long STRING5_KEY_A = Long.reverse(6059020119361628330L);
	private static long STRING5_KEY_B = Long.reverse(1441151880758558720L);
	/**
	 * Evaluates to 1: 2^20 shifted right by 20 leaves 1, and the left shift by 12 overflows to 0.
	 */
	private static int UNIQUE_NUMBER_STEP = 1048576 >>> 84 | 1048576 << -84;
	/**
	 * Both tables have 15 slots, one per site string: 480 is 15·32, so rotating right by 5 yields
	 * 15, and 15360 is 15·1024, rotated by 10.
	 */
	private static int DECRYPTED_STRING_COUNT = (480 >>> 133 | 480 << -133) & ~0;
	private static int ENCRYPTED_STRING_COUNT = 15360 >>> 42 | 15360 << -42;
	private static String[] decryptedStrings = new String[DECRYPTED_STRING_COUNT];
	private static String[] encryptedStrings = new String[ENCRYPTED_STRING_COUNT];
	private static long cipherKey;
	static {
		// Static initializers run in textual order, so the arrays above already exist when this
		// fills encryptedStrings.
		initEncryptedStrings();
	}
	/**
	 * Bootstrap for every site: it uses the requested name only in its error message, resolves the
	 * static (int, long) String method _1408507326 in this class, adapts it to the requested type
	 * and wraps it in a MutableCallSite; any failure becomes a RuntimeException naming the site
	 * and type.
	 */
	private static Object _1894393252(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite((MethodHandle) lookup.findStatic(AccessorMaker.class, new String(new char[] {  '_' ,  '1' ,  '4' ,  '0' ,  '8' ,  '5' ,  '0' ,  '7' ,  '3' ,  '2' ,  '6' }), MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", AccessorMaker.class.getClassLoader())).asType(type));
		} catch (Exception e) { throw new RuntimeException("javassist/compiler/AccessorMaker:" + name + ":" + type.toString(), e); } }
	/**
	 * XORs the key with a fixed mask and, on a cache miss, builds a DES key from its 8 bytes,
	 * decrypts the Base64-decoded slot text in CBC mode with PKCS5 padding and a fixed IV, and
	 * caches the resulting String; any throwable escapes unchecked through rethrow.
	 */
	private static String _1408507326(int idx, long key) {
		try {
		key ^= 0x28L ^ 0x41a93653daf5dfc3L;
		if (decryptedStrings[idx] == null) {
		Cipher cipher; SecretKeyFactory skf;
		try {
		cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		skf = SecretKeyFactory.getInstance("DES");
		} catch (Exception e) { throw new RuntimeException("javassist/compiler/AccessorMaker"); }
		byte[] kb = new byte[8];
		kb[0] = (byte) (key >>> 56);
		// Byte i comes from shifting left i·8 bits then right 56, so kb[0] is the top byte and
		// kb[7] the lowest.
		for (int i = 1; i < 8; i++) kb[i] = (byte) (key << i * 8 >>> 56);
		cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
		decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])));
		} return decryptedStrings[idx]; } catch (Throwable t) { throw rethrow(t); } }
	/**
	 * Stores cipherKey and, in the loop's single round, fills encryptedStrings slots 0 to 14;
	 * decryption of each slot waits until _1408507326 first asks for it.
	 */
	private static void initEncryptedStrings() {
		try {
		cipherKey = 6130945772003239978L;
		long key = cipherKey ^ 0x41a93653daf5dfc3L;
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		byte[] kb = new byte[8];
		kb[0] = (byte) (key >>> 56);
		for (int i = 1; i < 8; i++) kb[i] = (byte) (key << i * 8 >>> 56);
		cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
		int rounds = 1;
		for (int round = 0; round < rounds; round++) {
			switch (round) {
				case 0:
					encryptedStrings[0] = "MX4qeJtAguQ=";
					encryptedStrings[1] = "/e1xeYPanTE7L0at3oBhhHIY+Cb0JQ9/";
					encryptedStrings[2] = "IESjWfSX4o0=";
					encryptedStrings[3] = "IESjWfSX4o0=";
					encryptedStrings[4] = "szssDuShrlM=";
					encryptedStrings[5] = "OIrfH2GkW8I=";
					encryptedStrings[6] = "Z7wUaTihoe0=";
					encryptedStrings[7] = "c54hwucvdzo=";
					encryptedStrings[8] = "w2tvhOkOuMw=";
					encryptedStrings[9] = "LCUFgmwaSjA=";
					encryptedStrings[10] = "zPRjDcKH5oM=";
					encryptedStrings[11] = "w2tvhOkOuMw=";
					encryptedStrings[12] = "wqjnd6ZIQ/Q=";
					encryptedStrings[13] = "w2tvhOkOuMw=";
					encryptedStrings[14] = "wqjnd6ZIQ/Q=";
					break;
				case 1:
					encryptedStrings[0] = "vRrQ8BnmE6fWNcEtKDXxIA==";
					encryptedStrings[1] = "/e1xeYPanTE7L0at3oBhhDMWL+xAag0FkJbdMz8KOQ0=";
					encryptedStrings[2] = "llZiwwyBs/m/++IzsI8TPw==";
					encryptedStrings[3] = "1ZqQjnK1D7BIY8sgNkLE4w==";
					encryptedStrings[4] = "gnjSW5cBb/Q=";
					encryptedStrings[5] = "L+L6KOp+OCIk8GdbxR4Iiw==";
					encryptedStrings[6] = "z+upPL0VpASjyBmx8qMtZQ==";
					encryptedStrings[7] = "2qhznAS0Lak=";
					encryptedStrings[8] = "Xysjgnkm0FM=";
					encryptedStrings[9] = "+b1xdkNZ+zI=";
					encryptedStrings[10] = "Yz8xh6IulcBUz6G/0tnnkA==";
					encryptedStrings[11] = "INrvFO9BlU0=";
					encryptedStrings[12] = "kS9HdfUp+fQ=";
					encryptedStrings[13] = "fIl73wyxZ0Q=";
					encryptedStrings[14] = "PJB7TfLbcqM=";
					break;
				case 2:
					encryptedStrings[0] = "2VxXLjpmAvTNM2yevF+dcw==";
					break;
				case 4:
					encryptedStrings[0] = "8pY0wrxWP8NKW6r70tAj9mYGJwsu0MOe";
					break;
				default:
					break;
			}
		}
		} catch (Throwable t) { throw rethrow(t); } }
	/**
	 * Throws any Throwable without declaring it: the cast to type variable T is erased, so checked
	 * exceptions pass through unwrapped, and the return type only lets callers write throw
	 * rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
	/**
	 * Holds the outcome of linking one slot, either a value or the LinkageError that linking
	 * raised, so a failed link fails the same way on every later call.
	 */
	private static final class Linkage {
		/**
		 * Sixteen cells: 0 and 2 to 15 serve the fifteen site strings, and cell 1 holds the
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(16);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null means the first stored outcome wins when threads race; every
		 * caller then uses the stored cell, not necessarily the one it built.
		 */
		static Linkage keep(int idx, Object value, LinkageError error) {
			cells.compareAndSet(idx, null, new Linkage(value, error));
			return cells.get(idx);
		}

		Object get() {
			// A cached error is rethrown as is, so callers see the original LinkageError each
			// time.
			if (error != null) throw error;
			return value;
		}

		/**
		 * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
		 * type equals args[2]; Errors pass through and other throwables become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return site;
			} catch (Error e) { throw e;
			} catch (Throwable t) { throw new BootstrapMethodError(t); }
		}

		/**
		 * Requires a bootstrap with at least two parameters and Lookup first, then passes its
		 * result through an identity handle of class args[2], which casts it to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) { throw e;
			} catch (Throwable t) { throw new BootstrapMethodError(t); }
		}

		/**
		 * A cause that is already a LinkageError is returned as is; otherwise the last matching
		 * check wins, so NoSuchMethodException becomes NoSuchMethodError, other kinds become
		 * IncompatibleClassChangeError, and the cause, or the exception itself, is chained.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError err = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
			err.initCause(e.getCause() == null ? e : e.getCause());
			return err;
		}

		/**
		 * Same erased-cast rethrow as the outer rethrow, used so call-site failures escape
		 * unwrapped.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
	}

	/**
	 * Links cell 0 on first use, passing the bootstrap a digit-string name it keeps only for error
	 * messages; this site's value prefixes the constructor cache key.
	 */
	private static String siteString0(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '5' ,  '7' ,  '8' ,  '9' ,  '5' ,  '7' ,  '8' ,  '2' ,  '4'  }), siteType()), null); 
			} catch (LinkageError e) {
				// Caching the error means later calls rethrow it rather than linking again.
				linkage = Linkage.keep(0, null, e);
			}
		}
		try {
			// invokeExact needs the static types (int, long) and String to match siteType exactly,
			// which the cast to String provides.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Resolves and caches in cell 1 the handle to _1894393252 with bootstrapType; reflective
	 * failures are converted by Linkage.failure and cached like link errors.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AccessorMaker.class, new String(new char[] {  '_' ,  '1' ,  '8' ,  '9' ,  '4' ,  '3' ,  '9' ,  '3' ,  '2' ,  '5' ,  '2'  }), bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linkage = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				linkage = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) linkage.get();
	}
	private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }
	/**
	 * The (int, long) String shape shared by every siteString call and the decryptor.
	 */
	private static MethodType siteType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }
	/**
	 * Cell 2; its value names the class appended as the constructor accessor's last parameter.
	 */
	private static String siteString1(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '3' ,  '3' ,  '8' ,  '6' ,  '1' ,  '9' ,  '7' ,  '7' ,  '0'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 3; its value is the member name given to the constructor accessor.
	 */
	private static String siteString2(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '9' ,  '6' ,  '9' ,  '5' ,  '6' ,  '7' ,  '9' ,  '0' ,  '9'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 4; its value is the member name used by the constructor accessor's invokespecial.
	 */
	private static String siteString3(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '-' ,  '1' ,  '4' ,  '2' ,  '9' ,  '3' ,  '2' ,  '5' ,  '6' ,  '7'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 5; its value separates name and descriptor in method cache keys.
	 */
	private static String siteString4(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '8' ,  '9' ,  '6' ,  '0' ,  '3' ,  '0' ,  '7' ,  '1' ,  '0'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 6; its value is the prefix of every generated accessor name.
	 */
	private static String siteString5(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '-' ,  '6' ,  '2' ,  '0' ,  '2' ,  '0' ,  '6' ,  '9' ,  '8' ,  '9'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 7; its value ends getter cache keys.
	 */
	private static String siteString6(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '6' ,  '4' ,  '2' ,  '9' ,  '9' ,  '1' ,  '8' ,  '4' ,  '4'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 8; its value precedes fieldType in static getter descriptors.
	 */
	private static String siteString7(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '7' ,  '2' ,  '9' ,  '0' ,  '1' ,  '3' ,  '4' ,  '7' ,  '1'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(8, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 9; its value opens instance getter descriptors, before the class descriptor.
	 */
	private static String siteString8(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '3' ,  '9' ,  '8' ,  '0' ,  '1' ,  '5' ,  '8' ,  '9' ,  '6'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(9, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 10; its value follows the class descriptor in instance getter descriptors.
	 */
	private static String siteString9(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '2' ,  '8' ,  '9' ,  '6' ,  '3' ,  '2' ,  '3' ,  '0' ,  '0'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(10, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 11; its value ends setter cache keys.
	 */
	private static String siteString10(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '6' ,  '2' ,  '1' ,  '2' ,  '2' ,  '7' ,  '9' ,  '7'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(11, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 12; its value opens static setter descriptors.
	 */
	private static String siteString11(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '2' ,  '6' ,  '4' ,  '7' ,  '3' ,  '3' ,  '7' ,  '1' ,  '5'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(12, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 13; its value closes static setter descriptors, after fieldType.
	 */
	private static String siteString12(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '-' ,  '3' ,  '7' ,  '2' ,  '9' ,  '1' ,  '1' ,  '1' ,  '9' ,  '6'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(13, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 14; its value opens instance setter descriptors.
	 */
	private static String siteString13(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '7' ,  '6' ,  '2' ,  '2' ,  '2' ,  '1' ,  '9' ,  '5' ,  '4'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(14, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
	/**
	 * Cell 15, the last cell; its value closes instance setter descriptors.
	 */
	private static String siteString14(int arg0_0, long arg0_1) {
		Linkage linkage = Linkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new char[] {  '1' ,  '1' ,  '8' ,  '6' ,  '4' ,  '7' ,  '0' ,  '9' ,  '9' ,  '7'  }), siteType()), null); 
			} catch (LinkageError e) {
				linkage = Linkage.keep(15, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0_0, arg0_1);
		} catch (Throwable t) { throw Linkage.pass(t); } }
}
