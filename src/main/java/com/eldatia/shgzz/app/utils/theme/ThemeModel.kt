/*
 * Keeps the app's current theme (light or dark) and a palette of exercise-screen colors built from
 * it. On construction it reads the stored theme and fills an ExerciseColors object. updateTheme
 * saves a new value and refills that same object in place, so anyone holding the reference sees
 * the new colors. The companion's init must run before instance(), because instance() throws while
 * the shared instance is still null. tintImage is a separate helper that tints an ImageView's
 * drawable.
 */
package com.eldatia.shgzz.app.utils.theme

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.utils.SharedPreferencesHelper

class ThemeModel(context: Context) {
	// 0:日间模式，1:夜间模式，不同主题对应不同的颜色配置
	private var theme: Int = 0
	var context: Context = context
	lateinit var exerciseColors: ExerciseColors

	init {
		// The theme has to be loaded first, because buildExerciseColors branches on it.
		theme = getThemeModel()
		exerciseColors = buildExerciseColors()
	}

	fun getThemeModel(): Int {
		// Falls back to THEME_LIGHT when nothing is stored, and casts the result to Int.
		return SharedPreferencesHelper(context).getSharedPreference("app_theme_model", THEME_LIGHT) as Int
	}

	fun setThemeModel(model: Int) {
		SharedPreferencesHelper(context).put("app_theme_model", model)
	}

	fun updateTheme(theme: Int) {
		// The field is set before rebuilding because buildExerciseColors reads this.theme. The
		// return value is ignored because the existing object is updated in place.
		this.theme = theme
		setThemeModel(theme)
		buildExerciseColors()
	}

	fun buildExerciseColors(): ExerciseColors {
		// The first call, made from init, creates the holder; every later call overwrites the
		// fields of that same instance.
		if (!::exerciseColors.isInitialized) {
			exerciseColors = ExerciseColors()
		}
		// Any value other than THEME_DARK, including unknown ones, falls through to the light
		// palette.
		when (theme) {
			THEME_DARK -> {
				exerciseColors.primary = ThemeShapeUtils.getTranColor(R.color.primary, 0.70f)
				exerciseColors.appBar = Color.parseColor("#2E3540")
				exerciseColors.appBarContent = Color.parseColor("#898991")
				// In both branches background is a copy of appBar.
				exerciseColors.background = exerciseColors.appBar
				exerciseColors.optionBorder = Color.parseColor("#E5E5E5")
				exerciseColors.optionBack = Color.parseColor("#2C3138")
				exerciseColors.optionSelectedBack = ThemeShapeUtils.getTranColor(R.color.white, 0.15f)
				exerciseColors.errorBack = Color.parseColor("#905A5A")
				exerciseColors.rightBack = Color.parseColor("#547A61")
				// Color.parseColor reads eight hex digits as AARRGGBB, so these dark colors add a
				// leading alpha byte to the same RGB used in the light branch.
				exerciseColors.error = Color.parseColor("#ccFF694D")
				exerciseColors.right = Color.parseColor("#cc11BF80")
				exerciseColors.rightRate = Color.parseColor("#8E5A24")
				exerciseColors.divider = Color.parseColor("#4F5158")
				exerciseColors.deaftPan = Color.parseColor("#EFEFEF")
				exerciseColors.sheetNormal = Color.parseColor("#515761")
				exerciseColors.sheetNormalTitle = Color.parseColor("#898991")
				exerciseColors.sheetAnswered = Color.parseColor("#427A57")
				exerciseColors.sheetAnsweredTitle = Color.parseColor("#899F91")
				exerciseColors.common333 = ThemeShapeUtils.getTranColor(R.color.white, 0.75f)
				exerciseColors.common666 = ThemeShapeUtils.getTranColor(R.color.white, 0.55f)
				exerciseColors.common999 = ThemeShapeUtils.getTranColor(R.color.white, 0.35f)
				exerciseColors.commonB6 = Color.parseColor("#5E5F66")
				exerciseColors.commonF6 = Color.parseColor("#2C3138")
				exerciseColors.commonWhite = ThemeShapeUtils.getTranColor(R.color.white, 0.75f)
				// dragRes holds a drawable resource id rather than a color, and it is swapped per
				// theme.
				exerciseColors.dragRes = R.drawable.tiao375x40_b
			}
			else -> {
				exerciseColors.primary = Theme.instance().color(R.color.primary)
				exerciseColors.appBar = Color.parseColor("#FFFFFF")
				exerciseColors.appBarContent = Color.parseColor("#333333")
				exerciseColors.background = exerciseColors.appBar
				exerciseColors.optionBorder = Color.parseColor("#E5E5E5")
				exerciseColors.optionBack = Color.parseColor("#F7F9FB")
				exerciseColors.optionSelectedBack = Color.parseColor("#E0F2FC")
				exerciseColors.errorBack = Color.parseColor("#FFDEDE")
				exerciseColors.rightBack = Color.parseColor("#DEFFE9")
				exerciseColors.error = Color.parseColor("#FF694D")
				exerciseColors.right = Color.parseColor("#11BF80")
				exerciseColors.rightRate = Color.parseColor("#EBA55A")
				exerciseColors.divider = Color.parseColor("#EEEEEE")
				exerciseColors.deaftPan = Color.parseColor("#000000")
				exerciseColors.sheetNormal = Color.parseColor("#F5F5F5")
				exerciseColors.sheetNormalTitle = Color.parseColor("#666666")
				exerciseColors.sheetAnswered = Color.parseColor("#EBFFF2")
				exerciseColors.sheetAnsweredTitle = Color.parseColor("#6CCA8B")
				exerciseColors.common333 = Color.parseColor("#333333")
				exerciseColors.common666 = Color.parseColor("#666666")
				exerciseColors.common999 = Color.parseColor("#999999")
				exerciseColors.commonB6 = Color.parseColor("#B6B6B6")
				exerciseColors.commonF6 = Color.parseColor("#F6F6F6")
				exerciseColors.commonWhite = Color.parseColor("#FFFFFF")
				exerciseColors.dragRes = R.drawable.tiao375x40
			}
		}
		return exerciseColors
	}

