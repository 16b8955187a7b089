package com.syvevan.services.common.utils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanserUtils {
	private static final Logger logger = LoggerFactory.getLogger(CleanserUtils.class);

	public static String customStringCleanser(String inputString) {
		logger.debug("Unvalidated string : {}", inputString);
		// Null and empty input are returned unchanged, so callers may still get null.
		if (Objects.isNull(inputString) || inputString.isEmpty())
			return inputString;

		// Every raw CR and LF character is removed before the percent-encoded forms.
		String cleansedString = inputString.replaceAll("(\\r|\\n)", "");
		// The encoded forms are removed until none is left, so pieces that join up after a
		// removal, as in "%0%0dd", go too.
		String previous;
		do {
			previous = cleansedString;
			// removing URL-encoded CR characters
			cleansedString = cleansedString.replace("%0d", "").replace("%0D", "");
			// removing URL-encoded LF characters
			cleansedString = cleansedString.replace("%0a", "").replace("%0A", "");
		} while (!cleansedString.equals(previous));

		logger.debug("Cleansed string : {}", cleansedString);
		return cleansedString;
	}
}
