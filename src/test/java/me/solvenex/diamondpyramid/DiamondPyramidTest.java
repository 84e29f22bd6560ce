/*
 * Loads the plug-in once from the compiled classes into a StandInServer whose console output goes
 * to one shared buffer, then runs each test as a script of console steps. Before each test,
 * newGame cancels the plug-in's scheduled tasks, empties players and blocks, resets the plug-in's
 * static game state, and replays three joins and a start. Tests pass steps through run, which
 * clears the buffer first, so each assertion sees only what those steps printed. They also read
 * inventories, health, markers and static fields directly.
 */
package me.solvenex.diamondpyramid;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/** Drives the plug-in as the stand-in server loads it: Steve runs with the stick in slot 0; Alex and Bob hunt. */
class DiamondPyramidTest {
    /**
     * Written by the server's PrintStream with auto-flush on, so the text is present as soon as a
     * step returns.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static StandInServer server;
    private static JavaPlugin plugin;

    @BeforeAll
    static void load() throws Exception {
        // UTF-8 on both sides keeps the § colour codes in messages intact when run decodes the
        // buffer.
        server = new StandInServer(new PrintStream(OUTPUT, true, UTF_8));
        // The path is relative to the working directory, so the main classes must be compiled
        // before these tests run.
        plugin = server.load(Path.of("target/classes").toUri().toURL());
    }

    @BeforeEach
    void newGame() {
        // The plug-in stays loaded across tests and keeps its state in static fields, so without
        // this reset a timer, runner or cooldown from one test would leak into the next.
        server.scheduler.cancelTasks(plugin);
        server.players.clear();
        server.blocks.clear();
        Xray.markers.clear();
        DiamondPyramid.frozenPlayers.clear();
        DiamondPyramid.givenPieces.clear();
        DiamondPyramid.givenEnchants.clear();
        // Zero puts the last grant far in the past, so the first random-armor click is not refused
        // by the cooldown.
        DiamondPyramid.lastGiven = 0L;
        DiamondPyramid.runner = null;
        DiamondPyramid.givenTrident = DiamondPyramid.xray = DiamondPyramid.lifeSteal = false;
        DiamondPyramid.fallHeal = DiamondPyramid.noJump = DiamondPyramid.immortal = false;
        // The joins come first so that the players are online when Steve starts the game.
        run("join Steve", "join Alex", "join Bob", "Steve /dp start");
    }

    /** Runs console steps and returns what they printed. */
    private static String run(String... steps) {
        OUTPUT.reset();
        for (String step : steps) server.step(step);
        return OUTPUT.toString(UTF_8);
    }

    private static StandInPlayer player(String name) {
        return server.players.get(name);
    }

    private static List<String> items(String name) {
        // Keeps occupied slots in slot order and turns each stack into its toString text, e.g.
        // "DIAMOND x1".
        return Arrays.stream(player(name).getInventory().getContents()).filter(Objects::nonNull).map(Object::toString).collect(Collectors.toList());
    }

    private static String health(String... names) {
        // Health is a double, so each value prints like "20.0", and values are joined by single
        // spaces.
        return Arrays.stream(names).map(name -> player(name).getHealth() + "").collect(Collectors.joining(" "));
    }

    @Test
    void loadSetsUpKeysCommandAndProtocolManager() {
        // Both keys read in lower case because NamespacedKey lowercases namespace and key.
        assertEquals("diamondpyramid:pyramid_item diamondpyramid:fake_sword", DiamondPyramid.PYRAMID_ITEM + " " + DiamondPyramid.FAKE_SWORD);
        // The same command object under both labels shows that dp is an alias of diamondpyramid.
        assertSame(server.getPluginCommand("diamondpyramid"), server.getPluginCommand("dp"));
        assertTrue(DiamondPyramid.getInstance() == plugin && DiamondPyramid.protocolManager != null);
    }

    @Test
    void helpAnswersNoArgumentAndAnUnknownOne() {
        String help = "[console] DiamondPyramid Help:\n[console] /dp start\n[console] /dp stop\n";
        // A bare command and the unknown argument jump print the same three help lines.
        assertEquals(help + help, run("console diamondpyramid", "console dp jump"));
    }

