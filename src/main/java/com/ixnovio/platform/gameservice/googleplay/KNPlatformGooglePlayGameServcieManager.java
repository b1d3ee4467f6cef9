package com.ixnovio.platform.gameservice.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * This Class is manager to start KNPlatformGoogleAchievement Feature.
 * To use this feature, User MUST setup their configs.
 * If FEATURE MODULE was not added, or this was not setuped correctly, every method was ignored.
 *
 */
public class KNPlatformGooglePlayGameServcieManager {
    public static final String TAG = "KNPlatformGooglePlayGameServcieManager";

    /** Request Clients for Games,Plus,AppStateClient**/

    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = 15;

    protected GameHelper mHelper;

    /** Variables **/
    private static KNPlatformGooglePlayGameServcieManager manager = null;
    protected int mRequestedClients = CLIENT_GAMES;
    //default value is false
    protected boolean mDebugLog = false;
    //default value is false, If WRONG Setup, our feature will be OFF
    private boolean isEnable = false;
    //default value is false, to prevent unexpected setup
    private boolean isSetup = false;


    /** Listener for SignIn**/
    public interface KNPlatformGooglePlayGameServcieListener{
        void onSignInFailed();
        void onSignInSucceeded();
    }

    private KNPlatformGooglePlayGameServcieManager(){

    }

    public static KNPlatformGooglePlayGameServcieManager getInstance(){
        if(manager == null){
            manager = new KNPlatformGooglePlayGameServcieManager();
        }
        return manager;
    }


    /** Public Method**/

    /**
     * This will unlock your achievement with achievementId
     * @param achievementId set your unique id for achievement
     */
    public void unlock(String achievementId){
        if(isEnable) {
            Games.Achievements.unlock(getApiClient(), achievementId);
        }
    }
    /**
     * This will increment your achievement.
     * If your achievement has count due to increase, you can use this to increment its value.
     * @param achievementId set your unique id for achievement
     * @param count This will increase count
     */
    public void increment(String achievementId, int count){
        if(isEnable) {
            Games.Achievements.increment(getApiClient(), achievementId, count);
        }
    }
    /**
     * This will display your achievement. User can see their achievement's status from this view
     * @param acti activity instance
     * @param requestCode activity resultCode
     */
    public void display(Activity acti,int requestCode){
        if(isEnable){
            acti.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), requestCode);
        }
    }

    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    public GameHelper getGameHelper(Activity acti) {
        if (mHelper == null) {
            mHelper = new GameHelper(acti, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }
    /**
     * This method find your configuration setting. If your feature was not setted up, or not setted up correctly, every
     * achievement Feature will NOT WORK
     * @param acti activity instance
     */
    public void onCreate(Activity acti, final KNPlatformGooglePlayGameServcieListener listener){
        int enableResId = acti.getResources().getIdentifier("k9_google_play_game_service_enable", "string", acti.getPackageName());
        if(enableResId > 0 ){
            String enableValue = acti.getResources().getString(enableResId);
            if(!enableValue.equals("1")){//feature is not enabled
                isEnable = false;
            }else{
                isEnable =true;
                if(mHelper == null){
                    getGameHelper(acti);
                }
                //it will prevent unexpected setup..
                if(!isSetup){
                    mHelper.setup(new GameHelper.GameHelperListener() {
                        @Override
                        public void onSignInSucceeded() {
                            if(listener!= null){
                                listener.onSignInSucceeded();
                            }
                        }

                        @Override
                        public void onSignInFailed() {
                            if(listener != null){
                                listener.onSignInFailed();
                            }
                        }
                    });
                    isSetup = true;
                }
            }

        }else{//we can not find setting.. just ignore
            isEnable =false;
        }
    }
    /** activity lifecycle method **/
    /** Need onStart,onStop,onActivityResult lifecycle **/
    public void onStart(Activity acti){
        if(isEnable){
            mHelper.onStart(acti);
        }
    }
    public void onStop(){
        if(isEnable){
            mHelper.onStop();
        }
    }
    public void onActivityResult(int request, int response, Intent data){
        if(isEnable){
            mHelper.onActivityResult(request, response, data);
        }
    }

    protected GoogleApiClient getApiClient() {
        if(!isEnable){
            return null;
        }else {
            return mHelper.getApiClient();
        }
    }

    protected boolean isSignedIn() {
        if(!isEnable){
            return false;
        }else{
            return mHelper.isSignedIn();
        }
    }

    public void beginUserInitiatedSignIn() {
        if(isEnable) {
            mHelper.beginUserInitiatedSignIn();
        }
    }
    public void signOut() {
        if(isEnable){
            mHelper.signOut();
        }
    }
    protected void showAlert(String message) {
        if(isEnable){
            mHelper.makeSimpleDialog(message).show();
        }
    }
    protected void showAlert(String title, String message) {
        if(isEnable){
            mHelper.makeSimpleDialog(title, message).show();
        }
    }
    protected void enableDebugLog(boolean enabled) {
        if(isEnable){
            mDebugLog = enabled;
            if (mHelper != null) {
                mHelper.enableDebugLog(enabled);
            }
        }
    }
    /**
     * @deprecated
     */
    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag) {
        if(isEnable){
            Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is "
                    + "deprecated. Use enableDebugLog(boolean)");
            enableDebugLog(enabled);
        }
    }
    protected String getInvitationId() {
        if(!isEnable){
            return null;
        }else
            return mHelper.getInvitationId();
    }

    protected void reconnectClient() {
        if(isEnable){
            mHelper.reconnectClient();
        }
    }

    protected boolean hasSignInError() {
        if(!isEnable){
            return true;
        }else
            return mHelper.hasSignInError();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        if(!isEnable){
            return null;
        }else {
            return mHelper.getSignInError();
        }
    }

}
