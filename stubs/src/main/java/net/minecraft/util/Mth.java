// Stand-in for Minecraft 1.20.1's Mth (SRG names), not the real class.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
