package com.norrera.igtvvideodownloader;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Marks the first launch in local prefs and records one entry under the Firebase "installs" node.
 */
public class FirstLaunchChecker {
    Context context;
    c.a.a.a.a_2 prefs;
    Boolean firstRun = true;
    DatabaseReference installsRef;

    public FirstLaunchChecker(Context context)
    {
        this.context = context;
    }

    public void recordFirstLaunch()
    {
        prefs = new c.a.a.a.a_2(context);
        firstRun = prefs.b("isFirst", true);
        if (firstRun)
        {
            Log.v("firebase","yes");
            // The flag is cleared before the database call, so this class attempts the entry at
            // most once while the flag stays false, even if that write does not complete.
            prefs.a("isFirst",false);
            installsRef = FirebaseDatabase.getInstance().getReference("installs");
            installsRef.push().setValue("1.0");

        }
    }
}
