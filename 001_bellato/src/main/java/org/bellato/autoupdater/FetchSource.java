package org.bellato.autoupdater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.ChatColor;

/**
 * Reads the update text that AUCore parses.
 */
public class FetchSource {

    /**
     * Returns the whole text at the URL, its lines joined with nothing between them. When reading
     * fails, the failure is logged and what was read so far is returned, the empty string when
     * nothing came.
     */
    public static String fetchSource(URL uri, Logger log, String prefix) {
        StringBuilder source = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(uri.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                source.append(line);
            }
        } catch (IOException ex) {
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix + " Could not read " + uri + ": " + ex);
        }
        return source.toString();
    }
}
