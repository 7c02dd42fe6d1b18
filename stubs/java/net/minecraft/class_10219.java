// Stand-in for Minecraft's TracyFrameCapturer (passed as null).
package net.minecraft;

public class class_10219 {
}
