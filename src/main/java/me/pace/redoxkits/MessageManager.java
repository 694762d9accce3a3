/*
 * Loads every top-level key of messages.yml into a static map, translating '&' colour codes.
 * Senders fetch text by key, either with the prefix entry or without it, and can fill %name%
 * placeholders from a map. An unknown key yields the key itself, so a message missing from the
 * file shows its key name instead of failing.
 */
package me.pace.redoxkits;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageManager {
    /**
     * Shared by all callers. A load adds or overwrites entries and never clears the map first.
     */
    private static final Map<String, String> messages = new HashMap<>();
    /**
     * Empty until a file with a "prefix" key is loaded. It is already colour-translated because it
     * comes from the map.
     */
    private static String prefix = "";

    public static void loadMessages(File dataFolder) {
        File messagesFile = new File(dataFolder, "messages.yml");
        if (!messagesFile.exists()) return;
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(messagesFile);
        // getKeys(false) reads only top-level keys, so nested sections are not loaded as messages.
        for (String key : config.getKeys(false)) {
            String message = config.getString(key, "");
            messages.put(key, ChatColor.translateAlternateColorCodes('&', message));
        }
        
        // Load prefix separately
        prefix = messages.getOrDefault("prefix", "");
    }

    public static String getMessage(String key) {
        // For example, with prefix "[K] " and no "usage" entry, this returns "[K] usage".
        return prefix + messages.getOrDefault(key, key);
    }

    public static String getRawMessage(String key) {
        return messages.getOrDefault(key, key);
    }

    public static String getFormattedMessage(String key, Map<String, String> replacements) {
        String message = getMessage(key);
        // Each key is wrapped in percent signs: a "kit" entry replaces every "%kit%". Replacements
        // run in map order, and unmatched placeholders stay as written.
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            message = message.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return message;
    }

    /**
     * Same substitution as getFormattedMessage, but without the prefix.
     */
    public static String getRawFormattedMessage(String key, Map<String, String> replacements) {
        String message = getRawMessage(key);
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            message = message.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return message;
    }
}
