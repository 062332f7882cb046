/*
 * Persists a ticket inside an item stack's custom data under one root compound. The initialize
 * method writes it once with a fresh UUID, and read rebuilds a ScratchCardData, rejecting the
 * ticket if its stored type does not match the item. Each mutator first reads the card and checks
 * its state, then rewrites keys through edit. A completed_at value of -1 means not yet completed.
 */
package com.meltalor.loottery.game;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ScratchCardStorage {
    private static final String ROOT = "loottery_ticket";
    /**
     * Delay added to completed_at when slots spin, so completion lies in the future while the
     * animation plays.
     */
    private static final long SLOTS_ANIMATION_TICKS = 90L;

    private ScratchCardStorage() {}

    private static CompoundTag ticket(ItemStack stack) {
        if (stack.isEmpty()) return null;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        // Works on a copy of the tag and yields null when the root compound is absent.
        return data.copyTag().getCompound(ROOT).orElse(null);
    }

    public static boolean isInitialized(ItemStack stack) { return ticket(stack) != null; }

    private static void edit(ItemStack stack, Consumer<CompoundTag> change) {
        // Only existing tickets are edited, so edit never creates a root compound.
        if (!isInitialized(stack)) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag inner = tag.getCompound(ROOT).orElse(null);
            if (inner == null) return;
            change.accept(inner);
            // The changed compound is put back under the root so the update is stored on the
            // stack.
            tag.put(ROOT, inner);
        });
    }

    public static void initialize(ItemStack stack, ScratchCardData card, String rewardId) {
        // Initialization is one-shot, and an existing ticket is never overwritten.
        if (stack.isEmpty() || card == null || isInitialized(stack)) return;
        CompoundTag inner = new CompoundTag();
        inner.putString("ticket_id", UUID.randomUUID().toString());
        inner.putString("type", card.getType().id());
        inner.putString("target", card.getTargetId());
        inner.putString("reward", rewardId == null ? "" : rewardId);
        inner.putBoolean("claimed", false);
        inner.putLong("completed_at", -1L);
        for (int i = 0; i < card.size(); i++) {
            inner.putString("symbols" + i, card.getSymbol(i));
            // Every panel starts hidden and the ticket unclaimed, whatever the passed card holds.
            inner.putBoolean("revealed" + i, false);
            // Stores the clamped value, so persisted multipliers are 1..3.
            inner.putInt("multiplier" + i, card.getMultiplier(i));
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(ROOT, inner));
    }

    public static ScratchCardData read(ItemStack stack) {
        CompoundTag inner = ticket(stack);
        if (inner == null) return null;
        ScratchCardType type = ScratchCardType.fromId(inner.getStringOr("type", ""));
        // A ticket's type must match the item stack.
        if (type == null || type != ScratchCardType.fromStack(stack)) return null;
        int size = type.panels();
        String[] symbols = new String[size];
        boolean[] revealed = new boolean[size];
        int[] multipliers = new int[size];
        // Missing keys fall back to an empty symbol, hidden, and multiplier 1.
        for (int i = 0; i < size; i++) {
            symbols[i] = inner.getStringOr("symbols" + i, "");
            revealed[i] = inner.getBooleanOr("revealed" + i, false);
            multipliers[i] = inner.getIntOr("multiplier" + i, 1);
        }
        return new ScratchCardData(type, symbols, revealed, inner.getStringOr("target", ""),
                inner.getBooleanOr("claimed", false), multipliers);
    }

    public static String getId(ItemStack stack) {
        CompoundTag inner = ticket(stack);
        return inner == null ? "" : inner.getStringOr("ticket_id", "");
    }
    public static String getRewardId(ItemStack stack) {
        CompoundTag inner = ticket(stack);
        return inner == null ? "" : inner.getStringOr("reward", "");
    }
    public static long getCompletedAt(ItemStack stack) {
        CompoundTag inner = ticket(stack);
        return inner == null ? -1L : inner.getLongOr("completed_at", -1L);
    }

    public static void saveRevealed(ItemStack stack, int index, long gameTime) {
        ScratchCardData card = read(stack);
        // Claimed or complete tickets, bad indices and already revealed panels are left unchanged.
        if (card == null || card.isClaimed() || card.isComplete()
                || index < 0 || index >= card.size() || card.isRevealed(index)) return;
        edit(stack, tag -> tag.putBoolean("revealed" + index, true));
        // Re-reads after the write so completion reflects the new reveal.
        ScratchCardData updated = read(stack);
        // The completed_at check keeps only the first completion time.
        if (updated != null && updated.isComplete() && getCompletedAt(stack) < 0)
            edit(stack, tag -> tag.putLong("completed_at", gameTime));
    }

    /**
     * Reveals all three reels at once and sets completed_at to gameTime plus 90, for example 1000
     * becomes 1090.
     */
    public static void spinSlots(ItemStack stack, long gameTime) {
        ScratchCardData card = read(stack);
        if (card == null || card.getType() != ScratchCardType.SLOTS || card.isClaimed()
                || card.isComplete() || getCompletedAt(stack) >= 0) return;
        edit(stack, tag -> {
            for (int i = 0; i < 3; i++) tag.putBoolean("revealed" + i, true);
            tag.putLong("completed_at", gameTime + SLOTS_ANIMATION_TICKS);
        });
    }

    public static void markClaimed(ItemStack stack) {
        ScratchCardData card = read(stack);
        // Unreadable or already claimed tickets are left untouched.
        if (card == null || card.isClaimed()) return;
        edit(stack, tag -> tag.putBoolean("claimed", true));
    }
}
