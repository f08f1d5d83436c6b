// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A plugin's event handlers by event class, run by the server when it fires an event.
 */
public final class EventRegistry {

    private final Map<Class<?>, List<Consumer<?>>> handlers = new HashMap<>();
    private final Map<Class<?>, List<Function<?, ?>>> asyncHandlers = new HashMap<>();

    public <E> void register(Class<E> type, Consumer<E> handler) {
        handlers.computeIfAbsent(type, k -> new ArrayList<>()).add(handler);
    }

    public <E> void registerAsyncGlobal(Class<E> type, Function<CompletableFuture<E>, CompletableFuture<E>> handler) {
        asyncHandlers.computeIfAbsent(type, k -> new ArrayList<>()).add(handler);
    }

    @SuppressWarnings("unchecked")
    public <E> void fire(E event) {
        for (Consumer<?> handler : handlers.getOrDefault(event.getClass(), List.of())) {
            ((Consumer<E>) handler).accept(event);
        }
    }

    /**
     * Passes the event's future through every async handler in turn.
     */
    @SuppressWarnings("unchecked")
    public <E> CompletableFuture<E> fireAsync(E event) {
        CompletableFuture<E> future = CompletableFuture.completedFuture(event);
        for (Function<?, ?> handler : asyncHandlers.getOrDefault(event.getClass(), List.of())) {
            future = ((Function<CompletableFuture<E>, CompletableFuture<E>>) handler).apply(future);
        }
        return future;
    }
}
