package com.vallevo.ui.controls;

import com.vallevo.input.InputEvent;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.SoundResource;
import com.vallevo.sound.SoundManager;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UISkin;

/**
 * Pushable button.<br>
 * <br>
 * Each button can have one of the following modes.<br>
 *    * Button - Triggers event when pushed (MouseDown) and released (MouseUp).<br>
 *    * Switch - Toggles between pushed and released state on each push.<br>
 * <br>
 * Button control has normal, pushed, and disabled frames with own color components
 * of frame and text (static text inherited from UIStaticText control).<br>
 * <br>
 * Button also plays a "click" sound when it is clicked in Button mode.<br>
 *
 * @see com.vallevo.ui.controls.UIStaticText
 *
 */

public class UIButton extends UIStaticText
{
    /**
     * Button modes
     *
     */
    public enum Mode
    {
        /**
         * Default button. Triggers events IButtonListener.onButtonPushed(UIButton)
         * on push (Mouse down) and IButtonListener.onButtonReleased(UIButton)
         * on release (Mouse up). When button is clicked it triggers
         * IButtonListener.onButtonReleased(UIButton) and
         * IButtonListener.onButtonClicked(UIButton).<br>
         * <br>
         * Button changes the displayation of itself (change the frame or color
         * of frame and text).
         *
         * @see #setPushed(boolean)
         */
        Button,
        
        /**
         * Each push toggles the button between pushed and released state.
         * The button itself can not be released with mouse up event (not affected).
         *
         */
        Switch
    }
    
    /**
     * Callback interface for button actions
     * 
     */
    public interface IButtonListener
    {
        /**
         * The button is pushed.
         * 
         * @param pButton Pointer to UIButton that was pushed.
         */
        public void onButtonPushed(UIButton pButton);
        
        /**
         * The button is released.
         * 
         * @param pButton Pointer to UIButton that was released.
         */
        public void onButtonReleased(UIButton pButton);
        
        /**
         * The button is clicked (event triggered after onButtonReleased()).
         * 
         * @param pButton Pointer to UIButton that was clicked.
         */
        public void onButtonClicked(UIButton pButton);

    }
    
    /// Mode of button
    protected Mode m_Mode = Mode.Button;
    
    /// Flag whether the button is in pushed mode, i.e. down
    protected boolean m_bPushed = false;
    
    /// Flag whether the button send repeated pushed event (onButtonPushed()) in update loop
    protected boolean m_bRepeatPushedEvent = false;
    
    /// Callback interface for button events
    protected IButtonListener m_pListener = null;

    /// Frame name for default (not pushed) frame state
    protected String m_sNormalFrameName = "ButtonNormal";
    
    /// Frame name for pushed frame state
    protected String m_sPushedFrameName = "ButtonPushed";
    
    /// Frame name for disabled frame state
    protected String m_sDisabledFrameName = "ButtonDisabled";
    
    /// Click sound resource (can be NULL)
    protected String m_sClickSound = "sound/ui.wav";
    protected SoundResource m_pClickSound = null;
    
    /// Color modulation for normal (not pushed) frame
    protected final SColor m_NormalFrameColor = new SColor(UISkin.FRAME_NORMAL_COLOR);
    
    /// Color modulation for pushed frame
    protected final SColor m_PushedFrameColor = new SColor(UISkin.FRAME_PUSHED_COLOR);
    
    /// Color modulation for disabled frame
    protected final SColor m_DisabledFrameColor = new SColor(UISkin.FRAME_DISABLED_COLOR);
    
    /// Color modulation for normal (not pushed) text
    protected final SColor m_NormalTextColor = new SColor(UISkin.BUTTON_TEXT_NORMAL_COLOR);
    
    /// Color modulation for pushed text
    protected final SColor m_PushedTextColor = new SColor(UISkin.BUTTON_TEXT_PUSHED_COLOR);
    
    /// Color modulation for disabled text
    protected final SColor m_DisabledTextColor = new SColor(UISkin.BUTTON_TEXT_DISABLED_COLOR);

    /**
     * Construct button
     *
     * @param sName Name of button
     */
    public UIButton(String sName)
    {
        // Field initializers have already run here, so m_sClickSound holds its default and
        // loadSound() below can use it.
        super(sName);

        setTextSize(0.6f);
        setTextFont("DroidSans");
        setTextAlignment(UISkin.BUTTON_TEXT_DEFAULT_ALIGNMENT);
    
        setRenderFrame(true);
        
        // Loads the sound last; an empty or null name leaves m_pClickSound null and the button
        // stays silent.
        loadSound();
    }
    
