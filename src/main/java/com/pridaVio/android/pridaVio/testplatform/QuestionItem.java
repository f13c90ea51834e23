/*
 * Mutable state of one question in a test: its label text, a status string and several integer
 * flags. Getters exist for text, status, answered, red, mark and flagged. skipped and review have
 * setters only.
 */
package com.pridaVio.android.pridaVio.testplatform;

public class QuestionItem {

	private String text = "";
	private String status = "";
	private int answered = 0;
	/**
	 * Flag values are compared against 1 by QuestionAdapter for red, mark and flagged.
	 */
	int flagged,skipped,red,mark,review;

	public String getStatus() {
		return status;
	}

	public int getAnswered() {
		return answered;
	}

	public int getFlagged() {
		return flagged;
	}

	public int getMark() {
		return mark;
	}

	public int getRed() {
		return red;
	}

	public String getText() {
		return this.text;
	}

	public void setReview(int review)
	{
		this.review=review;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAnswered(int answered) {
		this.answered = answered;
	}

	public void setFlagged(int flagged) {
		this.flagged = flagged;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setSkipped(int skipped) {
		this.skipped = skipped;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public void setText(String text) {
		this.text = text;
	}
}
