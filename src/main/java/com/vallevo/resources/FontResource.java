package com.vallevo.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.render.RenderManager;
import com.vallevo.render.RenderState;
import com.vallevo.render.SLetter;
import com.vallevo.tools.SVector2di;

import javax.microedition.khronos.opengles.GL10;

/** This class implements a resource of type "Font".
 * 
 * This is used to create a ready-to-use font rendered into an OpenGL texture. */
public class FontResource extends IResource {
    /** Character to start at */
    public static final int LETTER_BEGIN = 32;

    /** Character to stop at */
    public static final int LETTER_END = 255;

    /** Base font size to use */
    public static final float fFONT_SIZE = 32.0f;

    /** Height of the font relative to the size of {@link FontResource#fFONT_SIZE} */
    public static final float fFONT_HEIGHT = 40.0f;

    /** Extra spacing added between letters relative to the size of {@link FontResource#fFONT_SIZE} */
    public static final float fLETTER_EXTRA_SPACING = 8.0f;

    /** Base size to use for tab spacing in pixels */
    public static final float fTAB_WIDTH = 32.0f;

    /** Base font size to use */
    public static final int iFONT_SIZE = (int) fFONT_SIZE;

    /** Extra spacing added between letters relative to the size of {@link FontResource#fFONT_SIZE} */
    public static final int iLETTER_EXTRA_SPACING = (int) fLETTER_EXTRA_SPACING;

    /** Minimal width in pixels of a glyph */
    public static final int iLETTER_MIN_SPACING = 7;

    public static final int ALIGNMENT_LEFT = 0;
    public static final int ALIGNMENT_CENTER = 1;
    public static final int ALIGNMENT_RIGHT = 2;

    /** Texture margin per glyph */
    private static final int iMARGIN = 1;

    /** OpenGL texture ID of this font */
    private int m_iTextureID[] = new int[1];

    /** Width of the texture in pixels */
    private int m_iWidth = 0;

    /** Height of the texture in pixels */
    private int m_iHeight = 0;

    /** Ratio of 1/m_iWidth to speed up rendering */
    private float m_fInvertedWidth = 0.0f;

    /** Ratio of 1/m_iHeight to speed up rendering */
    private float m_fInvertedHeight = 0.0f;

    /** Glyph metrics of the characters from {@link FontResource#LETTER_BEGIN} to {@link FontResource#LETTER_END} */
    private SLetter[] m_Letters = new SLetter[LETTER_END - LETTER_BEGIN + 1];

    /** Size of the glyph texture in pixels */
    private final static int TEXTURE_WIDTH = 512;
    private final static int TEXTURE_HEIGHT = 512;

    /**
     * Nothing is loaded here. The manager calls onLoad after construction.
     */
    public FontResource(String sName) {
        super(sName);
    }

    public final int getHeight() {
        return m_iHeight;
    }

    public final float getInvertedHeight() {
        return m_fInvertedHeight;
    }

    public final float getInvertedWidth() {
        return m_fInvertedWidth;
    }

    /**
     * This returns the internal array, indexed by character code minus 32. Its entries are null
     * until onLoad has run.
     */
    public final SLetter[] getLetters() {
        return m_Letters;
    }

