// Stand-in for Minecraft 1.20.1's CommandSourceStack (SRG names), not the real class.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permissionLevel, MinecraftServer server, Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_81352_(Component message) { source.m_213846_(message); }

    /**
     * The broadcastToAdmins flag is ignored here, while the real method also tells other operators
     * when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { source.m_213846_(message.get()); }

    public ServerLevel m_81372_() { return level; }

    public MinecraftServer m_81377_() { return server; }
}
