package com.vallevo.ui.atlas;

import com.vallevo.tools.SColor;
import com.vallevo.ui.controls.UIStaticText;

/**
 * This class provides all default parameters for different ui elements
 * 
 * 
 */
public final class UISkin {
	
	/**
	 * Path to the default atlas used in ui dialog boxes
	 */
	public static final String ATLAS_DEFAULT = "ui/ui_atlas.xml";
	
	/**
	 * The default color of a View
	 */
	public static final SColor VIEW_DEFAULT_COLOR = new SColor(0, 0, 0, 255);
	
	/**
	 * The default color of a frame in normal state
	 */
	public static final SColor FRAME_NORMAL_COLOR = new SColor(255, 255, 255, 255);
	
	/**
	 * The default color of a frame in pushed state
	 */
	public static final SColor FRAME_PUSHED_COLOR = new SColor(255, 255, 255, 255);
	
	/**
	 * The default color of a frame in disabled state
	 */
	public static final SColor FRAME_DISABLED_COLOR = new SColor(255, 255, 255, 255);

	
	
	/**
	 * The default normal state atlas region used for buttons
	 */
	public static final String BUTTON_NORMAL = "ButtonNormal";
	
	/**
	 * The default pushed state atlas region used for buttons
	 */
	public static final String BUTTON_PUSHED = "ButtonPushed";
	
	/**
	 * The default disabled state atlas region used for buttons
	 */
	public static final String BUTTON_DISABLED = "ButtonDisabled";
	
	/**
	 * The default color of a button
	 */
	public static final SColor BUTTON_DEFAULT_FRAME_COLOR = new SColor(255, 255, 255, 190);
	
	/**
	 * The default text color of a button in normal state
	 */
	public static final SColor BUTTON_TEXT_NORMAL_COLOR = new SColor(104, 131, 173, 255); 
	
	/**
	 * The default text color of a button in pushed state
	 */
	public static final SColor BUTTON_TEXT_PUSHED_COLOR = new SColor(124, 151, 197, 255); 
	
	/**
	 * The default text color of a button in disabled state
	 */
	public static final SColor BUTTON_TEXT_DISABLED_COLOR = new SColor(138, 138, 138, 255); 
	
	/**
	 * Set to true if the button's frame should be rendered by default
	 */
	public static final boolean BUTTON_DEFAULT_RENDER_FRAME = true;
	
	/**
	 * Font used for displaying the button's text by default
	 */
	public static final String BUTTON_TEXT_DEFAULT_FONT = "DroidSans";
	
	/**
	 * The default height of the button's text font. The actual height of the text font 
	 * will be calculated by multiplying this with the actual height of the button
	 */
	public static final float BUTTON_TEXT_DEFAULT_SIZE = 0.6f;
	
	/**
	 * 
	 * The default alignment of the button's text
	 */
	public static final UIStaticText.TextAlignment BUTTON_TEXT_DEFAULT_ALIGNMENT = UIStaticText.TextAlignment.TEXTALIGN_CENTER;
	
	/**
	 * Path to default sound which should be played when a button was clicked
	 */
	public static final String BUTTON_CLICK_DEFAULT_SOUND = "sound/ui.wav";


	
	/**
	 * The default normal state atlas region used for arrow up buttons
	 */
	public static final String ARROW_UP_NORMAL = "ArrowUpNormal";
	
	/**
	 * The default pushed state atlas region used for arrow up buttons
	 */
	public static final String ARROW_UP_PUSHED = "ArrowUpPushed";
	
	/**
	 * The default disabled state atlas region used for arrow up buttons
	 */
	public static final String ARROW_UP_DISABLED = "ArrowUpDisabled";
	
	/**
	 * The default normal state atlas region used for arrow down buttons
	 */
	public static final String ARROW_DOWN_NORMAL = "ArrowDownNormal";
	
	/**
	 * The default pushed state atlas region used for arrow down buttons
	 */
	public static final String ARROW_DOWN_PUSHED = "ArrowDownPushed";
	
