/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * The result here is fixed at construction, unlike Bukkit, whose event also offers setResult and
 * getRecipe.
 */
public class CrafterCraftEvent extends Event implements Cancellable {
    private final Block block;
    private final ItemStack result;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    public CrafterCraftEvent(Block block, ItemStack result) {
        this.block = block;
        this.result = result;
    }

    public Block getBlock() { return block; }
    public ItemStack getResult() { return result; }
}
