/* Stand-in of the Minecraft server: an entity that stays where it spawned; removed, it leaves its world. */
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class StandInEntity implements Entity {
    private final EntityType type;
    private final Location location;
    private String customName;

    StandInEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    @Override public EntityType getType() { return type; }
    @Override public World getWorld() { return location.getWorld(); }
    /**
     * Hands out the stored Location itself, so changing it moves the entity; Bukkit returns a
     * fresh copy on each call.
     */
    @Override public Location getLocation() { return location; }
    /**
     * Checks only membership in its world's list; on a server an entity that has died or sits in
     * an unloaded chunk is also invalid.
     */
    @Override public boolean isValid() { return ((StandInWorld) getWorld()).entities.contains(this); }
    @Override public void remove() { ((StandInWorld) getWorld()).entities.remove(this); }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { customName = name; }

    static class Living extends StandInEntity implements LivingEntity {
        Living(EntityType type, Location location) { super(type, location); }
    }

    static final class Human extends Living implements Player {
        Human(Location location) { super(EntityType.PLAYER, location); }
    }

    static final class Dropped extends StandInEntity implements Item {
        private ItemStack stack;

        Dropped(Location location, ItemStack stack) {
            super(EntityType.DROPPED_ITEM, location);
            setItemStack(stack);
        }

        /** A copy, as on a server: only setItemStack changes the item. */
        @Override public ItemStack getItemStack() { return new ItemStack(stack.getType(), stack.getAmount()); }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = new ItemStack(stack.getType(), stack.getAmount());
        }
    }
}
