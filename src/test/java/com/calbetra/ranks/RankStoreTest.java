/*
 * Checks RankStore's file round trip. Rank names are stored lower-cased, and a later definition
 * that differs only in case updates the same entry. Loading a file that lacks the starter ranks
 * adds them in memory and leaves the file exactly as written.
 */
package com.calbetra.ranks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class RankStoreTest {

    @TempDir
    Path dir;

    @Test
    void definitionsAndDefaultRankAreKeptAcrossSaveAndLoad() throws Exception {
        RankStore store = new RankStore(dir);
        store.loadOrCreate();
        store.upsertRankDefinition("VIP", "V", "#123456");
        // This is the same rank in another case: the blank tag keeps "V" while the colour is
        // replaced, as the last two asserts show.
        store.upsertRankDefinition("vip", " ", "#654321");
        store.setDefaultRank("VIP");
        store.save();

        RankStore loaded = new RankStore(dir);
        loaded.loadOrCreate();
        assertEquals("vip", loaded.getDefaultRank());
        assertEquals("V", loaded.getRankDefinition("vip").tag);
        assertEquals("#654321", loaded.getRankDefinition("vip").color);
    }

    @Test
    void loadLowerCasesKeysAndSeedsMissingDefaultInMemoryOnly() throws Exception {
        String text = "{\"defaultRank\":\"gold\",\"ranks\":{\"VIP\":{\"tag\":\"V\"}}}";
        Files.writeString(dir.resolve("ranks.json"), text);
        RankStore store = new RankStore(dir);
        store.loadOrCreate();
        assertEquals(Set.of("vip", "member", "mod", "admin"), store.getAllRankDefinitions().keySet());
        assertEquals(text, Files.readString(dir.resolve("ranks.json")));
    }
}
