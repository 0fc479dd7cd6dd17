// Stand-in for Minecraft 1.20.1's Component (SRG names), not the real interface: plain text only.
package net.minecraft.network.chat;

public record Component(String getString) {
    public static Component m_237113_(String text) {
        return new Component(text);
    }

    @Override
    public String toString() {
        return getString;
    }
}
