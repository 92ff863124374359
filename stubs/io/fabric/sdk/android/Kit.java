package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK's kit base type, which no registry serves: the type that
 * Fabric.Builder.kits(...) takes. It has no members; a kit does nothing here.
 */
public abstract class Kit {
}
