// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.Map;

/**
 * The kinds of command argument: each reads one word, or gives null when the word does not fit.
 */
public final class ArgTypes {

    public interface ArgType<T> {
        T parse(String word, Map<String, PlayerRef> onlinePlayers);
    }

    public static final ArgType<PlayerRef> PLAYER_REF = (word, onlinePlayers) -> onlinePlayers.get(word);
    public static final ArgType<String> STRING = (word, onlinePlayers) -> word;

    private ArgTypes() {}
}
