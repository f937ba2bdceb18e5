package iplay.aliencallerannouncer;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int call=0x7f020001;
        public static final int callselector=0x7f020002;
        public static final int flashicon=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int off=0x7f020005;
        public static final int on=0x7f020006;
        public static final int rateselector=0x7f020007;
        public static final int sms=0x7f020008;
        public static final int smsselector=0x7f020009;
        public static final int star=0x7f02000a;
        public static final int toggleselector=0x7f02000b;
    }
    public static final class id {
        public static final int adView=0x7f08000c;
        public static final int again_button=0x7f080001;
        public static final int call=0x7f080007;
        public static final int duration=0x7f08000b;
        public static final int imageView1=0x7f08000f;
        public static final int inputtext=0x7f080000;
        public static final int llTitle=0x7f080006;
        public static final int menu_settings=0x7f080010;
        public static final int name=0x7f08000a;
        public static final int number=0x7f080009;
        public static final int pitchslider=0x7f080002;
        public static final int set_pitch=0x7f080003;
        public static final int set_speed=0x7f080005;
        public static final int sms=0x7f080008;
        public static final int speedslider=0x7f080004;
        public static final int toggle=0x7f08000d;
        public static final int voicesetting=0x7f08000e;
    }
    public static final class layout {
        public static final int activity_main1=0x7f030000;
        public static final int callduration=0x7f030001;
        public static final int home=0x7f030002;
        public static final int splash_activity=0x7f030003;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int idad=0x7f040000;
    }
    public static final class string {
        public static final int again=0x7f050005;
        public static final int app_name=0x7f050000;
        public static final int back=0x7f050003;
        public static final int hello_world=0x7f050001;
        public static final int input=0x7f050004;
        public static final int menu_settings=0x7f050002;
        public static final int red=0x7f050008;
        public static final int setpitch=0x7f050006;
        public static final int setspeed=0x7f050007;
        public static final int white=0x7f050009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
