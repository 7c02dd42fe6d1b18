package com.lanlaria.resolutionscaler.compat;

import com.lanlaria.resolutionscaler.ResolutionScaler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Реальный контакт с публичным API Distant Horizons — ЧЕРЕЗ РЕФЛЕКСИЮ.
 *
 * Все обращения через Class.forName; если чего-то нет (изменился API) —
 * тихо отключаемся и возвращаем «успех», чтобы поллер не ждал бесконечно.
 */
final class DhWrapper {

    private static final String ENUM_MAX_HORIZONTAL = "com.seibel.distanthorizons.api.enums.config.EDhApiMaxHorizontalResolution";
    private static final String ENUM_VERTICAL_QUALITY = "com.seibel.distanthorizons.api.enums.config.EDhApiVerticalQuality";
    private static final String ENUM_HORIZONTAL_QUALITY = "com.seibel.distanthorizons.api.enums.config.EDhApiHorizontalQuality";

    /** Посмотрели ли уже (один раз на сессию). */
    private static boolean initialized;
    /** Доступен ли полный контур применения. */
    private static boolean available;

    private static Field configsField;          // Delayed.configs
    private static Method graphicsMethod;       // IDhApiConfig#graphics
    private static Class<?> graphicsConfigClass; // IDhApiGraphicsConfig
    private static Method canOverrideMethod;    // IDhApiConfigValue#getCanBeOverrodeByApi
    private static Method setValueMethod;       // IDhApiConfigValue#setValue

    private DhWrapper() {
    }

    /**
     * Lookups run once per session. initialized is set first, so a missing class or member
     * disables the whole path and is never looked up again.
     */
    private static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            // The nested class is named with '$' as its binary name.
            Class<?> delayed = Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed");
            configsField = delayed.getField("configs");

            Class<?> configClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig");
            graphicsMethod = configClass.getMethod("graphics");

            graphicsConfigClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig");

            Class<?> configValueClass = Class.forName("com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue");
            canOverrideMethod = configValueClass.getMethod("getCanBeOverrodeByApi");
            setValueMethod = configValueClass.getMethod("setValue", Object.class);

            available = true;
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Distant Horizons обнаружен, но его публичный API недоступен/изменился — авто-тюнинг DH отключён", t);
            available = false;
        }
    }

    /**
     * Пытается применить настройки. @return true если применено ИЛИ повторять не нужно
     * (API/enum недоступен — дальнейшие попытки бессмысленны); false только если API
     * пока не готов, чтобы поллер повторил позже.
     */
    static boolean tryApply(DhSettings s) {
        init();
        if (!available) {
            return true; // не будем зацикливать поллер — отключаемся насовсем
        }
        try {
            // configs is a static field, so the instance argument is null. A null value means DH
            // has not filled it yet.
            Object configs = configsField.get(null);
            if (configs == null) {
                return false; // DH ещё не инициализировался — повторим позже
            }
            Object graphics = graphicsMethod.invoke(configs);
            if (graphics == null) {
                return false;
            }

            // Primitives are boxed because setValue takes Object. A blocked or null option is
            // skipped without stopping the rest. A failed enum lookup throws, which ends the pass
            // with true, so the options after it stay unset.
            setValue(graphics, "chunkRenderDistance", Integer.valueOf(s.chunkRenderDistance()));
            // The strings must equal DH enum constant names exactly, because Enum.valueOf is
            // case-sensitive.
            setValue(graphics, "maxHorizontalResolution", resolveEnum(ENUM_MAX_HORIZONTAL, s.maxHorizontalResolution()));
            setValue(graphics, "verticalQuality", resolveEnum(ENUM_VERTICAL_QUALITY, s.verticalQuality()));
            setValue(graphics, "horizontalQuality", resolveEnum(ENUM_HORIZONTAL_QUALITY, s.horizontalQuality()));
            setValue(graphics, "overdrawPreventionRadius", Float.valueOf(s.overdrawPreventionRadius()));
            setValue(graphics, "caveCullingEnabled", Boolean.valueOf(s.caveCulling()));

            ResolutionScaler.LOGGER.info("ResolutionScaler: применены настройки Distant Horizons (renderDistance={}, maxHorizRes={}, vert={}, horiz={}, overdraw={}, caveCulling={})",
                    s.chunkRenderDistance(), s.maxHorizontalResolution(), s.verticalQuality(),
                    s.horizontalQuality(), Float.valueOf(s.overdrawPreventionRadius()), Boolean.valueOf(s.caveCulling()));
            return true;
        } catch (Throwable t) {
            ResolutionScaler.LOGGER.warn("Не удалось применить настройки Distant Horizons", t);
            return true; // ошибка не повторима — не дёргаем поллер бесконечно
        }
    }

    /** Устанавливает значение опции, только если DH разрешает его менять через API. */
    private static void setValue(Object graphics, String getterName, Object value) throws Exception {
        // The getter is looked up by name on every call. The name must match a method of
        // IDhApiGraphicsConfig, or the lookup throws.
        Object configValue = graphicsConfigClass.getMethod(getterName).invoke(graphics);
        if (configValue == null) {
            return;
        }
        boolean canOverride = (boolean) canOverrideMethod.invoke(configValue);
        if (!canOverride) {
            // Значение заблокировано для API — не настаиваем.
            ResolutionScaler.LOGGER.info("ResolutionScaler: настройка DH '{}' заблокирована для API — пропускаем", getterName);
            return;
        }
        setValueMethod.invoke(configValue, value);
    }

    /**
     * An unknown class or constant throws, and a null constant throws NullPointerException.
     * tryApply catches all of these.
     */
    private static Object resolveEnum(String className, String constant) throws Exception {
        Class<?> cls = Class.forName(className);
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object e = Enum.valueOf((Class<? extends Enum>) cls, constant);
        return e;
    }
}
