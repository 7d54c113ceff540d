package mcjty.ariente.gui;

/**
 * Layout of the player inventory in holographic panels: the three main rows (slots 9-35)
 * above a separate hotbar row (slots 0-8). Keeping this mapping in one place makes
 * rendering and cursor hit testing use the same coordinates.
 */
public class InventoryLayout {
    /** Horizontal and vertical pitch for each small holographic slot. */
    public static final double CELL = 0.8;

    /**
     * PLAYER_Y is the top of the three main rows and HOTBAR_Y the top of the hotbar. Main rows
     * span 5.05 to 7.45, which leaves a 0.3 gap before the hotbar.
     */
    public static final double GRID_X = 0.4;
    public static final double PLAYER_Y = 5.05;
    public static final double HOTBAR_Y = 7.75;
    public static final double WIDTH = 9 * CELL;
    /**
     * The height is 7.75 - 5.05 + 0.8 = 3.5, covering the main rows, the gap and the hotbar.
     */
    public static final double HEIGHT = HOTBAR_Y - PLAYER_Y + CELL;

    /**
     * Returns the player inventory index under the cursor, or -1 for the gap, the margins or
     * outside the grid.
     */
    public static int playerSlotAt(double x, double y) {
        // floor, not a cast, so that positions just left of or above the grid give -1 rather than
        // 0.
        int column = (int) Math.floor((x - GRID_X) / CELL);
        if (column < 0 || column >= 9) return -1;

        int row = (int) Math.floor((y - PLAYER_Y) / CELL);
        // For example, the row 1, column 2 cell gives 9 + 9 + 2 = 20.
        if (row >= 0 && row < 3) return 9 + row * 9 + column;

        // The gap between the main rows and the hotbar falls through to -1.
        if (y >= HOTBAR_Y && y < HOTBAR_Y + CELL) return column;
        return -1;
    }
}
