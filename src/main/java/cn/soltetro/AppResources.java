/*
 * Integer resource IDs grouped by kind (attributes, strings, dimensions, layout, launcher icon,
 * view id), referenced as constants instead of by name lookup.
 */
package cn.soltetro;

public final class AppResources
{
	public static final class Attr
	{
		public static final int minTextSize = 0x7f0100d1;
		public static final int precision = 0x7f0100d2;
		public static final int sizeToFit = 0x7f0100d3;
	}

	public static final class String {
		public static final int action_settings = 0x7f070037;
		public static final int app_name = 0x7f070164;
		public static final int hello_world = 0x7f07016c;
	}

	public static final class Dimen
	{
		public static final int activity_horizontal_margin = 0x7f090026;
		public static final int activity_vertical_margin = 0x7f090060;
	}

	public static final class Layout
	{
		public static final int activity_main = 0x7f04001d;
	}

	public static final class Mipmap
	{
		public static final int ic_launcher = 0x7f020196;
	}

	public static final class AutofitTextViewStyleable
	{
		/**
		 * Holds the same three values as the Attr fields, in the same order, so each
		 * AutofitTextView_ index constant below is the position of its attribute in this array.
		 */
		public static final int[] AutofitTextView = { 0x7f0100d1, 0x7f0100d2, 0x7f0100d3 };
		public static final int AutofitTextView_minTextSize = 0;
		public static final int AutofitTextView_precision = 1;
		public static final int AutofitTextView_sizeToFit = 2;
	}

	public static final class Id
	{
		public static final int main = 0x7f0f0000;
	}
}
