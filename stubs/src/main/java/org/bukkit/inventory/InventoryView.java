/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    HumanEntity getPlayer();
}
