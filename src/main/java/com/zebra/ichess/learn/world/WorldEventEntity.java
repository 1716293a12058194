/*
 * Holds one event's data built from a JSON object. Its start, end and round times are parsed in
 * the time zone named by the "schedule" key. At construction it records whether the event is
 * upcoming, running or finished, and that status drives the sort order used by compareTo. It can
 * be passed between activities as a Parcelable.
 */
package com.zebra.ichess.learn.world;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldEventEntity implements Parcelable, Comparable {
	private String url;
	private String eventName;
	private String site;
	private String flag;
	private String name;
	private String address;
	private String rate;
	private long startTime;
	private long endTime;
	private long[] rounds;
	private int status;

	public WorldEventEntity(JSONObject json) throws ParseException, JSONException {
		url = json.getString("url");
		eventName = json.getString("event");
		site = json.getString("site");
		flag = json.getString("flag");
		name = json.getString("name");
		address = json.getString("address");
		rate = json.getString("rate");

		final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Every time in this object is read in this zone, so the stored millis are absolute
		// instants.
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone(json.getString("schedule")));

		// Start and end carry only a date, so " 00:00" is appended to make them midnight in the
		// schedule zone.
		startTime = dateTimeFormat.parse(json.getString("startTime") + " 00:00").getTime();
		endTime = dateTimeFormat.parse(json.getString("endTime") + " 00:00").getTime();

		// 0 = upcoming, 1 = in progress, -1 = finished
		long now = System.currentTimeMillis();
		// Computed once, from the clock at construction time. The status is not written to the
		// parcel, so an instance rebuilt from a Parcel holds 0.
		status = now < startTime ? 0 : (now < endTime ? 1 : -1);

		JSONArray roundArray = json.getJSONArray("rounds");
		rounds = new long[roundArray.length()];
		for (int i = 0; i < rounds.length; ++i) {
			// Round strings must already match "yyyy-MM-dd HH:mm"; a mismatch throws
			// ParseException out of the constructor.
			rounds[i] = dateTimeFormat.parse(roundArray.getString(i)).getTime();
		}
		Log.e("event", "");
	}

	public int compareByStatus(WorldEventEntity another) {
		int c = Integer.valueOf(status).compareTo(another.status);
		// Higher status sorts first, so in-progress (1) comes before upcoming (0), which comes
		// before finished (-1). Equal statuses put the later start first. For example, statuses 1
		// and 0 give c = 1, which returns -1, so the running event leads.
		return c == 0 ? (-(Long.valueOf(startTime).compareTo(another.startTime))) : (-c);
	}

	@Override
	public int compareTo(Object another) {
		// Casts, so comparing against anything other than a WorldEventEntity throws
		// ClassCastException.
		return compareByStatus((WorldEventEntity) another);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getRate() {
		return rate;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long[] getRounds() {
		return rounds;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeString(eventName);
		out.writeString(site);
		out.writeString(flag);
		out.writeString(name);

		out.writeString(address);
		out.writeString(rate);
		out.writeLong(startTime);
		out.writeLong(endTime);

		// The write order here must match the Parcel constructor field for field. The length goes
		// first so the reader can size the array before readLongArray fills it.
		out.writeInt(rounds.length);
		out.writeLongArray(rounds);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new WorldEventEntityCreator();

	public WorldEventEntity(Parcel in) {
		url = in.readString();
		eventName = in.readString();
		site = in.readString();
		flag = in.readString();
		name = in.readString();

		address = in.readString();
		rate = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();

		// Allocates from the length written first; readLongArray expects an array of that exact
		// size.
		rounds = new long[in.readInt()];
		in.readLongArray(rounds);

	}
	public String getFlag(){
		return flag;
	}
	
	public String getUrl(){
		return url;
	}

	public String getSite() {
		return site;
	}
	
	public String getEventName() {
		return eventName;
	}
}
