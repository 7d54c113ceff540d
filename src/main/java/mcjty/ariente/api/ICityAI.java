package mcjty.ariente.api;

/** A city's controller, as the equipment it sets up sees it. */
public interface ICityAI {

    /** Fills the storage with the city's loot. */
    void fillLoot(IStorageTile storage);

    /** The key id that opens the city's storage. */
    String getStorageKeyId();
}
