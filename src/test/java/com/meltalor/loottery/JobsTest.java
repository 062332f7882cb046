/*
 * Tests every feature end to end through LootteryExample, the same way the example host starts it.
 * The mod boots only once per run because of boot's guard, so every test shares the same
 * registries and changes only the config, which the @BeforeEach method resets to defaults. A
 * typical test gets a player holding tickets from Host, right clicks, and drives clicks and ticks
 * with LootteryExample.play. It then checks the card stored in the ticket, the inventory as "count
 * id" strings, the texts collected in shown and the chat messages.
 */
package com.meltalor.loottery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltalor.loottery.client.screen.LootteryMatchScreen;
import com.meltalor.loottery.client.screen.LootterySlotsScreen;
import com.meltalor.loottery.example.LootteryExample;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job in jobs.md, started the way the example host starts it. */
class JobsTest {
    /**
     * JUnit's default lifecycle creates a new instance for each test, so every test starts with an
     * empty set; within a test, the set collects the texts of every frame across all play calls.
     */
    private final Set<String> shown = new LinkedHashSet<>();

    @BeforeEach
    void defaults() {
        // An empty TOML makes every value fall back to its default, undoing whatever config the
        // previous test loaded.
        Host.config("");
    }

    static Identifier id(String path) {
        // For example, id("block_tab") gives loottery:block_tab.
        return Identifier.fromNamespaceAndPath("loottery", path);
    }

    /** The non-empty slots as "count id". */
    static List<String> inventory(ServerPlayer player) {
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // Uses the same "count id" format that LootteryExample.describe uses.
            if (!stack.isEmpty()) slots.add(stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
        return slots;
    }

    /** A full stack of the item with that id, as inventory() shows it. */
    static String fullStack(String itemId) {
        // For example, "64 minecraft:apple", built from the item's default max stack size.
        return BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(itemId)).orElseThrow().getDefaultMaxStackSize() + " " + itemId;
    }

    /** Plays tick by tick until the card in the main hand is done; gives its completion time. */
    private long playUntilDone(ServerPlayer server, ItemStack ticket) {
        // Plays one tick per call, so it stops on the first tick the card counts as complete
        // rather than when the ticket is used, and gives up after 300 ticks.
        for (int tick = 0; tick < 300 && !ScratchCardStorage.read(ticket).isComplete(); tick++) LootteryExample.play(server, 1, shown);
        assertTrue(ScratchCardStorage.read(ticket).isComplete(), "the card was never finished");
        // The completion time is the game time stored in the ticket, which the payout-timing
        // assertions compare against.
        return ScratchCardStorage.getCompletedAt(ticket);
    }

