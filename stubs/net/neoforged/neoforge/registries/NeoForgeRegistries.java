// Stand-in for NeoForge (not the real loader): the loader's own registries.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public final class NeoForgeRegistries {
    public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            new Registry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    private NeoForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "global_loot_modifier_serializers"));

        private Keys() {}
    }
}
