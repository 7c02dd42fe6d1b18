package com.lanlaria.resolutionscaler.render;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;

/**
 * Пресеты цветокоррекции — исходные значения параметров для цветокоррекционного прохода.
 *
 * <ul>
 *   <li>Прочие пресеты — identity ({@link ColorGradeParams#IDENTITY}).</li>
 *   <li>{@code FANTASY} — лёгкий выигрыш насыщенности и теплоты.</li>
 *   <li>{@code REALISTIC} — контраст и холодноватый реализм.</li>
 *   <li>{@code CINEMATIC} — холодные тени, тёплые света, мягкая S-кривая, filmic.</li>
 *   <li>{@code NEON} — насыщенность, сине-фиолетовые тени, бирюзовые света, заметное свечение.</li>
 * </ul>
 */
public final class ColorGrader {

    /**
     * Each preset is a single shared record instance, and records are immutable, so paramsFor can
     * hand the same object to every caller.
     */
    private static final ColorGradeParams FANTASY = ColorGradeParams.simple(1.15f, 0.97f, 0.03f, 1.05f, 1.02f, 0.95f);
    private static final ColorGradeParams REALISTIC = ColorGradeParams.simple(0.92f, 1.12f, 0.00f, 0.97f, 0.99f, 1.05f);
    /**
     * Simple tint stays 1,1,1, the neutral value per IDENTITY. Shadow and highlight tints are
     * offsets around 0, so negative values are allowed.
     */
    private static final ColorGradeParams CINEMATIC = new ColorGradeParams(
            0.95f, 1.08f, 0.00f, 1.00f, 1.00f, 1.00f,   // простая тонировка не используется: избирательная тонировка ниже
            -0.05f, 0.02f, 0.08f, 0.30f,                // shadowTint (холодные тени) + sCurve (мягкая S-кривая)
            0.05f, 0.02f, -0.03f, 0.35f,                // highlightTint (тёплые света) + filmic
            0.00f, 1.00f);                              // свечение не используется для Cinematic
    /**
     * A glow strength of 0.35 with threshold 0.55 is the only preset here with nonzero glow.
     */
    private static final ColorGradeParams NEON = new ColorGradeParams(
            1.20f, 1.05f, 0.00f, 1.00f, 1.00f, 1.00f,   // простая тонировка не используется
            0.10f, 0.00f, 0.20f, 0.00f,                 // сине-фиолетовые тени, без S-кривой
            0.00f, 0.20f, 0.20f, 0.00f,                 // бирюзовые света, без filmic
            0.35f, 0.55f);                              // свечение 0.35, порог 0.55

    private ColorGrader() {
    }

    /** Исходные параметры цветокоррекции для выбранного пресета. */
    public static ColorGradeParams paramsFor(ResolutionScalerConfig.ColorGradingPreset preset) {
        // A null preset makes this switch throw NullPointerException. It does not fall through to
        // default.
        return switch (preset) {
            // On the left, FANTASY is the enum constant, and on the right it is this class's field
            // of the same name. Renaming one does not rename the other.
            case FANTASY -> FANTASY;
            case REALISTIC -> REALISTIC;
            case CINEMATIC -> CINEMATIC;
            case NEON -> NEON;
            // Every preset without its own constant, including ones added to the enum later, gets
            // IDENTITY.
            default -> ColorGradeParams.IDENTITY;
        };
    }
}
