/*
 * Blocks TNT placement, priming, dispensing and primed TNT explosions, each behind its own flag
 * and only in allowed worlds. Only placement and priming by a player honour the bypass
 * permissions. Priming by anything other than a player, dispensing and explosions are cancelled
 * without checking anyone's permissions. The bypass helper here always checks the TNT type, and
 * blocked actions are logged when debug is on.
 */
package de.brivilix.anticrystalanchor.listeners;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;
import de.brivilix.anticrystalanchor.utils.FoliaUtils;
import de.brivilix.anticrystalanchor.utils.NotificationUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.TNTPrimeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Blocks TNT placement and activation, and optionally dispensing
 * and TNT explosions, each controlled by its own config flag.
 *
 * Bypass permissions:
 *   anticrystalanchor.bypass.all   → all bypasses
 *   anticrystalanchor.bypass.tnt   → TNT bypass only
 *
 * Events handled:
 *   BlockPlaceEvent          — blocks placing TNT as a block
 *   TNTPrimeEvent            — covers flint & steel, fire, lava, etc.
 *   BlockDispenseEvent       — covers dispensers
 *   EntityExplodeEvent       — covers primed TNT explosions
 */
public class TntListener implements Listener {

    private final AntiCrystalAnchorPlugin plugin;

    public TntListener(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
    }

    // ── Placement ─────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTntPlace(BlockPlaceEvent event) {
        // The cheap type check comes first, so blocks that are not TNT return before any config
        // lookups.
        if (event.getBlock().getType() != Material.TNT) return;
        if (!plugin.getConfigManager().isTntBlockPlace()) return;

        Player player = event.getPlayer();
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;
        // A player with the global or TNT bypass places normally, with no message.
        if (hasBypass(player)) return;

        event.setCancelled(true);
        NotificationUtils.send(plugin, player,
                plugin.getLanguageManager().getWithPrefix("messages.tnt-place-blocked"));

        // With remove-on-place, a task one tick later clears the spot, but only if it still holds
        // TNT, so a block that has since changed is kept.
        if (plugin.getConfigManager().isTntRemoveOnPlace()) {
            Block block = event.getBlock();
            FoliaUtils.runTaskLater(plugin, player, () -> {
                if (block.getType() == Material.TNT) {
                    block.setType(Material.AIR);
                }
            }, 1L);
        }
    }

    // ── Activation (flint & steel, fire, lava, etc.) ──────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTntPrime(TNTPrimeEvent event) {
        // Both the flag and the world must allow blocking before the cause is looked at.
        if (!plugin.getConfigManager().isTntBlockActivate()) return;
        if (!plugin.getConfigManager().isWorldAllowed(event.getBlock().getWorld())) return;

        // Player-caused activation: TNTPrimeEvent provides the primer as an Entity
        if (event.getPrimingEntity() instanceof Player primingPlayer) {
            // A player with the bypass may prime, and nothing is logged or sent.
            if (hasBypass(primingPlayer)) return;
            event.setCancelled(true);
            NotificationUtils.send(plugin, primingPlayer,
                    plugin.getLanguageManager().getWithPrefix("messages.tnt-activate-blocked"));
        } else {
            // Non-player cause (fire, lava, dispenser ignition) — always block
            event.setCancelled(true);
            // The cause name and location are logged, since there is no player to message.
            debug("Blocked TNT ignition via " + event.getCause().name()
                    + " at " + event.getBlock().getLocation().toVector());
        }
    }

    // ── Dispensers ────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTntDispense(BlockDispenseEvent event) {
        // The item checked is the stack being dispensed, so a dispenser handing out other items is
        // not affected.
        if (event.getItem().getType() != Material.TNT) return;
        if (!plugin.getConfigManager().isTntBlockDispenser()) return;
        if (!plugin.getConfigManager().isWorldAllowed(event.getBlock().getWorld())) return;

        // Dispensers have no player, so permissions are not checked and only the flag and world
        // decide.
        event.setCancelled(true);
        debug("Blocked TNT dispense at " + event.getBlock().getLocation().toVector());
    }

    // ── TNT explosions ────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTntExplode(EntityExplodeEvent event) {
        // Only explosions from primed TNT entities are cancelled. Crystal explosions are handled
        // by PlaceListener.
        if (!(event.getEntity() instanceof TNTPrimed)) return;
        if (!plugin.getConfigManager().isTntBlockExplosion()) return;
        if (!plugin.getConfigManager().isWorldAllowed(event.getLocation().getWorld())) return;

        event.setCancelled(true);
        debug("Cancelled TNT explosion at " + event.getLocation().toVector());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void debug(String message) {
        // Logs only when debug is on, prefixed with this listener's name.
        if (plugin.getConfigManager().isDebug()) {
            plugin.getLogger().info("[TntListener] " + message);
        }
    }

    /**
     * Passes if the player has either the global bypass or the TNT bypass.
     */
    private boolean hasBypass(Player player) {
        return player.hasPermission("anticrystalanchor.bypass.all")
                || player.hasPermission("anticrystalanchor.bypass.tnt");
    }
}
