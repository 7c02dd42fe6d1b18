#version 330

// Half-size mask: 1 near any UI pixel of the full-size UI mask.
uniform sampler2D UiMaskSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec2 texelSize = 1.0 / vec2(textureSize(UiMaskSampler, 0));
    float near = 0.0;
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            near = max(near, texture(UiMaskSampler, texCoord + vec2(x, y) * texelSize).r);
        }
    }
    fragColor = vec4(near, 0.0, 0.0, 1.0);
}
