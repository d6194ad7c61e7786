// Stand-in for the Scoreloop SDK's leaderboard screen: lists the scores held for the "mode" extra, highest first.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderboardsScreenActivity extends Activity
{
	@Override
	protected void onCreate(Bundle pSavedState)
	{
		super.onCreate(pSavedState);
		int iMode = getIntent().getIntExtra("mode", 0);
		// Reads only the scores held in memory; the SDK's screen fetches leaderboards from
		// Scoreloop's servers.
		List<Double> pScores = new ArrayList<Double>(ScoreloopManagerSingleton.get().getScores(iMode));
		Collections.sort(pScores, Collections.reverseOrder());
		StringBuilder pText = new StringBuilder("Leaderboard, mode " + iMode);
		for (int i = 0; i < pScores.size(); ++i)
			pText.append('\n').append(i + 1).append(". ").append(pScores.get(i).longValue());
		TextView pView = new TextView(this);
		pView.setText(pText);
		setContentView(pView);
	}
}
