package com.lanlaria.resolutionscaler.compat;

/**
 * Снимок настроек Distant Horizons, которые мод может применить по пресету.
 *
 * Значения enum-настроек хранятся СТРОКАМИ, совпадающими с именами enum-констант DH.
 * Так интеграции не нужно тянуть классы DH при компиляции/загрузке — резолвинг в enum
 * идёт через Class.forName только в {@link DhWrapper} при реальном применении.
 */
public record DhSettings(
        int chunkRenderDistance,
        String maxHorizontalResolution,
        String verticalQuality,
        String horizontalQuality,
        float overdrawPreventionRadius,
        boolean caveCulling
) {
}
