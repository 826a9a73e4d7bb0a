package kd.epm.eb.common.elasticsearch;

/**
 * The audit of cube data. The default form id of the current operation names the source of the audit
 * records written while no form is given; it is kept per thread, as the operation is.
 */
public class OlapDataAuditService {

    private static final OlapDataAuditService INSTANCE = new OlapDataAuditService();

    private final ThreadLocal<String> defaultFormId = new ThreadLocal<>();

    private OlapDataAuditService() {
    }

    public static OlapDataAuditService getInstance() {
        return INSTANCE;
    }

    public void setOperationContextDefaultFormId(String formId) {
        defaultFormId.set(formId);
    }

    public String getOperationContextDefaultFormId() {
        return defaultFormId.get();
    }
}
