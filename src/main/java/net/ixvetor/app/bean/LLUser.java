package net.ixvetor.app.bean;

/**
 * 登录用户（login 应答的 data）
 */
public class LLUser {
	public String gid;// 用户id，请求时拼在 gid= 之后
	public String nicheng;// 昵称
	public String tupian;// 头像
	public String xingbie;// 性别 1男 2女
	public String nianji;// 年级
	public String shi;// 城市
}
