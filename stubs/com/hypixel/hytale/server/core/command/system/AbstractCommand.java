// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A command with its permission, subcommands and required arguments.
 */
public abstract class AbstractCommand {

    private final String name;
    private final String description;
    private String permission;
    private JavaPlugin owner;
    private final Map<String, AbstractCommand> subCommands = new HashMap<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();

    protected AbstractCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void requirePermission(String permission) {
        this.permission = permission;
    }

    public void addSubCommand(AbstractCommand command) {
        subCommands.put(command.name, command);
    }

    public void setOwner(JavaPlugin owner) {
        this.owner = owner;
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, ArgTypes.ArgType<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, description, type);
        requiredArgs.add(arg);
        return arg;
    }

    protected abstract CompletableFuture<Void> execute(CommandContext ctx);

    /**
     * Runs the command for the words typed after its name: a first word that names a subcommand
     * picks it; otherwise the permission is checked and the required arguments are read in order
     * before execute is called.
     */
    public CompletableFuture<Void> run(CommandContext ctx, List<String> words, Map<String, PlayerRef> onlinePlayers) {
        if (!words.isEmpty() && subCommands.containsKey(words.get(0))) {
            return subCommands.get(words.get(0)).run(ctx, words.subList(1, words.size()), onlinePlayers);
        }
        if (permission != null && !ctx.hasPermission(permission)) {
            ctx.sendMessage(Message.raw("You do not have permission " + permission));
            return CompletableFuture.completedFuture(null);
        }
        for (int i = 0; i < requiredArgs.size(); i++) {
            if (!readArg(ctx, requiredArgs.get(i), i < words.size() ? words.get(i) : null, onlinePlayers)) {
                return CompletableFuture.completedFuture(null);
            }
        }
        return execute(ctx);
    }

    private <T> boolean readArg(CommandContext ctx, RequiredArg<T> arg, String word, Map<String, PlayerRef> onlinePlayers) {
        if (word == null) {
            ctx.sendMessage(Message.raw("Missing argument <" + arg.name() + ">: " + arg.description()));
            return false;
        }
        T value = arg.type().parse(word, onlinePlayers);
        if (value == null) {
            ctx.sendMessage(Message.raw("No online player named " + word));
            return false;
        }
        ctx.set(arg, value);
        return true;
    }
}
