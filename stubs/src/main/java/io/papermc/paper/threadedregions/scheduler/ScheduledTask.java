/* Stand-in of the Paper server (see README): only what the plug-in calls. */
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {}