    /**
     * Construct button with empty frame names
     *
     * @param sName Name of button
     * @param bAddEmptyFrames Not used; frame names are always set empty
     */
    public UIButton(String sName, boolean bAddEmptyFrames)
    {
        super(sName);

        setTextSize(0.6f);
        setTextFont("DroidSans");
        setTextAlignment(UISkin.BUTTON_TEXT_DEFAULT_ALIGNMENT);
    
        setRenderFrame(true);
        
        // With empty names, assignColorScheme() skips frame activation when pushed, so only frame
        // and text colors show the pushed or disabled state.
        m_sNormalFrameName = "";
        m_sPushedFrameName = "";
        m_sDisabledFrameName = "";
        
        loadSound();
    
    }
    
    /**
     * Assign correct frame and color scheme according the state of button
     */
    protected void assignColorScheme()
    {
        // Picks the frame and colors from two flags: pushed, then enabled. A disabled button uses
        // the disabled frame and colors whether pushed or not.
        if( m_bPushed )
        {
            if( m_bEnabled )
            {
                // A null or empty pushed frame name keeps the current frame; only the colors
                // change.
                if( (m_sPushedFrameName != null) && (m_sPushedFrameName.length() > 0) )
                {
                    activateFrame(m_sPushedFrameName);    
                }
                
                setColor(m_PushedFrameColor);
                setTextColor(m_PushedTextColor);
            }
            else
            {
                if( (m_sDisabledFrameName != null) && (m_sDisabledFrameName.length() > 0) )
                {
                    activateFrame(m_sDisabledFrameName);                
                }
    
                setColor(m_DisabledFrameColor);
                setTextColor(m_DisabledTextColor);
            }
        }
        else
        {
            if( m_bEnabled )
            {
                activateFrame(m_sNormalFrameName);
                
                setColor(m_NormalFrameColor);
                setTextColor( m_NormalTextColor);
            }
            else
            {
                activateFrame(m_sDisabledFrameName);

                setColor(m_DisabledFrameColor);
                setTextColor( m_DisabledTextColor);
            }
        }
        
        
    }
    
    /**
     * Get mode of button
     *
     */
    public Mode getMode()
    {
        return m_Mode;
    }
    
    /**
     * Get pushed state of button
     *
     */
    public boolean isPushed()
    {
        return m_bPushed;
    }
    
    /**
     * Get flag whether the button send repeated pushed event (IButtonListener.onButtonPushed) in update loop
     *
     */
    public boolean isRepeatPushEvent()
    {
        return m_bRepeatPushedEvent;
    }

    /**
     * Load button sound resource
     *
     */
    protected void loadSound()
    {
        // Drops any sound loaded before, so calling this again (from setClickSound) does not keep
        // two resources.
        releaseSound();

        if( m_sClickSound != null && m_sClickSound.length() > 0 )
        {
            m_pClickSound = ResourceManager.Singleton().querySound(m_sClickSound);
        }
    }
    
    /**
     * Destroy button
     */
    @Override
    protected void onDestroy()
    {
        // Sound is released before the base class tears the control down.
        releaseSound();
        
        super.onDestroy();
    }

    /**
     * Focus for the button has been lost.
     */
    @Override
    public void onFocusLost()
    {
        super.onFocusLost();
        
        // Only Button mode is released on focus loss, so it does not stay pushed after the pointer
        // leaves. Switch mode keeps its state.
        switch( m_Mode )
        {
            case Button:
            {
                if( m_bPushed )
                {
                    // The listener gets onButtonReleased but no onButtonClicked, because the press
                    // never completed as a click.
                    setPushed(false);

                    if( m_pListener != null )
                    {
                        m_pListener.onButtonReleased(this);
                    }
                }
            }
            break;
        }
    }

    /**
     * Input event was clicked on the button.
     * 
     * @param event Input event of the click.
     */
    @Override
    public boolean onPadClicked(InputEvent event)
    {
        super.onPadClicked(event);
                
        // Only Button mode plays the sound and reports a click; Switch mode reports its click in
        // onPadPressed.
        switch( m_Mode )
        {              
            case Button:
            {
                playClickSound();
                
                // Pushed state is cleared before the callbacks, so listeners see isPushed() ==
                // false. Order is released, then clicked.
                setPushed(false);
                                
                if( m_pListener != null )
                {
                    m_pListener.onButtonReleased(this);
                    m_pListener.onButtonClicked(this);
                }
            }
            break;
        }                
        
        // Returns true in every mode.
        return true;
    }
    
