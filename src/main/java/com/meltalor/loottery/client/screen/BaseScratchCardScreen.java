/*
 * Draws a scratch-card screen for the ticket in the player's main hand, using one of four layouts
 * chosen by the card type: find, match, multiplier or path. Each frame it re-reads the ticket's
 * stored data, closes the screen if the held ticket no longer matches, and then paints the card
 * frame, cells, per-cell coating masks and status text. Left-button presses and drags clear
 * coating pixels inside a circular brush. Once 60% of a cell is cleared, the cell is marked
 * revealed and a payload carrying the ticket id and cell index goes to the server. When the ticket
 * counts as finished, scratching locks, a win or loss sound plays, and the screen waits for the
 * held ticket to change.
 */
package com.meltalor.loottery.client.screen;

import com.meltalor.loottery.client.ScratchCardClientHandler;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardStorage;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.game.path.LootteryPathGame;
import com.meltalor.loottery.network.ScratchCardPayload;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Concrete screens only supply the card type. Layout, scratching and result logic all branch on
 * that type through the isPath, isMatch and isMultiplier checks below.
 */
public abstract class BaseScratchCardScreen extends Screen {
    private static final int FIND_WIDTH = 244;
    private static final int MATCH_WIDTH = 152;
    private static final int MULTIPLIER_WIDTH = 250;
    private static final int HEIGHT = 224;
    private static final int PATH_WIDTH = 302;
    private static final int PATH_HEIGHT = 300;
    private static final int CELL_SIZE = 40;
    private static final int SPACING = 6;
    private static final int MASK_SIZE = 20;
    /**
     * Each mask pixel covers PIXEL_SIZE by PIXEL_SIZE GUI units. With 40 / 20 that is 2, so a cell
     * holds a 20 by 20 mask.
     */
    private static final int PIXEL_SIZE = CELL_SIZE / MASK_SIZE;
    private static final int SCRATCH_BUTTON = 0;
    /**
     * A cell reveals once this fraction of its 400 mask pixels is scratched, which is 240 pixels.
     */
    private static final double REVEAL_THRESHOLD = 0.60D;
    /**
     * The brush radius is in GUI units, not mask pixels. Six units reaches about three mask pixels
     * on each side of the cursor.
     */
    private static final double BRUSH_RADIUS = 6.0D;
    /**
     * How long the WINNER! text flashes after a win celebration starts.
     */
    private static final long WIN_ANIMATION_DURATION = 1000L;

    private final String[] symbols;
    /**
     * The coating mask is indexed as [cell][row][column], so lookups are scratched[index][py][px]
     * with y first.
     */
    private final boolean[][][] scratched;
    /**
     * A local revealed flag is set either by the stored ticket data or by checkReveal. Only
     * resetScratchPixels clears it.
     */
    private final boolean[] revealed;
    private final ScratchCardType type;
    /**
     * Each cell's multiplier comes from the ticket data and defaults to 1 until data loads.
     */
    private final int[] panelMultipliers;
    /**
     * The card's top-left corner is in unscaled GUI coordinates. For the path card, drawing and
     * mouse input are both scaled about the screen centre, so this origin stays unscaled.
     */
    private int leftPos;
    private int topPos;
    private boolean scratching;
    private double lastMouseX;
    private double lastMouseY;
    /**
     * True once ticket data of this screen's type has been read from the held item. Later changes
     * of held ticket then close the screen instead of being adopted.
     */
    private boolean ticketLoaded;
    private boolean claimed;
    /**
     * Set when the ticket finishes. While set, the screen stops copying ticket data and ignores
     * scratching, until the held ticket's id differs from completedTicketId.
     */
    private boolean awaitingConsumption;
    /**
     * Empty until the first matching ticket is read. A different non-empty id after that closes
     * the screen.
     */
    private String activeTicketId = "";
    private String completedTicketId = "";
    private String rewardId = "";
    private String targetId = "";
    /**
     * Wall-clock time of the last scratch sound, used to throttle playScratchSound.
     */
    private long lastScratchSoundTime;
    private boolean resultSoundPlayed;
    /**
     * Start time of the win flash in milliseconds. A value of -1 means no celebration has started
     * for the current ticket.
     */
    private long winAnimationStart = -1L;

    /**
     * Every per-cell array is sized from type.panels(). Symbols start as empty strings so the
     * equals and isEmpty checks below never see null. Multipliers start at 1.
     */
    protected BaseScratchCardScreen(ScratchCardType type) {
        super(Component.literal(type == ScratchCardType.MATCH ? "Loottery Match"
                : type == ScratchCardType.MULTIPLIER ? "Loottery Multiplier"
                : type == ScratchCardType.PATH ? "Loottery Path" : "Loottery Find"));
        this.type = type;
        this.symbols = new String[type.panels()];
        this.scratched = new boolean[type.panels()][MASK_SIZE][MASK_SIZE];
        this.revealed = new boolean[type.panels()];
        this.panelMultipliers = new int[type.panels()];
        Arrays.fill(this.symbols, "");
        Arrays.fill(this.panelMultipliers, 1);
    }

    private boolean isPath() {
        return type == ScratchCardType.PATH;
    }

    private boolean isMultiplier() {
        return type == ScratchCardType.MULTIPLIER;
    }

    private boolean isMatch() {
        return type == ScratchCardType.MATCH;
    }

