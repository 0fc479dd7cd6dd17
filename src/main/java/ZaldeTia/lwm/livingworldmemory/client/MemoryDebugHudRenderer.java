/*
 * Draws a debug overlay listing the chunk memory stats that MemoryDebugOverlay last stored,
 * starting at the top-left corner. It shows nothing unless both the common debugMode flag and the
 * client showDebugOverlay flag are on. The first row is a header with the chunk coordinates. Below
 * it comes either a placeholder message or one row per stat above a small threshold.
 */
package ZaldeTia.lwm.livingworldmemory.client;

import ZaldeTia.lwm.livingworldmemory.config.LWMConfig;
import ZaldeTia.lwm.livingworldmemory.memory.MemoryStat;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Renders the debug overlay using Forge's {@link IGuiOverlay} system.
 *
 * <p>The overlay only renders when {@code debugMode = true} in the common config
 * and {@code showDebugOverlay = true} in the client config.</p>
 */
@OnlyIn(Dist.CLIENT)
public class MemoryDebugHudRenderer implements IGuiOverlay {

    private static final int TEXT_COLOR   = 0xFFFFFFFF;
    private static final int HEADER_COLOR = 0xFFFFD700;
    private static final int LINE_HEIGHT  = 10;
    private static final int MARGIN       = 6;

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics,
                       float partialTick, int screenWidth, int screenHeight) {

        // Both flags are read on every render call, and turning either one off skips all output,
        // including the header.
        if (!LWMConfig.COMMON.debugMode.get() || !LWMConfig.CLIENT.showDebugOverlay.get()) return;

        // Rows follow the map's iteration order, which is enum declaration order for the EnumMap
        // that MemoryDebugOverlay stores.
        Map<MemoryStat, Float> stats = MemoryDebugOverlay.getLastStats();
        // x stays at MARGIN (6) for every row, and only y advances.
        int x = MARGIN;
        int y = MARGIN;

        // Header
        String header = String.format(
                "Living World Memory \u2014 Chunk %d, %d",
                MemoryDebugOverlay.getChunkX(),
                MemoryDebugOverlay.getChunkZ()
        );
        guiGraphics.m_280056_(gui.m_93082_(), header, x, y, HEADER_COLOR, true);
        // The header gets two extra pixels of gap, so the first stat row sits at y = 6 + 12 = 18.
        y += LINE_HEIGHT + 2;

        // An empty map, including the initial one before any update, yields the placeholder and
        // stops rendering.
        if (stats.isEmpty()) {
            guiGraphics.m_280056_(gui.m_93082_(), "This place remembers nothing yet.", x, y, TEXT_COLOR, true);
            return;
        }

        // One line per stat
        for (var entry : stats.entrySet()) {
            // Values at or below 0.001 are skipped without advancing y, so a map whose values are
            // all near zero shows only the header and never the placeholder.
            if (entry.getValue() <= 0.001f) continue;
            // A value of 3.46 prints as NAME: 3.5, using the enum constant's name.
            String line = String.format("%s: %.1f", entry.getKey().name(), entry.getValue());
            guiGraphics.m_280056_(gui.m_93082_(), line, x, y, TEXT_COLOR, true);
            y += LINE_HEIGHT;
        }
    }
}