    /**
     * Input event was pressed (down) on the button.
     * 
     * @param event Input event of the push.
     */
    @Override
    public boolean onPadPressed(InputEvent event)
    {
        super.onPadPressed(event);
                
        switch( m_Mode )
        {            
            case Button:
            {
                // Button mode goes down on press and back up in onPadReleased or onPadClicked.
                setPushed(true);
                
                if( m_pListener != null )
                {
                    m_pListener.onButtonPushed(this);
                }
            }
            break;
            
            // Switch mode toggles on each press. The first press reports pushed; the second
            // reports released and clicked, with no click sound.
            case Switch:
            {
                if(!m_bPushed)
                {
                    setPushed(true);
                    
                    if( m_pListener != null )
                    {
                        m_pListener.onButtonPushed(this);
                    }
                }
                else
                {
                    setPushed(false);
                    
                    if( m_pListener != null )
                    {
                        m_pListener.onButtonReleased(this);
                        m_pListener.onButtonClicked(this);
                    }
                }
            }
            break;
        }                
        
        return true;
    }
    
    /**
     * Input event was released (up) on the button.
     * 
     * @param event Input event of the release.
     */
    @Override
    public boolean onPadReleased(InputEvent event)
    {
        super.onPadReleased(event);
                
        // Switch mode ignores release, so a switched-on button stays pushed.
        switch( m_Mode )
        {              
            case Button:
            {
                setPushed(false);
                                
                if( m_pListener != null )
                {
                    m_pListener.onButtonReleased(this);
                }
            }
            break;
        }
        
        return true;
    }

    /**
     * Pre-initialize button.
     * 
     * @param pUIRenderManager Valid pointer to UIRenderManager
     */
    @Override
    protected void onPreInit(UIRenderManager pUIRenderManager)
    {
        super.onPreInit(pUIRenderManager);
           
        // All three frames are registered before any of them is activated. The normal frame is the
        // default, and assignColorScheme() then corrects it for a state set before init, e.g.
        // setPushed(true).
        addFrame(m_sNormalFrameName);
        addFrame(m_sPushedFrameName);
        addFrame(m_sDisabledFrameName);
        
        activateFrame(m_sNormalFrameName);
        
        assignColorScheme();        
    }
    
    /**
     * Update button.
     *
     * @param pUIRenderManager Valid pointer to UIRenderManager
     * @param fTimeDeltaSec A time difference between the last 2 frames in seconds.
     */
    @Override
    protected void onUpdate(UIRenderManager pUIRenderManager, float fTimeDeltaSec)
    {
        super.onUpdate(pUIRenderManager,fTimeDeltaSec);
        
        // Repeats on every update while held, so the rate follows the frame rate: at 60 updates
        // per second the listener gets about 60 onButtonPushed calls per second. Only Button mode
        // repeats.
        if( m_bPushed && m_bRepeatPushedEvent )
        {
            if( m_Mode == Mode.Button )
            {
                if( m_pListener != null )
                {
                    m_pListener.onButtonPushed(this);
                }
            }
        }
    }

    /**
     * Play button click sound
     *
     */
    protected void playClickSound()
    {
        if (m_pClickSound != null)
        {
            SoundManager.Singleton().play(m_pClickSound, 0);
        }
    }

    /**
     * Release button sound resource
     *
     */
    protected void releaseSound()
    {
        if (m_pClickSound != null)
        {
            // Reference is dropped and cleared, so a second call does nothing and the resource is
            // never dropped twice.
            m_pClickSound.drop();
            m_pClickSound = null;
        }
    }

    /**
     * Set button sound
     *
     * @param sResourceName Sound resource's name
     * @return This object
     */
    public UIButton setClickSound(String sResourceName)
    {
        m_sClickSound = sResourceName;
    
        loadSound();
        
        return this;
    }
    
    /**
     * Set disabled frame
     *
     * @param sFrameName Name of frame in image atlas.<br>
     *                   If name is NULL or empty text string, the frame is not used
     *                   when button is pushed and disabled.
     * @return This object
     */
     public UIButton setDisabledFrame(String sFrameName)
    {
        // Takes effect at once; the disabled frame is used whenever the button is disabled, pushed
        // or not.
        m_sDisabledFrameName = sFrameName;
    
        assignColorScheme();
        
        return this;
    }