    private int guiWidth() {
        if (isPath()) return PATH_WIDTH;
        if (isMatch()) return MATCH_WIDTH;
        if (isMultiplier()) return MULTIPLIER_WIDTH;
        return FIND_WIDTH;
    }

    /**
     * The path card is taller; every other type uses the shared 224-unit height.
     */
    private int guiHeight() {
        if (isPath()) return PATH_HEIGHT;
        if (isMultiplier()) return HEIGHT;
        if (isMatch()) return HEIGHT;
        return HEIGHT;
    }

    /**
     * init runs again on resize, so the card is re-centred from the new screen size. The ticket is
     * also read here so the first frame already has its data.
     */
    @Override
    protected void init() {
        super.init();
        this.leftPos = (this.width - this.guiWidth()) / 2;
        this.topPos = (this.height - this.guiHeight()) / 2;
        this.updateTicketData();
    }

    /**
     * Only the path card is shrunk, and only down to fit, since the result is capped at 1. For a
     * 320 by 240 screen: fitWidth = 304 / 310 ≈ 0.98 and fitHeight = 216 / 324 ≈ 0.67, so the
     * scale is 0.67.
     */
    private float pathGuiScale() {
        if (!this.isPath()) {
            return 1.0F;
        }
        final float fitWidth = (this.width - 16.0F) / (PATH_WIDTH + 8.0F);
        final float fitHeight = (this.height - 24.0F) / (PATH_HEIGHT + 24.0F);
        return Math.min(1.0F, Math.min(fitWidth, fitHeight));
    }

    /**
     * Inverts the centre-based scale applied while drawing, turning a screen-space mouse x into
     * card space. With width 400, scale 0.5 and x = 250, the result is 200 + 50 / 0.5 = 300. For
     * non-path cards the scale is 1 and x is returned unchanged.
     */
    private double guiMouseX(final double x) {
        final float scale = this.pathGuiScale();
        return this.width / 2.0D + ((x - this.width / 2.0D) / scale);
    }

    private double guiMouseY(final double y) {
        final float scale = this.pathGuiScale();
        return this.height / 2.0D + ((y - this.height / 2.0D) / scale);
    }

    /**
     * Each colour helper returns one packed colour per card type, in the order path, match,
     * multiplier, then find as the fallback.
     */
    private int outerColor() { return this.isPath() ? -15978465 : this.isMatch() ? -12443635 : this.isMultiplier() ? -14087360 : -16311486; }

    private int rimColor() { return this.isPath() ? -11157 : this.isMatch() ? -11445 : this.isMultiplier() ? -13994 : -11343361; }

    private int bodyColor() { return this.isPath() ? -14386614 : this.isMatch() ? -2263014 : this.isMultiplier() ? -9624915 : -15572548; }

    private int insetColor() { return this.isPath() ? -13461155 : this.isMatch() ? -681433 : this.isMultiplier() ? -6933296 : -14582565; }

    private int darkColor() { return this.isPath() ? -15445966 : this.isMatch() ? -8964343 : this.isMultiplier() ? -12447132 : -15713671; }

    private int lightColor() { return this.isPath() ? -1572888 : this.isMatch() ? -3916 : this.isMultiplier() ? -730881 : -2360833; }

