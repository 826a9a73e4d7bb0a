package kd.epm.eb.common.shrek.controller;

import java.util.Iterator;

import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * The rows of a cube query, each [value, member of each selected dimension]; closing it closes the
 * connection it reads from.
 */
public class ShrekOlapReader implements Iterator<Object[]>, AutoCloseable {

    private final OlapConnection conn;
    private final Iterator<Object[]> rows;

    /**
     * Takes over the connection; only close() releases it.
     */
    public ShrekOlapReader(OlapConnection conn, Iterator<Object[]> rows) {
        this.conn = conn;
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Object[] next() {
        return rows.next();
    }

    /**
     * Must be called even after every row is read: reaching the end never closes the connection.
     */
    @Override
    public void close() {
        ShrekOlapUtils.close(conn);
    }
}
