/*
 * Shows a single string as a text control with an optional drop shadow and no frame of its own.
 * Setters only record what changed by raising dirty bits. onDirtyUserFlagsPostRectUpdate then
 * handles them in a fixed order: it loads the font, then builds the precompiled text and shadow,
 * then fits the control size to the measured text. The font is a shared resource that is grabbed
 * on load and dropped on release or destroy. onRender only draws the precompiled results with the
 * current colours, so colour changes need no rebuild.
 */
package com.vallevo.ui.controls;

import com.vallevo.render.SPrecompiledText;
import com.vallevo.resources.FontResource;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SVector2di;
import com.vallevo.tools.Strings;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;
import com.vallevo.ui.atlas.UISkin;

public class UIStaticText extends UIFrame {

    /**
     * Turned into the codes 0, 1 and 2 that onTextCacheDirty passes to precompileText.
     */
    public enum TextAlignment {
        TEXTALIGN_LEFT,
        TEXTALIGN_CENTER,
        TEXTALIGN_RIGHT
    };

    /**
     * Only the starting capacity of the text builder, which grows as needed for longer strings.
     */
    protected static final int DEFAULT_TEXT_BUFFER_SIZE = 20;

    protected final static int FLAG_STATIC_TEXT_USER_SHIFTING = 20;
    /**
     * The dirty bits are 2^17, 2^18 and 2^19. Each is a single separate bit, so they can be set,
     * tested and cleared one at a time within m_iDirtyFlags.
     */
    protected final static int FLAG_FONT_DIRTY = 131072;
    protected final static int FLAG_TEXT_CACHE_DIRTY = 262144;
    protected final static int FLAG_TEXT_SIZE_AS_CONTROL_SIZE_DIRTY = 524288;

    /**
     * Text and shadow colours are given at draw time and never stored in the precompiled text.
     * Changing them therefore needs no cache rebuild.
     */
    protected final SColor              m_TextColor = new SColor(UISkin.STATIC_TEXT_NORMAL_COLOR);
    protected TextAlignment             m_TextAlignment = UISkin.STATIC_TEXT_DEFAULT_ALIGNMENT;
    protected float                     m_fTextSize = 0.5f;
    protected boolean                   m_bWordWarp = false;
    protected boolean                   m_bInheritTextAlpha = false;
    protected int                       m_iTextXOffset = 0;
    protected int                       m_iTextYOffset = 0;

    protected final SColor              m_ShadowColor = new SColor(UISkin.STATIC_TEXT_SHADOW_COLOR);
    protected boolean                   m_bRenderShadow = true;
    protected int                       m_iShadowXOffset = 1;
    protected int                       m_iShadowYOffset = 1;

    protected String                    m_sFontName = "DroidSans";
    protected FontResource              m_pFont = null;
    protected final StringBuilder       m_sText = new StringBuilder(DEFAULT_TEXT_BUFFER_SIZE);
    /**
     * A reused buffer that getTextDimensions fills with the measured text width (x) and height
     * (y).
     */
    protected final SVector2di          m_TextSizeToControlSize = new SVector2di();

    /**
     * These hold the output of precompileText. They are refilled in place on every cache rebuild,
     * and the shadow one is only refilled while the shadow is enabled.
     */
    protected final SPrecompiledText    m_PrecompiledText = new SPrecompiledText();
    protected final SPrecompiledText    m_PrecompiledShadowText = new SPrecompiledText();

    public UIStaticText(String sID) {
        super(sID, null);
        // The frame itself is not drawn, so only the text is visible.
        setRenderFrame(false);

        // Both bits are raised so that the first dirty pass loads the font and then builds the
        // text. Until then m_pFont is null and onRender draws nothing.
        invalidateFont();
        invalidateTextCache();
    }

    /**
     * Does nothing until a dirty pass has loaded the font, and nothing for empty text. The size is
     * the text size plus the text offsets plus the client offsets on both sides. For example, text
     * 80x20 with x offset 5 and left and right offsets of 2 gives a width of 89.
     */
    public UIStaticText assignTextSizeAsControlSize() {
        if(m_pFont != null) {
            if(m_sText.length() > 0) {
                // The text is measured at the unscaled m_fTextSize, while the cache is built at
                // the scaled size.
                m_pFont.getTextDimensions(m_sText, m_fTextSize, m_TextSizeToControlSize);
                setSize(m_TextSizeToControlSize.x + m_iTextXOffset + m_ClientOffsets.Left + m_ClientOffsets.Right, m_TextSizeToControlSize.y + m_iTextYOffset + m_ClientOffsets.Top + m_ClientOffsets.Bottom);
            }
        }
        return this;
    }

