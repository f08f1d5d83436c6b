// Stand-in for the game server's API, so the plugin builds and runs without the server.
package com.hypixel.hytale.server.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message: its text in its colour, then each inserted message in its own colour. Printed
 * with ANSI 24-bit colour.
 */
public final class Message {

    private final String text;
    private String color;
    private final List<Message> children = new ArrayList<>();

    private Message(String text) {
        this.text = text;
    }

    public static Message raw(String text) {
        return new Message(text);
    }

    public Message color(String hex) {
        this.color = hex;
        return this;
    }

    public Message insert(Message child) {
        children.add(child);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        if (color == null) {
            out.append(text);
        } else {
            int rgb = Integer.parseInt(color.substring(1), 16);
            out.append(String.format("\u001b[38;2;%d;%d;%dm%s\u001b[0m", rgb >> 16, (rgb >> 8) & 0xFF, rgb & 0xFF, text));
        }
        children.forEach(out::append);
        return out.toString();
    }
}
