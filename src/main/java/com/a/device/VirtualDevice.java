/*
 * Declares a device that reports its orientation and visibility, takes a status string and has
 * create and destroy hooks, plus a nested view type that is both a surface part and an input part.
 */
package com.a.device;

import android.util.AttributeSet;

import java.io.IOException;

import org.briviro.core.InputPart;
import org.briviro.core.SurfacePart;

public interface VirtualDevice {
	public String LOG_TAG = "VirtualDevice";

	public int getOrientation();

	public void onDestroy();

	public boolean isVisible();

	public void onCreate();

	public void setStatus(String status);

	/**
	 * 设备视图接口，单个设备上的一个视图。
	 */
	public static interface DeviceView extends SurfacePart, InputPart {
		public boolean isInteractive();

		public boolean isTouchable();

		public void setVisible(boolean visible);

		public String getName();

		public void attach(VirtualDevice vd);

		/**
		 * Builds the view from layout attributes and a working directory; any read failure
		 * surfaces as IOException.
		 */
		public void inflate(AttributeSet attrs, String workingDirectory)
				throws IOException;
	}

}
