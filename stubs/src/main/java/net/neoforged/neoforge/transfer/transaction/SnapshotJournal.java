// Stand-in for NeoForge's snapshot journal: a participant that saves its state before the first
// change in a transaction, to restore it on abort.
package net.neoforged.neoforge.transfer.transaction;

public abstract class SnapshotJournal<T> {
    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the changes are final, with the state from before them. */
    protected void onRootCommit(T originalState) {
    }

    public void updateSnapshots(TransactionContext transaction) {
        ((Transaction) transaction).snapshot(this);
    }
}
