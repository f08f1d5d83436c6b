// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.command.system;

import java.util.HashMap;
import java.util.Map;

/**
 * A plugin's commands by name.
 */
public final class CommandRegistry {

    private final Map<String, AbstractCommand> commands = new HashMap<>();

    public void registerCommand(AbstractCommand command) {
        commands.put(command.getName(), command);
    }

    public AbstractCommand get(String name) {
        return commands.get(name);
    }
}
