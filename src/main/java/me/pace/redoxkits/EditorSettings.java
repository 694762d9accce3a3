/*
 * Holds the kit editor mode read from config.yml's kit_editor_mode key, lowercased, with "legacy"
 * used when the key is absent.
 */
package me.pace.redoxkits;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class EditorSettings {
    private static String editorMode = "legacy";

    public static void loadConfig(File dataFolder) {
        File configFile = new File(dataFolder, "config.yml");
        // With no file the mode keeps its current value: "legacy" on first load, or whatever an
        // earlier load set.
        if (!configFile.exists()) return;
        
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        editorMode = config.getString("kit_editor_mode", "legacy").toLowerCase();
    }

    public static String getEditorMode() {
        return editorMode;
    }
}
