package net.ixvetor.app.bean;

/**
 * 接口应答的外层：{"result":200,"desc":"提示","data":...}，data 为对象或数组时 fastjson 以其 JSON 文本填入。
 */
public class Result {
	public int result;
	public String desc;
	public String data;

	public boolean OK() {
		return result == 200;
	}
}
