// Stand-in for NeoForge (not the real loader): an entry that is created when its registry fires.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private T value;

    protected DeferredHolder(Identifier id) {
        this.id = id;
    }

    public Identifier getId() { return id; }

    void bind(T value) { this.value = value; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry " + id + " is not registered yet");
        return value;
    }
}
