package org.galvalio.viberantmicrophonepro;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int controler=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int main_screen=0x7f020002;
        public static final int powerbuttonoff=0x7f020003;
        public static final int powerbuttonon=0x7f020004;
        public static final int splashscreen=0x7f020005;
    }
    public static final class id {
        public static final int action_settings=0x7f090018;
        public static final int adView=0x7f090000;
        public static final int frequency0=0x7f090004;
        public static final int frequency1=0x7f090008;
        public static final int frequency2=0x7f09000c;
        public static final int frequency3=0x7f090010;
        public static final int frequency4=0x7f090014;
        public static final int imageView_ring=0x7f090002;
        public static final int linearLayout1=0x7f090001;
        public static final int maxDbTextView0=0x7f090007;
        public static final int maxDbTextView1=0x7f09000b;
        public static final int maxDbTextView2=0x7f09000f;
        public static final int maxDbTextView3=0x7f090013;
        public static final int maxDbTextView4=0x7f090017;
        public static final int minDbTextView0=0x7f090005;
        public static final int minDbTextView1=0x7f090009;
        public static final int minDbTextView2=0x7f09000d;
        public static final int minDbTextView3=0x7f090011;
        public static final int minDbTextView4=0x7f090015;
        public static final int off_on=0x7f090003;
        public static final int seekbar0=0x7f090006;
        public static final int seekbar1=0x7f09000a;
        public static final int seekbar2=0x7f09000e;
        public static final int seekbar3=0x7f090012;
        public static final int seekbar4=0x7f090016;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int screen_normal=0x7f030001;
        public static final int screen_small=0x7f030002;
        public static final int splash=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int progress_drawable=0x7f040000;
        public static final int thumb_drawable=0x7f040001;
    }
}
