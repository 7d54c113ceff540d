// Stand-in for NeoForge's transaction: changes made inside it are kept on commit and reverted
// when it closes without one. Only root transactions are served.
package net.neoforged.neoforge.transfer.transaction;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final Map<SnapshotJournal<?>, Object> snapshots = new LinkedHashMap<>();
    private boolean open = true;

    private Transaction() {
    }

    /**
     * Opening one while another is open is allowed here; NeoForge throws.
     */
    public static Transaction openRoot() {
        return new Transaction();
    }

    void snapshot(SnapshotJournal<?> journal) {
        if (!open) throw new IllegalStateException("Transaction already closed");
        snapshots.computeIfAbsent(journal, SnapshotJournal::createSnapshot);
    }

    public void commit() {
        close(true);
    }

    @Override
    public void close() {
        close(false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void close(boolean commit) {
        if (!open) return;
        open = false;
        snapshots.forEach((journal, snapshot) -> {
            if (commit) ((SnapshotJournal) journal).onRootCommit(snapshot);
            else ((SnapshotJournal) journal).revertToSnapshot(snapshot);
        });
    }
}
