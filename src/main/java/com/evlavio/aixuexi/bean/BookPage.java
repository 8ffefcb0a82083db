/*
 * Holds one page: its items in list, which starts empty, and its page number as the string yema.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BookPage implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<BookPageItem> list = new ArrayList<BookPageItem>();

	public String fwq;

	public String tupian;
	
	public String yema;
	
	public int getPageIndex() {
		// Parses yema on each call. A null or non-numeric yema throws NumberFormatException.
		return Integer.parseInt(yema);
	}
}
