// Stand-in for Minecraft (not the real game): the game's item and creative tab registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);

    static {
        // The vanilla items are in the registry whichever class loads first.
        Items.bootstrap();
    }

    private BuiltInRegistries() {}
}
