/*
 * Holds one unit of a book with its parts in list, which starts empty. No field is excluded from
 * JSON, so isSelect and isEnTask are written too.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<BookPart> list = new ArrayList<BookPart>();
	public boolean isSelect;
	public String yema;
	public String umcheng;
	public String unit;
	
	public boolean isEnTask = true;
}
