package unnamed;

/**
 * A connection to the auth service.
 */
public interface AuthClient {
    AuthService getService();
}
