// Stand-in for NeoForge (not the real loader): a player using what is in one hand.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    public Player getEntity() { return player; }
    public InteractionHand getHand() { return hand; }
    public Level getLevel() { return player.level(); }
    public ItemStack getItemStack() { return hand == InteractionHand.MAIN_HAND ? player.getMainHandItem() : ItemStack.EMPTY; }

    /** Right click with an item in the air. When cancelled, the cancellation result is used. */
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }

        public void setCancellationResult(InteractionResult result) { cancellationResult = result; }
    }
}
