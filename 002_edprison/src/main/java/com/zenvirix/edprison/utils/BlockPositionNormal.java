/*
 * Builds block positions by invoking method handles with coordinates only: every method ignores
 * its world argument. set delegates to the supplied set handle and returns whatever it yields. A
 * failed invocation prints the stack trace and returns null.
 */
package com.zenvirix.edprison.utils;

import java.lang.invoke.MethodHandle;

class BlockPositionNormal implements BlockPositionConstructor {
    private MethodHandle blockPositionConstructor;
    private MethodHandle mutableBlockPositionConstructor;
    private MethodHandle mutableBlockPositionSet;

    public BlockPositionNormal(MethodHandle blockPositionXYZ, MethodHandle mutableBlockPositionXYZ, MethodHandle mutableBlockPositionSet) {
        blockPositionConstructor = blockPositionXYZ;
        this.mutableBlockPositionConstructor = mutableBlockPositionXYZ;
        this.mutableBlockPositionSet = mutableBlockPositionSet;
    }

    @Override
    public Object newBlockPosition(Object world, Object x, Object y, Object z) {
        try {
            // Only x, y and z reach the handle, so its signature must take exactly three
            // arguments.
            return blockPositionConstructor.invoke(x, y, z);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object newMutableBlockPosition(Object world, Object x, Object y, Object z) {
        try {
            return mutableBlockPositionConstructor.invoke(x, y, z);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public Object set(Object mutableBlockPosition, Object x, Object y, Object z) {
        try {
            // The position is passed first, as the receiver, followed by the new coordinates.
            return mutableBlockPositionSet.invoke(mutableBlockPosition, x, y, z);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
