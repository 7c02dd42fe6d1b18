// Stand-in for Minecraft's UniformType (only UNIFORM_BUFFER).
package net.minecraft;

public enum class_10789 {
	field_60031
}
