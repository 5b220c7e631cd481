/*
 * On application start, sets the analytics session continuation interval to 1000 × 60 × 30 ms,
 * which is 30 minutes.
 */
package net.elmetra.charge.application;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

public class Appli extends Application {
  
  @Override
  public void onCreate() {
    super.onCreate();
    doStatistics();
  }
  
  public void doStatistics() {
    MobclickAgent.setSessionContinueMillis(1000 * 60 * 30); 
  }
}
