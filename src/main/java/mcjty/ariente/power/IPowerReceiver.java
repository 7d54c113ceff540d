package mcjty.ariente.power;

/** A block that exchanges flux with the cables beside it (machines and generators). */
public interface IPowerReceiver {
}
