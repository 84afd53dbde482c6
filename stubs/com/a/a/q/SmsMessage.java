package com.a.a.q;

/**
 * Stand-in for the J2ME TextMessage of the SMS billing service.
 */
public class SmsMessage {
	private String address;
	private String text;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setText(String text) {
		this.text = text;
	}
}
