// Stand-in for Minecraft (not the real game): a count of one item with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    /**
     * Minecraft reads this from the stack's components; this stub always uses the item's default.
     */
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public void shrink(int amount) { count -= amount; }
    public void grow(int amount) { count += amount; }

    /** Takes up to amount items off this stack into a new one with the same components. */
    public ItemStack split(int amount) {
        ItemStack part = copy();
        part.count = Math.min(amount, getCount());
        shrink(part.count);
        return part;
    }

    /**
     * Minecraft returns EMPTY when copying an empty stack; this stub always makes a new one.
     */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public void remove(DataComponentType<?> type) { components.remove(type); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && Objects.equals(a.components, b.components);
    }

    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }
}
