package kd.epm.eb.common.versionconstrast;

/**
 * A cell of a version comparison, placed by its row and column sequence.
 */
public interface IVersionConstrastData {

    Long getId();

    void setId(Long id);

    Integer getRowSeq();

    /**
     * The setters take int, so a sequence cannot be set back to null through them.
     */
    void setRowSeq(int rowSeq);

    Integer getColSeq();

    void setColSeq(int colSeq);
}
