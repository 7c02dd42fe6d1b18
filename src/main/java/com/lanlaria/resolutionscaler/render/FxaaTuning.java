package com.lanlaria.resolutionscaler.render;

/**
 * Пользовательские параметры FXAA-прохода {@link FsrUpscaler} (см. fxaa.fsh):
 * <ul>
 *   <li>{@link #edgeThreshold()} — минимальный локальный контраст, при
 *       котором пиксель считается краем и попадает под сглаживание</li>
 *   <li>{@link #subpixelQuality()} — сила субпиксельного сглаживания;
 *       чем выше, тем сильнее размытие</li>
 * </ul>
 */
public record FxaaTuning(float edgeThreshold, float subpixelQuality) {

    /**
     * Passed unchanged into the FXAA uniform as edge threshold 0.125 and subpixel quality 0.4.
     */
    public static final FxaaTuning DEFAULT = new FxaaTuning(0.125f, 0.4f);

}