    /**
     * Draws a bordered box: the border fills the whole rectangle, the face is inset by 2, and a
     * one-unit highlight strip runs along the top, inset by 3.
     */
    private void panel(final GuiGraphicsExtractor graphics, final int x, final int y, final int w, final int h, final int border, final int face, final int highlight) {
        graphics.fill(x, y, x + w, y + h, border);
        graphics.fill(x + 2, y + 2, x + w - 2, y + h - 2, face);
        graphics.fill(x + 3, y + 3, x + w - 3, y + 4, highlight);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.updateTicketData();

        // For the path card, everything up to the matching popMatrix is scaled about the screen
        // centre. Early returns between here and the pop would leave the pose stack unbalanced.
        if (this.isPath()) {
            final float scale = this.pathGuiScale();
            graphics.pose().pushMatrix();
            graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
        }

        final int w = this.guiWidth();
        // Four nested fills, from 3 units outside the card inward to 5 units inside, form the
        // outer edge, rim, body and inset of the card.
        graphics.fill(this.leftPos - 3, this.topPos - 3, this.leftPos + w + 3, this.topPos + this.guiHeight() + 3, this.outerColor());
        graphics.fill(this.leftPos - 1, this.topPos - 1, this.leftPos + w + 1, this.topPos + this.guiHeight() + 1, this.rimColor());
        graphics.fill(this.leftPos + 2, this.topPos + 2, this.leftPos + w - 2, this.topPos + this.guiHeight() - 2, this.bodyColor());
        graphics.fill(this.leftPos + 5, this.topPos + 5, this.leftPos + w - 5, this.topPos + this.guiHeight() - 5, this.insetColor());

        panel(graphics, this.leftPos + 8, this.topPos + 7, w - 16, 30, this.outerColor(), this.darkColor(), this.rimColor());
        graphics.centeredText(this.font, this.isPath() ? "LOOTTERY PATH"
                : this.isMatch() ? "LOOTTERY MATCH" : this.isMultiplier() ? "LOOTTERY MULTIPLIER" : "LOOTTERY FIND",
                this.width / 2, this.topPos + 12, this.lightColor());
        graphics.centeredText(this.font, this.isPath() ? "CONNECT START TO FINISH"
                : this.isMatch() ? "MATCH 3 TO WIN" : this.isMultiplier() ? "FIND THE PRIZE - UP TO X3" : "FIND 3 TO WIN",
                this.width / 2, this.topPos + 24, -1);

        // Only the find card has a target panel. It pushes that card's grid down to topPos + 102,
        // matching getCellY.
        if (this.type == ScratchCardType.FIND) {
            panel(graphics, this.leftPos + 9, this.topPos + 41, w - 18, 57, this.darkColor(), this.bodyColor(), this.rimColor());
            this.renderTarget(graphics);
        }

        final int gridTop = this.topPos + (this.type == ScratchCardType.FIND ? 102 : 43);
        final int gridHeight = this.isPath() ? 224 : this.type == ScratchCardType.FIND ? 86 : 132;
        // The grid backing panel is a fixed 240 wide for the path card and 196 for the multiplier
        // card, which leaves room for their side panels on the right.
        panel(graphics, this.leftPos + 7, gridTop - 5, this.isPath() ? 240 : this.isMultiplier() ? 196 : w - 14, gridHeight + 10, this.darkColor(), this.darkColor(), this.rimColor());

        if (this.isPath()) {
            panel(graphics, this.leftPos + 249, this.topPos + 76, 46, 98, this.outerColor(), this.darkColor(), this.rimColor());
            graphics.centeredText(this.font, "PRIZE", this.leftPos + 272, this.topPos + 84, this.lightColor());
            graphics.centeredText(this.font, "SCRATCH", this.leftPos + 272, this.topPos + 155, this.lightColor());
        }
        if (this.isMultiplier()) {
            panel(graphics, this.leftPos + 205, this.topPos + 64, 40, 99, this.outerColor(), this.darkColor(), this.rimColor());
            graphics.centeredText(this.font, "BONUS", this.leftPos + 225, this.topPos + 72, this.lightColor());
            graphics.centeredText(this.font, "SCRATCH", this.leftPos + 225, this.topPos + 149, this.lightColor());
        }

        // Cells are drawn after the panels so their icons and coatings sit on top.
        for (int index = 0; index < this.symbols.length; index++) {
            this.renderCell(graphics, index);
        }

        panel(graphics, this.leftPos + 8, this.topPos + (this.isPath() ? 277 : 191), w - 16, this.isPath() ? 18 : 24, this.outerColor(), this.darkColor(), this.rimColor());
        // Status text priority: a claimed ticket shows claimed, a finished ticket shows win or
        // loss, any other loaded ticket shows the scratch prompt. Before any ticket loads, no
        // status text is drawn.
        if (this.ticketLoaded && this.claimed) {
            graphics.centeredText(this.font, "PRIZE CLAIMED", this.width / 2, this.topPos + (this.isPath() ? 281 : 198), this.lightColor());
        } else if (this.ticketLoaded && this.isTicketFinished()) {
            if (this.hasWinningCombination()) {
                this.renderWinnerText(graphics);
            } else {
                graphics.centeredText(this.font, this.isPath() ? "BETTER LUCK NEXT TIME!" : "TRY AGAIN!", this.width / 2,
                        this.topPos + (this.isPath() ? 281 : 198), -14136);
            }
        } else if (this.ticketLoaded) {
            graphics.centeredText(this.font, "SCRATCH TO REVEAL", this.width / 2, this.topPos + (this.isPath() ? 281 : 198), this.lightColor());
        }
        // The reward line is drawn below the card at guiHeight + 8. Unlike the status text above,
        // this check does not look at ticketLoaded.
        if (this.isTicketFinished() && this.hasWinningCombination()) {
            this.renderReward(graphics);
        }
        if (this.isPath()) {
            graphics.pose().popMatrix();
        }
    }

