/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Item dropItem(Location location, ItemStack item);
}
