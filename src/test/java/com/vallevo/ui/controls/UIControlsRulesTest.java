package com.vallevo.ui.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallevo.host.Host;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.animators.IUIControlAnimatorSequence;
import com.vallevo.ui.animators.UIDelayAnimator;
import com.vallevo.ui.animators.UITickerAnimator.TickerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIControlsRulesTest
{
	/** A ticker handed back the control it has just let go keeps it: the deferred removal does not take it at the next recycle. */
	@Test
	public void aTickerControlHandedBackBeforeRecycleStays()
	{
		final Host pHost = new Host(System.out);
		assertTrue(pHost.runUntil("MainMenu", 10000));
		final UIEventTicker pTicker = (UIEventTicker) pHost.top().getUIView().addControl(new UIEventTicker("Ticker", TickerType.Left_to_Right));
		final UIControl pAchievement = new UIFrame("Achievement", null), pWave = new UIFrame("Wave", null);
		pTicker.assignTickerControl(pAchievement);
		pHost.frame();
		pTicker.assignTickerControl(pWave);
		pTicker.assignTickerControl(pAchievement);
		pHost.frame();
		assertSame(pTicker, pAchievement.getParent());
		assertSame(pAchievement, pTicker.findChild("Achievement"));
	}

	/** An animator added back to its sequence before the removal is recycled stays in it. */
	@Test
	public void anAnimatorAddedBackBeforeRecycleStays()
	{
		final IUIControlAnimatorSequence pSequence = new IUIControlAnimatorSequence("Sequence", false);
		final UIDelayAnimator pDelay = (UIDelayAnimator) pSequence.addAnimator(new UIDelayAnimator("Delay", false));
		pSequence.removeAnimator(pDelay, false);
		pSequence.addAnimator(pDelay);
		pSequence.recycle();
		assertTrue(pSequence.contains(pDelay));
	}

	/** A sequence paused and resumed runs its animator on to the end; one resumed and paused again before its next update stays paused. */
	@Test
	public void aPausedAndResumedSequenceRunsToItsEnd()
	{
		final UIControl pControl = new UIFrame("Control", null);
		final IUIControlAnimatorSequence pSequence = new IUIControlAnimatorSequence("Sequence", false);
		pSequence.addAnimator(new UIDelayAnimator("Delay", 0, false, 0.5f));
		pSequence.start();
		pSequence.update(null, pControl, 0.1f);
		pSequence.pause();
		pSequence.update(null, pControl, 0.1f);
		pSequence.resume();
		for (int i = 0; i < 20; i++) pSequence.update(null, pControl, 0.1f);
		assertFalse(pSequence.isStarted());
		assertTrue(pSequence.isFinished());

		pSequence.start();
		pSequence.update(null, pControl, 0.1f);
		pSequence.pause();
		pSequence.update(null, pControl, 0.1f);
		pSequence.resume();
		pSequence.pause();
		pSequence.update(null, pControl, 0.1f);
		assertTrue(pSequence.isPaused());
	}
}