	/**
	 * The default disabled state atlas region used for arrow down buttons
	 */
	public static final String ARROW_DOWN_DISABLED = "ArrowDownDisabled";

	
	
	/**
	 * The default background atlas region used for checkboxes
	 */
	public static final String CHECKBOX_FRAME = "SmallWhiteBackground";
	
	/**
	 * The default color of a checkbox
	 */
	public static final SColor CHECKBOX_FRAME_COLOR = new SColor(0, 0, 0, 255);
	
	/**
	 * The default normal state atlas region used for checked checkboxes
	 */
	public static final String CHECKBOX_NORMAL_CHECKED = "CheckboxNormalChecked";
	
	/**
	 * The default normal state atlas region used for checkboxes that are not checked
	 */
	public static final String CHECKBOX_NORMAL_UNCHECKED = "CheckboxNormalUnchecked";
	
	/**
	 * The default disabled state atlas region used for checked checkboxes
	 */
	public static final String CHECKBOX_DISABLED_CHECKED = "CheckboxDisabledChecked";
	
	/**
	 * The default disabled state atlas region used for checkboxes that are not checked
	 */
	public static final String CHECKBOX_DISABLED_UNCHECKED = "CheckboxDisabledUnchecked";
	
	/**
	 * The default text color of a checkbox in normal state
	 */
	public static final SColor CHECKBOX_TEXT_NORMAL_COLOR = new SColor(104, 131, 173, 255); 
	
	/**
	 * Font used for displaying the checkbox's text by default
	 */
	public static final String CHECKBOX_TEXT_DEFAULT_FONT = "DroidSans";
	
	/**
	 * The default height of the checkbox's text font. The actual height of the text font 
	 * will be calculated by multiplying this with the actual height of the checkbox
	 */
	public static final float CHECKBOX_TEXT_DEFAULT_SIZE = 0.6f;
	
	
	
	/**
	 * Bordered background atlas region used for dialog boxes
	 */
	public static final String FRAME_BORDERED = "FrameBordered";
	
	/**
	 * Empty background atlas region used for dialog boxes
	 */
	public static final String FRAME_EMPTY = "SmallWhiteBackground";


	
	/**
	 * Left and right gradient
	 */
	public static final String GRADIENT_LEFT_AND_RIGHT = "GradientLeftAndRight";
	
	/**
	 * Top and bottom gradient
	 */
	public static final String GRADIENT_TOP_AND_BOTTOM = "GradientTopAndBottom";
	
	/**
	 * Top and bottom gradient with vertical offset
	 */
	public static final String GRADIENT_TOP_AND_BOTTOM_WITH_OFFSET = "GradientTopAndBottomWithOffset";
	
	/**
	 * Gradient for rectangles
	 */
	public static final String GRADIENT_RECT = "GradientRect";



	/**
	 * Progressbar background atlas region
	 */
	public static final String PROGRESSBAR_BACKGROUND = "ProgressbarBackground";

	/**
	 * Progressbar foreground atlas region
	 */
	public static final String PROGRESSBAR_FOREGROUND = "ProgressbarForeground";



	/**
	 * Option slider background frame
	 */
	public static final String OPTIONS_SLIDER_BACKGROUND_FRAME = "SmallWhiteBackground";
	
	/**
	 * Option slider background frame color
	 */
	public static final SColor OPTIONS_SLIDER_BACKGROUND_FRAME_COLOR = new SColor(0, 0, 0, 255);
	
	/**
	 * Option slider item box frame
	 */
	public static final String OPTIONS_SLIDER_ITEMBOX_FRAME = "OptionSliderClientNormal";
	
	/**
	 * Option slider item box frame color
	 */
	public static final SColor OPTIONS_SLIDER_ITEMBOX_FRAME_COLOR = new SColor(255, 255, 255, 255);
	
	/**
	 * Font used for an option slider's text by default. It is the same font name as the other
	 * controls' defaults.
	 */
	public static final String OPTIONS_SLIDER_TEXT_DEFAULT_FONT = "DroidSans";
	
