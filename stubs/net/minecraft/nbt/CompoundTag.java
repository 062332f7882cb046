// Stand-in for Minecraft (not the real game): named values and nested compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void put(String key, CompoundTag value) { values.put(key, value); }

    public String getStringOr(String key, String fallback) { return values.get(key) instanceof String v ? v : fallback; }
    public boolean getBooleanOr(String key, boolean fallback) { return values.get(key) instanceof Boolean v ? v : fallback; }
    /**
     * A value stored as another number type gives the fallback here, whereas the game's tag
     * converts any numeric value.
     */
    public int getIntOr(String key, int fallback) { return values.get(key) instanceof Integer v ? v : fallback; }
    public long getLongOr(String key, long fallback) { return values.get(key) instanceof Long v ? v : fallback; }
    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag v ? Optional.of(v) : Optional.empty();
    }

    /** A deep copy: nested compounds are copied too. */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) { return other instanceof CompoundTag tag && values.equals(tag.values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
