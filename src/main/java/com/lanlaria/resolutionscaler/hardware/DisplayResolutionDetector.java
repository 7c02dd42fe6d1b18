/*
 * Reads the primary monitor's current video mode through GLFW, once per value, and caches the
 * refresh rate and whether the mode is below 2560x1440 in nullable static fields, where null means
 * not yet detected. Both detections fall back to 60 Hz or not-low when there is no monitor, no
 * mode or any throw.
 */
package com.lanlaria.resolutionscaler.hardware;

import com.lanlaria.resolutionscaler.ResolutionScaler;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

public final class DisplayResolutionDetector {
    private static final int QHD_WIDTH = 2560;
    private static final int QHD_HEIGHT = 1440;
    private static final int FALLBACK_REFRESH_HZ = 60;

    /**
     * Fallback results are cached too, so a first call made before a monitor is available keeps
     * the fallback for the rest of the run.
     */
    private static Boolean lowResolution;
    private static Integer refreshRateHz;

    private DisplayResolutionDetector() {
    }

    public static int getRefreshRateHz() {
        if (refreshRateHz == null) {
            refreshRateHz = detectRefreshRate();
        }
        return refreshRateHz;
    }

    private static int detectRefreshRate() {
        try {
            long monitor = GLFW.glfwGetPrimaryMonitor();
            if (monitor == 0L) return FALLBACK_REFRESH_HZ;
            GLFWVidMode mode = GLFW.glfwGetVideoMode(monitor);
            if (mode == null || mode.refreshRate() <= 0) return FALLBACK_REFRESH_HZ;
            ResolutionScaler.LOGGER.info("ResolutionScaler: частота обновления монитора {} Гц", mode.refreshRate());
            return mode.refreshRate();
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось определить частоту обновления монитора", t);
            return FALLBACK_REFRESH_HZ;
        }
    }

    public static boolean isLowResolution() {
        if (lowResolution == null) {
            lowResolution = detect();
        }
        return lowResolution;
    }

    private static boolean detect() {
        try {
            long monitor = GLFW.glfwGetPrimaryMonitor();
            if (monitor == 0L) return false;

            GLFWVidMode mode = GLFW.glfwGetVideoMode(monitor);
            if (mode == null) return false;
            // Either side below the threshold counts as low, so 2560x1080 is low because 1080 <
            // 1440, while 3440x1440 is not.
            boolean low = mode.width() < QHD_WIDTH || mode.height() < QHD_HEIGHT;
            ResolutionScaler.LOGGER.info("ResolutionScaler: разрешение монитора {}x{} -> {}",
                    mode.width(), mode.height(),
                    low ? "<= FullHD (надбавка к renderScale)" : ">= QHD (без надбавки)");
            return low;
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось определить разрешение монитора — надбавка к renderScale не применяется", t);
            return false;
        }
    }
}
