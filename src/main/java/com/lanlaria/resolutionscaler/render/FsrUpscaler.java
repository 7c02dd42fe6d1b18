package com.lanlaria.resolutionscaler.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.OptionalInt;

import net.minecraft.class_12137;
import net.minecraft.class_276;

/**
 * Апскейл картинки низкого разрешения до выходного размера.
 * <p>
 * Проходы: <b>MEASU</b> (растяжение в {@code intermediateView}) → <b>FXAA</b>
 * (в {@code fxaaView}) → <b>MCAS</b> (контраст-адаптивная резкость и цветокоррекция
 * в запрошенный {@code outputView}). {@link #upscale} гонит все три прохода;
 * {@link #upscaleOnly} и {@link #sharpen} позволяют вызывать растяжение и резкость
 * по отдельности.
 */
public final class FsrUpscaler {

    private static GpuTexture intermediateTexture;
    /**
     * upscaleOnly() returns this view: the next MEASU pass overwrites it, and a size change closes
     * and replaces it.
     */
    private static GpuTextureView intermediateView;
    private static int intermediateWidth = -1;
    private static int intermediateHeight = -1;

    /** Выход FXAA между MEASU и MCAS в {@link #upscale}. */
    private static GpuTexture fxaaTexture;
    private static GpuTextureView fxaaView;
    private static int fxaaWidth = -1;
    private static int fxaaHeight = -1;

    private static GpuBuffer upscaleInfoBuffer;
    private static GpuBuffer mcasInfoBuffer;
    private static GpuBuffer fxaaInfoBuffer;

    /**
     * Последние записанные параметры: uniform-буферы MEASU и MCAS перезаписываются
     * только при их изменении. {@link #lastSharpness} = {@link Float#NaN} гарантирует
     * запись при первом вызове.
     */
    private static int lastMeasuInWidth = -1;
    private static int lastMeasuInHeight = -1;
    private static int lastMeasuOutWidth = -1;
    private static int lastMeasuOutHeight = -1;
    private static float lastSharpness = Float.NaN;
    /**
     * McasTuning and ColorGradeParams are compared by reference, so an equal but new instance
     * still rewrites the MCAS buffer.
     */
    private static McasTuning lastMcas;
    private static ColorGradeParams lastGrade;

    private FsrUpscaler() {
    }

    /**
     * Гонит MEASU (→ {@code intermediateView}), FXAA (→ {@code fxaaView}) и MCAS
     * (→ {@code outputView}) подряд.
     *
     * @param input      мир, отрендеренный в низком разрешении
     * @param outWidth   итоговая ширина
     * @param outHeight  итоговая высота
     * @param outputView куда писать итог
     * @param sharpness  [0..1] сила резкости MCAS
     * @param mcas       границы контраст-адаптивной резкости
     * @param fxaa       чувствительность FXAA
     * @param grade      цветокоррекция и свечение
     */
    public static void upscale(class_276 input, int outWidth, int outHeight, GpuTextureView outputView, float sharpness, McasTuning mcas, FxaaTuning fxaa, ColorGradeParams grade) {
        // The FXAA target is sized to the output here; the MEASU target is sized inside
        // renderMeasu.
        ensureFxaaTarget(outWidth, outHeight);

        // Order matters: MEASU writes intermediateView, FXAA reads it into fxaaView, and MCAS
        // reads fxaaView.
        renderMeasuAndFxaa(input, outWidth, outHeight, fxaa, fxaaView);
        sharpen(fxaaView, outWidth, outHeight, outputView, sharpness, mcas, grade);
    }

    /**
     * Только MEASU (растяжение) без FXAA и MCAS; возвращает промежуточную текстуру
     * с результатом.
     */
    public static GpuTextureView upscaleOnly(class_276 input, int outWidth, int outHeight) {
        renderMeasu(input, outWidth, outHeight);
        return intermediateView;
    }

    /**
     * MCAS-проход (резкость и цветокоррекция) из произвольной входной текстуры в
     * {@code outputView}.
     */
    public static void sharpen(GpuTextureView source, int outWidth, int outHeight, GpuTextureView outputView, float sharpness, McasTuning mcas, ColorGradeParams grade) {
        ensureBuffers();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);

