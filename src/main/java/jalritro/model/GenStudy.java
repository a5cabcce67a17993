/*
 * Holds the signed-in user's login fields in one shared instance and reports lesson viewing time
 * to the study site. setLoginResult parses login page text into a key/value map, and isLogined,
 * getUserID, getUserLevel and getCodes read from that map. Each URL passed to UrlChanged first
 * closes the lesson being timed, sending its start and end times by an HTTP GET. It then starts
 * timing a new lesson if the URL's last segment names one. Reports are sent only while logged in.
 */
package jalritro.model;

import android.util.Log;

import jalritro.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import ryulib.StrUtils;
import ryulib.internet.HTTP;
import ryulib.listeners.OnStringListener;

//=================================================================
public class GenStudy {
	/**
	 * Shared instance used by the browser code and by LessonTimer. The constructor is public, so
	 * other instances can exist, but LessonTimer always reads login state from this one.
	 */
	private static GenStudy obj = new GenStudy();

	public static GenStudy getObj() {
		return obj;
	}

	// ---------------------------------------------------------------------------
	private HashMap<String, String> values = new HashMap<String, String>();
	private LessonTimer lessonTimer = new LessonTimer();
	
	// ---------------------------------------------------------------------------
	public GenStudy() {
		// Seeding these keys with empty strings keeps isLogined and getUserID from seeing null
		// before any login. "Access Level" is not seeded, so getUserLevel returns null until a
		// login result supplies it.
		values.put("ID", "");
		values.put("status", "");
		values.put("Access Subject Code", "");
	}

	//=================================================================
	public void setLoginResult(String value) {
		String[] lines = value.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// Only lines containing "ID:" are parsed. After "=" becomes ":", each "|"-separated
			// item is split on ":" and its first two parts are stored. So "ID:abc|status=000"
			// yields ID=abc and status=000, "a:b:c" stores only a=b, and a repeated key keeps its
			// last value.
			if (lines[i].indexOf("ID:") >= 0) {
				String[] items = lines[i].trim().replace("=", ":").split("\\|");
				for (int j = 0; j < items.length; j++) {
					String[] item = items[j].split(":");
					Log.i("setLoginResult", "items[j] --> " + items[j]);
					try {
						if (item.length >= 2) {
							values.put(item[0], item[1]);
							Log.i("setLoginResult", String.format("%s = %s", item[0], item[1]));
						}
					} catch (Exception e) {
						Log.e("setLoginResult", e.getMessage());
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------
	public void UrlChanged(String url) {
		lessonTimer.changed(url);
	}
	
	//=================================================================
	public int isLogined() {
		// The user counts as logged in only when the parsed status is exactly "000". Callers
		// compare the int result against 1 or 0.
		return values.get("status").equals("000") ? 1 : 0;
	}

	//---------------------------------------------------------------------------
	public String getUserID() {
		return values.get("ID");
	}

	//---------------------------------------------------------------------------
	public String getUserLevel() {
		return values.get("Access Level");
	}
	
	//---------------------------------------------------------------------------
	public String getCodes() {
		return values.get("Access Subject Code");
	}
	
	/*
	 * userid는 사용자 ID, gcode는 강의코드, cno는 강의 시퀀스, strtime과 endtime은 강의시작과 강의끝 시간
	 */
	private class LessonTimer {
		//---------------------------------------------------------------------
		private String gcode = "";
		private int no;
		private Date startedAt; 

		//---------------------------------------------------------------------
		public LessonTimer() {
		}
		
		//---------------------------------------------------------------------
		public void clear(){
			gcode="";
		}
		
		//---------------------------------------------------------------------
		public void changed(String url) {
			// The lesson in progress is closed and reported before the URL is parsed, so every URL
			// change ends the current timing, even a change to a page that is not a lesson.
			ended();

			if (url.length() == 0)
				return;
			
			// Last path segment is expected as "<gcode>.<no>..."
			String[] items = url.split("/");
			// For ".../G12.3.html" the segment splits into G12, 3 and html, giving gcode G12 and
			// no 3. If StrUtils.strToIntDef returns its default of -1, the URL is ignored.
			items = items[items.length-1].split("\\.");
			if (items.length < 2) return;
			
			no = StrUtils.strToIntDef(items[1], -1); 
			if (no == -1) return;
			
			gcode = items[0];
	    startedAt = new Date();
	    Log.e("LessonTimer", String.format("gcode: %s, no: %d", gcode, no));
		}
			
		//---------------------------------------------------------------------
		public void ended() {
			// Nothing is sent while logged out or when no lesson is open. gcode is cleared only
			// after a report is sent, so a second call does nothing.
			if (GenStudy.getObj().isLogined() == 0) return;
			if (gcode.length() == 0) return;
			
			// Both times are sent as 14-digit local timestamps, down to the second.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String url = "%s/main/studyroom/ex_stime_update.asp?userid=%s&gcode=%s&cno=%d&strtime=%s&endtime=%s";
			url = String.format(url, 
					Global.getDomainURL(),
					GenStudy.getObj().getUserID(), 
					gcode,
					no,
			    format.format(startedAt),
			    format.format(new Date())); 
			
			// The request is sent asynchronously and its reply is only logged.
			HTTP.asyncGet(url, new OnStringListener() {
				@Override
				public void onString(Object Sender, String text) {
					Log.e("LessonTimer", text);
				}
			});
			
			gcode = "";
		}
	}

}
