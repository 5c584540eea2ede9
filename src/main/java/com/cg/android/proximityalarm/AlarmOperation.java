/*
 * Stores proximity alarms in one SQLite table and adds static helpers for distances, radius
 * choices and MD5 strings. Every database method first calls initialize, which opens the database
 * and creates the table if needed, and ends with close. Each call therefore opens and closes its
 * own connection through the shared static myDB and cursor c. Booleans are stored as the strings
 * 'true' and 'false', and coordinates as degrees, while callers pass GeoPoint microdegrees. The
 * row whose id is Constants.alarmId is written by setAlarmTone, setAlarmToneProperty and
 * setNewUser rather than by addAlarm.
 */
package com.cg.android.proximityalarm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ArrayAdapter;

import com.google.android.maps.GeoPoint;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AlarmOperation {

	static final String TAG = "AlarmOperation";

	/**
	 * Shared by every method. It is replaced on each initialize and closed by close, so a handle
	 * kept from an earlier call may already be closed.
	 */
	static SQLiteDatabase myDB = null;
	static Cursor c = null;

	public static void initialize() {
		try {
			AlarmOperation.addLog(TAG, "Constants.context: " + Constants.context.toString());
			// Mode 0 is Context.MODE_PRIVATE.
			myDB = Constants.context.openOrCreateDatabase(Constants.DB_NAME, 0, null);
			// The column order here fixes the positional order that addAlarm's VALUES list relies
			// on. IF NOT EXISTS makes repeated calls harmless and leaves an existing table
			// unchanged.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.TB_ALARM
					+ " (alarmId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, userId int(10"
					+ ") NOT NULL, alarmName varchar(50) NOT NULL, alarmDesc varchar(512) NOT NULL, "
					+ " alarmLat double NOT NULL, alarmLon double NOT NULL, alarmRadius int NOT NULL, "
					+ "isActive boolean NOT NULL, isDeleted boolean NOT NULL, isTriggered boolean NOT NULL, "
					+ "lastTriggered double NOT NULL);");
		} catch (SQLiteException se) {
			// Errors only reach addLog, so callers go on with whatever myDB holds.
			AlarmOperation.addLog(TAG, se.toString());
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		}
	}

	/**
	 * Not wrapped in try, so a query failure reaches the caller.
	 */
	public static int getNextId() {
		initialize();
		int id = Constants.alarmId;
		c = null;
		// SQLITE_SEQUENCE keeps the largest AUTOINCREMENT id used for the table and has no row for
		// it until the first insert.
		c = myDB.rawQuery("SELECT seq from SQLITE_SEQUENCE where name LIKE '" + Constants.TB_ALARM + "';", null);
		// With no sequence row, id stays at Constants.alarmId, so the result is 1000001. With seq
		// 1000007, the result is 1000008.
		if (c != null && 1 == c.getCount()) {
			c.moveToFirst();
			id = c.getInt(c.getColumnIndex("seq"));
		}
		if (c != null) {
			c.deactivate();
			c.close();
		}
		close();
		AlarmOperation.addLog(TAG, "id: " + id);
		return ++id;
	}

	/**
	 * Returns every row of Constants.currentUserId, including deleted and inactive ones. On an
	 * exception it returns the alarms read so far.
	 */
	public static ArrayList<Alarm> getAlarms(Location loc) {
		initialize();
		ArrayList<Alarm> alarmList = new ArrayList<Alarm>();
		Alarm alarm = null;
		c = null;
		try {
			c = myDB.rawQuery("SELECT * from " + Constants.TB_ALARM + " where userId = " + Constants.currentUserId
					+ ";", null);
			if (c.moveToFirst()) {
				do {
					alarm = new Alarm();
					alarm.setAlarmId(c.getInt(c.getColumnIndex("alarmId")));
					alarm.setName(c.getString(c.getColumnIndex("alarmName")));
					alarm.setDesc(c.getString(c.getColumnIndex("alarmDesc")));
					alarm.setRadius(c.getInt(c.getColumnIndex("alarmRadius")));
					// Degrees become microdegrees by truncation, e.g. 12.3456789 gives 12345678.
					alarm.setLoc(new GeoPoint((int) (c.getDouble(c.getColumnIndex("alarmLat")) * 1E6), (int) (c
							.getDouble(c.getColumnIndex("alarmLon")) * 1E6)));
					// Boolean.valueOf yields true only for the text "true", ignoring case. Any
					// other stored value reads as false.
					alarm.setIsActive(Boolean.valueOf(c.getString(c.getColumnIndex("isActive"))));
					alarm.setIsDeleted(Boolean.valueOf(c.getString(c.getColumnIndex("isDeleted"))));
					alarm.setIsTriggered(Boolean.valueOf(c.getString(c.getColumnIndex("isTriggered"))));
					alarm.setLastTriggered(c.getDouble(c.getColumnIndex("lastTriggered")));
					// Distance is left unset when no location is given.
					if (loc != null) {
						alarm.setDistance(AlarmOperation.getDistance(alarm.getLoc(), loc));
					}
					alarmList.add(alarm);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
			close();
		}
		return alarmList;
	}

	/**
	 * Returns null when no row matches or the read fails.
	 */
	public static Alarm getAlarm(int id) {
		initialize();
		Alarm alarm = null;
		try {
			c = myDB.rawQuery("SELECT * from " + Constants.TB_ALARM + " where alarmId = " + id + ";", null);
			if (c.moveToFirst()) {
				alarm = new Alarm();
				alarm.setAlarmId(c.getInt(c.getColumnIndex("alarmId")));
				alarm.setUserId(c.getInt(c.getColumnIndex("userId")));
				alarm.setName(c.getString(c.getColumnIndex("alarmName")));
				alarm.setDesc(c.getString(c.getColumnIndex("alarmDesc")));
				alarm.setRadius(c.getInt(c.getColumnIndex("alarmRadius")));
				alarm
						.setLoc(new GeoPoint((int) (c.getDouble(c.getColumnIndex("alarmLat")) * 1E6), (int) (c
								.getDouble(c.getColumnIndex("alarmLon")) * 1E6)));
				alarm.setIsActive(Boolean.valueOf(c.getString(c.getColumnIndex("isActive"))));
				alarm.setIsDeleted(Boolean.valueOf(c.getString(c.getColumnIndex("isDeleted"))));
				alarm.setIsTriggered(Boolean.valueOf(c.getString(c.getColumnIndex("isTriggered"))));
				alarm.setLastTriggered(c.getDouble(c.getColumnIndex("lastTriggered")));
			}
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
			close();
		}
		return alarm;
	}

	public static void addAlarm(Alarm alarm) {
		initialize();
		try {
			// Values are positional and must follow the CREATE TABLE column order. Name and
			// description are bound as parameters, and String.valueOf turns a null into the text
			// "null". A new alarm starts active, not deleted, not triggered, and stamped with the
			// current time in milliseconds.
			myDB.execSQL("INSERT INTO " + Constants.TB_ALARM + " Values (" + alarm.getAlarmId() + ","
					+ alarm.getUserId() + ",?,?,"
					+ alarm.getLoc().getLatitudeE6() / 1E6 + "," + alarm.getLoc().getLongitudeE6() / 1E6 + ","
					+ alarm.getRadius() + ",'true', 'false', 'false'," + System.currentTimeMillis() + ");",
					new Object[] { String.valueOf(alarm.getName()), String.valueOf(alarm.getDesc()) });
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * Changes only name, description and radius. Location has its own update.
	 */
	public static void updateAlarmDetails(Alarm alarm) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET alarmName = ?,alarmDesc = ?"
					+ ",alarmRadius = " + alarm.getRadius() + " where alarmId = "
					+ alarm.getAlarmId() + ";",
					new Object[] { String.valueOf(alarm.getName()), String.valueOf(alarm.getDesc()) });
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	public static void updateAlarmLocation(Alarm alarm) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET alarmLat = " + alarm.getLoc().getLatitudeE6() / 1E6
					+ ",alarmLon = " + alarm.getLoc().getLongitudeE6() / 1E6 + " where alarmId = " + alarm.getAlarmId()
					+ ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	public static void activate(int id) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET isActive = 'true'" + "where alarmId = " + id + ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	public static void deactivate(int id) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET isActive = 'false'" + "where alarmId = " + id + ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * lastTriggered is set to now whether trigger is true or false.
	 */
	public static void updateTrigger(int id, boolean trigger) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET isTriggered = '" + String.valueOf(trigger)
					+ "', lastTriggered = " + System.currentTimeMillis() + " where alarmId = " + id + ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * Only flags the row. It stays in the table and still appears in getAlarms.
	 */
	public static void deleteAlarm(int id) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET isDeleted = 'true'" + "where alarmId = " + id + ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	public static void setAlarmTone(Uri newUri) {
		// A null uri is replaced by the system default alarm tone only when both rm and
		// alarmToneCursor are set. Constants.rm is dereferenced below either way.
		if ((newUri == null) && (Constants.rm != null) && (Constants.alarmToneCursor != null)) {
			newUri = RingtoneManager.getActualDefaultRingtoneUri(Constants.context, RingtoneManager.TYPE_ALARM);
		}
		AlarmOperation
				.addLog(TAG, "AlarmUri:" + newUri + " Position: " + Constants.rm.getRingtonePosition(newUri));
		initialize();
		try {
			// The settings row stores the tone uri in alarmDesc and its position in alarmRadius
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET alarmDesc = ?, alarmRadius = "
					+ Constants.rm.getRingtonePosition(newUri) + " where alarmId = " + Constants.alarmId + ";",
					new Object[] { newUri.toString() });
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * Writes the point, in degrees, into the row Constants.alarmId.
	 */
	public static void setAlarmToneProperty(GeoPoint selectablePoint) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET alarmLat = " + selectablePoint.getLatitudeE6() / 1E6
					+ ", alarmLon = " + selectablePoint.getLongitudeE6() / 1E6 + " where alarmId = "
					+ Constants.alarmId + ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * Reassigns the user of the row Constants.alarmId only.
	 */
	public static void setNewUser(int userId) {
		initialize();
		try {
			myDB.execSQL("UPDATE " + Constants.TB_ALARM + " SET userId = " + userId + " " + " where alarmId = "
					+ Constants.alarmId + ";");
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * myDB is not reset to null. The next initialize opens a new handle.
	 */
	public static void close() {
		if (myDB != null) {
			myDB.close();
		}
	}

	/**
	 * Adds a prompt entry, then numRadius - 1 choices of i * minRadius km. With 20 and 0.5, that
	 * gives 0.5, 1, 1.5 … 9.5. The format "#.###" drops trailing zeros, so 1.0 shows as "1".
	 */
	public static void populateRadius(ArrayAdapter<String> adapter) {
		adapter.add(Constants.context.getResources().getString(R.string.AlarmRadiusTxt));
		DecimalFormat df = new DecimalFormat("#.###");
		for (int i = 1; i < Constants.numRadius; i++) {
			// In simplified or traditional Chinese the addendum follows the number; in every other
			// locale it comes first. Locales are compared through their toString form.
			if ((Locale.getDefault().toString().compareTo(Locale.SIMPLIFIED_CHINESE.toString()) != 0)
					&& (Locale.getDefault().toString().compareTo(Locale.TRADITIONAL_CHINESE.toString()) != 0)) {
				adapter.add(Constants.context.getResources().getString(R.string.RadiusAddendum)
						+ df.format(i * Constants.minRadius) + " km");
			} else {
				adapter.add(df.format(i * Constants.minRadius) + " km"
						+ Constants.context.getResources().getString(R.string.RadiusAddendum));
			}
		}
	}

	/**
	 * @return distance in m
	 */
	public static float getDistance(GeoPoint a, Location b) {
		// The temporary Location copies b's provider, and microdegrees are converted back to
		// degrees before Location.distanceTo measures the distance.
		Location temp = new Location(b.getProvider());
		temp.setLatitude(a.getLatitudeE6() / 1E6);
		temp.setLongitude(a.getLongitudeE6() / 1E6);
		return b.distanceTo(temp);
	}

	/**
	 * Returns false when no row matches or the query fails.
	 */
	public static Boolean isAlarmActive(int id) {
		initialize();
		Boolean active = false;
		c = null;
		try {
			c = myDB.rawQuery("SELECT isActive from " + Constants.TB_ALARM + " where alarmId = " + id + ";", null);
			if ((c != null)) {
				if (c.moveToFirst()) {
					active = Boolean.valueOf(c.getString(c.getColumnIndex("isActive")));
					AlarmOperation.addLog(TAG, String.valueOf(active));
				}
			}
		} catch (Exception e) {
			AlarmOperation.addLog(TAG, e.toString());
		} finally {
			if (c != null) {
				c.deactivate();
				c.close();
			}
			close();
		}
		return active;
	}
	
	public static String getMd5Hash(String input) {
			try {
			    MessageDigest md = MessageDigest.getInstance("MD5");
			    // getBytes uses the platform default charset, so non-ASCII input may hash
			    // differently between devices.
			    byte[] messageDigest = md.digest(input.getBytes());
			    BigInteger number = new BigInteger(1,messageDigest);
			    String md5 = number.toString(16);
			    // BigInteger drops leading zeros, so the hex string is left-padded to the 32
			    // digits of a 128-bit digest.
			    while (md5.length() < 32)
			        md5 = "0" + md5;
			    return md5;
			} catch (NoSuchAlgorithmException e) {
				AlarmOperation.addLog(TAG, e.toString());
			    return null;
			}
	}

	// Logging is disabled.
	public static void initLog(){
	}

	/**
	 * Discards both arguments, so none of the diagnostics passed here are recorded.
	 */
	public static void addLog(String tagMsg, String logMsg){
	}
}
