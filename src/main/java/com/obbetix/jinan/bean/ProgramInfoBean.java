/*
 * Mutable holder for one program's details, exposing every value as a public field with no
 * behaviour.
 */
package com.obbetix.jinan.bean;

public class ProgramInfoBean {
	public int ProgramID;
	public String Name;
	public String Artist;
	public String StartTime;
	public String EndTime;
	public String UpdateTime;
	public String PicUrl;
	public String Content;
	public String AudioUrl;
	public String VideoUrl;
	public String MoreLink;
	public String Type;
}