    public String getText() {
        return m_sText.toString();
    }

    public TextAlignment getTextAlignment() {
        return m_TextAlignment;
    }

    public float getTextAlphaColor() {
        return m_TextColor.a;
    }

    public SColor getTextColor() {
        return m_TextColor;
    }

    /**
     * Returns the live builder. Editing it changes the text without raising the cache bit, so the
     * drawn text stays stale until something else invalidates the cache.
     */
    public StringBuilder getTextEx() {
        return m_sText;
    }

    public String getTextFont() {
        return m_sFontName;
    }

    public float getTextSize() {
        return m_fTextSize;
    }

    protected void invalidateFont() {
        setDirtyFlag(FLAG_FONT_DIRTY);
    }

    protected void invalidateTextCache() {
        setDirtyFlag(FLAG_TEXT_CACHE_DIRTY);
    }

    protected void invalidateTextSizeAsControlSize() {
        setDirtyFlag(FLAG_TEXT_SIZE_AS_CONTROL_SIZE_DIRTY);
    }

    public boolean isInheritTextAlpha() {
        return m_bInheritTextAlpha;
    }

    public boolean isShadowEnabled() {
        return m_bRenderShadow;
    }

    public boolean isWordWarp() {
        return m_bWordWarp;
    }

    /**
     * Returns the parent's clip result unchanged; a partial clip only causes a rebuild because the
     * precompiled text depends on clipping.
     */
    @Override
    protected UIControl.Clipped onClip(UIRect absoluteClippingRect) {
        UIControl.Clipped eRes = super.onClip(absoluteClippingRect);
        if(eRes == UIControl.Clipped.CLIPPED_PARTIAL) {
            invalidateTextCache(); // Requires re-build
        }
        return eRes;
    }

    @Override
    protected void onColorChanged() {
        super.onColorChanged();
        // Alpha is only copied here, so turning inheritance on takes effect at the next colour
        // change of the control.
        if(m_bInheritTextAlpha) {
            m_ShadowColor.a = m_RenderData.Color.a;
            m_TextColor.a = m_RenderData.Color.a;
        }
    }

    @Override
    protected void onDestroy() {
        // The font reference is dropped before the parent tears down the control.
        releaseFont();
        super.onDestroy();
    }

    @Override
    protected void onDirtyUserFlagsPostRectUpdate(UIRenderManager uiRenderManager) {
        super.onDirtyUserFlagsPostRectUpdate(uiRenderManager);

        // Font first, because both later steps do nothing while m_pFont is null. A font name
        // change therefore loads the font and builds the text in the same pass.
        if((m_iDirtyFlags & FLAG_FONT_DIRTY) == FLAG_FONT_DIRTY) {
            onFontDirty(uiRenderManager);
        }

        // The cache is rebuilt before the size is fitted, so a rebuild uses the client rect from
        // before any size change made below.
        if((m_iDirtyFlags & FLAG_TEXT_CACHE_DIRTY) == FLAG_TEXT_CACHE_DIRTY) {
            onTextCacheDirty(uiRenderManager);
        }

        if((m_iDirtyFlags & FLAG_TEXT_SIZE_AS_CONTROL_SIZE_DIRTY) == FLAG_TEXT_SIZE_AS_CONTROL_SIZE_DIRTY) {
            onTextSizeAsControlSizeDirty(uiRenderManager);
        }
    }

    protected void onFontDirty(UIRenderManager uiRenderManager) {
        // Drops the old font before the lookup, so switching fonts never holds two references.
        releaseFont();

        // A null or empty name leaves m_pFont null, and the control then renders nothing.
        if(m_sFontName != null && m_sFontName.length() > 0) {
            m_pFont = uiRenderManager.queryFont(m_sFontName);
            if(m_pFont != null) {
                m_pFont.grab();
            }
        }

        // The bit is cleared even when no font was found, so another font can only be loaded after
        // invalidateFont is called again.
        unsetDirtyFlag(FLAG_FONT_DIRTY);
    }

    /**
     * Reports the text depth as this control's smallest depth.
     */
    @Override
    protected float onQuerySmallestZValue() {
        return getTextZValue();
    }

