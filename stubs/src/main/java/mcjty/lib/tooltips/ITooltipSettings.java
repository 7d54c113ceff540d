// Stand-in for McJtyLib's marker of items that build their tooltip with a TooltipBuilder.
package mcjty.lib.tooltips;

public interface ITooltipSettings {
}
