/*
 * Checks that EpmLogUtils writes only when the log setting saved for the class is enabled, and how
 * it splits what it writes. A java.util.logging handler added to the EpmLogUtils logger collects
 * each message for the assertions, and the finally block removes it again so it does not catch
 * messages from other tests.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import kd.epm.eb.common.ModelFixture;

class EpmLogUtilsTest {

    /** Logs through EpmLogUtils once its sign is on. */
    static class Signed {
    }

    @Test
    void writesOnlyForAClassWhoseSignIsOn() {
        List<String> lines = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(EpmLogUtils.class.getName());
        logger.addHandler(handler);
        try {
            String name = Signed.class.getName();
            // The setting row is keyed by the class name but disabled, so nothing may be written.
            ModelFixture.save("eb_logparamsetting", "groupnum", name, "sign", name, "enable", false);
            EpmLogUtils.logObject(new Signed(), "hidden");
            assertTrue(lines.isEmpty(), lines.toString());

            // A second row for the same name is enabled, and the test expects this later row to
            // turn writing on.
            ModelFixture.save("eb_logparamsetting", "groupnum", name, "sign", name, "enable", true);
            StringBuilder longText = new StringBuilder();
            // The 17000 characters split into three parts, as the last assertion shows: 0 to 8000,
            // 8000 to 16000, and 16000 to 17000.
            for (int i = 0; i < 17000; i++) {
                longText.append('x');
            }
            EpmLogUtils.logObject(Signed.class, "shown", null, longText.toString());
            // Five messages in all: one for "shown", one for the null argument and three for the
            // long text.
            assertEquals(5, lines.size(), lines.toString());
            assertTrue(lines.get(0).startsWith("[EpmLogUtils](1/1)[") && lines.get(0).endsWith("]: shown"), lines.get(0));
            assertTrue(lines.get(1).endsWith(": [NULL]"), lines.get(1));
            // Each part is numbered as index/total, and the third ends with the last 1000
            // characters.
            assertTrue(lines.get(4).startsWith("[EpmLogUtils](3/3)") && lines.get(4).endsWith("]: " + longText.substring(16000)));
        } finally {
            logger.removeHandler(handler);
        }
    }
}
