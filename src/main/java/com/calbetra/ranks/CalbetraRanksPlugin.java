/*
 * Adds a rank system to the server: preLoad builds a RankStore over ranks.json in the plugin's
 * data directory and loads it, and start registers the /rank command tree and two event handlers
 * that all share that store. On connect, a player without an entry is given the default rank and
 * the file is saved. On chat, the sender's rank picks a tag and color for that one message's
 * prefix. preLoad has to run before start, since the command and both handlers use the store it
 * creates.
 */
package com.calbetra.ranks;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

public final class CalbetraRanksPlugin extends JavaPlugin {

    /**
     * Created in preLoad and shared by the command tree and both event handlers. It stays usable
     * after a failed load, but its save calls then throw instead of writing.
     */
    private RankStore rankStore;

    public CalbetraRanksPlugin(JavaPluginInit init) {
        super(init);
    }

    @Override
    public CompletableFuture<Void> preLoad() {
        getLogger().at(Level.INFO).log("[CalbetraRanks] preLoad()");

        rankStore = new RankStore(this.getDataDirectory());
        // A load failure is only logged, so startup continues. The store then answers with its
        // built-in default rank "member" and empty maps, and later saves refuse to overwrite the
        // file.
        try {
            rankStore.loadOrCreate();
            getLogger().at(Level.INFO).log("[CalbetraRanks] Loaded ranks.json");
        } catch (IOException e) {
            getLogger().at(Level.SEVERE).withCause(e).log("[CalbetraRanks] Failed to load ranks.json");
        }

        // Nothing here runs asynchronously, so an already completed future is returned.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    protected void start() {
        getLogger().at(Level.INFO).log("[CalbetraRanks] start()");

        RankCommand rankCommand = new RankCommand(this, rankStore);
        rankCommand.setOwner(this);
        getCommandRegistry().registerCommand(rankCommand);

        // The /rank command and both subcommands require this same node, so logging it shows which
        // permission has to be granted.
        getLogger().at(Level.INFO).log("[CalbetraRanks] OP permission node: %s", this.getBasePermission() + ".op");

        getEventRegistry().register(PlayerConnectEvent.class, this::onPlayerConnect);
        getLogger().at(Level.INFO).log("[CalbetraRanks] Registered PlayerConnectEvent");

        // The handler is given a future of the event. join blocks until the event is available,
        // then the formatter is set and the same event is passed on as a completed future.
        getEventRegistry().registerAsyncGlobal(PlayerChatEvent.class, future -> {
            PlayerChatEvent event = future.join();  // wait for the actual event
            onPlayerChat(event);
            return CompletableFuture.completedFuture(event);
        });
        getLogger().at(Level.INFO).log("[CalbetraRanks] Registered PlayerChatEvent");
    }

    @Override
    protected void shutdown() {
        getLogger().at(Level.INFO).log("[CalbetraRanks] shutdown()");
    }

    private void onPlayerConnect(PlayerConnectEvent event) {
        var uuid = event.getPlayerRef().getUuid();
        var username = event.getPlayerRef().getUsername();

        // ensureHasRank returns true only when it added an entry, so the file is written once per
        // new player rather than on every connect.
        boolean created = rankStore.ensureHasRank(uuid);
        if (created) {
            try {
                rankStore.save();
            } catch (IOException e) {
                getLogger().at(Level.SEVERE).withCause(e).log("[CalbetraRanks] Failed to save ranks.json");
            }
        }

        String rank = rankStore.getRank(uuid);
        getLogger().at(Level.INFO).log("[CalbetraRanks] %s (%s) rank=%s", username, uuid, rank);
    }

    private void onPlayerChat(PlayerChatEvent event) {
        PlayerRef sender = event.getSender();
        UUID uuid = sender.getUuid();

        String rank = rankStore.getRank(uuid);
        // getRank already falls back to the default for unknown players; this check also covers an
        // entry stored blank in the file.
        if (rank == null || rank.isBlank()) {
            rank = rankStore.getDefaultRank();
        }

        RankStore.RankDefinition def = rankStore.getRankDefinition(rank);
        if (def == null) {
            // No definition for this rank: leave the chat format unchanged
            return;
        }

        // For example, rank "vip" with no tag in its definition shows as [VIP], and a missing or
        // blank color falls back to white.
        String tag = (def.tag != null && !def.tag.isBlank()) ? def.tag : rank.toUpperCase();
        String color = (def.color != null && !def.color.isBlank()) ? def.color : "#FFFFFF";

        // Set custom formatter for this message only
        event.setFormatter((playerRef, content) ->
                Message.raw("[" + tag + "] " + playerRef.getUsername() + ": ")
                        .color(color)
                        .insert(Message.raw(content))
        );
    }
}
