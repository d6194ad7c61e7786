// Stand-in for the Scoreloop SDK's achievements screen: lists the awards held, with their state.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.Achievement;

import java.util.Map;

public class AchievementsScreenActivity extends Activity
{
	@Override
	protected void onCreate(Bundle pSavedState)
	{
		super.onCreate(pSavedState);
		StringBuilder pText = new StringBuilder("Achievements");
		// Lists only the awards held in memory; the SDK's screen gets them from Scoreloop's
		// servers.
		for (Map.Entry<String, Achievement> pEntry : ScoreloopManagerSingleton.get().m_Achievements.entrySet())
			pText.append('\n').append(pEntry.getKey()).append(pEntry.getValue().needsSubmit() ? " (achieved, not submitted)" : " (achieved)");
		TextView pView = new TextView(this);
		pView.setText(pText);
		setContentView(pView);
	}
}
