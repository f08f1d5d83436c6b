// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.plugin;

import com.google.common.flogger.FluentLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.EventRegistry;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

/**
 * Base of a plugin: the server calls preLoad, then start, and shutdown when it stops.
 */
public abstract class JavaPlugin {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private final JavaPluginInit init;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();

    public JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    public CompletableFuture<Void> preLoad() {
        return CompletableFuture.completedFuture(null);
    }

    protected void start() {
    }

    protected void shutdown() {
    }

    public FluentLogger getLogger() {
        return LOGGER;
    }

    public Path getDataDirectory() {
        return init.dataDirectory();
    }

    public String getBasePermission() {
        return init.basePermission();
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }
}
