/*
 * Builds an interpolated frame from two consecutive captured world images. For each real frame,
 * captureWorld, captureHandMask and generate must run in that order. captureWorld copies the color
 * into the alternating world pair and stores the camera data. captureHandMask writes the
 * alternating hand-mask pair. generate consumes the flags those calls set and runs four passes: UI
 * mask, its half-resolution dilation, the reject mask, and finally synthTarget. All state is
 * static. ensure allocates every texture at the main target size; invalidate drops only the
 * history, and releaseBuffers frees the textures and resets everything.
 */
package com.lanlaria.resolutionscaler.render;

import com.lanlaria.resolutionscaler.ResolutionScaler;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.compat.IrisCompat;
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
import net.minecraft.class_6367;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Генерация промежуточного кадра между двумя настоящими.
 *
 * <ol>
 *   <li>{@code captureWorld} копирует отрисованный мир, запоминает depth и матрицы камеры.</li>
 *   <li>{@code captureHandMask} строит маску руки.</li>
 *   <li>{@code generate} гоняет проходы UI-маски, её расширения, reject-маски и затем строит synthTarget.</li>
 * </ol>
 */
public final class FrameGenerator {

    /** Размер uniform {@code FrameGenInfo} в байтах: vec4, две mat4 и два vec4 в std140. */
    private static final int INFO_BYTES = 176;
    /** Порог для прохода UI-маски. */
    private static final float HUD_EPSILON = 0.004f;
    /** Порог глубины руки при включённом шейдерпаке Iris. */
    private static final float IRIS_HAND_DEPTH_MAX = 0.7f;
    /**
     * Tolerances for isCameraStatic: each camera delta component must be within 1e-5 of zero, and
     * each element of viewProjPrev * invViewProjCurr must be within 1e-5 of the identity.
     */
    private static final float STATIC_MATRIX_EPSILON = 1e-5f;
    private static final float STATIC_POSITION_EPSILON = 1e-5f;

    /**
     * Ping-pong pair of world color copies; writeToA selects which one the next captureWorld
     * overwrites.
     */
    private static GpuTexture worldA;
    private static GpuTextureView worldAView;
    private static GpuTexture worldB;
    private static GpuTextureView worldBView;

    /**
     * Ping-pong pair of full-resolution RED8 hand masks; maskToA selects the next target.
     */
    private static GpuTexture handMaskA;
    private static GpuTextureView handMaskAView;
    private static GpuTexture handMaskB;
    private static GpuTextureView handMaskBView;
    /** В какой из handMask-буферов пишется следующая маска; переключается после каждого захвата руки. */
    private static boolean maskToA = true;
    /**
     * These views point into the hand-mask pair; ensure sets currMaskView back to null when the
     * textures are rebuilt.
     */
    private static GpuTextureView currMaskView;
    private static GpuTextureView prevMaskView;
    /**
     * 16-byte uniform holding one vec4: the hand depth threshold in x and zeros elsewhere.
     */
    private static GpuBuffer maskInfoBuffer;

    /**
     * Маска UI в полном разрешении.
     */
    private static GpuTexture uiMask;
    private static GpuTextureView uiMaskView;
    /**
     * 16-byte uniform holding one vec4 with HUD_EPSILON in x.
     */
    private static GpuBuffer uiMaskInfoBuffer;
    /**
     * Расширенная маска UI в половинном разрешении.
     */
    private static GpuTexture uiNearby;
    private static GpuTextureView uiNearbyView;
    /**
     * Reject-маска в половинном разрешении.
     */
    private static GpuTexture rejectMask;
    private static GpuTextureView rejectMaskView;
    /** Половинный размер для uiNearby и reject-маски. */
    private static int halfWidth = -1, halfHeight = -1;
    /** Цель синтетического кадра в разрешении основного буфера. */
    private static class_6367 synthTarget;
    /**
     * The size is -1 until ensure runs. captureHandMask and generate compare it with the main
     * target and skip frames whose size differs.
     */
    private static int width = -1;
    private static int height = -1;
    /** {@code true}, когда маска руки снята для текущего захваченного кадра. */
    private static boolean handMaskValid = false;

