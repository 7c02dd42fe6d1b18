package com.lanlaria.resolutionscaler.render;

/**
 * Пользовательские границы MCAS-прохода {@link FsrUpscaler}'а (см. mcas.fsh).
 * <p>
 * Пары {@code low}/{@code high} задают диапазон контраста для краёв и для шума;
 * {@code suppression} — насколько соответствующая полоса подавляет резкость
 * (0 = не трогает, 1 = полностью).
 */
public record McasTuning(float edgeLow,
						 float edgeHigh,
						 float edgeSuppression,
						 float noiseLow,
						 float noiseHigh,
						 float noiseSuppression) {

	/**
	 * In the defaults each low value is below its high one (edges 0.08–0.35, noise 0.01–0.06), and
	 * both suppressions are near full.
	 */
	public static final McasTuning DEFAULT = new McasTuning(
		0.08f, 0.35f, 0.90f,
		0.01f, 0.06f, 0.85f
	);

	}
