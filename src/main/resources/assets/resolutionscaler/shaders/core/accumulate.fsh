#version 330

// Temporal accumulation: the history is reprojected through the depth and the camera delta,
// clamped to the current pixel's neighbourhood and blended with the current frame by freshWeight.
// The FXAA tuning smooths edges here, since this path has no FXAA pass of its own.
uniform sampler2D MeasuSampler;
uniform sampler2D HistorySampler;
uniform sampler2D DepthSampler;

layout(std140) uniform AccumInfo {
    vec4 AccumParams;     // outW, outH, freshWeight, useHistory
    mat4 InvViewProjCurr;
    mat4 ViewProjPrev;
    vec4 CameraDelta;     // xyz, hasPrev
    vec4 JitterFxaa;      // jitter x, y, edgeThreshold, subpixelQuality
};

in vec2 texCoord;

out vec4 fragColor;

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec4 current = texture(MeasuSampler, texCoord);
    if (AccumParams.w < 0.5 || CameraDelta.w < 0.5) {
        fragColor = current;
        return;
    }
    float depth = texture(DepthSampler, texCoord).r;
    vec4 world = InvViewProjCurr * vec4(texCoord * 2.0 - 1.0 + JitterFxaa.xy, depth * 2.0 - 1.0, 1.0);
    vec4 prevClip = ViewProjPrev * vec4(world.xyz / world.w + CameraDelta.xyz, 1.0);
    vec2 prevUv = prevClip.xy / prevClip.w * 0.5 + 0.5;
    if (prevClip.w <= 0.0 || any(lessThan(prevUv, vec2(0.0))) || any(greaterThan(prevUv, vec2(1.0)))) {
        fragColor = current;
        return;
    }

    vec2 texelSize = 1.0 / AccumParams.xy;
    vec4 lo = current;
    vec4 hi = current;
    vec4 sum = vec4(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            vec4 s = texture(MeasuSampler, texCoord + vec2(x, y) * texelSize);
            lo = min(lo, s);
            hi = max(hi, s);
            sum += s;
        }
    }
    if (luma(hi.rgb) - luma(lo.rgb) >= JitterFxaa.z) {
        current = mix(current, sum / 9.0, JitterFxaa.w * 0.5);
    }
    vec4 history = clamp(texture(HistorySampler, prevUv), lo, hi);
    fragColor = mix(history, current, AccumParams.z);
}
