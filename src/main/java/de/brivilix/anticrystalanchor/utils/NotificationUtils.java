/*
 * Sends a player notification through the channel set by the configured notification type,
 * compared case-insensitively: action bar, title screen, or chat for any other value. Title
 * timings are read from config as tick counts and turned into durations.
 */
package de.brivilix.anticrystalanchor.utils;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.entity.Player;

public class NotificationUtils {

    public static void send(AntiCrystalAnchorPlugin plugin, Player player, Component message) {
        String type = plugin.getConfigManager().getNotificationType().toLowerCase();
        switch (type) {
            case "actionbar" -> player.sendActionBar(message);
            // The message becomes the main title with an empty subtitle.
            case "title" -> player.showTitle(buildTitle(plugin, message, Component.empty()));
            default -> player.sendMessage(message); // chat
        }
    }

    public static void sendTitle(AntiCrystalAnchorPlugin plugin, Player player, Component title, Component subtitle) {
        String type = plugin.getConfigManager().getNotificationType().toLowerCase();
        switch (type) {
            // The action bar shows only the title, so the subtitle is dropped here.
            case "actionbar" -> player.sendActionBar(title);
            case "title" -> player.showTitle(buildTitle(plugin, title, subtitle));
            default -> {
                player.sendMessage(title);
                // In chat, the subtitle goes out as a second message only when it is not the empty
                // component.
                if (!subtitle.equals(Component.empty())) {
                    player.sendMessage(subtitle);
                }
            }
        }
    }

    private static Title buildTitle(AntiCrystalAnchorPlugin plugin, Component title, Component subtitle) {
        int fadeIn = plugin.getConfigManager().getTitleFadeIn();
        int stay = plugin.getConfigManager().getTitleStay();
        int fadeOut = plugin.getConfigManager().getTitleFadeOut();

        // Each tick count is multiplied by 50 ms, so a stay of 70 becomes 3500 ms.
        return Title.title(title, subtitle,
                Title.Times.times(
                        Duration.ofMillis(fadeIn * 50L),
                        Duration.ofMillis(stay * 50L),
                        Duration.ofMillis(fadeOut * 50L)
                ));
    }
}
