/*
 * Implements /rank reload. It rereads ranks.json into the shared store through loadOrCreate, which
 * creates the file with starter ranks if it is absent, and reports the outcome to the sender.
 */
package com.calbetra.ranks;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public final class RankReloadCommand extends AbstractCommand {

    private final CalbetraRanksPlugin plugin;
    private final RankStore store;

    public RankReloadCommand(CalbetraRanksPlugin plugin, RankStore store) {
        super("reload", "Reload ranks.json (OP only).");
        this.plugin = plugin;
        this.store = store;
        this.requirePermission(plugin.getBasePermission() + ".op");
    }

    @Override
    protected CompletableFuture<Void> execute(CommandContext ctx) {
        try {
            store.loadOrCreate();
            ctx.sendMessage(Message.raw("Reloaded ranks.json"));
        } catch (IOException e) {
            // After a failed reload the store keeps its previous players and ranks in memory but
            // refuses to save until a later load succeeds, so /rank set reports save failures
            // until then.
            ctx.sendMessage(Message.raw("Failed to reload ranks.json: " + e.getMessage()));
        }
        return CompletableFuture.completedFuture(null);
    }
}
