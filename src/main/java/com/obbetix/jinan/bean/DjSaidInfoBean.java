/*
 * Mutable holder for one topic entry with public fields and no logic; callers fill and read the
 * values directly.
 */
package com.obbetix.jinan.bean;

public class DjSaidInfoBean {
	public int topicId;
	public int UserID;
	public String userHeader;
	public String userNick;
	public int type;
	public String content;
	public String source;
	public String picture;
	public int commentCount;
	
	public String AddTime;
	public String AddTimeSpan;
	
	public int VoteCount;
	public int CanDelete;
	public int ChannelID;
	
	public String ShowText;
	public String MoreLink;
}
