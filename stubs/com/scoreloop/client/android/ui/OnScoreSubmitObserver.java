// Stand-in for the Scoreloop SDK's OnScoreSubmitObserver: told the result of each score submission.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver
{
	/** The score was taken. (3 means no connection; the stand-in never sends it.) */
	public static final int STATUS_SUCCESS_SCORE = 1;

	public void onScoreSubmit(int iStatus, Exception pException);
}