	/**
	 * A mutable holder of color ints plus one resource id; all fields stay 0 until
	 * buildExerciseColors runs.
	 */
	class ExerciseColors {
		var primary: Int = 0
		var appBar: Int = 0
		var appBarContent: Int = 0

		var background: Int = 0

		var optionBorder: Int = 0

		var error: Int = 0
		var right: Int = 0
		var rightRate: Int = 0

		var divider: Int = 0
		var deaftPan: Int = 0

		var sheetNormal: Int = 0
		var sheetNormalTitle: Int = 0

		var sheetAnswered: Int = 0
		var sheetAnsweredTitle: Int = 0

		// 字体的颜色
		var common333: Int = 0
		var common666: Int = 0
		var common999: Int = 0
		var commonB6: Int = 0
		var commonF6: Int = 0				// 背景色
		var commonWhite: Int = 0				// 通用的背景色


		// 选项卡背景颜色,答案正确的背景颜色,选中背景色
		var optionBack: Int = 0
		var rightBack: Int = 0
		var optionSelectedBack: Int = 0
		var errorBack: Int = 0

		var dragRes: Int = 0
	}

	companion object {

		/**
		 * These are the values stored under "app_theme_model" and compared in buildExerciseColors.
		 */
		val THEME_LIGHT = 0
		var THEME_DARK = 1
			private set

		private var instance: ThemeModel? = null

		/**
		 * Calling this again replaces the shared instance with a new ExerciseColors, so references
		 * taken from the old one stop updating.
		 */
		fun init(context: Context) {
			this.instance = ThemeModel(context)
		}

		fun instance(): ThemeModel {
			return this.instance!!
		}

		fun tintImage(imageView: ImageView, color: Int) {
			// mutate() separates this drawable's state, so the tint does not reach other drawables
			// that share it.
			val drawable = imageView.drawable.mutate()
			val wrap = DrawableCompat.wrap(drawable)
			DrawableCompat.setTint(wrap, color)
		}
	}
}
