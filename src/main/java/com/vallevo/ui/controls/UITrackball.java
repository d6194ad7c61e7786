/*
 * Implements an on-screen trackball: a background frame with one child pad that follows the
 * finger. A press anywhere inside the background goes to the pad, which jumps under the touch.
 * Dragging moves the pad, which is held within an orbit radius around the centre. Each move
 * reports the pad's angle to the listener and rotates the background to match. A forwards or
 * backwards mode is also reported, found by comparing the move with the previous direction. Losing
 * focus starts a timer, and onUpdate recentres the pad once the reset time has passed.
 */
package com.vallevo.ui.controls;

import com.vallevo.input.InputEvent;
import com.vallevo.tools.Maths;
import com.vallevo.tools.Native;
import com.vallevo.tools.SColor;
import com.vallevo.ui.UICircle;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.UIFrame;
import com.vallevo.ui.UIRect;
import com.vallevo.ui.UIRenderManager;

public class UITrackball extends UIFrame {

    /**
     * The draggable pad. Its position is relative to the UITrackball parent, and the parent must
     * be a UITrackball for any movement logic to run.
     */
    public class Trackball extends UIButton {

        public static final int DEFAULT_ORIENTATION_TRACK_WIDTH = 30;
        /**
         * Delay in milliseconds between release and recentring, compared in onUpdate against
         * elapsed milliseconds.
         */
        public static final int DEFAULT_RESET_TIME = 150;

        /**
         * Circle used for the pad's hit test, kept in absolute coordinates by onScaleChanged.
         */
        protected final UICircle m_AbsoluteHitCircle = new UICircle();

        /**
         * Angle in whole degrees, from 0 to 359 after the wrap in onPadMoved.
         */
        protected int m_iAngle = 0;
        /**
         * True while the pad rests at the centre. release and reset clear it so that onUpdate
         * recentres the pad.
         */
        protected boolean m_bIsReseted = true;
        protected boolean m_bIsTouched = false;
        /**
         * System.nanoTime at release; onUpdate converts the difference to milliseconds.
         */
        protected long m_lLastTouched = 0;
        protected long m_lResetTime = DEFAULT_RESET_TIME;
        protected final SColor m_UntouchedColor = new SColor(SColor.White);
        protected final SColor m_TouchedColor = new SColor(SColor.White);

        /**
         * Unit reference direction used to tell forward from backward moves. It starts at (0, -1)
         * and is replaced on the first move of each gesture.
         */
        protected float m_fXVirtualDirNorm = 0.0f;
        protected float m_fYVirtualDirNorm = -1.0f;

        /**
         * Last mode sent to the listener, so that onPadMoved only reports changes.
         */
        protected MovementMode m_eMovementMode = MovementMode.NO_MOVEMENT;

        /**
         * Registers the normal and pushed pin frames used when the pad is released or held.
         */
        public Trackball() {
            super("Trackball");
            setScale(UIControl.Scale.SCALE_QUAD);
            setClipToParent(false);

            addFrame("TrackballPinNormal");
            addFrame("TrackballPinPushed");
            setNormalFrame("TrackballPinNormal");
            setPushedFrame("TrackballPinPushed");
        }

        /**
         * Silently does nothing unless the parent is a UITrackball.
         */
        protected void centerToParent() {
            if (m_pParent == null || !(m_pParent instanceof UITrackball)) {
                return;
            }

            UITrackball pParent = (UITrackball) m_pParent;
            UIRect transparentClientRect = pParent.m_ClientRect;
            // For example, a client rect centred at (100, 100) with a 40x40 pad puts the pad at
            // (80, 80).
            setPosition(
                    transparentClientRect.getCenterX() - m_Rect.Width / 2,
                    transparentClientRect.getCenterY() - m_Rect.Height / 2);

            // The listener is told NO_MOVEMENT on every recentre, even when the mode already was
            // NO_MOVEMENT.
            m_eMovementMode = MovementMode.NO_MOVEMENT;
            if (pParent.m_pListener != null) {
                pParent.m_pListener.onTrackballMoveChanged(pParent, MovementMode.NO_MOVEMENT);
            }
        }

        public int getAngle() {
            return m_iAngle;
        }

        public int getRadius() {
            return m_AbsoluteHitCircle.Radius;
        }

        public long getResetTime() {
            return m_lResetTime;
        }

        public SColor getTouchedColor() {
            return m_TouchedColor;
        }

        public SColor getUntouchedColor() {
            return m_UntouchedColor;
        }

