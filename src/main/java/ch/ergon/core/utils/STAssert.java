package ch.ergon.core.utils;

import ch.ergon.STSettings;

import junit.framework.Assert;

/**
 * Utility class to centrally control {@link Assert} implementations.
 * 
 */

public final class STAssert {

	private STAssert() {

	}

	/**
	 * This method asserts if a given boolean value is assumed to be true. In
	 * case the the assertion fails, a {@link AssertionFailedError} exception is
	 * thrown.
	 * 
	 * @param b
	 *            the expression to be evaluated.
	 */
	public static void assertTrue(boolean b) {
		// When assertions are switched off in the settings, both methods return without doing
		// anything.
		if (STSettings.ASSERT_ENABLED) {
			Assert.assertTrue(b);
		}
	}

	/**
	 * This method encourages the failing of test cases. In case this method is
	 * reached, a {@link AssertionFailedError} exception is thrown.
	 */
	public static void fail() {
		if (STSettings.ASSERT_ENABLED) {
			Assert.fail();
		}
	}
}
