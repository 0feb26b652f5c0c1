/*
 * Cancels right-clicks that place End Crystals or use Respawn Anchors, and right-clicks on End
 * Crystal entities, when their config flags are on. Block clicks go through one handler, which
 * checks the held crystal before the clicked anchor. Both entity-interaction events go to a shared
 * helper. Each block applies only in allowed worlds and only to players without the global or
 * matching type bypass, and each cancellation sends a language message.
 */
package de.brivilix.anticrystalanchor.listeners;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;
import de.brivilix.anticrystalanchor.utils.NotificationUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Blocks player interactions with End Crystals (right-click) and
 * Respawn Anchors (right-click) when the respective config flags are enabled.
 */
public class InteractListener implements Listener {

    private final AntiCrystalAnchorPlugin plugin;

    public InteractListener(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player  = event.getPlayer();

        // The world check runs first, so worlds that are not allowed skip every rule below.
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;
        // Only right-clicks place crystals or use anchors; left-clicks mine blocks and pass.
        if (!event.getAction().isRightClick()) return;

        // Block crystal placement via right-click in hand
        if (event.getItem() != null && event.getItem().getType() == Material.END_CRYSTAL
                && plugin.getConfigManager().isCrystalBlockPlace()
                && !hasBypass(player, "crystal")) {
            // The crystal rule takes priority over the anchor rule.
            event.setCancelled(true);
            NotificationUtils.send(plugin, player, plugin.getLanguageManager().getWithPrefix("messages.crystal-place-blocked"));
            // Returning here means a crystal held against an anchor gives one message, not two.
            return;
        }

        // Block anchor right-clicks (charging / exploding)
        Block block = event.getClickedBlock();
        // The clicked block is null for clicks into the air, so only a real anchor block is
        // matched.
        if (block != null && block.getType() == Material.RESPAWN_ANCHOR
                && plugin.getConfigManager().isAnchorBlockUse()
                && !hasBypass(player, "anchor")) {
            event.setCancelled(true);
            NotificationUtils.send(plugin, player, plugin.getLanguageManager().getWithPrefix("messages.anchor-use-blocked"));
        }
    }

    /**
     * PlayerInteractAtEntityEvent is a subclass of PlayerInteractEntityEvent, so one helper serves
     * both. Both events are cancelled, so neither can slip through.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        blockCrystalInteraction(event);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        blockCrystalInteraction(event);
    }

    private void blockCrystalInteraction(PlayerInteractEntityEvent event) {
        // Only End Crystal entities are relevant. Clicks on any other entity pass at once.
        if (!(event.getRightClicked() instanceof EnderCrystal)) return;
        Player player = event.getPlayer();
        if (!plugin.getConfigManager().isWorldAllowed(player.getWorld())) return;
        if (plugin.getConfigManager().isCrystalBlockUse()
                && !hasBypass(player, "crystal")) {
            event.setCancelled(true);
            NotificationUtils.send(plugin, player, plugin.getLanguageManager().getWithPrefix("messages.crystal-use-blocked"));
        }
    }


    /**
     * Same bypass rule as the other listeners: the global permission or anticrystalanchor.bypass
     * plus the type.
     */
    private boolean hasBypass(Player player, String type) {
        return player.hasPermission("anticrystalanchor.bypass.all")
                || player.hasPermission("anticrystalanchor.bypass." + type);
    }
}
