/*
 * Common contract for creating immutable and mutable block positions and updating a mutable one.
 */
package com.zenvirix.edprison.utils;

interface BlockPositionConstructor {
    public Object newBlockPosition(Object world, Object x, Object y, Object z);
    public Object newMutableBlockPosition(Object world, Object x, Object y, Object z);
    public Object set(Object mutableBlockPosition, Object x, Object y, Object z);
}
