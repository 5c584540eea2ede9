/*
 * Builds one ad server request through its chained setters and checks the URL it produces.
 */
package com.renronia.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class AdserverRequestTest {

	@Test
	public void buildsTheUrlFromItsParameters() {
		// Test mode is switched on and then off, so no test parameter should remain; site and
		// keywords come out as site=12 and keywords=red+shoes.
		AdserverRequest request = new AdserverRequest("12", null, "3").setKeywords("red shoes")
				.setTestModeEnabled(true).setTestModeEnabled(false).setTextborderEnabled(false).setSite(null).setTarget("_blank");
		request.setAdserverURL("http://ads.example/ad");
		String url = request.createURL();
		assertTrue(url.startsWith("http://ads.example/ad?1=1&"));
		// The parameters are compared as a set, because only the leading 1=1 has a fixed place in
		// the query.
		assertEquals(new HashSet<String>(Arrays.asList("1=1", "site=12", "zone=3", "keywords=red+shoes", "textborder=0", "target=_blank")),
				new HashSet<String>(Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"))));
		assertEquals("_blank", request.getTarget());
	}
}
