/*
 * Ad banner view that can be shown upside down. It keeps two layouts, each a gravity plus margins:
 * a normal one and a flipped one. setFlipped writes the chosen layout into the view's FrameLayout
 * parameters and requests a redraw. onDraw then turns the canvas 180 degrees about the view centre
 * while flipped. Gravities and offsets are read only inside setFlipped, so they must be set before
 * it is called to take effect. The caller class is only stored and returned.
 */
package com.vallevo.alienoverkill;

import android.app.Activity;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.vallevo.ui.UIOffset;

public class AdViewEx extends AdView {
    private Class m_pCallerClass = null;
    private int m_iNormalGravity;
    private int m_iFlippedGravity;
    private boolean m_bFlip = false;
    private UIOffset m_NormalOffsets = new UIOffset();
    private UIOffset m_FlippedOffsets = new UIOffset();

    
    public AdViewEx(Activity p_pActivity, AdSize p_pAdSize, String p_sKey) {
        super(p_pActivity, p_pAdSize, p_sKey);
        // Layout views normally skip onDraw; clearing this flag makes onDraw run so the flip
        // rotation can be applied.
        setWillNotDraw(false);
    }
    
    public Class getCallerClass() {
        return m_pCallerClass;
    }
    
    public int getFlippedGravity() {
        return m_iFlippedGravity;
    }
    
    public int getNormalGravity() {
        return m_iNormalGravity;
    }
    
    public boolean isFlipped() {
        return m_bFlip;
    }
    
    @Override
    protected void onDraw(Canvas p_pCanvas) {
        if (m_bFlip) {
            int iHeight = this.getHeight();
            // Pivoting at the centre keeps the rotated content inside the view's bounds; for a 320
            // by 50 view the pivot is (160, 25).
            p_pCanvas.rotate(180, this.getWidth() / 2, iHeight / 2);
            super.onDraw(p_pCanvas);
        }
        else {
            super.onDraw(p_pCanvas);
        }
    }
    
    public void setCallerClass(Class p_pCallerClass) {
        m_pCallerClass = p_pCallerClass;
    }

    public void setFlipped(boolean p_bFlip) {
        m_bFlip = p_bFlip;
        if (m_bFlip) {
            // The view must already have FrameLayout parameters, as when it sits in a FrameLayout,
            // or this cast fails.
            FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams)getLayoutParams();
            pParams.gravity = m_iFlippedGravity;
            pParams.topMargin = m_FlippedOffsets.Top;
            pParams.leftMargin = m_FlippedOffsets.Left;
            pParams.rightMargin = m_FlippedOffsets.Right;
            pParams.bottomMargin = m_FlippedOffsets.Bottom;
            // Setting the parameters again makes the new gravity and margins trigger a layout
            // pass.
            setLayoutParams(pParams);
        } else {
            FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams)getLayoutParams();
            pParams.gravity = m_iNormalGravity;
            pParams.topMargin = m_NormalOffsets.Top;
            pParams.leftMargin = m_NormalOffsets.Left;
            pParams.rightMargin = m_NormalOffsets.Right;
            pParams.bottomMargin = m_NormalOffsets.Bottom;
            setLayoutParams(pParams);
        }
        // Forces a redraw so onDraw applies or removes the rotation to match the new state.
        invalidate();
    }
    
    public void setFlippedGravity(int p_iGravity) {
        m_iFlippedGravity = p_iGravity;
    }

    public void setFlippedOffsets(UIOffset p_pOffsets) {
        // Stored offsets reach the layout only on the next setFlipped call.
        m_FlippedOffsets.copy(p_pOffsets);
    }

    public void setNormalGravity(int p_iGravity) {
        m_iNormalGravity = p_iGravity;
    }

    public void setNormalOffsets(UIOffset p_pOffsets) {
        m_NormalOffsets.copy(p_pOffsets);
    }
}
