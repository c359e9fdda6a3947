/* Stand-in of the Bukkit API: block and item materials (the few the plugin and its tests use). */
package org.bukkit;

public enum Material {
    AIR(64), HOPPER(64), CHEST(64), COBBLESTONE(64);

    private final int maxStackSize;

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }
    public int getMaxStackSize() { return maxStackSize; }
}