    @Override
    protected void onRender(UIRenderManager uiRenderManager) {
        super.onRender(uiRenderManager);
        // Nothing is drawn without a font, at alpha 0 (which setTextAlphaColor also applies to the
        // shadow) or for empty text.
        if(m_pFont == null || m_TextColor.a == 0.0f || m_sText.length() <= 0) {
            return;
        }

        if(m_bRenderBatched) {
            // The shadow is drawn before the text so the text lies over it. Both are clipped to
            // the padded client rect.
            if(m_bRenderShadow) {
                uiRenderManager.drawTextBatched(m_PrecompiledShadowText, m_ShadowColor, m_AbsolutePaddedClientRect);
            }

            uiRenderManager.drawTextBatched(m_PrecompiledText, m_TextColor, m_AbsolutePaddedClientRect);
        } else {
            if(m_bRenderShadow) {
                uiRenderManager.drawTextUnbatched(m_PrecompiledShadowText, m_ShadowColor, m_AbsolutePaddedClientRect);
            }

            uiRenderManager.drawTextUnbatched(m_PrecompiledText,  m_TextColor, m_AbsolutePaddedClientRect);
        }
    }

    @Override
    protected void onScaleChanged() {
        invalidateTextCache();
    }

    /**
     * Rebuilds only when a font is loaded, yet clears the bit either way. Without a font the text
     * is not built until something invalidates the cache again.
     */
    protected void onTextCacheDirty(UIRenderManager uiRenderManager) {
        if(m_pFont != null) {
            // 0 = left, 1 = center, 2 = right
            int iAlignment;
            switch(m_TextAlignment) {
                case TEXTALIGN_LEFT: iAlignment = 0; break;
                case TEXTALIGN_CENTER: iAlignment = 1; break;
                case TEXTALIGN_RIGHT: iAlignment = 2; break;
                default: iAlignment = 0; break;
            }

            // The font size follows the render manager's uniform minimum scale. For example, size
            // 0.5 at scale 2.0 is built at 1.0, which is why onScaleChanged forces a rebuild.
            float fThisSize = m_fTextSize * uiRenderManager.getUniformMinScale();
            // The text sits 0.001 off the shadow depth, so the two layers never share a depth. It
            // is placed at the padded client origin plus the text offsets.
            uiRenderManager.precompileText(m_PrecompiledText,
                    m_sText, m_pFont,
                    fThisSize,
                    iAlignment,
                    m_AbsolutePaddedClientRect.X + m_iTextXOffset, m_AbsolutePaddedClientRect.Y + m_iTextYOffset,
                    getTextZValue() - 0.001f,
                    m_AbsolutePaddedClientRect, m_bWordWarp);

            // The shadow uses the same layout moved by the shadow offsets, by (1, 1) with the
            // defaults.
            if(m_bRenderShadow) {
                uiRenderManager.precompileText(m_PrecompiledShadowText,
                        m_sText, m_pFont,
                        fThisSize,
                        iAlignment,
                        m_AbsolutePaddedClientRect.X + m_iTextXOffset + m_iShadowXOffset, m_AbsolutePaddedClientRect.Y + m_iTextYOffset + m_iShadowYOffset,
                        getTextZValue(),
                        m_AbsolutePaddedClientRect, m_bWordWarp);
            }
        }

        unsetDirtyFlag(FLAG_TEXT_CACHE_DIRTY);
    }

    /**
     * The deferred form of assignTextSizeAsControlSize. It uses the same sum and clears its bit
     * even when nothing was measured.
     */
    protected void onTextSizeAsControlSizeDirty(UIRenderManager uiRenderManager) {
        if(m_pFont != null) {
            if(m_sText.length() > 0) {
                m_pFont.getTextDimensions(m_sText, m_fTextSize, m_TextSizeToControlSize);
                setSize(m_TextSizeToControlSize.x + m_iTextXOffset + m_ClientOffsets.Left + m_ClientOffsets.Right, m_TextSizeToControlSize.y + m_iTextYOffset + m_ClientOffsets.Top + m_ClientOffsets.Bottom);
            }
        }
        unsetDirtyFlag(FLAG_TEXT_SIZE_AS_CONTROL_SIZE_DIRTY);
    }

    /**
     * Depth is baked into the precompiled text through getTextZValue, so a depth change needs a
     * rebuild.
     */
    @Override
    protected void onZValueChanged() {
        super.onZValueChanged();
        invalidateTextCache(); // Requires re-build
    }

    /**
     * drop balances the grab in onFontDirty. Nulling the field keeps a second call from dropping
     * again.
     */
    protected void releaseFont() {
        if(m_pFont != null) {
            m_pFont.drop();
            m_pFont = null;
        }
    }

