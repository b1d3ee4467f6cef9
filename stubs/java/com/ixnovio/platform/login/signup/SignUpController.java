package com.ixnovio.platform.login.signup;

/** Stand-in for the Kick9 sign-up client: created at init; no screen of this build signs up through it. */
public class SignUpController {
    private static SignUpController instance;

    public static synchronized SignUpController getInstance() {
        if (instance == null) {
            instance = new SignUpController();
        }
        return instance;
    }
}
