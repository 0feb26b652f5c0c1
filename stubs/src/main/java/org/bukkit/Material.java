/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit;

public enum Material { AIR, END_CRYSTAL, RESPAWN_ANCHOR, TNT }
