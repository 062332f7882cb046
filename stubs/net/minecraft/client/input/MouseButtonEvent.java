// Stand-in for Minecraft (not the real game): a mouse button at a GUI position. Buttons are
// numbered as GLFW does: 0 left, 1 right, 2 middle.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
