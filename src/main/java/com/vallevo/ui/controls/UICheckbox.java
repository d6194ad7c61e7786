package com.vallevo.ui.controls;

import com.vallevo.input.InputEvent;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UISkin;

/**
 * Checkbox control.<br>
 * <br>
 * Checkbox contains static text item and a button item
 * that change bitmaps depending whether the button is
 * checked off or not. The checkbox button and static text item is
 * placed in one line. The checkbox item can be placed to right
 * or left side of static text.<br>
 * <br>
 * @see com.vallevo.ui.controls.UIButton
 * @see com.vallevo.ui.controls.UIStaticText
 *
 */

public class UICheckbox extends UIFrame
{
	/**
	 * Button checkbox mode i.e. position of checkbox and static text.
	 * 
	 */
	public enum Mode
	{
		/**
		 * Button checkbox is placed to left side and text to right side
		 */
		Left_to_Right,
		
		/**
		 * Button checkbox is placed to right side and text to left side
		 */
		Right_to_Left
	}
	
	// Reserved flags
    protected static final int FLAG_CHECKBOX_MODE_DIRTY = 0x20000;
    /**
     * FLAG_CHECKBOX_MODE_DIRTY (0x20000) is bit 17; 18 is the next bit above it.
     */
    protected static final int FLAG_CHECKBOX_USER_SHIFTING = 18;

    // Constants
    private static final int UI_CHECKBOX_BUTTON_ID = 1;  
    private static final int UI_CHECKBOX_TEXT_DISTANCE = 8;

    /// Mode of checkbox
    protected Mode m_Mode = Mode.Left_to_Right;

    /// Checkbox button
    protected final UIButton m_Checkbox;

    /// Text item
    protected final UIStaticText m_Text;

    /**
     * Create new checkbox control
     * 
     * @param sName Name of control. The name must be unique
     *              among all controls in current batch.
     */
    public UICheckbox(String sName)
    {
        super(sName, null);
    
        addFrame("SmallWhiteBackground");
        setColor(UISkin.CHECKBOX_FRAME_COLOR);
        setRenderFrame(true);

        // The child button takes ID 1 (UI_CHECKBOX_BUTTON_ID).
        m_Checkbox = (UIButton)(addControl(new UIButton("Checkbox")));
        m_Checkbox.setID(UI_CHECKBOX_BUTTON_ID);
        // Switch mode makes each press toggle checked; the pushed frame is the checked picture.
        m_Checkbox.setMode(UIButton.Mode.Switch);
        m_Checkbox.setNormalFrame("CheckboxNormalUnchecked");
        m_Checkbox.setPushedFrame("CheckboxNormalChecked");
        // A disabled checkbox shows this frame whether checked or not.
        m_Checkbox.setDisabledFrame("CheckboxDisabledUnchecked");

        m_Text = (UIStaticText)(addControl(new UIStaticText("Text")));
        m_Text.setTextColor(UISkin.CHECKBOX_TEXT_NORMAL_COLOR);
        m_Text.setTextSize(0.6f);
        m_Text.setTextFont("DroidSans");
    }

    /**
     * Get internal button control of checkbox
     *
     * @return Pointer to UIButton
     */
    public UIButton getCheckboxControl()
    {
        return m_Checkbox;
    }
    
    /**
     * Get checkbox mode
     *
     * @return Mode of checkbox
     */
    public Mode getMode()
    {
        return m_Mode;
    }

    /**
     * Get internal text control of checkbox
     *
     * @return Pointer to UIStaticText
     */
    public UIStaticText getTextControl()
    {
        return m_Text;
    }

    /**
     * Set dirty state for checkbox mode to have the checkbox and
     * static text in correct position
     *
     */
    protected void invalidateMode()
    {
    	setDirtyFlag(FLAG_CHECKBOX_MODE_DIRTY);
    }
    
    /**
     * Check whether checkbox is checked or not
     *
     * @return True if checked, otherwise false
     */
    public boolean isChecked()
    {
        return m_Checkbox.isPushed();
    }

    /**
     * Handles the checkbox mode dirty flag before the rectangle update.
     */
    @Override
    protected void onDirtyUserFlagsPreRectUpdate(UIRenderManager pUIRenderManager)
    {
        super.onDirtyUserFlagsPreRectUpdate(pUIRenderManager);

        // Layout is redone only while the mode flag is set, before the rectangle update.
        if ((m_iDirtyFlags & FLAG_CHECKBOX_MODE_DIRTY) == FLAG_CHECKBOX_MODE_DIRTY)
        {
        	onModeDirty(pUIRenderManager);
        }
    }

