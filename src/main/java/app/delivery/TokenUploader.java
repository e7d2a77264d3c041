/*
 * Keeps the driver's messaging token in the realtime database under Token/driver/<user id>.
 * fetchToken asks Firebase Messaging for the current token and passes it to uploadToken, which
 * writes it only while a driver is logged in, and removeToken deletes that node.
 */
package app.delivery;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.braretor.driver.fbmodel.Token;

import app.driver.util.DriverUtils;

public class TokenUploader {

    public void fetchToken(){

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String token) {
                        uploadToken(token);
                    }
                });

    }

    public void removeToken(){

        // Without a user id there is no node path to delete, so nothing is removed.
        if(TextUtils.isEmpty(DriverUtils.getCurrentUserId())){

            return;

        }

        DriverUtils.getRealtimeDatabase().child("Token").child("driver").child(DriverUtils.getCurrentUserId())
                .removeValue();

    }

    public void uploadToken(String token){
        if(!DriverUtils.isDriverLoggedIn()){

            return;

        }

        Token tokenRecord=new Token();

        tokenRecord.setToken(token);

        DriverUtils.getRealtimeDatabase().child("Token").child("driver").child(DriverUtils.getCurrentUserId())
                .setValue(tokenRecord);

    }

}
