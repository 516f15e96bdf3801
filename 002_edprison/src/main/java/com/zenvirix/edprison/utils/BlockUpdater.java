/*
 * Block operations on Object-typed arguments: set a block type, update a position, and find a
 * chunk section by index or height.
 */
package com.zenvirix.edprison.utils;

interface BlockUpdater {
    public void setType(Object world, Object position, Object material, boolean b);

    public void update(Object chunk, Object position, Object setBlockState, int i);

    public Object getSection(Object chunk, Object[] sections, int index);

    public int getSectionIndex(Object chunk, int y);
}
