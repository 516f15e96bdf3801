// Stand-in for the Bukkit game server's PlayerInventory: the items a player carries, in the order they came.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerInventory {

    private final List<ItemStack> items = new CopyOnWriteArrayList<>();

    public void addItem(ItemStack... stacks) {
        // Appends without merging stacks, and getContents holds no null empty slots as in Bukkit.
        items.addAll(Arrays.asList(stacks));
    }

    public ItemStack[] getContents() {
        return items.toArray(new ItemStack[0]);
    }

    public void clear() {
        items.clear();
    }
}
