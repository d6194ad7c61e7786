/*
 * Shows a fixed number of event messages stacked top to bottom, newest first, each fading out
 * after it is added. Each EventText owns one child text control and a fade-out animator attached
 * to it; when that fade stops, the text is hidden. addEventText reuses the oldest slot for the new
 * message and moves it to the top, and reorder then lays the slots out as equal bands. Scaling
 * also calls reorder. The style setters apply to every slot and return this so calls can be
 * chained.
 */
package com.vallevo.ui.controls;

import com.vallevo.tools.SColor;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.IUIControlAnimatorSequence;
import com.vallevo.ui.animators.UIDelayAnimator;
import com.vallevo.ui.animators.UIFadeAnimator;

public class UIEventTextScroller extends UIControl {
	/**
	 * One reusable message slot. It listens to its own fader so it can hide the text when the fade
	 * ends.
	 */
	private class EventText implements IUIControlAnimator.IUIControlAnimatorListener {
		private static final int FADE_DELAY_ID = 2;
		private static final int FADE_ID = 1;
		private static final int FADE_SEQUENCE_ID = 0;
		public final UIDelayAnimator Delay;
		public final UIFadeAnimator Fader;
		public final IUIControlAnimatorSequence FadeSequence;
		public final UIStaticText Text = new UIStaticText("EventText");

		public EventText() {
			Text.setInheritAlpha(false);
			Text.setClipToParent(false);
			Text.setRenderFrame(false);
			Text.setInheritTextAlpha(true);

			FadeSequence = new IUIControlAnimatorSequence("FadeSequence", false, IUIControlAnimatorSequence.ExecutionType.EXECUTE_MUTUALLY);
			FadeSequence.setID(FADE_SEQUENCE_ID);

			Delay = (UIDelayAnimator)FadeSequence.addAnimator(new UIDelayAnimator("FadeDelay", false));
			Delay.setID(FADE_DELAY_ID);
			Delay.setDelay(1.f);

			Fader = (UIFadeAnimator)FadeSequence.addAnimator(new UIFadeAnimator("Fader", false, 1.f, UIFadeAnimator.FadeType.FADE_OUT));
			Fader.setID(FADE_ID);
			Fader.setListener(this);

			// Only the fader is attached to the text, so restart() drives the fade directly.
			Text.setAnimator(Fader);
		}

		@Override
		public void onAnimatorPaused(IUIControlAnimator fromAnimator) {
		}

		@Override
		public void onAnimatorResumed(IUIControlAnimator fromAnimator) {
		}

		@Override
		public void onAnimatorStarted(IUIControlAnimator fromAnimator) {
		}

		@Override
		public void onAnimatorStopped(IUIControlAnimator fromAnimator) {
			// Only the fader's stop hides the text; stops from other animators are ignored.
			switch (fromAnimator.getID()) {
			case FADE_ID:
				Text.setVisible(false);
				break;
			}
		}

		public void restart() {
			Fader.restart();
		}
	}

	protected int m_iTextLineHeight = 20;
	protected final EventText m_TextLine[];

	/**
	 * Constructor
	 */
	public UIEventTextScroller(final String sName, int iMaxTextLines) {
		super(sName, null);
		// A count of zero or less still gets one slot, so the array is never empty and reorder
		// never divides by zero.
		if (iMaxTextLines <= 0) {
			m_TextLine = new EventText[1];
		} else {
			m_TextLine = new EventText[iMaxTextLines];
		}

		for (int i = 0; i < m_TextLine.length; ++i) {
			m_TextLine[i] = new EventText();
			// Slots stay hidden until addEventText fills them.
			m_TextLine[i].Text.setVisible(false);
			addControl(m_TextLine[i].Text);
		}

		// Only the child text slots draw.
		setRenderSelf(false);
	}

	public void addEventText(StringBuilder sbText) {

		// Reuse the oldest, last slot. With slots [A,B,C], C is taken and the shift gives [A,A,B];
		// storing the new text at index 0 then gives [C',A,B].
		EventText tmp = m_TextLine[m_TextLine.length - 1];
		for (int i = m_TextLine.length - 1; i > 0; --i) {
			m_TextLine[i] = m_TextLine[i - 1];
		}

		tmp.Text.setText(sbText);
		tmp.Text.setVisible(true);
		// Text alpha is reset to opaque before the fade restarts, because an earlier fade may have
		// left it at zero.
		tmp.Text.setTextAlphaColor(1.f);
		tmp.restart();

		m_TextLine[0] = tmp;

		// Layout follows array order, so each older slot moves down one band.
		reorder();
	}

	@Override
	protected void onScale(UIRenderManager pRenderManager) {
		super.onScale(pRenderManager);
		reorder();
	}

	protected void reorder() {
		// Integer bands: a height of 100 with 3 slots gives 33 pixels each, at y 0, 33 and 66.
		int iHeight = m_Rect.Height / m_TextLine.length;
		int iWidth = m_Rect.Width;

		for (int i = 0; i < m_TextLine.length; ++i) {
			m_TextLine[i].Text.setSize(iWidth, iHeight);
			m_TextLine[i].Text.setPosition(0, i * iHeight);
		}
	}

	public UIEventTextScroller setTextAlignment(UIStaticText.TextAlignment eTextAlignment) {
		for (int i = 0; i < m_TextLine.length; ++i) {
			m_TextLine[i].Text.setTextAlignment(eTextAlignment);
		}

		return this;
	}

	public UIEventTextScroller setTextColor(SColor sColor) {
		for (int i = 0; i < m_TextLine.length; ++i) {
			// Both the frame colour and the text colour take the same value.
			m_TextLine[i].Text.setColor(sColor);
			m_TextLine[i].Text.setTextColor(sColor);
		}

		return this;
	}

	public UIEventTextScroller setTextFadeTime(float fFadeTime) {
		for (int i = 0; i < m_TextLine.length; ++i) {
			m_TextLine[i].Fader.setFadeTime(fFadeTime);
		}

		return this;
	}

	public UIEventTextScroller setTextFont(final String sTextFont) {
		for (int i = 0; i < m_TextLine.length; ++i) {
			m_TextLine[i].Text.setTextFont(sTextFont);
		}

		return this;
	}

	public UIEventTextScroller setTextLineHeight(int iTextLineHeight) {
		m_iTextLineHeight = iTextLineHeight;
		return this;
	}

	public UIEventTextScroller setTextSize(float fTextSize) {
		for (int i = 0; i < m_TextLine.length; ++i) {
			m_TextLine[i].Text.setTextSize(fTextSize);
		}

		return this;
	}
}
