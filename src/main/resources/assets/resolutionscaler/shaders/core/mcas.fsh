#version 330

// Contrast-adaptive sharpening, held back on strong edges and on noise, then the colour grade and
// the glow. With ColorGradeParams.IDENTITY the grade leaves colours unchanged.
uniform sampler2D InSampler;

layout(std140) uniform McasInfo {
    vec4 Cfg;       // sharpnessAmount, _, _, glowStrength
    vec4 EdgeCtrl;  // edgeLow, edgeHigh, edgeSuppression, glowThreshold
    vec4 NoiseCtrl; // noiseLow, noiseHigh, noiseSuppression, _
    vec4 Grade0;    // saturation, contrast, brightness, _
    vec4 Grade1;    // tint rgb, _
    vec4 Grade2;    // shadow tint rgb, sCurve
    vec4 Grade3;    // highlight tint rgb, filmic
};

in vec2 texCoord;

out vec4 fragColor;

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

vec3 texel(ivec2 p) {
    return texelFetch(InSampler, clamp(p, ivec2(0), textureSize(InSampler, 0) - 1), 0).rgb;
}

void main() {
    ivec2 p = ivec2(texCoord * vec2(textureSize(InSampler, 0)));
    vec4 centerTexel = texelFetch(InSampler, p, 0);
    vec3 e = centerTexel.rgb;
    vec3 b = texel(p + ivec2(0, -1));
    vec3 d = texel(p + ivec2(-1, 0));
    vec3 f = texel(p + ivec2(1, 0));
    vec3 h = texel(p + ivec2(0, 1));
    vec3 lo = min(e, min(min(b, d), min(f, h)));
    vec3 hi = max(e, max(max(b, d), max(f, h)));

    vec3 amp = sqrt(clamp(min(lo, 2.0 - hi) / max(hi, vec3(1e-5)), 0.0, 1.0));
    vec3 w = amp * (-1.0 / mix(8.0, 5.0, clamp(Cfg.x, 0.0, 1.0)));
    vec3 sharp = clamp(((b + d + f + h) * w + e) / (1.0 + 4.0 * w), 0.0, 1.0);

    float contrast = luma(hi) - luma(lo);
    float edge = smoothstep(EdgeCtrl.x, EdgeCtrl.y, contrast) * EdgeCtrl.z;
    float noise = (1.0 - smoothstep(NoiseCtrl.x, NoiseCtrl.y, contrast)) * NoiseCtrl.z;
    vec3 c = mix(e, sharp, (1.0 - edge) * (1.0 - noise));

    c = mix(vec3(luma(c)), c, Grade0.x);
    c = (c - 0.5) * Grade0.y + 0.5 + Grade0.z;
    c *= Grade1.rgb;
    float l = clamp(luma(c), 0.0, 1.0);
    c += Grade2.rgb * (1.0 - l) + Grade3.rgb * l;
    vec3 s = clamp(c, 0.0, 1.0);
    c = mix(c, s * s * (3.0 - 2.0 * s), Grade2.w);
    vec3 filmic = (s * (2.51 * s + 0.03)) / (s * (2.43 * s + 0.59) + 0.14);
    c = mix(c, filmic, Grade3.w);

    vec3 around = (texel(p + ivec2(-2, 0)) + texel(p + ivec2(2, 0)) + texel(p + ivec2(0, -2)) + texel(p + ivec2(0, 2))) * 0.25;
    c += max(around - EdgeCtrl.w, 0.0) * Cfg.w;

    fragColor = vec4(clamp(c, 0.0, 1.0), centerTexel.a);
}
