package solmetra.types;

/**
 * Thrown by the server when a user record is not accepted.
 */
public class IncorrectUserException extends Exception {
}
