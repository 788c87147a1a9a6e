package com.brarorex.quanshe;

public final class R {
	private R() {}

	/**
	 * Constants representing drawable objects. 
	 * These include animation definitions, state-lists, bitmaps,
	 * 9-patch stretchables, shapes and vector graphics.
	 * May also reference other resource elements.
	 */
	public static final class drawable {
		private drawable() {}

		public static int frame_bai_dark = 2130968577;
		public static int frame_bai_laurel = 2130968578;
		public static int frame_bai_vine = 2130968579;
		public static int frame_chijin = 2130968580;
		public static int frame_enamel = 2130968581;
		public static int frame_moyu = 2130968582;
		public static int frame_rose = 2130968583;
		public static int frame_rosegold = 2130968584;
		public static int frame_zijin = 2130968585;
		public static int ic_avatar_default = 2130968586;
		public static int ic_stat_notify = 2130968593;
		public static int login_bg = 2130968594;
		public static int member_banner = 2130968595;
		public static int room_bg = 2130968609;
		public static int gl_logo = 2130968610;
	}

	public static final class color {
		private color() {}

		public static int accent = 2130903040;
	}

	public static final class font {
		private font() {}

		public static int gl_serif_bold = 2131034112;
		public static int gl_serif_regular = 2131034113;
	}

	public static final class mipmap {
		private mipmap() {}

		public static int ic_launcher = 2131296256;
		public static int ic_launcher_round = 2131296257;
	}

	public static final class string {
		private string() {}

		public static int app_name = 2131361793;
	}

	public static final class style {
		private style() {}

		public static int Theme_Quanshe = 2131427336;
	}

	public static final class xml {
		private xml() {}

		public static int file_paths = 2131558400;
	}

}
