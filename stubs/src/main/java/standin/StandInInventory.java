/* Stand-in of the Minecraft server: the inventory of a container block, a row of slots (null when empty). */
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private final Location location;
    private final ItemStack[] slots;

    StandInInventory(Location location, int size) {
        this.location = location;
        this.slots = new ItemStack[size];
    }

    @Override public Location getLocation() { return location; }
    @Override public ItemStack[] getContents() { return slots.clone(); }

    /** Puts the items into the first slot that is empty or holds the same material with room for them. */
    public void addItem(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = new ItemStack(item.getType(), item.getAmount());
                return;
            }
            if (slots[i].getType() == item.getType()
                    && slots[i].getAmount() + item.getAmount() <= item.getMaxStackSize()) {
                slots[i].setAmount(slots[i].getAmount() + item.getAmount());
                return;
            }
        }
    }

    void removeOne(Material type) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() == type) {
                slots[i].setAmount(slots[i].getAmount() - 1);
                if (slots[i].getAmount() == 0) slots[i] = null;
                return;
            }
        }
    }
}
