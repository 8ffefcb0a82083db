/*
 * Empty serializable base type for the items a looping pager adapter shows.
 */
package com.ixvetor.plugin.ui.horizontalpager;

import java.io.Serializable;

public class PageItem implements Serializable {
   private static final long serialVersionUID = 1L;
}
