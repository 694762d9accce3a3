package me.pace.redoxkits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.pace.standin.ConsoleServer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the plug-in in the stand-in server, in a fresh folder, and drives it with console lines.
 */
abstract class ServerTest {
    static {
        Logger.getLogger("").setLevel(Level.OFF);
    }

    @TempDir
    Path folder;
    ConsoleServer console;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        out.reset();
        console = new ConsoleServer(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        for (Player player : console.getServer().getOnlinePlayers()) {
            console.getServer().quit(player);
        }
        console.getServer().stop();
    }

    /** Stops the server and starts it again on the same folder, as after a restart. */
    void restart() throws Exception {
        stop();
        start();
    }

    /** Runs the console lines and returns what they printed. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            console.execute(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Moves time on and returns what was printed meanwhile. */
    String ticks(int count) {
        out.reset();
        for (int i = 0; i < count; i++) {
            console.getServer().tick();
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    File data(String path) {
        return folder.resolve("plugins/RedoxKits").resolve(path).toFile();
    }

    String read(String path) throws IOException {
        return Files.readString(data(path).toPath());
    }

    void write(String path, String text) throws IOException {
        data(path).getParentFile().mkdirs();
        Files.writeString(data(path).toPath(), text);
    }

    /** Steve, an op, saves the kit from a sword, a potion, a helmet and a shield; Alex joins. */
    String createKit(String name) {
        return run("join Steve op", "join Alex",
                "item Steve 0 diamond_sword sharpness:5", "item Steve 1 potion potion:swiftness",
                "item Steve 39 diamond_helmet", "item Steve 40 shield",
                "as Steve redoxkits create " + name);
    }

    /** The id the kit's settings file is named by. */
    String kitId(String name) throws IOException {
        return read("Kits/" + name + ".yml").replaceAll("(?s).*kitId: (\\S+).*", "$1");
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), "missing \"" + part + "\" in:\n" + output);
        }
    }

    static void assertLacks(String output, String... parts) {
        for (String part : parts) {
            assertFalse(output.contains(part), "unexpected \"" + part + "\" in:\n" + output);
        }
    }
}
