package de.brivilix.anticrystalanchor.managers;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads the messages of lang/<language>.yml. Texts use &-colour codes and &#RRGGBB hex colours.
 */
public class LanguageManager {

    private static final LegacyComponentSerializer SERIALIZER =
            LegacyComponentSerializer.builder().character('&').hexColors().build();

    private final AntiCrystalAnchorPlugin plugin;
    private FileConfiguration messages;

    public LanguageManager(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * The bundled English file is saved on first start. A language with no file falls back to it.
     */
    public void reload() {
        File english = new File(plugin.getDataFolder(), "lang/en.yml");
        if (!english.exists()) plugin.saveResource("lang/en.yml", false);

        String language = plugin.getConfigManager().getLanguage();
        File file = new File(plugin.getDataFolder(), "lang/" + language + ".yml");
        if (!file.exists()) {
            plugin.getLogger().warning("Language file lang/" + language + ".yml not found, using en.");
            file = english;
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public Component getWithPrefix(String key) {
        return SERIALIZER.deserialize(plugin.getConfigManager().getPrefix() + raw(key));
    }

    /**
     * The placeholders come as name/value pairs: get(key, "player", "Steve") replaces {player}.
     */
    public Component get(String key, String... placeholders) {
        String text = raw(key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            text = text.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return SERIALIZER.deserialize(text);
    }

    /** A key missing from the file gives the key itself. */
    private String raw(String key) {
        return messages.getString(key, key);
    }
}
