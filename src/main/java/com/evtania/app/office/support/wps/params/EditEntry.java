/*
 * Holds one named permission flag that can travel through a Parcel or through Java serialization.
 * The Parcel form writes the name and then the flag as a single byte, and the private Parcel
 * constructor reads them back in that order. The write and the read must therefore change
 * together.
 */
package com.evtania.app.office.support.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 将WPS的编辑权限项进行重新封装，以便适应AIDL传递。
 */
@Deprecated
public class EditEntry implements Parcelable, Serializable {
	//：名称
	private String name;
	//对应的权限
	private boolean enable;
	
	public EditEntry(String name, boolean enable) {
		super();
		this.name = name;
		this.enable = enable;
	}


	private EditEntry(Parcel source) {
		this.name = source.readString();
		// Any nonzero byte reads as true, while writeToParcel writes only 1 or 0.
		this.enable = ( source.readByte() != 0 );
	}

	public String getName() {
		return name;
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	public void setEnable(boolean enable) {
		this.enable = enable;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeByte((byte)(enable ? 1 : 0));
	}
	
	public static final Creator<EditEntry> CREATOR = new Creator<EditEntry>() {
		@Override
		public EditEntry createFromParcel(Parcel source) {
			return new EditEntry(source);
		}

		@Override
		public EditEntry[] newArray(int size) {
			return new EditEntry[size];
		}
	};
	@Override
	public String toString(){
		// For example, an enabled entry named "AT_SAVE" prints as {AT_SAVE:true}.
		return "{"+name+":"+enable+"}";
	}


	@Override
	public int describeContents() {  
	   return 0; 
	}
}
