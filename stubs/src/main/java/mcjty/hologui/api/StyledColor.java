// Stand-in for the holographic GUI library's theme colours.
package mcjty.hologui.api;

public enum StyledColor implements IColor {
    LABEL(0x76eaff);

    private final int color;

    StyledColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() { return color; }
}
