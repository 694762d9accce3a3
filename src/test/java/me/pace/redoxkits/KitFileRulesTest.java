/*
 * Reads hand-written kit and settings files back through give, checking how odd entries are
 * handled, and checks that kit names containing ../ are refused.
 */
package me.pace.redoxkits;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** Kit and settings files as they are read back, and kit names that lead outside Kits/. */
class KitFileRulesTest extends ServerTest {
    @Test
    void legacyItemFormatIsRead() throws Exception {
        write("Kits/old.yml", "name: old\nkitId: old-id\ncontents:\n"
                + "- {type: iron_sword, displayName: Blade, enchants: {sharpness: 3, UNBREAKING: 2}}\n"
                + "- {type: POTION, potionData: {type: strength, extended: true}}\n"
                + "- {type: NOT_A_MATERIAL}\n"
                + "- {type: GOLDEN_APPLE, amount: many}\n"
                + "- {type: POTION, potionData: {type: NOPE}}\n"
                + "- {type: ARROW, amount: 16}\n");
        restart();
        String shown = run("join Alex op", "as Alex redoxkits give old Alex", "show Alex");
        // Type and enchantment names match regardless of case; the unknown material leaves slot 2
        // empty without shifting later items, amount many falls back to 1, and the unknown potion
        // type NOPE falls back to WATER.
        assertHas(shown, "storage 0: IRON_SWORD x1 \"Blade\" {SHARPNESS 3, UNBREAKING 2}", "storage 1: POTION x1 potion=STRENGTH\n",
                "storage 3: GOLDEN_APPLE x1\n", "storage 4: POTION x1 potion=WATER", "storage 5: ARROW x16");
        assertLacks(shown, "storage 2:");
    }

    @Test
    void effectStringsSkipUnknownTypesAndShortEntries() throws Exception {
        createKit("pvp");
        // Durations are in ticks: 600 becomes 30 seconds and 200 becomes 10; NOPE is an unknown
        // effect and JUMP_BOOST:2 has no duration, so both are skipped.
        write("KitSettings/" + kitId("pvp") + ".yml", "effectsOnGive: ['SPEED:1:600', 'NOPE:1:600', 'JUMP_BOOST:2', 'bad_luck:0:200']\n");
        String given = run("as Steve redoxkits give pvp Alex");
        assertHas(given, "[dispatch] effect give Alex speed 30 1 true", "[dispatch] effect give Alex unluck 10 0 true");
        assertLacks(given, "nope", "jump_boost");
    }

    @Test
    void kitNamesLeadingOutsideKitsAreRefused() {
        createKit("pvp");
        assertHas(run("as Steve redoxkits create ../escape"), "Could not save the kit.");
        // The refused name must leave no escape.yml directly in the plug-in folder.
        assertFalse(data("escape.yml").exists());
        assertHas(run("as Steve redoxkits give ../pvp Alex"), "Could not load the kit.");
        assertHas(run("as Steve redoxkits delete ../pvp", "as Alex redoxkits editkit ../pvp"), "Kit not found.\n[to Alex] [RedoxKits] Kit not found.");
    }
}
