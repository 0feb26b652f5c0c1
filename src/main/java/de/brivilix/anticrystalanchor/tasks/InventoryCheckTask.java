/*
 * Scans online players' inventories for end crystals, respawn anchors and TNT, then counts,
 * removes or drops them according to the configured action and reports hits. It runs in one of two
 * ways: as a plain BukkitRunnable whose run checks every player inline, or through startFolia,
 * where an async fixed-rate task hands each player's check to that player's own scheduler. Every
 * check reads the config manager afresh, so a reload takes effect on the next pass. Player
 * messages and throttled admin alerts are sent through FoliaUtils.runTask, and cancel stops
 * whichever scheduling path was used.
 */
package de.brivilix.anticrystalanchor.tasks;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;
import de.brivilix.anticrystalanchor.utils.FoliaUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class InventoryCheckTask extends BukkitRunnable {

    private final AntiCrystalAnchorPlugin plugin;
    // Held as Object and cancelled reflectively
    private Object foliaTask = null;
    /**
     * Keyed by "uuid:type" and holding the time of the last admin alert. It is concurrent because
     * under startFolia several players' checks can run on different threads at once.
     */
    private final Map<String, Long> lastNotifyTime = new ConcurrentHashMap<>();

    public InventoryCheckTask(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
    }

    public void startFolia(long intervalTicks) {
        // Converts ticks to milliseconds at 20 ticks per second: 60 ticks becomes 3000 ms, used
        // both as the initial delay and as the period.
        long intervalMs = intervalTicks * 50L;
        foliaTask = Bukkit.getAsyncScheduler().runAtFixedRate(plugin, task -> {
            // Checked on every tick of the repeating task rather than once at start, so disabling
            // the check in the config pauses it without cancelling the task.
            if (!plugin.getConfigManager().isInventoryCheckEnabled()) return;
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The inventory is only touched from the player's own scheduler, not from the
                // async thread; the null retired callback means nothing runs in its place if the
                // player is gone.
                player.getScheduler().run(plugin, t -> checkPlayer(player), null);
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        if (!plugin.getConfigManager().isInventoryCheckEnabled()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            checkPlayer(player);
        }
    }

    private void checkPlayer(Player player) {
        // The global bypass skips all three categories; otherwise each category below has its own
        // bypass permission and enabled flag.
        if (player.hasPermission("anticrystalanchor.bypass.all")) return;

        // Read once per player, so all three categories in one check use the same action.
        String action = plugin.getConfigManager().getInventoryCheckAction();

        if (plugin.getConfigManager().isCrystalEnabled() &&
                !player.hasPermission("anticrystalanchor.bypass.crystal")) {
            int count = processItems(player, Material.END_CRYSTAL, action);
            if (count > 0) {
                notifyPlayer(player, "crystal", action);
                notifyAdminsThrottled(player, "crystal", count, action);
            }
        }

        if (plugin.getConfigManager().isAnchorEnabled() &&
                !player.hasPermission("anticrystalanchor.bypass.anchor")) {
            int count = processItems(player, Material.RESPAWN_ANCHOR, action);
            if (count > 0) {
                notifyPlayer(player, "anchor", action);
                notifyAdminsThrottled(player, "anchor", count, action);
            }
        }

        if (plugin.getConfigManager().isTntEnabled() &&
                !player.hasPermission("anticrystalanchor.bypass.tnt")) {
            int count = processItems(player, Material.TNT, action);
            if (count > 0) {
                notifyPlayer(player, "tnt", action);
                notifyAdminsThrottled(player, "tnt", count, action);
            }
        }
    }

    /**
     * Returns the total item count across all slots of the material, whatever the action: stacks
     * of 64 and 3 give 67. Only "remove" and "drop" change the inventory; any other action, such
     * as "notify", just counts.
     */
    private int processItems(Player player, Material material, String action) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item == null || item.getType() != material) continue;
            count += item.getAmount();
            switch (action) {
                case "remove" -> player.getInventory().setItem(i, null);
                case "drop" -> {
                    // The drop uses a clone of the stack, so the dropped entity does not share the
                    // ItemStack object whose slot is cleared on the next line.
                    player.getWorld().dropItem(player.getLocation(), item.clone());
                    player.getInventory().setItem(i, null);
                }
            }
        }
        return count;
    }

    private void notifyPlayer(Player player, String type, String action) {
        if (!plugin.getConfigManager().isInventoryCheckNotifyPlayer()) return;
        // With the "notify" action nothing was taken, so the player gets no message; unknown
        // actions are skipped too, through the null key below.
        if (action.equals("notify")) return;
        String key = switch (action) {
            case "remove" -> "messages." + type + "-removed";
            case "drop" -> "messages." + type + "-dropped";
            default -> null;
        };
        if (key == null) return;
        FoliaUtils.runTask(plugin, player, () ->
                player.sendMessage(plugin.getLanguageManager().getWithPrefix(key))
        );
    }

    private void notifyAdminsThrottled(Player target, String type, int count, String action) {
        long now = System.currentTimeMillis();
        // The setting is in seconds: 30 becomes 30000 ms.
        int cooldownMs = plugin.getConfigManager().getInventoryCheckAdminCooldown() * 1000;
        String cooldownKey = target.getUniqueId() + ":" + type;
        Long lastTime = lastNotifyTime.get(cooldownKey);

        // A cooldown of zero or less disables throttling. The timestamp is only refreshed when an
        // alert actually goes out, so repeated hits inside the window do not push it further back.
        if (cooldownMs > 0 && lastTime != null && (now - lastTime) < cooldownMs) return;
        lastNotifyTime.put(cooldownKey, now);

        String notifyKey = "messages.admin-notify-" + type;
        String actionKey = action.equals("drop") ? "messages.items-dropped" : "messages.items-removed";

        for (Player admin : Bukkit.getOnlinePlayers()) {
            if (!admin.hasPermission("anticrystalanchor.notify")) continue;
            // An admin holding the notify permission is not alerted about their own inventory.
            if (admin.equals(target)) continue;

            FoliaUtils.runTask(plugin, admin, () -> {
                admin.sendMessage(plugin.getLanguageManager().get(notifyKey,
                        "player", target.getName(),
                        "amount", String.valueOf(count)));
                // The second line, naming the dropped or removed amount, is skipped for "notify";
                // any action other than "drop" uses the removed wording.
                if (!action.equals("notify")) {
                    admin.sendMessage(plugin.getLanguageManager().get(actionKey,
                            "amount", String.valueOf(count),
                            "player", target.getName()));
                }
            });
        }
    }

    @Override
    public void cancel() {
        // super.cancel throws IllegalStateException when this runnable was never scheduled through
        // Bukkit, as on the Folia path, so that exception is ignored.
        try { super.cancel(); } catch (IllegalStateException ignored) {}
        if (foliaTask != null) {
            try { foliaTask.getClass().getMethod("cancel").invoke(foliaTask); } catch (Exception ignored) {}
            // Cleared so a repeated cancel does not try to stop the same task again.
            foliaTask = null;
        }
    }
}
