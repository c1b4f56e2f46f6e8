package com.mirotec.client.framework.lifecycle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: a POI (id, title, snippet) or a located point with its address and city. The keyword
 * is what a keyword search looks for.
 */
public class LocationInfo implements Parcelable {

	private String poiId;
	private String title;
	private String snippet;
	private String address;
	private String city;
	private String keyword;
	private double latitude;
	private double longitude;

	public LocationInfo() {
	}

	public LocationInfo(String poiId, String title, String snippet) {
		this.poiId = poiId;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LocationInfo{poiId=" + poiId + ", title=" + title + ", snippet=" + snippet + ", city=" + city
				+ ", latitude=" + latitude + ", longitude=" + longitude + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poiId);
		dest.writeString(title);
		dest.writeString(snippet);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(keyword);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
		@Override
		public LocationInfo createFromParcel(Parcel source) {
			LocationInfo info = new LocationInfo(source.readString(), source.readString(), source.readString());
			info.address = source.readString();
			info.city = source.readString();
			info.keyword = source.readString();
			info.latitude = source.readDouble();
			info.longitude = source.readDouble();
			return info;
		}

		@Override
		public LocationInfo[] newArray(int size) {
			return new LocationInfo[size];
		}
	};
}
