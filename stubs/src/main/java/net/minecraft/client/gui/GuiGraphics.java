// Stand-in for Minecraft 1.20.1's GuiGraphics (SRG names), not the real class: it records the strings it is asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record DrawnString(String text, int x, int y, int color) {}

    public final List<DrawnString> drawn = new ArrayList<>();

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new DrawnString(text, x, y, color));
        return x + text.length() * 6;
    }
}
