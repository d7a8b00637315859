package net.minecraft.network.chat;

/** Stand-in for Minecraft: a chat text, kept as plain text with its § colour codes. */
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