    /**
     * Set disabled frame color
     *
     * @param clr RGB/ABGR color in SColor
     * @return This object
     */
    public UIButton setDisabledFrameColor(SColor clr)
    {
        m_DisabledFrameColor.copy(clr);
    
        assignColorScheme();

        return this;
    }
    
    /**
     * Set disabled text color
     *
     * @param clr RGB/ABGR color in SColor
     * @return This object
     */
    public UIButton setDisabledTextColor(SColor clr)
    {
        m_DisabledTextColor.copy(clr);
    
        assignColorScheme();
        
        return this;
    }

    /**
     * Set callback listener for button events.
     *
     * @param pListener Pointer to IButtonListener
     * @return This object
     */
    public UIButton setListener(IButtonListener pListener)
    {
        m_pListener = pListener;
        
        return this;
    }

    /**
     * Set button mode
     *
     * @param mode Button mode
     * @return This object
     */
    public UIButton setMode(Mode mode)
    {
        // Pushed state is not reset, so a Switch left pushed stays pushed after changing to Button
        // mode until the next release.
        m_Mode = mode;
        
        return this;
    }

    /**
     * Set normal (unpressed) frame.
     *
     * @param sFrameName Name of frame in image atlas.
     * @return This object
     */
    public UIButton setNormalFrame(String sFrameName)
    {
        m_sNormalFrameName = sFrameName;
    
        assignColorScheme();
        
        return this;
    }

    /**
     * Set normal (unpressed) frame's color.
     *
     * @param clr RGB/ABGR color in SColor
     * @return This object
     */
    public UIButton setNormalFrameColor(SColor clr)
    {
        m_NormalFrameColor.copy(clr);

        assignColorScheme();

        return this;
    }
    
    /**
     * Set normal text color
     * Sets both static text and normal-color scheme text color values
     *
     * @param clr RGB/ABGR color in SColor
     * @return This object
     * @see com.vallevo.ui.controls.UIStaticText
     */
    public UIButton setNormalTextColor(SColor clr)
    {
        // Also writes the inherited text color, so the current text color matches even before the
        // scheme is applied again.
        m_TextColor.copy(clr);
        m_NormalTextColor.copy(clr);
    
        assignColorScheme();
                
        return this;
    }

    /**
     * Set button to pushed (down) or released (up) state.<br>
     * <br>
     * Color scheme and/or frame is changed automatically, see
     * UIButton.assignColorScheme() method.
     * 
     * @param bPushed True = down, false = up
     * @see #assignColorScheme()
     */
    public void setPushed(boolean bPushed)
    {
        // State and scheme change only on a real change. Listeners are never notified from here,
        // so setting the state from code fires no events.
        if( bPushed != m_bPushed )
        {
            m_bPushed = bPushed;
            
            assignColorScheme();
        }        
    }

    /**
     * Set pushed frame
     *
     * @param sFrameName Name of frame in image atlas, or empty text string if none.
     *                   If name is NULL or empty text string, the frame is not used
     *                   when button is pushed.
     * @return This object
     */
     public UIButton setPushedFrame(String sFrameName)
    {
        m_sPushedFrameName = sFrameName;
    
        assignColorScheme();
        
        return this;
    }

    /**
     * Set pushed frame color
     *
     * @param clr RGB/ABGR color in SColor
     * @return This object
     */
    public UIButton setPushedFrameColor(SColor clr)
    {
        m_PushedFrameColor.copy(clr);
    
        assignColorScheme();

        return this;
    }

    /**
     * Set pushed text color
     *
     * @param clr RGB/ABGR color in SColor
     * @return This object
     */
    public UIButton setPushedTextColor(SColor clr)
    {
        m_PushedTextColor.copy(clr);
    
        assignColorScheme();
        
        return this;
    }

    /**
     * Set button to send repeated pushed event (IButtonListener.onButtonPushed) in update loop.<br>
     * <br>
     * Note:<br>
     * This option is only possible for button mode.
     *
     * @param bRepeat True = send repeated pushed events
     * @return This object
     */
    public UIButton setRepeatPushEvent(boolean bRepeat)
    {
        // Stored in any mode, but onUpdate() repeats only in Button mode.
        m_bRepeatPushedEvent = bRepeat;
        
        return this;
    }

}
