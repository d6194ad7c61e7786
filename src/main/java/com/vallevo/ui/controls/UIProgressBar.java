package com.vallevo.ui.controls;

import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;

/**
 * Represents a <code>UIControl</code> that displays an indicator of an activity's progress.
 * 
 * <p>A <code>UIProgressBar</code> is normally used to display the progress of a long-running
 * activity. The foreground frame of the inner <code>ProgressBar</code> is clipped to the
 * fraction of the current value over the maximum value.
 * 
 * <p>The owner of this <code>UIProgressBar</code> should set the frame, as desired, and values
 * denoting the maximum value of the progress (an arbitrary value) and the current progress
 * value. By default both values are 100.
 */
public class UIProgressBar extends UIFrame {
	
	/**
	 * Non-static inner class, so each instance belongs to an enclosing UIProgressBar. It draws the
	 * foreground frame clipped to m_AbsoluteClipRect.
	 */
	public class ProgressBar extends UIFrame {
		
		/** Flag to mark whether the progress data is dirty or not */ 
		protected final static int FLAG_PROGRESS_DIRTY	= 0x40000;
		
		protected static final int FLAG_PROGRESSBAR_USER_SHIFTING = 18;
		
		/** Rectangle used to render the clipped parts of the progress bar frame */
		protected final UIRect m_AbsoluteClipRect;
		
		/** Maximum value of the progress */
		protected int m_iMaxProgressValue;
		
		/** Current amount of progress to be displayed by the progress bar */
		protected int m_iCurrentProgressValue;
		
		/** Orientation of the control's progression */
		protected ProgressOrientation m_ProgressOrientation;
		
		/**
		 * Constructs a <code>ProgressBar</code> with the foreground frame.
		 */
		public ProgressBar() {
			super("Progressbar", null);
			m_AbsoluteClipRect = new UIRect();
			m_iMaxProgressValue = 100;
			m_iCurrentProgressValue = 100;
			m_ProgressOrientation = ProgressOrientation.Left_to_Right;
			
			addFrame("ProgressbarForeground");
			activateFrame("ProgressbarForeground");
		}
		
		/**
         * Gets the current value of the progress.
         * 
         * @return The current progress value
         */
		public int getCurrentValue() {
			return m_iCurrentProgressValue;
		}
		
		/**
		 * Gets the maximum value of the progress.
		 * 
		 * @return The maximum value
		 */
		public int getMaxValue() {
			return m_iMaxProgressValue;
		}

		/**
         * Gets the progress orientation of the progressbar. By default it is
         * <code>ProgressOrientation::Left_to_Right</code>
         * 
         * @return The progress orientation
         */
        public ProgressOrientation getProgressOrientation() {
        	return m_ProgressOrientation;
        }
        
        protected void invalidateProgress() {
			setDirtyFlag(FLAG_PROGRESS_DIRTY);
		}
        
        /**
         * m_AbsoluteClipRect is combined with clip_area and written back into itself. The frame is
         * then clipped only to that narrowed rect, and super is skipped when nothing visible is
         * left.
         */
        @Override
		protected Clipped onClip(final UIRect clip_area) {
			Clipped result = clipRect(m_AbsoluteClipRect, m_AbsoluteClipRect, clip_area, null, null);
			
			if(result != Clipped.CLIPPED_FULLY) {
				result = super.onClip(m_AbsoluteClipRect);
			}
			
			return result;
		}
        
        @Override
		protected void onDirtyUserFlagsPreRectUpdate(UIRenderManager renderman) {
			super.onDirtyUserFlagsPreRectUpdate(renderman);
			
			if((m_iDirtyFlags & FLAG_PROGRESS_DIRTY) == FLAG_PROGRESS_DIRTY) {
				onProgressDirty(renderman);
			}
		}
        
        /**
         * The clip rect holds absolute coordinates, so it is rebuilt once the control has been
         * initialised.
         */
        @Override
		protected void onPostInit(final UIRenderManager renderman) {
			super.onPostInit(renderman);
			invalidateProgress();
		}
        
        /**
         * Example: max 200, current 50 and width 160 give a ratio of 0.25 and a clip width of 40.
         * Right_to_Left then puts X at right - 40, offset by the absolute X. A max of 0 gives
         * 100f, which the clamp below turns into the full width.
         */
        protected void onProgressDirty(UIRenderManager renderman) {
			final float progress_as_normalized_value = m_iMaxProgressValue != 0 ? (float)m_iCurrentProgressValue / m_iMaxProgressValue : 100f;
			final int width = m_PaddedClientRect.Width;
			int progress_width = Math.round(width * progress_as_normalized_value);
			
			// The current value is not clamped again when the maximum is lowered, so the clip
			// width is capped here.
			if(progress_width > width) {
				progress_width = width;
			}
			m_AbsoluteClipRect.Y = getAbsoluteYUnscaled();
			m_AbsoluteClipRect.Height = m_PaddedClientRect.Height;
			m_AbsoluteClipRect.Width = progress_width;
			
			switch(m_ProgressOrientation) {
			case Left_to_Right:
				m_AbsoluteClipRect.X = getAbsoluteXUnscaled();
				break;
			case Right_to_Left:
				m_AbsoluteClipRect.X = m_PaddedClientRect.getRight() - progress_width + getAbsoluteXUnscaled();
				break;
			}
			
			unsetDirtyFlag(FLAG_PROGRESS_DIRTY);
			setDirtyFlag(3);
		}
        
