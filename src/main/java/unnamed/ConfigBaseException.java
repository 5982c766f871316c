package unnamed;

/**
 * Base of the checked exceptions that configuration errors raise.
 */
public class ConfigBaseException extends Exception {
}
