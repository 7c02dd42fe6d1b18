#version 330

// 1 where the full frame differs from the captured world by more than epsilon (UI drawn over it),
// outside the hand in either hand mask.
uniform sampler2D FullSampler;
uniform sampler2D WorldCurrSampler;
uniform sampler2D HandMaskSampler;
uniform sampler2D HandMaskPrevSampler;

layout(std140) uniform UiMaskInfo {
    vec4 UiParams; // epsilon, 0, 0, 0
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 diff = abs(texture(FullSampler, texCoord).rgb - texture(WorldCurrSampler, texCoord).rgb);
    bool ui = max(diff.r, max(diff.g, diff.b)) > UiParams.x;
    bool hand = texture(HandMaskSampler, texCoord).r > 0.5 || texture(HandMaskPrevSampler, texCoord).r > 0.5;
    fragColor = vec4(ui && !hand ? 1.0 : 0.0, 0.0, 0.0, 1.0);
}
