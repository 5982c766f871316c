/*
 * Eight named result constants; their meaning comes from the code that uses them.
 */
package unnamed;

public enum ResultCode {
	ERROR,
	SUCCESS,
	FAILED,
	LOGOUT,
	SUSPEND,
	SYSERROR,
	ERRORMSG,
	BINDERROR
	}
