/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
