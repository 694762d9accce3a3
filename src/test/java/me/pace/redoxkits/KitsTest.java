/*
 * Exercises the kit lifecycle through console lines: creating from Steve's inventory and reading
 * it back after a restart, deleting, giving with its settings, the kit list menu, forgetting a
 * player's kit on clearkitsettings or quit, and the corrupted-kit cleanup and debug reports.
 */
package me.pace.redoxkits;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Create, delete, give, the kit list, forgetting a player's kit, and the debug and cleanup commands. */
class KitsTest extends ServerTest {
    /**
     * What show prints for the kit createKit builds; the helmet comes from slot 39, which is armor
     * index 39 - 36 = 3.
     */
    static final String[] KIT_ITEMS = {"storage 0: DIAMOND_SWORD x1 {SHARPNESS 5}", "storage 1: POTION x1 potion=SWIFTNESS",
            "helmet: DIAMOND_HELMET x1", "off-hand: SHIELD x1"};

    @Test
    void createSavesTheInventoryToItsFile() throws Exception {
        assertHas(createKit("pvp"), "[to Steve] [RedoxKits] Kit pvp created from your inventory.");
        assertHas(run("as Steve redoxkits create pvp"), "A kit with that name already exists.");
        // The restart empties memory, so the give below must load pvp from its file.
        restart();
        run("join Alex op", "as Alex redoxkits give pvp Alex");
        assertHas(run("show Alex"), KIT_ITEMS);
    }

    @Test
    void deleteRemovesFileAndKit() {
        createKit("pvp");
        assertHas(run("as Steve redoxkits delete pvp"), "Kit pvp deleted.");
        assertFalse(data("Kits/pvp.yml").exists());
        assertHas(run("as Steve kit"), "No kits found.");
        assertHas(run("as Steve redoxkits delete pvp"), "Kit not found.");
    }

    @Test
    void giveAppliesContentsSelectionAndSettings() throws Exception {
        createKit("pvp");
        write("KitSettings/" + kitId("pvp") + ".yml", "feedOnGive: true\nhealOnGive: true\ninfiniteHungerBar: true\n"
                + "sendMessageOnGive: true\ngiveMessage: Good luck\neffectsOnGive: [SPEED:1:600]\n");
        // Before the give Alex holds bread in slot 7 at food level 5; afterwards the bread is gone
        // and food reads 20.
        run("item Alex 7 bread", "hunger Alex 5");
        String given = run("as Steve redoxkits give pvp Alex");
        assertHas(given, "[dispatch] effect give Alex speed 30 1 true", "[to Steve] [RedoxKits] Gave kit pvp to Alex.",
                "[to Alex] [RedoxKits] You received kit pvp.", "[sound Alex] ENTITY_EXPERIENCE_ORB_PICKUP", "[to Alex] Good luck");
        // Feed and heal are not dispatched during the give itself; they show up only one tick
        // later.
        assertLacks(given, "feed", "heal");
        assertHas(run("show Alex"), KIT_ITEMS);
        assertHas(run("show Alex"), "food 20, saturation 20.0");
        assertLacks(run("show Alex"), "BREAD");
        // Holding pvp with default settings, Alex may not break blocks.
        assertHas(run("break Alex"), "[break] cancelled");
        assertHas(ticks(1), "[dispatch] feed Alex", "[dispatch] heal Alex");
        assertHas(run("as Steve redoxkits give nope Alex"), "Could not load the kit.");
        assertHas(run("as Steve redoxkits give pvp Nobody"), "Player Nobody is not online.");
    }

    @Test
    void kitListShowsSettingsStatusAndOpensSettings() {
        assertHas(run("join Steve op", "as Steve kit"), "No kits found.");
        createKit("pvp");
        // The red pane with ✗ marks a kit whose settings were never saved; once slot 5 is toggled
        // in its settings, the pane turns green with ✓.
        assertHas(run("as Steve redoxkits list", "show Steve"), "[view Steve] Kit List (27 slots)", "view slot 9: RED_STAINED_GLASS_PANE x1 \"pvp ✗\"");
        assertHas(run("click Steve 9"), "[view Steve] Kit Settings (18 slots)");
        run("click Steve 5", "close Steve");
        assertHas(run("as Steve kit", "show Steve"), "view slot 9: GREEN_STAINED_GLASS_PANE x1 \"pvp ✓\"");
    }

    @Test
    void quitAndClearKitSettingsForgetThePlayersKit() {
        createKit("pvp");
        run("as Steve redoxkits give pvp Alex");
        assertHas(run("as Steve redoxkits clearkitsettings Alex"), "Cleared kit settings for Alex.");
        // Clearing the kit settings forgets Alex's kit, so breaking is no longer blocked; quitting
        // and joining again has the same effect.
        assertHas(run("break Alex"), "[break] allowed");
        run("as Steve redoxkits give pvp Alex", "quit Alex", "join Alex");
        assertHas(run("break Alex"), "[break] allowed");
        assertHas(run("as Steve redoxkits clearkitsettings Nobody"), "Player Nobody is not online.");
    }

    @Test
    void clearCorruptedKitsAndDebugCommands() throws Exception {
        createKit("pvp");
        write("Kits/broken.yml", "name: broken\ncontents: 5\n");
        // broken.yml counts as corrupted because contents is not an item list, while pvp.yml is
        // kept.
        assertHas(run("console redoxkits clear-corrupted-kits"), "Successfully cleared 1 corrupted kits.");
        assertFalse(data("Kits/broken.yml").exists());
        assertTrue(data("Kits/pvp.yml").exists());
        assertHas(run("console redoxkits clear-corrupted-kits"), "No corrupted kits found.");
        assertHas(run("console redoxkits debug-kit pvp"), "Slot 0: DIAMOND_SWORD with 1 enchantments",
                "Slot 1: POTION - SWIFTNESS (extended=false, upgraded=false)", "Total potion items: 1");
        assertHas(run("console redoxkits debug-kit nope"), "Kit 'nope' not found.");
        assertHas(run("console redoxkits debug-manager"), "Kits in memory: 1", "Kit names: [pvp]");
    }
}