    /**
     * After each capture this names the buffer that holds the older frame, which the next capture
     * overwrites.
     */
    private static boolean writeToA = true;
    private static GpuTextureView currWorldView;
    private static GpuTextureView prevWorldView;
    /** {@code true}, когда есть предыдущий кадр мира для интерполяции. */
    private static boolean hasPrevWorld = false;
    /**
     * Set by captureWorld and cleared by generate, so generate does work at most once per capture.
     */
    private static boolean capturedThisFrame = false;

    /**
     * These are filled with set(), which copies the caller's values, so later changes to the
     * caller's matrices do not affect the stored ones.
     */
    private static final Matrix4f invViewProjCurr = new Matrix4f();
    private static final Matrix4f viewProjPrev = new Matrix4f();

    /**
     * Scratch storage reused by isCameraStatic so no matrix or array is allocated per frame.
     */
    private static final Matrix4f staticProbe = new Matrix4f();
    private static final float[] staticProbeElements = new float[16];

    /**
     * Values from the last captureWorld, written into FrameGenInfo by generate.
     */
    private static float deltaX, deltaY, deltaZ;
    private static float jitterX, jitterY;
    /**
     * Copied from hasPrevCamera; generate requires it before building a frame.
     */
    private static boolean hasMotion = false;

    /** Depth текущего кадра из {@code captureWorld}. */
    private static GpuTextureView depthView;
    /**
     * Uniform buffer of INFO_BYTES, shared by the reject and synth passes.
     */
    private static GpuBuffer infoBuffer;
    /**
     * Ensures the activation message is logged only once until releaseBuffers clears this flag.
     */
    private static boolean loggedActive = false;

    private FrameGenerator() {
    }

    /**
     * Сохраняет цвет мира, depth и данные камеры текущего кадра.
     *
     * @param mainTarget      основной буфер с отрисованным миром
     * @param depthView       depth текущего кадра
     * @param invViewProjCurr обратная view-projection текущего кадра
     * @param viewProjPrev    view-projection предыдущего кадра
     * @param deltaX          сдвиг камеры по X
     * @param deltaY          по Y
     * @param deltaZ          по Z
     * @param jitterX         джиттер по X
     * @param jitterY         джиттер по Y
     * @param hasPrevCamera   {@code true}, когда есть данные предыдущей камеры
     */
    public static void captureWorld(class_276 mainTarget, GpuTextureView depthView,
                                    Matrix4f invViewProjCurr, Matrix4f viewProjPrev,
                                    float deltaX, float deltaY, float deltaZ,
                                    float jitterX, float jitterY, boolean hasPrevCamera) {
        // With no color texture or depth view, the method returns before touching any state, so
        // capturedThisFrame stays false and the following generate returns null.
        GpuTexture colorTexture = mainTarget.method_30277();
        if (colorTexture == null || depthView == null) {
            return;
        }
        // Rebuilt textures hold no earlier image, so the history is dropped and generate will skip
        // this frame.
        boolean recreated = ensure(mainTarget.field_1482, mainTarget.field_1481);
        if (recreated) {
            hasPrevWorld = false;
        }
        // буферы мира чередуются: в одном текущий кадр, в другом предыдущий
        GpuTexture dst = writeToA ? worldA : worldB;
        // The whole frame is copied at mip 0 and offset 0 into the buffer chosen by writeToA.
        RenderSystem.getDevice().createCommandEncoder()
                .copyTextureToTexture(colorTexture, dst, 0, 0, 0, 0, 0, width, height);
        // When writeToA is true, worldA receives frame N and worldB still holds frame N-1, so prev
        // and curr always name different buffers.
        currWorldView = writeToA ? worldAView : worldBView;
        prevWorldView = writeToA ? worldBView : worldAView;
        writeToA = !writeToA;

        FrameGenerator.invViewProjCurr.set(invViewProjCurr);
        FrameGenerator.viewProjPrev.set(viewProjPrev);
        FrameGenerator.deltaX = deltaX;
        FrameGenerator.deltaY = deltaY;
        FrameGenerator.deltaZ = deltaZ;
        FrameGenerator.jitterX = jitterX;
        FrameGenerator.jitterY = jitterY;
        FrameGenerator.hasMotion = hasPrevCamera;
        FrameGenerator.depthView = depthView;
        capturedThisFrame = true;
        // The hand mask from the previous frame no longer matches this capture, so generate waits
        // for a new captureHandMask.
        handMaskValid = false;
    }

