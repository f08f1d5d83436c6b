// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The server in its plainest form: loads the plugin named by manifest.json and lets a person play
 * its players from the console. The first argument is the server folder (default "run").
 */
public final class ConsoleServer {

    private static final String USAGE = "Type: join <name>, op <name>, chat <name> <text>, stop";

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Path folder = Path.of(args.length > 0 ? args[0] : "run");

        Map<String, String> manifest;
        try (Reader reader = new InputStreamReader(ConsoleServer.class.getResourceAsStream("/manifest.json"), UTF_8)) {
            manifest = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
        }
        String group = manifest.get("Group");
        String name = manifest.get("Name");
        JavaPluginInit init = new JavaPluginInit(folder.resolve("mods").resolve(group + "_" + name),
                (group + "." + name).toLowerCase());
        JavaPlugin plugin = Class.forName(manifest.get("Main")).asSubclass(JavaPlugin.class)
                .getConstructor(JavaPluginInit.class).newInstance(init);
        plugin.preLoad().join();
        plugin.start();
        System.out.println(name + " " + manifest.get("Version") + " started. " + USAGE);

        Map<String, PlayerRef> onlinePlayers = new HashMap<>();
        Set<String> operators = new HashSet<>();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +", 3);
            String player = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "join" -> {
                    PlayerRef ref = new PlayerRef(UUID.nameUUIDFromBytes(player.getBytes(UTF_8)), player);
                    onlinePlayers.put(player, ref);
                    plugin.getEventRegistry().fire(new PlayerConnectEvent(ref));
                }
                case "op" -> operators.add(player);
                case "chat" -> chat(plugin, onlinePlayers.get(player), operators.contains(player),
                        words.length > 2 ? words[2] : "", onlinePlayers);
                default -> System.out.println(USAGE);
            }
        }
        plugin.shutdown();
    }

    /**
     * Text that starts with "/" runs as a command; other text goes through the chat event's
     * handlers and is printed by its formatter.
     */
    private static void chat(JavaPlugin plugin, PlayerRef sender, boolean operator, String text,
                             Map<String, PlayerRef> onlinePlayers) {
        if (sender == null) {
            System.out.println("That player has not joined");
        } else if (text.startsWith("/")) {
            List<String> words = List.of(text.substring(1).trim().split(" +"));
            CommandContext ctx = new CommandContext(sender, operator);
            AbstractCommand command = plugin.getCommandRegistry().get(words.get(0));
            if (command == null) {
                ctx.sendMessage(Message.raw("Unknown command /" + words.get(0)));
            } else {
                command.run(ctx, words.subList(1, words.size()), onlinePlayers).join();
            }
        } else {
            PlayerChatEvent event = plugin.getEventRegistry().fireAsync(new PlayerChatEvent(sender)).join();
            System.out.println(event.getFormatter().format(sender, text));
        }
    }
}
