#version 330

// The in-between frame: world pixels moved halfway along their reprojected motion, from the
// previous and the current world; the current world where rejected; the UI from the full frame
// where masked or near UI. The debug view marks rejected (red) and UI (blue) pixels.
uniform sampler2D WorldPrevSampler;
uniform sampler2D WorldCurrSampler;
uniform sampler2D FullSampler;
uniform sampler2D DepthSampler;
uniform sampler2D UiMaskSampler;
uniform sampler2D UiNearbySampler;
uniform sampler2D RejectSampler;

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
    vec2 motion = texCoord - (prevClip.xy / prevClip.w * 0.5 + 0.5);

    vec3 current = texture(WorldCurrSampler, clamp(texCoord + motion * 0.5, 0.0, 1.0)).rgb;
    vec3 previous = texture(WorldPrevSampler, clamp(texCoord - motion * 0.5, 0.0, 1.0)).rgb;
    vec3 color = mix(previous, current, 0.5);

    float reject = texture(RejectSampler, texCoord).r;
    color = mix(color, texture(WorldCurrSampler, texCoord).rgb, reject);

    float ui = texture(UiMaskSampler, texCoord).r;
    float near = texture(UiNearbySampler, texCoord).r;
    if (ui > 0.5 || near > 0.5) {
        color = texture(FullSampler, texCoord).rgb;
    }
    if (JitterDebug.z > 0.5) {
        color = mix(color, vec3(1.0, 0.0, 0.0), reject * 0.5);
        color = mix(color, vec3(0.0, 0.0, 1.0), ui * 0.5);
    }
    fragColor = vec4(color, 1.0);
}