    /**
     * The target item is drawn at twice its normal size so the 16-unit icon fills the 32-unit box
     * beneath it.
     */
    private void renderTarget(final GuiGraphicsExtractor graphics) {
        final ItemStack target = this.getItemStack(this.targetId);
        graphics.centeredText(this.font, "POTENTIAL PRIZE", this.width / 2, this.topPos + 46, this.lightColor());
        graphics.fill(this.width / 2 - 19, this.topPos + 59, this.width / 2 + 19, this.topPos + 95, this.darkColor());
        graphics.fill(this.width / 2 - 17, this.topPos + 61, this.width / 2 + 17, this.topPos + 93, -14076088);
        if (!target.isEmpty()) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(this.width / 2 - 16, this.topPos + 62);
            graphics.pose().scale(2.0F, 2.0F);
            graphics.item(target, 0, 0);
            graphics.pose().popMatrix();
        }
    }

    /**
     * With no celebration started, elapsed is taken as the full duration, so the text shows its
     * steady colour. During the first 1000 ms the colour switches every 120 ms: elapsed 0 to 119
     * uses the flash colour, 120 to 239 the steady one, and so on.
     */
    private void renderWinnerText(final GuiGraphicsExtractor graphics) {
        final long elapsed = this.winAnimationStart < 0L ? WIN_ANIMATION_DURATION : System.currentTimeMillis() - this.winAnimationStart;
        final boolean flashing = elapsed < WIN_ANIMATION_DURATION && (elapsed / 120L) % 2L == 0L;
        final int color = flashing ? -1 : -10496;
        graphics.centeredText(this.font, "WINNER!", this.width / 2, this.topPos + (this.isPath() ? 281 : 198), color);
    }

    /**
     * On the path card, cell 0 and cell 24 (drawn with S and F markers in renderMazeTile) get
     * their own coating colours. All other cells share one.
     */
    private int getScratchColor(final int index) {
        if (this.isPath()) {
            if (index == 0) {
                return -13255303;
            }
            if (index == 24) {
                return -11174;
            }
        }
        return -3747626;
    }

    /**
     * Path cells below PRIZE_INDEX are drawn as maze tiles. Every other cell is a framed box
     * showing its symbol's item. Multiplier cell 12 never shows an item because its content is the
     * multiplier text.
     */
    private void renderCell(final GuiGraphicsExtractor graphics, final int index) {
        final int x = this.getCellX(index);
        final int y = this.getCellY(index);

        if (this.isPath() && index < LootteryPathGame.PRIZE_INDEX) {
            this.renderMazeTile(graphics, x, y, index);
        } else {
            graphics.fill(x - 2, y - 2, x + CELL_SIZE + 2, y + CELL_SIZE + 2, this.outerColor());
            graphics.fill(x - 1, y - 1, x + CELL_SIZE + 1, y + CELL_SIZE + 1, this.rimColor());
            graphics.fill(x, y, x + CELL_SIZE, y + CELL_SIZE, -14207164);
            graphics.fill(x + 2, y + 2, x + CELL_SIZE - 2, y + CELL_SIZE - 2, -13350824);

            final ItemStack icon = this.isMultiplier() && index == 12 ? ItemStack.EMPTY : this.getItemStack(this.symbols[index]);
            if (!icon.isEmpty()) {
                graphics.pose().pushMatrix();
                graphics.pose().translate(x + 4, y + 4);
                graphics.pose().scale(2.0F, 2.0F);
                graphics.item(icon, 0, 0);
                graphics.pose().popMatrix();
            }
        }

        // Revealed cells skip the coating entirely. The multiplier bonus cell then shows its
        // multiplier, such as "x2", and a value of 3 gets a distinct colour.
        if (this.revealed[index]) {
            if (this.isMultiplier() && index == 12) {
                final int multiplier = this.getPanelMultiplier(12);
                graphics.centeredText(this.font, "x" + multiplier, x + 20, y + 15, multiplier == 3 ? -11174 : -1);
            }
            return;
        }

        // Fast path: a cell with no scratched mask pixel is covered by a single fill instead of
        // one fill per run. The outer loop's untouched condition stops the scan at the first
        // scratched pixel.
        boolean untouched = true;
        for (int py = 0; py < MASK_SIZE && untouched; py++) {
            for (int px = 0; px < MASK_SIZE; px++) {
                if (this.scratched[index][py][px]) {
                    untouched = false;
                    break;
                }
            }
        }
        if (untouched) {
            graphics.fill(x, y, x + CELL_SIZE, y + CELL_SIZE, this.getScratchColor(index));
            return;
        }

        // Draw the remaining coating as horizontal runs of pixels that are not visibly scratched.
        for (int py = 0; py < MASK_SIZE; py++) {
            // px is advanced inside the loop. Visible holes are skipped one at a time, then each
            // unbroken run of coating is drawn as one rectangle from start to the first hole. Each
            // run is one unit taller than a mask row, so it extends into the row below.
            for (int px = 0; px < MASK_SIZE; ) {
                if (this.isVisibleScratchPixel(index, px, py)) {
                    px++;
                    continue;
                }
                final int start = px;
                while (px < MASK_SIZE && !this.isVisibleScratchPixel(index, px, py)) {
                    px++;
                }
                graphics.fill(
                    x + start * PIXEL_SIZE,
                    y + py * PIXEL_SIZE,
                    x + px * PIXEL_SIZE,
                    y + py * PIXEL_SIZE + PIXEL_SIZE + 1,
                    this.getScratchColor(index)
                );
            }
        }
    }

    /**
     * A scratched pixel only shows as a hole when at least 2 of its up to 8 neighbours are also
     * scratched. A lone scratched pixel, or one with a single scratched neighbour, is still drawn
     * as coating. Corner pixels have 3 neighbours to check and edge pixels 5. This affects drawing
     * only: checkReveal counts raw scratched pixels.
     */
    private boolean isVisibleScratchPixel(final int index, final int px, final int py) {
        if (!this.scratched[index][py][px]) {
            return false;
        }

        int neighbours = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                final int nx = px + dx;
                final int ny = py + dy;
                if (nx >= 0 && nx < MASK_SIZE && ny >= 0 && ny < MASK_SIZE && this.scratched[index][ny][nx]) {
                    neighbours++;
                }
            }
        }
        return neighbours >= 2;
    }

    private void renderMazeTile(final GuiGraphicsExtractor graphics, final int x, final int y, final int index) {
        // The cell's symbol string is turned into a direction bitmask by LootteryPathGame.mask. A
        // mask of 0 leaves a plain stone tile with no path drawn.
        final int mask = LootteryPathGame.mask(this.symbols[index]);
        final int stone = -12498356;
        final int stoneLine = -13617093;
        final int pathShadow = -3559814;
        final int pathFace = -2046317;

        graphics.fill(x - 2, y - 2, x + CELL_SIZE + 2, y + CELL_SIZE + 2, -15259861);
        graphics.fill(x, y, x + CELL_SIZE, y + CELL_SIZE, -14340816);
        graphics.fill(x + 2, y + 2, x + CELL_SIZE - 2, y + CELL_SIZE - 2, stone);
        for (int row = 0; row < 4; row++) {
            final int yy = y + 4 + row * 9;
            graphics.fill(x + 2, yy, x + CELL_SIZE - 2, yy + 1, stoneLine);
            final int seamX = row % 2 == 0 ? x + 13 : x + 24;
            graphics.fill(seamX, yy + 1, seamX + 1, yy + 8, stoneLine);
        }
        if (mask != 0) {
            // The 18-unit shadow band runs from 11 to 29 and so is centred on the tile's middle at
            // 20. Each direction arm extends it from the middle to the matching tile edge.
            final int bandStart = 11;
            final int bandEnd = 29;
            graphics.fill(x + bandStart, y + bandStart, x + bandEnd, y + bandEnd, pathShadow);
            // The NORTH, EAST, SOUTH and WEST bits run the path from the tile centre to the top,
            // right, bottom and left edges. The 18 pixel shadow band is drawn first, then the 2
            // pixel face line on top of it.
            if ((mask & LootteryPathGame.NORTH) != 0) graphics.fill(x + bandStart, y, x + bandEnd, y + 20, pathShadow);
            if ((mask & LootteryPathGame.EAST) != 0) graphics.fill(x + 20, y + bandStart, x + CELL_SIZE, y + bandEnd, pathShadow);
            if ((mask & LootteryPathGame.SOUTH) != 0) graphics.fill(x + bandStart, y + 20, x + bandEnd, y + CELL_SIZE, pathShadow);
            if ((mask & LootteryPathGame.WEST) != 0) graphics.fill(x, y + bandStart, x + 20, y + bandEnd, pathShadow);

            // The 2-unit face line starts at offset 13 and reaches to 27, so it runs along the
            // upper and left part of the shadow band rather than its centre.
            final int lineStart = 13;
            final int lineEnd = 27;
            graphics.fill(x + lineStart, y + lineStart, x + lineEnd, y + lineStart + 2, pathFace);
            if ((mask & LootteryPathGame.NORTH) != 0) graphics.fill(x + lineStart, y, x + lineStart + 2, y + lineStart, pathFace);
            if ((mask & LootteryPathGame.EAST) != 0) graphics.fill(x + lineEnd, y + lineStart, x + CELL_SIZE, y + lineStart + 2, pathFace);
            if ((mask & LootteryPathGame.SOUTH) != 0) graphics.fill(x + lineStart, y + lineEnd, x + lineStart + 2, y + CELL_SIZE, pathFace);
            if ((mask & LootteryPathGame.WEST) != 0) graphics.fill(x, y + lineStart, x + lineStart, y + lineStart + 2, pathFace);
        }

        // The start and end tiles get a 20-unit labelled square drawn over the path, reading S on
        // cell 0 and F on cell 24.
        if (index == 0 || index == 24) {
            final int fill = index == 0 ? -13255303 : -801717;
            final int border = index == 0 ? -15180477 : -7183583;
            graphics.fill(x + 10, y + 10, x + 30, y + 30, border);
            graphics.fill(x + 12, y + 12, x + 28, y + 28, fill);
            graphics.centeredText(this.font, index == 0 ? "S" : "F", x + 20, y + 16, -15259861);
        }
    }

    /**
     * Multiplier card: nothing counts until bonus cell 12 is revealed. After that, the ticket
     * finishes as soon as any revealed cell holds a symbol that is neither empty nor
     * "minecraft:barrier", or otherwise once all 12 cells are revealed. Match and find cards
     * finish when every cell is revealed. The path card defers to LootteryPathGame.finished.
     */
    private boolean isTicketFinished() {
        if (this.isMultiplier()) {
            if (!this.revealed[12]) return false;
            for (int i = 0; i < 12; i++) {
                if (this.revealed[i] && !this.symbols[i].equals("minecraft:barrier") && !this.symbols[i].isEmpty()) return true;
            }
            for (int i = 0; i < 12; i++) if (!this.revealed[i]) return false;
            return true;
        }
        if (!this.isPath()) return this.getCompletedCount() == this.symbols.length;
        return LootteryPathGame.finished(this.symbols, this.revealed);
    }

    /**
     * A reward id that is empty or cannot be resolved draws nothing. On the multiplier card the
     * prize name gets the bonus multiplier appended, for example "PRIZE: Diamond x3".
     */
    private void renderReward(final GuiGraphicsExtractor graphics) {
        final ItemStack reward = this.getItemStack(this.rewardId);
        if (reward.isEmpty()) {
            return;
        }
        graphics.centeredText(
            this.font,
            "PRIZE: " + reward.getHoverName().getString() + (this.isMultiplier() ? " x" + this.getWinningMultiplier() : ""),
            this.width / 2,
            this.topPos + this.guiHeight() + 8,
            -7076
        );
    }

    /**
     * Empty, unparsable or unregistered ids all give ItemStack.EMPTY, so drawing code only needs
     * an isEmpty check.
     */
    private ItemStack getItemStack(final String itemId) {
        if (itemId == null || itemId.isEmpty()) return ItemStack.EMPTY;
        final Identifier id = Identifier.tryParse(itemId);
        if (id == null) return ItemStack.EMPTY;
        return BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    /**
     * Reads the held ticket and syncs local state from it, closing the screen when the held item
     * stops matching the ticket this screen is showing. This method never opens anything; without
     * a player it does nothing.
     */
    private void updateTicketData() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        final ItemStack ticket = minecraft.player.getMainHandItem();
        // A held item of another type only closes the screen if a ticket was already loaded. A
        // screen opened before any matching ticket is seen stays open and keeps checking.
        if (ScratchCardType.fromStack(ticket) != this.type) {
            if (this.ticketLoaded) {
                minecraft.gui.setScreen(null);
            }
            return;
        }

        final String ticketId = ScratchCardStorage.getId(ticket);
        // After the ticket finishes, stored data is no longer copied, so the result on screen
        // stays fixed. The screen closes once the held ticket's id differs from the one that was
        // completed.
        if (this.awaitingConsumption) {
            if (!this.completedTicketId.isEmpty() && !this.completedTicketId.equals(ticketId)) {
                minecraft.gui.setScreen(null);
            }
            return;
        }

        final ScratchCardData data = ScratchCardStorage.read(ticket);

        if (data == null || data.getType() != this.type) {
            if (this.ticketLoaded && !this.activeTicketId.isEmpty()) {
                minecraft.gui.setScreen(null);
            }
            return;
        }

        // A first ticket id is adopted and its masks and flags are reset. A second, different id
        // while one is already loaded closes the screen instead.
        if (!ticketId.equals(this.activeTicketId)) {
            if (this.ticketLoaded && !this.activeTicketId.isEmpty()) {
                minecraft.gui.setScreen(null);
                return;
            }
            this.activeTicketId = ticketId;
            this.resetScratchPixels();
        }

        this.ticketLoaded = true;
        this.claimed = data.isClaimed();
        this.rewardId = ScratchCardStorage.getRewardId(ticket);
        this.targetId = data.getTargetId();

        // Symbols and multipliers are overwritten from the data on each call. Revealed flags are
        // only ever turned on here, so a cell revealed locally by scratching is not hidden again
        // if the stored data has not caught up yet.
        for (int index = 0; index < this.symbols.length; index++) {
            final String symbol = data.getSymbol(index);
            this.symbols[index] = symbol == null ? "" : symbol;
            this.panelMultipliers[index] = data.getMultiplier(index);
            if (data.isRevealed(index)) {
                this.revealed[index] = true;
            }
        }

        // A ticket that is already finished when read, for example one reopened after all cells
        // were revealed, locks scratching and plays its result sound. playResultSound guards
        // against playing twice.
        if (this.isTicketFinished()) {
            this.awaitingConsumption = true;
            this.completedTicketId = this.activeTicketId;
            this.scratching = false;
            this.playResultSound();
        }
    }

    /**
     * Clears every per-ticket value, so the result sound and win flash can play again for the next
     * ticket.
     */
    private void resetScratchPixels() {
        Arrays.fill(this.symbols, "");
        Arrays.fill(this.revealed, false);
        for (final boolean[][] panel : this.scratched) {
            for (final boolean[] row : panel) {
                Arrays.fill(row, false);
            }
        }
        this.resultSoundPlayed = false;
        this.lastScratchSoundTime = 0L;
        this.winAnimationStart = -1L;
    }

    private int getPanelMultiplier(final int index) {
        return this.panelMultipliers[index];
    }

    /**
     * The multiplier card's winning multiplier is the value on bonus cell 12. Other card types
     * always report 1.
     */
    private int getWinningMultiplier() {
        return this.isMultiplier() ? this.panelMultipliers[12] : 1;
    }

    /**
     * The path card uses a 5-column grid stepping 46 units per column, so cell 7 (column 2) sits
     * at leftPos + 12 + 92 = leftPos + 104. The prize cell sits in the side panel at leftPos +
     * 252. The multiplier card uses 4 columns, with bonus cell 12 in its side panel.
     */
    private int getCellX(final int index) {
        if (this.isPath()) {
            return index == LootteryPathGame.PRIZE_INDEX
                ? this.leftPos + 252
                : this.leftPos + 12 + (index % 5) * (CELL_SIZE + SPACING);
        }
        if (this.isMultiplier()) {
            return index == 12
                ? this.leftPos + 205
                : this.leftPos + 12 + (index % 4) * (CELL_SIZE + SPACING);
        }
        // Match and find grids are centred horizontally. For match, 3 columns give 3 * 40 + 2 * 6
        // = 132 units, and (152 - 132) / 2 = 10. For find, 5 columns give 224 units, and (244 -
        // 224) / 2 = 10.
        final int columns = this.isMatch() ? 3 : this.isMultiplier() ? 4 : 5;
        final int column = index % columns;
        final int contentWidth = columns * CELL_SIZE + (columns - 1) * SPACING;
        return this.leftPos + (this.guiWidth() - contentWidth) / 2 + column * (CELL_SIZE + SPACING);
    }

    /**
     * Rows step 46 units, with row = index / columns. On the path card, cell 24 is in row 4, so y
     * = topPos + 45 + 184 = topPos + 229. The path prize cell and multiplier bonus cell are placed
     * beside the grid, not in a row.
     */
    private int getCellY(final int index) {
        if (this.isPath()) {
            return index == LootteryPathGame.PRIZE_INDEX
                ? this.topPos + 104
                : this.topPos + 45 + (index / 5) * (CELL_SIZE + SPACING);
        }
        if (this.isMultiplier()) {
            return index == 12
                ? this.topPos + 103
                : this.topPos + 43 + (index / 4) * (CELL_SIZE + SPACING);
        }
        // Non-path rows start at topPos + 102 for the find card, below its target panel, and at
        // topPos + 43 otherwise.
        final int columns = this.isMatch() ? 3 : this.isMultiplier() ? 4 : 5;
        return this.topPos + (this.type == ScratchCardType.FIND ? 102 : 43)
            + (index / columns) * (CELL_SIZE + SPACING);
    }

    private int getCompletedCount() {
        int completed = 0;
        for (final boolean value : this.revealed) {
            if (value) {
                completed++;
            }
        }
        return completed;
    }

    /**
     * The checks here look at every symbol, revealed or not. The path card asks
     * LootteryPathGame.connected. The multiplier card wins only when exactly one of cells 0 to 11
     * holds a symbol that is neither empty nor "minecraft:barrier". The find card wins when at
     * least 3 symbols equal the target id. The match card wins when any symbol occurs 3 or more
     * times, for example a, b, a, c, a gives a count of 3 for a.
     */
    private boolean hasWinningCombination() {
        if (this.isPath()) {
            return LootteryPathGame.connected(this.symbols, this.revealed);
        }

        if (this.isMultiplier()) {
            int prizeCount = 0;
            for (int i = 0; i < 12; i++) {
                if (!this.symbols[i].isEmpty() && !this.symbols[i].equals("minecraft:barrier")) prizeCount++;
            }
            return prizeCount == 1;
        }

        if (this.type == ScratchCardType.FIND) {
            if (this.targetId.isEmpty()) return false;
            int count = 0;
            for (final String symbol : this.symbols) {
                if (this.targetId.equals(symbol)) count++;
            }
            return count >= 3;
        }

        for (int i = 0; i < this.symbols.length; i++) {
            final String symbol = this.symbols[i];
            if (symbol == null || symbol.isEmpty()) {
                continue;
            }
            int count = 0;
            for (final String other : this.symbols) {
                if (symbol.equals(other)) {
                    count++;
                }
            }
            if (count >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throttled to at most one sound per 85 ms of wall-clock time, so fast drags do not stack
     * sounds. The pitch is randomised between 1.4 and 1.7.
     */
    private void playScratchSound() {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        if (now - this.lastScratchSoundTime < 85L) {
            return;
        }

        this.lastScratchSoundTime = now;
        minecraft.player.playSound(
            SoundEvents.SAND_BREAK,
            0.25F,
            1.4F + minecraft.player.getRandom().nextFloat() * 0.3F
        );
    }

    /**
     * Plays once per ticket. The flag is set only after the player check, so a call made with no
     * player is retried on the next finish check.
     */
    private void playResultSound() {
        if (this.resultSoundPlayed) {
            return;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        this.resultSoundPlayed = true;
        if (this.hasWinningCombination()) {
            minecraft.player.playSound(SoundEvents.PLAYER_LEVELUP, 0.8F, 1.2F);
            this.startWinCelebration();
        } else {
            minecraft.player.playSound(SoundEvents.VILLAGER_NO, 0.65F, 0.9F);
        }
    }

    /**
     * The start time is stored before the player and level checks, so the WINNER! flash still runs
     * if no particles can be spawned.
     */
    private void startWinCelebration() {
        if (this.winAnimationStart >= 0L) {
            return;
        }
        this.winAnimationStart = System.currentTimeMillis();

        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        final RandomSource random = minecraft.player.getRandom();
        // Spawns 45 particles in a 2.5-block square around the player, from 0.5 to 2.5 blocks
        // above the player's y, each drifting slightly sideways and moving upward.
        for (int i = 0; i < 45; i++) {
            final double x = minecraft.player.getX() + (random.nextDouble() - 0.5D) * 2.5D;
            final double y = minecraft.player.getY() + 0.5D + random.nextDouble() * 2.0D;
            final double z = minecraft.player.getZ() + (random.nextDouble() - 0.5D) * 2.5D;
            minecraft.level.addParticle(
                ParticleTypes.TOTEM_OF_UNDYING,
                x,
                y,
                z,
                (random.nextDouble() - 0.5D) * 0.15D,
                0.08D + random.nextDouble() * 0.12D,
                (random.nextDouble() - 0.5D) * 0.15D
            );
        }
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        if (event.button() != SCRATCH_BUTTON) {
            return super.mouseClicked(event, doubleClick);
        }

        if (!this.ticketLoaded || this.claimed || this.awaitingConsumption) {
            return true;
        }

        if (!this.isInsideGrid(this.guiMouseX(event.x()), this.guiMouseY(event.y()))) {
            return super.mouseClicked(event, doubleClick);
        }

        this.scratching = true;
        this.lastMouseX = this.guiMouseX(event.x());
        this.lastMouseY = this.guiMouseY(event.y());
        this.scratchAt(this.lastMouseX, this.lastMouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double deltaX, final double deltaY) {
        if (this.scratching && event.button() == SCRATCH_BUTTON) {
            final double guiX = this.guiMouseX(event.x());
            final double guiY = this.guiMouseY(event.y());
            final double dx = guiX - this.lastMouseX;
            final double dy = guiY - this.lastMouseY;
            final double distance = Math.hypot(dx, dy);
            final int steps = Math.max(1, (int)Math.ceil(distance / 2.0D));
            double previousX = this.lastMouseX;
            double previousY = this.lastMouseY;
            for (int step = 1; step <= steps; step++) {
                final double t = (double)step / steps;
                this.scratchAt(previousX + (guiX - previousX) * t, previousY + (guiY - previousY) * t);
            }
            this.lastMouseX = guiX;
            this.lastMouseY = guiY;
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        if (event.button() == SCRATCH_BUTTON && this.scratching) {
            this.scratchAt(this.guiMouseX(event.x()), this.guiMouseY(event.y()));
            this.scratching = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Returns true when the point lies in any cell's 40-unit box, side-panel cells included. Gaps
     * between cells count as outside.
     */
    private boolean isInsideGrid(final double mouseX, final double mouseY) {
        for (int index = 0; index < this.symbols.length; index++) {
            final int x = this.getCellX(index);
            final int y = this.getCellY(index);
            if (mouseX >= x && mouseX < x + CELL_SIZE && mouseY >= y && mouseY < y + CELL_SIZE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the cell whose box contains the point is scratched, so a brush near a cell edge never
     * clears pixels in a neighbouring cell. Revealed cells are skipped.
     */
    private void scratchAt(final double mouseX, final double mouseY) {
        if (!this.ticketLoaded || this.claimed || this.awaitingConsumption) {
            return;
        }

        for (int index = 0; index < this.symbols.length; index++) {
            if (this.revealed[index]) {
                continue;
            }

            final int cellX = this.getCellX(index);
            final int cellY = this.getCellY(index);
            if (mouseX < cellX || mouseX >= cellX + CELL_SIZE || mouseY < cellY || mouseY >= cellY + CELL_SIZE) {
                continue;
            }

            // Bounds the brush square in mask coordinates, clamped to 0..19. With cellX = 100 and
            // mouseX = 110: minX = floor(4 / 2) = 2 and maxX = floor(16 / 2) = 8. Mask pixel 2 has
            // its centre at 105, which is 5 units away and inside the radius.
            final int minX = Math.max(0, (int)Math.floor((mouseX - BRUSH_RADIUS - cellX) / PIXEL_SIZE));
            final int maxX = Math.min(MASK_SIZE - 1, (int)Math.floor((mouseX + BRUSH_RADIUS - cellX) / PIXEL_SIZE));
            final int minY = Math.max(0, (int)Math.floor((mouseY - BRUSH_RADIUS - cellY) / PIXEL_SIZE));
            final int maxY = Math.min(MASK_SIZE - 1, (int)Math.floor((mouseY + BRUSH_RADIUS - cellY) / PIXEL_SIZE));

            boolean changed = false;
            final double radiusSquared = BRUSH_RADIUS * BRUSH_RADIUS;
            for (int py = minY; py <= maxY; py++) {
                for (int px = minX; px <= maxX; px++) {
                    if (this.scratched[index][py][px]) {
                        continue;
                    }
                    final double centerX = cellX + px * PIXEL_SIZE + PIXEL_SIZE / 2.0D;
                    final double centerY = cellY + py * PIXEL_SIZE + PIXEL_SIZE / 2.0D;
                    final double dx = mouseX - centerX;
                    final double dy = mouseY - centerY;
                    if (dx * dx + dy * dy <= radiusSquared) {
                        this.scratched[index][py][px] = true;
                        changed = true;
                    }
                }
            }
            // The sound and reveal check only run when new pixels were cleared, so a brush moving
            // over already cleared area does neither.
            if (changed) {
                this.playScratchSound();
                this.checkReveal(index);
            }
        }
    }

    /**
     * Counts scratched pixels across the whole mask. A cell reveals once at least 240 of its 400
     * pixels are scratched.
     */
    private void checkReveal(final int index) {
        if (this.revealed[index]) {
            return;
        }

        int scratchedPixels = 0;
        for (int y = 0; y < MASK_SIZE; y++) {
            for (int x = 0; x < MASK_SIZE; x++) {
                if (this.scratched[index][y][x]) {
                    scratchedPixels++;
                }
            }
        }

        final double progress = scratchedPixels / (double)(MASK_SIZE * MASK_SIZE);
        if (progress < REVEAL_THRESHOLD) {
            return;
        }

        // The cell is marked revealed locally before the server is told, so the coating disappears
        // at once. The payload is only sent when a ticket id is set and a connection exists.
        this.revealed[index] = true;
        final Minecraft minecraft = Minecraft.getInstance();
        if (!this.activeTicketId.isEmpty() && minecraft.getConnection() != null) {
            minecraft.getConnection().send(new ScratchCardPayload(this.activeTicketId, index));
        }

        // Revealing the last needed cell locks further scratching, stops the current stroke and
        // plays the win or loss result.
        if (this.isTicketFinished()) {
            this.awaitingConsumption = true;
            this.completedTicketId = this.activeTicketId;
            this.scratching = false;
            this.playResultSound();
        }
    }

    @Override
    public void removed() {
        super.removed();
        ScratchCardClientHandler.onScreenClosed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

}