    /** Retrieves the size a text will take up on the screen in pixels.
     * 
     * @param sText
     *            The text to return the size for.
     * @param fScale
     *            Scale relative to the font's size.
     * @param OutVector
     *            The size in pixels. */
    public void getTextDimensions(StringBuilder sText, float fScale, SVector2di OutVector) {
        final int iLen = sText.length();

        if (iLen != 0) {
            final SLetter[] Letters = m_Letters;
            // Example: at fScale 0.5 a line is 20 pixels high and a tab is 16 pixels wide.
            final int iOverallHeight = (int) (FontResource.fFONT_HEIGHT * fScale);
            final int iTabWidth = (int) (FontResource.fTAB_WIDTH * fScale);
            int iLine, i;
            boolean bMultiLine;

            OutVector.x = 0;
            OutVector.y = iOverallHeight;
            iLine = 0;
            i = 0;
            bMultiLine = false;

            for (int k = 0; k < iLen; k++) {
                char cChar = sText.charAt(k);
                // Control characters give negative indices here. Newline (10) maps to -22 and tab
                // (9) maps to -23.
                final int iChar = cChar - FontResource.LETTER_BEGIN;

                /** Newline */
                if (iChar == 10 - FontResource.LETTER_BEGIN) {
                    // Increase Overall Height
                    OutVector.y += iOverallHeight;

                    // Move to Next Line Start
                    if (i > OutVector.x) {
                        // Store Maximum Width of Line
                        OutVector.x = i;
                    }

                    // Once a newline is seen, height is counted as 40 * fScale per line, and glyph
                    // heights are ignored.
                    bMultiLine = true;

                    // Reset Width of Current Line
                    i = 0;
                }
                /** Tabulator */
                else if (iChar == 9 - FontResource.LETTER_BEGIN) {
                    // Move to Next Tab Position
                    i += iTabWidth;
                } else {
                    // Characters outside 32..255, other than newline and tab, add neither width
                    // nor height. A character inside the range needs onLoad to have filled its
                    // slot.
                    if (iChar >= 0 && iChar <= LETTER_END - LETTER_BEGIN) {
                        // Increment Size of current line
                        i += (int) (Letters[iChar].fWidth * fScale) + iMARGIN;

                        // Single-Line Text?
                        if (!bMultiLine) {
                            final int iHeight = (int) (Letters[iChar].fHeight * fScale) + iMARGIN;

                            // Keep the Tallest Glyph
                            if (iHeight > iLine) {
                                iLine = iHeight;
                            }
                        }
                    }
                }
            }

            // Capture The Last Line Width
            if (i > OutVector.x) {
                // The last line has no trailing newline, so its width is compared here.
                OutVector.x = i;
            }

            // A single line is as high as its tallest glyph
            if (!bMultiLine) {
                // Single-line text is as high as its tallest glyph plus the margin, not 40 *
                // fScale.
                OutVector.y = iLine;
            }
        } else {
            // Empty text measures 0 x 0.
            OutVector.x = 0;
            OutVector.y = 0;
        }
    }

    public final int getTextureID() {
        return m_iTextureID[0];
    }

    public final int getWidth() {
        return m_iWidth;
    }

