package com.lsjwzh.widget.materialloadingprogressbar;

public final class R {
	public static final class attr {
		public static final int mlpb_arrow_height = 0x7f01001c;
		public static final int mlpb_background_color = 0x7f010016;
		public static final int mlpb_arrow_width = 0x7f01001b;
		public static final int mlpb_enable_circle_background = 0x7f01001a;
		public static final int mlpb_progress_stoke_width = 0x7f010018;
		public static final int mlpb_progress = 0x7f01001d;
		public static final int mlpb_inner_radius = 0x7f010015;
		public static final int mlpb_show_arrow = 0x7f010019;
		public static final int mlpb_progress_text_size = 0x7f01001f;
		public static final int mlpb_progress_color = 0x7f010017;
		public static final int mlpb_progress_text_color = 0x7f010020;
		public static final int mlpb_progress_text_visibility = 0x7f010021;
		public static final int mlpb_max = 0x7f01001e;
	}
	public static final class anim {
	}
	public static final class bool {
	}
	public static final class color {
	}
	public static final class dimen {
	}
	public static final class drawable {
	}
	public static final class id {
		public static final int invisible=0x7f0b000c;
		public static final int middle=0x7f0b002e;
		public static final int normal=0x7f0b0030;
		public static final int title=0x7f0b0195;
		public static final int visible=0x7f0b000d;
	}
	public static final class integer {
	}
	public static final class layout {
	}
	public static final class string {
	}
	public static final class style {
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a CircleProgressBar.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_arrow_height R.styleable.CircleProgressBar_mlpb_arrow_height}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_arrow_width R.styleable.CircleProgressBar_mlpb_arrow_width}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_background_color R.styleable.CircleProgressBar_mlpb_background_color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_enable_circle_background R.styleable.CircleProgressBar_mlpb_enable_circle_background}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_inner_radius R.styleable.CircleProgressBar_mlpb_inner_radius}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_max R.styleable.CircleProgressBar_mlpb_max}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_progress R.styleable.CircleProgressBar_mlpb_progress}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_progress_color R.styleable.CircleProgressBar_mlpb_progress_color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_progress_stoke_width R.styleable.CircleProgressBar_mlpb_progress_stoke_width}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_progress_text_color R.styleable.CircleProgressBar_mlpb_progress_text_color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_progress_text_size R.styleable.CircleProgressBar_mlpb_progress_text_size}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_progress_text_visibility R.styleable.CircleProgressBar_mlpb_progress_text_visibility}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgressBar_mlpb_show_arrow R.styleable.CircleProgressBar_mlpb_show_arrow}</code></td><td></td></tr>
		 * </table>
		 * @see #CircleProgressBar_mlpb_arrow_height
		 * @see #CircleProgressBar_mlpb_arrow_width
		 * @see #CircleProgressBar_mlpb_background_color
		 * @see #CircleProgressBar_mlpb_enable_circle_background
		 * @see #CircleProgressBar_mlpb_inner_radius
		 * @see #CircleProgressBar_mlpb_max
		 * @see #CircleProgressBar_mlpb_progress
		 * @see #CircleProgressBar_mlpb_progress_color
		 * @see #CircleProgressBar_mlpb_progress_stoke_width
		 * @see #CircleProgressBar_mlpb_progress_text_color
		 * @see #CircleProgressBar_mlpb_progress_text_size
		 * @see #CircleProgressBar_mlpb_progress_text_visibility
		 * @see #CircleProgressBar_mlpb_show_arrow
		 */
		public static final int[] CircleProgressBar = {
			0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
			0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
			0x7f010021
		};
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_arrow_height}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_arrow_height
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_arrow_height = 7;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_arrow_width}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_arrow_width
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_arrow_width = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_background_color}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_background_color
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_background_color = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_progress_text_color}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_progress_text_color
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_progress_text_color = 11;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_progress_text_visibility}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_progress_text_visibility
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_progress_text_visibility = 12;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_progress_text_size}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_progress_text_size
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_progress_text_size = 10;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_progress}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_progress
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_progress = 8;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_max}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_max
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_max = 9;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_enable_circle_background}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_enable_circle_background
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_enable_circle_background = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_progress_stoke_width}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_progress_stoke_width
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_progress_stoke_width = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_show_arrow}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_show_arrow
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_show_arrow = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_progress_color}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_progress_color
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_progress_color = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.lsjwzh.widget.materialloadingprogressbar.R.attr#mlpb_inner_radius}
		 * 			attribute's value can be found in the {@link #CircleProgressBar} array.
		 *
		 * @attr name com.lsjwzh.widget.materialloadingprogressbar:mlpb_inner_radius
		 * @see #CircleProgressBar
		 */
		public static final int CircleProgressBar_mlpb_inner_radius = 0;
	};
}
