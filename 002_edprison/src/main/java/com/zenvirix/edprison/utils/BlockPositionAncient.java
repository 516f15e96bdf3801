/*
 * Builds block positions through the given method handles, passing the world along to the
 * immutable constructor. Mutable positions are built from coordinates only, and set treats the
 * mutable position as a Bukkit Location and writes the coordinates into it directly. Every method
 * catches any Throwable, prints the stack trace and returns null.
 */
package com.zenvirix.edprison.utils;

import java.lang.invoke.MethodHandle;

import org.bukkit.Location;

class BlockPositionAncient implements BlockPositionConstructor {

    private MethodHandle blockPositionConstructor;
    private MethodHandle mutableBlockPositionConstructor;

    public BlockPositionAncient(MethodHandle blockPositionXYZ, MethodHandle mutableBlockPositionXYZ) {
        blockPositionConstructor = blockPositionXYZ;
        this.mutableBlockPositionConstructor = mutableBlockPositionXYZ;
    }

    @Override
    public Object newBlockPosition(Object world, Object x, Object y, Object z) {
        try {
            // The immutable handle is invoked with the world followed by the three coordinates.
            return blockPositionConstructor.invoke(world, x, y, z);
        }
        catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object newMutableBlockPosition(Object world, Object x, Object y, Object z) {
        try {
            // The world argument is dropped here; the mutable handle takes only coordinates.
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
            // The argument must be a Location, and each coordinate must be a Double, since the
            // cast unboxes it; an Integer throws ClassCastException, which is caught and turned
            // into null.
            Location loc = (Location)mutableBlockPosition;
            loc.setX((double)x);
            loc.setY((double)y);
            loc.setZ((double)z);
            return loc;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
