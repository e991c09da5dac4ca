/*
 * Records an install once. recordFirstLaunch reads the isFirst flag through Prefs, with a default
 * of true. On the first run it clears the flag and pushes "1.0" under a newly generated child key
 * of the installs node in Firebase Realtime Database, so each install adds one entry.
 */
package com.norrera.igtvvideodownloader;

import android.content.Context;
import android.util.Log;

import c.a.a.a.Prefs;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirstLaunchChecker {
    Context context;
    Prefs prefs;
    Boolean firstRun = true;
    DatabaseReference installsRef;

    public FirstLaunchChecker(Context context)
    {
        this.context = context;
    }

    public void recordFirstLaunch()
    {
        prefs = new Prefs(context);
        firstRun = prefs.getBoolean("isFirst", true);
        if (firstRun)
        {
            Log.v("firebase","yes");
            prefs.putBoolean("isFirst",false);
            installsRef = FirebaseDatabase.getInstance().getReference("installs");
            installsRef.push().setValue("1.0");

        }
    }
}
