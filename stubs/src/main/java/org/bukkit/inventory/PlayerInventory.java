/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.inventory;

public interface PlayerInventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
}
