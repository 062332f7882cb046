// Stand-in for Minecraft (not the real game): 36 slots, the selected one in the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelectedItem() { return items[0]; }

    /**
     * Tops up stacks of the same item to their max size, then fills empty slots. What did not fit
     * stays in the given stack; true when all of it fit.
     */
    public boolean add(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) items[i] = stack.split(stack.getMaxStackSize());
        }
        return stack.isEmpty();
    }
}
