/*
 * The two fluxes; PowerSystem keeps one count per constant, indexed by ordinal.
 */
package mcjty.ariente.power;

public enum PowerType {
    NEGARITE,
    POSIRITE
}
