/* Stand-in of the Paper server (see README): entities and players, which keep what they were sent. */
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/** Also its own scheduler: its tasks run on the host's ticks, or the retired callback once it is removed. */
public class HostEntity implements Entity, EntityScheduler {
    public final Set<String> permissions = new HashSet<>();
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final List<Title> titles = new ArrayList<>();
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final Location location;
    private boolean dead;

    public HostEntity(String name, Location location) {
        this.name = name;
        this.location = location;
        ((HostWorld) location.getWorld()).entities.add(this);
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location; }
    @Override public boolean isDead() { return dead; }
    /**
     * Only strings added to permissions count here; defaults and operator status, which Bukkit's
     * hasPermission honours, play no part.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    @Override public void sendMessage(Component message) { chat.add(message); }
    @Override public void sendActionBar(Component message) { actionBar.add(message); }
    @Override public void showTitle(Title title) { titles.add(title); }
    @Override public EntityScheduler getScheduler() { return this; }

    @Override
    public void remove() {
        dead = true;
        ((HostWorld) getWorld()).entities.remove(this);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // This checks only each entity's location point, while Bukkit grows this entity's bounding
        // box by x, y and z and takes the entities whose boxes touch it.
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : ((HostWorld) getWorld()).entities) {
            Location at = other.getLocation();
            if (other != this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        // This always schedules and checks removal only when the tick comes, while Paper returns
        // null at once for an entity that is already removed.
        return Host.current.schedule(scheduled -> {
            if (!dead) task.accept(scheduled);
            else if (retired != null) retired.run();
        }, delayTicks, 0);
    }

    public static class Crystal extends HostEntity implements EnderCrystal {
        public Crystal(Location location) { super("End Crystal", location); }
    }

    public static class Tnt extends HostEntity implements TNTPrimed {
        public Tnt(Location location) { super("Primed TNT", location); }
    }

    public static class Dropped extends HostEntity implements Item {
        private final ItemStack stack;

        public Dropped(Location location, ItemStack stack) {
            super("Item", location);
            this.stack = stack;
        }

        @Override public ItemStack getItemStack() { return stack; }
    }

    /** A player who is online from the moment it is made. */
    public static class Human extends HostEntity implements Player {
        private final Inventory inventory = new Inventory();

        public Human(String name, Location location) {
            super(name, location);
            Host.current.players.add(this);
        }

        @Override public Inventory getInventory() { return inventory; }
    }

    /** A player's 36 slots, and a crafting grid's result. */
    public static class Inventory implements PlayerInventory, CraftingInventory {
        private final ItemStack[] items = new ItemStack[36];
        private ItemStack result;

        /**
         * This reports 36, while a Paper player inventory also counts the armour and off-hand
         * slots, 41 in all.
         */
        @Override public int getSize() { return items.length; }
        @Override public ItemStack getItem(int index) { return items[index]; }
        @Override public void setItem(int index, ItemStack item) { items[index] = item; }
        @Override public ItemStack getResult() { return result; }
        @Override public void setResult(ItemStack newResult) { result = newResult; }
    }
}
