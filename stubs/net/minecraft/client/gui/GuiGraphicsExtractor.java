// Stand-in for Minecraft (not the real game): a plain renderer. Fills, texts and items are drawn
// through pose() into an image: a text as one block per character, an item as a square in a
// colour of its own. The texts drawn are kept.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
    }

    public BufferedImage image() { return image; }

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        rect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        texts.add(text);
        int left = x - font.width(text) / 2;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) != ' ') rect(left + i * 6, y, 5, 7, color);
    }

    public void item(ItemStack stack, int x, int y) {
        rect(x, y, 16, 16, 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode());
    }

    private void rect(float x, float y, float width, float height, int color) {
        graphics.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        graphics.setColor(new Color(color, true));
        graphics.fill(new Rectangle2D.Float(x, y, width, height));
    }
}
