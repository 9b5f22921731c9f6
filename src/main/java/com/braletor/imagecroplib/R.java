package com.braletor.imagecroplib;

public final class R {
	public static final class layout {
		public static final int activity_image_crop = 2130903040;
	}

	public static final class string {
		public static final int app_name = 2131034112;
	}

	public static final class id {
		public static final int content = 2130837506;
		public static final int crop_layout = 2130837507;
		public static final int func_layout = 2130837508;
		public static final int title = 2130837512;
		public static final int tv_cancel = 2130837513;
		public static final int tv_cropImage = 2130837514;
		public static final int tv_recover = 2130837515;
	}
}
