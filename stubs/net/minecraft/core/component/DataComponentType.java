// Stand-in for Minecraft (not the real game): the key of a data component on an item stack.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
