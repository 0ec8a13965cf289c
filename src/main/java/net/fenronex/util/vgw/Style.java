/*
 * Describes the formatting of a cell: alignment, indent, HSV background color, four borders, font
 * and a fixed width. Every property has a default plus a flag that only its setter sets, so a
 * caller can tell an explicit value from an untouched default. overwriteWithStyle uses these flags
 * to layer one style over another, copying only the properties the other style set. isEqualTo
 * compares both the values and the flags.
 */
package net.fenronex.util.vgw;

public class Style {
	
	/**
	 * Public, and neither read nor written anywhere in this class.
	 */
	public String uniqueCellStyleName = null;

	public static enum HORIZONTAL_ALIGNMENT {LEFT, CENTER, RIGHT};
	public static enum VERTICAL_ALIGNMENT {TOP, MIDDLE, BOTTOM};
	public static enum FONT_NAME {ARIAL, CALIBRI, CONSOLAS};
	
	//Die ganzen Ausrichtungen uns so wollen gesetzt sein
	private HORIZONTAL_ALIGNMENT horizontalAlignment = HORIZONTAL_ALIGNMENT.LEFT;
	/**
	 * The getters return these defaults even when nothing was set; only the matching has-method
	 * tells whether a value was chosen.
	 */
	private VERTICAL_ALIGNMENT verticalAlignment = VERTICAL_ALIGNMENT.MIDDLE;
	private int indent = 0;
	
	//Hintergrundfarbe als HSV, jeder Wert von 0 bis 1
	private double backgroundColorHue_01 = 0.0;
	/**
	 * Defaults are hue 0.0, saturation 0.1 and value 1.0. hasBackgroundColor stays false until
	 * setBackgroundColor runs.
	 */
	private double backgroundColorSaturation_01 = 0.1;
	private double backgroundColorValue_01 = 1.0;
		
	/**
	 * All borders default to off.
	 */
	private boolean borderLeft = false;
	private boolean borderRight = false;
	private boolean borderTop = false;
	private boolean borderBottom = false;		
	
	private FONT_NAME fontName = FONT_NAME.CALIBRI;
	private int fontSize = 11;
	private boolean fontBold = false;
	
		
	/**
	 * 0 is only the default. The flag, not the value, tells whether a width was chosen.
	 */
	private int fixedWidth = 0;
	
	
	
	//Flags, die anzeigen, obs das entsprechende schon gesetzt wurde
	//oder die voreingestellten defaults einfach so übernommen wurden
	private boolean flagHasHorizontalAlignment = false;
	/**
	 * Once set, a flag never goes back to false; only a new Style starts with all flags cleared.
	 */
	private boolean flagHasVerticalAlignment = false;
	private boolean flagHasIndent = false;	
	
	private boolean flagHasBackgroundColor = false;
	
	private boolean flagHasBorderLeft = false;
	private boolean flagHasBorderRight = false;
	private boolean flagHasBorderTop = false;
	private boolean flagHasBorderBottom = false;	
	
	private boolean flagHasFontName = false;
	private boolean flagHasFontSize = false;	
	private boolean flagHasFontBold = false;
	
	private boolean flagHasFixedWidth = false;

	
	/**
	 * Like every setter here, stores the value as given, null included, and marks the property as
	 * set.
	 */
	public void setHorizontalAlignment(HORIZONTAL_ALIGNMENT theHorizontalAlignment) {
		horizontalAlignment = theHorizontalAlignment;
		flagHasHorizontalAlignment = true;
	}
	
	public HORIZONTAL_ALIGNMENT getHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	public boolean hasHorizontalAlignment() {
		return flagHasHorizontalAlignment;
	}	
		
	
	public void setVerticalAlignment(VERTICAL_ALIGNMENT theVerticalAlignment) {
		verticalAlignment = theVerticalAlignment;
		flagHasVerticalAlignment = true;
	}
	
	public VERTICAL_ALIGNMENT getVerticalAlignment() {
		return verticalAlignment;
	}
	
	public boolean hasVerticalAlignment() {
		return flagHasVerticalAlignment;
	}
	
	
	/**
	 * Stored without a range check, so negative values are kept too.
	 */
	public void setIndent(int theIndentAsNumberOfChars) {
		indent = theIndentAsNumberOfChars;
		flagHasIndent = true;
	}
	
	public int getIndent() {
		return indent;
	}
	
	public boolean hasIndent() {
		return flagHasIndent;
	}	
	
