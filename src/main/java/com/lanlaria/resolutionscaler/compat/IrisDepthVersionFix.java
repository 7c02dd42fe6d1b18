package com.lanlaria.resolutionscaler.compat;

import com.lanlaria.resolutionscaler.ResolutionScaler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.minecraft.class_276;

/**
 * Под Iris проставляет render target'у новую уникальную версию в поле
 * {@code iris$depthBufferVersion}, чтобы Iris не опирался на устаревший кэш глубины
 * после подмены render target (иначе может ломаться окклюзия облаков/тумана под шейдерами).
 *
 * Пишем ТОЛЬКО если target или его версия сменились с последнего штампа.
 *
 * Если поле не найдено (нет Iris или другая его версия), класс тихо выключается в {@link #bump}.
 */
public final class IrisDepthVersionFix {

    private IrisDepthVersionFix() {
    }

    /** Поле ещё не искали (первый бамп в сессии). */
    private static boolean resolved;

    /** {@code null}, если не удалось найти или обновить поле. */
    private static Field versionField;

    /** Монотонно растущая версия; стартуем с большого значения. */
    private static int counter = 1 << 30;

    /** RT/версия, проштампованные последним — чтобы повторные вызовы были дешёвыми. */
    private static WeakReference<class_276> stampedTarget;
    private static int stampedValue;

    /**
     * Проставляет target'у новую версию буфера глубины, если он ещё не проштампован.
     */
    public static void bump(class_276 target) {
        // Without Iris there is no field to find, so no reflection is attempted.
        if (target == null || !IrisCompat.isIrisLoaded()) {
            return;
        }
        if (!resolved) {
            resolve();
        }
        if (versionField == null) {
            return;
        }
        try {
            // Этот target уже проштампован и версия не менялась — повторно не пишем.
            if (stampedTarget != null && stampedTarget.get() == target
                    && versionField.getInt(target) == stampedValue) {
                return;
            }

            // Pre-increment, so the first stamp is 1073741825 (1 << 30, plus one).
            stampedValue = ++counter;
            versionField.setInt(target, stampedValue);
            // A weak reference, so a discarded target is not kept alive. Once it is collected,
            // get() returns null and the next call stamps again.
            stampedTarget = new WeakReference<>(target);
        } catch (Throwable t) {
            // Clearing the field makes every later call in the session return early.
            versionField = null;
            ResolutionScaler.LOGGER.warn("IrisDepthVersionFix: не удалось обновить iris$depthBufferVersion — окклюзия облаков/тумана под шейдерами может быть сломана", t);
        }
    }

    /**
     * Runs at most once. resolved is set first, so a failed lookup is not repeated.
     */
    private static void resolve() {
        resolved = true;
        try {
            // getDeclaredField searches class_276 only, not its superclasses.
            Field f = class_276.class.getDeclaredField("iris$depthBufferVersion");
            f.setAccessible(true);
            versionField = f;
            ResolutionScaler.LOGGER.info("IrisDepthVersionFix: активен — правлю кэш глубины Iris при подмене render target");
        } catch (Throwable t) {
            versionField = null;
            ResolutionScaler.LOGGER.info("IrisDepthVersionFix: поле iris$depthBufferVersion не найдено — фикс не активен (другая версия Iris?); окклюзия облаков под шейдерами может быть нарушена");
        }
    }
}
