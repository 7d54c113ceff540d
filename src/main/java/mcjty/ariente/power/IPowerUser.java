package mcjty.ariente.power;

/**
 * One figure serves both flux types, since a machine draws the same amount of each.
 */
public interface IPowerUser {

    /** The flux of each type drawn in the last tick. */
    long getUsingPower();
}
