/*
 * Starts the plug-in in a fresh temporary data folder before each test, then drives it the way a
 * server would: each test fires Bukkit events, dispatches commands or advances the host's ticks,
 * and checks cancellation flags, block types, inventories and the players' chat, action bar and
 * title lists. Config changes are written to config.yml and picked up with the reload command, so
 * later listeners and checks see them without a restart. Tests that need startup behaviour shut
 * the host down and start a new one on the same folder.
 */
package de.brivilix.anticrystalanchor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brivilix.anticrystalanchor.tasks.InventoryCheckTask;
import de.brivilix.anticrystalanchor.utils.NotificationUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.block.TNTPrimeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.HostEntity;
import standin.HostEntity.Human;
import standin.HostWorld;

/** Starts the plug-in on the stand-in host, fires the server's events and reads what follows. */
class PluginTest {

    /**
     * Plain text of the bundled prefix; every message built with getWithPrefix starts with it,
     * while admin notices and texts from get() carry no prefix.
     */
    private static final String PREFIX = "ANTI » ";

    /**
     * JUnit gives each test its own empty folder, so config.yml and lang/en.yml are written afresh
     * and no test sees another test's edits.
     */
    @TempDir
    File root;
    private File data;
    private Host host;
    private AntiCrystalAnchorPlugin plugin;
    /**
     * Collects the raw message of each record published to the AntiCrystalAnchor logger; the
     * update notice, the language warning and debug lines are matched against it as exact strings.
     */
    private final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };
    private final HostWorld world = new HostWorld("world");
    private Human steve;

    @BeforeEach
    void start() throws Exception {
        // The handler goes on before the host starts, so lines logged during onEnable, such as the
        // config update notice, are captured too.
        Logger.getLogger("AntiCrystalAnchor").addHandler(logHandler);
        data = new File(root, "plugins/AntiCrystalAnchor");
        startHost();
        // One tick in, so that each check's messages have arrived once nextCheck() returns.
        host.tick(1);
    }

    @AfterEach
    void stop() {
        // Because startHost replaces the host field, this also shuts down a host that a test
        // restarted.
        host.shutdown();
        Logger.getLogger("AntiCrystalAnchor").removeHandler(logHandler);
    }

    private void startHost() throws Exception {
        host = new Host(root);
        plugin = (AntiCrystalAnchorPlugin) host.load(getClass().getClassLoader());
        // Each start makes a new Steve, so a test that restarts must use steve only after
        // startHost returns.
        steve = player("Steve", world);
    }

    private Human player(String name, HostWorld in, String... permissions) {
        Human human = new Human(name, at(in));
        human.permissions.addAll(List.of(permissions));
        return human;
    }

    private static Location at(HostWorld in) { return new Location(in, 0, 64, 0); }

    /** Sets values in the data folder's config.yml, then reloads through the console command. */
    private void config(Object... pathValues) throws Exception {
        File file = new File(data, "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // pathValues alternate path and value; an odd count makes pathValues[i + 1] read past the
        // end and throw.
        for (int i = 0; i < pathValues.length; i += 2) config.set((String) pathValues[i], pathValues[i + 1]);
        config.save(file);
        // The reload re-reads the config before the language file, so a changed language setting
        // is already in force when the messages are loaded.
        host.dispatchCommand(host.console, "aca reload");
    }

    /**
     * Fires the event and reports its flag; only Cancellable events fit, and some callers ignore
     * the result and use this just to fire the event.
     */
    private boolean cancelled(Event event) {
        host.callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    private static List<String> text(List<Component> messages) {
        return messages.stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
    }

    /**
     * 1200 ticks is one period at the default 60-second interval (60 × 20); since start already
     * ran one tick, each call lands one tick past a check (1201, 2401, …).
     */
    private void nextCheck() { host.tick(1200); }

    private static ItemStack item(Material material) { return new ItemStack(material); }

    // ── One test a job ────────────────────────────────────────────────────────

    @Test
    void startWritesFilesAndChecksInventoriesUntilDisabled() throws Exception {
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "lang/en.yml").isFile());
        config("inventory-check.action", "remove");
        steve.getInventory().setItem(0, item(Material.END_CRYSTAL));
        // The start already ran tick 1, so this reaches tick 1199, one short of the first check at
        // 60 × 20 = 1200; the reload above did not move that schedule.
        host.tick(1198);
        assertNotNull(steve.getInventory().getItem(0));
        host.tick(1);
        assertNull(steve.getInventory().getItem(0));

        // onDisable cancels the timer, so two more periods pass and the crystal stays.
        host.shutdown();
        steve.getInventory().setItem(0, item(Material.END_CRYSTAL));
        host.tick(2400);
        assertNotNull(steve.getInventory().getItem(0));
    }

    @Test
    void configUpdateAddsMissingOptionsAndKeepsValues() throws Exception {
        host.shutdown();
        Path config = new File(data, "config.yml").toPath();
        // A version-2 file holding only worlds.mode: the next start must raise it to 3, keep
        // whitelist and copy the bundled interval of 60.
        Files.writeString(config, "config-version: 2\nworlds:\n  mode: whitelist\n");
        startHost();
        YamlConfiguration updated = YamlConfiguration.loadConfiguration(config.toFile());
        assertEquals(3, updated.getInt("config-version", 0));
        assertEquals("whitelist", updated.getString("worlds.mode", null));
        assertEquals(60, updated.getInt("inventory-check.interval", 0));
        assertTrue(log.contains("Config was updated with new options!"));

        // A file at the current version is left as it is.
        host.shutdown();
        log.clear();
        Files.writeString(config, "config-version: 3\n");
        startHost();
        // Equal text, not just equal values, shows that the early return in updateConfig skipped
        // saving.
        assertEquals("config-version: 3\n", Files.readString(config));
        assertFalse(log.contains("Config was updated with new options!"));
    }

    @Test
    void reloadCommandNeedsPermissionAndRereadsTheConfig() throws Exception {
        // Steve has no permissions, so he only gets the no-permission message, with the prefix of
        // the file still in force.
        host.dispatchCommand(steve, "aca reload");
        Human admin = player("Admin", world, "anticrystalanchor.reload");
        // The config is rewritten before the admin's reload, so the reply already uses the new
        // prefix; both the aca and anticrystalanchor labels reach the same executor.
        Files.writeString(new File(data, "config.yml").toPath(), "config-version: 3\nprefix: '[New] '\n");
        host.dispatchCommand(admin, "anticrystalanchor reload");
        // An argument other than reload makes onCommand return false, which sends the usage line
        // to the sender.
        host.dispatchCommand(admin, "aca other");
        assertEquals(List.of(PREFIX + "You do not have permission to do that."), text(steve.chat));
        assertEquals(List.of("[New] Configuration reloaded.", "/aca reload"), text(admin.chat));
    }

    @Test
    void messagesUseTheLanguageFilePrefixColoursAndPlaceholders() throws Exception {
        Component message = plugin.getLanguageManager().getWithPrefix("messages.reloaded");
        // The first child carries the styles of the codes at the start of the prefixed text; the
        // serializer built with hexColors() turns a hex code into the TextColor checked here and a
        // format code into bold.
        Component first = message.children().get(0);
        assertEquals(TextColor.fromHexString("#B8C4CE"), first.color());
        assertTrue(first.hasDecoration(TextDecoration.BOLD));
        // Placeholders come as name then value, so {player} becomes Steve and {amount} becomes 3.
        assertEquals("Steve had 3 TNT.", PlainTextComponentSerializer.plainText()
                .serialize(plugin.getLanguageManager().get("messages.admin-notify-tnt", "player", "Steve", "amount", "3")));
        // A key absent from en.yml comes back as the key itself, still behind the prefix.
        assertEquals(PREFIX + "messages.missing", text(List.of(plugin.getLanguageManager().getWithPrefix("messages.missing"))).get(0));

        // Only reloaded is defined in de.yml; reload reads language: de from the config that was
        // re-read just before it.
        Files.writeString(new File(data, "lang/de.yml").toPath(), "messages:\n  reloaded: Neu geladen.\n");
        config("language", "de");
        assertEquals(PREFIX + "Neu geladen.", text(List.of(plugin.getLanguageManager().getWithPrefix("messages.reloaded"))).get(0));
        // No lang/fr.yml exists, so reload logs a warning and loads en.yml instead.
        config("language", "fr");
        assertEquals(PREFIX + "Configuration reloaded.", text(List.of(plugin.getLanguageManager().getWithPrefix("messages.reloaded"))).get(0));
        assertTrue(log.contains("Language file lang/fr.yml not found, using en."));
    }

    @Test
    void notificationTypeChoosesChatActionBarOrTitle() throws Exception {
        Component title = Component.text("Title");
        Component subtitle = Component.text("Sub");
        // Mixed-case ActionBar is accepted, and only the title part reaches the action bar.
        config("notifications.type", "ActionBar");
        NotificationUtils.sendTitle(plugin, steve, title, subtitle);
        assertEquals(List.of("Title"), text(steve.actionBar));

        // title-stay is in ticks: 40 × 50 ms gives the 2000 ms stay; the crystal placement is
        // fired only for its notice, which arrives as the title with the prefix.
        config("notifications.type", "title", "notifications.title-stay", 40);
        cancelled(new BlockPlaceEvent(world.getBlockAt(0, 64, 0), item(Material.END_CRYSTAL), steve));
        Title shown = steve.titles.get(0);
        assertEquals(PREFIX + "Placing End Crystals is disabled.", text(List.of(shown.title())).get(0));
        assertEquals(Duration.ofMillis(500), shown.times().fadeIn());
        assertEquals(Duration.ofMillis(2000), shown.times().stay());
        assertEquals(Duration.ofMillis(1000), shown.times().fadeOut());

        // With bossbar the texts arrive in chat, title then subtitle, and the empty subtitle of
        // the second call is left out.
        config("notifications.type", "bossbar");
        NotificationUtils.sendTitle(plugin, steve, title, subtitle);
        NotificationUtils.sendTitle(plugin, steve, title, Component.empty());
        assertEquals(List.of("Title", "Sub", "Title"), text(steve.chat));
    }

    @Test
    void craftingHidesResultsAndCancelsTakingThem() throws Exception {
        // TNT is only blocked once tnt.enabled is true, as tntIsBlockedOnlyWhenEnabled shows.
        config("tnt.enabled", true);
        for (Material material : List.of(Material.END_CRYSTAL, Material.RESPAWN_ANCHOR, Material.TNT)) {
            HostEntity.Inventory grid = new HostEntity.Inventory();
            grid.setResult(item(material));
            // Bukkit's PrepareItemCraftEvent is not Cancellable, so it is fired directly and the
            // listener blanks the result slot to AIR instead.
            host.callEvent(new PrepareItemCraftEvent(grid, () -> steve));
            assertEquals(Material.AIR, grid.getResult().getType());
            assertTrue(cancelled(new CraftItemEvent(steve, item(material))));
        }
        // One message per material although two events fire for each, so only one of the two
        // notifies the player.
        assertEquals(List.of(PREFIX + "Crafting End Crystals is disabled.", PREFIX + "Crafting Respawn Anchors is disabled.",
                PREFIX + "Crafting TNT is disabled."), text(steve.chat));
    }

    @Test
    void crafterCannotMakeBlockedItemsAndDebugLogsIt() throws Exception {
        config("tnt.enabled", true, "debug", true);
        for (Material material : List.of(Material.END_CRYSTAL, Material.RESPAWN_ANCHOR, Material.TNT)) {
            assertTrue(cancelled(new CrafterCraftEvent(world.getBlockAt(1, 2, 3), item(material))));
        }
        // The block's coordinates are doubles, so 1, 2, 3 print as 1.0,2.0,3.0.
        assertTrue(log.contains("[CraftListener] Blocked AutoCrafter TNT at 1.0,2.0,3.0"));
        config("debug", false);
        log.clear();
        cancelled(new CrafterCraftEvent(world.getBlockAt(1, 2, 3), item(Material.TNT)));
        assertEquals(List.of(), log);
    }

    @Test
    void anchorPlacementIsCancelledAndClearedATickLater() throws Exception {
        var block = world.getBlockAt(0, 64, 0);
        // The block is set before the event fires; cancelling alone leaves it standing here, and
        // the listener's task clears it one tick later.
        block.setType(Material.RESPAWN_ANCHOR);
        assertTrue(cancelled(new BlockPlaceEvent(block, item(Material.RESPAWN_ANCHOR), steve)));
        assertEquals(List.of(PREFIX + "Placing Respawn Anchors is disabled."), text(steve.chat));
        assertEquals(Material.RESPAWN_ANCHOR, block.getType());
        host.tick(1);
        assertEquals(Material.AIR, block.getType());

        // With remove-on-place off the event is still cancelled, but the later clearing is
        // skipped.
        config("respawn-anchor.remove-on-place", false);
        block.setType(Material.RESPAWN_ANCHOR);
        assertTrue(cancelled(new BlockPlaceEvent(block, item(Material.RESPAWN_ANCHOR), steve)));
        host.tick(1);
        assertEquals(Material.RESPAWN_ANCHOR, block.getType());
    }

    @Test
    void crystalPlacementAndSpawnAreBlocked() {
        assertTrue(cancelled(new BlockPlaceEvent(world.getBlockAt(0, 64, 0), item(Material.END_CRYSTAL), steve)));
        HostEntity crystal = new HostEntity.Crystal(at(world));
        // The cancelled placement keeps the entity alive until the next tick, when it is removed;
        // the two chat lines come from the block and the entity placement.
        assertTrue(cancelled(new EntityPlaceEvent(crystal, steve)));
        assertFalse(crystal.isDead());
        host.tick(1);
        assertTrue(crystal.isDead());
        assertEquals(2, steve.chat.size());

        HostWorld empty = new HostWorld("empty");
        // A world with no players still blocks the spawn: with nobody nearby, nobody can bypass.
        assertTrue(cancelled(new EntitySpawnEvent(new HostEntity.Crystal(at(empty)))));
    }

    @Test
    void crystalSpawnNeedsEveryNearbyPlayerToBypass() {
        HostWorld arena = new HostWorld("arena");
        Human bypass = player("Bypass", arena, "anticrystalanchor.bypass.crystal");
        // The only nearby player holds the crystal bypass, so the spawn goes ahead; adding a
        // player without it cancels the spawn, and only that player is told.
        assertFalse(cancelled(new EntitySpawnEvent(new HostEntity.Crystal(at(arena)))));
        Human other = player("Other", arena);
        assertTrue(cancelled(new EntitySpawnEvent(new HostEntity.Crystal(at(arena)))));
        assertEquals(List.of(PREFIX + "Placing End Crystals is disabled."), text(other.chat));
        assertEquals(List.of(), bypass.chat);
    }

    @Test
    void usingCrystalsAndAnchorsIsBlocked() {
        HostEntity crystal = new HostEntity.Crystal(at(world));
        assertTrue(cancelled(new PlayerInteractAtEntityEvent(steve, crystal)));
        assertTrue(cancelled(new PlayerInteractEntityEvent(steve, crystal)));
        // Right-clicking another player is left alone and sends nothing.
        assertFalse(cancelled(new PlayerInteractEntityEvent(steve, player("Alex", world))));
        // Right-clicking air with a crystal in hand counts as placing, so it sends the placing
        // message, not the using one.
        assertTrue(cancelled(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, item(Material.END_CRYSTAL), null)));
        var anchor = world.getBlockAt(5, 64, 5);
        anchor.setType(Material.RESPAWN_ANCHOR);
        assertTrue(cancelled(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, null, anchor)));
        // Left clicks on an anchor pass, with or without a crystal in hand; only the right click
        // on it counts as use.
        assertFalse(cancelled(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, item(Material.END_CRYSTAL), anchor)));
        assertFalse(cancelled(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, null, anchor)));
        assertEquals(List.of(PREFIX + "Using End Crystals is disabled.", PREFIX + "Using End Crystals is disabled.",
                PREFIX + "Placing End Crystals is disabled.", PREFIX + "Using Respawn Anchors is disabled."), text(steve.chat));
    }

    @Test
    void crystalExplosionsAreCancelledWhenConfigured() throws Exception {
        HostEntity crystal = new HostEntity.Crystal(at(world));
        // Crystal explosions pass by default and are cancelled only once
        // end-crystal.block-explosion is set; a TNT explosion stays allowed while tnt.enabled is
        // off.
        assertFalse(cancelled(new EntityExplodeEvent(crystal, at(world))));
        config("end-crystal.block-explosion", true);
        assertTrue(cancelled(new EntityExplodeEvent(crystal, at(world))));
        assertFalse(cancelled(new EntityExplodeEvent(new HostEntity.Tnt(at(world)), at(world))));
    }

    @Test
    void tntIsBlockedOnlyWhenEnabled() throws Exception {
        var block = world.getBlockAt(0, 64, 0);
        block.setType(Material.TNT);
        assertFalse(cancelled(new BlockPlaceEvent(block, item(Material.TNT), steve)));

        config("tnt.enabled", true, "tnt.block-explosion", true);
        assertTrue(cancelled(new BlockPlaceEvent(block, item(Material.TNT), steve)));
        host.tick(1);
        assertEquals(Material.AIR, block.getType());
        // Priming is cancelled for a player and also for fire, where no player is given; a player
        // with the TNT bypass may prime.
        assertTrue(cancelled(new TNTPrimeEvent(block, TNTPrimeEvent.PrimeCause.PLAYER, steve)));
        assertTrue(cancelled(new TNTPrimeEvent(block, TNTPrimeEvent.PrimeCause.FIRE, null)));
        Human bypass = player("Bypass", world, "anticrystalanchor.bypass.tnt");
        assertFalse(cancelled(new TNTPrimeEvent(block, TNTPrimeEvent.PrimeCause.PLAYER, bypass)));
        assertTrue(cancelled(new BlockDispenseEvent(block, item(Material.TNT))));
        assertTrue(cancelled(new EntityExplodeEvent(new HostEntity.Tnt(at(world)), at(world))));
        // Only placing and the first priming message Steve; the fire, dispenser and explosion
        // cases send him nothing.
        assertEquals(List.of(PREFIX + "Placing TNT is disabled.", PREFIX + "Lighting TNT is disabled."), text(steve.chat));
    }

    // ── The rules under the jobs ──────────────────────────────────────────────

    @Test
    void worldFilterFollowsModeAndList() throws Exception {
        HostWorld nether = new HostWorld("world_nether");
        Human alex = player("Alex", nether);
        // The mode is matched regardless of case: whitelist blocks only in listed worlds, so Steve
        // in world may place and Alex in world_nether may not.
        config("worlds.list", List.of("world_nether"), "worlds.mode", "WhiteList");
        assertFalse(placeAnchor(steve));
        assertTrue(placeAnchor(alex));
        config("worlds.mode", "blacklist");
        assertTrue(placeAnchor(steve));
        assertFalse(placeAnchor(alex));
        // A misspelt mode leaves Alex's listed world unblocked, as blacklist does.
        config("worlds.mode", "blacklsit");
        assertFalse(placeAnchor(alex));
    }

    private boolean placeAnchor(Human who) {
        var block = ((HostWorld) who.getWorld()).getBlockAt(0, 64, 0);
        block.setType(Material.RESPAWN_ANCHOR);
        return cancelled(new BlockPlaceEvent(block, item(Material.RESPAWN_ANCHOR), who));
    }

    @Test
    void bypassPermissionsPassOnlyTheirType() {
        // Each bypass covers one type: the anchor bypass lets the anchor through but not the
        // crystal, and bypass.all covers both.
        steve.permissions.add("anticrystalanchor.bypass.anchor");
        assertFalse(placeAnchor(steve));
        assertTrue(cancelled(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, item(Material.END_CRYSTAL), null)));
        steve.permissions.add("anticrystalanchor.bypass.all");
        assertFalse(cancelled(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, item(Material.END_CRYSTAL), null)));
    }

    @Test
    void disabledSectionSwitchesOffItsBlocks() throws Exception {
        // Turning off the anchor section stops both placement and crafter blocking for anchors,
        // while crystals stay blocked.
        config("respawn-anchor.enabled", false);
        assertFalse(placeAnchor(steve));
        assertTrue(cancelled(new CrafterCraftEvent(world.getBlockAt(0, 0, 0), item(Material.END_CRYSTAL))));
        assertFalse(cancelled(new CrafterCraftEvent(world.getBlockAt(0, 0, 0), item(Material.RESPAWN_ANCHOR))));
    }

    @Test
    void inventoryCheckSumsSlotsDropsAndTellsPlayerAndOtherAdmins() throws Exception {
        Human admin = player("Admin", world, "anticrystalanchor.notify");
        steve.permissions.add("anticrystalanchor.notify");
        config("inventory-check.action", "drop");
        // Slots 0 and 5 hold 64 and 3, so the notice counts 67 while each stack is dropped on its
        // own at Steve's location.
        steve.getInventory().setItem(0, new ItemStack(Material.END_CRYSTAL, 64));
        steve.getInventory().setItem(5, new ItemStack(Material.END_CRYSTAL, 3));
        nextCheck();
        assertNull(steve.getInventory().getItem(5));
        List<Item> dropped = world.entities.stream().filter(Item.class::isInstance).map(Item.class::cast).toList();
        assertEquals(List.of(64, 3), dropped.stream().map(drop -> drop.getItemStack().getAmount()).toList());
        assertEquals(steve.getLocation(), dropped.get(0).getLocation());
        assertEquals(List.of(PREFIX + "The End Crystals in your inventory were dropped."), text(steve.chat));
        // Steve holds notify too, yet the admin lines go only to the other admin: first the count,
        // then the drop report.
        assertEquals(List.of("Steve had 67 End Crystals.", "Dropped 67 items of Steve."), text(admin.chat));
    }

    @Test
    void notifyKeepsItemsAndAdminNoticesAreThrottled() throws Exception {
        Human admin = player("Admin", world, "anticrystalanchor.notify");
        // No action is set, so the item stays and the player is told nothing; two checks fall
        // within the admin cooldown and give one notice.
        steve.getInventory().setItem(0, item(Material.RESPAWN_ANCHOR));
        nextCheck();
        nextCheck();
        assertNotNull(steve.getInventory().getItem(0));
        assertEquals(List.of(), steve.chat);
        assertEquals(List.of("Steve had 1 Respawn Anchors."), text(admin.chat));
        // With no cooldown the next check notifies again; with the check disabled nothing more
        // arrives.
        config("inventory-check.admin-cooldown", 0);
        nextCheck();
        assertEquals(2, admin.chat.size());
        config("inventory-check.enabled", false);
        nextCheck();
        assertEquals(2, admin.chat.size());
    }

    @Test
    void intervalUnderTenBecomesTenSeconds() throws Exception {
        // Interval 5 is raised to 10 seconds, 200 ticks; the restart is needed because the timer
        // reads the interval only at start.
        config("inventory-check.interval", 5, "inventory-check.action", "remove");
        host.shutdown();
        startHost();
        steve.getInventory().setItem(0, item(Material.TNT));
        // tnt.enabled is set after the restart and after the TNT goes in, yet the first check
        // still removes it, since a reload changes what is checked.
        config("tnt.enabled", true);
        host.tick(199);
        assertNotNull(steve.getInventory().getItem(0));
        host.tick(1);
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void foliaPathChecksOnTheAsyncSchedulerUntilCancelled() throws Exception {
        config("inventory-check.action", "remove");
        InventoryCheckTask task = new InventoryCheckTask(plugin);
        // startFolia is called directly, whatever FoliaUtils.isFolia() says, with 1 as its
        // argument.
        task.startFolia(1);
        steve.getInventory().setItem(0, item(Material.END_CRYSTAL));
        // Each round sleeps and ticks the host, since the check runs on another thread; the loop
        // ends once the slot is empty or after 100 rounds.
        for (int i = 0; i < 100 && steve.getInventory().getItem(0) != null; i++) {
            Thread.sleep(20);
            host.tick(1);
        }
        assertNull(steve.getInventory().getItem(0));
        // The sleep and tick after cancel let a run already under way finish before the new
        // crystal goes in; 200 ms later it must still be there.
        task.cancel();
        Thread.sleep(100);
        host.tick(1);
        steve.getInventory().setItem(0, item(Material.END_CRYSTAL));
        Thread.sleep(200);
        host.tick(1);
        assertNotNull(steve.getInventory().getItem(0));
    }
}
