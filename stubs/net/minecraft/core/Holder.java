// Stand-in for Minecraft's Holder (the host is not served here): a value, either held directly or
// as a registry entry with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {

    T value();

    boolean isBound();

    /** The registry key, present only for a registry entry. */
    Optional<ResourceKey<T>> unwrapKey();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {

        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** A registry entry; unbound while its value is null. */
    record Reference<T>(ResourceKey<T> key, T boundValue) implements Holder<T> {

        @Override
        public T value() {
            if (boundValue == null) throw new IllegalStateException("Trying to access unbound value " + key);
            return boundValue;
        }

        @Override
        public boolean isBound() {
            return boundValue != null;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
