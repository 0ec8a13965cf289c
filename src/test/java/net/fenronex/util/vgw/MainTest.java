/*
 * Captures standard output while Main.main runs and expects exactly one Hello World line. The
 * finally block restores System.out even if main throws.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTest {

	@Test
	void printsGreeting() {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		assertEquals("Hello World" + System.lineSeparator(), out.toString());
	}

}
