/*
 * Stand-in for the geocoder's name look-up, which Robolectric can't do: a Robolectric shadow of
 * Geocoder that answers from the small places file stubs/places.txt (name|locality|country|lat|lon).
 * A place matches when every word of the query is in its name, locality or country.
 */
package stubs.geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		String[] words = locationName.toLowerCase(Locale.ROOT).trim().split("\\s+");
		for (String line : Files.readAllLines(Paths.get("stubs/places.txt"), StandardCharsets.UTF_8)) {
			String[] place = line.split("\\|");
			String text = (place[0] + " " + place[1] + " " + place[2]).toLowerCase(Locale.ROOT);
			boolean match = true;
			for (String word : words) {
				match &= text.contains(word);
			}
			if (match && found.size() < maxResults) {
				Address address = new Address(Locale.getDefault());
				address.setFeatureName(place[0]);
				address.setLocality(place[1]);
				address.setCountryName(place[2]);
				address.setLatitude(Double.parseDouble(place[3]));
				address.setLongitude(Double.parseDouble(place[4]));
				found.add(address);
			}
		}
		return found;
	}
}
