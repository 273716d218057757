/*
 * Runs the program in a new JVM with help flags: --help must exit with 0 and print both help
 * texts, while -help prints only the usage, without the Script line text.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HelpTest {
    @Test
    void longHelpPrintsBothTextsAndExits() throws Exception {
        String out = Kit.run("--help");
        assertTrue(out.startsWith("0\n"), out);
        assertTrue(out.contains("Mouse outside the plot"), out);
        assertTrue(out.contains("Script line"), out);
    }

    @Test
    void shortHelpPrintsTheUsage() throws Exception {
        String out = Kit.run("-help");
        assertTrue(out.startsWith("0\n# Usage:"), out);
        assertFalse(out.contains("Script line"), out);
    }
}