	/**
	 * The default height of the text font. The actual height of the text font 
	 * will be calculated by multiplying this with the actual height of the option slider
	 */
	public static final float OPTIONS_SLIDER_TEXT_DEFAULT_SIZE = 0.6f;
	
	/**
	 * The default text color
	 */
	public static final SColor OPTIONS_SLIDER_TEXT_NORMAL_COLOR = new SColor(104, 131, 173, 255);
	
	/**
	 * Option slider button left normal
	 */
	public static final String OPTIONS_SLIDER_BUTTON_LEFT_NORMAL = "OptionSliderArrowLeftNormal";
	
	/**
	 * Option slider button left pushed
	 */
	public static final String OPTIONS_SLIDER_BUTTON_LEFT_PUSHED = "OptionSliderArrowLeftPushed";
	
	/**
	 * Option slider button left disabled
	 */
	public static final String OPTIONS_SLIDER_BUTTON_LEFT_DISABLED = "OptionSliderArrowLeftDisabled";
	
	/**
	 * Option slider button right normal
	 */
	public static final String OPTIONS_SLIDER_BUTTON_RIGHT_NORMAL = "OptionSliderArrowRightNormal";
	
	/**
	 * Option slider button right pushed
	 */
	public static final String OPTIONS_SLIDER_BUTTON_RIGHT_PUSHED = "OptionSliderArrowRightPushed";
	
	/**
	 * Option slider button right disabled
	 */
	public static final String OPTIONS_SLIDER_BUTTON_RIGHT_DISABLED = "OptionSliderArrowRightDisabled";
	
	/**
	 * The default text alignment
	 */
	public static final UIStaticText.TextAlignment OPTIONS_SLIDER_TEXT_DEFAULT_ALIGNMENT = UIStaticText.TextAlignment.TEXTALIGN_CENTER;
	
	/**
	 * Set to true if the background should be rendered by default
	 */
	public static final boolean OPTIONS_SLIDER_RENDER_BACKGROUND = false;
	

	
	/**
	 * The default background atlas region used for scrollbars
	 */
	public static final String SCROLLBAR_BACKGROUND_FRAME = "SmallWhiteBackground";

	/**
	 * The default color of a scrollbar
	 */
	public static final SColor SCROLLBAR_BACKGROUND_FRAME_COLOR = new SColor(0, 0, 0, 255);
	/**
	 * The default normal state horizontal region used for a scrollbar's slider button
	 */
	public static final String SCROLLBAR_SLIDER_BUTTON_HORIZONTAL_NORMAL = "SliderHorizontal";

	/**
	 * The default pushed state horizontal region used for a scrollbar's slider button
	 */
	public static final String SCROLLBAR_SLIDER_BUTTON_HORIZONTAL_PUSHED = "SliderHorizontal";

	/**
	 * The default disabled state horizontal region used for a scrollbar's slider button
	 */
	public static final String SCROLLBAR_SLIDER_BUTTON_HORIZONTAL_DISABLED = "SliderHorizontal";

	/**
	 * The default normal state vertical region used for a scrollbar's slider button
	 */
	public static final String SCROLLBAR_SLIDER_BUTTON_VERTICAL_NORMAL = "SliderVertical";

	/**
	 * The default pushed state vertical region used for a scrollbar's slider button
	 */
	public static final String SCROLLBAR_SLIDER_BUTTON_VERTICAL_PUSHED = "SliderVertical";

	/**
	 * The default disabled state vertical region used for a scrollbar's slider button
	 */
	public static final String SCROLLBAR_SLIDER_BUTTON_VERTICAL_DISABLED = "SliderVertical";
	
	/**
	 * Set to true if the background should be rendered by default
	 */
	public static final boolean SCROLLBAR_RENDER_BACKGROUND = false;

	
	/**
	 * The default frame region used for scrollboxes that are horizontal
	 */
	public static final String SCROLLBOX_HORIZONTAL_FRAME = "SmallWhiteBackground";
	
