// Stand-in for Minecraft 1.20.1's ListTag (SRG names), not the real class.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte m_7060_() {
        return 9;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
