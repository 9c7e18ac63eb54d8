// Stand-in for Minecraft's Registry (written for this project): entries in id order, by key and by numeric id.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    /**
     * Registering a key again here just replaces the map entries and adds a second numeric id. The
     * game's registry throws on a duplicate key, and after it is frozen.
     */
    public Holder.Reference<T> register(Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(registryKey, id), value);
        byId.add(holder);
        byKey.put(holder.key(), holder);
        keys.put(value, id);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return registryKey;
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public Optional<Holder.Reference<T>> get(int id) {
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return get(ResourceKey.create(registryKey, id));
    }

    public int getId(T value) {
        for (int id = 0; id < byId.size(); id++) {
            if (byId.get(id).value() == value) {
                return id;
            }
        }
        return -1;
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }
}