	//Werte ausserhalb von 0..1 werden in den Bereich 0..1 zurückgefaltet
	public void setBackgroundColor(double hue_from_0_to_1, double saturation_from_0_to_1, double value_or_brightness_from_0_1) {
		// Each of the three components is folded the same way. Values inside 0..1, both ends
		// included, are kept. Otherwise the (int) cast cuts off the integer part, truncating
		// toward zero, and the loops move the remainder into range. Example: 2.3 becomes about
		// 0.3; -1.25 becomes -0.25 and then 0.75; 3.0 becomes 0.0, not 1.0.
		backgroundColorHue_01 = hue_from_0_to_1;
		if(backgroundColorHue_01 < 0.0 || backgroundColorHue_01 > 1.0) {
			long backgroundColorHue_01_int = (int)backgroundColorHue_01;
			backgroundColorHue_01 -= backgroundColorHue_01_int;
			while(backgroundColorHue_01 < 0.0) {backgroundColorHue_01 += 1;}
			while(backgroundColorHue_01 > 1.0) {backgroundColorHue_01 -= 1;}			
		}
		
		backgroundColorSaturation_01 = saturation_from_0_to_1;
		if(backgroundColorSaturation_01 < 0.0 || backgroundColorSaturation_01 > 1.0) {
			long backgroundColorSaturation_01_int = (int)backgroundColorSaturation_01;
			backgroundColorSaturation_01 -= backgroundColorSaturation_01_int;
			while(backgroundColorSaturation_01 < 0.0) {backgroundColorSaturation_01 += 1;}
			while(backgroundColorSaturation_01 > 1.0) {backgroundColorSaturation_01 -= 1;}			
		}
		
		backgroundColorValue_01 = value_or_brightness_from_0_1;
		if(backgroundColorValue_01 < 0.0 || backgroundColorValue_01 > 1.0) {
			long backgroundColorValue_01_int = (int)backgroundColorValue_01;
			backgroundColorValue_01 -= backgroundColorValue_01_int;
			while(backgroundColorValue_01 < 0.0) {backgroundColorValue_01 += 1;}
			while(backgroundColorValue_01 > 1.0) {backgroundColorValue_01 -= 1;}			
		}	
		
		// The flag is set even when folding changed the given values.
		flagHasBackgroundColor = true;
	}
	
	/**
	 * Returns the folded value, or the default when setBackgroundColor was never called.
	 */
	public double getBackgroundColor_Hue_01() {
		return backgroundColorHue_01;
	}
	
	public double getBackgroundColor_Saturation_01() {
		return backgroundColorSaturation_01;
	}
	
	public double getBackgroundColor_Value_01() {
		return backgroundColorValue_01;
	}
	
	public boolean hasBackgroundColor() {
		return flagHasBackgroundColor;
	}
	
	
	public void setBorderLeft(boolean drawBorder) {
		borderLeft = drawBorder;
		flagHasBorderLeft = true;
	}
	
	public boolean getBorderLeftDraw() {
		return borderLeft;
	}
	
	public boolean hasBorderLeft() {
		return flagHasBorderLeft;
	}	
	
	
	public void setBorderRight(boolean drawBorder) {
		borderRight = drawBorder;
		flagHasBorderRight = true;
	}
	
	public boolean getBorderRightDraw() {
		return borderRight;
	}	
	
	public boolean hasBorderRight() {
		return flagHasBorderRight;
	}
	
	
	public void setBorderTop(boolean drawBorder) {
		borderTop = drawBorder;
		flagHasBorderTop = true;
	}
	
	public boolean getBorderTopDraw() {
		return borderTop;
	}	
	
	public boolean hasBorderTop() {
		return flagHasBorderTop;
	}	
	
	
	public void setBorderBottom(boolean drawBorder) {
		borderBottom = drawBorder;
		flagHasBorderBottom = true;
	}
	
	public boolean getBorderBottomDraw() {
		return borderBottom;
	}		
	
	public boolean hasBorderBottom() {
		return flagHasBorderBottom;
	}

	
	
	public void setFontName(FONT_NAME theFontName) {
		fontName = theFontName;
		flagHasFontName = true;
	}
	
	public FONT_NAME getFontName() {
		return fontName;
	}
	
