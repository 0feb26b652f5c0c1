package de.brivilix.anticrystalanchor;

import de.brivilix.anticrystalanchor.listeners.CraftListener;
import de.brivilix.anticrystalanchor.listeners.InteractListener;
import de.brivilix.anticrystalanchor.listeners.PlaceListener;
import de.brivilix.anticrystalanchor.listeners.TntListener;
import de.brivilix.anticrystalanchor.managers.ConfigManager;
import de.brivilix.anticrystalanchor.managers.LanguageManager;
import de.brivilix.anticrystalanchor.tasks.InventoryCheckTask;
import de.brivilix.anticrystalanchor.utils.FoliaUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: loads the config and the language file, registers the listeners and the
 * command, and runs the inventory check every inventory-check.interval seconds.
 */
public class AntiCrystalAnchorPlugin extends JavaPlugin implements CommandExecutor {

    private ConfigManager configManager;
    private LanguageManager languageManager;
    private InventoryCheckTask inventoryCheckTask;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        languageManager = new LanguageManager(this);

        Bukkit.getPluginManager().registerEvents(new CraftListener(this), this);
        Bukkit.getPluginManager().registerEvents(new InteractListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlaceListener(this), this);
        Bukkit.getPluginManager().registerEvents(new TntListener(this), this);
        getCommand("anticrystalanchor").setExecutor(this);

        // The task keeps its interval until the next start; a reload only changes what it checks.
        long ticks = configManager.getInventoryCheckInterval() * 20L;
        inventoryCheckTask = new InventoryCheckTask(this);
        if (FoliaUtils.isFolia()) {
            inventoryCheckTask.startFolia(ticks);
        } else {
            inventoryCheckTask.runTaskTimer(this, ticks, ticks);
        }
    }

    @Override
    public void onDisable() {
        if (inventoryCheckTask != null) inventoryCheckTask.cancel();
    }

    /**
     * /anticrystalanchor reload re-reads config.yml and the language file. Any other argument
     * returns false, so the usage is shown.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) return false;
        if (!sender.hasPermission("anticrystalanchor.reload")) {
            sender.sendMessage(languageManager.getWithPrefix("messages.no-permission"));
            return true;
        }
        configManager.reload();
        languageManager.reload();
        sender.sendMessage(languageManager.getWithPrefix("messages.reloaded"));
        return true;
    }

    public ConfigManager getConfigManager() { return configManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
}
