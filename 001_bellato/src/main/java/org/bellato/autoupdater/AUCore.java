/*
 * Checks a remote text resource for the newest plugin version and logs whether the running version
 * matches it. The constructor parses the URL once, and checkVersion fetches the text through
 * FetchSource. formatSource then splits that text into the version, urgency and reason fields held
 * on the instance, and checkVersion compares and logs against them.
 */
package org.bellato.autoupdater;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.ChatColor;

public class AUCore {

    /**
     * Set by formatSource on each check. A field missing from a later fetch keeps the value from
     * an earlier one, because formatSource does not clear it.
     */
    private String versionNO;

    private String reason;
    private String source;
    private String prefix;
    private String urgency;
    private Logger log;

    public String pluginName = "EnderCrystalGUI";

    private URL uri;

    /**
     * On a malformed URL the error is logged and uri stays null, but the object is still built.
     */
    public AUCore(String url, Logger log, String pref) {
        this.log = log;
        prefix = pref;
        try {
            uri = new URL(url);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix
                    + " Malformed URL Exception. Make sure the URL is in the form 'http://www.website.domain'");
        }
    }

    public boolean checkVersion(String currentPluginVersion) {
        source = FetchSource.fetchSource(uri, log, prefix);
        formatSource(source);
        // Exact string comparison, so "1.2" against "1.2.0" reports outdated, and any difference,
        // older or newer, takes this branch.
        if (!versionNO.equals(currentPluginVersion)) {
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix + " You are not running the latest version of "
                    + pluginName + "!");
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix + " Running version: " + currentPluginVersion + " | Latest version : " + versionNO);
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix + " Update urgency: " + urgency);
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix + " Update reason: " + reason);
            return false;
        } else if (versionNO.equals(currentPluginVersion)) {
            log.info(ChatColor.GREEN + "[EnderCrystalGUI] " + prefix + " You are running the latest version of "
                    + pluginName + " v" + versionNO);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects "version|urgency|reason". The bar is escaped because split takes a regex. Example:
     * "1.2|High|Bug fix" gives "1.2", "High", "Bug fix". With fewer than three fields the error is
     * logged and the missing ones stay null.
     */
    private void formatSource(String version) {
        String[] parts = version.split("\\|");
        try {
            versionNO = parts[0];
            urgency = parts[1];
            reason = parts[2];
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            log.info(ChatColor.RED + "[EnderCrystalGUI] " + prefix + " Error while parsing version number!");
        }
    }
}
