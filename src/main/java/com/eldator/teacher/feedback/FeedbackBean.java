package com.eldator.teacher.feedback;

/**
 * Holder for one feedback row. Every field is a String and starts null until set.
 */
public class FeedbackBean {

	/**
	 * Key for update-or-insert in FeedBackDBAdapter, so two beans with the same id write the same
	 * row.
	 */
	private String feedback_id;
	/**
	 * Not among the values updateFeedbackDetails writes. The stored date comes from
	 * feedback_createdDate.
	 */
	private String feedback_Date;
	private String feedback_createdDate;
	/**
	 * getMainThreads filters on this sender id, while getTeacherMainThreads filters on
	 * feedback_receiver_id instead.
	 */
	private String feedback_user_id;
	private String feedback_feedback_to;
	private String feedback_receiver_id;
	private String feedback_subject;
	private String feedback_feedback_message;
	private String feedback_feedback_name;
	private String feedback_feedback_to_id;
	private String feedback_feedback_reply;
	/**
	 * Passed on unchanged as "Feedback_Read_By" when a thread is opened from
	 * FeedbackByAdminScreen.
	 */
	private String feedback_feedback_read_by;
	private String feedback_feedback_reply_to;


	/**
	 * @return the feedback_id
	 */
	public String getFeedback_id() {
		return feedback_id;
	}
	/**
	 * @param feedback_id the feedback_id to set
	 */
	public void setFeedback_id(String feedback_id) {
		this.feedback_id = feedback_id;
	}
	/**
	 * @return the feedback_Date
	 */
	public String getFeedback_Date() {
		return feedback_Date;
	}
	/**
	 * @param feedback_Date the feedback_Date to set
	 */
	public void setFeedback_Date(String feedback_Date) {
		this.feedback_Date = feedback_Date;
	}
	/**
	 * @return the feedback_createdDate
	 */
	public String getFeedback_createdDate() {
		return feedback_createdDate;
	}
	/**
	 * @param feedback_createdDate the feedback_createdDate to set
	 */
	public void setFeedback_createdDate(String feedback_createdDate) {
		this.feedback_createdDate = feedback_createdDate;
	}
	/**
	 * @return the feedback_user_id
	 */
	public String getFeedback_user_id() {
		return feedback_user_id;
	}
	/**
	 * @param feedback_user_id the feedback_user_id to set
	 */
	public void setFeedback_user_id(String feedback_user_id) {
		this.feedback_user_id = feedback_user_id;
	}
	/**
	 * @return the feedback_feedback_to
	 */
	public String getFeedback_feedback_to() {
		return feedback_feedback_to;
	}
	/**
	 * @param feedback_feedback_to the feedback_feedback_to to set
	 */
	public void setFeedback_feedback_to(String feedback_feedback_to) {
		this.feedback_feedback_to = feedback_feedback_to;
	}
	/**
	 * @return the feedback_receiver_id
	 */
	public String getFeedback_receiver_id() {
		return feedback_receiver_id;
	}
	/**
	 * @param feedback_receiver_id the feedback_receiver_id to set
	 */
	public void setFeedback_receiver_id(String feedback_receiver_id) {
		this.feedback_receiver_id = feedback_receiver_id;
	}
	/**
	 * @return the feedback_subject
	 */
	public String getFeedback_subject() {
		return feedback_subject;
	}
	/**
	 * @param feedback_subject the feedback_subject to set
	 */
	public void setFeedback_subject(String feedback_subject) {
		this.feedback_subject = feedback_subject;
	}
	/**
	 * @return the feedback_feedback_message
	 */
	public String getFeedback_feedback_message() {
		return feedback_feedback_message;
	}
	/**
	 * @param feedback_feedback_message the feedback_feedback_message to set
	 */
	public void setFeedback_feedback_message(String feedback_feedback_message) {
		this.feedback_feedback_message = feedback_feedback_message;
	}
	/**
	 * @return the feedback_feedback_name
	 */
	public String getFeedback_feedback_name() {
		return feedback_feedback_name;
	}
	/**
	 * @param feedback_feedback_name the feedback_feedback_name to set
	 */
	public void setFeedback_feedback_name(String feedback_feedback_name) {
		this.feedback_feedback_name = feedback_feedback_name;
	}
	/**
	 * @return the feedback_feedback_to_id
	 */
	public String getFeedback_feedback_to_id() {
		return feedback_feedback_to_id;
	}
	/**
	 * @param feedback_feedback_to_id the feedback_feedback_to_id to set
	 */
	public void setFeedback_feedback_to_id(String feedback_feedback_to_id) {
		this.feedback_feedback_to_id = feedback_feedback_to_id;
	}
	/**
	 * @return the feedback_feedback_reply
	 */
	public String getFeedback_feedback_reply() {
		return feedback_feedback_reply;
	}
	/**
	 * @param feedback_feedback_reply the feedback_feedback_reply to set
	 */
	public void setFeedback_feedback_reply(String feedback_feedback_reply) {
		this.feedback_feedback_reply = feedback_feedback_reply;
	}

	/**
	 * @return the feedback_feedback_read_by
	 */
	public String getFeedback_feedback_read_by() {
		return feedback_feedback_read_by;
	}
	/**
	 * @param feedback_feedback_read_by the feedback_feedback_read_by to set
	 */
	public void setFeedback_feedback_read_by(String feedback_feedback_read_by) {
		this.feedback_feedback_read_by = feedback_feedback_read_by;
	}
	/**
	 * @return the feedback_feedback_reply_to
	 */
	public String getFeedback_feedback_reply_to() {
		return feedback_feedback_reply_to;
	}
	/**
	 * @param feedback_feedback_reply_to the feedback_feedback_reply_to to set
	 */
	public void setFeedback_feedback_reply_to(String feedback_feedback_reply_to) {
		this.feedback_feedback_reply_to = feedback_feedback_reply_to;
	}

}
