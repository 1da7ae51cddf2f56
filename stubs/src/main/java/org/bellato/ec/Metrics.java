// Stand-in of the plugin-statistics client: its service is not rebuilt here, so it sends nothing.
package org.bellato.ec;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

	private final Plugin plugin;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		plugin.getLogger().info("Metrics is a stand-in here and sends nothing.");
		return false;
	}
}
