/*
 * Checks a player's own kit layout in both editor modes: moving items and saving writes a file
 * under Kits/<uuid>/ that give then uses, reset brings back the saved layout, cancel discards
 * changes, and the modern chest view refuses some slots and shift-clicks.
 */
package me.pace.redoxkits;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A player's own copy of a kit, laid out in the legacy and the modern editor. */
class KitEditorTest extends ServerTest {
    @Test
    void legacyEditorSavesResetsAndCancels() throws Exception {
        createKit("pvp");
        assertHas(run("as Alex redoxkits editkit pvp", "show Alex"), "[view Alex] Kit Editor (9 slots)",
                "Kit editor opened for Alex.", "storage 0: DIAMOND_SWORD", "helmet: DIAMOND_HELMET");
        assertHas(run("click Alex 0"), "[click] cancelled");
        // The legacy view has 9 slots, so raw 9 and 13 are Alex's storage 0 and 4: the sword is
        // picked up, laid into slot 4, then view button 4 saves.
        assertHas(run("click Alex 9", "click Alex 13", "click Alex 4"), "Your kit layout has been saved.", "[click] cancelled");
        assertTrue(data("Kits/" + console.getServer().getPlayerExact("Alex").getUniqueId() + "/pvp.yml").exists());
        assertHas(run("as Steve redoxkits give pvp Alex", "show Alex"), "storage 4: DIAMOND_SWORD");
        run("as Alex redoxkits editkit pvp", "click Alex 13", "click Alex 14");
        // Button 6 resets and closes the view, so the sword moved from slot 4 to slot 5 is back in
        // slot 4.
        assertHas(run("click Alex 6", "show Alex"), "Kit reset to its saved layout.", "view none", "storage 4: DIAMOND_SWORD");
        run("as Alex redoxkits editkit pvp", "item Alex 8 bread");
        // Closing the legacy editor keeps the bread added at slot 8, as the later give shows.
        assertHas(run("close Alex", "as Steve redoxkits give pvp Alex", "show Alex"), "storage 8: BREAD");
        // Button 2 cancels: the view closes and the apple never reaches the saved layout.
        assertHas(run("as Alex redoxkits editkit pvp", "item Alex 7 apple", "click Alex 2", "show Alex"), "Kit editing cancelled.", "view none");
        assertLacks(run("as Steve redoxkits give pvp Alex", "show Alex"), "APPLE");

        write("config.yml", "clear_inventory_on_close:\n  legacy: true\n");
        restart();
        run("join Alex", "as Alex redoxkits editkit pvp");
        // With clear_inventory_on_close set for legacy, closing the editor leaves Alex with no
        // storage or armor items.
        assertHas(run("close Alex", "show Alex"), "Your inventory has been cleared.");
        assertLacks(run("show Alex"), "storage", "helmet");
    }

    @Test
    void modernEditorKeepsSeparatorsAndSavesTheChest() throws Exception {
        createKit("pvp");
        write("config.yml", "kit_editor_mode: modern\n");
        run("as Steve redoxkits reload");
        assertHas(run("as Alex redoxkits editkit pvp", "show Alex"), "[view Alex] Kit Editor (Modern) (54 slots)",
                "view slot 0: DIAMOND_SWORD", "view slot 48: DIAMOND_HELMET", "view slot 49: SHIELD", "view slot 51: LIME_WOOL");
        assertHas(run("click Alex 40"), "[click] cancelled");
        assertHas(run("click Alex 0 shift"), "[click] cancelled");
        // Only a plain click on a kit slot is allowed; after it the sword is on Alex's cursor.
        assertHas(run("click Alex 0"), "[click] allowed");
        assertHas(run("drag Alex 4 40"), "[drag] cancelled");
        // The allowed drag lays the cursor sword into view slot 4, the first dragged slot; a drag
        // that touches slot 40 is refused.
        assertHas(run("drag Alex 4 5"), "[drag] allowed");
        assertHas(run("click Alex 51"), "Your kit layout has been saved.", "[click] cancelled");
        assertHas(run("as Steve redoxkits give pvp Alex", "show Alex"), "storage 4: DIAMOND_SWORD");
        run("as Alex redoxkits editkit pvp", "click Alex 4", "click Alex 7");
        // Unlike the legacy reset, the modern one keeps the view open and shows the saved layout
        // again.
        assertHas(run("click Alex 52", "show Alex"), "Kit reset to its saved layout.", "view slot 4: DIAMOND_SWORD",
                "view slot 52: YELLOW_WOOL");
    }
}
