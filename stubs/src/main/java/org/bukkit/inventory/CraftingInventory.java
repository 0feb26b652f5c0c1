/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.inventory;

public interface CraftingInventory {
    ItemStack getResult();
    void setResult(ItemStack newResult);
}