    /**
     * Строит маску руки из depth основного буфера и depth, сохранённого в {@code captureWorld}.
     */
    public static void captureHandMask(class_276 mainTarget) {
        // Skips the call when no textures exist yet or when the main target's size differs from
        // the captured frame, since the masks must match the world copies pixel for pixel.
        if (handMaskAView == null || mainTarget.field_1482 != width || mainTarget.field_1481 != height) {
            return;
        }
        // The mask comes from comparing the main target's current depth with the depth stored by
        // captureWorld; both are required.
        GpuTextureView mainDepthView = mainTarget.method_71640();
        if (mainDepthView == null || depthView == null) {
            return;
        }
        ensureMaskBuffer();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // порог глубины руки задаётся только при включённом шейдерпаке
        float thresholdScale = IrisCompat.isShaderPackInUse() ? IRIS_HAND_DEPTH_MAX : 0.0f;
        // The buffer is mapped for writing only. The threshold goes into x: 0.7 with a shader pack
        // active, 0 otherwise.
        try (GpuBuffer.MappedView view = encoder.mapBuffer(maskInfoBuffer, false, true)) {
            Std140Builder.intoBuffer(view.data())
                    .putVec4(thresholdScale, 0f, 0f, 0f);
        }

        // The mask is written into the pair member chosen by maskToA, so the mask from the
        // previous capture survives as prevMaskView.
        GpuTextureView dstView = maskToA ? handMaskAView : handMaskBView;
        try (RenderPass pass = encoder.createRenderPass(() -> "ResolutionScaler handmask", dstView, OptionalInt.empty())) {
            pass.setPipeline(ResolutionScalerPipelines.HAND_MASK);
            pass.bindTexture("DepthSampler", mainDepthView, nearest);
            pass.bindTexture("LowDepthSampler", depthView, nearest);
            pass.setUniform("HandMaskInfo", maskInfoBuffer);
            pass.draw(0, 3);
        }
        // без прошлой маски предыдущей считается текущая
        prevMaskView = currMaskView != null ? currMaskView : dstView;
        currMaskView = dstView;
        maskToA = !maskToA;
        handMaskValid = true;
    }

