// Stand-in for Minecraft (not the real game): a "namespace:path" id.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** Ids without a colon take the "minecraft" namespace; malformed ids give null. */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        Identifier result = colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
        return result.namespace.matches("[a-z0-9_.-]+") && result.path.matches("[a-z0-9_./-]+") ? result : null;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