        // NaN in lastSharpness never equals a value, so the first call always writes the buffer.
        if (sharpness != lastSharpness || mcas != lastMcas || grade != lastGrade) {
            // sharpness 1 gives 0 stops and amount 1, 0.5 gives 0.5, and 0 gives 2 stops and
            // amount 0.25.
            float sharpnessStops = (1f - sharpness) * 2f;
            float sharpnessAmount = (float) Math.pow(2.0, -sharpnessStops);

            try (GpuBuffer.MappedView map = encoder.mapBuffer(mcasInfoBuffer, false, true)) {
                // Seven vec4 values of 16 bytes each fill exactly 112 bytes; order and count must
                // match mcasInfoBuffer and the McasInfo block.
                Std140Builder.intoBuffer(map.data())
                    // cfg: {sharpnessAmount, _, _, glowStrength}
                    .putVec4(sharpnessAmount, 0f, 0f, grade.glowStrength())
                    // edgeCtrl: {edgeLow, edgeHigh, edgeSuppression, glowThreshold}
                    .putVec4(mcas.edgeLow(), mcas.edgeHigh(), mcas.edgeSuppression(), grade.glowThreshold())
                    // noiseCtrl: {noiseLow, noiseHigh, noiseSuppression, _}
                    .putVec4(mcas.noiseLow(), mcas.noiseHigh(), mcas.noiseSuppression(), 0f)
                    // grade0: {saturation, contrast, brightness, _}
                    .putVec4(grade.saturation(), grade.contrast(), grade.brightness(), 0f)
                    // grade1: {tintR, tintG, tintB, _}
                    .putVec4(grade.tintR(), grade.tintG(), grade.tintB(), 0f)
                    // grade2: {shadowTintR, shadowTintG, shadowTintB, sCurve}
                    .putVec4(grade.shadowTintR(), grade.shadowTintG(), grade.shadowTintB(), grade.sCurve())
                    // grade3: {highlightTintR, highlightTintG, highlightTintB, filmic}
                    .putVec4(grade.highlightTintR(), grade.highlightTintG(), grade.highlightTintB(), grade.filmic());
            }

            lastSharpness = sharpness;
            lastMcas = mcas;
            lastGrade = grade;
        }

