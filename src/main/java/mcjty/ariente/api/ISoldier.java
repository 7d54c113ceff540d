package mcjty.ariente.api;

/** A soldier mob wielding Ariente weapons: its weapons hit at least this hard. */
public interface ISoldier {

    /**
     * The floor for the damage the soldier's weapons deal.
     */
    float getMinimumSabreDamage();
}
