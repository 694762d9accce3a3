/*
 * Clicks through the kit settings menu and checks each change both in the redrawn menu and in the
 * kit's settings file, then builds effects through the effect, amplifier and duration menus and
 * checks what a give dispatches.
 */
package me.pace.redoxkits;

import org.junit.jupiter.api.Test;

/** The settings menu and the effect, amplifier and duration menus. */
class MenusTest extends ServerTest {
    @Test
    void eachToggleFlipsShowsAndStoresItsFlag() throws Exception {
        createKit("pvp");
        // Each row gives a settings-menu slot, the key written to the settings file and the label
        // shown after one click; for crafting and natural regen, true reads as Disabled.
        String[][] toggles = {{"1", "disabledCrafting", "Crafting (Disabled)"},
                {"3", "disabledNaturalRegeneration", "Natural Health Regen (Disabled)"},
                {"5", "arenaBlockBreaking", "Block Breaking (Enabled)"}, {"7", "arenaBlockPlacing", "Block Placing (Enabled)"},
                {"9", "feedOnGive", "Feed on Give (Enabled)"},
                {"10", "clearPotionEffectsOnGive", "Clear Potion Effects on Give (Enabled)"},
                {"11", "healOnGive", "Heal on Give (Enabled)"}, {"12", "sendMessageOnGive", "Send Message on Give (Enabled)"},
                {"13", "rekit", "Rekit on Kill (Enabled)"}, {"15", "hungerLossDisabled", "Disable Hunger Loss (Enabled)"},
                {"16", "inventoryOnKillEnabled", "Inventory on Kill (Enabled)"},
                {"17", "damageBoost33Percent", "33%+ Damage Boost (Enabled)"}};
        run("as Steve redoxkits settings pvp");
        for (String[] toggle : toggles) {
            assertHas(run("click Steve " + toggle[0], "show Steve"), "Kit settings updated.",
                    "view slot " + toggle[0] + ": ", "\"" + toggle[2] + "\"");
            assertHas(read("KitSettings/" + kitId("pvp") + ".yml"), toggle[1] + ": true");
        }
        // A second click on slot 5 turns the flag back off in the menu and in the file.
        assertHas(run("click Steve 5", "show Steve"), "\"Block Breaking (Disabled)\"");
        assertHas(read("KitSettings/" + kitId("pvp") + ".yml"), "arenaBlockBreaking: false");
    }

    @Test
    void effectsAreAddedWithAmplifierAndDurationAndRemoved() throws Exception {
        createKit("pvp");
        run("as Steve redoxkits settings pvp");
        assertHas(run("click Steve 14"), "[view Steve] Select Effect (45 slots)");
        assertHas(run("click Steve 0"), "[view Steve] Select Amplifier (54 slots)");
        // Effect slot 0 is SPEED and amplifier slot 2 gives amplifier 2; the duration starts at
        // 100s.
        assertHas(run("click Steve 2", "show Steve"), "[view Steve] Select Duration (9 slots)", "\"Confirm: 100s\"");
        for (int i = 0; i < 100; i++) {
            run("click Steve 6");
        }
        // Button 6 adds 10s per click, so 100 clicks would pass 1000s; the shown 1000s means it
        // stops there, and button 2 likewise stops at 10s.
        assertHas(run("show Steve"), "\"Confirm: 1000s\"");
        for (int i = 0; i < 100; i++) {
            run("click Steve 2");
        }
        assertHas(run("show Steve"), "\"Confirm: 10s\"");
        assertHas(run("click Steve 6", "click Steve 4"), "Added SPEED (amplifier 2) for 20s.", "[view Steve] Select Effect");
        // Effects are stored as TYPE:amplifier:ticks, so 20s × 20 ticks = 400.
        assertHas(read("KitSettings/" + kitId("pvp") + ".yml"), "- SPEED:2:400");
        assertHas(run("click Steve 4", "click Steve 0", "click Steve 8"), "Added STRENGTH (amplifier 0) with infinite duration.");
        assertHas(run("as Steve redoxkits give pvp Alex"), "[dispatch] effect give Alex speed 20 2 true",
                "[dispatch] effect give Alex strength 1000000 0 true");
        run("as Steve redoxkits settings pvp", "click Steve 14", "click Steve 0", "click Steve 0");
        // Choosing SPEED again, then duration slot 0, removes it from the kit and returns to the
        // effect menu.
        assertHas(run("click Steve 0"), "Removed SPEED.", "[view Steve] Select Effect");
        String given = run("as Steve redoxkits give pvp Alex");
        assertHas(given, "effect give Alex strength");
        assertLacks(given, "speed");
    }
}
