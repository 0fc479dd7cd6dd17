// Stand-in for Forge 47's ForgeGui (SRG names), not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Font;

public class ForgeGui {
    private final Font font = new Font();

    public Font m_93082_() { return font; }
}
