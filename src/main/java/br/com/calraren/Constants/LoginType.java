package br.com.calraren.Constants;

/**
 * How users sign in, as the server's GetTipoLogin reply gives it (stored in the "TipoLogin"
 * preference). An empty or unreadable reply means UserAndPassword.
 */
public enum LoginType {

    UserAndPassword(0),
    Sso(1),
    UserPasswordAndSso(2);

    private final int value;

    private LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
