/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class TNTPrimeEvent extends Event implements Cancellable {
    /**
     * Only two causes; Bukkit also has REDSTONE, EXPLOSION, PROJECTILE, BLOCK_BREAK and DISPENSER.
     */
    public enum PrimeCause { FIRE, PLAYER }

    private final Block block;
    private final PrimeCause cause;
    private final Entity primingEntity;
    private boolean cancelled;

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    public TNTPrimeEvent(Block block, PrimeCause cause, Entity primingEntity) {
        this.block = block;
        this.cause = cause;
        this.primingEntity = primingEntity;
    }

    public Block getBlock() { return block; }
    public PrimeCause getCause() { return cause; }
    public Entity getPrimingEntity() { return primingEntity; }
}