    @Test
    void startMakesOnePlayerTheRunnerWithTheStick() {
        assertEquals(player("Steve").getUniqueId(), DiamondPyramid.runner);
        assertTrue(DiamondPyramid.isPyramidItem(player("Steve").getInventory().getItemInMainHand()));
        // A second start is refused while a game runs, and the console's start prints nothing.
        assertEquals("[Alex] DiamondPyramid Is Already Running\n[Steve] DiamondPyramid Stopped\n", run("Alex /dp start", "Steve /dp stop", "console dp start"));
        assertEquals(null, DiamondPyramid.runner);
    }

    @Test
    void stopClearsTheRunnerOnce() {
        // Alex, a hunter, can stop the game; the second stop finds no game running.
        assertEquals("[Alex] DiamondPyramid Stopped\n[console] DiamondPyramid Is Not Running\n", run("Alex /dp stop", "console dp stop"));
        assertEquals(null, DiamondPyramid.runner);
    }

    @Test
    void stickOpensTheMenuWhereEveryClickIsCancelled() {
        String pane = " BLACK_STAINED_GLASS_PANE", two = pane + pane;
        // Cells are addressed as row and column from 1: columns 3 to 7 of rows 2 and 3 hold the
        // ten features, and every other cell is a pane. The other tests click these cells, e.g. 2
        // 3 for the sword and 3 7 for the stick.
        assertTrue(run("use Steve", "show Steve").endsWith("menu §bDiamond Pyramid\nrow 1" + pane.repeat(9)
                + "\nrow 2" + two + " DIAMOND_SWORD DIAMOND_BLOCK DIAMOND_CHESTPLATE DIAMOND_LEGGINGS DIAMOND_ORE" + two
                + "\nrow 3" + two + " DIAMOND DIAMOND_HELMET DIAMOND_HOE DIAMOND_BOOTS STICK" + two + "\nrow 4" + pane.repeat(9) + "\n"));
        // The pane click prints cancelled; use by Alex, who holds no stick, prints nothing.
        assertEquals("cancelled\n", run("click Steve 1 1", "use Alex"));
        // Only the stick remains, so the click moved nothing into Steve's inventory.
        assertEquals(1, items("Steve").size());
    }

    @Test
    void fakeSwordArmsHuntersAndTurnsTheirHitsOnTheRunnerBack() {
        // The two ticks give the plug-in time to close the menu after the click.
        assertFalse(run("use Steve", "click Steve 2 3", "tick 2", "show Steve").contains("menu"));
        assertEquals(List.of("DIAMOND_SWORD x1 name=null enchants={sharpness=5} data=[diamondpyramid:fake_sword]"), items("Bob"));
        run("hit Alex Steve 5", "hit Bob Alex 3");
        // Alex's 5 damage to Steve goes back to Alex, and Bob adds 3: Steve stays at 20, and Alex
        // drops to 20 − 5 − 3 = 12.
        assertEquals("20.0 12.0", health("Steve", "Alex"));
    }

    @Test
    void walkDiamondsTurnsTheBlockUnderEachHunterForOneHundredRuns() {
        // Moving Steve to x 5 separates runner and hunter: the block under Alex at the origin
        // turns to diamond, while Steve's stays air.
        run("move Steve 5 0 0", "use Steve", "click Steve 2 4", "tick 1");
        assertEquals("DIAMOND_BLOCK\nAIR\n", run("block 0 63 0", "block 5 63 0"));
        // 199 ticks after the click, a hunter's move still lays a block.
        assertEquals("DIAMOND_BLOCK\n", run("tick 196", "move Alex 2 0 0", "tick 2", "block 2 63 0"));
        // After 20 more ticks, 219 in all, the feature has ended and the new spot stays air.
        assertEquals("AIR\n", run("move Alex 2 0 0", "tick 20", "block 4 63 0"));
    }

    @Test
    void freezeArmorHoldsOnlyHuntersInDiamondArmorForTwoMinutes() {
        // Alex is a hunter in a diamond helmet; Steve wears diamond boots but is the runner; Bob
        // wears nothing.
        run("wear Alex DIAMOND_HELMET", "wear Steve DIAMOND_BOOTS", "use Steve", "click Steve 2 5");
        // 2400 ticks is two minutes at 20 ticks a second.
        assertTrue(run("show Alex").contains("walk speed 0.0 invulnerable false\neffect BLINDNESS 2400 0\neffect WEAKNESS 2400 0\n"));
        assertFalse(run("show Bob", "show Steve").contains("effect"));
        // Only the last move, Alex's at tick 2399, is cancelled.
        assertEquals("cancelled\n", run("move Bob 1 0 0", "move Steve 1 0 0", "tick 2399", "move Alex 1 0 0"));
        // Tick 2400 ends the freeze, so Alex can move again.
        assertEquals("", run("tick 1", "move Alex 1 0 0"));
        assertTrue(run("show Alex").contains("walk speed 0.2"));
    }

