/*
 * Wraps one YAML file in the plugin's data folder. data() loads it lazily from disk and layers the
 * same-named bundled resource underneath as defaults. save() writes the loaded tree back, and
 * saveDefault() copies the bundled file out when none exists yet. Because save() does nothing
 * until something has been loaded, callers read or change data() first and then save.
 */
package org.bellato.ec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Config {

    private FileConfiguration customConfig = null;
    private File customConfigFile = null;
    Plugin plugin;

    /* Full path of the config file inside the data folder */
    String filePath;
    /* Name of the bundled resource */
    String inFile;

    public Config(Plugin plugin, String file) {
        this.plugin = plugin;
        this.filePath = plugin.getDataFolder().toString() + "/" + file;
        this.inFile = file;
        // On a new instance nothing is loaded yet, so this call returns at once and leaves the
        // file untouched.
        save();
    }

    public void reload() {
        if (customConfigFile == null) {
            customConfigFile = new File(filePath);
        }
        // Re-reads the file on every call and discards unsaved changes in memory. A missing file
        // yields an empty tree, so values then come only from the defaults below.
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
        final InputStream defConfigStream = plugin.getResource(inFile);
        if (defConfigStream != null) {
            final YamlConfiguration defConfig = YamlConfiguration
                    .loadConfiguration(defConfigStream);
            // Defaults answer getters only for keys absent from the file itself.
            customConfig.setDefaults(defConfig);
        }
    }

    public FileConfiguration data() {
        if (customConfig == null) {
            reload();
        }
        return customConfig;
    }

    public void save() {
        if ((customConfig == null) || (customConfigFile == null)) {
            return;
        }
        try {
            data().save(customConfigFile);
        } catch (final IOException ex) {
            plugin.getLogger().log(Level.SEVERE,
                    "Could not save config to " + customConfigFile, ex);
        }
    }

    public void saveDefault() {
        if (customConfigFile == null) {
            customConfigFile = new File(filePath);
        }
        if (!customConfigFile.exists()) {
            // The resource is written under the same name in the data folder, which is the path
            // filePath points to.
            plugin.saveResource(inFile, true);
        }
    }
}
