/*
 * Mutable holder for one channel's data, including two stream URLs and the current live segment,
 * kept in public fields.
 */
package com.obbetix.jinan.bean;

public class RadioInfoBean {
	public int ChannelID;
	public String Name;
	public int Type;
	public String MMSUrl;
	public String MMSUrlBak;
	public String LogoUrl;
	public int TopicCount;
	public int CommentCount;
	public int Last7ListenerCount;
	public int LiveSegmentID;
	public String LiveSegmentName;
	public String LiveSegmentSubTitle;
	public String LiveSegmentDJ;
}