    /**
     * onModeDirty() callback is called when FLAG_CHECKBOX_MODE_DIRTY has been set.
     * 
     *
     * @param pUIRenderManager Valid pointer to UIRenderManager.
     */
    protected void onModeDirty(UIRenderManager pUIRenderManager)
    {
    	switch( m_Mode )
    	{
    		// The checkbox is a square whose side is the padded client height. With width 200 and
    		// height 32: checkbox 32x32 at x 0, text at x 40 (32 + 8) with width 160.
    		case Left_to_Right:
    		{
    			// Size of checkbox control
		        int iCheckboxWidth = m_PaddedClientRect.Height;
		        
		        // Setup position/size of checkbox button
		        m_Checkbox.setPosition(0,0);
		        m_Checkbox.setSize(iCheckboxWidth, iCheckboxWidth);
		        
		        // Setup position/size of text        
		        int iTextWidth = m_PaddedClientRect.Width - iCheckboxWidth - UI_CHECKBOX_TEXT_DISTANCE;    
		        m_Text.setPosition(iCheckboxWidth + UI_CHECKBOX_TEXT_DISTANCE, 0);
		        m_Text.setSize(iTextWidth, iCheckboxWidth);
		        m_Text.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_LEFT);
    		}
    		break;
    		
    		// Same sizes mirrored. With width 200 and height 32: checkbox at x 168, text at x 0
    		// with width 160, right-aligned toward the checkbox.
    		case Right_to_Left:
    		{
    			// Size of checkbox control
		        int iCheckboxWidth = m_PaddedClientRect.Height;
		        
		        // Setup position/size of checkbox button
		        m_Checkbox.setPosition(m_PaddedClientRect.Width - iCheckboxWidth, 0);
		        m_Checkbox.setSize(iCheckboxWidth, iCheckboxWidth);
		        
		        // Setup position/size of text        
		        int iTextWidth = m_PaddedClientRect.Width - iCheckboxWidth - UI_CHECKBOX_TEXT_DISTANCE;    
		        m_Text.setPosition(0,0);
		        m_Text.setSize(iTextWidth, iCheckboxWidth);
		        m_Text.setTextAlignment(UIStaticText.TextAlignment.TEXTALIGN_RIGHT);
    		}
    		break;
    	}
    	
    	// Clearing the flag stops this layout from running again until invalidateMode() sets it.
    	unsetDirtyFlag(FLAG_CHECKBOX_MODE_DIRTY);
    }
    
    
    /**
     * Input event was pressed (down) on the checkbox control; it is passed
     * to the checkbox button which switches its state.
     * 
     * @param event Input event of the push.
     */
    @Override
    protected boolean onPadPressed(InputEvent event)
    {
    	// A press anywhere on the control, text included, toggles the inner button; its result is
    	// returned.
    	return m_Checkbox.onPadPressed(event);
    }

    /**
     * Scale of control is changed
     */
    @Override
    protected void onScaleChanged()
    {
    	// Child sizes come from the padded client rectangle, so a scale change needs a new layout.
    	invalidateMode();
    }
    
    /**
     * The prefix's name for all frames and images that
     * will be used in run-time; also applied to the internal
     * checkbox button and text controls.
     *
     * @param sAtlas Prefix name of atlas
     * @return This object
     */
    @Override
    public UICheckbox setAtlas(String sAtlas)
    {
        super.setAtlas(sAtlas);

        m_Checkbox.setAtlas(sAtlas);
        m_Text.setAtlas(sAtlas);

        return this;
    }

    /**
     * Set checkbox check on or off.
     * 
     * @param bCheck True = on, False = off
     * @return This object
     */
    public UICheckbox setChecked(boolean bCheck)
    {
        // Goes through setPushed(), so no listener callback fires.
        m_Checkbox.setPushed(bCheck);

        return this;
    }

    /**
     * Set checkbox mode i.e. position of checkbox and static text.
     *
     * @param mode New mode for checkbox control
     * @return This object
     */
    public UICheckbox setMode(Mode mode)
    {
    	// Layout is flagged only when the mode really changes.
    	if( m_Mode != mode )
    	{
    		m_Mode = mode;
    		
    		invalidateMode();
    	}
    	
        return this;
    }
    
    /**
     * Set text of checkbox
     *
     * @param sText Text string
     * @return This object
     */
    public UICheckbox setText(String sText)
    {
        m_Text.setText(sText);

        return this;
    }

}
