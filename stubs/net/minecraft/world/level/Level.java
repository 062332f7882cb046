// Stand-in for Minecraft (not the real game): a world's clock and side; particles are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

public class Level {
    public final List<ParticleOptions> particles = new ArrayList<>();
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }

    /** One game tick. */
    public void tick() { gameTime++; }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(particle);
    }
}
