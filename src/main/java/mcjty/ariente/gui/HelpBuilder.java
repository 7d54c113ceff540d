package mcjty.ariente.gui;

import java.util.ArrayList;
import java.util.List;

/** The lines of a help GUI in order; an empty line is a blank. */
public class HelpBuilder {
    /**
     * Kept in insertion order, and duplicates are kept as separate lines.
     */
    private final List<String> lines = new ArrayList<>();

    public static HelpBuilder create() {
        return new HelpBuilder();
    }

    public HelpBuilder line(String line) {
        lines.add(line);
        return this;
    }

    public List<String> getLines() {
        // The live list, not a copy: lines added later also appear.
        return lines;
    }
}