	public boolean hasFontName() {
		return flagHasFontName;
	}	
	
	
	/**
	 * Stored without a range check.
	 */
	public void setFontSize(int theFontSizeInPxIGuess) {
		fontSize = theFontSizeInPxIGuess;
		flagHasFontSize = true;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public boolean hasFontSize() {
		return flagHasFontSize;
	}	
	
	
	public void setFontBold(boolean theFontBold) {
		fontBold = theFontBold;
		flagHasFontBold = true;
	}
	
	public boolean getFontBold() {
		return fontBold;
	}
	
	public boolean hasFontBold() {
		return flagHasFontBold;
	}	
	
	
	
	/**
	 * Stored without a range check. A width of 0 counts as set once this is called.
	 */
	public void setFixedWidth(int theFixedWidth) {
		fixedWidth = theFixedWidth;
		flagHasFixedWidth = true;
	}
	
	public int getFixedWidth() {
		return fixedWidth;
	}
	
	public boolean hasFixedWidth() {
		return flagHasFixedWidth;
	}		
	
	
	/**
	 * Merges in place. Each property the argument has set replaces this style's value and becomes
	 * set here too; properties the argument left unset keep this style's value and flag. Example:
	 * if this style set bold and the argument set only font size 14, the result is bold with size
	 * 14 and both flags set. A null argument throws NullPointerException.
	 */
	public void overwriteWithStyle(Style styleWithHigherPriority) {

		
		if(styleWithHigherPriority.hasHorizontalAlignment()) {
			setHorizontalAlignment( styleWithHigherPriority.getHorizontalAlignment() );
		}
		
		
		if(styleWithHigherPriority.hasVerticalAlignment()) {
			setVerticalAlignment( styleWithHigherPriority.getVerticalAlignment() );
		}
		
		
		if(styleWithHigherPriority.hasIndent()) {
			setIndent( styleWithHigherPriority.getIndent() );
		}
		
		
		// The stored components are already inside 0..1, so passing them through
		// setBackgroundColor again leaves them unchanged.
		if(styleWithHigherPriority.hasBackgroundColor()) {
			setBackgroundColor(
				styleWithHigherPriority.getBackgroundColor_Hue_01(),
				styleWithHigherPriority.getBackgroundColor_Saturation_01(),
				styleWithHigherPriority.getBackgroundColor_Value_01()
			);
		}		
		
		if(styleWithHigherPriority.hasBorderLeft()) {
			setBorderLeft( styleWithHigherPriority.getBorderLeftDraw() );
		}		

		if(styleWithHigherPriority.hasBorderRight()) {
			setBorderRight( styleWithHigherPriority.getBorderRightDraw() );
		}		
				
		if(styleWithHigherPriority.hasBorderTop()) {
			setBorderTop( styleWithHigherPriority.getBorderTopDraw() );
		}		
				
		if(styleWithHigherPriority.hasBorderBottom()) {
			setBorderBottom( styleWithHigherPriority.getBorderBottomDraw() );
		}		
		
		if(styleWithHigherPriority.hasFontName()) {
			setFontName( styleWithHigherPriority.getFontName() );
		}
		
		if(styleWithHigherPriority.hasFontSize()) {
			setFontSize( styleWithHigherPriority.getFontSize() );
		}
		
		if(styleWithHigherPriority.hasFontBold()) {
			setFontBold( styleWithHigherPriority.getFontBold() );
		}		
		
		if(styleWithHigherPriority.hasFixedWidth()) {
			setFixedWidth( styleWithHigherPriority.getFixedWidth() );
		}		
		
	} //overwriteWithStyle
	
	
	
	/**
	 * Two styles are equal only if the same properties are flagged as set and every value matches,
	 * including the defaults behind unset flags. A style that explicitly set LEFT alignment
	 * therefore differs from a fresh one, even though both report LEFT. Doubles are compared
	 * exactly with ==. The other style's private fields are read directly, so a null argument
	 * throws NullPointerException.
	 */
	public boolean isEqualTo(Style theOtherStyle) {
		
		 if(	   	 flagHasHorizontalAlignment==theOtherStyle.flagHasHorizontalAlignment
		 			&& flagHasVerticalAlignment==theOtherStyle.flagHasVerticalAlignment
		 			&& flagHasIndent==theOtherStyle.flagHasIndent
		 			&& flagHasBackgroundColor==theOtherStyle.flagHasBackgroundColor
		 			&& flagHasBorderLeft==theOtherStyle.flagHasBorderLeft
		 			&& flagHasBorderRight==theOtherStyle.flagHasBorderRight
		 			&& flagHasBorderTop==theOtherStyle.flagHasBorderTop
		 			&& flagHasBorderBottom==theOtherStyle.flagHasBorderBottom
		 			&& flagHasFontName==theOtherStyle.flagHasFontName
		 			&& flagHasFontSize==theOtherStyle.flagHasFontSize
		 			&& flagHasFontBold==theOtherStyle.flagHasFontBold
		 			&& flagHasFixedWidth==theOtherStyle.flagHasFixedWidth
		 
		 			&& horizontalAlignment==theOtherStyle.horizontalAlignment
		 			&& verticalAlignment==theOtherStyle.verticalAlignment
		 			&& indent==theOtherStyle.indent
		 			&& backgroundColorHue_01==theOtherStyle.backgroundColorHue_01
		 			&& backgroundColorSaturation_01==theOtherStyle.backgroundColorSaturation_01
		 			&& backgroundColorValue_01==theOtherStyle.backgroundColorValue_01
		 			&& borderLeft==theOtherStyle.borderLeft
		 			&& borderRight==theOtherStyle.borderRight
		 			&& borderTop==theOtherStyle.borderTop
		 			&& borderBottom==theOtherStyle.borderBottom
		 			&& fontName==theOtherStyle.fontName
		 			&& fontSize==theOtherStyle.fontSize
		 			&& fontBold==theOtherStyle.fontBold		 
		 			&& fixedWidth==theOtherStyle.fixedWidth
		 
		 ) {
			 return true;
		 }
		 else { return false; }
			
	} //isEqualTo

}
