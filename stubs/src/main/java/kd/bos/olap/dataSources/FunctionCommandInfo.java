// Stand-in for the host platform: a call of a server function by name, with its arguments in a
// property bag.
package kd.bos.olap.dataSources;

import kd.bos.olap.common.PropertyBag;

public class FunctionCommandInfo {

    private final String functionName;
    private final PropertyBag arguments;

    public FunctionCommandInfo(String functionName, PropertyBag arguments) {
        this.functionName = functionName;
        this.arguments = arguments;
    }

    /** The number of cubes on the connection's server. */
    public static int getCubeCount(OlapConnection connection) {
        PropertyBag result = new OlapCommand(connection, new FunctionCommandInfo("getCubeCount", new PropertyBag())).executeFunction();
        return Integer.parseInt(result.get("count"));
    }

    String getFunctionName() {
        return functionName;
    }

    PropertyBag getArguments() {
        return arguments;
    }
}
