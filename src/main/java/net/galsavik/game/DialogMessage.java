/*
 * Carries the title and message of a dialog as the object of a handler Message.
 */
package net.galsavik.game;

/**
 * A dialog that native code asks the activity to show.
 */
public class DialogMessage {
	public String title;
	public String msg;

	public DialogMessage(String title, String msg) {
		this.title = title;
		this.msg = msg;
	}
}
