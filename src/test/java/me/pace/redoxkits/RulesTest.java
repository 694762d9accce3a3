/*
 * Gives pvp to Alex and fires block, craft, regen, hunger and hit events as Alex and as Steve, who
 * holds no kit, with default settings and again after toggling them; a second test kills one kit
 * holder with another and follows the death-inventory link until it expires.
 */
package me.pace.redoxkits;

import org.junit.jupiter.api.Test;

/** The restrictions on a player holding a kit, and what a death does. */
class RulesTest extends ServerTest {
    @Test
    void restrictionsFollowTheKitSettings() {
        createKit("pvp");
        run("as Steve redoxkits give pvp Alex");
        // With default settings Alex may neither break nor place, while craft, regen, hunger and
        // damage pass unchanged.
        assertHas(run("break Alex", "place Alex"), "You can't break blocks with this kit.", "[break] cancelled",
                "You can't place blocks with this kit.", "[place] cancelled");
        assertHas(run("craft Alex", "regen Alex", "hunger Alex 10"), "[craft] allowed", "[regen] allowed", "[hunger] allowed");
        assertHas(run("hit Alex Steve 6"), "[hit] damage 6.00");
        assertHas(run("break Steve", "place Steve"), "[break] allowed", "[place] allowed");

        run("as Steve redoxkits settings pvp", "click Steve 1", "click Steve 3", "click Steve 5", "click Steve 7",
                "click Steve 15", "click Steve 17", "close Steve", "as Steve redoxkits give pvp Alex");
        assertHas(run("break Alex", "place Alex"), "[break] allowed", "[place] allowed");
        assertHas(run("craft Alex"), "You can't craft with this kit.", "[craft] cancelled");
        // Only satiated regeneration, the regen verb's default reason, is blocked; MAGIC still
        // heals.
        assertHas(run("regen Alex", "regen Alex MAGIC"), "[regen] cancelled", "[regen] allowed");
        assertHas(run("hunger Alex 10"), "[hunger] cancelled");
        assertHas(run("hit Alex Steve 6", "hit Alex Steve 6 PROJECTILE", "hit Steve Alex 6"),
                "[hit] damage 7.98\n[hit] damage 6.00\n[hit] damage 6.00");
        assertHas(run("craft Steve", "regen Steve", "hunger Steve 10"), "[craft] allowed", "[regen] allowed", "[hunger] allowed");
    }

    @Test
    void deathOffersTheVictimsInventoryAndRekitsTheKiller() {
        createKit("pvp");
        run("join Bob", "as Steve redoxkits settings pvp", "click Steve 16", "click Steve 13", "close Steve",
                "as Steve redoxkits give pvp Alex", "as Steve redoxkits give pvp Bob", "item Bob 8 bread");
        String death = run("kill Alex Bob");
        String command = death.replaceAll("(?s).*\\[click: /(viewdeathinv \\S+)].*", "$1");
        assertHas(death, "[to Bob] [RedoxKits] View Alex's inventory before death (expires in 30s) [click: /viewdeathinv ");
        assertHas(run("as Bob " + command, "show Bob"), "[view Bob] Alex's Inventory (54 slots)",
                "view slot 0: DIAMOND_SWORD", "view slot 1: POTION", "view slot 48: DIAMOND_HELMET", "view slot 49: SHIELD");
        // Bob's bread is gone because Bob, the killer, was given the kit again.
        assertLacks(run("show Bob"), "BREAD");
        // Raw 60 lies past the 54 view slots, in Bob's own storage slot 6, and is refused as well.
        assertHas(run("click Bob 0", "click Bob 60"), "[click] cancelled\n[click] cancelled");
        assertHas(run("break Alex"), "[break] allowed");
        assertHas(run("as Bob viewdeathinv not-a-uuid"), "Invalid UUID.");
        ticks(599);
        assertHas(run("as Bob " + command), "[view Bob] Alex's Inventory");
        ticks(1);
        // 600 ticks at 20 per second is 30 seconds: the link still works after 599 ticks and
        // expires on the 600th.
        assertHas(run("as Bob " + command), "Inventory timed out after 30 seconds!");
    }
}
