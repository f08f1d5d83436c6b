// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;

/**
 * Fired when a player types a chat line; the server shows the line through the event's formatter.
 */
public final class PlayerChatEvent {

    public interface Formatter {
        Message format(PlayerRef playerRef, String content);
    }

    private final PlayerRef sender;
    private Formatter formatter = (playerRef, content) -> Message.raw(playerRef.getUsername() + ": " + content);

    public PlayerChatEvent(PlayerRef sender) {
        this.sender = sender;
    }

    public PlayerRef getSender() {
        return sender;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }
}
