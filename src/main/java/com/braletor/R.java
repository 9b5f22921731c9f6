package com.braletor;

public final class R {

	public static final class drawable {
		public static final int app_banner=0x7f010000;
		public static final int child_selector_cancel=0x7f010001;
		public static final int child_selector_verfy=0x7f010002;
		public static final int child_shape_cancel=0x7f010003;
		public static final int child_shape_cancel_press=0x7f010004;
		public static final int child_shape_verfy=0x7f010005;
		public static final int child_shape_verfy_press=0x7f010006;
		public static final int icon=0x7f010007;
		public static final int icon_close=0x7f010008;
		public static final int icon_logo=0x7f010009;
		public static final int icon_logo1=0x7f01000a;
		public static final int logo=0x7f01000b;
		public static final int shape_dialogbg=0x7f01000c;
		public static final int unity_static_splash=0x7f01000d;
		public static final int user_logo=0x7f01000e;
	}

	public static final class id {
		public static final int cancel=0x7f020000;
		public static final int confirm=0x7f020001;
		public static final int content=0x7f020002;
		public static final int crop_layout=0x7f020003;
		public static final int func_layout=0x7f020004;
		public static final int ll_button=0x7f020005;
		public static final int logo=0x7f020006;
		public static final int single=0x7f020007;
		public static final int title=0x7f020008;
		public static final int tv_cancel=0x7f020009;
		public static final int tv_cropImage=0x7f02000a;
		public static final int tv_recover=0x7f02000b;
	}

	public static final class layout {
		public static final int activity_image_crop=0x7f030000;
		public static final int activity_logo=0x7f030001;
		public static final int child_tips=0x7f030002;
	}

	public static final class mipmap {
		public static final int app_icon=0x7f040000;
		public static final int app_icon_round=0x7f040001;
	}

	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int game_view_content_description=0x7f050001;
	}

	public static final class style {
		public static final int BaseUnityTheme=0x7f060000;
		public static final int UnityThemeSelector=0x7f060001;
		public static final int UnityThemeSelector_Translucent=0x7f060002;
		public static final int transcutestyle=0x7f060003;
	}

	public static final class xml {
		public static final int network_security_config=0x7f070000;
	}

}