    // Implementation of IResource
    @Override
    protected void onLoad() {
        try {
            // Create Bitmap to Hold Glyph Images
            final Bitmap BitMap = Bitmap.createBitmap(TEXTURE_WIDTH, TEXTURE_HEIGHT, Bitmap.Config.ARGB_4444);

            m_iWidth = BitMap.getWidth();
            m_iHeight = BitMap.getHeight();
            
            // These are reciprocals of the pixel size: 1/512 = 0.001953125.
            m_fInvertedWidth = 1.0f / m_iWidth;
            m_fInvertedHeight = 1.0f / m_iHeight;

            final Canvas NewCanvas = new Canvas(BitMap);
            float fTopOffset;
            int iBottomOffset;

            // Clear Glyph Map
            BitMap.eraseColor(0);

            int i, j;

            Typeface Type;

            // Only a name ending exactly in ".ttf" (case-sensitive) is read from the assets. Any
            // other name is passed to Typeface.create as a family name.
            if (!m_sName.endsWith(".ttf")) {
                Type = Typeface.create(m_sName, Typeface.NORMAL);
            } else {
                Type = Typeface.createFromAsset(Core.Singleton().getAssets(), m_sName);
            }

            if (Type == null) {
                throw new Exception();
            }

            final Paint FontPaint = new Paint();

            // Glyphs are drawn antialiased in opaque white onto the bitmap that was erased to
            // transparent.
            FontPaint.setTextSize(iFONT_SIZE);
            FontPaint.setAntiAlias(true);
            FontPaint.setARGB(255, 255, 255, 255);
            FontPaint.setTypeface(Type);

            // Generate Texture Buffer
            final GL10 Gl = RenderManager.Singleton().getGL();
            // Java asserts only run when assertions are enabled. Otherwise a null GL fails at
            // glGenTextures and ends up in the catch below.
            assert Gl != null;

            Gl.glGenTextures(1, m_iTextureID, 0);
            // glGenTextures never returns 0 as a valid name, so 0 is treated as a failed
            // allocation.
            if (m_iTextureID[0] == 0) {
                throw new RuntimeException();
            }

            // The texture must be bound first, because texImage2D and glTexParameterf act on the
            // currently bound texture.
            Gl.glBindTexture(GL10.GL_TEXTURE_2D, m_iTextureID[0]);

            // Generate Glyph List (j is the baseline of the current row)
            i = iMARGIN;
            // j is the baseline of the current row. The first baseline is 40 + 1 = 41, leaving
            // room for the glyph ascent above it.
            j = (int) fFONT_HEIGHT + iMARGIN;

            // Top- and Bottom- Offsets of the Current Row
            fTopOffset = j - iFONT_SIZE;
            iBottomOffset = j + iLETTER_EXTRA_SPACING;

            // Begin the Glyph Mapping
            final Rect BitmapSize = new Rect();
            // k is incremented in the loop condition, so the body runs for k = 32 through 255
            // inclusive, which is 224 glyphs. Every slot of m_Letters is filled unless the build
            // throws.
            for (int k = LETTER_BEGIN - 1; ++k <= LETTER_END;) {
                final char[] cChar = { (char) k };
                String sChar = String.valueOf(cChar);

                // Get Image Size
                FontPaint.getTextBounds(sChar, 0, 1, BitmapSize);

                // The cell width is the right edge of the ink bounds, raised to at least 7 pixels.
                // Glyphs with little or no ink, such as a space, still get a usable cell.
                final int iCharWidth = Math.abs(Math.max(BitmapSize.right, iLETTER_MIN_SPACING));
                // The height is the vertical extent of the ink only. getTextDimensions uses it for
                // single-line text.
                final int iCharHeight = Math.abs(BitmapSize.top - BitmapSize.bottom);

                // Reached the End of This Line?
                if ((i + iCharWidth) >= TEXTURE_WIDTH) {
                    // Set X = Left-Most Position
                    i = iMARGIN;

                    // Move Down One Row
                    j += (int) fFONT_HEIGHT;

                    // Now Recalculate Font Coordinates
                    fTopOffset = j - iFONT_SIZE;
                    // Every glyph on a row shares the same vertical texture span. For the first
                    // row that span is 41 - 32 = 9 down to 41 + 8 = 49, and each wrap moves it
                    // down by 40.
                    iBottomOffset = j + iLETTER_EXTRA_SPACING;

                    // Does the Row Still Fit on the Texture?
                    if (j + iFONT_SIZE >= TEXTURE_HEIGHT) {
                        // Rows are accepted only while the baseline plus 32 stays below 512.
                        // Baseline 441 passes (473) and baseline 481 fails (513), so at most 12
                        // rows fit.
                        Log.e("Font", "Exceeded texture size while building font map.");

                        throw new Exception();
                    }
                }

                // Specify Glyph Metrics
                final SLetter NewLetter = new SLetter();

                final float fX = i;

                // Stretch Geometry to Character Dimensions
                NewLetter.tl_x = fX;
                // Texture coordinates are stored in pixels. Scale them by getInvertedWidth and
                // getInvertedHeight to get the 0..1 range.
                NewLetter.br_x = i + iCharWidth;
                NewLetter.tl_y = fTopOffset;
                NewLetter.br_y = iBottomOffset;

                NewLetter.fWidth = iCharWidth;
                NewLetter.fHeight = iCharHeight;

                // The index is the character code minus 32. getTextDimensions reads the slot with
                // the same offset.
                m_Letters[k - LETTER_BEGIN] = NewLetter;

                // Draw Into Canvas
                NewCanvas.drawText(sChar, fX, j, FontPaint);

                // Move "Cursor" Further
                i += iCharWidth + iLETTER_EXTRA_SPACING;
            }

            // Upload Bitmap to the OpenGL Texture
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, BitMap, 0);

            // Clamping keeps sampling at the texture edge from wrapping around to the opposite
            // side of the atlas.
            Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            Gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            Gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

            RenderState.resetTexture();
        } catch (Exception e) {
            // Any failure while building the atlas logs and finishes Core. The exception is not
            // passed on.
            Log.e("Font", "Failed to load \"" + m_sName + "\".");
            e.printStackTrace();
            Core.Singleton().finish();
        }
    }

    // Implementation of IResource
    @Override
    protected void onUnload() {
        final GL10 gl = RenderManager.Singleton().getGL();
        // Only the texture and its size are reset. m_Letters and the inverted sizes keep their old
        // values until the next onLoad.
        gl.glDeleteTextures(1, m_iTextureID, 0);
        m_iTextureID[0] = 0;
        m_iWidth = 0;
        m_iHeight = 0;
    }
}
