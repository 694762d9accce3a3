// Stand-in for a Minecraft server, not a real one: a console that loads the plug-in into the
// stand-in server and drives it with one verb a line (see README.md); it ticks 20 times a second.
package me.pace.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Builds a server on a folder, registers it with Bukkit and loads the plug-in, then turns each
 * console line into an action: the first word picks a verb, players are found by exact name, and
 * events are fired through the plug-in manager with the result printed as cancelled or allowed;
 * main feeds lines from standard input through a reader thread until stop.
 */
public class ConsoleServer {
    private static final String[] ARMOR = {"boots", "leggings", "chestplate", "helmet"};
    private final Server server;

    /** Starts a server in the folder and loads the plug-in into it. */
    public ConsoleServer(File folder, PrintStream out) throws Exception {
        server = new Server(folder, out);
        Bukkit.setServer(server);
        server.loadPlugin();
    }

    public Server getServer() {
        return server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        ConsoleServer console = new ConsoleServer(new File(args.length > 0 ? args[0] : "server"), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null && line.trim().equals("stop")) {
                break;
            }
            if (line != null) {
                try {
                    console.execute(line);
                } catch (Exception e) {
                    System.out.println("Error: " + e);
                }
            }
            if (System.nanoTime() >= nextTick) {
                console.server.tick();
                nextTick += 50_000_000L;
            }
        }
        console.server.stop();
    }

    /** Runs one console line. */
    public void execute(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> server.quit(player(words[1]));
            case "console" -> server.runCommand(server.getConsoleSender(), rest(line, 1).trim());
            case "as" -> server.runCommand(player(words[1]), rest(line, 2).trim());
            case "tab" -> server.print("[tab] " + String.join(", ", server.tabComplete(player(words[1]), rest(line, 2))));
            case "item" -> item(player(words[1]), words);
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 && words[3].equals("shift"));
            case "drag" -> drag(player(words[1]), words);
            case "close" -> player(words[1]).closeInventory();
            case "show" -> show(player(words[1]));
            case "kill" -> kill(player(words[1]), words.length > 2 ? player(words[2]) : null);
            case "break" -> fire("break", new BlockBreakEvent(player(words[1])));
            case "place" -> fire("place", new BlockPlaceEvent(player(words[1])));
            case "craft" -> fire("craft", new CraftItemEvent(player(words[1])));
            case "regen" -> fire("regen", new EntityRegainHealthEvent(player(words[1]),
                    words.length > 2 ? RegainReason.valueOf(words[2].toUpperCase()) : RegainReason.SATIATED));
            case "hunger" -> hunger(player(words[1]), Integer.parseInt(words[2]));
            case "hit" -> hit(player(words[1]), player(words[2]), Double.parseDouble(words[3]),
                    words.length > 4 ? DamageCause.valueOf(words[4].toUpperCase()) : DamageCause.ENTITY_ATTACK);
            default -> server.print("Unknown verb " + words[0]);
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** The line after its first words, spaces kept (a trailing space completes an empty word). */
    private static String rest(String line, int skipWords) {
        return line.replaceFirst("^\\s*(\\S+\\s+){" + skipWords + "}", "");
    }

    private void fire(String verb, Event event) {
        server.getPluginManager().callEvent(event);
        server.print("[" + verb + "] " + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    private void hunger(Player player, int level) {
        FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, level);
        fire("hunger", event);
        if (!event.isCancelled()) {
            player.setFoodLevel(level);
        }
    }

    private void hit(Player attacker, Player target, double damage, DamageCause cause) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, target, cause, damage);
        server.getPluginManager().callEvent(event);
        server.print("[hit] " + (event.isCancelled() ? "cancelled" : String.format(Locale.ROOT, "damage %.2f", event.getDamage())));
    }

    /** The death event, then the victim's inventory is emptied as a death does. */
    private void kill(Player victim, Player killer) {
        victim.setKiller(killer);
        server.getPluginManager().callEvent(new PlayerDeathEvent(victim));
        victim.getInventory().clear();
        victim.getInventory().setArmorContents(null);
        victim.getInventory().setItemInOffHand(null);
        victim.setKiller(null);
        server.print(victim.getName() + " died");
    }

    /** item NAME SLOT MATERIAL [AMOUNT] [ENCHANTMENT:LEVEL]... [potion:TYPE] */
    private void item(Player player, String[] words) {
        Material material = Material.matchMaterial(words[3]);
        if (material == null) {
            throw new IllegalArgumentException("Unknown material " + words[3]);
        }
        int amount = words.length > 4 && words[4].matches("\\d+") ? Integer.parseInt(words[4]) : 1;
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        for (int i = 4; i < words.length; i++) {
            String[] parts = words[i].split(":");
            if (parts[0].equalsIgnoreCase("potion")) {
                ((PotionMeta) meta).setBasePotionData(new PotionData(PotionType.valueOf(parts[1].toUpperCase())));
            } else if (parts.length == 2) {
                Enchantment enchantment = Enchantment.getByName(parts[0].toUpperCase());
                if (enchantment == null) {
                    throw new IllegalArgumentException("Unknown enchantment " + parts[0]);
                }
                meta.addEnchant(enchantment, Integer.parseInt(parts[1]), true);
            }
        }
        item.setItemMeta(meta);
        int slot = Integer.parseInt(words[2]);
        PlayerInventory inventory = player.getInventory();
        if (slot < 36) {
            inventory.setItem(slot, item);
        } else if (slot < 40) {
            ItemStack[] armor = inventory.getArmorContents();
            armor[slot - 36] = item;
            inventory.setArmorContents(armor);
        } else {
            inventory.setItemInOffHand(item);
        }
    }

    /** Raw slots count the view's own slots first, then size+i for the player's storage slot i. */
    private void click(Player player, int rawSlot, boolean shift) {
        InventoryView view = openView(player);
        Inventory inventory = inventoryAt(player, view, rawSlot);
        int slot = slotIn(view, rawSlot);
        InventoryClickEvent event = new InventoryClickEvent(view, player, rawSlot, inventory.getItem(slot),
                shift ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        fire("click", event);
        if (!event.isCancelled()) {
            ItemStack cursor = player.getItemOnCursor();
            player.setItemOnCursor(inventory.getItem(slot));
            inventory.setItem(slot, cursor);
        }
    }

    private void drag(Player player, String[] words) {
        InventoryView view = openView(player);
        Set<Integer> rawSlots = new LinkedHashSet<>();
        for (int i = 2; i < words.length; i++) {
            rawSlots.add(Integer.parseInt(words[i]));
        }
        InventoryDragEvent event = new InventoryDragEvent(view, player, rawSlots);
        fire("drag", event);
        if (!event.isCancelled()) {
            int first = rawSlots.iterator().next();
            inventoryAt(player, view, first).setItem(slotIn(view, first), player.getItemOnCursor());
            player.setItemOnCursor(null);
        }
    }

    private static InventoryView openView(Player player) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no open view");
        }
        return player.getOpenInventory();
    }

    private static Inventory inventoryAt(Player player, InventoryView view, int rawSlot) {
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : player.getInventory();
    }

    private static int slotIn(InventoryView view, int rawSlot) {
        int size = view.getTopInventory().getSize();
        return rawSlot < size ? rawSlot : rawSlot - size;
    }

    private void show(Player player) {
        InventoryView view = player.getOpenInventory();
        server.print("[show " + player.getName() + "] view " + (view == null ? "none" : view.getTitle()));
        if (view != null) {
            printSlots("view slot ", view.getTopInventory().getContents());
        }
        PlayerInventory inventory = player.getInventory();
        printSlots("storage ", inventory.getContents());
        ItemStack[] armor = inventory.getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            printItem(ARMOR[i], armor[i]);
        }
        printItem("off-hand", inventory.getItemInOffHand());
        printItem("cursor", player.getItemOnCursor());
        server.print("  food " + player.getFoodLevel() + ", saturation " + player.getSaturation()
                + ", game mode " + player.getGameMode() + ", effects " + player.getActivePotionEffects().stream()
                .map(effect -> effect.getType().getName() + " " + effect.getAmplifier()).toList());
    }

    private void printSlots(String label, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            printItem(label + i, items[i]);
        }
    }

    private void printItem(String label, ItemStack item) {
        if (item != null) {
            server.print("  " + label + ": " + item);
        }
    }
}
