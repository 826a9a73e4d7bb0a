// Stand-in for the host platform: the rows of a read, from an entity query or from SQL. The rows are
// read in full when the data set is made.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final RowMeta rowMeta;
    private final Iterator<Row> rows;

    public DataSet(String[] fieldNames, List<Row> rows) {
        this.rowMeta = new RowMeta(fieldNames);
        this.rows = rows.iterator();
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean hasNext() {
        return rows.hasNext();
    }

    public Row next() {
        return rows.next();
    }

    @Override
    public Iterator<Row> iterator() {
        return rows;
    }

    @Override
    public void close() {
    }
}
