// Stand-in for Minecraft 1.20.1's ServerLevel (SRG names), not the real class: particles and sounds are recorded, not shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    public final List<SentParticle> sentParticles = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension);
        this.server = server;
        this.dataStorage = dataStorage;
        server.addLevel(this);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new DimensionDataStorage(new HashMap<>()));
    }

    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() { return players; }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(type, x, y, z, count));
        // The requested count is returned here, while the real method returns how many players the
        // particles were sent to.
        return count;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The player argument is ignored here, while the real level leaves that player out of the
        // sound it sends.
        playedSounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    public record SentParticle(ParticleOptions type, double x, double y, double z, int count) {}

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
