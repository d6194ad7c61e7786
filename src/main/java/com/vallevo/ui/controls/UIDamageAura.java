package com.vallevo.ui.controls;

import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.animators.IUIControlAnimator;
import com.vallevo.ui.animators.IUIControlAnimatorSequence;
import com.vallevo.ui.animators.UIFadeAnimator;

/**
 * Damage aura (flash indicator).<br>
 * <br>
 * Damage aura is a special panel which is shown with a flash animation
 * (fade in followed by fade out) and hidden again when the animation ends.<br>
 *
 */

public class UIDamageAura extends UIFrame
                          implements IUIControlAnimator.IUIControlAnimatorListener
{

    // ******************************************************
    // Animator control ID's
    // ******************************************************
    
    private static final int AURA_SEQUENCE_ID = 0;
    /**
     * onAnimatorStopped() tells the sequence (ID 0) apart from the two fades by these IDs.
     */
    private static final int AURA_FLASH_IN_ID = 1;
    private static final int AURA_FLASH_OUT_ID = 2;
    
    // Cached constants
    private static final float MAX_AURA_ALPHA = 0.98f;
    
    /// Animation group for flash animation
    protected final IUIControlAnimatorSequence m_FlashSequence;
    
    /// Animators   
    protected final UIFadeAnimator m_FlashInAnimator;
    protected final UIFadeAnimator m_FlashOutAnimator;

    /**
     * These defaults are in place before the constructor body runs, which passes them to the
     * animators.
     */
    protected float m_fFlashInTime = 0.2f; // Damage aura view flash-in time from min to max alpha
    protected float m_fFlashOutTime = 0.8f; // Damage aura view flash-out time from max to min alpha
    protected float m_fMinAlpha = 0;
    protected float m_fMaxAlpha = MAX_AURA_ALPHA;
    
    /**
     * Create new damage aura control
     * 
     * @param sName Name of control. The name must be unique
     *              among all controls in current batch.
     */
    public UIDamageAura(String sName)
    {
        super(sName, null);

        // Create animator group which controls image's color/alpha fading
        m_FlashSequence = new IUIControlAnimatorSequence(sName + "Sequence", false, IUIControlAnimatorSequence.ExecutionType.EXECUTE_MUTUALLY);
        m_FlashSequence.setID(AURA_SEQUENCE_ID);
        // The sequence and both fades report to this control; only the sequence stop is acted on.
        m_FlashSequence.setListener(this);
        
        // Create animations
        m_FlashInAnimator = ((UIFadeAnimator)(m_FlashSequence.addAnimator(new UIFadeAnimator("FlashIn", false, m_fFlashInTime, UIFadeAnimator.FadeType.FADE_IN))));
        m_FlashInAnimator.setID(AURA_FLASH_IN_ID);
        m_FlashInAnimator.setMinAlpha(m_fMinAlpha);
        m_FlashInAnimator.setMaxAlpha(m_fMaxAlpha);
        m_FlashInAnimator.setListener(this);
                        
        m_FlashOutAnimator = ((UIFadeAnimator)(m_FlashSequence.addAnimator(new UIFadeAnimator("FlashOut", false, m_fFlashOutTime, UIFadeAnimator.FadeType.FADE_OUT))));
        m_FlashOutAnimator.setID(AURA_FLASH_OUT_ID);
        m_FlashOutAnimator.setMinAlpha(m_fMinAlpha);
        m_FlashOutAnimator.setMaxAlpha(m_fMaxAlpha);
        m_FlashOutAnimator.setListener(this);

        // By default the control is hidden
        setVisible(false);
        
    }

    /**
     * Flash the damage aura
     * 
     * @param fStrength The strength of the flash (range 0.0f = 0% - 1.0f = 100%)
     */
    public void flash(float fStrength)
    {
        // Tune the flash strength according the given strength
        float fNewAlpha = Math.min(m_fMaxAlpha * fStrength, MAX_AURA_ALPHA); 
        // Alpha is strength times the configured max, capped at MAX_AURA_ALPHA. With max 0.98:
        // strength 0.5 gives 0.49, strength 2 gives 0.98. m_fMaxAlpha itself is not changed, so
        // each flash scales from the configured value.
        m_FlashInAnimator.setMaxAlpha(fNewAlpha);
        m_FlashOutAnimator.setMaxAlpha(fNewAlpha);

        // Start the flash animation
        m_FlashSequence.restart();
        
        // Show this control for a moment
        setVisible(true);
    }
    
    /**
     * Get flash in time animation
     *
     * @return Flash in time
     */
    public float getFlashInTime()
    {
        return m_fFlashInTime;
    }

    /**
     * Get flash alpha max value
     *
     * @return Flash max alpha value
     */
    public float getFlashMaxAlpha()
    {
        return m_fMaxAlpha;
    }

    /**
     * Get flash alpha min value
     *
     * @return Flash min alpha value
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    public float getFlashMinAlpha()
    {
        return m_fMinAlpha;
    }

    /**
     * Get flash out time animation
     *
     * @return Flash out time
     */
    public float getFlashOutTime()
    {
        return m_fFlashOutTime;
    }

    /**
     * An animator has been paused.
     * 
     * @param pAnimator A valid pointer to IUIControlAnimator
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    @Override
    public void onAnimatorPaused(IUIControlAnimator pAnimator)
    {
        // Pause, resume and start need no reaction; only the sequence stop hides the control.
        switch( pAnimator.getID() )
        {
            default:
            {
                
            }
            break;
        }
    }

    /**
     * An animator has been resumed.
     * 
     * @param pAnimator A valid pointer to IUIControlAnimator
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    @Override
    public void onAnimatorResumed(IUIControlAnimator pAnimator)
    {
        switch( pAnimator.getID() )
        {
            default:
            {
                
            }
            break;
        }
    }

    /**
     * An animator has been started.
     * 
     * @param pAnimator A valid pointer to IUIControlAnimator
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    @Override
    public void onAnimatorStarted(IUIControlAnimator pAnimator)
    {
        switch( pAnimator.getID() )
        {
            default:
            {
                
            }
            break;
        }
    }

    /**
     * An animator has been stopped.
     * 
     * @param pAnimator A valid pointer to IUIControlAnimator
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    @Override
    public void onAnimatorStopped(IUIControlAnimator pAnimator)
    {
        switch( pAnimator.getID() )
        {
            // Only the whole sequence ending hides the aura; the fade-in and fade-out animators
            // stopping (IDs 1 and 2) leave it visible.
            case AURA_SEQUENCE_ID:
            {
                // All sequences has been completed -> hide the control
                setVisible(false);

            }
            break;
          
            default:
            {
                
            }
            break;
        }
    }
  
    /**
     * Update damage aura and its animators.
     *
     * @param pUIRenderManager Valid pointer to UIRenderManager
     * @param fTimeDeltaSec A time difference between the last 2 frames in seconds.
     */
    @Override
    protected void onUpdate(UIRenderManager pUIRenderManager, float fTimeDeltaSec)
    {
        // The flash sequence advances only through this update, so the fade follows the control's
        // own update.
        super.onUpdate(pUIRenderManager,fTimeDeltaSec);
        
        // Update the animations
        m_FlashSequence.update(pUIRenderManager, this, fTimeDeltaSec);
    }

    /**
     * Set flash in time animation
     *
     * @param fFlashInTime Flash in time
     */
    public void setFlashInTime(float fFlashInTime)
    {
        // The new time goes to the fade-in animator only when it differs from the current value.
        if( m_fFlashInTime != fFlashInTime )
        {
            m_fFlashInTime = fFlashInTime;

            m_FlashInAnimator.setFadeTime(m_fFlashInTime);
        } 

    }

    /**
     * Set flash alpha max value
     *
     * @param fMaxAlpha Flash max alpha value (range 0-1)
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    public void setFlashMaxAlpha(float fMaxAlpha)
    {
        // The comparison uses the raw value; the stored value is capped at MAX_AURA_ALPHA (1.0 is
        // kept as 0.98). This replaces any scaled max left by an earlier flash(). The min value
        // has no cap.
        if( m_fMaxAlpha != fMaxAlpha )
        {
            m_fMaxAlpha = Math.min(fMaxAlpha, MAX_AURA_ALPHA);

            m_FlashInAnimator.setMaxAlpha(m_fMaxAlpha);
            m_FlashOutAnimator.setMaxAlpha(m_fMaxAlpha);
        }
    }

    /**
     * Set flash alpha min value
     *
     * @param fMinAlpha Flash min alpha value (range 0-1)
     * @see com.vallevo.ui.animators.IUIControlAnimator
     */
    public void setFlashMinAlpha(float fMinAlpha)
    {
        if( m_fMinAlpha != fMinAlpha )
        {
            m_fMinAlpha = fMinAlpha;
            
            m_FlashInAnimator.setMinAlpha(m_fMinAlpha);
            m_FlashOutAnimator.setMinAlpha(m_fMinAlpha);
        }
    }

    /**
     * Set flash out time animation
     *
     * @param fFlashOutTime Flash out time
     */
    public void setFlashOutTime(float fFlashOutTime)
    {
        // The new time goes to the fade-out animator only when it differs from the current value.
        if( m_fFlashOutTime != fFlashOutTime )
        {
            m_fFlashOutTime = fFlashOutTime;            

            m_FlashOutAnimator.setFadeTime(m_fFlashOutTime);
        }
    }
    
}
