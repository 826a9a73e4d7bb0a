// Stand-in for the host platform: runs a metadata command, a write, a function or a query on a connection.
package kd.bos.olap.dataSources;

import java.util.Iterator;

import kd.bos.olap.common.PropertyBag;

public class OlapCommand {

    private final OlapConnection connection;
    private final Object command;

    public OlapCommand(OlapConnection connection, MetadataCommandInfo command) {
        this(connection, (Object) command);
    }

    public OlapCommand(OlapConnection connection, FunctionCommandInfo command) {
        this(connection, (Object) command);
    }

    public OlapCommand(OlapConnection connection, SaveCommandInfo command) {
        this(connection, (Object) command);
    }

    public OlapCommand(OlapConnection connection, SelectCommandInfo command) {
        this(connection, (Object) command);
    }

    private OlapCommand(OlapConnection connection, Object command) {
        this.connection = connection;
        this.command = command;
    }

    public void executeNonQuery() {
        if (command instanceof SaveCommandInfo) {
            SaveCommandInfo save = (SaveCommandInfo) command;
            connection.getServer().write(connection, save.getRows(), save.getValues(), save.isIncrement());
        } else {
            connection.getServer().execute((MetadataCommandInfo) command);
        }
    }

    public PropertyBag executeFunction() {
        return connection.getServer().call((FunctionCommandInfo) command);
    }

    /** The query's rows, each laid out as [value, member of each selected dimension]. */
    public Iterator<Object[]> executeReader() {
        return connection.getServer().select(connection, (SelectCommandInfo) command).iterator();
    }
}
