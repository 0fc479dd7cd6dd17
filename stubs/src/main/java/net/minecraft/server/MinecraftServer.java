// Stand-in for Minecraft 1.20.1's MinecraftServer (SRG names), not the real class: ticks, levels, players, commands and datapacks.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer implements CommandSource {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    public Commands m_129892_() { return commands; }

    /** The console: what commands say to it is printed. */
    @Override
    public void m_213846_(Component message) {
        // The message is printed to standard output here, while the real server writes it to its
        // log.
        System.out.println(message.getString());
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129880_(Level.f_46428_), 4, this, null);
    }

    // ---- Host side: what the server loop, the player list and /reload do ----

    /** One server tick: START, every level's time moves on, END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(Level::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void login(ServerPlayer player) {
        player.m_284548_().m_6907_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().m_6907_().remove(player);
    }

    /** Applies every reload listener that the mods add to the datapacks under {@code <world>/datapacks/<pack>}. */
    public void reloadResources() {
        // Listeners run one after another on the calling thread, and only folders under datapacks
        // are read, while the real reload prepares in the background and also draws on built-in
        // and mod data.
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        List<Path> packs = new ArrayList<>();
        Path datapacks = worldFolder.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> found = Files.list(datapacks)) {
                found.filter(Files::isDirectory).sorted().forEach(packs::add);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot list " + datapacks, e);
            }
        }
        ResourceManager manager = new ResourceManager(packs);
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(manager);
        }
    }
}
