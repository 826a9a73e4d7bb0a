package kd.epm.eb.common.dao.formula;

import java.io.Serializable;

/**
 * A member condition: the member's number, name, range (a RangeEnum index) and long number.
 */
public class MemberCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String number;
    private String name;
    private String range;
    private String longnumber;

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

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getLongnumber() {
        return longnumber;
    }

    public void setLongnumber(String longnumber) {
        this.longnumber = longnumber;
    }
}
