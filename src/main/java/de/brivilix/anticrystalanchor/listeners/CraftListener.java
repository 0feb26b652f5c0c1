/*
 * Keeps End Crystals, Respawn Anchors and TNT out of crafting when their config flags are on, both
 * for players in allowed worlds and for Crafter blocks. Player crafting is stopped at two points:
 * the prepare handlers put air in the result slot so nothing shows, and the craft handlers cancel
 * the click and send a message if a blocked result is still taken. Crystal and anchor share one
 * prepare/craft pair, and TNT has its own pair that returns early on anything else. Crafters have
 * no player, so they skip permissions and use the separate autocraft flags.
 */
package de.brivilix.anticrystalanchor.listeners;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;
import de.brivilix.anticrystalanchor.utils.NotificationUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks crafting of End Crystals, Respawn Anchors and TNT at the recipe level.
 *
 * Handles these crafting paths:
 *  - PrepareItemCraftEvent  → shows no result in the crafting grid
 *  - CraftItemEvent         → cancels if the player somehow clicks the result
 *  - CrafterCraftEvent      → cancels crafting by Crafter blocks
 *
 * Each type is controlled by its own config flag. Bypass permissions are
 * respected for player crafting.
 */
public class CraftListener implements Listener {

    /**
     * Gives access to the config manager, language manager and logger, which are read again on
     * every event.
     */
    private final AntiCrystalAnchorPlugin plugin;

    public CraftListener(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Shows an empty result slot instead of cancelling the event, so the grid stays open and the
     * player can still change the recipe.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // A null result means the grid matches no recipe, so there is nothing to hide.
        ItemStack result = event.getInventory().getResult();
        if (result == null) return;
        // Only a Player viewer can be checked for world and permissions. With any other viewer the
        // result is left as it is.
        if (!(event.getView().getPlayer() instanceof Player player)) return;
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;

        // The crystal and anchor blocks both test the same result type, so at most one of them can
        // match a given event.
        if (result.getType() == Material.END_CRYSTAL
                && plugin.getConfigManager().isCrystalBlockCraft()
                && !hasBypass(player, "crystal")) {
            // An AIR stack stands for an empty output slot.
            event.getInventory().setResult(new ItemStack(Material.AIR));
        }

        if (result.getType() == Material.RESPAWN_ANCHOR
                && plugin.getConfigManager().isAnchorBlockCraft()
                && !hasBypass(player, "anchor")) {
            event.getInventory().setResult(new ItemStack(Material.AIR));
        }
    }

    /**
     * Second barrier for a blocked result that reaches the click anyway, for example one put there
     * by another listener after the prepare step.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraftItem(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // The current item of a craft click is the stack in the result slot.
        ItemStack result = event.getCurrentItem();
        if (result == null) return;
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;

        if (result.getType() == Material.END_CRYSTAL
                && plugin.getConfigManager().isCrystalBlockCraft()
                && !hasBypass(player, "crystal")) {
            // Cancelling stops the craft, so the ingredients are not used up. The message is sent
            // only here, not in the prepare step, which runs on every grid change.
            event.setCancelled(true);
            NotificationUtils.send(plugin, player,
                    plugin.getLanguageManager().getWithPrefix("messages.crystal-craft-blocked"));
        }

        if (result.getType() == Material.RESPAWN_ANCHOR
                && plugin.getConfigManager().isAnchorBlockCraft()
                && !hasBypass(player, "anchor")) {
            event.setCancelled(true);
            NotificationUtils.send(plugin, player,
                    plugin.getLanguageManager().getWithPrefix("messages.anchor-craft-blocked"));
        }
    }

    /**
     * TNT gets its own pair of handlers for the same events, each with its own flag and bypass
     * type.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraftTnt(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        // Any result that is not TNT returns at once, which leaves crystals and anchors to the
        // shared handler above.
        if (result == null || result.getType() != Material.TNT) return;
        if (!(event.getView().getPlayer() instanceof Player player)) return;
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;
        // Example: the TNT flag is on and the player holds only anticrystalanchor.bypass.crystal.
        // Then hasBypass(player, "tnt") is false, so the result is cleared.
        if (plugin.getConfigManager().isTntBlockCraft() && !hasBypass(player, "tnt")) {
            event.getInventory().setResult(new ItemStack(Material.AIR));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraftTnt(CraftItemEvent event) {
        // Only a Player clicker can be checked and messaged. Other clickers pass.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack result = event.getCurrentItem();
        if (result == null || result.getType() != Material.TNT) return;
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;
        if (plugin.getConfigManager().isTntBlockCraft() && !hasBypass(player, "tnt")) {
            event.setCancelled(true);
            NotificationUtils.send(plugin, player,
                    plugin.getLanguageManager().getWithPrefix("messages.tnt-craft-blocked"));
        }
    }

    /**
     * Blocks End Crystals, Respawn Anchors and TNT from being produced by Crafters.
     *
     * @param event CrafterCraftEvent — fired when a Crafter attempts to craft
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrafterCraft(CrafterCraftEvent event) {
        // A Crafter has no player, so no bypass permission applies. Only the Crafter's world and
        // the autocraft flags decide.
        ItemStack result = event.getResult();
        // With no result there is nothing to match.
        if (result == null) return;
        // The world is taken from the Crafter block, since no player is involved.
        if (!plugin.getConfigManager().isWorldAllowed(event.getBlock().getWorld())) return;

        // Crystal
        if (result.getType() == Material.END_CRYSTAL
                && plugin.getConfigManager().isCrystalBlockAutocraft()) {
            // Cancelling stops this Crafter craft. The checks are not exclusive, but a single
            // result type matches only one of them.
            event.setCancelled(true);
            debug("Blocked AutoCrafter End Crystal at " + event.getBlock().getLocation().toVector());
        }

        // Anchor
        if (result.getType() == Material.RESPAWN_ANCHOR
                && plugin.getConfigManager().isAnchorBlockAutocraft()) {
            event.setCancelled(true);
            debug("Blocked AutoCrafter Respawn Anchor at " + event.getBlock().getLocation().toVector());
        }

        // TNT
        if (result.getType() == Material.TNT
                && plugin.getConfigManager().isTntBlockAutocraft()) {
            event.setCancelled(true);
            debug("Blocked AutoCrafter TNT at " + event.getBlock().getLocation().toVector());
        }
    }

    /**
     * Logs only when debug is on. The prefix names this listener, because the other listeners log
     * the same way.
     */
    private void debug(String message) {
        if (plugin.getConfigManager().isDebug()) {
            plugin.getLogger().info("[CraftListener] " + message);
        }
    }

    /**
     * Passes if the player has either the global bypass or the one for the given type. For
     * example, type "anchor" also checks anticrystalanchor.bypass.anchor.
     */
    private boolean hasBypass(Player player, String type) {
        return player.hasPermission("anticrystalanchor.bypass.all")
                || player.hasPermission("anticrystalanchor.bypass." + type);
    }
}
