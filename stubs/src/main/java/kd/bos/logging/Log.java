// Stand-in for the host platform: a log, written through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        write(Level.INFO, message, args);
    }

    public void warn(String message) {
        write(Level.WARNING, message);
    }

    public void error(Object message) {
        if (message instanceof Throwable) {
            logger.log(Level.SEVERE, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            write(Level.SEVERE, String.valueOf(message));
        }
    }

    public void error(String message, Object... args) {
        write(Level.SEVERE, message, args);
    }

    /** Fills "{}" placeholders with the arguments; a trailing Throwable is logged with its stack. */
    private void write(Level level, String message, Object... args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        Throwable thrown = null;
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message == null ? -1 : message.indexOf("{}", from);
            if (at < 0) {
                if (arg instanceof Throwable) {
                    thrown = (Throwable) arg;
                }
                continue;
            }
            text.append(message, from, at).append(arg);
            from = at + 2;
        }
        if (message != null) {
            text.append(message.substring(from));
        }
        logger.log(level, text.toString(), thrown);
    }
}
