// Stand-in for Minecraft (not the real game): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent SAND_BREAK = sound("block.sand.break");
    public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
    public static final SoundEvent VILLAGER_NO = sound("entity.villager.no");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui.button.click"));

    private SoundEvents() {}

    /**
     * Unlike Minecraft, these sounds are never registered in a registry.
     */
    private static SoundEvent sound(String id) { return new SoundEvent(Identifier.withDefaultNamespace(id)); }
}
