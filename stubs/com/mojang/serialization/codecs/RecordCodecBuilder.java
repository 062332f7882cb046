// Stand-in for Mojang's DataFixerUpper (not the real library): builds a record's codec from the
// codecs of its fields and its constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder {
    private RecordCodecBuilder() {}

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <T1, T2> P2<O, T1, T2> group(MapCodec<T1> first, MapCodec<T2> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, T1, T2>(MapCodec<T1> first, MapCodec<T2> second) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<T1, T2, O> constructor) {
            return input -> constructor.apply(first.decode(input), second.decode(input));
        }
    }
}
