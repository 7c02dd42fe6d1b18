#version 330

// Edge-adaptive upscale: bilinear between the four nearest texels, pulled towards the nearest one
// where they disagree, so edges stay crisp while flat areas stay smooth.
uniform sampler2D InSampler;

layout(std140) uniform UpscaleInfo {
    vec2 InputSize;
    vec2 OutputSize;
};

in vec2 texCoord;

out vec4 fragColor;

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

vec4 texel(ivec2 p) {
    return texelFetch(InSampler, clamp(p, ivec2(0), ivec2(InputSize) - 1), 0);
}

void main() {
    vec2 pos = texCoord * InputSize - 0.5;
    ivec2 base = ivec2(floor(pos));
    vec2 f = fract(pos);
    vec4 a = texel(base);
    vec4 b = texel(base + ivec2(1, 0));
    vec4 c = texel(base + ivec2(0, 1));
    vec4 d = texel(base + ivec2(1, 1));
    float edge = max(abs(luma(a.rgb) - luma(d.rgb)), abs(luma(b.rgb) - luma(c.rgb)));
    vec2 w = mix(f, smoothstep(0.25, 0.75, f), clamp(edge * 4.0, 0.0, 1.0));
    fragColor = mix(mix(a, b, w.x), mix(c, d, w.x), w.y);
}
