// Stand-in for the host platform: an open transaction. Closing the outermost handle commits what was
// done inside it, or rolls it all back when any handle called markRollback().
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    private final TX tx;
    private boolean closed;

    TXHandle(TX tx) {
        this.tx = tx;
    }

    public void markRollback() {
        tx.markRollback();
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            tx.leave();
        }
    }
}
