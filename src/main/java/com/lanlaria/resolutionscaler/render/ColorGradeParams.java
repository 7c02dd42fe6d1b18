package com.lanlaria.resolutionscaler.render;

/**
 * Параметры цветокоррекции одного пресета (см. {@link ColorGrader}).
 */
public record ColorGradeParams(float saturation, float contrast, float brightness,
                               float tintR, float tintG, float tintB,
                               float shadowTintR, float shadowTintG, float shadowTintB, float sCurve,
                               float highlightTintR, float highlightTintG, float highlightTintB,
                               float filmic, float glowStrength, float glowThreshold) {

    /** Нейтральные параметры: картинка не меняется. */
    public static final ColorGradeParams IDENTITY = simple(1f, 1f, 0f, 1f, 1f, 1f);

    /** Базовые параметры без избирательной тонировки, S-кривой, filmic и свечения (порог свечения 1). */
    public static ColorGradeParams simple(float saturation, float contrast, float brightness,
                                          float tintR, float tintG, float tintB) {
        // Arguments are positional in component order. Selective tints, sCurve, filmic and glow
        // strength are 0, which the IDENTITY comment treats as neutral, while the simple tint is
        // neutral at 1.
        return new ColorGradeParams(saturation, contrast, brightness, tintR, tintG, tintB,
                0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 1f);
    }
}
