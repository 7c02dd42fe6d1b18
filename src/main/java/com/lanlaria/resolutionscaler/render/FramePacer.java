package com.lanlaria.resolutionscaler.render;

import com.lanlaria.resolutionscaler.ResolutionScaler;
import com.lanlaria.resolutionscaler.hardware.DisplayResolutionDetector;

import java.util.concurrent.locks.LockSupport;

/**
 * Разносит настоящие и сгенерированные кадры по времени: каждый кадр выпускается
 * в свой слот. Длина слота не меньше периода обновления монитора и не меньше
 * половины сглаженного времени работы между выпуском настоящего кадра и запросом
 * следующего синтетического слота.
 * <p>
 * Это только темп <em>показа</em>; F3 показывает лишь настоящие кадры.
 */
public final class FramePacer {

    /** Интервал длиннее этого считается паузой/загрузкой, а не работой кадра, и в оценку не идёт. */
    private static final long MAX_PLAUSIBLE_WORK_NANOS = 200_000_000L; // 5 FPS
    /** Нижняя граница частоты монитора для расчёта длины слота. */
    private static final int MIN_REFRESH_HZ = 30;
    /** Коэффициент сглаживания оценки работы. */
    private static final double WORK_EMA_ALPHA = 0.1;

    /**
     * Set once, on the first synthetic slot; reset() leaves it and logged alone, so the refresh
     * rate is read only once per run.
     */
    private static long targetSlotNanos;
    private static long refreshIntervalNanos;
    private static long slotNanos;
    /**
     * Deadline of the next slot; 0 means no schedule yet, and await() then starts counting from
     * the current moment.
     */
    private static long nextSlotNanos;
    /** EMA времени от выпуска настоящего кадра до запроса синтетического слота. */
    private static double workNanosEma;
    /** Момент выпуска последнего настоящего кадра. */
    private static long lastRealReleaseNanos;
    private static boolean logged;

    private FramePacer() {
    }

    /** Сбрасывает расписание и оценку работы. */
    public static void reset() {
        nextSlotNanos = 0L;
        lastRealReleaseNanos = 0L;
        workNanosEma = 0.0;
    }

    /**
     * Ждёт слот для синтетического кадра. Перед ожиданием обновляет оценку работы
     * с момента выпуска последнего настоящего кадра и длину слота.
     */
    public static void awaitSyntheticSlot() {
        long now = System.nanoTime();
        if (lastRealReleaseNanos != 0L) {
            // Counts everything after the last real frame left awaitRealSlot(), including that
            // frame's own work.
            long work = now - lastRealReleaseNanos;
            // Non-positive or 200 ms-and-longer intervals are skipped, so a pause or loading
            // screen never stretches the slot.
            if (work > 0L && work < MAX_PLAUSIBLE_WORK_NANOS) {
                // The first sample seeds the average directly; later ones move it 10% toward the
                // new value, e.g. 10 ms and a 20 ms sample give 11 ms.
                workNanosEma = workNanosEma == 0.0
                    ? work
                    : workNanosEma + WORK_EMA_ALPHA * (work - workNanosEma);
            }
        }
        updateSlotLength();
        await(now);
    }

    /**
     * Ждёт слот для настоящего кадра и запоминает момент выхода, от которого
     * меряется работа до следующего синтетического слота.
     */
    public static void awaitRealSlot() {
        await(System.nanoTime());
        // Read after the wait, so time spent waiting for the slot is not counted as work.
        lastRealReleaseNanos = System.nanoTime();
    }

    /** Длина слота = max(период обновления монитора, половина оценки работы). */
    private static void updateSlotLength() {
        if (targetSlotNanos <= 0L) {
            // Clamped to 30 Hz, so a zero or very low detector value cannot divide by zero or give
            // huge slots; 144 Hz gives 6 944 444 ns.
            int hz = Math.max(MIN_REFRESH_HZ, DisplayResolutionDetector.getRefreshRateHz());
            refreshIntervalNanos = 1_000_000_000L / hz;
            targetSlotNanos = refreshIntervalNanos;
            if (!logged) {
                logged = true;
                ResolutionScaler.LOGGER.info("ResolutionScaler: генерация кадров разносит кадры по времени (монитор {} Гц, цель {} настоящих + {} сгенерированных в секунду, слот {} мкс, подстраивается под реальное время кадра). F3 показывает только настоящие кадры — реальная частота показа в счётчике на экране",
                    hz, hz / 2, hz / 2, targetSlotNanos / 1_000L);
            }
        }
        // Half the average work, e.g. 20 ms gives 10 ms, which beats a 6.9 ms refresh interval and
        // becomes the slot.
        long workBased = (long) (workNanosEma / 2.0);
        slotNanos = Math.max(targetSlotNanos, workBased);
    }

    private static void await(long now) {
        // Первый вызов или сильное отставание: расписание начинается с текущего момента
        if (nextSlotNanos == 0L || now - nextSlotNanos > 2L * slotNanos) {
            // Restart the schedule on the first call or when more than two slots behind, so a
            // stall does not release a burst of back-to-back frames.
            nextSlotNanos = now;
        }
        long remaining = nextSlotNanos - now;
        while (remaining > 0L) {
            // Длинный остаток проспать, последнюю ~1 мс докрутить спином для точности
            if (remaining > 1_500_000L) {
                // Sleeps until about 1 ms before the deadline and spins below 1.5 ms; the loop
                // rereads the clock because park may wake early.
                LockSupport.parkNanos(remaining - 1_000_000L);
            } else {
                Thread.onSpinWait();
            }
            remaining = nextSlotNanos - System.nanoTime();
        }
        // Advances from the previous deadline, not from the wake-up time, so small oversleeps do
        // not accumulate into drift.
        nextSlotNanos += slotNanos;
    }
}
