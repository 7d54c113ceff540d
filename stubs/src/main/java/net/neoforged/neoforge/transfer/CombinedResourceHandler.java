// Stand-in for NeoForge's handler joining others: their slots one after another.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class CombinedResourceHandler<T> implements ResourceHandler<T> {
    private final ResourceHandler<T>[] handlers;

    @SafeVarargs
    public CombinedResourceHandler(ResourceHandler<T>... handlers) { this.handlers = handlers; }

    /** The handler holding slot index, and the index within it (in at[0]). */
    private ResourceHandler<T> part(int[] at) {
        for (ResourceHandler<T> handler : handlers) {
            if (at[0] < handler.size()) return handler;
            at[0] -= handler.size();
        }
        throw new IndexOutOfBoundsException("slot beyond " + size());
    }

    @Override public int size() { int n = 0; for (ResourceHandler<T> h : handlers) n += h.size(); return n; }
    @Override public T getResource(int index) { int[] at = {index}; return part(at).getResource(at[0]); }
    @Override public long getAmountAsLong(int index) { int[] at = {index}; return part(at).getAmountAsLong(at[0]); }
    @Override public long getCapacityAsLong(int index, T resource) { int[] at = {index}; return part(at).getCapacityAsLong(at[0], resource); }
    @Override public boolean isValid(int index, T resource) { int[] at = {index}; return part(at).isValid(at[0], resource); }
    @Override public int insert(int index, T resource, int amount, TransactionContext tx) { int[] at = {index}; return part(at).insert(at[0], resource, amount, tx); }
    @Override public int extract(int index, T resource, int amount, TransactionContext tx) { int[] at = {index}; return part(at).extract(at[0], resource, amount, tx); }
}
