/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package org.bukkit.event;

public abstract class Event {}
