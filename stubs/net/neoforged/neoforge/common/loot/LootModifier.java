// Stand-in for NeoForge (not the real loader): a loot modifier that runs when its condition holds.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    /** The stand-in has no loot conditions to decode, so a file that names one is refused. */
    private static final MapCodec<Optional<Holder<LootItemCondition>>> CONDITIONS = input -> {
        // Unlike NeoForge, which decodes a list of loot conditions from the "conditions" field,
        // this stub fails on any input that has that field, so only condition-free modifiers load.
        if (input.has("conditions")) throw new IllegalArgumentException("The stand-in host knows no loot conditions");
        return Optional.empty();
    };
    private static final MapCodec<Integer> PRIORITY = input -> input.has("priority") ? input.get("priority").getAsInt() : 1000;

    protected final Optional<Holder<LootItemCondition>> conditions;
    protected final int priority;

    protected LootModifier(Optional<Holder<LootItemCondition>> conditions, int priority) {
        this.conditions = conditions;
        this.priority = priority;
    }

    protected static <T extends LootModifier> RecordCodecBuilder.P2<T, Optional<Holder<LootItemCondition>>, Integer> codecStart(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(CONDITIONS, PRIORITY);
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        return conditions.map(condition -> condition.value().test(context)).orElse(true) ? doApply(generatedLoot, context) : generatedLoot;
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