    @Test
    void randomArmorGivesPiecesThenBooksThenATridentWithACooldown() {
        run("use Steve", "click Steve 2 6");
        // The click above granted an item, so a second one right after is refused by the
        // five-minute cooldown.
        assertEquals("[Steve] §rYou can only use this once every 5 minutes!\ncancelled\n", run("click Steve 2 6"));
        for (int grant = 1; grant < 14; grant++) {
            // Clearing the cooldown before each click lets the loop be granted again and again.
            DiamondPyramid.lastGiven = 0L;
            run("click Steve 2 6");
        }
        // Slot 0 holds the stick, so slots 1 to 13 are the grants in order.
        List<String> given = items("Steve").subList(1, 14);
        assertEquals(10, given.subList(0, 10).stream().distinct().filter(item -> item.startsWith("DIAMOND_")).count());
        // Books and trident are sorted because the test does not rely on their order.
        assertEquals("[ENCHANTED_BOOK x1 name=null enchants={} stored={lure=1} data=[], ENCHANTED_BOOK x1 name=null enchants={} stored={sharpness=1} data=[], TRIDENT x1]",
                given.subList(10, 13).stream().sorted().collect(Collectors.toList()).toString());
        // Once everything has been handed out, a click is refused with its own message.
        assertEquals("[Steve] §rYou have already received all the pieces!\ncancelled\n", run("click Steve 2 6"));
    }

    @Test
    void xrayMarksNearbyDiamondOreForTheRunnerUntilItTurnsOff() {
        // Both diamond ore kinds near Steve get a marker; the ore at x 40 gets none.
        run("setblock 3 60 3 DIAMOND_ORE", "setblock -10 50 20 DEEPSLATE_DIAMOND_ORE", "setblock 40 60 3 DIAMOND_ORE", "use Steve", "click Steve 2 7", "tick 1");
        assertEquals("[Marker[type=75, location=-10.0 50.0 20.0, flags=96], Marker[type=75, location=3.0 60.0 3.0, flags=96]]",
                player("Steve").markers.values().stream().map(Object::toString).sorted().collect(Collectors.toList()).toString());
        // Markers go only to the runner's client.
        assertTrue(player("Alex").markers.isEmpty());
        String ids = player("Steve").markers.keySet().toString();
        // A rescan 100 ticks later keeps the same marker ids and prints nothing.
        assertEquals(ids, run("tick 100") + player("Steve").markers.keySet());
        run("break Alex 3 60 3", "setblock -10 50 20 STONE", "setblock 0 64 1 DIAMOND_ORE");
        // One of the two markers is gone at once, before any rescan.
        assertEquals(1, player("Steve").markers.size());
        run("tick 100");
        // The next rescan drops the replaced ore and marks the new one.
        assertEquals("[Marker[type=75, location=0.0 64.0 1.0, flags=96]]", player("Steve").markers.values().toString());
        // 6001 ticks after the click x-ray is still on; by 6101 it has turned off and every marker
        // is removed.
        assertEquals("", run("tick 5800"));
        assertEquals("[Steve] §6X-Ray §rhas been disabled!\n", run("tick 100"));
        assertTrue(player("Steve").markers.isEmpty());
    }

    @Test
    void takeADiamondTakesOneFromAHunterOnly() {
        String none = "[Steve] §rNoone has a diamond in their inventory!\ncancelled\n";
        // The runner's own diamond does not count: use prints cancelled, then the click reports
        // that nobody has one.
        assertEquals("cancelled\n" + none, run("give Steve DIAMOND", "use Steve", "click Steve 3 3"));
        // Bob's stack of 2 loses one.
        assertEquals("[Steve] §rYou took a diamond from §bBob§r!\ncancelled\n", run("give Bob DIAMOND 2", "click Steve 3 3"));
        assertEquals(List.of("DIAMOND x1"), items("Bob"));
        // The third click takes Bob's last diamond, and the fourth finds none.
        assertTrue(run("click Steve 3 3", "click Steve 3 3").endsWith(none));
    }

