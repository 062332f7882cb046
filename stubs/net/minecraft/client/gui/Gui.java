// Stand-in for Minecraft (not the real game): opens and closes screens on a 480 x 270 GUI window.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Calls removed() on the open screen, then opens and initialises the new one; null closes. */
    public void setScreen(Screen screen) {
        if (minecraft.screen != null) minecraft.screen.removed();
        minecraft.screen = screen;
        if (screen != null) screen.init(minecraft, WIDTH, HEIGHT);
    }
}
