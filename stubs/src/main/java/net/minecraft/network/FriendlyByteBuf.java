// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (SRG names), not the real class: a wrapper over Netty's ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }

    public int readInt() { return source.readInt(); }

    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }

    public float readFloat() { return source.readFloat(); }

    /** Seven bits a byte, low bits first, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
}
