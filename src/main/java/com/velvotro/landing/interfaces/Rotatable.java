package com.velvotro.landing.interfaces;

public interface Rotatable {
	void setOrientation(int orientation, boolean animation);
}
