/*
 * Holds the app's shared static state: fixed key strings, database and table names, id bases,
 * radius and timing settings, plus mutable fields such as the current user, the application
 * context, recent locations and ringtone objects. Fields are read and written directly by other
 * classes, with no synchronization. AlarmOperation depends on context being set before its
 * database and resource calls.
 */
package com.cg.android.proximityalarm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.media.RingtoneManager;

import java.io.BufferedWriter;

import org.json.JSONArray;

public class Constants {
	
	public static final String email = "email";
	public static final String pwd = "password";
	public static final String oldPwd = "oldPassword";
	public static final String newPwd = "newPassword";
	public static final String userId = "userId";
	public static final String datetime = "datetime";
	public static final String message = "message";
	public static final String subject = "subject";
	/**
	 * Id bases deleteId, alarmId and toggleId are a million apart.
	 */
	public static final int deleteId = 3000000;

	public static final int magicNum = 9;
	
	public static Boolean isServiceRunning = false;
	public static Intent updateService = null;

	/**
	 * AlarmOperation.getAlarms filters rows by this id.
	 */
	public static int currentUserId = 0;
	public static int currentAlarmId = 0;
	public static int currentBtnId = 0;
	public static double version = 0.994;

	public static final int maxSearch = 10;

	public static final int distanceBuffer = 1000;
	public static final double minRadius = 0.5;
	/**
	 * Evaluates to 6,000,000.0, a double.
	 */
	public static final double trigOffset = 10*1e4*60;
	public static final int sendFreq = 9;
	public static final String provider = "provider";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	public static final String bearing = "direction";
	public static final String accuracy = "accuracy";
	public static final String speed = "speed";
	public static final String offset = "offset";
	public static final String status = "status";
	public static final String utcTime = "utcTime";

	/**
	 * populateRadius builds one fewer choice than this, so 19 radii.
	 */
	public static final int numRadius = 20;

	public static final String DB_NAME = "proximityDB";
	/**
	 * AlarmOperation.getNextId looks this name up in SQLITE_SEQUENCE, so renaming the table
	 * changes the sequence row it finds.
	 */
	public static final String TB_ALARM = "alarm";
	/**
	 * In AlarmOperation this is both the fallback base for getNextId and the id of the row written
	 * by setAlarmTone, setAlarmToneProperty and setNewUser.
	 */
	public static final int alarmId = 1000000;
	public static final int toggleId = 2000000;
	public static final int defRadius = 500;
	
	public static final int TAB_ACTIVITY = 123456;

	/**
	 * Must be set before any AlarmOperation database, resource or ringtone call, since each
	 * dereferences it.
	 */
	public static Context context = null;
	
	public static int pid = -1;

	public static Location nwLocation = null;
	public static Location gpsLocation = null;

	public static final int gpsTDelta = 20*1000;//milliseconds
	public static final int nwTDelta = 20*1000;//milliseconds
	public static final int sendTDelta = 60*1000;//milliseconds
	
	public static int sendCount = 0;
	public static JSONArray sendArray = null;

	public static Boolean isSetAlarm = false;
	public static Boolean isEditAlarm = false;
	public static Boolean isTriggered = false;

	/**
	 * Together with alarmToneCursor, this decides whether setAlarmTone replaces a null uri with
	 * the default alarm tone.
	 */
	public static RingtoneManager rm = null;
	public static Cursor alarmToneCursor = null;

	//server address

	public static final String sendLocUri = "http://www.alarmserver.example/svc/newlocation.php";
	public static final String registerUri = "http://www.alarmserver.example/svc/register.php";
	public static final String loginUri = "http://www.alarmserver.example/svc/login.php";
	public static final String forgotUri = "http://www.alarmserver.example/svc/forgot.php";
	public static final String chPwdUri = "http://www.alarmserver.example/svc/change.php";
	public static final String feedbackUri = "http://www.alarmserver.example/svc/feedback.php";

	public static BufferedWriter bw = null;
	public static String logFile = "/sdcard/lra.log";

}
