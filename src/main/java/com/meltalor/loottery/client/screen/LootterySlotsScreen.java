/*
 * Shows a three-reel slot machine for the SLOTS ticket held in the main hand. Each tick,
 * refreshTicket rereads that stack, copies its three symbols into results, and closes the screen
 * if the ticket is gone or swapped while idle. Clicking SPIN sends a SpinSlotsPayload and runs a
 * 90-tick client animation. The outcome counts only once all three reels are marked revealed on
 * the stack, and then finishSpin fixes the result and plays a win or lose sound. State moves from
 * idle to spinning, then to waiting if needed, then to finished, and finished never resets within
 * one screen.
 */
package com.meltalor.loottery.client.screen;

import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.network.SpinSlotsPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LootterySlotsScreen extends Screen
{
    private static final int GUI_WIDTH = 242;
    private static final int GUI_HEIGHT = 186;
    private static final int SPIN_DURATION = 90;
    private static final int BUTTON_X = 67;
    private static final int BUTTON_Y = 132;
    private static final int BUTTON_WIDTH = 108;
    private static final int BUTTON_HEIGHT = 31;
    /**
     * Static, so the registry scan fills it once and every later screen reuses it.
     */
    private static final List<Item> PREVIEW_ITEMS = new ArrayList<>();
    /**
     * Reel symbols as item id strings, copied from the ticket on every refresh.
     */
    private final String[] results = new String[3];
    private int left;
    private int top;
    private int spinTicks;
    private int finishTicks;
    private boolean spinning;
    private boolean finished;
    private boolean loaded;
    private boolean soundPlayed;
    private boolean waitingForResult;
    /**
     * Remembers which ticket the screen opened on, so a different ticket in the hand can be
     * detected.
     */
    private String ticketId = "";

    public LootterySlotsScreen()
    {
        super(Component.literal("Loottery Slots"));
    }

    /**
     * Collects every registered item except air and this mod's own items, to cycle on the reels
     * while they spin.
     */
    private static void loadPreviewItems()
    {
        if (!PREVIEW_ITEMS.isEmpty())
            return;

        for (Item item : BuiltInRegistries.ITEM)
        {
            if (item == Items.AIR)
                continue;

            Identifier id = BuiltInRegistries.ITEM.getKey(item);

            if (id == null)
                continue;

            if (id.getNamespace().equals("loottery"))
                continue;

            PREVIEW_ITEMS.add(item);
        }
    }

    @Override
    protected void init()
    {
        super.init();

        // Centres the panel; for a 480-wide screen, left = (480 - 242) / 2 = 119.
        left = (width - GUI_WIDTH) / 2;
        top = (height - GUI_HEIGHT) / 2;

        loadPreviewItems();
        refreshTicket();
    }

    private void refreshTicket()
    {
        if (minecraft == null || minecraft.player == null)
            return;

        ItemStack stack = minecraft.player.getMainHandItem();

        // A missing or non-slots ticket closes the screen only after a ticket was once loaded and
        // no spin is in progress, so an animation is never cut short.
        if (ScratchCardType.fromStack(stack) != ScratchCardType.SLOTS)
        {
            if (loaded && !spinning && !waitingForResult)
                minecraft.setScreenAndShow(null);

            return;
        }

        ScratchCardData data = ScratchCardStorage.read(stack);
        if (data == null)
            return;

        String currentId = ScratchCardStorage.getId(stack);

        // Another ticket swapped into the hand is treated like a missing one, so a result is never
        // shown against the wrong ticket.
        if (loaded && !ticketId.equals(currentId))
        {
            if (!spinning && !waitingForResult)
                minecraft.setScreenAndShow(null);

            return;
        }

        ticketId = currentId;
        loaded = true;

        for (int i = 0; i < 3; i++)
            results[i] = data.getSymbol(i);

        // A ticket whose reels are already revealed goes straight to finished, so reopening a
        // spent ticket shows its result without a new spin. finishSpin sets finished before
        // calling back here, which stops the two methods from recursing.
        if (hasServerResult())
        {
            waitingForResult = false;

            if (!spinning && !finished)
                finishSpin();
        }
    }

    private void startSpin()
    {
        // One spin per screen: once finished or waiting, the button does nothing.
        if (spinning || finished || waitingForResult)
            return;

        if (minecraft == null || minecraft.getConnection() == null)
            return;

        spinning = true;
        finished = false;
        waitingForResult = false;
        soundPlayed = false;
        spinTicks = 0;
        finishTicks = 0;

        // The client only animates. The result is read back later from the ticket's reveal flags
        // in hasServerResult.
        minecraft.getConnection().send(new SpinSlotsPayload(loaded ? ticketId : ""));

        if (minecraft.player != null)
            minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F, 1.0F);
    }

    @Override
    public void tick()
    {
        super.tick();
        refreshTicket();

        if (spinning)
        {
            spinTicks++;

            // These ticks equal the stop times 30 + reel * 28 used in getVisibleItem (30, 58, 86),
            // so each click sounds as a reel stops.
            if (spinTicks == 30 || spinTicks == 58 || spinTicks == 86)
                playReelSound();

            if (spinTicks >= SPIN_DURATION)
            {
                spinning = false;

                // If the server has not yet revealed all reels after 90 ticks, the screen waits.
                // The check below then finishes on the first tick the flags appear.
                if (hasServerResult())
                    finishSpin();
                else
                    waitingForResult = true;
            }
        }

        if (waitingForResult && hasServerResult())
        {
            waitingForResult = false;
            finishSpin();
        }

        if (finished)
            finishTicks++;
    }

    private boolean hasServerResult()
    {
        if (minecraft == null || minecraft.player == null)
            return false;

        ItemStack stack = minecraft.player.getMainHandItem();
        ScratchCardData data = ScratchCardStorage.read(stack);

        if (data == null || data.getType() != ScratchCardType.SLOTS)
            return false;

        // A result counts only when all three reels are flagged revealed on the stack in the main
        // hand.
        return data.isRevealed(0) && data.isRevealed(1) && data.isRevealed(2);
    }

    private void finishSpin()
    {
        spinning = false;
        waitingForResult = false;
        finished = true;

        refreshTicket();

        // Guards the win or lose sound, as finishSpin can be reached from both tick and
        // refreshTicket.
        if (soundPlayed)
            return;

        soundPlayed = true;

        if (minecraft != null && minecraft.player != null)
        {
            minecraft.player.playSound(
                    isWinner() ? SoundEvents.PLAYER_LEVELUP : SoundEvents.VILLAGER_NO,
                    0.9F,
                    1.0F
            );
        }
    }

    private void playReelSound()
    {
        if (minecraft == null || minecraft.player == null)
            return;

        minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.7F, 1.1F);
    }

    private boolean isWinner()
    {
        // Wins only when all three symbols are the same non-empty string, for example three
        // diamond ids; two matches lose.
        return results[0] != null
                && !results[0].isEmpty()
                && results[0].equals(results[1])
                && results[1].equals(results[2]);
    }

    private static void panel(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int width,
            int height,
            int borderColor,
            int backgroundColor
    )
    {
        // Draws the border colour over the whole box, then the background inset by 3 pixels, which
        // leaves a 3-pixel frame.
        graphics.fill(x, y, x + width, y + height, borderColor);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, backgroundColor);
    }

    private ItemStack getItem(String id)
    {
        // Null, empty, unparseable or unknown ids all yield an empty stack, which the renderer
        // skips and leaves the reel blank.
        if (id == null || id.isEmpty())
            return ItemStack.EMPTY;

        Identifier identifier = Identifier.tryParse(id);

        if (identifier == null)
            return ItemStack.EMPTY;

        return BuiltInRegistries.ITEM.getOptional(identifier)
                .map(Item::getDefaultInstance)
                .orElse(ItemStack.EMPTY);
    }

    private String getPreviewItem(int reel)
    {
        if (PREVIEW_ITEMS.isEmpty())
            return "minecraft:diamond";

        // The reel slows as the spin goes on. At tick 10 the speed is 2, at tick 44 it is 4, and
        // at tick 88 it is 6, so a new item shows every 2, 4 or 6 ticks.
        int speed = Math.max(1, 2 + (spinTicks / 22));
        // The reel * 37 offset keeps the three reels on different items. At tick 50, reel 1 shows
        // index (50 / 4 + 37) mod size = 49 mod size.
        int index = Math.floorMod((spinTicks / speed) + (reel * 37), PREVIEW_ITEMS.size());

        return BuiltInRegistries.ITEM.getKey(PREVIEW_ITEMS.get(index)).toString();
    }

    private String getVisibleItem(int reel)
    {
        if (finished)
            return results[reel];

        // Idle reels show nothing; the renderer draws a question mark for them instead.
        if (!spinning && !waitingForResult)
            return "";

        // Reels stop one after another, 28 ticks apart
        int stopTime = 30 + (reel * 28);

        // A reel only stops on its symbol once that symbol is known. While waiting, spinTicks
        // stays at 90, so reels without a symbol freeze on one preview item.
        if (spinTicks >= stopTime && results[reel] != null && !results[reel].isEmpty())
            return results[reel];

        return getPreviewItem(reel);
    }

    @Override
    public void extractRenderState(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick
    )
    {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        panel(graphics, left - 3, top - 3, GUI_WIDTH + 6, GUI_HEIGHT + 6, 0xFF4D1020, 0xFFF1BD4B);
        panel(graphics, left + 3, top + 3, GUI_WIDTH - 6, GUI_HEIGHT - 6, 0xFFB67825, 0xFF8E1C31);

        panel(graphics, left + 12, top + 11, 218, 35, 0xFFFFD16B, 0xFF531025);

        graphics.centeredText(font, "LOOTTERY SLOTS", width / 2, top + 17, 0xFFFFDB73);
        graphics.centeredText(font, "MATCH 3 ITEMS TO WIN!", width / 2, top + 30, 0xFFFFFFFF);

        panel(graphics, left + 13, top + 54, 216, 69, 0xFFFFD16B, 0xFF421124);

        for (int i = 0; i < 3; i++)
        {
            // Reels start 69 pixels apart, at offsets 23, 92 and 161 from left.
            int reelX = left + 23 + i * 69;

            panel(graphics, reelX, top + 62, 59, 53, 0xFFC1842D, 0xFFFFF0D3);

            if (!spinning && !waitingForResult && !finished)
            {
                graphics.centeredText(font, "?", reelX + 29, top + 84, 0xFF8E1C31);
                continue;
            }

            ItemStack item = getItem(getVisibleItem(i));

            if (!item.isEmpty())
            {
                graphics.pose().pushMatrix();
                // Doubled to 32 pixels, the item sits 13 pixels from the left edge of the 59-wide
                // reel, which roughly centres it.
                graphics.pose().translate(reelX + 13, top + 72);
                graphics.pose().scale(2.0F, 2.0F);
                graphics.item(item, 0, 0);
                graphics.pose().popMatrix();
            }
        }

        // The button is live only in the idle state, which matches the guard in startSpin.
        boolean enabled = !spinning && !finished && !waitingForResult;

        int buttonX = left + BUTTON_X;
        int buttonY = top + BUTTON_Y;

        boolean hovered =
                mouseX >= buttonX
                        && mouseX < buttonX + BUTTON_WIDTH
                        && mouseY >= buttonY
                        && mouseY < buttonY + BUTTON_HEIGHT;

        int borderColor = enabled ? 0xFFFFD16B : 0xFF996B45;
        int buttonColor = !enabled
                ? 0xFF703A3F
                : hovered
                ? 0xFFE84A50
                : 0xFFCA343F;

        panel(graphics, buttonX, buttonY, BUTTON_WIDTH, BUTTON_HEIGHT, borderColor, buttonColor);

        String buttonText;

        if (spinning)
            buttonText = "SPINNING...";
        else if (waitingForResult)
            buttonText = "WAITING...";
        else if (finished)
            buttonText = "FINISHED";
        else
            buttonText = "SPIN";

        graphics.centeredText(font, buttonText, width / 2, top + 143, 0xFFFFFFFF);

        String status;

        if (finished)
            status = isWinner() ? "WINNER!" : "BETTER LUCK NEXT TIME!";
        else if (waitingForResult)
            status = "WAITING FOR SERVER...";
        else
            status = "ONE SPIN PER TICKET";

        graphics.centeredText(
                font,
                status,
                width / 2,
                top + 169,
                finished && isWinner() ? 0xFFFFED69 : 0xFFFFFFFF
        );
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        if (event.button() != 0)
            return super.mouseClicked(event, doubleClick);

        double mouseX = event.x();
        double mouseY = event.y();

        int buttonX = left + BUTTON_X;
        int buttonY = top + BUTTON_Y;

        boolean insideButton =
                mouseX >= buttonX
                        && mouseX < buttonX + BUTTON_WIDTH
                        && mouseY >= buttonY
                        && mouseY < buttonY + BUTTON_HEIGHT;

        // Any left click on the button is consumed, even when startSpin refuses because a spin
        // already ran.
        if (insideButton)
        {
            startSpin();
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Keeps a singleplayer world running while the screen is open, so the server can deliver
        // the spin result.
        return false;
    }
}
