// Stand-in for the host platform: hands out logs by class.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Object owner) {
        return new Log(owner instanceof Class ? ((Class<?>) owner).getName() : String.valueOf(owner));
    }
}