        /**
         * Touch coordinates are absolute, so the centre is taken from the parent's absolute rect,
         * unlike the local rects used by centerToParent and onPadMoved.
         */
        protected void injectFirstMove(InputEvent input) {
            if (m_pParent == null || !(m_pParent instanceof UITrackball)) {
                return;
            }
            UITrackball pParent = (UITrackball) m_pParent;
            UIRect transparentClientRect = pParent.m_AbsoluteRect;

            // A pad pressed again before its reset is recentred first. The offset runs from the
            // parent centre to the touch point. onPadMoved adds it to the pad position, so the
            // centred pad jumps under the finger.
            if (!m_bIsReseted) {
                centerToParent();
            }
            onPadMoved(input,
                    input.X - (transparentClientRect.getCenterX()),
                    input.Y - (transparentClientRect.getCenterY()));
        }

        /**
         * Hits are circular, so touches in the corners of the pad rect miss.
         */
        @Override
        protected final boolean isHit(int iX, int iY) {
            return m_AbsoluteHitCircle.contains(iX, iY);
        }

        /**
         * Losing focus counts as letting go: the reset timer starts and the pad returns after
         * m_lResetTime.
         */
        @Override
        public void onFocusLost() {
            super.onFocusLost();

            release();
        }

        /**
         * Moves the pad by the given offset, limits it to the orbit, updates the forward or
         * backward mode and the angle, then sets the position. It returns false without moving
         * when the pad is not touched, which is why onPadPressed sets m_bIsTouched before the
         * first move.
         */
        @Override
        protected boolean onPadMoved(InputEvent _input, float fXOffset, float fYOffset) {
            if (!m_bIsTouched || m_pParent == null || !(m_pParent instanceof UITrackball)) {
                return false;
            }

            UITrackball pParent = (UITrackball) m_pParent;
            // The centre is half the parent's width and height, so pad positions are taken as
            // relative to the parent.
            UIRect pTransparentClientRect = m_pParent.getRect();

            int iHalfTrackBallWidth = pTransparentClientRect.Width / 2;
            int iHalfTrackBallHeight = pTransparentClientRect.Height / 2;
            int iOrbitRadius = pParent.m_iTrackballOrbit;
            int iOrbitRadiusSquared = iOrbitRadius * iOrbitRadius;

            int iMoveXOffset = Math.round(fXOffset);
            int iMoveYOffset = Math.round(fYOffset);

            int iPosX = m_Rect.X;
            int iPosY = m_Rect.Y;

            int iHalfPadWidth = m_Rect.Width / 2;
            int iHalfPadHeight = m_Rect.Height / 2;

            // The pad centre after the move, measured in the same local space as the parent
            // centre.
            int iCenterPadNewPosX = iPosX + iHalfPadWidth + iMoveXOffset;
            int iCenterPadNewPosY = iPosY + iHalfPadHeight + iMoveYOffset;

            int iPadXOffset = iPosX + iMoveXOffset;
            int iPadYOffset = iPosY + iMoveYOffset;

            int iNewPadCenterXOffset = iCenterPadNewPosX - iHalfTrackBallWidth;
            int iNewPadCenterYOffset = iCenterPadNewPosY - iHalfTrackBallHeight;

            // Squared distance of the new pad centre from the trackball centre. Comparing squares
            // avoids a square root for the orbit test.
            int iCoveredArea = iNewPadCenterXOffset * iNewPadCenterXOffset + iNewPadCenterYOffset * iNewPadCenterYOffset;

            // fTargetXDir and fTargetYDir form the unit direction from the centre to the new pad
            // centre.
            float fInvSqrt = Native.invSqrt(iCoveredArea);
            float fTargetXDir = fInvSqrt * iNewPadCenterXOffset;
            float fTargetYDir = fInvSqrt * iNewPadCenterYOffset;

            // Keep the pad on its orbit
            if (iCoveredArea > iOrbitRadiusSquared) {
                // For example, with orbit 50, half track 100, half pad 20 and a centre offset of
                // (60, 80), the direction is (0.6, 0.8). The pad goes to (110, 120), putting its
                // centre 50 from the centre at (30, 40).
                iPadXOffset = (int) (iOrbitRadius * fTargetXDir) + iHalfTrackBallWidth - iHalfPadWidth;
                iPadYOffset = (int) (iOrbitRadius * fTargetYDir) + iHalfTrackBallHeight - iHalfPadHeight;
            }

            // At the start of a gesture the reference is the current direction. The first move
            // therefore has a positive dot product and counts as forwards.
            if (m_eMovementMode == MovementMode.NO_MOVEMENT) {
                m_fXVirtualDirNorm = fTargetXDir;
                m_fYVirtualDirNorm = fTargetYDir;
            }

            final float fTestForAxisSeparation = -m_fYVirtualDirNorm * (iCenterPadNewPosX - iHalfTrackBallWidth) + m_fXVirtualDirNorm * (iCenterPadNewPosY - iHalfTrackBallHeight);
            // Dot product of the reference direction with the pad centre offset; it is positive
            // when the pad is on the reference side.
            final float fTestForDirectionsDot = m_fXVirtualDirNorm * (iCenterPadNewPosX - iHalfTrackBallWidth) + m_fYVirtualDirNorm * (iCenterPadNewPosY - iHalfTrackBallHeight);

            // A backward move stores the negated direction, so the reference keeps pointing the
            // old way. For example, with reference (0, -1) and pad offset (0, 30), the dot is -30,
            // and the stored reference is again (0, -1). The mode stays backwards until the pad
            // crosses to the other side.
            boolean bInvertedMove = fTestForDirectionsDot <= 0.0f;
            if(bInvertedMove) {
                fTargetXDir = -1.0f * fTargetXDir;
                fTargetYDir = -1.0f * fTargetYDir;
            }

            // The listener hears only transitions, not every move in the same mode.
            if (!bInvertedMove && m_eMovementMode != MovementMode.MOVE_FORWARDS) {
                if (pParent.m_pListener != null) {
                    pParent.m_pListener.onTrackballMoveChanged(pParent, MovementMode.MOVE_FORWARDS);
                }

                m_eMovementMode = MovementMode.MOVE_FORWARDS;
            } else if (bInvertedMove && m_eMovementMode != MovementMode.MOVE_BACKWARDS) {
                if (pParent.m_pListener != null) {
                    pParent.m_pListener.onTrackballMoveChanged(pParent, MovementMode.MOVE_BACKWARDS);
                }

                m_eMovementMode = MovementMode.MOVE_BACKWARDS;
            }

            m_fXVirtualDirNorm = fTargetXDir;
            m_fYVirtualDirNorm = fTargetYDir;

            // The angle is only updated at 5 units or more from the centre, since directions very
            // close to the centre are unsteady.
            if(iCoveredArea >= 25) {
                // radians to degrees
                int iNewAngle = (int) (Maths.fastAtan2(iNewPadCenterXOffset, iNewPadCenterYOffset) * 57.29578f);

                // Wraps negative angles into 0 to 359, for example -90 becomes 270.
                if (iNewAngle < 0) {
                    iNewAngle = 360 + iNewAngle;
                }

                // The listener receives the new and the previous angle before the field is
                // overwritten.
                if (iNewAngle != m_iAngle) {
                    if (pParent.m_pListener != null) {
                        pParent.m_pListener.onTrackballAngleChanged(pParent, iNewAngle, m_iAngle);
                    }

                    m_iAngle = iNewAngle;
                    // Rotates the whole trackball control to the new angle.
                    m_pParent.setRotation(m_iAngle);
                }
            }

            // Places the pad at the clamped point if it left the orbit, or otherwise at the simple
            // offset position.
            setPosition(iPadXOffset, iPadYOffset);
            return true;
        }

