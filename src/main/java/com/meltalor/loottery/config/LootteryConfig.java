/*
 * Declares the mod's settings as one NeoForge ModConfigSpec, built once in a static initializer
 * when the class loads. Each setting is defined on a shared builder inside a named section opened
 * with push and closed with pop. The handle it returns is kept in a public static field for other
 * code to read. SPEC is built only after every value is defined, so each handle belongs to it. The
 * spec still has to be registered with the mod loader for values to be loaded from a config file.
 */
package com.meltalor.loottery.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class LootteryConfig {
    public static final ModConfigSpec SPEC;

    /**
     * Each win chance is limited to the range 0.0 to 1.0, with 0.30 as the default for every
     * ticket type.
     */
    public static final ModConfigSpec.DoubleValue MATCH_WIN_CHANCE;
    public static final ModConfigSpec.DoubleValue FIND_WIN_CHANCE;
    public static final ModConfigSpec.DoubleValue MULTIPLIER_WIN_CHANCE;
    public static final ModConfigSpec.DoubleValue PATH_WIN_CHANCE;
    public static final ModConfigSpec.DoubleValue SLOTS_WIN_CHANCE;

    /**
     * The setting comments describe these as relative odds rather than percentages; each may be 0
     * up to 100000, and the defaults 70, 25 and 5 sum to 100, so with defaults they also read as
     * percentages.
     */
    public static final ModConfigSpec.IntValue MULTIPLIER_X1_WEIGHT;
    public static final ModConfigSpec.IntValue MULTIPLIER_X2_WEIGHT;
    public static final ModConfigSpec.IntValue MULTIPLIER_X3_WEIGHT;

    public static final ModConfigSpec.BooleanValue FULL_STACK_REWARDS;
    public static final ModConfigSpec.IntValue FIXED_REWARD_AMOUNT;
    public static final ModConfigSpec.BooleanValue ALLOW_MODDED_REWARDS;
    /**
     * Both lists hold item id strings; the blacklist ships with default entries, while the
     * whitelist defaults to an empty list.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> REWARD_BLACKLIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> REWARD_WHITELIST;

    /**
     * The default chest weights sum to 100 (40 + 20 + 15 + 15 + 10), so with defaults a Match
     * scratcher has 40 of every 100 weight.
     */
    public static final ModConfigSpec.DoubleValue CHEST_SCRATCHER_CHANCE;
    public static final ModConfigSpec.IntValue CHEST_MATCH_WEIGHT;
    public static final ModConfigSpec.IntValue CHEST_FIND_WEIGHT;
    public static final ModConfigSpec.IntValue CHEST_PATH_WEIGHT;
    public static final ModConfigSpec.IntValue CHEST_MULTIPLIER_WEIGHT;
    public static final ModConfigSpec.IntValue CHEST_SLOTS_WEIGHT;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // push opens a named section, so the same key winChance can be reused in each ticket
        // section without clashing; every push needs its pop, or later keys would nest inside the
        // earlier section.
        builder.push("loottery_match");
        MATCH_WIN_CHANCE = builder
                .comment("Chance of winning a Match ticket. 0.0 = 0%, 0.30 = 30%, 1.0 = 100%.")
                .defineInRange("winChance", 0.30D, 0.0D, 1.0D);
        builder.pop();

        builder.push("loottery_find");
        FIND_WIN_CHANCE = builder
                .comment("Chance of winning a Find ticket.")
                .defineInRange("winChance", 0.30D, 0.0D, 1.0D);
        builder.pop();

        builder.push("loottery_multiplier");
        MULTIPLIER_WIN_CHANCE = builder
                .comment("Chance of winning a Multiplier ticket.")
                .defineInRange("winChance", 0.30D, 0.0D, 1.0D);
        MULTIPLIER_X1_WEIGHT = builder
                .comment("Relative odds for x1, including losing panels.")
                .defineInRange("x1Weight", 70, 0, 100000);
        MULTIPLIER_X2_WEIGHT = builder
                .comment("Relative odds for x2, including losing panels.")
                .defineInRange("x2Weight", 25, 0, 100000);
        MULTIPLIER_X3_WEIGHT = builder
                .comment("Relative odds for x3, including losing panels.")
                .defineInRange("x3Weight", 5, 0, 100000);
        builder.pop();

        builder.push("loottery_path");
        PATH_WIN_CHANCE = builder
                .comment("Chance of a connected path from START to FINISH.")
                .defineInRange("winChance", 0.30D, 0.0D, 1.0D);
        builder.pop();

        builder.push("loottery_slots");
        SLOTS_WIN_CHANCE = builder
                .comment("Chance that all three reels stop on the same item.")
                .defineInRange("winChance", 0.30D, 0.0D, 1.0D);
        builder.pop();

        builder.push("chest_loot");
        CHEST_SCRATCHER_CHANCE = builder
                .comment("Chance for a generated loot chest to contain one scratcher.")
                .defineInRange("scratcherChance", 0.25D, 0.0D, 1.0D);
        CHEST_MATCH_WEIGHT = builder
                .comment("Relative weight for Match scratchers. Default: 40.")
                .defineInRange("matchWeight", 40, 0, 100000);
        CHEST_FIND_WEIGHT = builder
                .comment("Relative weight for Find scratchers. Default: 20.")
                .defineInRange("findWeight", 20, 0, 100000);
        CHEST_PATH_WEIGHT = builder
                .comment("Relative weight for Path scratchers. Default: 15.")
                .defineInRange("pathWeight", 15, 0, 100000);
        CHEST_MULTIPLIER_WEIGHT = builder
                .comment("Relative weight for Multiplier scratchers. Default: 15.")
                .defineInRange("multiplierWeight", 15, 0, 100000);
        CHEST_SLOTS_WEIGHT = builder
                .comment("Relative weight for Slot scratchers. Default: 10.")
                .defineInRange("slotsWeight", 10, 0, 100000);
        builder.pop();

        builder.push("rewards");
        FULL_STACK_REWARDS = builder
                .comment("Give a full stack of the winning item.")
                .define("fullStackRewards", true);
        FIXED_REWARD_AMOUNT = builder
                .comment("Amount awarded when fullStackRewards is false.")
                .defineInRange("fixedRewardAmount", 1, 1, 64 * 36);
        ALLOW_MODDED_REWARDS = builder
                .comment("Allow rewards from other mods.")
                .define("allowModdedRewards", true);
        REWARD_BLACKLIST = builder
                .comment("Item IDs that cannot be won. Example: minecraft:bedrock")
                .defineListAllowEmpty(List.of("rewardBlacklist"), () -> List.of(
                        "minecraft:bedrock",
                        "minecraft:barrier",
                        "minecraft:command_block",
                        "minecraft:chain_command_block",
                        "minecraft:repeating_command_block",
                        "minecraft:structure_block",
                        "minecraft:structure_void",
                        "minecraft:jigsaw",
                        "minecraft:debug_stick",
                        "minecraft:light"), () -> "minecraft:bedrock", value -> value instanceof String);
        REWARD_WHITELIST = builder
                .comment("If empty, all eligible items are allowed.", "Otherwise, only these item IDs can be won.")
                .defineListAllowEmpty(List.of("rewardWhitelist"), List::of, () -> "minecraft:diamond", value -> value instanceof String);
        builder.pop();

        // This must run after every define call, because the spec is built from whatever the
        // builder holds at this point.
        SPEC = builder.build();
    }

    /**
     * The private constructor exists because the class only holds static settings and is never
     * instantiated.
     */
    private LootteryConfig() {
    }
}
