/*
 * Implements /rank set <player> <rank>. It records the rank under the target's UUID in the shared
 * store, writes ranks.json, and reports either the save error or the new rank. The chat handler
 * reads the same store object, so the change affects chat formatting at once.
 */
package com.calbetra.ranks;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public final class RankSetCommand extends AbstractCommand {

    private final CalbetraRanksPlugin plugin;
    private final RankStore store;

    private final RequiredArg<PlayerRef> playerArg;
    private final RequiredArg<String> rankArg;

    public RankSetCommand(CalbetraRanksPlugin plugin, RankStore store) {
        super("set", "Set a player's rank (OP only).");
        this.plugin = plugin;
        this.store = store;

        this.requirePermission(plugin.getBasePermission() + ".op");

        // The store is keyed by the UUID of the resolved player, not by the name typed here.
        this.playerArg = this.withRequiredArg("player", "Target player", ArgTypes.PLAYER_REF);
        this.rankArg   = this.withRequiredArg("rank", "Rank name (e.g. admin, mod, vip)", ArgTypes.STRING);
    }

    @Override
    protected CompletableFuture<Void> execute(CommandContext ctx) {
        PlayerRef target = ctx.get(playerArg);
        String rank = ctx.get(rankArg);

        UUID uuid = target.getUuid();
        String username = target.getUsername();

        // setRank lowercases the name and ignores a blank rank, so "VIP" is stored as "vip". The
        // rank need not have a definition; without one, that player's chat keeps its normal
        // format.
        store.setRank(uuid, rank);

        try {
            store.save();
        } catch (IOException e) {
            ctx.sendMessage(Message.raw("Failed to save ranks.json: " + e.getMessage()));
            return CompletableFuture.completedFuture(null);
        }

        ctx.sendMessage(Message.raw("Set rank for " + username + " (" + uuid + ") to: " + rank));
        return CompletableFuture.completedFuture(null);
    }
}
