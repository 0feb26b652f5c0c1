/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
