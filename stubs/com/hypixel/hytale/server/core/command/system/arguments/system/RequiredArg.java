// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;

/**
 * An argument that a command cannot run without.
 */
public record RequiredArg<T>(String name, String description, ArgTypes.ArgType<T> type) {
}