        // No clear is requested, and three vertices are drawn with no vertex buffer bound.
        try (RenderPass renderPass = encoder.createRenderPass(() -> "ResolutionScaler MCAS", outputView, OptionalInt.empty())) {
            renderPass.setPipeline(ResolutionScalerPipelines.MCAS);

            renderPass.bindTexture("InSampler", source, nearest);
            renderPass.setUniform("McasInfo", mcasInfoBuffer);

            renderPass.draw(0, 3);
        }
    }

    /** MEASU → FXAA на одном encoder-е; результат в {@code fxaaOutput}. */
    private static void renderMeasuAndFxaa(class_276 input, int outWidth, int outHeight, FxaaTuning fxaa, GpuTextureView fxaaOutput) {
        // FXAA is recorded on the same encoder that MEASU used.
        CommandEncoder encoder = renderMeasu(input, outWidth, outHeight);
        runFxaa(encoder, outWidth, outHeight, fxaa, fxaaOutput);
    }

    /** MEASU-проход в {@code intermediateView}; возвращает использованный encoder. */
    private static CommandEncoder renderMeasu(class_276 input, int outWidth, int outHeight) {
        ensureIntermediate(outWidth, outHeight);
        ensureBuffers();

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);

        // The MEASU buffer is rewritten only when the input or output size changes; field_1482 and
        // field_1481 are written as InputSize.
        if (input.field_1482 != lastMeasuInWidth ||
            input.field_1481 != lastMeasuInHeight ||
            outWidth != lastMeasuOutWidth ||
            outHeight != lastMeasuOutHeight) {

            // Two vec2 values of 8 bytes each fill the 16-byte upscaleInfoBuffer.
            try (GpuBuffer.MappedView map = encoder.mapBuffer(upscaleInfoBuffer, false, true)) {
                Std140Builder.intoBuffer(map.data())
                    .putVec2(input.field_1482, input.field_1481)    // InputSize
                    .putVec2(outWidth, outHeight);                  // OutputSize
            }

            lastMeasuInWidth = input.field_1482;
            lastMeasuInHeight = input.field_1481;
            lastMeasuOutWidth = outWidth;
            lastMeasuOutHeight = outHeight;
        }

        try (RenderPass renderPass = encoder.createRenderPass(() -> "ResolutionScaler upscale", intermediateView, OptionalInt.empty())) {
            renderPass.setPipeline(ResolutionScalerPipelines.MEASU);

            renderPass.bindTexture("InSampler", input.method_71639(), nearest);
            renderPass.setUniform("UpscaleInfo", upscaleInfoBuffer);

            renderPass.draw(0, 3);
        }

        return encoder;
    }

    /** FXAA-проход: читает {@code intermediateView}, пишет в {@code output}. */
    private static void runFxaa(CommandEncoder encoder, int width, int height, FxaaTuning fxaa, GpuTextureView output) {
        // Unlike MEASU and MCAS, the FXAA buffer is rewritten on every call, and its input is
        // sampled linearly.
        class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

        try (GpuBuffer.MappedView map = encoder.mapBuffer(fxaaInfoBuffer, false, true)) {
            // Texel size as reciprocals, e.g. width 1920 gives about 0.000521; a zero width or
            // height gives infinity.
            Std140Builder.intoBuffer(map.data())
                // {1/width, 1/height, edgeThreshold, subpixelQuality}
                .putVec4(1f / width, 1f / height, fxaa.edgeThreshold(), fxaa.subpixelQuality());
        }

        try (RenderPass renderPass = encoder.createRenderPass(() -> "ResolutionScaler FXAA", output, OptionalInt.empty())) {
            renderPass.setPipeline(ResolutionScalerPipelines.FXAA);

            renderPass.bindTexture("InSampler", intermediateView, linear);
            renderPass.setUniform("FxaaInfo", fxaaInfoBuffer);

            renderPass.draw(0, 3);
        }
    }

    private static void ensureIntermediate(int width, int height) {
        // Reused only at the same size; otherwise the old view is closed before its texture and
        // both are recreated.
        if (intermediateTexture != null && intermediateWidth == width && intermediateHeight == height) {
            return;
        }

        if (intermediateTexture != null) {
            intermediateView.close();
            intermediateTexture.close();
        }

        intermediateTexture = RenderSystem.getDevice().createTexture(
            () -> "resolutionscaler_upscale_output",
            GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING,
            TextureFormat.RGBA8,
            width, height,
            1, 1
        );
        intermediateView = RenderSystem.getDevice().createTextureView(intermediateTexture);

        intermediateWidth = width;
        intermediateHeight = height;
    }

    private static void ensureFxaaTarget(int width, int height) {
        // Same reuse rule as the MEASU target, for fxaaTexture and fxaaView.
        if (fxaaTexture != null && fxaaWidth == width && fxaaHeight == height) {
            return;
        }

        if (fxaaTexture != null) {
            fxaaView.close();
            fxaaTexture.close();
        }

        fxaaTexture = RenderSystem.getDevice().createTexture(
            () -> "resolutionscaler_fxaa_output",
            GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING,
            TextureFormat.RGBA8,
            width, height,
            1, 1
        );
        fxaaView = RenderSystem.getDevice().createTextureView(fxaaTexture);

        fxaaWidth = width;
        fxaaHeight = height;
    }

    private static void ensureBuffers() {
        // Created once and never resized; each size must match the bytes written through
        // Std140Builder.
        if (upscaleInfoBuffer == null) {
            upscaleInfoBuffer = RenderSystem.getDevice().createBuffer(
                () -> "resolutionscaler_upscale_info",
                GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE,
                16// vec2 InputSize + vec2 OutputSize
            );
        }
        if (mcasInfoBuffer == null) {
            // 112 = 7 vec4 × 16 bytes.
            mcasInfoBuffer = RenderSystem.getDevice().createBuffer(
                () -> "resolutionscaler_mcas_info",
                GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE,
                112// cfg + edgeCtrl/noiseCtrl + grade0..grade3 = 112
            );
        }
        if (fxaaInfoBuffer == null) {
            fxaaInfoBuffer = RenderSystem.getDevice().createBuffer(
                () -> "resolutionscaler_fxaa_info",
                GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE,
                16                          // vec4
            );
        }
    }

}
