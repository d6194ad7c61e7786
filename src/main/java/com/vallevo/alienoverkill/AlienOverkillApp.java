/*
 * Sets up the Scoreloop manager singleton when the application starts and destroys it when the
 * application terminates.
 */
package com.vallevo.alienoverkill;

import android.app.Application;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class AlienOverkillApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ScoreloopManagerSingleton.init(this);
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        ScoreloopManagerSingleton.destroy();
    }    
}
