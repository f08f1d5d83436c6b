/*
 * Holds player ranks and rank display definitions in memory and mirrors them to a pretty-printed
 * ranks.json through Gson. loadOrCreate replaces the maps from the file, or seeds three starter
 * ranks and writes a new file when none exists. save writes a snapshot of the default rank and
 * both maps. Every public method is synchronized on the store, so calls from the event handlers
 * and commands do not interleave. Player keys are UUID strings, and rank definition keys are
 * lowercased names.
 */
package com.calbetra.ranks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RankStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path filePath;

    private String defaultRank = "member";
    private final Map<String, String> players = new HashMap<>(); // uuid -> rank
    private final Map<String, RankDefinition> ranks = new HashMap<>();
    /**
     * Set while the last load could not read ranks.json, so save() leaves the file and its players
     * as they are.
     */
    private boolean loadFailed;

    public static final class RankDefinition {
        public String tag;
        public String color;

        public RankDefinition() {} // for Gson

        public RankDefinition(String tag, String color) {
            this.tag = tag;
            this.color = color;
        }
    }

    /**
     * Mirrors the JSON layout. Gson leaves any field missing from the file null, which
     * loadOrCreate checks for.
     */
    private static final class RankFile {
        String defaultRank;
        Map<String, String> players;
        Map<String, RankDefinition> ranks;
    }

    public RankStore(Path dataDirectory) {
        this.filePath = dataDirectory.resolve("ranks.json");
    }

    public synchronized void loadOrCreate() throws IOException {
        // Set first so that any exception before a successful parse, including a failed
        // createDirectories or read, leaves save refusing to write.
        loadFailed = true;
        Files.createDirectories(filePath.getParent());

        if (!Files.exists(filePath)) {
            loadFailed = false;
            seedDefaults();
            save();
            return;
        }

        try (var reader = Files.newBufferedReader(filePath)) {
            RankFile parsed = GSON.fromJson(reader, RankFile.class);
            loadFailed = false;
            // fromJson returns null for an empty file. That case is treated like a missing file
            // and rewritten with the starter ranks.
            if (parsed == null) {
                seedDefaults();
                save();
                return;
            }

            // An absent or blank defaultRank keeps the current value, which is "member" on a new
            // store.
            if (parsed.defaultRank != null && !parsed.defaultRank.isBlank()) {
                this.defaultRank = parsed.defaultRank;
            }

            // Both maps are cleared only after a successful parse, so a reload that fails earlier
            // keeps the previous contents.
            this.players.clear();
            if (parsed.players != null) this.players.putAll(parsed.players);

            this.ranks.clear();
            if (parsed.ranks != null) this.ranks.putAll(normalizeRankKeys(parsed.ranks));

            // If the default rank has no definition, only the missing starter ranks are added. A
            // default such as "guest" still ends up without one, and chat from players holding it
            // keeps the normal format.
            if (!this.ranks.containsKey(defaultRank.toLowerCase())) {
                seedDefaults();
            }
        } catch (JsonParseException e) {
            // Gson wraps read errors and malformed JSON in unchecked exceptions; report them as
            // the IOException callers handle.
            throw new IOException(e.getMessage(), e);
        }
    }

    public synchronized void save() throws IOException {
        if (loadFailed) throw new IOException("ranks.json could not be loaded, so it is not overwritten");
        RankFile out = new RankFile();
        out.defaultRank = this.defaultRank;
        out.players = new HashMap<>(this.players);
        out.ranks = new HashMap<>(this.ranks);

        // newBufferedWriter truncates an existing file, so each save rewrites the whole file.
        try (var writer = Files.newBufferedWriter(filePath)) {
            GSON.toJson(out, writer);
        }
    }

    public synchronized String getRank(UUID uuid) {
        return players.getOrDefault(uuid.toString(), defaultRank);
    }

    /**
     * Stores the current default rank under the UUID only when the player has no entry. The return
     * value tells the caller whether anything changed and needs saving.
     */
    public synchronized boolean ensureHasRank(UUID uuid) {
        String key = uuid.toString();
        if (players.containsKey(key)) return false;
        players.put(key, defaultRank);
        return true;
    }

    public synchronized void setRank(UUID uuid, String rank) {
        if (rank == null || rank.isBlank()) return;
        players.put(uuid.toString(), rank.toLowerCase());
    }

    public synchronized RankDefinition getRankDefinition(String rankName) {
        if (rankName == null || rankName.isBlank()) return null;
        return ranks.get(rankName.toLowerCase());
    }

    public synchronized Map<String, RankDefinition> getAllRankDefinitions() {
        return new HashMap<>(ranks);
    }

    public synchronized void upsertRankDefinition(String rankName, String tag, String colorHex) {
        if (rankName == null || rankName.isBlank()) return;

        String key = rankName.toLowerCase();
        // getOrDefault returns the stored object itself, so a blank tag or color argument leaves
        // that field as it was. A new rank gets null for any blank argument.
        RankDefinition def = ranks.getOrDefault(key, new RankDefinition());
        if (tag != null && !tag.isBlank()) def.tag = tag;
        if (colorHex != null && !colorHex.isBlank()) def.color = colorHex;
        ranks.put(key, def);
    }

    public synchronized String getDefaultRank() {
        return defaultRank;
    }

    public synchronized void setDefaultRank(String defaultRank) {
        if (defaultRank == null || defaultRank.isBlank()) return;
        this.defaultRank = defaultRank.toLowerCase();
    }

    private void seedDefaults() {
        // Starter example ranks
        ranks.putIfAbsent("member", new RankDefinition("Citizen", "#FFD700"));
        ranks.putIfAbsent("mod", new RankDefinition("Mod", "#00FFAA"));
        ranks.putIfAbsent("admin", new RankDefinition("Admin", "#FF5555"));
    }

    /**
     * Lowercases keys so that lookups in any case match, and skips null keys. If two keys differ
     * only in case, the one iterated last wins, and HashMap gives no fixed order.
     */
    private Map<String, RankDefinition> normalizeRankKeys(Map<String, RankDefinition> input) {
        Map<String, RankDefinition> out = new HashMap<>();
        for (var e : input.entrySet()) {
            if (e.getKey() == null) continue;
            out.put(e.getKey().toLowerCase(), e.getValue());
        }
        return out;
    }
}
