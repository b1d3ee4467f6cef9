package com.ixnovio.platform.gameservice.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Google Play games for an activity: at each start, or when the player
 * asks, and tells the listener given to setup.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = "GameHelper";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why a sign-in failed; Play services here never refuse one, so there is none yet. */
    public static class SignInFailureReason {
    }

    private Activity activity;
    private final int requestedClients;
    private boolean debugLog;
    private GoogleApiClient client;
    private GameHelperListener listener;
    private SignInFailureReason signInFailureReason;

    public GameHelper(Activity activity, int requestedClients) {
        this.activity = activity;
        this.requestedClients = requestedClients;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        client = new GoogleApiClient.Builder(activity, this).build();
    }

    public void onStart(Activity activity) {
        this.activity = activity;
        client.connect();
    }

    public void onStop() {
        client.disconnect();
    }

    /** This helper starts no activity of its own, so no result comes back to it. */
    public void onActivityResult(int request, int response, Intent data) {
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client != null && client.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            listener.onSignInSucceeded();
        } else {
            client.connect();
        }
    }

    public void signOut() {
        if (isSignedIn()) {
            Games.signOut(client);
            client.disconnect();
        }
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /** This helper asks for no multiplayer invitations. */
    public String getInvitationId() {
        return null;
    }

    public void reconnectClient() {
        client.disconnect();
        client.connect();
    }

    public boolean hasSignInError() {
        return signInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return signInFailureReason;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (debugLog) {
            Log.d(TAG, "signed in, clients " + requestedClients);
        }
        listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        client.connect();
    }
}
