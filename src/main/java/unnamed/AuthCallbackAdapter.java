package unnamed;

/**
 * Base of the callbacks the auth service answers a request through.
 */
public class AuthCallbackAdapter {
}
