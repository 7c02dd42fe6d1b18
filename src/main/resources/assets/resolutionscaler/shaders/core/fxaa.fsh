#version 330

// FXAA: blends across edges whose local contrast reaches the edge threshold; subpixel quality sets
// how far single-pixel detail is smoothed.
uniform sampler2D InSampler;

layout(std140) uniform FxaaInfo {
    vec4 FxaaParams; // 1/width, 1/height, edgeThreshold, subpixelQuality
};

in vec2 texCoord;

out vec4 fragColor;

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec2 px = FxaaParams.xy;
    vec4 center = texture(InSampler, texCoord);
    float m = luma(center.rgb);
    float n = luma(texture(InSampler, texCoord + vec2(0.0, px.y)).rgb);
    float s = luma(texture(InSampler, texCoord - vec2(0.0, px.y)).rgb);
    float e = luma(texture(InSampler, texCoord + vec2(px.x, 0.0)).rgb);
    float w = luma(texture(InSampler, texCoord - vec2(px.x, 0.0)).rgb);
    float lo = min(m, min(min(n, s), min(e, w)));
    float hi = max(m, max(max(n, s), max(e, w)));
    float range = hi - lo;
    if (range < max(0.0312, hi * FxaaParams.z)) {
        fragColor = center;
        return;
    }
    float subpixel = clamp(abs((n + s + e + w) * 0.25 - m) / range, 0.0, 1.0);
    subpixel = smoothstep(0.0, 1.0, subpixel);
    subpixel = subpixel * subpixel * FxaaParams.w;
    bool horizontal = abs(n + s - 2.0 * m) >= abs(e + w - 2.0 * m);
    vec2 step = horizontal ? vec2(0.0, px.y) : vec2(px.x, 0.0);
    vec4 across = 0.5 * (texture(InSampler, texCoord + step) + texture(InSampler, texCoord - step));
    fragColor = vec4(mix(center.rgb, across.rgb, max(subpixel, 0.5)), center.a);
}
