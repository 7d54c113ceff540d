// Stand-in for McJtyLib's logging helper: messages go to the log.
package mcjty.lib.varia;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Logging {
    private static final Logger LOGGER = LoggerFactory.getLogger("mcjtylib");

    public static void log(String message) {
        LOGGER.info(message);
    }
}
