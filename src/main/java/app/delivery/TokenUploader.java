package app.delivery;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.braretor.driver.fbmodel.Token;

import app.driver.util.DriverUtils;

public class TokenUploader {

    public void fetchToken(){

        FirebaseMessaging.f().h()
                .j(new x5.h_2<String>() {
                    @Override
                    public void a(String token) {
                        uploadToken(token);
                    }
                });

    }

    public void removeToken(){

        if(TextUtils.isEmpty(DriverUtils.getCurrentUserId())){

            return;

        }

        DriverUtils.getRealtimeDatabase().v("Token").v("driver").v(DriverUtils.getCurrentUserId())
                .z();

    }

    public void uploadToken(String token){
        if(!DriverUtils.isDriverLoggedIn()){

            return;

        }

        Token token1=new Token();

        token1.setToken(token);

        DriverUtils.getRealtimeDatabase().v("Token").v("driver").v(DriverUtils.getCurrentUserId())
                .A(token1);

    }

}
