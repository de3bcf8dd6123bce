package br.com.calraren.Constants;

/**
 * Result codes of the server's login reply (erroLog.Codigo). OK must be 0: the login stores the
 * user and divisions only on 0. Codes 4 (invalid user) and 5 are handled as literals by
 * LoginActivity, so no constant here takes them.
 */
public enum ReturnCode {

    OK(0),
    UserNotFound(1),
    WrongPassword(2),
    BlockedUser(3);

    private final int value;

    private ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
