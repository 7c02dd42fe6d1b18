/*
 * Holds nine immutable, static render pipelines, all built once when the class is first
 * initialised, so every later reference reuses the same objects. Each is a full-screen pass that
 * shares the core/screenquad vertex shader, the same vertex format and draw mode, and disables
 * both depth testing and depth writes. Only the fragment shader, the sampler names and the uniform
 * block differ. Render passes must bind textures and uniforms under exactly these strings:
 * FsrUpscaler binds InSampler with UpscaleInfo, FxaaInfo and McasInfo for MEASU, FXAA and MCAS, in
 * that order. UI_DILATE is the only pipeline that declares no uniform, so a pass using it binds
 * just UiMaskSampler.
 */
package com.lanlaria.resolutionscaler.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/**
 * Render-пайплайны мода: полноэкранные проходы ({@code core/screenquad})
 * без теста и записи глубины.
 */
public final class ResolutionScalerPipelines {

    /** FXAA-сглаживание (см. fxaa.fsh). */
    public static final RenderPipeline FXAA = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/fxaa"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/fxaa"))
        .withSampler("InSampler")
        .withUniform("FxaaInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Растяжение картинки низкого разрешения до выходного размера (см. measu.fsh). */
    public static final RenderPipeline MEASU = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/measu"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/measu"))
        .withSampler("InSampler")
        .withUniform("UpscaleInfo", class_10789.field_60031)    // UpscaleInfo { vec2 InputSize, vec2 OutputSize }
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Накопление истории: текущий растянутый кадр, история и глубина. */
    public static final RenderPipeline ACCUMULATE = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/accumulate"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/accumulate"))
        .withSampler("MeasuSampler")
        .withSampler("HistorySampler")
        .withSampler("DepthSampler")
        .withUniform("AccumInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Маска рук игрока по двум буферам глубины. */
    public static final RenderPipeline HAND_MASK = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/handmask"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/handmask"))
        .withSampler("DepthSampler")
        .withSampler("LowDepthSampler")
        .withUniform("HandMaskInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Маска интерфейса: пиксели полного кадра, не совпавшие с рендером мира. */
    public static final RenderPipeline UI_MASK = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/uimask"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/uimask"))
        .withSampler("FullSampler")
        .withSampler("WorldCurrSampler")
        .withSampler("HandMaskSampler")
        .withSampler("HandMaskPrevSampler")
        .withUniform("UiMaskInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Расширение маски интерфейса. */
    public static final RenderPipeline UI_DILATE = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/uidilate"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/uidilate"))
        .withSampler("UiMaskSampler")
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Отбраковка пикселей для генерации кадров по предыдущему и текущему миру и глубине. */
    public static final RenderPipeline FRAMEGEN_REJECT = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/framegenreject"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/framegenreject"))
        .withSampler("WorldPrevSampler")
        .withSampler("WorldCurrSampler")
        .withSampler("DepthSampler")
        .withUniform("FrameGenInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Генерация промежуточного кадра между предыдущим и текущим миром. */
    public static final RenderPipeline FRAMEGEN = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/framegen"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/framegen"))
        .withSampler("WorldPrevSampler")
        .withSampler("WorldCurrSampler")
        .withSampler("FullSampler")
        .withSampler("DepthSampler")
        .withSampler("UiMaskSampler")
        .withSampler("UiNearbySampler")
        .withSampler("RejectSampler")
        .withUniform("FrameGenInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /** Контраст-адаптивная резкость и цветокоррекция (см. mcas.fsh). */
    public static final RenderPipeline MCAS = RenderPipeline.builder(new RenderPipeline.Snippet[0])
        .withLocation(class_2960.method_60655("resolutionscaler", "pipeline/mcas"))
        .withVertexShader(class_2960.method_60656("core/screenquad"))
        .withFragmentShader(class_2960.method_60655("resolutionscaler", "core/mcas"))
        .withSampler("InSampler")
        .withUniform("McasInfo", class_10789.field_60031)
        .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
        .withDepthWrite(false)
        .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
        .build();

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder for the shared pipeline constants. A new pass is added as another static final field
     * built the same way, and its sampler and uniform names must match the strings its render pass
     * binds.
     */
    private ResolutionScalerPipelines() {
    }

}
