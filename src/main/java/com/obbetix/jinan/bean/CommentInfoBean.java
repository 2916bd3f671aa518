/*
 * Mutable holder for one comment; callers read and write its public fields directly, and it has no
 * behaviour of its own.
 */
package com.obbetix.jinan.bean;

public class CommentInfoBean {
	public int topicId;
	public int CommentID;
	public int ChannelID;
	public int UserID;
	public String userHeader;
	public String userNick;
	public String Content;
	public String AddTime;
	public String AddTimeSpan;
	public int CanReply;
	public int CanDelete;
	public int CanDeleted;
	public String From;

	public int RelateUserID;
	public String RelateUserNick;

	public int QuoteCommentID;
}
