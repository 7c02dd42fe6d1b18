#version 330

// 1 where something (the hand) was drawn over the world: the main target's depth is nearer than the
// world's. With a shader pack on, a non-zero threshold is the depth limit of the hand.
uniform sampler2D DepthSampler;
uniform sampler2D LowDepthSampler;

layout(std140) uniform HandMaskInfo {
    vec4 HandParams; // threshold scale, 0, 0, 0
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    float depth = texture(DepthSampler, texCoord).r;
    float worldDepth = texture(LowDepthSampler, texCoord).r;
    bool hand = depth < worldDepth - 1e-5;
    if (HandParams.x > 0.0) {
        hand = hand && depth < HandParams.x;
    }
    fragColor = vec4(hand ? 1.0 : 0.0, 0.0, 0.0, 1.0);
}
