// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.HashMap;
import java.util.Map;

/**
 * One run of a command: who sent it and the arguments read for it.
 */
public final class CommandContext {

    private final PlayerRef sender;
    private final boolean operator;
    private final Map<RequiredArg<?>, Object> values = new HashMap<>();

    public CommandContext(PlayerRef sender, boolean operator) {
        this.sender = sender;
        this.operator = operator;
    }

    public PlayerRef sender() {
        return sender;
    }

    /**
     * Operators hold every permission, other players none.
     */
    public boolean hasPermission(String permission) {
        return operator;
    }

    public void sendMessage(Message message) {
        System.out.println("[to " + sender.getUsername() + "] " + message);
    }

    <T> void set(RequiredArg<T> arg, T value) {
        values.put(arg, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(RequiredArg<T> arg) {
        return (T) values.get(arg);
    }
}