    @Test
    void loadingTheModRegistersTicketsTabCodecConfigPayloadsAndHandlers() {
        // Every one of the five ticket kinds stacks to 16.
        for (String type : List.of("match", "find", "multiplier", "path", "slots"))
            assertEquals(16, LootteryExample.ticket(type).getDefaultMaxStackSize());
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(id("block_tab")).isPresent());
        assertTrue(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getOptional(id("scratch_card_chest")).isPresent());
        ModConfig config = LootteryExample.CONTAINER.getConfigs().getFirst();
        assertEquals(ModConfig.Type.LOCAL, config.getType());
        assertEquals("loottery-local.toml", config.getFileName());
        // Exactly these two payloads are registered, and no others.
        assertEquals(Set.of(id("scratch_panel"), id("spin_slots")), NetworkRegistry.payloads());
        ServerPlayer server = Host.holding("match", 1);
        // A right click both opens the match screen on the client and initializes the card data in
        // the ticket.
        LootteryExample.rightClick(server);
        assertInstanceOf(LootteryMatchScreen.class, Minecraft.getInstance().screen);
        assertTrue(ScratchCardStorage.isInitialized(server.getMainHandItem()));
    }

    /** A dedicated server has no client classes and constructs only Loottery; here on a game bus of its own. */
    @Test
    void aDedicatedServerLoadsTheModWithoutClientClasses() throws ReflectiveOperationException {
        // This loader refuses every net.minecraft.client class and defines the mod's classes and
        // NeoForge anew from the parent's bytes. Any client reference reached from Loottery's
        // constructor therefore fails, and the copied NeoForge gets its own EVENT_BUS.
        ClassLoader server = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
                if (!name.startsWith("com.meltalor.loottery.") && !name.equals(NeoForge.class.getName())) return super.loadClass(name, resolve);
                // Loading runs under the per-name lock, and findLoadedClass returns an existing
                // class, because defining the same name twice in one loader throws LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    // Reads the class file from the parent's resources.
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        // Reflection is needed because this Loottery is the copy from the new loader; the test
        // passes if the constructor completes without error.
        server.loadClass(Loottery.class.getName()).getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(BusBuilder.builder().build(), new ModContainer(Loottery.MOD_ID));
    }

    @Test
    void creativeTabListsTheFiveTicketsUnderItsTitle() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(id("block_tab")).orElseThrow();
        assertEquals("Loottery Scratch Cards", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(LootteryExample.ticket("slots")));
        // The display items must appear in exactly this order.
        assertEquals(List.of("Loottery Match", "Loottery Find", "Loottery Multiplier", "Loottery Path", "Loottery Slots"),
                tab.getDisplayItems().stream().map(stack -> stack.getHoverName().getString()).toList());
    }

    @Test
    void tooltipsTellEachKindsRules() {
        assertEquals(List.of("Loottery Path", "Scratch a connected path from START to FINISH.",
                "Scratch the separate prize panel to reveal your reward.", "Complete the path to win!"), tooltip("path"));
        assertEquals("Scratch all 9 panels. Match 3 items to win!", tooltip("match").get(1));
        assertEquals("Find 3 of the displayed prize item in 10 panels.", tooltip("find").get(1));
        assertEquals("Barriers lose. Win 1, 2 or 3 stacks!", tooltip("multiplier").get(3));
        assertEquals("Press SPIN to roll three item reels.", tooltip("slots").get(1));
        // A non-ticket item gets only its name line.
        assertEquals(1, LootteryExample.tooltip(new ItemStack(Items.APPLE)).size());
    }

    private static List<String> tooltip(String type) {
        return LootteryExample.tooltip(new ItemStack(LootteryExample.ticket(type))).stream().map(Component::getString).toList();
    }

    @Test
    void chestTablesGetOneTicketOfTheWeightedKind() {
        // A chance of 1 with every other weight at 0 leaves slots, at its default weight, as the
        // only kind that can be chosen.
        Host.config("[chest_loot]\nscratcherChance = 1.0\nmatchWeight = 0\nfindWeight = 0\npathWeight = 0\nmultiplierWeight = 0\n");
        RandomSource random = RandomSource.create(5L);
        ObjectArrayList<ItemStack> loot = LootteryExample.chest(Identifier.withDefaultNamespace("chests/simple_dungeon"), random);
        assertEquals(1, loot.size());
        assertTrue(loot.getFirst().is(LootteryExample.ticket("slots")));
        // A table outside chests gets nothing added.
        assertTrue(LootteryExample.chest(Identifier.withDefaultNamespace("entities/zombie"), random).isEmpty());
    }

    @Test
    void configFileDrivesTheGameAndTheConfigScreenShowsIt() throws IOException {
        // With fullStackRewards off, the payout is the fixed amount of 5 instead of a full stack.
        Path dir = Host.config("[loottery_match]\nwinChance = 1.0\n[rewards]\nfullStackRewards = false\nfixedRewardAmount = 5\n");
        // Loading writes keys the TOML left out back to the file with their defaults.
        assertTrue(Files.readString(dir.resolve("loottery-local.toml")).contains("rewardBlacklist = ["));
        ServerPlayer server = Host.holding("match", 1);
        LootteryExample.rightClick(server);
        String reward = ScratchCardStorage.getRewardId(server.getMainHandItem());
        // Ends once the ticket is used, by which point the reward has been paid.
        LootteryExample.play(server, 400, shown);
        assertEquals(List.of("5 " + reward), inventory(server));

        Screen screen = LootteryExample.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(LootteryExample.CONTAINER, null);
        Minecraft.getInstance().gui.setScreen(screen);
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        screen.extractRenderState(frame, 0, 0, 0.0F);
        // The config screen shows each value as "section.key = value".
        assertTrue(frame.texts.containsAll(List.of("loottery_match.winChance = 1.0", "rewards.fixedRewardAmount = 5")));
    }

    @Test
    void matchCardRevealsItsNinePanelsAndPaysTwentyTicksAfterItIsDone() {
        Host.config("[loottery_match]\nwinChance = 1.0\n");
        ServerPlayer server = Host.holding("match", 1);
        ItemStack ticket = server.getMainHandItem();
        LootteryExample.rightClick(server);
        assertInstanceOf(LootteryMatchScreen.class, Minecraft.getInstance().screen);
        String reward = ScratchCardStorage.getRewardId(ticket);
        // The completion time stored once all 9 panels are revealed.
        long done = playUntilDone(server, ticket);
        boolean[] all = new boolean[9];
        Arrays.fill(all, true);
        assertTrue(Arrays.equals(all, ScratchCardStorage.read(ticket).getRevealed()));
        // play stops on the tick the ticket is used, so the game time there is the payout time;
        // for example, a card done at 37 pays at 57.
        LootteryExample.play(server, 100, shown);
        assertEquals(done + 20, server.level().getGameTime());
        assertTrue(ticket.isEmpty());
        assertEquals(List.of(fullStack(reward)), inventory(server));
        assertTrue(shown.contains("WINNER!"));
    }

    @Test
    void findCardShowsItsPrizeAndPaysForThreeOfIt() {
        Host.config("[loottery_find]\nwinChance = 1.0\n");
        ServerPlayer server = Host.holding("find", 1);
        LootteryExample.rightClick(server);
        ScratchCardData card = ScratchCardStorage.read(server.getMainHandItem());
        assertEquals(10, card.size());
        // Exactly three of the 10 panels hold the target.
        assertEquals(3, Arrays.stream(card.getSymbols()).filter(card.getTargetId()::equals).count());
        LootteryExample.play(server, 400, shown);
        assertTrue(shown.containsAll(List.of("POTENTIAL PRIZE", "WINNER!")));
        assertEquals(List.of(fullStack(card.getTargetId())), inventory(server));
    }

    @Test
    void multiplierCardPaysItsPrizeAsManyStacksAsTheBonusPanelShows() {
        // Only the x3 weight is non-zero, so the bonus panel always shows x3.
        Host.config("[loottery_multiplier]\nwinChance = 1.0\nx1Weight = 0\nx2Weight = 0\nx3Weight = 1\n");
        ServerPlayer server = Host.holding("multiplier", 1);
        LootteryExample.rightClick(server);
        ScratchCardData card = ScratchCardStorage.read(server.getMainHandItem());
        assertEquals(13, card.size());
        String reward = ScratchCardStorage.getRewardId(server.getMainHandItem());
        LootteryExample.play(server, 400, shown);
        assertTrue(shown.containsAll(List.of("x3", "WINNER!")));
        // Three stacks of the item's max size are given as three separate full slots.
        assertEquals(List.of(fullStack(reward), fullStack(reward), fullStack(reward)), inventory(server));
    }

    @Test
    void pathCardPaysForAConnectedPathAndEndsEarlyWhenNoneCanConnect() {
        Host.config("[loottery_path]\nwinChance = 1.0\n");
        ServerPlayer server = Host.holding("path", 1);
        LootteryExample.rightClick(server);
        String prize = ScratchCardStorage.getRewardId(server.getMainHandItem());
        LootteryExample.play(server, 400, shown);
        assertTrue(shown.containsAll(List.of("S", "F", "WINNER!")));
        assertEquals(List.of(fullStack(prize)), inventory(server));

        // The same player flow, now with a card that always loses.
        Host.config("[loottery_path]\nwinChance = 0.0\n");
        server = Host.holding("path", 1);
        ItemStack ticket = server.getMainHandItem();
        LootteryExample.rightClick(server);
        playUntilDone(server, ticket);
        boolean[] revealed = ScratchCardStorage.read(ticket).getRevealed();
        // The last row was not fully revealed, so the card ended early once no route was left.
        assertFalse(revealed[20] && revealed[21] && revealed[22] && revealed[23] && revealed[24], "the card ran to its last row");
        LootteryExample.play(server, 100, shown);
        assertTrue(ticket.isEmpty());
        // A losing card is still used up, and nothing is given.
        assertEquals(List.of(), inventory(server));
    }

    @Test
    void slotsSpinRollsTheReelsAndPaysTwentyTicksAfterTheSpin() {
        Host.config("[loottery_slots]\nwinChance = 1.0\n");
        ServerPlayer server = Host.holding("slots", 1);
        ItemStack ticket = server.getMainHandItem();
        LootteryExample.rightClick(server);
        assertInstanceOf(LootterySlotsScreen.class, Minecraft.getInstance().screen);
        // The reels are set when the card is created at the right click, so reel 0 shows the prize
        // before the spin.
        String reward = ScratchCardStorage.read(ticket).getSymbol(0);
        // Plays one tick at a time until the SPIN press reveals reel 0.
        for (int tick = 0; tick < 100 && !ScratchCardStorage.read(ticket).isRevealed(0); tick++) LootteryExample.play(server, 1, shown);
        // The press happened before that tick's server tick advanced game time, so the spin tick
        // is one less than the current time.
        long spun = server.level().getGameTime() - 1;
        // The card completes 90 ticks after the spin, and the payout comes 20 ticks after that, at
        // spun + 110.
        assertEquals(spun + 90, ScratchCardStorage.getCompletedAt(ticket));
        LootteryExample.play(server, 400, shown);
        assertEquals(spun + 110, server.level().getGameTime());
        assertTrue(shown.containsAll(List.of("SPINNING...", "WINNER!")));
        assertEquals(List.of(fullStack(reward)), inventory(server));
    }

    @Test
    void eachTicketOfAStackIsACardOfItsOwn() {
        ServerPlayer server = Host.holding("find", 2);
        ItemStack tickets = server.getMainHandItem();
        LootteryExample.rightClick(server);
        String first = ScratchCardStorage.getId(tickets);
        LootteryExample.play(server, 400, shown);
        // One ticket is used, and the one left has no card data and no screen open.
        assertEquals(1, tickets.getCount());
        assertFalse(ScratchCardStorage.isInitialized(tickets));
        assertNull(Minecraft.getInstance().screen);
        LootteryExample.rightClick(server);
        // The second right click starts a new card with a different id.
        assertNotEquals(first, ScratchCardStorage.getId(tickets));
        LootteryExample.play(server, 400, shown);
        assertTrue(tickets.isEmpty());
    }

    @Test
    void tooFewRewardItemsLeaveTheTicketUnused() {
        // The whitelist holds only two items, fewer than the nine a match card needs.
        Host.config("[rewards]\nrewardWhitelist = [\"minecraft:diamond\", \"minecraft:apple\"]\n");
        ServerPlayer server = Host.holding("match", 1);
        LootteryExample.rightClick(server);
        // The ticket is never used, so play runs all 100 ticks.
        LootteryExample.play(server, 100, shown);
        assertEquals(List.of("Loottery needs at least 9 eligible reward items."), server.messages.stream().map(Component::getString).toList());
        assertEquals(1, server.getMainHandItem().getCount());
        assertFalse(ScratchCardStorage.isInitialized(server.getMainHandItem()));
    }
}
