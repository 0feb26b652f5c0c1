/*
 * Blocks placing Respawn Anchors and End Crystals, and cancels End Crystal explosions, under
 * per-feature config flags in allowed worlds. Crystal placement is checked on three paths: a block
 * place with a crystal in hand, an entity place with a known player, and an entity spawn where the
 * players within five blocks decide. Optional cleanup tasks go through FoliaUtils, so they run on
 * the scheduler tied to the player or the crystal. Blocked and allowed decisions are logged when
 * debug is on.
 */
package de.brivilix.anticrystalanchor.listeners;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;
import de.brivilix.anticrystalanchor.utils.FoliaUtils;
import de.brivilix.anticrystalanchor.utils.NotificationUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

/**
 * Handles placement blocking for End Crystals (placing and spawning) and
 * Respawn Anchors (block place event), plus End Crystal explosions.
 *
 * Debug output (enable with debug: true in config):
 *   Shows every blocked/allowed placement with player name and location.
 */
public class PlaceListener implements Listener {

    private final AntiCrystalAnchorPlugin plugin;

    public PlaceListener(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Respawn Anchor placement ──────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // The world check uses the player's world, which is also the world of the placed block.
        Player player = event.getPlayer();
        Block  block  = event.getBlock();

        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;

        // Anchor branch: the block's type after the place is what identifies an anchor here.
        if (block.getType() == Material.RESPAWN_ANCHOR && plugin.getConfigManager().isAnchorBlockPlace()) {
            if (!hasBypass(player, "anchor")) {
                event.setCancelled(true);
                NotificationUtils.send(plugin,player, plugin.getLanguageManager().getWithPrefix("messages.anchor-place-blocked"));
                // Removal runs one tick later, after the cancelled placement has settled. The
                // lambda checks the type again, so it clears the block only if it is still an
                // anchor.
                if (plugin.getConfigManager().isAnchorRemoveOnPlace()) {
                    FoliaUtils.runTaskLater(plugin, player, () -> {
                        if (block.getType() == Material.RESPAWN_ANCHOR) block.setType(Material.AIR);
                    }, 1L);
                }
            }
        }

        // The crystal check looks at the item in hand rather than the block, so both branches can
        // cancel the same event.
        if (event.getItemInHand().getType() == Material.END_CRYSTAL
                && plugin.getConfigManager().isCrystalBlockPlace()
                && !hasBypass(player, "crystal")) {
            event.setCancelled(true);
            NotificationUtils.send(plugin, player, plugin.getLanguageManager().getWithPrefix("messages.crystal-place-blocked"));
        }
    }

    // ── End Crystal: entity place ─────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityPlace(EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof EnderCrystal crystal)) return;
        // The flag is checked before the player is looked up, so with the flag off the method does
        // nothing more.
        if (!plugin.getConfigManager().isCrystalBlockPlace()) return;

        Player player = event.getPlayer();
        // A place without a player cannot be checked for permissions, so it is allowed.
        if (player == null) return;
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;

        if (!hasBypass(player, "crystal")) {
            event.setCancelled(true);
            NotificationUtils.send(plugin, player, plugin.getLanguageManager().getWithPrefix("messages.crystal-place-blocked"));
            // Besides cancelling, this may also remove the crystal entity if the remove-on-place
            // flag is set.
            scheduleRemoveIfNeeded(crystal);
            debug("Blocked crystal placement by " + player.getName());
        } else {
            debug("Allowed crystal placement by " + player.getName() + " (bypass)");
        }
    }

    // ── End Crystal: entity spawn ─────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof EnderCrystal crystal)) return;
        if (!plugin.getConfigManager().isCrystalBlockPlace()) return;
        if (!plugin.getConfigManager().isWorldAllowed(crystal.getWorld())) return;

        // The spawn is allowed only if every nearby player has the bypass
        boolean anyBypassNearby = false;
        // The area is a box reaching 5 blocks from the crystal on each axis, so 10 by 10 by 10 in
        // all.
        for (Entity nearby : crystal.getNearbyEntities(5, 5, 5)) {
            if (nearby instanceof Player player) {
                // The first player without a bypass decides. The event is cancelled, only that
                // player gets the message, and the loop stops. Example: players A (bypass) and B
                // (no bypass) are nearby. B blocks the spawn. With only A nearby, the flag becomes
                // true and the spawn goes ahead.
                if (!hasBypass(player, "crystal")) {
                    // A non-bypass player nearby → block
                    event.setCancelled(true);
                    NotificationUtils.send(plugin, player, plugin.getLanguageManager().getWithPrefix("messages.crystal-place-blocked"));
                    scheduleRemoveIfNeeded(crystal);
                    debug("Blocked server-spawned crystal (non-bypass nearby: " + player.getName() + ")");
                    return;
                }
                anyBypassNearby = true;
            }
        }
        // No player at all nearby → server-spawned (Wither, plugin etc.) → block
        if (!anyBypassNearby) {
            // When this is reached the flag is false only if no player was found at all, because
            // any player without a bypass has already returned above.
            event.setCancelled(true);
            debug("Blocked server-spawned crystal (no player nearby)");
        }
    }

    // ── End Crystal: explosion blocking ──────────────────────────────────────

    /**
     * Cancels explosions caused by End Crystals.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrystalExplode(EntityExplodeEvent event) {
        // Only explosions whose source entity is an End Crystal are handled. All other explosions
        // pass unchanged.
        if (!(event.getEntity() instanceof EnderCrystal)) return;
        if (!plugin.getConfigManager().isCrystalBlockExplosion()) return;
        if (!plugin.getConfigManager().isWorldAllowed(event.getLocation().getWorld())) return;

        event.setCancelled(true);
        debug("Blocked End Crystal explosion at " + event.getLocation().toVector());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void scheduleRemoveIfNeeded(EnderCrystal crystal) {
        // Removal is optional, and when it is off the cancelled event is the only effect.
        if (!plugin.getConfigManager().isCrystalRemoveOnPlace()) return;
        // The task runs on the crystal's own scheduler. The isDead check skips a crystal that has
        // already gone.
        FoliaUtils.runTask(plugin, crystal, () -> {
            if (!crystal.isDead()) crystal.remove();
        });
    }

    /**
     * Logs only with debug on, prefixed with this listener's name.
     */
    private void debug(String message) {
        if (plugin.getConfigManager().isDebug()) {
            plugin.getLogger().info("[PlaceListener] " + message);
        }
    }

    /**
     * Passes if the player has either the global bypass or the one for the given type.
     */
    private boolean hasBypass(Player player, String type) {
        return player.hasPermission("anticrystalanchor.bypass.all")
                || player.hasPermission("anticrystalanchor.bypass." + type);
    }
}