    /**
     * Only stores the flag. Alpha is copied in onColorChanged.
     */
    public UIStaticText setInheritTextAlpha(boolean bIntheritTextAlpha) {
        if(m_bInheritTextAlpha != bIntheritTextAlpha) {
            m_bInheritTextAlpha = bIntheritTextAlpha;
        }
        return this;
    }

    /**
     * No rebuild is needed, since the shadow colour is only used at draw time.
     */
    public UIStaticText setShadowColor(SColor shadowColor) {
        if(!m_ShadowColor.equals(shadowColor)) {
            m_ShadowColor.copy(shadowColor);
        }
        return this;
    }

    /**
     * Enabling the shadow needs a rebuild because the shadow text is only precompiled while it is
     * on.
     */
    public UIStaticText setShadowEnabled(boolean bIsEnabled) {
        if(m_bRenderShadow != bIsEnabled) {
            m_bRenderShadow = bIsEnabled;
            invalidateTextCache();
        }
        return this;
    }

    public UIStaticText setShadowOffsets(int iXOffset, int iYOffset) {
        if(iXOffset != m_iShadowXOffset || iYOffset != m_iShadowYOffset) {
            m_iShadowXOffset = iXOffset;
            m_iShadowYOffset = iYOffset;
            // With the shadow off, the offsets are simply stored. Enabling the shadow later
            // rebuilds anyway.
            if(m_bRenderShadow) {
                invalidateTextCache();
            }
        }
        return this;
    }

    /**
     * A null or empty argument leaves the current text as it is, so this method cannot clear the
     * text.
     */
    public UIStaticText setText(String sText) {
        if((sText != null && sText.length() > 0) && !Strings.isEqual(m_sText, sText)) {
            m_sText.setLength(0);
            m_sText.append(sText);
            invalidateTextCache();
        }
        return this;
    }

    public UIStaticText setText(StringBuilder sText) {
        // StringBuilder does not override equals, so this test compares identity. Any other
        // builder is copied and rebuilds the cache, even when its content is equal.
        if((sText != null && sText.length() > 0) && !m_sText.equals(sText)) {
            Strings.assign(m_sText, sText);
            invalidateTextCache();
        }
        return this;
    }

    public UIStaticText setTextAlignment(TextAlignment textAlignment) {
        if(m_TextAlignment != textAlignment) {
            m_TextAlignment = textAlignment;
            invalidateTextCache();
        }
        return this;
    }

    /**
     * Sets the shadow alpha along with the text alpha, so both fade together.
     */
    public UIStaticText setTextAlphaColor(float fAlpha) {
        if(fAlpha != m_TextColor.a) {
            m_TextColor.a = fAlpha;
            m_ShadowColor.a = fAlpha;
        }
        return this;
    }

    public UIStaticText setTextColor(SColor textColor) {
        if(textColor != null && !m_TextColor.equals(textColor)) {
            m_TextColor.copy(textColor);
        }
        return this;
    }

    /**
     * The cache is invalidated as well because the layout depends on the font. A null name is
     * ignored.
     */
    public UIStaticText setTextFont(String sID) {
        if(sID != null && !m_sFontName.equals(sID)) {
            m_sFontName = sID;
            invalidateFont();
            invalidateTextCache();
        }
        return this;
    }

    /**
     * The offsets also move the precompiled text origin, so the cache is rebuilt as well.
     */
    public UIStaticText setTextOffsets(int iXOffset, int iYOffset) {
        if(iXOffset != m_iTextXOffset || iYOffset != m_iTextYOffset) {
            // The size changes by the difference between the new and old offsets. Width 100 with
            // x offset 5 becomes 105, and a later offset of 6 makes it 106.
            setSize(m_Rect.Width + iXOffset - m_iTextXOffset, m_Rect.Height + iYOffset - m_iTextYOffset);
            m_iTextXOffset = iXOffset;
            m_iTextYOffset = iYOffset;
            invalidateTextCache();
        }
        return this;
    }

    /**
     * The stored size is unscaled; scaling is applied in onTextCacheDirty.
     */
    public UIStaticText setTextSize(float fSize) {
        if(m_fTextSize != fSize) {
            m_fTextSize = fSize;
            invalidateTextCache();
        }
        return this;
    }

    /**
     * The flag is passed to precompileText, so changing it needs a rebuild.
     */
    public UIStaticText setWordWarp(boolean bWordWarp) {
        if(m_bWordWarp != bWordWarp) {
            m_bWordWarp = bWordWarp;
            invalidateTextCache();
        }
        return this;
    }

    /**
     * String.valueOf turns a null result from super.toString into "null" instead of throwing.
     */
    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(super.toString())).append(" Text: ").append(m_sText).toString();
    }
}
