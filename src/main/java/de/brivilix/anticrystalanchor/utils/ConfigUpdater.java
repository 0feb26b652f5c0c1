package de.brivilix.anticrystalanchor.utils;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Brings a file of the data folder up to the version of the one bundled in the jar.
 */
public class ConfigUpdater {

    private final AntiCrystalAnchorPlugin plugin;

    public ConfigUpdater(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * A file at or above the version is left as it is. Below it, every option of the bundled file
     * that the user's file lacks is added, the user's values are kept, and config-version is set.
     *
     * @return true if the file was updated and saved
     */
    public boolean updateConfig(String fileName, int version) {
        File file = new File(plugin.getDataFolder(), fileName);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        if (config.getInt("config-version", 0) >= version) return false;

        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8));
        for (String key : defaults.getKeys(true)) {
            if (!defaults.isConfigurationSection(key) && !config.contains(key)) {
                config.set(key, defaults.get(key));
            }
        }
        config.set("config-version", version);
        try {
            config.save(file);
            return true;
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save " + fileName + ": " + e.getMessage());
            return false;
        }
    }
}
