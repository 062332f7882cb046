// Stand-in for Minecraft (not the real game): the client, with its player, level and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    /**
     * Built at class load, whereas the game sets its instance only once the client is constructed.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public LocalPlayer player;
    public Level level;
    public Screen screen;

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    public void setScreenAndShow(Screen screen) { gui.setScreen(screen); }
}
