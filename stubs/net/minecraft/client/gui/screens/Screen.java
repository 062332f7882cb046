// Stand-in for Minecraft (not the real game): a GUI screen with its size, font and client.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void tick() {}

    /** Draws the dimmed background behind the screen. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    /**
     * Always false here, whereas the game's Screen passes the click on to its child widgets.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) { return false; }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public void removed() {}

    public boolean isPauseScreen() { return true; }
}
