/*
 * Drives the mod the way a game host would. boot builds the mod objects on a private mod bus,
 * posts the registry and payload events and loads the configs, and every other entry point depends
 * on that: ticket lookups, loot modifier decoding and tooltips all read what boot filled in. join
 * creates a server player and a client player that share one Inventory, so both sides see the same
 * ticket stack. rightClick, play and chest then push events, clicks and ticks through that shared
 * state. main picks one command from its arguments and prints the results.
 */
package com.meltalor.loottery.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltalor.loottery.Loottery;
import com.meltalor.loottery.LootteryModClient;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's part, as NeoForge and Minecraft would do it on the stand-in in stubs/: boots the mod,
 * then runs one command (tab, tooltip, chest, config or play).
 */
public final class LootteryExample {
    /**
     * Registration and payload events go to this bus, while game events such as tooltips, right
     * clicks and player ticks go to NeoForge.EVENT_BUS.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    /**
     * The container is passed to both mod constructors, and later boot and the config command read
     * from it the configs and the config screen factory those constructors attached.
     */
    public static final ModContainer CONTAINER = new ModContainer(Loottery.MOD_ID);
    /**
     * Read and written only inside the synchronized boot, so two threads cannot both run the
     * construction.
     */
    private static boolean booted;

    private LootteryExample() {}

    /**
     * Constructs the mod, fires registration, loads its configs from configDir and lets it
     * register its payloads. Later calls do nothing: a mod is loaded once.
     */
    public static synchronized void boot(Path configDir) {
        // Every call after the first returns here, even with a different configDir, so a caller
        // that needs other config values must load the container's configs again itself.
        if (booted) return;
        booted = true;
        // The mod objects are constructed before any RegisterEvent is posted, so any listeners
        // they add to MOD_BUS are already in place when the events arrive.
        new Loottery(MOD_BUS, CONTAINER);
        new LootteryModClient(CONTAINER);
        // One RegisterEvent per registry, in this order: items, then creative tabs, then global
        // loot modifier serializers.
        for (Registry<?> registry : List.of(BuiltInRegistries.ITEM, BuiltInRegistries.CREATIVE_MODE_TAB,
                NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS))
            MOD_BUS.post(new RegisterEvent(registry));
        // Loads every config the constructors added to the container from configDir, after
        // registration has run.
        CONTAINER.getConfigs().forEach(config -> config.load(configDir));
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
    }

    /** A player joins: the server's player and the client's share one inventory. */
    public static ServerPlayer join(long seed) {
        // Both players receive this one Inventory object, so a stack set through the server player
        // is the same stack the client player holds.
        Inventory inventory = new Inventory();
        // Both RandomSource instances come from the same seed, so the server and the client draw
        // the same sequence of values; the Level flag is false here and true for the client's
        // level.
        ServerPlayer server = new ServerPlayer(new Level(false), inventory, RandomSource.create(seed));
        Minecraft minecraft = Minecraft.getInstance();
        // Closes any screen a previous player left open, so a new player starts with no screen.
        minecraft.gui.setScreen(null);
        minecraft.level = new Level(true);
        // The packet listener wraps the server player, so payloads the client sends reach this
        // player.
        minecraft.player = new LocalPlayer(minecraft.level, inventory, RandomSource.create(seed), new ClientPacketListener(server));
        return server;
    }

