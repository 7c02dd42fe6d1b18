package com.lanlaria.resolutionscaler.render;

/**
 * Generates low-discrepancy (Halton) sub-pixel jitter offsets.
 * Fed to {@link TemporalAccumulator}, the sub-pixel-offset frames are averaged into stable,
 * anti-aliased images.
 */
public final class TemporalJitter {
    private static int frameIndex = 0;

    // Utility class: all methods are static, so prevent instantiation.
    private TemporalJitter() {
    }

    /**
     * The next call to next() then uses Halton index 1 again.
     */
    public static void reset() {
        frameIndex = 0;
    }

    /**
     * Writes the next jitter offset, in the range [-0.5, 0.5), into {@code out}
     * (indices 0 and 1). {@code out} must have length >= 2.
     */
    public static void next(int sequenceLength, float[] out) {
        // The index cycles through 1..sequenceLength; the +1 skips the all-zero first
        // Halton sample. Bases 2 and 3 give the x and y offsets.
        int index = (frameIndex % sequenceLength) + 1;
        frameIndex++;
        // Index 1 gives halton(1,2) = 0.5 and halton(1,3) ≈ 0.333, so the first offset is (0.0,
        // -0.167).
        out[0] = halton(index, 2) - 0.5f;
        out[1] = halton(index, 3) - 0.5f;
    }

    // Van der Corput / Halton sequence for a single base: progressively dividing `index`
    // by `base` spreads successive values evenly across [0,1), reducing clustering
    // compared to a plain pseudo-random jitter.
    private static float halton(int index, int base) {
        float result = 0.0f;
        float denominator = 1.0f / base;

        while (index > 0) {
            result += denominator * (index % base);
            index /= base;
            denominator /= base;
        }

        return result;
    }
}
