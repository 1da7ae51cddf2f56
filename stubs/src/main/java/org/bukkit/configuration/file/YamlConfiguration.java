// Stand-in of the Bukkit API: reads a configuration from YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** A missing file loads empty. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		// Malformed YAML throws out of here, whereas Bukkit's loadConfiguration logs it and
		// returns an empty configuration.
		Object data = new Yaml().load(stream);
		if (data instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet())
				config.values.put(String.valueOf(e.getKey()), e.getValue());
		return config;
	}
}
