// Stand-in for NeoForge (not the real loader): the generic config screen, showing every entry of
// the mod's configs with its current value.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final List<String> lines = new ArrayList<>();

    /**
     * The parent is ignored here; NeoForge returns to it on close.
     */
    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
    }

    @Override
    protected void init() {
        // NeoForge builds edit widgets; this stub lists file names and values as text.
        lines.clear();
        for (ModConfig config : mod.getConfigs()) {
            lines.add(config.getFileName());
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues())
                lines.add(String.join(".", value.getPath()) + " = " + value.get());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title.getString(), width / 2, 4, -1);
        for (int i = 0; i < lines.size(); i++)
            graphics.centeredText(font, lines.get(i), width / 2, 16 + i * 10, i == 0 ? -256 : -1);
    }
}
