/*
 * Wraps Google Sign-In for the SDK: googleLoginInit builds a sign-in client that asks for the
 * email and an ID token for the given server client id, googleLogin opens the sign-in screen, and
 * the host activity's result comes back through eyuGoogleSignInOnActivityResult into
 * handleSignInResult. The client and the pending callback are static fields, so every instance
 * shares them, including ones made with new. On success the ID token goes to a login, bind or
 * unbind request. NetWorkConst.ksBindOrUnbind picks which one, and callers set it before the
 * sign-in screen opens.
 */
package com.solmetor.eyu.solmetor;

import android.app.Activity;
import android.content.Intent;

import com.solmetor.eyu.solmetor.callbacks.EyuApiCallback;
import com.solmetor.eyu.solmetor.requests.EyuNetWork;
import com.solmetor.eyu.solmetor.requests.NetWorkConst;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuGoogleLoginApi {
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static so that a client built through any instance is also the one getInstance() sees.
     * googleLoginInit must have set it before googleLogin or googleSignOut run.
     */
    public static   GoogleSignInClient  mGoogleSignInClient = null;
    /**
     * Holds the callback from the latest googleLogin call. The result arrives later through a
     * separate call, and a newer googleLogin replaces it, so only the latest caller is told the
     * outcome.
     */
    private static EyuApiCallback mcallback;

    private static EyuGoogleLoginApi  instance = null;
    /**
     * Lazily creates one shared instance on first call. Other instances may also be made with new,
     * which still works because the state lives in static fields.
     */
    public static EyuGoogleLoginApi getInstance() {

        if (instance == null){
            instance = new EyuGoogleLoginApi();
        }
        return instance;
    }



    public void googleLoginInit(String client_server_id, Activity activity) {

        //PROVIDE ID
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)

                .requestEmail()
                .requestIdToken(client_server_id)
                .build();

        //确保单例已创建
        getInstance();
        mGoogleSignInClient = GoogleSignIn.getClient(activity,gso);
    }

    public void googleLogin(Activity activity,String client_id,EyuApiCallback callback){
        mcallback = callback;
        // Reads the static client, so this depends on googleLoginInit having run earlier with the
        // same process state.
        Intent signInIntent = EyuGoogleLoginApi.getInstance().mGoogleSignInClient.getSignInIntent();
        // The request code must match the check in eyuGoogleSignInOnActivityResult. Otherwise the
        // result is dropped.
        activity.startActivityForResult(signInIntent, EyuApiConst.GOOGLE_REQUEST_CODE);
    }


    public void eyuGoogleSignInOnActivityResult(int requestCode, int resultCode, Intent data,Activity activity) {
        // Other request codes are ignored, which lets the host pass every activity result here
        // without disturbing Facebook or payment results.
        if (requestCode == EyuApiConst.GOOGLE_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Uses the static mcallback rather than a parameter, because this call usually comes
            // through getInstance() on a different instance than the one that started sign-in.
            handleSignInResult(result,mcallback,activity);
        }
    }

    private  void  handleSignInResult(GoogleSignInResult result,EyuApiCallback callback,Activity activity) {
       // A null result fails with code 11037 and returns before the success check, which would
       // otherwise dereference null.
       if (result == null){
           JSONObject jsonObject = new JSONObject();
            try {
               jsonObject.put("result", 11037 );
               jsonObject.put("msg", "Google 服务器返回为空" );
           } catch (JSONException e) {
               e.printStackTrace();
           }
           Error error = new Error(jsonObject.toString());
           callback.EyuApiFailCallBack(error);
           return   ;
       }
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();

            // The mode set by the caller decides what the ID token is used for: 3 unbinds, 2
            // binds, 1 logs in. The 1 passed to the bind and unbind calls equals
            // SolmeTorApi.GOOGLE.
            if (NetWorkConst.ksBindOrUnbind == 3){
                EyuNetWork.networkWithUnBinding(activity,callback,1,account.getIdToken());
            }else if (NetWorkConst.ksBindOrUnbind == 2){

                EyuNetWork.networkWithBinding(activity, callback, 1, account.getIdToken());

            }else if (NetWorkConst.ksBindOrUnbind == 1){

                EyuNetWork.networkWithGoogle(activity, callback, account.getIdToken());

            }else {
                // Any other mode value, for example 0, reports code 11026 and starts no request.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result",11026 );
                    jsonObject.put("msg","绑定类型错误" );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error error = new Error(jsonObject.toString());
                callback.EyuApiFailCallBack(error);
            }

        }else {
           // On a failed or cancelled sign-in, the cached login is cleared first (unless
           // isNoNeedCleanCache is set). The failure is then reported with Google's status code
           // and message in msg.
           SolmeTorApi.handleCancleOrTokenOutTime();
           JSONObject jsonObject = new JSONObject();
            try {
               jsonObject.put("result", 11027 );
               jsonObject.put("msg", "谷歌登录失败,谷歌错误码code = " + result.getStatus().getStatusCode() + "谷歌错误信息message = " + result.getStatus().getStatusMessage());
           } catch (JSONException e) {
               e.printStackTrace();
           }
           Error error = new Error(jsonObject.toString());
           callback.EyuApiFailCallBack(error);
        }
    }

    public void googleSignOut() {
        EyuGoogleLoginApi.getInstance().mGoogleSignInClient.signOut();
    }


}
