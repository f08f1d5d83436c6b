/*
 * Runs the rank plugin end to end through ConsoleServer.main, feeding console lines on System.in
 * and capturing what it prints. Each test then checks the replies, the chat format or the
 * ranks.json in the plugin's data folder. TempDir gives every test a fresh server folder, so a run
 * starts without a ranks file unless the test writes one first.
 */
package com.calbetra.ranks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.server.core.plugin.ConsoleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the plugin on the stand-in server, as a person does from its console.
 */
class RanksPluginTest {

    /**
     * ANSI 24-bit foreground escape for RGB 255,215,0, the form Message prints coloured text in;
     * the chat test expects the member rank's tag in it.
     */
    private static final String GOLD = "\u001b[38;2;255;215;0m";

    @TempDir
    Path server;

    private String run(String... lines) throws Exception {
        return run(input(lines));
    }

    /**
     * Swaps System.in and System.out for one server run and restores them in finally, so a failed
     * run does not leave later tests on the captured streams; main returns once input runs out or
     * reads stop.
     */
    private String run(InputStream input) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(input);
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            ConsoleServer.main(new String[] {server.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(UTF_8);
    }

    private static InputStream input(String... lines) {
        // Ends with a newline so the last command is a full console line; after it the stream is
        // empty, which ends the server loop just as stop does.
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(UTF_8));
    }

    private Path ranksFile() {
        return server.resolve("mods/Calbetra_CalbetraRanks/ranks.json");
    }

    private JsonObject ranksJson() throws IOException {
        return JsonParser.parseString(Files.readString(ranksFile())).getAsJsonObject();
    }

    /**
     * Same name-based UUID the console server gives a joining player, so tests can predict the
     * keys under players.
     */
    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(UTF_8)).toString();
    }

    @Test
    void firstStartCreatesRanksFileWithStarterRanks() throws Exception {
        run("stop");
        JsonObject json = ranksJson();
        assertEquals("member", json.get("defaultRank").getAsString());
        assertEquals("Citizen", json.getAsJsonObject("ranks").getAsJsonObject("member").get("tag").getAsString());
        assertTrue(json.getAsJsonObject("ranks").has("mod"));
        assertTrue(json.getAsJsonObject("ranks").has("admin"));
    }

    @Test
    void connectingPlayerIsSavedWithDefaultRankAndReconnectWritesNothing() throws Exception {
        run("join Alice");
        assertEquals("member", ranksJson().getAsJsonObject("players").get(uuid("Alice")).getAsString());

        // Setting the file's time to zero shows whether the second join writes it: an unchanged
        // time means nothing was saved.
        Files.setLastModifiedTime(ranksFile(), FileTime.fromMillis(0));
        run("join Alice");
        assertEquals(0, Files.getLastModifiedTime(ranksFile()).toMillis());
    }

    @Test
    void malformedRanksFileIsReportedAndNotOverwritten() throws Exception {
        Files.createDirectories(ranksFile().getParent());
        // The text has no closing brace for the outer object, so the plugin cannot parse it.
        String text = "{\"players\":{\"" + uuid("Alice") + "\":\"admin\"}";
        Files.writeString(ranksFile(), text);
        // Bob is made operator so /rank set reaches its save; both failures must be reported to
        // him and the file kept as written.
        String out = run("join Bob", "op Bob", "chat Bob /rank set Bob mod", "chat Bob /rank reload");
        assertTrue(out.contains("[to Bob] Failed to save ranks.json: "), out);
        assertTrue(out.contains("[to Bob] Failed to reload ranks.json: "), out);
        assertEquals(text, Files.readString(ranksFile()));
    }

    @Test
    void chatShowsRankTagInItsColourAndLeavesUndefinedRanksUnchanged() throws Exception {
        // Bob gets vip, which has no definition here, so his line keeps the plain name-colon
        // format with no tag or colour.
        String out = run("join Alice", "join Bob", "op Alice", "chat Alice /rank set Bob vip",
                "chat Alice hello", "chat Bob hi");
        assertTrue(out.contains(GOLD + "[Citizen] Alice: \u001b[0mhello\n"), out);
        assertTrue(out.contains("\nBob: hi\n"), out);
    }

    @Test
    void chatFallsBackToUpperCaseRankAndWhite() throws Exception {
        Files.createDirectories(ranksFile().getParent());
        // vip is defined with neither tag nor colour, so the prefix falls back to the upper-cased
        // rank name in white.
        Files.writeString(ranksFile(), "{\"defaultRank\":\"vip\",\"ranks\":{\"vip\":{}}}");
        String out = run("join Alice", "chat Alice hello");
        assertTrue(out.contains("\u001b[38;2;255;255;255m[VIP] Alice: "), out);
    }

    @Test
    void rankTellsOperatorsTheirRankAndRefusesOthers() throws Exception {
        String out = run("join Alice", "join Bob", "op Alice", "chat Alice /rank", "chat Bob /rank");
        assertTrue(out.contains("[to Alice] Your rank is: member"), out);
        assertTrue(out.contains("[to Bob] You do not have permission"), out);
        assertFalse(out.contains("[to Bob] Your rank"), out);
    }

    @Test
    void rankSetStoresLowerCasedRankAndSaves() throws Exception {
        String out = run("join Alice", "join Bob", "op Alice", "chat Alice /rank set Bob MOD");
        assertTrue(out.contains("[to Alice] Set rank for Bob (" + uuid("Bob") + ") to: MOD"), out);
        assertEquals("mod", ranksJson().getAsJsonObject("players").get(uuid("Bob")).getAsString());
    }

    @Test
    void rankReloadShowsDefinitionAddedByHand() throws Exception {
        // A stream whose first read rewrites ranks.json by hand and reports end, so
        // SequenceInputStream moves on to the next lines; the plugin has already started by then,
        // so only /rank reload can pick the edit up.
        InputStream handEdit = new InputStream() {
            @Override
            public int read() throws IOException {
                Files.writeString(ranksFile(), "{\"defaultRank\":\"vip\",\"ranks\":{\"vip\":{\"tag\":\"Star\",\"color\":\"#0000FF\"}}}");
                return -1;
            }
        };
        String out = run(new SequenceInputStream(input("join Alice", "op Alice"),
                new SequenceInputStream(handEdit, input("chat Alice /rank reload", "chat Alice hi"))));
        assertTrue(out.contains("[to Alice] Reloaded ranks.json"), out);
        // The new file lists no players, so Alice takes its default vip, shown as [Star] in blue.
        assertTrue(out.contains("\u001b[38;2;0;0;255m[Star] Alice: "), out);
    }

    @Test
    void setAndReloadReplyWhenRanksFileCannotBeUsed() throws Exception {
        // A directory at the ranks.json path makes both writing and reading the file fail.
        Files.createDirectories(ranksFile());
        String out = run("join Alice", "op Alice", "chat Alice /rank set Alice mod", "chat Alice /rank reload",
                "chat Alice /rank");
        assertTrue(out.contains("[to Alice] Failed to save ranks.json: "), out);
        assertTrue(out.contains("[to Alice] Failed to reload ranks.json: "), out);
        // The rank set in memory survives the failed save and reload.
        assertTrue(out.contains("[to Alice] Your rank is: mod"), out);
    }
}
