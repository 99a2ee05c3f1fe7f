// Stand-in for Minecraft 1.20.1's RandomSource (the real game can't be had here): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers; create() gives one backed by java.util.Random. */
public interface RandomSource {

    /** create: a new source with a random seed. */
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    /** nextInt(bound): 0 (inclusive) to bound (exclusive). */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextFloat: 0 (inclusive) to 1 (exclusive). */
    float m_188501_();

    /** nextDouble: 0 (inclusive) to 1 (exclusive). */
    double m_188500_();

    /** nextGaussian: mean 0, standard deviation 1. */
    double m_188583_();

    /** The java.util.Random-backed source that create() returns. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public double m_188583_() {
            return random.nextGaussian();
        }
    }
}
