package com.galvovik.gridview;

public final class R {
    public static final class dimen {
        public static final int loading_view_margin_layout = 2131230839;
        public static final int loading_view_margin_right = 2131230840;
        public static final int loading_view_progress_size = 2131230841;
    }

    public static final class id {
        public static final int video_item_image = 2131624262;
        public static final int video_item_label = 2131624263;
    }

    public static final class layout {
        public static final int loading_view = 2130968666;
    }

    public static final class string {
        public static final int loading = 2131165252;
    }
}
