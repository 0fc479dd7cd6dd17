// Stand-in for Minecraft 1.20.1's Tag (SRG names), not the real interface.
package net.minecraft.nbt;

public interface Tag {
    /** The tag's type id (9 = list, 10 = compound), as Tag.getId. */
    byte m_7060_();
}
