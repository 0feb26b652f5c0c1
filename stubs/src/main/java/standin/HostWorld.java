/* Stand-in of the Paper server (see README): a world that keeps its blocks, entities and dropped items. */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class HostWorld implements World {
    public final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();
    private final String name;

    public HostWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }
    @Override public Item dropItem(Location location, ItemStack item) { return new HostEntity.Dropped(location, item); }

    public Block getBlockAt(int x, int y, int z) {
        // A position seen for the first time starts as air here, not as generated terrain.
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Spot(x, y, z));
    }

    private class Spot implements Block {
        private final int x, y, z;
        private Material type = Material.AIR;

        private Spot(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public Material getType() { return type; }
        /**
         * This only stores the type, while Bukkit's setType also applies physics.
         */
        @Override public void setType(Material type) { this.type = type; }
        @Override public World getWorld() { return HostWorld.this; }
        @Override public Location getLocation() { return new Location(HostWorld.this, x, y, z); }
    }
}