    /**
     * Строит промежуточный кадр между предыдущим и текущим захваченными кадрами.
     *
     * @param mainTarget основной буфер текущего кадра
     * @return synthTarget с промежуточным кадром или {@code null}, если кадр не строится
     */
    @Nullable
    public static class_276 generate(class_276 mainTarget) {
        if (!capturedThisFrame) {
            return null;
        }
        // The flag is cleared before the checks, so a capture that fails them is not processed
        // again on a later call.
        capturedThisFrame = false;
        // нужна пара кадров, движение камеры, маска руки и совпадающий размер
        boolean paired = hasPrevWorld && hasMotion && handMaskValid
                && mainTarget.field_1482 == width && mainTarget.field_1481 == height;
        // This is set even when the frame is not paired, so the current capture becomes the
        // previous frame for the next one. After invalidate, the first generate returns null and
        // the second can produce a frame.
        hasPrevWorld = true;
        if (!paired) {
            return null;
        }
        // A camera that did not move produces no interpolated frame, and no passes run.
        if (isCameraStatic()) {
            return null;
        }
        GpuTextureView fullView = mainTarget.method_71639();
        // Without the main target's color view or a synthTarget, there is nothing to read or
        // write.
        if (fullView == null || synthTarget == null) {
            return null;
        }
        ensureBuffer();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        // Linear filtering is used for the world copies and the reject mask; nearest filtering is
        // used for depth, the main target and the UI masks.
        class_12137 linear = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

        try (GpuBuffer.MappedView view = encoder.mapBuffer(uiMaskInfoBuffer, false, true)) {
            Std140Builder.intoBuffer(view.data())
                    .putVec4(HUD_EPSILON, 0f, 0f, 0f);
        }
        // маска UI
        try (RenderPass pass = encoder.createRenderPass(() -> "ResolutionScaler uimask", uiMaskView, OptionalInt.empty())) {
            // Full-resolution pass that compares the main target with the current world copy and
            // both hand masks, using HUD_EPSILON from UiMaskInfo.
            pass.setPipeline(ResolutionScalerPipelines.UI_MASK);
            pass.bindTexture("FullSampler", fullView, nearest);
            pass.bindTexture("WorldCurrSampler", currWorldView, nearest);
            pass.bindTexture("HandMaskSampler", currMaskView, nearest);
            pass.bindTexture("HandMaskPrevSampler", prevMaskView, nearest);
            pass.setUniform("UiMaskInfo", uiMaskInfoBuffer);
            pass.draw(0, 3);
        }
        // расширение маски UI
        try (RenderPass pass = encoder.createRenderPass(() -> "ResolutionScaler uidilate", uiNearbyView, OptionalInt.empty())) {
            // Reads the full-resolution UI mask and writes the half-resolution uiNearby mask.
            pass.setPipeline(ResolutionScalerPipelines.UI_DILATE);
            pass.bindTexture("UiMaskSampler", uiMaskView, nearest);
            pass.draw(0, 3);
        }

        // Layout: vec4 (16 bytes) + two mat4 (64 each) + two vec4 (16 each) = 176 = INFO_BYTES.
        // The order must match the shader's FrameGenInfo block.
        try (GpuBuffer.MappedView view = encoder.mapBuffer(infoBuffer, false, true)) {
            Std140Builder.intoBuffer(view.data())
                    // размер кадра и половинный размер масок
                    .putVec4(width, height, halfWidth, halfHeight)
                    // обратная view-projection текущего кадра
                    .putMat4f(invViewProjCurr)
                    // view-projection предыдущего кадра
                    .putMat4f(viewProjPrev)
                    // сдвиг камеры
                    .putVec4(deltaX, deltaY, deltaZ, 1f)
                    // джиттер и режим отладки
                    .putVec4(jitterX, jitterY,
                            ResolutionScalerConfig.get().isFrameGenDebugView() ? 1f : 0f, 0f);
        }

        // reject-маска
        try (RenderPass pass = encoder.createRenderPass(() -> "ResolutionScaler framegen reject", rejectMaskView, OptionalInt.empty())) {
            // Half-resolution pass that builds the reject mask from both world copies and the
            // current depth, using FrameGenInfo.
            pass.setPipeline(ResolutionScalerPipelines.FRAMEGEN_REJECT);
            pass.bindTexture("WorldPrevSampler", prevWorldView, linear);
            pass.bindTexture("WorldCurrSampler", currWorldView, linear);
            pass.bindTexture("DepthSampler", depthView, nearest);
            pass.setUniform("FrameGenInfo", infoBuffer);
            pass.draw(0, 3);
        }

        // промежуточный кадр
        try (RenderPass pass = encoder.createRenderPass(() -> "ResolutionScaler framegen", synthTarget.method_71639(), OptionalInt.empty())) {
            // Final pass: reads both world copies, the main target, depth and all three masks, and
            // writes the result into synthTarget's color.
            pass.setPipeline(ResolutionScalerPipelines.FRAMEGEN);
            pass.bindTexture("WorldPrevSampler", prevWorldView, linear);
            pass.bindTexture("WorldCurrSampler", currWorldView, linear);
            pass.bindTexture("FullSampler", fullView, nearest);
            pass.bindTexture("DepthSampler", depthView, nearest);
            pass.bindTexture("UiMaskSampler", uiMaskView, nearest);
            pass.bindTexture("UiNearbySampler", uiNearbyView, nearest);
            pass.bindTexture("RejectSampler", rejectMaskView, linear);
            pass.setUniform("FrameGenInfo", infoBuffer);
            pass.draw(0, 3);
        }

        if (!loggedActive) {
            loggedActive = true;
            ResolutionScaler.LOGGER.info("ResolutionScaler: генерация кадров активна — синтетический кадр {}x{} строится и показывается перед настоящим",
                    width, height);
        }
        // The same synthTarget object is returned on each call until a resize or releaseBuffers
        // replaces it.
        return synthTarget;
    }

