package com.lanlaria.resolutionscaler.compat;

import com.lanlaria.resolutionscaler.ResolutionScaler;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Точка входа авто-настройки Distant Horizons.
 *
 * Публичный API DH может быть ещё не готов, поэтому применение — best-effort.
 * {@link #apply(DhSettings)} пытается применить настройки сразу; если API ещё не готов,
 * запоминает их и доводит до конца тиковым поллером до успешного применения.
 *
 * Весь реальный контакт с DH — в {@link DhWrapper} через рефлексию.
 */
public final class DhCompat {

    private static final boolean DH_LOADED = FabricLoader.getInstance().isModLoaded("distanthorizons");

    /** Настройки, ещё не применённые (API DH не был готов). Поллер дожимает их. */
    private static volatile DhSettings pending;
    private static boolean pollerRegistered;

    private DhCompat() {
    }

    /** Установлен ли Distant Horizons. */
    public static boolean isDhLoaded() {
        return DH_LOADED;
    }

    /**
     * Применит настройки в DH если он доступен и API уже инициализирован.
     * Если API ещё не готов — запомнит настройки и доприменит их с появлением
     * возможности. Без DH — ничего не делает.
     */
    public static void apply(DhSettings settings) {
        if (!DH_LOADED || settings == null) {
            return;
        }
        // pending is set before the attempt, so the poller already holds these settings if it
        // fails. A later apply call replaces them, so only the newest settings are retried.
        pending = settings;
        if (DhWrapper.tryApply(settings)) {
            pending = null;
            return;
        }
        ensurePoller();
    }

    /**
     * Synchronized so the tick listener is registered only once. It stays for the whole session
     * and does nothing while pending is null.
     */
    private static synchronized void ensurePoller() {
        if (pollerRegistered) {
            return;
        }
        pollerRegistered = true;
        ResolutionScaler.LOGGER.info("ResolutionScaler: DH ещё не инициализирован — настройки будут применены при готовности API");
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // The volatile is read once, so the null check and the retry use the same object.
            DhSettings p = pending;
            if (p == null) {
                return;
            }
            if (DhWrapper.tryApply(p)) {
                pending = null;
            }
        });
    }
}
