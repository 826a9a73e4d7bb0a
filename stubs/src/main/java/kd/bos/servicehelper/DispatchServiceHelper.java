// Stand-in for the host platform: calls a service of another application. The host finds the service
// by cloud, app and name in the app's deployment; here a service object is registered under its name
// (as a test does), and the call runs its public method of that name that takes the arguments;
// with no service registered under the name the call fails, as the host's does.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.reflect.MethodUtils;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    /** Registers the object that answers calls to the service name; null removes it. */
    public static void register(String serviceName, Object service) {
        if (service == null) {
            SERVICES.remove(serviceName);
        } else {
            SERVICES.put(serviceName, service);
        }
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Object service = SERVICES.get(serviceName);
        if (service == null) {
            throw new KDBizException(String.format("Service %s of app %s.%s is not available.", serviceName, cloudId, appId));
        }
        try {
            return MethodUtils.invokeMethod(service, true, methodName, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new KDBizException(e.getCause().toString());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new KDBizException(String.format("Service %s cannot take the call %s: %s", serviceName, methodName, e.getMessage()));
        }
    }
}
