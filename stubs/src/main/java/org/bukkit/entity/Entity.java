/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    World getWorld();
    Location getLocation();
    List<Entity> getNearbyEntities(double x, double y, double z);
    boolean isDead();
    void remove();
    UUID getUniqueId();
    EntityScheduler getScheduler();
}
