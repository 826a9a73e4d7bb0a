package kd.epm.eb.common.utils.base;

public class ThreadUtils {

    /**
     * The current thread's stack frame that called into the excluded class: the first frame, below
     * the frames of that class, that belongs to another class. Empty when there is none.
     */
    public static String getExcludedStackTraceElementString(String excludedClassName) {
        // Stays false until the first frame of the excluded class, so the frames of getStackTrace
        // and of this method are skipped.
        boolean inExcluded = false;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            // Consecutive frames of the excluded class keep the flag set, so a nested call within
            // the class is passed over too.
            if (element.getClassName().equals(excludedClassName)) {
                inExcluded = true;
            } else if (inExcluded) {
                return element.toString();
            }
        }
        return "";
    }
}
