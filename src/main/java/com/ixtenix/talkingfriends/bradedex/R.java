package com.ixtenix.talkingfriends.bradedex;

public final class R {

    public static final class drawable {
        public static final int child_selector_cancel = 2130771969;
        public static final int child_selector_verfy = 2130771970;
        public static final int child_shape_cancel = 2130771971;
        public static final int child_shape_cancel_press = 2130771972;
        public static final int child_shape_verfy = 2130771973;
        public static final int child_shape_verfy_press = 2130771974;
        public static final int icon_close = 2130771976;
        public static final int icon_logo = 2130771977;
        public static final int icon_logo1 = 2130771978;
        public static final int shape_dialogbg = 2130771980;
        public static final int user_logo = 2130771982;
    }

    public static final class id {
        public static final int cancel = 2130837504;
        public static final int confirm = 2130837505;
        public static final int content = 2130837506;
        public static final int ll_button = 2130837509;
        public static final int single = 2130837511;
        public static final int title = 2130837512;
    }

    public static final class layout {
        public static final int child_tips = 2130903042;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int transcutestyle = 2131099651;
    }
}
