/*
 * Collects ad-server query parameters in a string map and renders them as one request URL. Each
 * fluent setter ignores null, writes its value under a fixed short key while holding the map's
 * lock, and returns this so calls can be chained. Integer values are stored as decimal strings,
 * which the typed getters parse back. toString, and createURL which delegates to it, appends every
 * stored pair to the base URL. Setters may be called in any order and repeatedly; a later call
 * replaces the earlier value.
 */
package com.renronia.adview;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdserverRequest 
{
	/**
	 * Parameter access locks on this map, while the ad server URL accessors and toString lock on
	 * the object itself; toString also locks the map while it reads the parameters.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	
	/**
	 * These strings are the query parameter names actually sent; several differ from the field
	 * names, for example latitude goes out as "lat" and the background as "paramBG".
	 */
	private final String 
		parameter_site = "site", 
		parameter_ip = "ip", 
		parameter_userAgent = "ua", 
		parameter_url = "url", 
		parameter_keywords = "keywords", 
		parameter_premium = "premium", 
		parameter_zone = "zone", 
		parameter_key = "key", 
		parameter_test = "test", 
		parameter_count = "count", 
		parameter_country = "country", 
		parameter_region = "region", 
		parameter_adstype = "adstype", 
		parameter_over_18 = "over_18", 
		parameter_latitude = "lat", 
		parameter_longitude = "long", 
		parameter_textborder = "textborder", 
		parameter_border = "paramBORDER", 
		parameter_background = "paramBG", 
		parameter_link = "paramLINK", 
		parameter_carrier = "carrier", 
		parameter_image_size = "imgSize", 
		parameter_target = "target", 
		parameter_pixel = "pixel", 
		parameter_min_size_x = "min_size_x", 
		parameter_min_size_y = "min_size_y";
	
	/**
	 * toString appends "?" directly after this base, so the base is expected to carry no query
	 * string of its own.
	 */
	private String adserverURL = "http://ads.mocean.mobi/ad";
	
	/**
	 * With no parameters set, toString yields just the base URL plus the "1=1" placeholder.
	 */
	public AdserverRequest(){}
	
	/**
	 * Each of the three values is skipped on its own if null, so a partly null call leaves only
	 * those keys absent.
	 */
	public AdserverRequest(String site, String url, String zone)
	{
		setSite(site);
		setUrl(url);
		setZone(zone);
	}
	
	/**
	 * Accessing the URL under the object lock keeps it from changing while toString, which holds
	 * the same lock, is building the string.
	 */
	public synchronized String getAdserverURL()
	{
		return adserverURL;
	}
	
	public synchronized void setAdserverURL(String adserverURL)
	{
		this.adserverURL = adserverURL;
	}
	
	/**
	 * A null argument leaves any earlier value in place; only the test and pixel flags can ever be
	 * removed from the map.
	 */
	public AdserverRequest setSite(String site)
	{
		if(site != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_site, site);
			}
		}
		return this;
	}

	public AdserverRequest setIp(String ip)
	{
		if(ip != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_ip, ip);
			}
		}
		return this;
	}
	
	public AdserverRequest setUa(String ua)
	{
		if(ua != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_userAgent, ua);
			}
		}
		return this;
	}

	
	public AdserverRequest setUrl(String url)
	{
		if(url != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_url, url);
			}
		}
		return this;
	}
	
	public AdserverRequest setKeywords(String keywords)
	{
		if(keywords != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_keywords, keywords);
			}
		}
		return this;
	}

	/**
	 * The number is stored as text, for example 1 becomes "1", which getPremium parses back into
	 * 1.
	 */
	public AdserverRequest setPremium(Integer premium)
	{
		if(premium != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_premium, String.valueOf(premium));
			}
		}
		return this;
	}

	public AdserverRequest setZone(String zone)
	{
		if(zone != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_zone, zone);
			}
		}
		return this;
	}

	public AdserverRequest setKey(Integer key)
	{
		if(key != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_key, String.valueOf(key));
			}
		}
		return this;
	}

	/**
	 * True sends test=1, false removes the key so the parameter disappears from the URL, and null
	 * changes nothing.
	 */
	public AdserverRequest setTestModeEnabled(Boolean enabled)
	{
		if(enabled != null) 
		{
			synchronized(parameters)
			{
				if(enabled)
				{
					parameters.put(parameter_test, "1");
				}
				else
				{
					parameters.remove(parameter_test);
				}
			}
		}
		return this;
	}

	public AdserverRequest setCount(Integer count)
	{
		if(count != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_count, String.valueOf(count));
			}
		}
		return this;
	}
	
	public AdserverRequest setCountry(String country)
	{
		if(country != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_country, country);
			}
		}
		return this;
	}
	
	public AdserverRequest setRegion(String region)
	{
		if(region != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_region, region);
			}
		}
		return this;
	}

	public AdserverRequest setAdstype(Integer adstype)
	{
		if(adstype != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_adstype, String.valueOf(adstype));
			}
		}
		return this;
	}

	
	public AdserverRequest setOver18(Integer over18)
	{
		if(over18 != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_over_18, String.valueOf(over18));
			}
		}
		return this;
	}

	
	/**
	 * Latitude and longitude are stored as the caller's text with no numeric check, and their
	 * getters return that text unchanged.
	 */
	public AdserverRequest setLatitude(String latitude)
	{
		if(latitude != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_latitude, latitude);
			}
		}
		return this;
	}
	
	public AdserverRequest setLongitude(String longitude)
	{
		if(longitude != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_longitude, longitude);
			}
		}
		return this;
	}
	
	/**
	 * Unlike the test and pixel flags, false is sent explicitly as textborder=0 rather than being
	 * removed.
	 */
	public AdserverRequest setTextborderEnabled(Boolean enabled)
	{
		if(enabled != null) 
		{
			synchronized(parameters)
			{
				if(enabled)
				{
					parameters.put(parameter_textborder, "1");
				}
				else
				{
					parameters.put(parameter_textborder, "0");
				}
			}
		}
		return this;
	}

	
	public AdserverRequest setParamBorder(String paramBorder)
	{
		if(paramBorder != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_border, paramBorder);
			}
		}
		return this;
	}
	
	public AdserverRequest setParamBG(String paramBG)
	{
		if(paramBG != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_background, paramBG);
			}
		}
		return this;
	}
	
	public AdserverRequest setParamLINK(String paramLINK)
	{
		if(paramLINK != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_link, paramLINK);
			}
		}
		return this;
	}

	public AdserverRequest setCarrier(String carrier)
	{
		if(carrier != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_carrier, carrier);
			}
		}
		return this;
	}

	public AdserverRequest setImageSize(Integer imageSize)
	{
		if(imageSize != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_image_size, String.valueOf(imageSize));
			}
		}
		return this;
	}

	public AdserverRequest setTarget(String target)
	{
		if(target != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_target, target);
			}
		}
		return this;
	}

	/**
	 * This flag behaves like the test flag: true stores "1" and false removes the key.
	 */
	public AdserverRequest setPixelModeEnabled(Boolean enabled)
	{
		if(enabled != null) 
		{
			synchronized(parameters)
			{
				if(enabled)
				{
					parameters.put(parameter_pixel, "1");
				}
				else
				{
					parameters.remove(parameter_pixel);
				}
			}
		}
		return this;
	}

	/**
	 * As with the other Integer setters, the value is kept as its decimal string, for example 320
	 * becomes "320".
	 */
	public AdserverRequest setMinSizeX(Integer minSizeX)
	{
		if(minSizeX != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_min_size_x, String.valueOf(minSizeX));
			}
		}
		return this;
	}

	public AdserverRequest setMinSizeY(Integer minSizeY)
	{
		if(minSizeY != null) 
		{
			synchronized(parameters)
			{
				parameters.put(parameter_min_size_y, String.valueOf(minSizeY));
			}
		}
		return this;
	}

	/**
	 * Each getter reads under the map lock and returns null for a key that was never set.
	 */
	public String getSite() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_site);
		}
	}

	public String getIp() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_ip);
		}
	}

	public String getUa() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_userAgent);
		}
	}

	public String getUrl() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_url);
		}
	}

	public String getKeywords() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_keywords);
		}
	}

	/**
	 * This returns null when unset; otherwise it returns the parsed value.
	 */
	public Integer getPremium() 
	{
		synchronized(parameters)
		{
			String premium = parameters.get(parameter_premium);
			return getIntParameter(premium);
		}
	}

	public String getZone() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_zone);
		}
	}

	public Integer getKey() 
	{
		synchronized(parameters)
		{
			String key = parameters.get(parameter_key);
			return getIntParameter(key);
		}
	}

	public Integer getCount() 
	{
		synchronized(parameters)
		{
			String count = parameters.get(parameter_count);
			return getIntParameter(count);
		}
	}
	
	public String getCountry() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_country);
		}
	}

	public String getRegion() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_region);
		}
	}

	public Integer getAdstype() 
	{
		synchronized(parameters)
		{
			String adstype = parameters.get(parameter_adstype);
			return getIntParameter(adstype);
		}
	}
	
	public Integer getOver18() 
	{
		synchronized(parameters)
		{
			String over_18 = parameters.get(parameter_over_18);
			return getIntParameter(over_18);
		}
	}
	
	public String getLatitude() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_latitude);
		}
	}
	
	public String getLongitude() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_longitude);
		}
	}
	
	public String getParamBorder() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_border);
		}
	}
	
	public String getParamBG() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_background);
		}
	}
	
	public String getParamLINK() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_link);
		}
	}

	public String getCarrier() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_carrier);
		}
	}
	
	public Integer getImageSize() 
	{
		synchronized(parameters)
		{
			String image_size = parameters.get(parameter_image_size);
			return getIntParameter(image_size);
		}
	}

	/**
	 * The target is returned as the string given to setTarget.
	 */
	public String getTarget() 
	{
		synchronized(parameters)
		{
			return parameters.get(parameter_target);
		}
	}
	
	public Integer getMinSizeX() 
	{
		synchronized(parameters)
		{
			String minSizeX = parameters.get(parameter_min_size_x);
			return getIntParameter(minSizeX);
		}
	}
	
	
	public Integer getMinSizeY() 
	{
		synchronized(parameters)
		{
			String minSizeY = parameters.get(parameter_min_size_y);
			return getIntParameter(minSizeY);
		}
	}
	
	/**
	 * Null passes through as null; otherwise the text is parsed. Keys read this way are only
	 * written from String.valueOf(Integer), so the parse round-trips, for example "-5" gives -5.
	 */
	private Integer getIntParameter(String stringValue) 
	{
		return stringValue != null? Integer.parseInt(stringValue) : null;
	}

	/**
	 * This returns the same string as toString, built under the same object lock.
	 */
	public synchronized String createURL() throws IllegalStateException
	{
		return this.toString();
	}

	public synchronized String toString()
	{
		// keySet is a live view of the map, so the loop below sees whatever pairs exist while the
		// map lock is held.
		Set<String> keySet = parameters.keySet();
		
		StringBuilder builderToString = new StringBuilder();
		
		//Add dummy parameter so all other parameters are appended with "&" before them
		String adserverURL = this.adserverURL + "?" + "1=1";
		builderToString.append(adserverURL);
		
		// Holding the map lock keeps setters out during iteration; a concurrent put could
		// otherwise make the HashMap iterator throw ConcurrentModificationException.
		synchronized(parameters)
		{
			// Parameters come out in HashMap iteration order, not in the order the setters were
			// called.
			Iterator<String> parameterNames = keySet.iterator();
			while(parameterNames.hasNext())
			{
				String param = parameterNames.next();
				String value = parameters.get(param);
				// Every setter skips null and stores non-null text, so this check does not filter
				// anything out for values put there by the setters.
				if(value != null)
				{
					// Only the value is encoded, using the one-argument URLEncoder.encode (the
					// platform default charset, with spaces as '+'), for example keywords "red
					// shoes" gives "&keywords=red+shoes". Names are appended as they are.
					builderToString.append('&'+ param + '=' + URLEncoder.encode(value));
				}
			}
		}
		
		return builderToString.toString();
	}
	
}
