/*
 * Supplies tab completions for /redoxkits based on how many arguments have been typed. The first
 * argument completes to subcommand names, and admin-only names are added for holders of
 * redoxkits.admin. The second argument completes to kit names from KitManager or to online player
 * names, depending on the subcommand. The third argument completes to player names. All matching
 * is a case-insensitive prefix test against the word being typed.
 */
package me.pace.redoxkits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.pace.redoxkits.kit.KitManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class KitTabCompleter implements TabCompleter {
    private final KitManager kitManager;

    public KitTabCompleter(KitManager kitManager) {
        this.kitManager = kitManager;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // The completer is set only on /redoxkits, but this guard still returns nothing if it is
        // attached to another command.
        if (!cmd.getName().equalsIgnoreCase("redoxkits")) return Collections.emptyList();
        if (args.length == 1) {
            // A fresh mutable list is built on each call so the admin entries can be appended
            // without changing a shared list.
            List<String> subs = new ArrayList<>(Arrays.asList("create", "delete", "settings", "give", "editkit", "list", "clearkitsettings", "reload"));
            if (sender.hasPermission("redoxkits.admin")) {
                subs.addAll(Arrays.asList("clear-corrupted-kits", "debug-kit", "debug-manager"));
            }
            // For example, "DE" matches "delete" for everyone, and also matches "debug-kit" and
            // "debug-manager" for admins.
            return subs.stream().filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // These four subcommands take a kit name second. Names come straight from
            // kitManager.getKitNames() on each keystroke, so newly created kits appear at once.
            if (sub.equals("delete") || sub.equals("settings") || sub.equals("give") || sub.equals("editkit")) {
                List<String> kitNames = kitManager.getKitNames();
                return kitNames.stream().filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            }
            // clearkitsettings takes a player name second, matching its use of
            // Bukkit.getPlayerExact in onCommand.
            if (sub.equals("clearkitsettings")) {
                return org.bukkit.Bukkit.getOnlinePlayers().stream()
                    .map(org.bukkit.entity.Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
            }
            // Without the admin permission, debug-kit falls through to the empty list.
            if (sub.equals("debug-kit") && sender.hasPermission("redoxkits.admin")) {
                List<String> kitNames = kitManager.getKitNames();
                return kitNames.stream().filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            }
        }
        if (args.length == 3) {
            String sub = args[0].toLowerCase();
            // give and editkit offer online player names for the third word.
            if (sub.equals("give") || sub.equals("editkit")) {
                return org.bukkit.Bukkit.getOnlinePlayers().stream()
                    .map(org.bukkit.entity.Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[2].toLowerCase()))
                    .collect(Collectors.toList());
            }
        }
        // An empty list is returned for any other argument count or unknown subcommand.
        return Collections.emptyList();
    }
}
