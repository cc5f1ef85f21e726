package com.garsatro.core;

public final class R {
	public static final class style 
	{	/** Filling parameters */
		public static final int fill = 0x7f060000;
		public static final int wrap = 0x7f060001;
		public static final int fill_horizontal = 0x7f060002;
		public static final int fill_vertical = 0x7f060003;
		public static final int wrap_horizontal = 0x7f060004;
		public static final int wrap_vertical = 0x7f060005;
	}
}
