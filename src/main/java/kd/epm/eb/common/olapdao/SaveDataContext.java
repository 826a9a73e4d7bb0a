/*
 * Carries the audit event of a save and, when built, sets the event's description as the default
 * form id on the shared audit service's operation context.
 */
package kd.epm.eb.common.olapdao;

import kd.epm.eb.common.elasticsearch.OlapDataAuditEventEnum;
import kd.epm.eb.common.elasticsearch.OlapDataAuditService;

/**
 * 多维数据保存上下文对象，包括关联到的审计源场景
 */
public class SaveDataContext {
    private final OlapDataAuditEventEnum eventEnum;

    public SaveDataContext(OlapDataAuditEventEnum eventEnum) {
        this.eventEnum = eventEnum;
        // 设置多维审计默认来源
        OlapDataAuditService.getInstance().setOperationContextDefaultFormId(eventEnum.getDesc());
    }

    public OlapDataAuditEventEnum getEventEnum() {
        return eventEnum;
    }
}
