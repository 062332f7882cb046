// Stand-in for Minecraft (not the real game): a seeded source of random numbers.
package net.minecraft.util;

import java.util.Random;

/**
 * The game's RandomSource also has nextGaussian, fork and setSeed, which this stub lacks.
 */
public interface RandomSource {
    int nextInt(int bound);
    long nextLong();
    double nextDouble();
    float nextFloat();
    boolean nextBoolean();

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return random.nextInt(bound); }
            public long nextLong() { return random.nextLong(); }
            public double nextDouble() { return random.nextDouble(); }
            public float nextFloat() { return random.nextFloat(); }
            public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }
}
