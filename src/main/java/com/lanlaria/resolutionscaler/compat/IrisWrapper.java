package com.lanlaria.resolutionscaler.compat;

import com.lanlaria.resolutionscaler.ResolutionScaler;

import java.lang.reflect.Method;
import java.nio.file.Path;

/**
 * Реальный контакт с Iris — через рефлексию с кэшированными {@link Method}.
 *
 * Вызывается только из {@link IrisCompat} после проверки, что Iris установлен.
 */
final class IrisWrapper {

    /** Ленивая инициализация кэша отражений выполнена. */
    private static boolean initialized;

    /** Доступен ли публичный API Iris v0. */
    private static boolean available;
    private static Object irisApiInstance;
    private static Method isShaderPackInUseMethod;

    /**
     * Статические методы Iris для работы с шейдерпаком. Не входят в публичный API v0.
     * Отдельная кэш-группа: если хоть одного нет — не падаем, а только глушим
     * автосинхронизацию шейдерпака (остальное через {@link #available} работает).
     */
    private static boolean packInfoAvailable;
    private static Method getCurrentPackNameMethod;        // ()Ljava/lang/String;
    private static Method getShaderpacksDirectoryMethod;   // ()Ljava/nio/file/Path;
    private static Method reloadMethod;                    // ()V

    private IrisWrapper() {
    }

    /** Единожды получает инстанс {@code IrisApi} и методы Iris через рефлексию. */
    private static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            irisApiInstance = irisApi.getMethod("getInstance").invoke(null);
            isShaderPackInUseMethod = irisApi.getMethod("isShaderPackInUse");
            // A null instance marks the API as unavailable even when every lookup succeeded.
            available = irisApiInstance != null;
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Iris обнаружен, но IrisApi v0 недоступен — интеграция отключена", t);
            available = false;
        }

        try {
            Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
            getCurrentPackNameMethod = iris.getMethod("getCurrentPackName");
            getShaderpacksDirectoryMethod = iris.getMethod("getShaderpacksDirectory");
            reloadMethod = iris.getMethod("reload");
            packInfoAvailable = true;
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Iris обнаружен, но внутренние методы работы с шейдерпаками недоступны — синхронизация пресетов отключена", t);
            packInfoAvailable = false;
        }
    }

    static boolean isShaderPackInUse() {
        init();
        if (!available) {
            return false;
        }
        try {
            // Any failure is logged and treated as "no pack in use". A call that keeps failing
            // logs on every call.
            return (boolean) isShaderPackInUseMethod.invoke(irisApiInstance);
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось вызвать IrisApi#isShaderPackInUse", t);
            return false;
        }
    }

    /**
     * Returns null both when the pack methods are unavailable and when the call fails.
     */
    static String getCurrentPackName() {
        init();
        if (!packInfoAvailable) {
            return null;
        }
        try {
            // A static method, so it is invoked with a null receiver.
            return (String) getCurrentPackNameMethod.invoke(null);
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось вызвать Iris#getCurrentPackName", t);
            return null;
        }
    }

    static Path getShaderpacksDirectory() {
        init();
        if (!packInfoAvailable) {
            return null;
        }
        try {
            return (Path) getShaderpacksDirectoryMethod.invoke(null);
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось вызвать Iris#getShaderpacksDirectory", t);
            return null;
        }
    }

    static void reload() {
        init();
        if (!packInfoAvailable) {
            return;
        }
        try {
            // A failure is only logged; the caller gets no signal.
            reloadMethod.invoke(null);
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось перезагрузить шейдерпак (Iris#reload)", t);
        }
    }
}
