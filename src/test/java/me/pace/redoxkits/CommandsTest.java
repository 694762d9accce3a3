/*
 * Drives the plug-in's commands through console lines and checks their printed replies: default
 * files written on first start, an unreadable kit file skipped on restart, messages re-read on
 * reload, tab completion filtered by who asks, and the permission and usage replies of each
 * subcommand.
 */
package me.pace.redoxkits;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Start-up, reload, tab completion, permissions and usage. */
class CommandsTest extends ServerTest {
    @Test
    void startWritesDefaultsAndSkipsACorruptedKit() throws Exception {
        // The temp folder starts empty, so these files and the Kits folder exist only because
        // start-up wrote its defaults.
        assertHas(read("config.yml"), "kit_editor_mode: legacy");
        assertHas(read("messages.yml"), "usage:");
        assertTrue(data("Kits").isDirectory());
        createKit("pvp");
        // contents holds a number instead of an item list, so this file cannot be read as a kit;
        // after the restart only pvp is in memory.
        write("Kits/broken.yml", "name: broken\ncontents: 5\n");
        restart();
        assertHas(run("console redoxkits debug-manager"), "Kits in memory: 1", "Kit names: [pvp]");
    }

    @Test
    void reloadTakesEditedMessages() throws Exception {
        run("join Steve op");
        // Only the usage line is swapped; the &e colour code must not show up in the reply, since
        // the prefix is followed directly by the new words.
        write("messages.yml", read("messages.yml").replaceFirst("usage: .*", "usage: \"&eType a subcommand\""));
        assertHas(run("as Steve redoxkits reload"), "[to Steve] [RedoxKits] Configuration and messages reloaded.");
        assertHas(run("as Steve redoxkits"), "[to Steve] [RedoxKits] Type a subcommand");
    }

    @Test
    void tabCompletesSubcommandsKitsAndPlayers() {
        createKit("pvp");
        // Steve is an op and gets all three d-subcommands; Alex joined without op and gets only
        // delete, and the trailing newline proves nothing follows it.
        assertHas(run("tab Steve redoxkits d"), "[tab] delete, debug-kit, debug-manager");
        assertHas(run("tab Alex redoxkits d"), "[tab] delete\n");
        assertHas(run("tab Steve redoxkits give "), "[tab] pvp\n");
        assertHas(run("tab Alex redoxkits debug-kit "), "[tab] \n");
        assertHas(run("tab Steve redoxkits give pvp "), "[tab] Steve, Alex\n");
        // Player names are filtered by the typed prefix, so A leaves only Alex.
        assertHas(run("tab Steve redoxkits clearkitsettings A"), "[tab] Alex\n");
    }

    @Test
    void permissionsAndUsage() {
        run("join Steve op", "join Alex");
        assertHas(run("as Steve redoxkits"), "[to Steve] [RedoxKits] Usage: /redoxkits <create|");
        assertHas(run("as Steve redoxkits nope"), "Unknown subcommand.");
        for (String sub : new String[] {"create", "delete", "settings", "give", "list", "clearkitsettings", "reload",
                "clear-corrupted-kits", "debug-kit", "debug-manager"}) {
            // Every guarded subcommand answers Alex with the permission message, whatever words
            // follow it.
            assertHas(run("as Alex redoxkits " + sub + " pvp Alex"), "[to Alex] [RedoxKits] You don't have permission");
        }
        assertHas(run("as Alex redoxkits editkit"), "Usage: /redoxkits editkit <kit>");
        assertHas(run("as Steve redoxkits give pvp"), "Usage: /redoxkits give <kit> <player>");
        assertHas(run("console redoxkits create pvp"), "[to CONSOLE] [RedoxKits] Only players can create kits.");
        assertHas(run("console redoxkits settings pvp"), "Only players can open kit settings.");
        assertHas(run("console redoxkits editkit pvp"), "Only players can edit kits.");
        assertHas(run("console redoxkits list", "console kit"), "Only players can open the kit list.");
        assertHas(run("console viewdeathinv x"), "Only players can use this command.");
        assertHas(run("as Steve viewdeathinv"), "Usage: /viewdeathinv <uuid>");
        assertHas(run("as Steve help"), "Unknown command.");
    }
}
