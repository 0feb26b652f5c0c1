/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String name);
    String getName();
}
