package kd.epm.eb.common.examine.domain.report;

import java.util.Map;

/**
 * One cell reported by an examine check: its member number on each dimension, by dimension number.
 */
public class ExamineCheckReportDetail {

    private Map<String, String> dimRange;

    public Map<String, String> getDimRange() {
        return dimRange;
    }

    public void setDimRange(Map<String, String> dimRange) {
        this.dimRange = dimRange;
    }
}
