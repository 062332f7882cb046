// Stand-in for Minecraft (not the real game): a player with a level, an inventory and a random
// source. Sounds and drops are recorded so the host can show them.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();
    private final Level level;
    private final Inventory inventory;
    private final RandomSource random;

    protected Player(Level level, Inventory inventory, RandomSource random) {
        this.level = level;
        this.inventory = inventory;
        this.random = random;
    }

    public Level level() { return level; }
    public Inventory getInventory() { return inventory; }
    public RandomSource getRandom() { return random; }
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    public double getX() { return 0.0D; }
    public double getY() { return 64.0D; }
    public double getZ() { return 0.0D; }

    public void playSound(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }

    public void drop(ItemStack stack, boolean throwRandomly) { drops.add(stack); }
}
