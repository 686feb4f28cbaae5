package com.example.athree_MPUpload;

public final class R {
   private R() {}
   public static final class array {
      private array() {}
      public static final int emoji_filter = 2130903042;
      public static final int group_join_type = 2130903043;
   }

   public static final class drawable {
      private drawable() {}
      public static final int alert_bg = 2131230814;
      public static final int emoji_default = 2131230993;
      public static final int indicator_point_nomal = 2131231022;
      public static final int indicator_point_select = 2131231023;
      public static final int message_send_fail = 2131231033;
      public static final int page_selected = 2131231057;
      public static final int page_unselected = 2131231058;
      public static final int selector_face_text = 2131231070;
      public static final int trans_bg = 2131231093;
      public static final int voice_msg_playing_1 = 2131231101;
      public static final int voice_msg_playing_2 = 2131231102;
      public static final int voice_msg_playing_3 = 2131231103;
   }

   public static final class id {
      private id() {}
      public static final int face_group_tab_icon = 2131296470;
   }

   public static final class layout {
      private layout() {}
      public static final int face_group_icon = 2131492971;
   }

   public static final class string {
      private string() {}
      public static final int app_name = 2131755048;
   }

   public static final class xml {
      private xml() {}
      public static final int file_paths_public = 2131951618;
   }
}
