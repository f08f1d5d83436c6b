// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

/**
 * What the server hands a plugin it creates: its data folder and its base permission.
 */
public record JavaPluginInit(Path dataDirectory, String basePermission) {
}
