// Stand-in for Minecraft's Camera: walks forward and turns a little each frame while walking is on.
package net.minecraft;

public class class_4184 {
	public boolean walking = true;
	private double x = 8.5;
	private double y = 64.0;
	private double z = 8.5;
	private float yaw;
	private float pitch = 10.0f;

	public void update() {
		if (!walking) return;
		yaw += 0.5f;
		x -= Math.sin(Math.toRadians(yaw)) * 0.2;
		z += Math.cos(Math.toRadians(yaw)) * 0.2;
	}

	public class_243 method_71156() {
		return new class_243(x, y, z);
	}

	public float method_19330() {
		return yaw;
	}

	public float method_19329() {
		return pitch;
	}
}