    /**
     * Drops the frame history; textures stay allocated.
     */
    public static void invalidate() {
        // Textures, sizes and the ping-pong flags stay as they are. At least two more captures are
        // needed before generate can return a frame.
        hasPrevWorld = false;
        capturedThisFrame = false;
        handMaskValid = false;
    }

    /** Освобождает все текстуры и сбрасывает историю. Безопасно вызывать повторно. */
    public static void releaseBuffers() {
        // All textures are created together in ensure and cleared together here, so a null worldA
        // means nothing is allocated; a repeated call returns at once.
        if (worldA == null) {
            return;
        }
        // Each view is closed before the texture it was created from.
        worldAView.close();
        worldA.close();
        worldBView.close();
        worldB.close();
        handMaskAView.close();
        handMaskA.close();
        handMaskBView.close();
        handMaskB.close();
        uiMaskView.close();
        uiMask.close();
        uiNearbyView.close();
        uiNearby.close();
        rejectMaskView.close();
        rejectMask.close();
        synthTarget.method_1238();
        worldA = worldB = null;
        worldAView = worldBView = null;
        handMaskA = handMaskB = null;
        handMaskAView = handMaskBView = null;
        uiMask = uiNearby = null;
        uiMaskView = uiNearbyView = null;
        rejectMask = null;
        rejectMaskView = null;
        halfWidth = halfHeight = -1;
        synthTarget = null;
        currWorldView = prevWorldView = null;
        currMaskView = prevMaskView = null;
        depthView = null;
        width = height = -1;
        writeToA = true;
        maskToA = true;
        loggedActive = false;
        // Clears the history flags, as the textures they referred to are gone.
        invalidate();
    }

    /** Пересоздаёт текстуры при смене размера; возвращает {@code true}, если они были пересозданы. */
    private static boolean ensure(int w, int h) {
        // With textures present at the same size, nothing is touched and false is returned, so the
        // history is kept.
        if (worldA != null && width == w && height == h) {
            return false;
        }
        // On a resize, the old textures and synthTarget are freed before the new ones replace
        // them.
        if (worldA != null) {
            worldAView.close();
            worldA.close();
            worldBView.close();
            worldB.close();
            handMaskAView.close();
            handMaskA.close();
            handMaskBView.close();
            handMaskB.close();
            uiMaskView.close();
            uiMask.close();
            uiNearbyView.close();
            uiNearby.close();
            rejectMaskView.close();
            rejectMask.close();
            synthTarget.method_1238();
        }
        // The world copies need USAGE_COPY_DST to be targets of copyTextureToTexture in
        // captureWorld, and texture binding to be sampled by the passes.
        int worldUsage = GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_COPY_SRC;
        worldA = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_world_a", worldUsage, TextureFormat.RGBA8, w, h, 1, 1);
        worldAView = RenderSystem.getDevice().createTextureView(worldA);
        worldB = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_world_b", worldUsage, TextureFormat.RGBA8, w, h, 1, 1);
        worldBView = RenderSystem.getDevice().createTextureView(worldB);
        // The masks are only rendered into and then sampled, so they need no copy usage.
        int maskUsage = GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING;
        handMaskA = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_handmask_a", maskUsage, TextureFormat.RED8, w, h, 1, 1);
        handMaskAView = RenderSystem.getDevice().createTextureView(handMaskA);
        handMaskB = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_handmask_b", maskUsage, TextureFormat.RED8, w, h, 1, 1);
        handMaskBView = RenderSystem.getDevice().createTextureView(handMaskB);
        uiMask = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_uimask", maskUsage, TextureFormat.RED8, w, h, 1, 1);
        uiMaskView = RenderSystem.getDevice().createTextureView(uiMask);
        // The half size rounds up and is at least 1: 1920x1080 gives 960x540, 1921 gives 961, and
        // 1 gives 1.
        halfWidth = Math.max(1, (w + 1) / 2);
        halfHeight = Math.max(1, (h + 1) / 2);
        uiNearby = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_uinearby", maskUsage, TextureFormat.RED8, halfWidth, halfHeight, 1, 1);
        uiNearbyView = RenderSystem.getDevice().createTextureView(uiNearby);
        rejectMask = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_framegen_reject", maskUsage, TextureFormat.RED8, halfWidth, halfHeight, 1, 1);
        rejectMaskView = RenderSystem.getDevice().createTextureView(rejectMask);
        // Resets the mask ping-pong so no view of a freed texture stays in currMaskView.
        maskToA = true;
        currMaskView = null;
        synthTarget = new class_6367("resolutionscaler_framegen", w, h, false);
        width = w;
        height = h;
        // The next capture writes into worldA, matching the fresh state of both buffers.
        writeToA = true;
        return true;
    }

