// Stand-in for NeoForge's view of a range of another handler's slots (start inclusive, end exclusive).
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public record RangedResourceHandler<T>(ResourceHandler<T> handler, int start, int end) implements ResourceHandler<T> {
    public static <T> RangedResourceHandler<T> of(ResourceHandler<T> handler, int start, int end) { return new RangedResourceHandler<>(handler, start, end); }

    @Override public int size() { return end - start; }
    @Override public T getResource(int index) { return handler.getResource(start + index); }
    @Override public long getAmountAsLong(int index) { return handler.getAmountAsLong(start + index); }
    @Override public long getCapacityAsLong(int index, T resource) { return handler.getCapacityAsLong(start + index, resource); }
    @Override public boolean isValid(int index, T resource) { return handler.isValid(start + index, resource); }
    @Override public int insert(int index, T resource, int amount, TransactionContext tx) { return handler.insert(start + index, resource, amount, tx); }
    @Override public int extract(int index, T resource, int amount, TransactionContext tx) { return handler.extract(start + index, resource, amount, tx); }
}
