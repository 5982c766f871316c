package unnamed;

/**
 * The login state that the last server reply set.
 */
public class LoginState {
    /**
     * Set to LOGOUT when a reply's result is 3; the tasks check it before showing results.
     */
    public static ResultCode state;
}
