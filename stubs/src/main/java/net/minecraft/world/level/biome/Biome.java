// Stand-in for Minecraft 1.20.1's Biome (SRG names), not the real class: precipitation and temperature only.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    /** Snow where it is cold enough, rain elsewhere, none in dry biomes. */
    public Precipitation m_264600_(BlockPos pos) {
        if (!hasPrecipitation) return Precipitation.NONE;
        return temperature < 0.15f ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation { NONE, RAIN, SNOW }
}
