// Stand-in for Minecraft's Window: under a display a hidden GLFW window with a GL 3.3 core context,
// else no context; width or height 0 counts as minimized.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class class_1041 {
	public int width;
	public int height;
	public final long handle;

	public class_1041(int width, int height) {
		this.width = width;
		this.height = height;
		long window = 0L;
		if (System.getenv("DISPLAY") != null && GLFW.glfwInit()) {
			GLFW.glfwDefaultWindowHints();
			GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
			GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
			GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
			GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
			GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
			window = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
			if (window != 0L) {
				GLFW.glfwMakeContextCurrent(window);
				GL.createCapabilities();
			}
		}
		handle = window;
	}

	public boolean method_65966() {
		return width == 0 || height == 0;
	}

	public void method_15998(class_10219 capturer) {
		if (handle != 0L) {
			GLFW.glfwSwapBuffers(handle);
			GLFW.glfwPollEvents();
		}
	}

	public int method_4486() {
		// This uses a fixed GUI scale of 2, so a width of 800 gives 400; Minecraft's Window
		// derives the scaled width from the chosen scale factor.
		return width / 2;
	}

	public int method_4502() {
		return height / 2;
	}
}
