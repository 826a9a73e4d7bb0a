package kd.epm.eb.common.member.f7;

/**
 * The node data fields that a member tree node shows, joined with spaces: the member's number or
 * its display number ("shownumber"), and its name.
 */
public class F7Constant {

    /**
     * Order matters: the fields are joined with spaces in this order, with the number before the
     * name.
     */
    public static final String[] DEFAULT_SHOW_FIELDS = {"number", "name"};
    public static final String[] SHOW_SHOW_NUMBER_NAME = {"shownumber", "name"};
    public static final String[] SHOW_NUMBER = {"number"};
    public static final String[] SHOW_SHOW_NUMBER = {"shownumber"};
    public static final String[] SHOW_NAME = {"name"};
}
