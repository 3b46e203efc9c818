// Stand-in for the Fabric SDK's kit type, which no registry serves: a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
