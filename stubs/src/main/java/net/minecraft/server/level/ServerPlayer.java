// Stand-in for Minecraft 1.20.1's ServerPlayer (SRG names), not the real class: chat sent to it is recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final int permissionLevel;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public final List<Component> receivedMessages = new ArrayList<>();

    /** @param permissionLevel the operator level the server grants this player (0 for none, 2 and up for operators) */
    public ServerPlayer(ServerLevel level, int permissionLevel) {
        super(level);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public PlayerAdvancements m_8960_() { return advancements; }

    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message);
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_284548_(), permissionLevel, m_284548_().m_7654_(), this);
    }
}
