// Stand-in for the host platform: the current request's user and account, which the host knows from
// its login. Here one setter fills them, for tests and the example.
package kd.bos.context;

public class RequestContext {

    private static volatile RequestContext current = new RequestContext();

    private long currUserId;
    private String accountId;

    public static RequestContext get() {
        return current;
    }

    public static void set(long userId, String accountId) {
        RequestContext context = new RequestContext();
        context.currUserId = userId;
        context.accountId = accountId;
        current = context;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getAccountId() {
        return accountId;
    }
}
