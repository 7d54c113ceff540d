// Stand-in for NeoForge's transaction context, handed to insert and extract calls.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
