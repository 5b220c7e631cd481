package org.elmetra.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game screen that hosts the engine; the engine calls doLogin and exitGame.
 */
public abstract class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameHelper.msGameActivity = this;
	}

	@Override
	protected void onDestroy() {
		if (GameHelper.msGameActivity == this) {
			GameHelper.msGameActivity = null;
		}
		super.onDestroy();
	}

	public abstract void doLogin(String userName, String password);

	public abstract void exitGame(boolean confirm);
}
