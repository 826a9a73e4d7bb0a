/*
 * Serializable carrier for one member picked for a range: id, number, name, a type label and a
 * view id. Both filling constructors turn type code "1" into "org" and "2" into "property".
 * toRangeNumbersPro relies on the "property" label to keep property members out of range
 * expansion.
 */
package kd.epm.eb.common.central;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

public class OrgMemberDto implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    private Long id;
    /**
     * 编码
     */
    private String number;

    /**
     * 名称
     */
    private String name;

    /**
     * 1-组织或其他维度,2-属性
     */
    private String type;

    /**
     * Defaults to 0. The no-arg constructor keeps that default, as does the DynamicObject
     * constructor when the row has no viewId; the five-argument constructor stores whatever it is
     * given, null included.
     */
    private Long viewId = 0L;

    public OrgMemberDto() {

    }

    public OrgMemberDto(Long id, String number, String name, String type, Long viewId) {
        this.id = id;
        this.number = number;
        this.name = name;
        // 1-组织或其他维度,2-属性
        if ("1".equals(type)) {
            type = "org";
        } else if ("2".equals(type)) {
            type = "property";
        }
        // Codes other than "1" and "2" are stored unchanged, so an already mapped "org" or
        // "property" passes through.
        this.type = type;
        this.viewId = viewId;
    }

    /**
     * The id comes from memberid for type "1" and from mid for type "2"; any other type leaves
     * both id and type null.
     */
    public OrgMemberDto(DynamicObject dynamicObject) {
        if ("1".equals(dynamicObject.getString("type"))) {
            this.id = dynamicObject.getLong("memberid");
            this.type = "org";
        } else if ("2".equals(dynamicObject.getString("type"))) {
            this.id = dynamicObject.getLong("mid");
            this.type = "property";
        }
        this.number = dynamicObject.getString("number");
        this.name = dynamicObject.getString("name");
        if (dynamicObject.get("viewId") != null) {
            this.viewId = dynamicObject.getLong("viewId");
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }
}
