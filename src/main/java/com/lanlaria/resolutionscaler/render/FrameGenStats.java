/*
 * Turns per-frame calls into frames-per-second figures over windows of at least one second.
 * recordPair and recordRealOnly bump plain static counters and then call report, which only stamps
 * the window start on its first call. Once a second or more has passed, report divides the counts
 * by the real elapsed time, publishes the rates and opens a new window. Only the two published
 * rates are volatile; the counters and window start have no synchronization.
 */
package com.lanlaria.resolutionscaler.render;

import com.lanlaria.resolutionscaler.ResolutionScaler;

/**
 * Счётчик настоящих и сгенерированных кадров в секунду для HUD и лога.
 * Значения пересчитываются раз в секунду.
 */
public final class FrameGenStats {

    /**
     * This is a lower bound, not an exact window length: the window closes on the first recorded
     * frame after it, so it is usually a little longer.
     */
    private static final long REPORT_INTERVAL_NANOS = 1_000_000_000L;

    private static long windowStartNanos;
    private static int realFrames;
    private static int generatedFrames;
    private static volatile int displayRealFps;
    private static volatile int displayGeneratedFps;

    private FrameGenStats() {
    }

    /** Настоящий кадр вместе со сгенерированным. */
    public static void recordPair() {
        realFrames++;
        generatedFrames++;
        report();
    }

    /** Настоящий кадр без сгенерированного. */
    public static void recordRealOnly() {
        realFrames++;
        report();
    }

    /** Сбрасывает накопленную статистику. */
    public static void reset() {
        // A zero window start makes the next record call open a fresh window. The published rates
        // read 0 until that window has lasted a full second.
        windowStartNanos = 0L;
        realFrames = 0;
        generatedFrames = 0;
        displayRealFps = 0;
        displayGeneratedFps = 0;
    }

    /** Сколько настоящих кадров в секунду. */
    public static int getDisplayRealFps() {
        return displayRealFps;
    }

    /** Сколько сгенерированных кадров в секунду. */
    public static int getDisplayGeneratedFps() {
        return displayGeneratedFps;
    }

    private static void report() {
        long now = System.nanoTime();
        // Zero means no window is open. The frame that opens it has already been counted, so that
        // count stays in the first window.
        if (windowStartNanos == 0L) {
            windowStartNanos = now;
            return;
        }
        long elapsed = now - windowStartNanos;
        if (elapsed < REPORT_INTERVAL_NANOS) {
            return;
        }
        // The rate uses the measured elapsed time, not a fixed second: 130 real frames over 1.3 s
        // give 100 fps.
        double seconds = elapsed / 1_000_000_000.0;
        displayRealFps = (int) Math.round(realFrames / seconds);
        displayGeneratedFps = (int) Math.round(generatedFrames / seconds);
        // The log line is written once per window and only when frame generation produced frames
        // in that window.
        if (generatedFrames > 0) {
            ResolutionScaler.LOGGER.info(
                    "ResolutionScaler: на экран уходит {} кадров/с = {} настоящих + {} сгенерированных (F3 показывает только настоящие)",
                    displayRealFps + displayGeneratedFps,
                    displayRealFps,
                    displayGeneratedFps
            );
        }
        // The frame that closed the window was already counted in the old one, so the new window
        // starts at this timestamp with zeroed counters.
        windowStartNanos = now;
        realFrames = 0;
        generatedFrames = 0;
    }
}