        @Override
        public boolean onPadPressed(InputEvent _input) {
            super.onPadPressed(_input);
            m_bIsTouched = true;
            setColor(m_TouchedColor);

            // Must follow setting m_bIsTouched, or onPadMoved would return at once and the pad
            // would not jump under the finger.
            injectFirstMove(_input);

            return true;
        }

        /**
         * The pad starts out at the centre of the parent.
         */
        @Override
        protected void onPreInit(UIRenderManager uiRenderManager) {
            super.onPreInit(uiRenderManager);

            centerToParent();
        }

        /**
         * The circle is centred on the pad and uses half its smaller side as radius, for example
         * 64x48 gives 24.
         */
        @Override
        protected void onScaleChanged() {
            m_AbsoluteHitCircle.setPosition(m_AbsoluteRect.getCenterX(), m_AbsoluteRect.getCenterY());

            int iRadius = Math.min(m_AbsoluteRect.Width, m_AbsoluteRect.Height) / 2;
            m_AbsoluteHitCircle.setRadius(iRadius);
        }

        @Override
        protected void onUpdate(UIRenderManager uiRenderManager, float fTimePerFrame) {
            if (!m_bIsTouched) {
                // Milliseconds since release.
                long lDiff = (System.nanoTime() - m_lLastTouched) / 1000000;

                // Recentres only once per release, since m_bIsReseted is set afterwards.
                if (!m_bIsReseted && lDiff >= m_lResetTime) {
                    centerToParent();
                    setColor(m_UntouchedColor);
                    m_bIsReseted = true;
                }
            }
        }

        /**
         * Starts the reset timer from now; onUpdate recentres the pad after m_lResetTime.
         */
        protected void release() {
            m_bIsTouched = false;
            m_bIsReseted = false;
            m_lLastTouched = System.nanoTime();
        }

