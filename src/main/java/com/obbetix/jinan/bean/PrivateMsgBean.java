/*
 * Holder with package-private fields, reachable only from this package.
 */
package com.obbetix.jinan.bean;

public class PrivateMsgBean {
	int MessageID;
	int SenderID;
	int ReceiverID;
	String AddTime;
	int IsRead;
	String Content;
	int SendType;

	int SenderDeleted;
	int ReceiverDeleted;
}
