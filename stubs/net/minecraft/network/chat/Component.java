// Stand-in for Minecraft (not the real game): a literal text or a translation key.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public record Component(String text, boolean translate) {
    public static Component literal(String text) { return new Component(text, false); }

    public static Component translatable(String key) { return new Component(key, true); }

    /** The text, or the key translated through the en_us lang files, or the key itself. */
    public String getString() { return translate ? Language.getInstance().getOrDefault(text) : text; }
}
