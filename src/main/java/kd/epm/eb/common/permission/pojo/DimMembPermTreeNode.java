package kd.epm.eb.common.permission.pojo;

import java.util.Map;

import kd.bos.entity.tree.TreeNode;

/**
 * A member in a permission tree: the member (id as the node id, name as its text), its place in
 * the tree, and one permission value for each user the form shows.
 */
public class DimMembPermTreeNode extends TreeNode {

    private static final long serialVersionUID = 1L;

    private final String number;

    private final byte[] permVals;

    private int globalSeq;

    private Integer dseq;

    private Map<String, Object> customData;

    public DimMembPermTreeNode(Long id, String number, String name, int userSize) {
        // Made with a null parent. A null id gives the node id "null".
        super(null, String.valueOf(id), name);
        this.number = number;
        // One value per user, in the order of the form's users. All start at 0, which means no
        // permission. The length is fixed at userSize.
        this.permVals = new byte[userSize];
    }

    public String getNumber() {
        return number;
    }

    /**
     * This is the array itself, so writes to it change the node.
     */
    public byte[] getPermVals() {
        return permVals;
    }

    public int getGlobalSeq() {
        return globalSeq;
    }

    public void setGlobalSeq(int globalSeq) {
        this.globalSeq = globalSeq;
    }

    public Integer getDseq() {
        return dseq;
    }

    public void setDseq(Integer dseq) {
        this.dseq = dseq;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }
}
