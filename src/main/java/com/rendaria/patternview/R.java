package com.rendaria.patternview;

public final class R {
	public static final class attr {
		public static final int pl_aspect = 2130772113;
		public static final int pl_regularColor = 2130772114;
		public static final int pl_errorColor = 2130772115;
		public static final int pl_successColor = 2130772116;
		public static final int patternViewStyle = 2130772117;
	}
	
	public static final class dimen {
		public static final int pl_pattern_dot_line_width = 2131296305;
	}
	
	public static final class drawable {
		public static final int ic_launcher = 2130837884;
	}
	
	public static final class id {
		public static final int square = 2131427372;
		public static final int lock_width = 2131427371;
		public static final int lock_height = 2131427370;
		public static final int pl_pattern = 2131427540;
	}
	
	public static final class layout {
		public static final int activity_patternview_main = 2130903101;
	}
	
	public static final class string {
		public static final int app_name = 2131492963;
		public static final int action_settings = 2131492989;
		public static final int hello_world = 2131492988;
	}
	
	public static final class styleable {
		public static final int[] PatternLockTheme = { 2130772117 };
		public static final int PatternLockTheme_patternViewStyle = 0;
		public static final int[] PatternView = { 2130772113, 2130772114, 2130772115, 2130772116 };
		public static final int PatternView_pl_aspect = 0;
		public static final int PatternView_pl_regularColor = 1;
		public static final int PatternView_pl_errorColor = 2;
		public static final int PatternView_pl_successColor = 3;
	}
}