        /**
         * SCALE_QUAD is kept for the clip rect only when the alignment is none or one of the
         * centre modes. Every other alignment scales it as SCALE_RECT.
         */
        @Override
		protected void onScale(final UIRenderManager renderman) {
			if(m_Scale != Scale.SCALE_NONE) {
				Scale new_scale = m_Scale;
				
				if(m_Scale == Scale.SCALE_QUAD
				&& (m_Alignment != Alignment.ALIGN_NONE
					&& m_Alignment != Alignment.ALIGN_CENTER
					&& m_Alignment != Alignment.ALIGN_HCENTER 
					&& m_Alignment != Alignment.ALIGN_VCENTER)) {
					new_scale = Scale.SCALE_RECT;
				}
				
				scaleRect(m_AbsoluteClipRect, m_AbsoluteClipRect, new_scale, renderman);
			}
			super.onScale(renderman);
		}
        
        /**
         * Sets the current value of the progress. Negative values are stored as 0 and
         * values above the maximum value are stored as the maximum value.
         * 
         * @param value the new progress value
         * 
         * @return A reference to this <code>ProgressBar</code> object to allow for call-chaining.
         */
        public ProgressBar setCurrentValue(int value) {
        	// The check compares the raw argument, so passing the same out-of-range value again
        	// still sets the dirty flag. The maximum is never negative, so a negative value is
        	// stored as 0.
        	if(m_iCurrentProgressValue != value) {
        		if(value >= 0) {
        			m_iCurrentProgressValue = Math.min(m_iMaxProgressValue, value);
        		} else {
        			m_iCurrentProgressValue = Math.min(m_iMaxProgressValue, 0);
        		}
        		invalidateProgress();
        	}
        	return this;
        }

        /**
         * Sets the maximum value of the progress.
         * 
         * @param max_value the new maximum value; negative values are ignored
         * 
         * @return A reference to this <code>ProgressBar</code> object to allow for call-chaining.
         */
		public ProgressBar setMaxValue(int max_value) {
        	// Negative maxima are ignored and 0 is accepted. The current value is left as it is.
        	if(m_iMaxProgressValue != max_value) {
        		if(max_value >= 0) {
        			m_iMaxProgressValue = max_value;
        			invalidateProgress();
        		}
        	}
        	return this;
        }
		
		/**
		 * Sets the the direction of progression.
		 * 
		 * @param orientation The direction the progress will occur.
		 * 
		 * @return A reference to this <code>ProgressBar</code> object to allow for call-chaining.
		 */
	    public ProgressBar setProgressOrientation(ProgressOrientation orientation) {
	    	if(m_ProgressOrientation != orientation) {
	    		m_ProgressOrientation = orientation;
	    		invalidateProgress();
	    	}
	    	return this;
	    }
	}
	
	/**
	 * Enumerates a set of constant <code>UIProgressBar</code> items progression orientations.
	 */
	public enum ProgressOrientation {
		Left_to_Right,
		Right_to_Left;
	};
	
	protected final ProgressBar m_ProgressBar;
	
	/**
	 * Constructs a <code>UIProgressBar</code> with the background frame and an inner <code>ProgressBar</code>.
	 * 
	 * @param name
	 */
	public UIProgressBar(String name) {
		super(name, null);
		m_ProgressBar = (ProgressBar)addControl(new ProgressBar());
		
		addFrame("ProgressbarBackground");
		activateFrame("ProgressbarBackground");
	}
	
	public int getCurrentValue() {
		return m_ProgressBar.getCurrentValue();
	}
	
	public int getMaxValue() {
		return m_ProgressBar.getMaxValue();
	}
	
	public ProgressBar getProgressBar() {
		return m_ProgressBar;
	}
	
	public ProgressOrientation getProgressOrientation() {
		return m_ProgressBar.getProgressOrientation();
	}
	
	/**
	 * The inner bar fills the padded client rect. Its clip rect is recomputed because its width
	 * has changed.
	 */
	@Override
	protected void onPostInit(UIRenderManager renderman) {
		super.onPostInit(renderman);
		m_ProgressBar.setPosition(m_PaddedClientRect.X, m_PaddedClientRect.Y);
		m_ProgressBar.setSize(m_PaddedClientRect.Width, m_PaddedClientRect.Height);
		m_ProgressBar.invalidateProgress();
	}
	
	/**
	 * Scaling changes the padded client rect, so the inner bar is resized and its progress width
	 * is recomputed.
	 */
	@Override
	protected void onScaleChanged() {
		super.onScaleChanged();
		m_ProgressBar.setPosition(m_PaddedClientRect.X, m_PaddedClientRect.Y);
		m_ProgressBar.setSize(m_PaddedClientRect.Width, m_PaddedClientRect.Height);
		m_ProgressBar.invalidateProgress();
	}
	
	@Override
	public UIProgressBar setAtlas(String atlas) {
		super.setAtlas(atlas);
		m_ProgressBar.setAtlas(atlas);
		return this;
	}
	
	public UIProgressBar setCurrentValue(int value) {
		m_ProgressBar.setCurrentValue(value);
		return this;
	}
	
	public UIProgressBar setMaxValue(int max_value) {
		m_ProgressBar.setMaxValue(max_value);
		return this;
	}
	
	public UIProgressBar setProgressOrientation(ProgressOrientation orientation) {
    	m_ProgressBar.setProgressOrientation(orientation);
    	return this;
    }
}