    /** Камера неподвижна: позиция не сдвинулась и viewProjPrev * invViewProjCurr почти единичная. */
    private static boolean isCameraStatic() {
        // Any position change above the tolerance counts as motion, so the matrix check is
        // skipped.
        if (Math.abs(deltaX) > STATIC_POSITION_EPSILON
                || Math.abs(deltaY) > STATIC_POSITION_EPSILON
                || Math.abs(deltaZ) > STATIC_POSITION_EPSILON) {
            return false;
        }
        // When the camera did not change, the previous view-projection times the inverse of the
        // current one is close to the identity.
        staticProbe.set(viewProjPrev).mul(invViewProjCurr);
        staticProbe.get(staticProbeElements);
        for (int i = 0; i < 16; i++) {
            // JOML's get(float[]) writes the matrix column-major, so the diagonal sits at indices
            // 0, 5, 10 and 15, exactly those where i % 5 == 0. For example, i = 5 expects 1 and i
            // = 4 expects 0.
            float expected = (i % 5 == 0) ? 1.0f : 0.0f;
            if (Math.abs(staticProbeElements[i] - expected) > STATIC_MATRIX_EPSILON) {
                return false;
            }
        }
        return true;
    }

    /** Ленивое создание uniform-буферов FrameGenInfo и UiMaskInfo. */
    private static void ensureBuffer() {
        // Each buffer is created once, on the first generate that reaches this point: FrameGenInfo
        // at 176 bytes and UiMaskInfo at one 16-byte vec4.
        if (infoBuffer == null) {
            infoBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "resolutionscaler_framegen_info",
                    GpuBuffer.USAGE_MAP_WRITE | GpuBuffer.USAGE_UNIFORM,
                    INFO_BYTES);
        }
        if (uiMaskInfoBuffer == null) {
            uiMaskInfoBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "resolutionscaler_framegen_uimask_info",
                    GpuBuffer.USAGE_MAP_WRITE | GpuBuffer.USAGE_UNIFORM,
                    16);
        }
    }

    /** Ленивое создание uniform-буфера HandMaskInfo для captureHandMask. */
    private static void ensureMaskBuffer() {
        // Created on the first captureHandMask that passes its checks, sized for one vec4.
        if (maskInfoBuffer == null) {
            maskInfoBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "resolutionscaler_framegen_maskinfo",
                    GpuBuffer.USAGE_MAP_WRITE | GpuBuffer.USAGE_UNIFORM,
                    16);
        }
    }
}
