/*
 * Exception type deriving from ConfigBaseException whose constructor takes an ErrorCode, with
 * BAD_CONFIG as the only code.
 */
package unnamed;

public class ConfigException extends ConfigBaseException {

    public enum ErrorCode {
        BAD_CONFIG
    }

    public ConfigException(ErrorCode errorCode) {
    }
}
