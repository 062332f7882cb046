// Stand-in for Minecraft (not the real game): air and a dozen vanilla items, among them a few
// technical ones that reward filters must drop.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only sixteen items exist here, so any other vanilla id is missing from BuiltInRegistries.ITEM,
 * unlike the game.
 */
public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item APPLE = register("apple", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item COAL = register("coal", 64);
    public static final Item OAK_LOG = register("oak_log", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item BARRIER = register("barrier", 64);
    public static final Item BEDROCK = register("bedrock", 64);
    public static final Item COMMAND_BLOCK = register("command_block", 64);
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", 64);

    private Items() {}

    /** Loads this class, and so registers the items above. */
    public static void bootstrap() {}

    /**
     * Block items such as oak_log and bedrock are plain Items here, not the game's BlockItem.
     */
    private static Item register(String name, int maxStackSize) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.ITEM.register(id,
                new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(maxStackSize)));
    }
}
