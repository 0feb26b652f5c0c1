/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.entity;

public interface EnderCrystal extends Entity {}
