package com.lanlaria.resolutionscaler.compat;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Точка входа всей интеграции с Iris.
 *
 * {@link IrisWrapper} вызывается только из методов этого класса и лишь после
 * проверки {@link #isIrisLoaded()}.
 */
public final class IrisCompat {

    /** Установлен ли Iris. Проверка дешёвая и не грузит класс Iris. */
    private static final boolean IRIS_LOADED = FabricLoader.getInstance().isModLoaded("iris");

    private IrisCompat() {
    }

    /** Iris установлен. */
    public static boolean isIrisLoaded() {
        return IRIS_LOADED;
    }

    /** Активен ли сейчас шейдерпак Iris. */
    public static boolean isShaderPackInUse() {
        // Checked first, so IrisWrapper is never called when Iris is absent.
        if (!IRIS_LOADED) {
            return false;
        }
        return IrisWrapper.isShaderPackInUse();
    }

    /**
     * Имя активного шейдерпака или {@code null}, если пакет не выбран/нет Iris/сбой.
     */
    public static String getCurrentShaderPackName() {
        // Without an active pack, null is returned without asking Iris for a name. So null means
        // no Iris, no pack, or a failure.
        if (!IRIS_LOADED || !IrisWrapper.isShaderPackInUse()) {
            return null;
        }
        return IrisWrapper.getCurrentPackName();
    }

    /** Каталог шейдерпаков Iris или {@code null}, если недоступен/нет Iris. */
    public static Path getShaderpacksDirectory() {
        if (!IRIS_LOADED) {
            return null;
        }
        return IrisWrapper.getShaderpacksDirectory();
    }

    /** Перезагружает текущий шейдерпак через Iris. */
    public static void reloadShaderpack() {
        // Does nothing when Iris is not installed.
        if (IRIS_LOADED) {
            IrisWrapper.reload();
        }
    }
}
