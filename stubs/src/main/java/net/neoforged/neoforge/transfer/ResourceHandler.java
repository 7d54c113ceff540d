// Stand-in for NeoForge's resource handler: indexed slots of a resource with an amount, filled and
// drained inside transactions.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    /** Returns how much was inserted; undone if the transaction is not committed. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Returns how much was extracted; undone if the transaction is not committed. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