    /**
     * The item id is the type prefixed with "loottery_" in the mod's namespace; for example
     * "match" looks up loottery_match, and an unknown type throws IllegalArgumentException.
     */
    public static Item ticket(String type) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath(Loottery.MOD_ID, "loottery_" + type))
                .orElseThrow(() -> new IllegalArgumentException("No ticket type " + type));
    }

    public static List<Component> tooltip(ItemStack stack) {
        // The list starts with the hover name and is mutable, so listeners can append lines; an
        // item the mod ignores comes back with just its name.
        return NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, new ArrayList<>(List.of(stack.getHoverName())))).getToolTip();
    }

    /** Applies the global loot modifiers named by the data files to an empty chest of the table. */
    public static ObjectArrayList<ItemStack> chest(Identifier table, RandomSource random) {
        // Starting from an empty list means the result holds only what the modifiers add.
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        // The modifiers run in the order the global list names them, and each one receives the
        // previous one's output.
        for (JsonElement entry : json("data/neoforge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries")) {
            Identifier id = Identifier.tryParse(entry.getAsString());
            // An id "ns:name" maps to the resource data/ns/loot_modifiers/name.json on the
            // classpath.
            JsonObject data = json("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
            // The file's "type" must name a serializer that was registered during boot; otherwise
            // orElseThrow throws NoSuchElementException.
            IGlobalLootModifier modifier = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS
                    .getOptional(Identifier.tryParse(data.get("type").getAsString())).orElseThrow().decode(data);
            // Each modifier gets a new context, but every context carries the same table and the
            // same random, so rolls continue one sequence.
            loot = modifier.apply(loot, new LootContext(table, random));
        }
        return loot;
    }

    private static JsonObject json(String resource) {
        // A missing resource throws NullPointerException with the resource path as its message;
        // the reader reads UTF-8 and is closed on every exit.
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(LootteryExample.class.getClassLoader().getResourceAsStream(resource),
                resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            // Rethrown unchecked so callers such as chest need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** A right click with the main hand, seen by the client and then by the server, as the game does. */
    public static void rightClick(ServerPlayer server) {
        // The client sees the click first, the same order the game uses, and the server sees it
        // second.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(Minecraft.getInstance().player, InteractionHand.MAIN_HAND));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(server, InteractionHand.MAIN_HAND));
    }

    /**
     * Plays on as a player would: each tick one row of left clicks across the open screen
     * (scratching, or pressing SPIN; the row moves down 4 pixels a game tick and starts again at
     * the top), a server tick, and a frame of the screen; until the ticket in the main hand is
     * used or tickLimit ticks pass. The texts of every frame go into shown; the last frame is
     * returned.
     */
    public static GuiGraphicsExtractor play(ServerPlayer server, int tickLimit, Set<String> shown) {
        Minecraft minecraft = Minecraft.getInstance();
        // The main-hand stack is kept as a reference, so the loop condition notices when using the
        // ticket lowers its count.
        ItemStack ticket = server.getMainHandItem();
        int count = ticket.getCount();
        GuiGraphicsExtractor frame = null;
        // Stops at the first tick the count changes, which means the ticket was consumed, or after
        // tickLimit ticks.
        for (int tick = 0; tick < tickLimit && ticket.getCount() == count; tick++) {
            Screen screen = minecraft.screen;
            // Clicks at x = 0, 4, 8 and so on across the width, and skips the whole row when no
            // screen is open.
            for (int x = 0; screen != null && x < Gui.WIDTH; x += 4) {
                // The row follows game time; for example, at game time 3 it is y = 12, and it
                // wraps back to the top once 4 times the game time passes Gui.HEIGHT.
                MouseButtonEvent click = new MouseButtonEvent(x, server.level().getGameTime() * 4 % Gui.HEIGHT, 0);
                // The release is sent only when the press was handled, matching a real
                // press-and-release pair.
                if (screen.mouseClicked(click, false)) screen.mouseReleased(click);
            }
            // Ticking the level advances game time, and that is what moves the next tick's row
            // down 4 pixels.
            server.level().tick();
            // Server work that runs per player tick happens here, after this tick's clicks and
            // before the screen draws.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(server));
            // Either the clicks or the server tick may have closed the screen, so it is checked
            // again before each use.
            if (minecraft.screen != null) minecraft.screen.tick();
            if (minecraft.screen != null) {
                // A new frame every tick keeps each frame to its own texts; if no screen was open
                // on any tick, the method returns null.
                frame = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
                minecraft.screen.extractRenderState(frame, 0, 0, 0.0F);
                shown.addAll(frame.texts);
            }
        }
        return frame;
    }

    public static void main(String[] args) throws IOException {
        // Configs are read from the config directory under the working directory.
        boot(Path.of("config"));
        // With no arguments, the default branch prints the usage line.
        String command = args.length > 0 ? args[0] : "";
        switch (command) {
            case "tab" -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    System.out.println(tab.getDisplayName().getString() + " (icon: " + tab.getIconItem().getHoverName().getString() + ")");
                    tab.getDisplayItems().forEach(stack -> System.out.println("  " + stack.getHoverName().getString()
                            + "  " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ", stacks to " + stack.getMaxStackSize()));
                }
            }
            // The "tooltip" command needs a type in args[1] and prints every tooltip line of a
            // fresh ticket of that type.
            case "tooltip" -> tooltip(new ItemStack(ticket(args[1]))).forEach(line -> System.out.println(line.getString()));
            case "chest" -> {
                Identifier table = Identifier.tryParse(args[1]);
                // The number of rolls defaults to 1.
                int rolls = args.length > 2 ? Integer.parseInt(args[2]) : 1;
                // The seed comes from the clock, so chest results differ from run to run, while
                // play takes its seed from the arguments.
                RandomSource random = RandomSource.create(System.nanoTime());
                for (int i = 1; i <= rolls; i++) {
                    // Each roll fills its own empty chest, but all rolls share one random
                    // sequence.
                    List<String> loot = chest(table, random).stream().map(LootteryExample::describe).toList();
                    System.out.println("chest " + i + " of " + table + ": " + (loot.isEmpty() ? "nothing added" : String.join(", ", loot)));
                }
            }
            case "config" -> {
                Minecraft minecraft = Minecraft.getInstance();
                // Uses the config screen factory registered on the container; orElseThrow throws
                // if none was registered.
                minecraft.gui.setScreen(CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                        .createScreen(CONTAINER, null));
                GuiGraphicsExtractor frame = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
                minecraft.screen.extractRenderState(frame, 0, 0, 0.0F);
                frame.texts.forEach(System.out::println);
                // Saves the rendered frame as config.png in the working directory.
                ImageIO.write(frame.image(), "png", Path.of("config.png").toFile());
                System.out.println("saved config.png");
            }
            // The seed defaults to 0 and the count to 1.
            case "play" -> play(args[1], args.length > 2 ? Long.parseLong(args[2]) : 0L, args.length > 3 ? Integer.parseInt(args[3]) : 1);
            default -> System.out.println("commands: tab | tooltip TYPE | chest TABLE [ROLLS] | config | play TYPE [SEED] [COUNT]");
        }
    }

    /**
     * Puts count tickets into slot 0 and uses them one at a time, reporting the panels, reward,
     * texts, sounds, particles, chat and whether each ticket was used.
     */
    private static void play(String type, long seed, int count) throws IOException {
        ServerPlayer server = join(seed);
        LocalPlayer client = Minecraft.getInstance().player;
        // All tickets sit in one stack, so each use lowers its count and the next right click
        // starts a new card on the same stack.
        ItemStack tickets = new ItemStack(ticket(type), count);
        server.getInventory().setItem(0, tickets);
        GuiGraphicsExtractor frame = null;
        for (int i = 1; i <= count; i++) {
            Set<String> shown = new LinkedHashSet<>();
            // The count before the ticket is played; the end of the loop compares against it to
            // report whether the ticket was used.
            int before = tickets.getCount();
            rightClick(server);
            // read can return null, so the panel and reward lines are printed only when a card
            // exists.
            ScratchCardData card = ScratchCardStorage.read(tickets);
            System.out.println("ticket " + i + " of " + count + ": " + tickets.getHoverName().getString() + " " + ScratchCardStorage.getId(tickets));
            if (card != null) {
                System.out.println("  panels: " + String.join(" ", card.getSymbols()) + (type.equals("multiplier") ? " x" + card.getWinningMultiplier() : ""));
                System.out.println("  reward id: " + ScratchCardStorage.getRewardId(tickets));
            }
            // Plays this ticket for up to 400 ticks, or until it is used.
            GuiGraphicsExtractor last = play(server, 400, shown);
            // Keeps the last frame any ticket drew, so a ticket that never showed a screen does
            // not erase the saved image.
            frame = last == null ? frame : last;
            System.out.println("  screen showed: " + String.join(" | ", shown));
            System.out.println("  sounds: " + client.sounds.stream().map(sound -> sound.location().toString()).toList());
            System.out.println("  particles: " + Minecraft.getInstance().level.particles.size());
            server.messages.forEach(message -> System.out.println("  chat: " + message.getString()));
            System.out.println("  " + (tickets.getCount() < before ? "ticket used" : "ticket not used"));
            // These lists collect across ticks, so they are cleared here to keep each ticket's
            // report to its own output.
            client.sounds.clear();
            Minecraft.getInstance().level.particles.clear();
            server.messages.clear();
        }
        System.out.print("inventory:");
        // Prints every non-empty inventory slot in slot order.
        for (int slot = 0; slot < server.getInventory().getContainerSize(); slot++)
            if (!server.getInventory().getItem(slot).isEmpty()) System.out.print(" [" + describe(server.getInventory().getItem(slot)) + "]");
        System.out.println();
        server.drops.forEach(stack -> System.out.println("dropped: " + describe(stack)));
        if (frame != null) {
            ImageIO.write(frame.image(), "png", Path.of(type + ".png").toFile());
            System.out.println("saved " + type + ".png");
        }
    }

    /**
     * Gives "count id", for example "3 minecraft:apple".
     */
    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
}
