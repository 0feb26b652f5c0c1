/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.Host;

public final class Bukkit {
    private Bukkit() {}

    public static Collection<? extends Player> getOnlinePlayers() { return Host.current.players; }
    /**
     * Paper's Bukkit forwards these calls to the Server it was given; here each reads
     * Host.current, and scheduler, async scheduler and plugin manager are one object.
     */
    public static BukkitScheduler getScheduler() { return Host.current; }
    public static AsyncScheduler getAsyncScheduler() { return Host.current; }
    public static PluginManager getPluginManager() { return Host.current; }
}
