package kd.epm.eb.common.olapdao;

/**
 * The analysis session that the current thread works in, if any; connections built meanwhile work in
 * its persistent sandbox.
 */
public class OlapContext {

    /**
     * One value per thread, so a pooled thread keeps the session until it is set to null.
     */
    private static final ThreadLocal<AnalysisContext> ANALYSIS_CONTEXT = new ThreadLocal<>();

    public static AnalysisContext getAnalysisContext() {
        return ANALYSIS_CONTEXT.get();
    }

    /**
     * Enters the analysis session; null leaves it.
     */
    public static void setAnalysisContext(AnalysisContext analysisContext) {
        if (analysisContext == null) {
            // Uses remove rather than set(null), so the thread's entry goes away.
            ANALYSIS_CONTEXT.remove();
        } else {
            ANALYSIS_CONTEXT.set(analysisContext);
        }
    }
}
