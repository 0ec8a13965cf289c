/*
 * Checks that Style tracks whether each field was set, not only its value, and how colour input is
 * normalised.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StyleTest {

	@Test
	void overwriteTakesOnlyTheFieldsTheOtherStyleSet() {
		Style base = new Style();
		base.setFontBold(true);
		base.setFontSize(14);
		Style other = new Style();
		other.setFontSize(9);

		// Only the fields set on other are copied: size 14 becomes 9, bold stays true, and the
		// unset name and colour stay unset.
		base.overwriteWithStyle(other);

		assertTrue(base.getFontBold());
		assertEquals(9, base.getFontSize());
		assertFalse(base.hasFontName());
		assertFalse(base.hasBackgroundColor());
	}

	@Test
	void isEqualToTellsASetDefaultFromAnUnsetOne() {
		Style setDefault = new Style();
		setDefault.setFontBold(false);
		Style sameSetDefault = new Style();
		sameSetDefault.setFontBold(false);

		// A field set explicitly to its default value still differs from one that was never set.
		assertTrue(new Style().isEqualTo(new Style()));
		assertTrue(setDefault.isEqualTo(sameSetDefault));
		assertFalse(setDefault.isEqualTo(new Style()));
	}

	@Test
	void backgroundColorFoldsValuesOutsideZeroToOne() {
		Style style = new Style();
		style.setBackgroundColor(1.25, -0.25, 2.0);

		// Each component is folded into the unit range: 1.25 gives 0.25, -0.25 gives 0.75 and 2.0
		// gives 0.0.
		assertEquals(0.25, style.getBackgroundColor_Hue_01());
		assertEquals(0.75, style.getBackgroundColor_Saturation_01());
		assertEquals(0.0, style.getBackgroundColor_Value_01());
		assertTrue(style.hasBackgroundColor());
	}

}
