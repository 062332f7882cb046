/*
 * Checks how ScratchCardStorage keeps a ticket's card on its item stack and how the scratch and
 * spin payloads change it. Direct storage calls cover range checks, repeated reveals, claiming and
 * the finish stamp. Payloads are sent on the client connection, which the stub passes to
 * NetworkRegistry.receive for the server player. They must change nothing when their id or panel
 * does not fit the held ticket.
 */
package com.meltalor.loottery;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meltalor.loottery.example.LootteryExample;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.network.ScratchCardPayload;
import com.meltalor.loottery.network.SpinSlotsPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ticket state stored on a stack, and the payloads that change it. */
class TicketStateTest {
    @BeforeEach
    void defaults() {
        Host.config("");
    }

    /**
     * Writes a given card onto a fresh stack of that ticket kind, so each test starts from known
     * symbols.
     */
    private static ItemStack ticket(String type, ScratchCardData card) {
        ItemStack stack = new ItemStack(LootteryExample.ticket(type));
        ScratchCardStorage.initialize(stack, card, "minecraft:apple");
        return stack;
    }

    private static ScratchCardData slots() {
        // Three reels, none of them shown yet.
        return new ScratchCardData(ScratchCardType.SLOTS, new String[] {"a", "b", "c"}, new boolean[3], "", false);
    }

    @Test
    void saveRevealedTakesEachPanelOnceAndStampsTheFinishingReveal() {
        String[] symbols = {"a", "b", "c", "d", "e", "f", "g", "h", "i"};
        ItemStack stack = ticket("match", new ScratchCardData(ScratchCardType.MATCH, symbols, new boolean[9], "", false));
        // Panels run from 0 to 8, so -1 and 9 change nothing.
        ScratchCardStorage.saveRevealed(stack, -1, 1L);
        ScratchCardStorage.saveRevealed(stack, 9, 1L);
        for (int panel = 0; panel < 8; panel++) ScratchCardStorage.saveRevealed(stack, panel, 10L + panel);
        // Eight distinct panels have been revealed at times 10 to 17. Repeating panel 0 leaves the
        // ninth panel still hidden.
        ScratchCardStorage.saveRevealed(stack, 0, 50L);
        assertEquals(-1L, ScratchCardStorage.getCompletedAt(stack), "a repeated reveal does not finish the card");
        ScratchCardStorage.saveRevealed(stack, 8, 60L);
        // Revealing the last hidden panel stamps that reveal's time, 60, as the finish.
        assertEquals(60L, ScratchCardStorage.getCompletedAt(stack));
        ScratchCardStorage.saveRevealed(stack, 8, 70L);
        // A later reveal on a finished card keeps the first stamp.
        assertEquals(60L, ScratchCardStorage.getCompletedAt(stack));

        ItemStack claimed = ticket("match", new ScratchCardData(ScratchCardType.MATCH, symbols, new boolean[9], "", false));
        ScratchCardStorage.markClaimed(claimed);
        ScratchCardStorage.saveRevealed(claimed, 0, 1L);
        // Once the card is claimed, reveals are no longer saved and all nine panels stay hidden.
        assertArrayEquals(new boolean[9], ScratchCardStorage.read(claimed).getRevealed());
    }

    @Test
    void slotsSpinOnceAndATicketMustBeOfItsItemsType() {
        ItemStack stack = ticket("slots", slots());
        ScratchCardStorage.spinSlots(stack, 1000L);
        // A spin at 1000 stamps the finish 90 later, at 1090.
        assertEquals(1090L, ScratchCardStorage.getCompletedAt(stack));
        ScratchCardStorage.spinSlots(stack, 2000L);
        // A second spin does not move the stamp.
        assertEquals(1090L, ScratchCardStorage.getCompletedAt(stack));

        // read gives null when the card's type does not match the ticket item's type.
        assertNull(ScratchCardStorage.read(ticket("match", slots())), "a slots card on a match ticket");
    }

    @Test
    void scratchPayloadIgnoresAnotherIdAPanelOutOfRangeAndSlotsTickets() {
        ServerPlayer server = Host.holding("match", 1);
        LootteryExample.rightClick(server);
        ItemStack stack = server.getMainHandItem();
        // The payloads below name the card by this id.
        String id = ScratchCardStorage.getId(stack);
        Minecraft.getInstance().getConnection().send(new ScratchCardPayload("another", 0));
        Minecraft.getInstance().getConnection().send(new ScratchCardPayload(id, 9));
        // Neither a foreign id nor panel 9, one past the last panel, reveals anything. The
        // matching id with panel 8 does.
        assertArrayEquals(new boolean[9], ScratchCardStorage.read(stack).getRevealed());
        Minecraft.getInstance().getConnection().send(new ScratchCardPayload(id, 8));
        assertTrue(ScratchCardStorage.read(stack).isRevealed(8));

        server = Host.holding("slots", 1);
        LootteryExample.rightClick(server);
        stack = server.getMainHandItem();
        Minecraft.getInstance().getConnection().send(new ScratchCardPayload(ScratchCardStorage.getId(stack), 0));
        // A slots ticket ignores a scratch payload, even one carrying its own id.
        assertFalse(ScratchCardStorage.read(stack).isRevealed(0));
    }

    @Test
    void spinWithAnotherTicketsIdDoesNotSpin() {
        ServerPlayer server = Host.holding("slots", 1);
        LootteryExample.rightClick(server);
        ItemStack stack = server.getMainHandItem();
        Minecraft.getInstance().getConnection().send(new SpinSlotsPayload("another"));
        // A spin payload naming another ticket leaves the reels hidden.
        assertFalse(ScratchCardStorage.read(stack).isRevealed(0));
        Minecraft.getInstance().getConnection().send(new SpinSlotsPayload(ScratchCardStorage.getId(stack)));
        // With the held ticket's id, the spin reveals all three reels.
        assertArrayEquals(new boolean[] {true, true, true}, ScratchCardStorage.read(stack).getRevealed());
    }
}
