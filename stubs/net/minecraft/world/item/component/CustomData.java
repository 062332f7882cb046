// Stand-in for Minecraft (not the real game): an immutable compound tag held by an item stack.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }

    /** Edits a copy of the stack's tag, or of an empty one, and stores it back on the stack. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> change) {
        CustomData data = stack.get(type);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        change.accept(tag);
        stack.set(type, of(tag));
    }

    @Override
    public boolean equals(Object other) { return other instanceof CustomData data && tag.equals(data.tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }
}