    @Test
    void fallHealHealsDiamondArmorWearersUpToMaxHealth() {
        run("wear Alex DIAMOND_BOOTS", "use Steve", "click Steve 3 4");
        player("Alex").setHealth(12);
        run("fall Alex 6", "fall Bob 6");
        // Alex, at 12, heals by the 6 fall damage to 18; Bob, without diamond armor, drops to 20 −
        // 6 = 14.
        assertEquals("18.0 14.0", health("Alex", "Bob"));
        // Alex's next fall would reach 24, so health stops at the maximum of 20; after the toggle
        // the fall hurts instead: 20 − 6 = 14.
        assertEquals("[Steve] §rYou have disabled §6Fall Heal§r!\ncancelled\n", run("fall Alex 6", "click Steve 3 4", "fall Alex 6"));
        assertEquals("14.0", health("Alex"));
    }

    @Test
    void lifeStealNeedsADiamondSwordAndHealsTheRunnerUpToMaxHealth() {
        assertEquals("cancelled\n[Steve] §rYou must have a §bDiamond Sword§r to use this!\ncancelled\n", run("use Steve", "click Steve 3 5"));
        player("Steve").setHealth(10);
        // The first hit, before life steal is on, heals nothing; the second heals Steve by its 4
        // damage, 10 + 4 = 14.
        run("hit Steve Alex 4", "give Steve DIAMOND_SWORD", "click Steve 3 5", "hit Steve Alex 4");
        assertEquals("14.0", health("Steve"));
        run("hit Steve Alex 8", "hit Alex Bob 4");
        // Steve's 8 damage would give 22, capped at 20; Alex, at 20 − 4 − 4 − 8 = 4, gains nothing
        // from hitting Bob because he is not the runner.
        assertEquals("20.0 4.0", health("Steve", "Alex"));
    }

    @Test
    void noJumpNeedsWornDiamondBootsAndStopsRisingWhileTheRunnerSneaks() {
        // Boots that are only held in the inventory are refused; they must be worn.
        assertTrue(run("give Steve DIAMOND_BOOTS", "use Steve", "click Steve 3 6").contains("You must have a §bDiamond Boots§r"));
        run("wear Steve DIAMOND_BOOTS", "click Steve 3 6");
        // Before Steve sneaks, Alex may rise; while Steve sneaks, flat moves still pass.
        assertEquals("", run("move Alex 0 1 0", "sneak Steve on", "move Alex 1 0 0"));
        // While the runner sneaks, upward moves by the hunter and the runner are both cancelled.
        assertEquals("cancelled\ncancelled\n", run("move Alex 0 1 0", "move Steve 0 0.5 0"));
    }

    @Test
    void consumePyramidMakesTheOpenerImmortalAndTakesEveryStick() {
        // The stop and start give a fresh game, and Alex gets a plain stick to show that it is
        // kept.
        run("Steve /dp stop", "Steve /dp start", "give Alex STICK");
        player("Steve").setHealth(5);
        player("Steve").setFoodLevel(3);
        run("use Steve", "click Steve 3 7", "tick 2");
        // The two ticks let the effects apply: full health, full food and invulnerable.
        assertTrue(run("show Steve").endsWith("health 20.0 food 20 walk speed 0.2 invulnerable true\n"));
        // Alex's plain stick stays, so only pyramid sticks are taken.
        assertEquals(List.of("STICK x1"), items("Alex"));
        // Alex's hit on Steve and Steve's fall are cancelled; Steve's own hit still lands, leaving
        // Alex at 15.
        assertEquals("cancelled\ncancelled\n", run("hit Alex Steve 5", "fall Steve 5", "hit Steve Alex 5"));
        assertEquals("20.0 15.0", health("Steve", "Alex"));
    }

    @Test
    void craftingRefusesThePyramidStickAndDiamondsForHunters() {
        // The runner's stick craft shows no result at all, rather than a cancelled take.
        assertEquals("no result\n", run("craft Steve STICK 0"));
        run("give Steve DIAMOND_BLOCK", "give Alex DIAMOND_BLOCK");
        // Only Alex's diamond craft is cancelled: a hunter may craft a stick, and the runner may
        // craft diamonds.
        assertEquals("cancelled\n", run("craft Alex DIAMOND 0", "craft Alex STICK 0", "craft Steve DIAMOND 1"));
        assertEquals(List.of("DIAMOND_BLOCK x1", "STICK x1"), items("Alex"));
        // The crafted diamond fills slot 2, after the stick and the diamond block.
        assertEquals("DIAMOND x1", items("Steve").get(2));
    }
}
