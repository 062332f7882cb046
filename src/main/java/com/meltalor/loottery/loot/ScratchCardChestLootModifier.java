/*
 * Adds at most one scratch-card ticket to the loot generated for chest tables. doApply checks the
 * table path, rolls the configured chance, then picks a ticket type by the five configured weights
 * and appends it. CODEC carries only the base conditions and priority, so the modifier keeps no
 * state of its own.
 */
package com.meltalor.loottery.loot;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.item.ItemInit;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class ScratchCardChestLootModifier extends LootModifier {
    public static final MapCodec<ScratchCardChestLootModifier> CODEC = RecordCodecBuilder.mapCodec(instance ->
            codecStart(instance).apply(instance, ScratchCardChestLootModifier::new));

    public ScratchCardChestLootModifier(Optional<Holder<LootItemCondition>> conditions, int priority) {
        super(conditions, priority);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        String lootPath = context.getQueriedLootTableId().getPath();
        // A plain substring test, so any namespace and nested paths such as "chests/village/..."
        // pass; loot without "chests/" in its path is returned untouched.
        if (!lootPath.contains("chests/")) {
            return generatedLoot;
        }
        // nextDouble lies in [0, 1), so a chance of 0 never adds a ticket and 1 always does.
        if (context.getRandom().nextDouble() >= LootteryConfig.CHEST_SCRATCHER_CHANCE.get()) {
            return generatedLoot;
        }

        int matchWeight = LootteryConfig.CHEST_MATCH_WEIGHT.get();
        int findWeight = LootteryConfig.CHEST_FIND_WEIGHT.get();
        int pathWeight = LootteryConfig.CHEST_PATH_WEIGHT.get();
        int multiplierWeight = LootteryConfig.CHEST_MULTIPLIER_WEIGHT.get();
        int slotsWeight = LootteryConfig.CHEST_SLOTS_WEIGHT.get();
        int totalWeight = matchWeight + findWeight + pathWeight + multiplierWeight + slotsWeight;
        // nextInt needs a positive bound, so if every weight is zero no ticket is added.
        if (totalWeight <= 0) {
            return generatedLoot;
        }

        // Weighted pick: subtract each weight in turn until the roll falls inside one
        int roll = context.getRandom().nextInt(totalWeight);
        ItemStack ticket;
        if (roll < matchWeight) {
            ticket = new ItemStack(ItemInit.LOOTTERY_MATCH.get());
        } else if ((roll -= matchWeight) < findWeight) {
            ticket = new ItemStack(ItemInit.LOOTTERY_FIND.get());
        } else if ((roll -= findWeight) < pathWeight) {
            ticket = new ItemStack(ItemInit.LOOTTERY_PATH.get());
        } else if ((roll -= pathWeight) < multiplierWeight) {
            ticket = new ItemStack(ItemInit.LOOTTERY_MULTIPLIER.get());
        } else {
            ticket = new ItemStack(ItemInit.LOOTTERY_SLOTS.get());
        }
        generatedLoot.add(ticket);
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
