#version 330

// Half-size mask of the pixels whose reprojection into the previous frame can't be trusted: off
// screen, or colours of the two frames that disagree.
uniform sampler2D WorldPrevSampler;
uniform sampler2D WorldCurrSampler;
uniform sampler2D DepthSampler;

layout(std140) uniform FrameGenInfo {
    vec4 Sizes;           // width, height, halfWidth, halfHeight
    mat4 InvViewProjCurr;
    mat4 ViewProjPrev;
    vec4 CameraDelta;     // xyz, 1
    vec4 JitterDebug;     // jitter x, y, debug view, 0
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    float depth = texture(DepthSampler, texCoord).r;
    vec4 world = InvViewProjCurr * vec4(texCoord * 2.0 - 1.0 + JitterDebug.xy, depth * 2.0 - 1.0, 1.0);
    vec4 prevClip = ViewProjPrev * vec4(world.xyz / world.w + CameraDelta.xyz, 1.0);
    vec2 prevUv = prevClip.xy / prevClip.w * 0.5 + 0.5;
    float reject = 1.0;
    if (prevClip.w > 0.0 && all(greaterThanEqual(prevUv, vec2(0.0))) && all(lessThanEqual(prevUv, vec2(1.0)))) {
        vec3 diff = abs(texture(WorldCurrSampler, texCoord).rgb - texture(WorldPrevSampler, prevUv).rgb);
        reject = max(diff.r, max(diff.g, diff.b)) > 0.15 ? 1.0 : 0.0;
    }
    fragColor = vec4(reject, 0.0, 0.0, 1.0);
}
