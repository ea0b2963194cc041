package com.ixrizo.iasmagiqa;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

/**
 * Starts what the libraries need before any screen: the networking client, the Facebook SDK
 * (AccessToken on logout) and Firebase (push tokens and messages).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidNetworking.initialize(this);
        FacebookSdk.sdkInitialize(this);
        FirebaseApp.initializeApp(this);
    }
}
