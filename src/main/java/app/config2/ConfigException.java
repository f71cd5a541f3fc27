/*
 * Carries an error kind and message for fetch failures and is passed to listeners as a plain
 * value, since it does not extend Throwable. For type IO and message "timeout", toString gives
 * "[Error:IO] timeout".
 */
package app.config2;

/**
 * YConfig Exceptions
 *
 */

public class ConfigException {
    public enum ErrorType {
        IO(-1),
        NOT_VALID_JSON(-2),
        OTHER(-3);

        private ErrorType(int code) {

        }
    }

    public ConfigException(ErrorType errorType, String msg) {
        this.errorType = errorType;
        this.message = msg;
    }

    @Override
    public String toString() {
        return new StringBuilder("[Error:").append(errorType.name()).append("] ").append(message).toString();
    }

    public ErrorType errorType;
    public String message;
}
