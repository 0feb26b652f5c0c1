/*
 * Loads config.yml and caches every setting in fields, so the rest of the plugin reads plain
 * values instead of querying the YAML tree on each event. The default file is written out first,
 * then the updater is run against it with CONFIG_VERSION, and only then is the file re-read and
 * cached. Calling reload repeats the whole sequence. Getters for the block-craft, block-autocraft,
 * block-place, block-use, block-activate, block-dispenser and block-explosion switches are
 * combined with their category's enabled flag. World filtering is decided here from the cached
 * mode and list.
 */
package de.brivilix.anticrystalanchor.managers;

import de.brivilix.anticrystalanchor.AntiCrystalAnchorPlugin;
import de.brivilix.anticrystalanchor.utils.ConfigUpdater;

import java.util.List;

import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final AntiCrystalAnchorPlugin plugin;
    private final ConfigUpdater configUpdater;
    private FileConfiguration config;

    /**
     * Schema version handed to the updater on every load; the updater's true result is what
     * triggers the "updated" log line.
     */
    public static final int CONFIG_VERSION = 3;

    private String language;
    private String prefix;
    private boolean debug;
    private String worldMode;
    /**
     * Read with getStringList, which yields an empty list rather than null when the key is absent,
     * so isWorldAllowed can call isEmpty without a null check.
     */
    private List<String> worldList;
    private String notificationType;
    private int titleFadeIn;
    private int titleStay;
    private int titleFadeOut;

    private boolean crystalEnabled;
    private boolean crystalBlockCraft;
    private boolean crystalBlockAutocraft;
    private boolean crystalBlockPlace;
    private boolean crystalBlockUse;
    private boolean crystalRemoveOnPlace;
    private boolean crystalBlockExplosion;

    private boolean anchorEnabled;
    private boolean anchorBlockCraft;
    private boolean anchorBlockAutocraft;
    private boolean anchorBlockPlace;
    private boolean anchorBlockUse;
    private boolean anchorRemoveOnPlace;

    private boolean tntEnabled;
    private boolean tntBlockCraft;
    private boolean tntBlockAutocraft;
    private boolean tntBlockPlace;
    private boolean tntBlockActivate;
    private boolean tntBlockDispenser;
    private boolean tntBlockExplosion;
    private boolean tntRemoveOnPlace;

    private boolean inventoryCheckEnabled;
    /**
     * Floored at 10 in cacheValues; no upper bound is applied.
     */
    private int inventoryCheckInterval;
    private String inventoryCheckAction;
    private boolean inventoryCheckNotifyPlayer;
    /**
     * Stored as given; InventoryCheckTask multiplies it by 1000 and treats it as seconds, and zero
     * or a negative value turns its throttling off.
     */
    private int inventoryCheckAdminCooldown;

    public ConfigManager(AntiCrystalAnchorPlugin plugin) {
        this.plugin = plugin;
        this.configUpdater = new ConfigUpdater(plugin);
        // Values are cached before the constructor returns, so getters are usable as soon as the
        // manager exists.
        loadConfig();
    }

    public void loadConfig() {
        // saveDefaultConfig leaves an existing config.yml untouched, so user edits survive; it
        // only matters on the first start.
        plugin.saveDefaultConfig();
        if (configUpdater.updateConfig("config.yml", CONFIG_VERSION)) {
            plugin.getLogger().info("Config was updated with new options!");
        }
        // The file is re-read from disk after the updater has run, so the cached values below come
        // from the file as it stands after any update, not from an older in-memory copy.
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        cacheValues();
    }

    /**
     * Each key has a fallback, so a missing option gets the shown default rather than null or
     * zero; only worlds.list has no explicit default and becomes an empty list.
     */
    private void cacheValues() {
        this.language = config.getString("language", "en");
        this.prefix = config.getString("prefix", "&#B8C4CE&lANTI &#7A8A99&l» &#FFFFFF");
        this.debug = config.getBoolean("debug", false);

        this.worldMode = config.getString("worlds.mode", "blacklist");
        this.worldList = config.getStringList("worlds.list");

        this.notificationType = config.getString("notifications.type", "chat");
        this.titleFadeIn = config.getInt("notifications.title-fade-in", 10);
        this.titleStay = config.getInt("notifications.title-stay", 70);
        this.titleFadeOut = config.getInt("notifications.title-fade-out", 20);

        this.crystalEnabled = config.getBoolean("end-crystal.enabled", true);
        this.crystalBlockCraft = config.getBoolean("end-crystal.block-craft", true);
        this.crystalBlockAutocraft = config.getBoolean("end-crystal.block-autocraft", true);
        this.crystalBlockPlace = config.getBoolean("end-crystal.block-place", true);
        this.crystalBlockUse = config.getBoolean("end-crystal.block-use", true);
        this.crystalRemoveOnPlace = config.getBoolean("end-crystal.remove-on-place", true);
        this.crystalBlockExplosion = config.getBoolean("end-crystal.block-explosion", false);

        this.anchorEnabled = config.getBoolean("respawn-anchor.enabled", true);
        this.anchorBlockCraft = config.getBoolean("respawn-anchor.block-craft", true);
        this.anchorBlockAutocraft = config.getBoolean("respawn-anchor.block-autocraft", true);
        this.anchorBlockPlace = config.getBoolean("respawn-anchor.block-place", true);
        this.anchorBlockUse = config.getBoolean("respawn-anchor.block-use", true);
        this.anchorRemoveOnPlace = config.getBoolean("respawn-anchor.remove-on-place", true);

        // Unlike end crystals and respawn anchors, TNT handling is off unless the file enables it.
        this.tntEnabled = config.getBoolean("tnt.enabled", false);
        this.tntBlockCraft = config.getBoolean("tnt.block-craft", true);
        this.tntBlockAutocraft = config.getBoolean("tnt.block-autocraft", true);
        this.tntBlockPlace = config.getBoolean("tnt.block-place", true);
        this.tntBlockActivate = config.getBoolean("tnt.block-activate", true);
        this.tntBlockDispenser = config.getBoolean("tnt.block-dispenser", true);
        this.tntBlockExplosion = config.getBoolean("tnt.block-explosion", false);
        this.tntRemoveOnPlace = config.getBoolean("tnt.remove-on-place", true);

        this.inventoryCheckEnabled = config.getBoolean("inventory-check.enabled", true);
        // Clamped so a too-small value cannot produce a very fast check loop: interval 5 becomes
        // 10, interval 60 stays 60.
        this.inventoryCheckInterval = Math.max(10, config.getInt("inventory-check.interval", 60));
        this.inventoryCheckAction = config.getString("inventory-check.action", "notify");
        this.inventoryCheckNotifyPlayer = config.getBoolean("inventory-check.notify-player", true);
        this.inventoryCheckAdminCooldown = config.getInt("inventory-check.admin-cooldown", 30);
    }

    public void reload() {
        loadConfig();
    }

    public boolean isWorldAllowed(World world) {
        // An empty list allows every world in either mode, so "whitelist" with no entries does not
        // block everything.
        if (worldList.isEmpty()) return true;
        boolean inList = worldList.contains(world.getName());
        // Only "whitelist" (any case) inverts the test; every other mode string, including typos,
        // behaves as a blacklist. Example: mode whitelist, list [arena], world "lobby" gives
        // inList false, so false; in blacklist mode the same world gives true. Name matching is
        // case-sensitive.
        return worldMode.equalsIgnoreCase("whitelist") ? inList : !inList;
    }

    public String getLanguage() { return language; }
    public String getPrefix() { return prefix; }
    public boolean isDebug() { return debug; }
    public String getNotificationType() { return notificationType; }
    public int getTitleFadeIn() { return titleFadeIn; }
    public int getTitleStay() { return titleStay; }
    public int getTitleFadeOut() { return titleFadeOut; }

    public boolean isCrystalEnabled() { return crystalEnabled; }
    /**
     * A block switch only counts while its category is enabled: crystal disabled with block-craft
     * true still returns false.
     */
    public boolean isCrystalBlockCraft() { return crystalEnabled && crystalBlockCraft; }
    public boolean isCrystalBlockAutocraft() { return crystalEnabled && crystalBlockAutocraft; }
    public boolean isCrystalBlockPlace() { return crystalEnabled && crystalBlockPlace; }
    public boolean isCrystalBlockUse() { return crystalEnabled && crystalBlockUse; }
    /**
     * Not combined with crystalEnabled, unlike the block switches above, so it reports the raw
     * setting even when crystals are disabled.
     */
    public boolean isCrystalRemoveOnPlace() { return crystalRemoveOnPlace; }
    public boolean isCrystalBlockExplosion() { return crystalEnabled && crystalBlockExplosion; }

    public boolean isAnchorEnabled() { return anchorEnabled; }
    public boolean isAnchorBlockCraft() { return anchorEnabled && anchorBlockCraft; }
    public boolean isAnchorBlockAutocraft() { return anchorEnabled && anchorBlockAutocraft; }
    public boolean isAnchorBlockPlace() { return anchorEnabled && anchorBlockPlace; }
    public boolean isAnchorBlockUse() { return anchorEnabled && anchorBlockUse; }
    public boolean isAnchorRemoveOnPlace() { return anchorRemoveOnPlace; }

    public boolean isTntEnabled() { return tntEnabled; }
    public boolean isTntBlockCraft() { return tntEnabled && tntBlockCraft; }
    public boolean isTntBlockAutocraft() { return tntEnabled && tntBlockAutocraft; }
    public boolean isTntBlockPlace() { return tntEnabled && tntBlockPlace; }
    public boolean isTntBlockActivate() { return tntEnabled && tntBlockActivate; }
    public boolean isTntBlockDispenser() { return tntEnabled && tntBlockDispenser; }
    public boolean isTntBlockExplosion() { return tntEnabled && tntBlockExplosion; }
    /**
     * Like the other remove-on-place getters, this returns the raw flag without the tntEnabled
     * gate.
     */
    public boolean isTntRemoveOnPlace() { return tntRemoveOnPlace; }

    public boolean isInventoryCheckEnabled() { return inventoryCheckEnabled; }
    public int getInventoryCheckInterval() { return inventoryCheckInterval; }
    public String getInventoryCheckAction() { return inventoryCheckAction; }
    public boolean isInventoryCheckNotifyPlayer() { return inventoryCheckNotifyPlayer; }
    public int getInventoryCheckAdminCooldown() { return inventoryCheckAdminCooldown; }
}
