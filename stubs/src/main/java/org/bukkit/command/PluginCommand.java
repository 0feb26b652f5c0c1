/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) { this.usage = usage; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** A false answer from the executor shows the usage, with the label in place of {@code <command>}. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args) && !usage.isEmpty()) {
            sender.sendMessage(Component.text(usage.replace("<command>", label)));
        }
        return true;
    }
}
