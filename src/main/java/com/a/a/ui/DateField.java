/*
 * Builds, in initialize, a black vertical layout holding a label and, depending on the mode, a
 * date picker, a time picker or both, seeded from the current time. Picker callbacks copy the
 * picked values into the int fields, show them after the label and call changed, which rebuilds
 * the Date from all five fields and notifies the holding Form's ItemStateListener. setDate and
 * setMode only store values; they change neither the pickers nor the layout.
 */
package com.a.a.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Item showing a label above date and/or time pickers in a vertical layout. Picker changes are
 * kept in the int fields, make the date and go to the holding Form's ItemStateListener.
 */
public class DateField extends Item {
	private int year;
	/**
	 * Zero-based, as Calendar.MONTH is; the label adds 1 when showing it.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;
	private Calendar calendar;
	/**
	 * DATE_TIME has the bits of both DATE and TIME, but initialize matches the three values
	 * exactly.
	 */
	public static final int DATE = 1;
	public static final int DATE_TIME = 3;
	public static final int TIME = 2;
	private int mode;
	private LinearLayout container;
	private Date date;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView labelView;
	private String label;
	DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
		// Called by the date picker on each change; for example monthOfYear 0 and day 5 appear
		// after the label and year as "/1/5".
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			DateField.this.year = year;
			DateField.this.month = monthOfYear;
			DateField.this.day = dayOfMonth;
			labelView.setText(DateField.this.label + DateField.this.year + "/"
					+ (DateField.this.month + 1) + "/" + DateField.this.day);
			changed();
		}
	};
	TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
		// Minutes below 10 get a leading zero while hours do not, so hour 9 and minute 5 show as
		// "9:05".
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			DateField.this.hour = hourOfDay;
			DateField.this.minute = minute;
			labelView.setText(DateField.this.label + DateField.this.hour + ":"
					+ (DateField.this.minute < 10 ? "0" : "") + DateField.this.minute);
			changed();
		}
	};

	public DateField(String label, int mode) {
		super(label);
		initialize(label, mode);
	}

	public DateField(String label, int mode, TimeZone timeZone) {
		super(label);
		initialize(label, mode);

	}

	public void setMode(int value) {
		mode = value;
	}

	public LinearLayout getContainer() {
		return container;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Each call builds a new layout, label and pickers and replaces the previous ones, so a view
	 * fetched before the call is no longer the one getView returns.
	 */
	public void initialize(String label, int mode) {
		this.label = label;
		this.mode = mode;
		Activity activity = org.briviro.core.AppManager.getActivity();
		// The calendar keeps the current time in the default time zone and is reused by changed to
		// build each Date.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		container = new LinearLayout(activity);
		container.setBackgroundColor(Color.BLACK);
		container.setOrientation(LinearLayout.VERTICAL);
		labelView = new TextView(activity);
		labelView.setText(label);
		container.addView(labelView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		datePicker = new DatePicker(activity);
		timePicker = new TimePicker(activity);
		timePicker.setOnTimeChangedListener(timeListener);
		// init sets the starting date and attaches the listener in one call; the time picker's
		// listener is attached separately just above.
		datePicker.init(year, month, day, dateListener);
		// A mode other than the three constants adds no picker, leaving only the label.
		switch (mode) {
		case DATE:
			container.addView(datePicker, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		case TIME:
			container.addView(timePicker, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		case DATE_TIME:
			container.addView(datePicker, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(timePicker, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		}

	}

	/**
	 * What setDate stored or the pickers last made.
	 */
	public Date getDate() {
		// Null until setDate or a picker change has run.
		return date;
	}

	@Override
	public View getView() {
		return getContainer();
	}

	public void setDate(Date value) {
		date = value;
	}

	private void changed() {
		// Seconds are set to zero; milliseconds keep whatever the calendar held since it was
		// created.
		calendar.set(year, month, day, hour, minute, 0);
		date = calendar.getTime();
		// Only an item held by a Form is reported; with no displayable, or a non-Form one, the
		// change is stored but nobody is told.
		ItemStateListener listener = getDisplayable() instanceof Form
				? ((Form) getDisplayable()).getItemStateListener() : null;
		if (listener != null)
			listener.itemStateChanged(this);
	}

}
