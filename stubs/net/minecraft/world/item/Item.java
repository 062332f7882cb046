// Stand-in for Minecraft (not the real game): an item kind with its id and stack size.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    private final ResourceKey<Item> id;
    private final int maxStackSize;

    public Item(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Item id not set");
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        return "item." + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
    }

    /**
     * Only an id and a stack size are kept here; the game's Properties also sets durability,
     * rarity and more.
     */
    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