        /**
         * Unlike release, the timestamp is zeroed rather than set to now, so onUpdate measures the
         * delay from zero.
         */
        public void reset() {
            m_bIsTouched = false;
            m_bIsReseted = false;
            m_lLastTouched = 0;
        }

        /**
         * The value is in milliseconds, matching the comparison in onUpdate.
         */
        public Trackball setResetTime(long lResetTime) {
            m_lResetTime = lResetTime;
            return this;
        }

        public Trackball setTouchedColor(SColor color) {
            m_TouchedColor.copy(color);
            return this;
        }

        public Trackball setUntouchedColor(SColor color) {
            m_UntouchedColor.copy(color);
            return this;
        }
    }

    /**
     * The only child pad; findControl sends all hits to it.
     */
    protected final Trackball m_Trackball;
    protected final UICircle m_AbsoluteHitCircle = new UICircle();

    /**
     * Largest distance of the pad centre from the trackball centre. A value of 0 is replaced by
     * the hit circle radius in onScaleChanged.
     */
    protected int m_iTrackballOrbit;
    /**
     * May be null; every notification in the pad checks it first.
     */
    protected ITrackballListener m_pListener;

    /**
     * The pad is added as a child before the background frame is set up.
     */
    public UITrackball(String _sID) {
        super(_sID, null);
        m_Trackball = (Trackball) addControl(new Trackball());
        setScale(UIControl.Scale.SCALE_QUAD);

        addFrame("TrackballBackground");
        activateFrame("TrackballBackground");
    }

    /**
     * Any hit on the visible trackball goes to the pad, so pressing anywhere on the background
     * starts a drag.
     */
    @Override
    public UIControl findControl(int iX, int iY) {
        if(!m_bVisible) {
            return null;
        }

        if(!isHit(iX, iY)) {
            return null;
        }

        return m_Trackball;
    }

    /**
     * Absolute centre as set by onScaleChanged.
     */
    public int getCenterX() {
        return m_AbsoluteHitCircle.X;
    }

    public int getCenterY() {
        return m_AbsoluteHitCircle.Y;
    }

    public UICircle getCircle() {
        return m_AbsoluteHitCircle;
    }

    public int getRadius() {
        return m_AbsoluteHitCircle.Radius;
    }

    public Trackball getTrackball() {
        return m_Trackball;
    }

    public int getTrackballOrbit() {
        return m_iTrackballOrbit;
    }

    /**
     * Converts a configured orbit into scaled units with the same quad scale the control uses.
     */
    @Override
    protected void onPreInit(UIRenderManager uiRenderManager) {
        m_iTrackballOrbit = scaleWidth(m_iTrackballOrbit, UIControl.Scale.SCALE_QUAD, uiRenderManager);
    }

    /**
     * The hit circle covers the largest circle that fits the absolute rect.
     */
    @Override
    protected void onScaleChanged() {
        m_AbsoluteHitCircle.setPosition(m_AbsoluteRect.getCenterX(), m_AbsoluteRect.getCenterY());

        int iRadius = Math.min(m_AbsoluteRect.Width, m_AbsoluteRect.Height) / 2;
        m_AbsoluteHitCircle.setRadius(iRadius);

        // Without a configured orbit, the pad may travel up to the trackball radius.
        if(m_iTrackballOrbit == 0) {
            m_iTrackballOrbit = iRadius;
        }
    }

    public void reset() {
        m_Trackball.reset();
    }

    /**
     * The pad gets the same atlas so its pin frames can be found.
     */
    @Override
    public UIFrame setAtlas(String sAtlasID) {
        super.setAtlas(sAtlasID);

        m_Trackball.setAtlas(sAtlasID);
        return this;
    }

    public void setListener(ITrackballListener pListener) {
        m_pListener = pListener;
    }

    /**
     * Activates a frame on the pad, not on the background.
     */
    public void setTrackballFrame(String sFrameID) {
        m_Trackball.activateFrame(sFrameID);
    }

    /**
     * Only stored here; it is scaled in onPreInit and limits the pad in onPadMoved.
     */
    public UITrackball setTrackballOrbit(int iOrbitRadius) {
        m_iTrackballOrbit = iOrbitRadius;
        return this;
    }

    /**
     * NO_MOVEMENT is only set when the pad recentres; drags switch between the other two.
     */
    public enum MovementMode {
        NO_MOVEMENT,
        MOVE_FORWARDS,
        MOVE_BACKWARDS
    }

    public interface ITrackballListener {
        /**
         * Angle in degree from 0 - 360°
         */
        void onTrackballAngleChanged(UITrackball eventSource, int iAngle, int iPreviousAngle);

        /**
         * Called on every recentre with NO_MOVEMENT, and otherwise only when a drag changes
         * between forwards and backwards.
         */
        void onTrackballMoveChanged(UITrackball eventSource, MovementMode eMovementMode);
    }
}
