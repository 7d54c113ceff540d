package mcjty.ariente.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InventoryLayoutTest {

    @Test
    void playerSlotAtMapsCellsHotbarAndGaps() {
        // Row 1, column 2 of the main rows.
        assertEquals(20, InventoryLayout.playerSlotAt(0.4 + 2.5 * 0.8, 5.05 + 1.5 * 0.8));
        // The grid's corner is at x 0.4, y 5.05 with cells 0.8 wide. Main rows start at slot 9, so
        // row 1, column 2 is 9 + 9 + 2 = 20.
        assertEquals(9, InventoryLayout.playerSlotAt(0.41, 5.06));
        // Hotbar column 4.
        assertEquals(4, InventoryLayout.playerSlotAt(0.4 + 4.5 * 0.8, 7.9));
        // The gap between the main rows and the hotbar, and the margins.
        assertEquals(-1, InventoryLayout.playerSlotAt(1.0, 7.6));
        assertEquals(-1, InventoryLayout.playerSlotAt(0.39, 5.5));
        assertEquals(-1, InventoryLayout.playerSlotAt(0.4 + 9 * 0.8, 5.5));
        assertEquals(-1, InventoryLayout.playerSlotAt(1.0, 5.0));
    }
}