	/**
	 * The default frame region used for scrollboxes that are vertical
	 */
	public static final String SCROLLBOX_VERTICAL_FRAME = "SmallWhiteBackground";
	
	/**
	 * The default frame region used for scrollboxes that are horizontal and vertical
	 */
	public static final String SCROLLBOX_BOTH_FRAME = "SmallWhiteBackground";

	/**
	 * The default color of a scrollbox
	 */
	public static final SColor SCROLLBOX_FRAME_COLOR = new SColor(0, 0, 0, 255);
	
	/**
	 * Set to true if the frame should be rendered by default
	 */
	public static final boolean SCROLLBOX_RENDER_FRAME = true;

	
	
	/**
	 * The default atlas region used for trackball backgrounds
	 */
	public static final String TRACKBALL_BACKGROUND = "TrackballBackground";

	/**
	 * The default normal state atlas region used for trackball pins
	 */
	public static final String TRACKBALL_BUTTON_NORMAL = "TrackballPinNormal";

	/**
	 * The default pushed state atlas region used for trackball pins
	 */
	public static final String TRACKBALL_BUTTON_PUSHED = "TrackballPinPushed";


	
	/**
	 * Font used for displaying a static text by default
	 */
	public static final String STATIC_TEXT_DEFAULT_FONT = "DroidSans";
	
	/**
	 * The default height of a static text's text font. The actual height of the text font 
	 * will be calculated by multiplying this with the actual height of the static text
	 */
	public static final float STATIC_TEXT_DEFAULT_SIZE = 0.5f;
	
	/**
	 * The default text color of a static text in normal state
	 */
	public static final SColor STATIC_TEXT_NORMAL_COLOR = new SColor(SColor.White);
	
	/**
	 * The default text color of a static text in pushed state
	 */
	public static final SColor STATIC_TEXT_PUSHED_COLOR = new SColor(SColor.White);
	
	/**
	 * The default text color of a static text in disabled state
	 */
	public static final SColor STATIC_TEXT_DISABLED_COLOR = new SColor(SColor.White);
	
	/**
	 * The default text color of a static text's links in normal state
	 */
	public static final SColor STATIC_TEXT_NORMAL_LINK_COLOR = new SColor(100, 131, 174, 255); 
	
	/**
	 * The default text color of a static text's links in pushed state
	 */
	public static final SColor STATIC_TEXT_PUSHED_LINK_COLOR = new SColor(100, 131, 174, 255); 
	
	/**
	 * The default shadow color of a static text
	 */
	public static final SColor STATIC_TEXT_SHADOW_COLOR = new SColor(0, 0, 0, 255);
	
	/**
	 * Set to true if a static text's shadow should be rendered by default
	 */
	public static final boolean STATIC_TEXT_DEFAULT_RENDER_SHADOW = true;

	/**
	 * Set to true if a static text's background frame should be rendered by default
	 */
	public static final boolean STATIC_TEXT_DEFAULT_RENDER_FRAME = false;

	/**
	 * The default X offset of a static text's shadow
	 */
	public static final int STATIC_TEXT_DEFAULT_SHADOW_OFFSET_X = 1;
	
	/**
	 * The default Y offset of a static text's shadow
	 */
	public static final int STATIC_TEXT_DEFAULT_SHADOW_OFFSET_Y = 1;
	
	/**
	 * The default X offset of the text
	 */
	public static final int STATIC_TEXT_DEFAULT_TEXT_OFFSET_X = 0;
	
	/**
	 * The default Y offset of the text
	 */
	public static final int STATIC_TEXT_DEFAULT_TEXT_OFFSET_Y = 0;
	
	/**
	 * Set to true if the text of a static text should be word wrapped by default
	 */
	public static final boolean STATIC_TEXT_DEFAULT_WORD_WARP = false;
	
	/**
	 * The default text alignment
	 */
	public static final UIStaticText.TextAlignment STATIC_TEXT_DEFAULT_ALIGNMENT = UIStaticText.TextAlignment.TEXTALIGN_CENTER;




}
