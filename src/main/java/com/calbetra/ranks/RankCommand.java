/*
 * Defines /rank, which reports the caller's own rank and carries the set and reload subcommands.
 * The constructor requires the plugin's base permission plus ".op" and attaches both subcommands,
 * which each ask for the same node.
 */
package com.calbetra.ranks;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public final class RankCommand extends AbstractCommand {

    private final CalbetraRanksPlugin plugin;
    private final RankStore store;

    public RankCommand(CalbetraRanksPlugin plugin, RankStore store) {
        super("rank", "Rank commands (OP only).");
        this.plugin = plugin;
        this.store = store;

        // Base permission: /rank requires OP
        this.requirePermission(plugin.getBasePermission() + ".op");

        // Add subcommands
        this.addSubCommand(new RankSetCommand(plugin, store));
        this.addSubCommand(new RankReloadCommand(plugin, store));
    }

    @Override
    protected CompletableFuture<Void> execute(CommandContext ctx) {
        // The rank comes from getRank, so a caller with no stored entry is shown the current
        // default rank.
        UUID uuid = ctx.sender().getUuid();
        String rank = store.getRank(uuid);
        ctx.sendMessage(Message.raw("Your rank is: " + rank));
        return CompletableFuture.completedFuture(null);
    }
}
