package javassist.bytecode.annotation;

import java.io.IOException;
import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.bytecode.ConstPool;

/**
 * The <code>double</code> type value.
 */
public class DoubleMemberValue extends MemberValue {
    /**
     * Constant pool index.
     */
    int valueIndex;

    /**
     * Tags use the same rotate form as in ClassMemberValue and are narrowed to char for the
     * superclass.
     */
    private static int INDEX_TAG = (-2013265920 >>> 153 | -2013265920 << -153) & ((131174 - 70) ^ 131172);

    private static int VALUE_TAG = Integer.reverse(570425344);

    private static int DEFAULT_TAG = -2013265920 >>> 121 | -2013265920 << ~121 + 1;

    /**
     * Constructs a <code>double</code> value member.
     *
     * @param index     index of the <code>CONSTANT_Double_info</code>
     *                  structure.
     * @param cp        constant pool
     */
    public DoubleMemberValue(int index, ConstPool cp) {
        // The index is stored unchecked; it must name a CONSTANT_Double_info entry, or getValue
        // fails.
        super((char) INDEX_TAG, cp);
        valueIndex = index;
    }

    /**
     * Constructs a <code>double</code> value member.
     * The initial value is specified by <code>d</code>.
     *
     * @param d         the initial value.
     * @param cp        constant pool
     */
    public DoubleMemberValue(double d, ConstPool cp) {
        super((char) VALUE_TAG, cp);
        setValue(d);
    }

    public DoubleMemberValue(ConstPool cp) {
        super((char) DEFAULT_TAG, cp);
        // The int 0 widens to 0.0, so a new member starts at 0.0 and adds a Double entry to the
        // pool.
        setValue(0);
    }

    /**
     * Accepts a visitor.
     */
    @Override
    public void accept(MemberValueVisitor visitor) {
        visitor.visitDoubleMemberValue(this);
    }

    /**
     * Obtains the <code>double</code> value represented by this member.
     */
    public double getValue() {
        return cp.getDoubleInfo(valueIndex);
    }

    @Override
    Class<?> getType(ClassLoader cl) {
        return Double.TYPE;
    }

    /**
     * Sets the value represented by this member.
     */
    public void setValue(double newValue)  {
        valueIndex = cp.addDoubleInfo(newValue);
    }

    @Override
    public String toString() {
        return Double.toString(getValue());
    }

    @Override
    Object getValue(ClassLoader cl, ClassPool cp, Method m) {
        return getValue();
    }

    @Override
    public void write(AnnotationsWriter writer) throws IOException {
        // Passes the double itself rather than valueIndex.
        writer.constValueIndex(getValue());
    }
}
