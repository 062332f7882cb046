// Stand-in for Minecraft (not the real game): entries by id, both ways, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /**
     * An unregistered value gives null here, whereas the game's defaulted item registry gives
     * minecraft:air.
     */
    public Identifier getKey(T value) { return byValue.get(value); }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
